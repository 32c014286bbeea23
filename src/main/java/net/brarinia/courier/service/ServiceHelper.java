/*
 * Answers whether a service is currently running by scanning ActivityManager.getRunningServices
 * with no limit on count. One overload matches a class name together with this app's package; the
 * other matches a Class by its name alone.
 */
package net.brarinia.courier.service;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import net.brarinia.courier.utils.Log;

/**
 * 判断服务是否开启
 */

public class ServiceHelper {
    private static final String TAG = "检查Service状态";

    //判断服务是否开启
    public static boolean isServiceRunning(Context mContext, String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service rather than a fixed number.
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);

        // A null or empty list means nothing is running.
        if (serviceList == null || serviceList.isEmpty()) {
            return false;
        }

        for (int i = 0; i < serviceList.size(); i++) {
            // The package test keeps a class with the same name from another app from matching.
            if (serviceList.get(i).service.getClassName().equals(className) == true
                    && TextUtils.equals(serviceList.get(i).service.getPackageName(),
                    mContext.getPackageName())) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    public static boolean isServiceRunning(Context mContext, Class service) {
        ActivityManager activityManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);

        if (serviceList == null || serviceList.isEmpty()) {
            return false;
        }
        Log.i(TAG, "正在运行的服务数=" + serviceList.size());
        for (ActivityManager.RunningServiceInfo serviceInfo : serviceList) {
            if (serviceInfo.foreground) Log.v(TAG, "前台服务=" + serviceInfo.service.getClassName());
            // Only the class name is compared here, with no package test, and the first match ends
            // the scan.
            if (serviceInfo.service.getClassName().equals(service.getName())) {
                Log.d(TAG, "SocketService出现死机的次数=" + serviceInfo.crashCount + "\t前台执行=" + serviceInfo.foreground);
                return true;
            }
        }
        return false;
    }

}
