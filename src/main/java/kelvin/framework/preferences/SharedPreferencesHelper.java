package kelvin.framework.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import kelvin.framework.MyApplication;

/**
 * Preferences辅助类: one preferences file for the whole app. MyApplication calls init once, so
 * subclasses can be built without a Context. Values are stored with the type of the value given
 * to put and read back with the type of the default given to get.
 */
public class SharedPreferencesHelper {
    private static final String NAME = "framework_preferences";
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences preferences() {
        // Falls back to the application context if init has not run yet.
        if (preferences == null) init(MyApplication.getAppContext());
        return preferences;
    }

    /**
     * String, Boolean, Integer, Long and Float keep their type; null removes the key; any other
     * value is stored as its toString.
     */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = preferences().edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    /**
     * The type of defValue picks the getter; a null defValue reads a String.
     */
    public Object get(String key, Object defValue) {
        SharedPreferences sp = preferences();
        if (defValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Integer) {
            return sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Long) {
            return sp.getLong(key, (Long) defValue);
        } else if (defValue instanceof Float) {
            return sp.getFloat(key, (Float) defValue);
        } else {
            return sp.getString(key, defValue == null ? null : defValue.toString());
        }
    }
}
