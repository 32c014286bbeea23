/*
 * Checks the device's location providers and permission, and leads the user to the matching system
 * settings. The static check is used by the tracker before starting, while the instance method
 * keeps one reusable dialog per LocationUtils object.
 */
package net.brarinia.courier.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import kelvin.views.dialog.SweetAlert.SweetAlertDialog;

import net.brarinia.courier.base.net.DataCenter;
import net.brarinia.courier.utils.Log;

public class LocationUtils {
    private SweetAlertDialog dialog;
    private LocationManager lm;

    /**
     * True when the GPS or the network provider is enabled; false when the location service is
     * unavailable.
     */
    public static boolean isLocation(Context context) {
        boolean isGps = false;
        boolean isAGps = false;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);//位置服务
        if (lm != null) {
            // 判断允不允许GPS与AGPS
            isGps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);//获取GPS状态
            isAGps = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);//获取网络定位状态
        }
        Log.i("定位服务", "isGps=" + isGps + "\tisAGps=" + isAGps);
        return isGps || isAGps;
    }

    /**
     * Requires both GPS and network providers; DataCenter.isAGps() being true counts as GPS being
     * on even when the GPS provider is off.
     */
    public boolean isHightAccuracy(Context context) {
        boolean isGps = false;
        boolean isNetwork = false;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm != null) {
            isGps = DataCenter.isAGps() || lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            isNetwork = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
        return isGps && isNetwork;
    }

    /**
     * Decides only on the GPS provider. With GPS on but fine-location permission not granted, it
     * opens the app's settings page. With GPS off, it shows the dialog.
     */
    public void isLocation(final Activity activity) {
        boolean isGps = false;
        lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);//位置服务
        if (lm != null) {
            isGps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);//获取GPS状态
            lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);//获取网络定位状态
        }
        if (isGps) {//gps开启
            boolean b = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;//获取定位权限状态
            if (!b) {
                startAppSettings(activity);
            }
        } else {
            // The dialog is built once and reused, and the isShowing check below keeps repeated
            // calls from stacking it.
            if (dialog == null) {
                dialog = new SweetAlertDialog(activity, 3);
                dialog.setTitleText("请开启GPS定位服务");
                dialog.setContentText("请开启手机定位功能，确保订单信息准确");
                dialog.setConfirmText("确定");
                dialog.setCancelText("取消");
                dialog.setCancelable(false);
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog alertDialog) {
                        alertDialog.dismiss();
                        Intent intent = new Intent();
                        //获取手机设置中关于位置服务的页面信息
                        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // Opened for a result with request code 1315, so the activity can react
                        // when the user returns from location settings.
                        activity.startActivityForResult(intent, 1315);
                    }
                }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog dialog) {
                        dialog.dismiss();
                    }
                });
            }
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    private void startAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" URI targets this app's own details screen, where the user can grant the
        // permission.
        Uri uri = Uri.parse("package:" + activity.getPackageName());
        intent.setData(uri);
        activity.startActivity(intent);
    }
}
