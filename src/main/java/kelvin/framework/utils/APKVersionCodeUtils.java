/*
 * Reads the installed package's version code and name through one shared lookup that turns a
 * missing package into null, which each getter maps to its fallback, 0 or an empty string.
 */
package kelvin.framework.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 当前安装包的版本信息
 */
public class APKVersionCodeUtils {
    private static final String TAG = "版本信息";

    /**
     * 版本号, 0 when the package info cannot be read.
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * 版本名, "" when the package info cannot be read.
     */
    public static String getVerName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // A package info with a null versionName also yields the empty string, so callers never
        // get null.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "获取版本信息失败！", e);
            return null;
        }
    }
}
