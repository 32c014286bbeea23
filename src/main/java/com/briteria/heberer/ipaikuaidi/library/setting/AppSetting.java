/*
 * Reads and writes typed values in one private SharedPreferences file named "app_setting", through
 * a singleton tied to the application that AppCore holds. Writes use apply(), so new values are
 * visible to reads at once and reach disk in the background.
 */
package com.briteria.heberer.ipaikuaidi.library.setting;

import android.content.Context;
import android.content.SharedPreferences;

import com.briteria.heberer.ipaikuaidi.library.application.AppCore;

/**
 * 描述：本地配置（SharedPreferences）的读写
 */
public class AppSetting {

    private static final String PREFS_NAME = "app_setting";

    private static AppSetting appSetting;

    private final Context context;
    private SharedPreferences preferences;

    private AppSetting(Context context) {
        this.context = context;
        // MODE_PRIVATE keeps the file readable by this app only.
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 获取实例；需要 LbBaseApplication 已创建 AppCore（换了一个 Application 时重新取它的配置）
     */
    public static synchronized AppSetting getInstance() {
        Context app = AppCore.getInstance().getApplication();
        // Compares by reference: when AppCore holds a different application object, a new instance
        // is built for it.
        if (appSetting == null || appSetting.context != app) {
            appSetting = new AppSetting(app);
        }
        return appSetting;
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        // Reading a key that was stored with another type throws ClassCastException from
        // SharedPreferences.
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }
}
