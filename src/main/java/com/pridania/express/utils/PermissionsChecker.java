/*
 * Wraps a Context to query and request this app's runtime permissions. getPermissions reads the
 * manifest-requested permissions from PackageManager and logs two checks for each, a granted check
 * and a missing check. lacksPermissions is true as soon as any given permission is denied.
 * requestPermissions casts the stored context to Activity, so the checker must be built with an
 * Activity before that method is used.
 */
package com.pridania.express.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.briteria.heberer.ipaikuaidi.express.utils.Log;

public class PermissionsChecker {//权限检测类
    private final String TAG = "权限检测工具";
    private final Context context;

    public PermissionsChecker(Context context) {
        this.context = context;
    }//全局变量context参数，构造参数时，获取上下文

    /**
     * 打印权限列表
     */
    public String[] getPermissions(){
        String packageName = context.getPackageName();
        PackageManager pm = context.getPackageManager();
        // getPackageInfo方法中第一个参数为对应的包名，第二个参数为获取权限列表的标志
        String[] permissions = new String[0];
        try {
            final int PERMISSIONS = PackageManager.GET_PERMISSIONS;
            PackageInfo pi = pm.getPackageInfo(packageName, PERMISSIONS);
            // requestedPermissions is null when the manifest declares none, and that null is
            // returned as is; a failed package lookup instead returns the empty array.
            permissions = pi.requestedPermissions;
            if (permissions != null) {
                for (String permission : permissions) {
                    // Logs two views of the same permission: checkPermission asks PackageManager
                    // for this package, while lacksPermission asks ContextCompat for this context.
                    Log.i(TAG,"有权限="+checkPermission(permission)+"\t缺权限="+lacksPermission(permission)+"\t"+permission);
                }
            }
        }catch(PackageManager.NameNotFoundException e) {
            Log.e(TAG,"获取权限列表失败！", e);
        }
        return permissions;
    }

    /**
     * Stops at the first denied permission; with no arguments the loop never runs and the result
     * is false.
     */
    public boolean lacksPermissions(String... permissions) {
        boolean flag = false;
        for (String permission : permissions) {
            //检查APP是否有权限
            if (lacksPermission(permission)) {//调用lacksPermission方法，为true时return为true，否则为false
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * 检测 上下文context 是否拥有 permission 权限
     * @param permission 检测权限
     * @return 返回权限检测结果，true为没有给权限，false为有给权限
     */
    public boolean lacksPermission(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) ==
                PackageManager.PERMISSION_DENIED;
    }

    /**
     * 检查权限
     * @param permission 检测权限
     * @return boolean
     */
    public boolean checkPermission(String permission) {
        PackageManager pm = context.getPackageManager();
        return PackageManager.PERMISSION_GRANTED == pm.checkPermission(permission, context.getPackageName());
    }

    /**
     * 申请权限
     */
    public void requestPermissions(String... permissions){
        // The Activity's onRequestPermissionsResult receives request code 0; a context that is not
        // an Activity makes this cast throw ClassCastException.
        ActivityCompat.requestPermissions((Activity) context, permissions, 0);
    }
}
