/*
 * Gives app-wide facts (version name and code, screen width, network state) and short toasts,
 * reading the application context from AppCore on every call. AppCore must therefore exist before
 * any method here runs. The single instance holds no state of its own.
 */
package com.briteria.heberer.ipaikuaidi.library.Util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.briteria.heberer.ipaikuaidi.library.application.AppCore;

/**
 * 描述：应用的公共信息（版本、屏幕、网络）与提示；上下文取自 AppCore
 */
public class AppCommon {

    private static AppCommon appCommon;

    public static synchronized AppCommon getInstance() {
        if (appCommon == null) {
            appCommon = new AppCommon();
        }
        return appCommon;
    }

    /**
     * Looked up on each call instead of cached, so it always reflects the application AppCore
     * holds at that moment.
     */
    private Context getContext() {
        return AppCore.getInstance().getApplication();
    }

    private PackageInfo getPackageInfo() {
        try {
            return getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing own package yields null, and both version getters turn that into "" or 0.
            return null;
        }
    }

    /**
     * 版本名称，取不到时为空字符串
     */
    public String getAppVersion() {
        PackageInfo info = getPackageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * 版本号，取不到时为0
     */
    public int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    /**
     * 屏幕宽度（像素）
     */
    public int getScreenWidth() {
        return getContext().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 是否有可用网络
     */
    public boolean isNetworkConnected() {
        return NetUtils.isNetworkConnected(getContext());
    }

    public void toast(String text) {
        // Toast.makeText needs a thread with a Looper, so call this from the main thread.
        Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
