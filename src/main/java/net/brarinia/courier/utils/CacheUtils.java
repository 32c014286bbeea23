/*
 * Typed put and get wrappers over the inherited helper's generic put and get, reached through one
 * shared instance. Each getter casts the stored object to its own type, so reading a key with a
 * getter for another type throws ClassCastException.
 */
package net.brarinia.courier.utils;

import kelvin.framework.preferences.SharedPreferencesHelper;

/**
 * Preferences辅助类
 */
public class CacheUtils extends SharedPreferencesHelper {
    private static CacheUtils cacheUtils;

    /**
     * Creates the instance on the first call and returns the same one on every later call.
     */
    public static CacheUtils getInstance() {
        if (cacheUtils == null)
            cacheUtils = new CacheUtils();
        return cacheUtils;
    }

    public void putString(String key, String string) {
        put(key, string);
    }

    public String getString(String key, String defValue) {
        return (String) get(key, defValue);
    }

    public void putBoolean(String key, boolean bool) {
        put(key, bool);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return (Boolean) get(key, defValue);
    }

    public void putInt(String key, int i) {
        put(key, i);
    }

    public int getInt(String key, int defValue) {
        return (Integer) get(key, defValue);
    }

    public void putLong(String key, long l) {
        put(key, l);
    }

    public long getLong(String key, long defValue) {
        return (Long) get(key, defValue);
    }
}
