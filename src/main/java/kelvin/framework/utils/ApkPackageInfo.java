/*
 * Reads package metadata from an APK file on disk and compares its versionCode with the running
 * app's. The result tells whether the installed version is already at least as new as the file.
 */
package kelvin.framework.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

import java.io.File;

public class ApkPackageInfo {
    private static final String TAG = "获取APK版本";

    /**
     * 获取安装包信息
     *
     * @param file    安装包文件
     * @param context 上下文
     * @return 安装包信息
     */
    public static PackageInfo getApkInfo(@NonNull File file, Context context) {
        // A missing file returns null, which isInstall treats as not installed.
        if (!file.exists()) {
            return null;
        }
        String apkPath = file.getPath();
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);

        if (info != null) {
            ApplicationInfo appInfo = info.applicationInfo;
            // Pointing both source paths at the archive lets resources such as the label and icon
            // be loaded from the uninstalled APK.
            appInfo.sourceDir = apkPath;
            appInfo.publicSourceDir = apkPath;
        }
        return info;
    }

    /**
     * 安装包是否已安装
     *
     * @param file    安装包文件
     * @param context 上下文
     * @return 是否已安装<br>    当前版本不低于安装包版本-true<br>    否则-false
     */
    public static boolean isInstall(@NonNull File file, Context context) {
        // Returns true when the installed versionCode is at least the archive's. For example,
        // installed 12 against archive 12 gives true, and against archive 13 gives false. An
        // unreadable archive or a failed lookup of this app's own package gives false.
        PackageManager pm = context.getPackageManager();
        //获取当前应用版本信息
        PackageInfo currPackageInfo;
        try {
            currPackageInfo = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "获取版本信息失败！", e);
            return false;
        }
        //获取安装包信息
        PackageInfo packageInfo = getApkInfo(file, context);
        //安装包不存在
        if (packageInfo == null) {
            return false;
        }
        //当前版本不低于安装包版本
        //noinspection RedundantIfStatement
        if (currPackageInfo.versionCode >= packageInfo.versionCode) {
            return true;
        } else {
            return false;
        }
    }
}
