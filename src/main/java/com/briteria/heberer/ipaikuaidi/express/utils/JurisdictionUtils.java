/*
 * Checks runtime permissions for one context. When a permission is missing and the context is an
 * Activity, it also asks for it with a fixed request code. The answer arrives later in the
 * Activity's onRequestPermissionsResult, told apart by REQUEST_CAMERA, REQUEST_CALL_PHONE or
 * REQUEST_CHANGE_CONFIGURATION.
 */
package com.briteria.heberer.ipaikuaidi.express.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 运行时权限检查：getQuanxianXXX() 返回 true 表示缺少该权限（context 为 Activity 时已发起申请），false 表示已有权限
 */
public class JurisdictionUtils {

    public static final int REQUEST_CAMERA = 101;
    public static final int REQUEST_CALL_PHONE = 102;
    public static final int REQUEST_CHANGE_CONFIGURATION = 103;

    private final Context context;

    public JurisdictionUtils(Context context) {
        this.context = context;
    }

    /**
     * 相机权限
     */
    public boolean getQuanxianCAMERA() {
        return request(Manifest.permission.CAMERA, REQUEST_CAMERA);
    }

    /**
     * 拨打电话权限
     */
    public boolean getQuanxianCALL_PHONE() {
        return request(Manifest.permission.CALL_PHONE, REQUEST_CALL_PHONE);
    }

    /**
     * 修改系统配置权限（系统签名级，普通应用通常拿不到）
     */
    public boolean getQuanxianCHANGE_CONFIGURATION() {
        return request(Manifest.permission.CHANGE_CONFIGURATION, REQUEST_CHANGE_CONFIGURATION);
    }

    private boolean request(String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        // A non-Activity context cannot show the request dialog, so the permission is only
        // reported as missing.
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, requestCode);
        }
        // True comes back before the user answers, so callers should act in the result callback
        // rather than right away.
        return true;
    }
}
