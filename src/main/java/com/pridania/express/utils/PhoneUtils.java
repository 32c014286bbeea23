/*
 * Adds device-info helpers to the inherited PhoneUtils. Model and release come straight from
 * Build. The identifier tries the telephony device ID only when READ_PHONE_STATE is granted, and
 * falls back to Settings.Secure.ANDROID_ID.
 */
package com.pridania.express.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 设备信息：品牌等同 kelvin.framework.utils.PhoneUtils，另有型号、系统版本和设备标识
 */
public class PhoneUtils extends kelvin.framework.utils.PhoneUtils {

    /**
     * 手机型号
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * 系统版本，如 "9"
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 设备标识：有 READ_PHONE_STATE 权限且系统允许时为 IMEI，否则为 ANDROID_ID
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        String id = null;
        // A null context yields an empty string instead of an exception.
        if (context == null) {
            return "";
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            // Any exception from the telephony service leaves id null, so the ANDROID_ID fallback
            // below runs.
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    id = tm.getDeviceId();
                }
            } catch (Exception e) {
                // From API 29 only privileged apps may read it.
            }
        }
        // isEmpty covers both a null id and an empty string returned by getDeviceId.
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // Never returns null; callers get "" when ANDROID_ID is missing too.
        return id == null ? "" : id;
    }
}
