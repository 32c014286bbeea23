/*
 * Checks whether the device's GPS or network location providers are enabled and steers the user
 * toward turning location on. The static check returns true if either provider is on. The instance
 * method branches on the GPS provider alone. With GPS on but fine-location permission missing, it
 * opens the app's settings page; with GPS off, it shows a warning dialog whose confirm button
 * opens the system location settings. The dialog is kept in a field, so repeated calls on one
 * instance reuse it rather than stacking new ones.
 */
package com.pridania.express.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.briteria.heberer.ipaikuaidi.express.utils.Log;

/**
 * 说明：GPS定位辅助类
 */

public class LocationUtils {
    /**
     * 判断GPS或网络定位是否开启
     *
     * @param act 当前Activity或任意有效上下文
     * @return true : GPS or AGPS 开启
     */
    public static boolean isLocation(Context act){
        // When no LocationManager is returned, both flags stay false and the method reports
        // location as off.
        LocationManager lm = (LocationManager) act.getSystemService(Context.LOCATION_SERVICE);
        boolean isGps = false, isAGps = false;
        if (lm != null) {
            isGps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER); //GPS定位是否开启，不一定要获取的是GPS，网络定位也行
            isAGps = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);//网络定位是否开启，不一定要获取的是定位，GPS定位也行
        }
        Log.i("定位服务", "isGps="+isGps+"\tisAGps="+isAGps);
        // Either provider is enough, so network-only location still counts as on.
        return isGps || isAGps;
    }
    private LocationManager lm;
    /**
     * Created on the first call where GPS is off and reused afterwards; its confirm listener keeps
     * the Activity passed in that first call.
     */
    private SweetAlertDialog dialog;

    /**
     * GPS开启时检查定位权限，缺少权限则进入应用设置；GPS未开启时弹框引导开启
     *
     * @param activity 当前Activity
     */
    public void isLocation(final Activity activity){
        final LocationManager lm = this.lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS flag drives the branch below; the network flag is read but does not change
        // which path is taken.
        boolean isGps = false, isAGps = false;
        if (lm != null) {
            isGps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER); //GPS定位是否开启，不一定要获取的是GPS，网络定位也行
            isAGps = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);//网络定位是否开启，不一定要获取的是定位，GPS定位也行
        }
        //gps开启判断是否需要授权
        if (isGps) {
            // 权限不足
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // With GPS on but fine-location permission missing, this opens this app's details
                // page in system settings rather than requesting the permission in place.
                startAppSettings(activity);
            }
        } else {
            // Built only once; later calls made while GPS is still off just show the existing
            // dialog again.
            if(this.dialog == null) {
                this.dialog = new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE);
                this.dialog.setTitleText("请开启GPS定位服务");
                this.dialog.setContentText("请开启手机定位功能，确保订单信息准确");
                this.dialog.setConfirmText("确定");
                this.dialog.setCancelText("取消");
                // Not cancelable, so back or outside taps do not close it; the user must pick
                // confirm or cancel.
                this.dialog.setCancelable(false);
                this.dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss(); // 关闭弹出框
                        Intent intent=new Intent();
                        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS); //直接进入手机中的Gps设置界面
                        // Opens the system location settings; 1315 is the request code the
                        // Activity gets back in onActivityResult when the user returns.
                        activity.startActivityForResult(intent,1315);
                    }
                });
                this.dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss(); // 关闭弹出框
                    }
                });
            }
            // Prevents show from being called again while the dialog is already on screen.
            if(!this.dialog.isShowing()) {
                this.dialog.show();
            }
        }
    }

    private void startAppSettings(Activity context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI selects this app's own details page.
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }
}
