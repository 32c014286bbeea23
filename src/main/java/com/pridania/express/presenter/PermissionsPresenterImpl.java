/*
 * Checks runtime permissions through a PermissionsChecker and, when one is missing, asks the user
 * in a warning dialog before requesting it. The access methods return at once, so false means a
 * dialog is now showing, not that the user refused. Confirming the dialog either requests the
 * permission or, when it was requested before and the system will no longer prompt, opens the
 * app's settings page. Request results come back through onRequestPermissionsResult, which also
 * falls back to the settings page on any denial. A separate chain tries vendor permission screens
 * one after another and ends at the standard app settings page.
 */
package com.pridania.express.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.pridania.express.utils.PermissionsChecker;
import com.briteria.heberer.ipaikuaidi.library.setting.AppSetting;
import com.briteria.heberer.ipaikuaidi.express.utils.Log;
import com.briteria.heberer.ipaikuaidi.express.utils.Toast;

public class PermissionsPresenterImpl implements ActivityCompat.OnRequestPermissionsResultCallback {

    private PermissionsChecker checker; // 权限检测器
    /**
     * Tags requests made from the dialog; onRequestPermissionsResult ignores results that carry
     * any other code.
     */
    private final int PERMISSION_REQUEST_CODE = 120; // 权限请求码
    private String TAG = "权限操作";
    /**
     * Must be an Activity: it hosts the dialog, the permission request and the rationale check,
     * and it starts every settings screen.
     */
    private Activity context;

    public PermissionsPresenterImpl(Activity context) {
        checker = new PermissionsChecker(context);
        this.context = context;
    }

    public String[] getPermissions() {
        return checker.getPermissions();
    }

    public boolean lacksPermissions(String... permission) {
        return checker.lacksPermissions(permission);
    }

    public void requestPermissions(String... permissions) {
        checker.requestPermissions(permissions);
    }

    /**
     * Returns true when location is already granted; otherwise it shows the prompt dialog and
     * returns false before the user answers, so callers must check again later. The three methods
     * below follow the same pattern, each for one permission.
     */
    public boolean accessLocation(){
        //请求权限事件----------------高版本权限申请
        boolean flag = true;
        if (checker.lacksPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            flag = false;
            support("你需要开启定位权限，才能获得附近的订单", Manifest.permission.ACCESS_FINE_LOCATION);
        }
        return flag;
    }

    public boolean accessCamera(){
        boolean flag = true;
        if (checker.lacksPermission(Manifest.permission.CAMERA)) {
            flag = false;
            support("你需要开启相机权限，才能扫描单号", Manifest.permission.CAMERA);
        }
        return flag;
    }

    public boolean accessReadPhoneState(){
        boolean flag = true;
        if (checker.lacksPermission(Manifest.permission.READ_PHONE_STATE)) {
            flag = false;
            support("你需要开启拨打电话的权限，才能联系用户", Manifest.permission.READ_PHONE_STATE);
        }
        return flag;
    }

    public boolean accessWriteExternalStorage(){
        boolean flag = true;
        if (checker.lacksPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            flag = false;
            support("你需要开启文件存储的权限", Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return flag;
    }


    /**
     * Shows a non-cancelable prompt with msg. Only permissions[0] is used as the stored key and
     * for the rationale check, though all of them are requested, so the array must not be empty.
     */
    private void support(String msg, final String ...permissions){
        SweetAlertDialog deleteDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
        deleteDialog.setTitleText("权限获取提示");
        deleteDialog.setContentText(msg);
        deleteDialog.setConfirmText("开启");
        deleteDialog.setCancelable(false);
        deleteDialog.setCancelText("不开启");
        deleteDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // shouldShowRequestPermissionRationale is false after "don't ask again". It is
                // also false before the permission has ever been requested, so only a permission
                // asked for before goes to app settings.
                if (AppSetting.getInstance().getBoolean(permissions[0], false)
                        && !ActivityCompat.shouldShowRequestPermissionRationale(context, permissions[0])) {
                    Toast.showLongCenter(context, "你设置了不再提示！");
                    startAppSettings();
                } else {
                    // Records under the permission's name that it has been requested once; the
                    // check above relies on this flag the next time the dialog is confirmed.
                    AppSetting.getInstance().putBoolean(permissions[0], true);
                    ActivityCompat.requestPermissions(context, permissions, PERMISSION_REQUEST_CODE);
                }
                sweetAlertDialog.dismiss();
            }
        });
        deleteDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
            }
        });
        deleteDialog.show();
    }

    /**
     * 跳转到权限设置界面
     */
    public void gotoPermissionSettings(){
        // Starts the fallback chain: each vendor screen that fails to start logs the error and
        // hands over to the next one, ending at the standard app settings page.
        gotoMiuiPermission();
    }
    /**
     * 跳转到miui的权限管理页面
     */
    private void gotoMiuiPermission() {
        // This component exists only on certain vendor builds; on other devices startActivity
        // throws, which triggers the next attempt in the chain.
        Intent i = new Intent("miui.intent.action.APP_PERM_EDITOR");
        ComponentName componentName = new ComponentName("com.miui.securitycenter","com.miui.permcenter.permissions.AppPermissionsEditorActivity");
        i.setComponent(componentName);
        i.putExtra("extra_pkgname", context.getPackageName());
        try {
            context.startActivity(i);
        } catch (Exception e) {
            Log.e(TAG, "miui权限管理页面", e);
            gotoMeizuPermission();
        }
    }

    /**
     * 获取魅族权限
     */
    private void gotoMeizuPermission() {
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("packageName", context.getPackageName());
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "魅族权限管理页面", e);
            gotoHuaweiPermission();
        }
    }

    /**
     * 华为权限管理
     */
    private void gotoHuaweiPermission() {
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName comp = new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity");//华为权限管理
            intent.setComponent(comp);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "华为权限管理页面", e);
            startAppSettings();
        }

    }

    /**
     * 启动应用的设置
     */
    public void startAppSettings() {
        // Opens the system details page for this package, where the user can grant permissions by
        // hand. As the last step of the chain it has no try, so an exception from startActivity
        // here reaches the caller.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }

    /**
     * Results of ActivityCompat.requestPermissions are delivered to the Activity, so this runs
     * only when that Activity passes its results on to this object.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.e(TAG, "用户权限处理,回调\t" + requestCode + "\t权限数=" + permissions.length + "\t" + grantResults.length);
        // An empty grantResults counts as all granted, so an interrupted request does nothing
        // here. Any denial, e.g. results {GRANTED, DENIED}, sends the user to the app settings.
        if (requestCode == PERMISSION_REQUEST_CODE && !hasAllPermissionsGranted(grantResults)) {
            // 判断用户是否 点击了不再提醒。(检测该权限是否还可以申请)
            boolean b = ActivityCompat.shouldShowRequestPermissionRationale(context, permissions[0]);
            // Settings open on every denial; the toast is added only when the first permission can
            // no longer be requested from the system.
            if (!b) {
                Toast.showLongCenter(context, "你设置了不再提示！");
            }
            startAppSettings();
        }
    }

    /**
     * Stops at the first PERMISSION_DENIED and returns true for an empty array.
     */
    private boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        boolean flag = true;
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                flag = false;
                break;
            }
        }
        return flag;
    }


}
