/*
 * Reports whether a service is currently running by scanning ActivityManager's list of running
 * services, asking for up to Integer.MAX_VALUE entries so the count is not capped. The string
 * overload matches the fully qualified class name and also requires the owning package to be this
 * app's. The Class overload matches on class name only and logs the service count, foreground
 * services and the matched service's crash count. Both overloads return false on a null or empty
 * list and stop at the first match.
 */
package com.pridania.express.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.briteria.heberer.ipaikuaidi.express.utils.Log;

import java.util.List;

public class ServiceHelper {
    private static final String TAG = "检查Service状态";
    /**
     * 用来判断服务是否运行.
     *
     * @param context   上下文
     * @param className 判断的服务名字 包名+类名
     * @return true 在运行 false 不在运行
     */
    public static boolean isServiceRunning(Context context, String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (serviceList == null || serviceList.isEmpty()) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            // Both the class name and the owning package must match, so a same-named service from
            // another app does not count.
            if (serviceList.get(i).service.getClassName().equals(className) == true &&
                    TextUtils.equals(serviceList.get(i).service.getPackageName(), context.getPackageName()))  {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    public static boolean isServiceRunning(Context context, Class service) {
        boolean isRunning = false;
        ActivityManager am = (ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceInfoList = am.getRunningServices(Integer.MAX_VALUE);
        if (serviceInfoList == null || serviceInfoList.isEmpty()) {
            return false;
        }
        Log.i(TAG, "正在运行的服务数=" + serviceInfoList.size());
        for (ActivityManager.RunningServiceInfo info : serviceInfoList) {
            if(info.foreground) {
                Log.v(TAG, "后台服务="+info.service.getClassName());
            }
            // Class.getName gives the fully qualified name, the same form that
            // RunningServiceInfo.service holds; the package is not compared here.
            if (info.service.getClassName().equals(service.getName())) {
                Log.d(TAG, "SocketService出现死机的次数=" + info.crashCount + "\t后台执行=" +info.foreground);
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }
}
