/*
 * Schedules a service to be started repeatedly through AlarmManager, and cancels that schedule.
 * Start and stop build the same PendingIntent from the service class and action, so stop cancels
 * only what start set when both get the same cls and action. getExplicitIntent separately resolves
 * an implicit service Intent to a single component.
 */
package com.briteria.heberer.ipaikuaidi.express.polling.order;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;

import java.util.List;

/**
 * 定时轮询工具：用 AlarmManager 按间隔重复启动服务
 */
public class PollingUtils {

    /**
     * 开启轮询服务：立即启动一次，之后每 seconds 秒启动一次 cls（action 为 action）
     */
    public static void startPollingService(Context context, int seconds, Class<?> cls, String action) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (manager == null) {
            return;
        }
        // Request code 0 with FLAG_UPDATE_CURRENT means a later start for the same class and
        // action yields an equal PendingIntent, so its alarm replaces the earlier one instead of
        // adding a second.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, serviceIntent(context, cls, action),
                PendingIntent.FLAG_UPDATE_CURRENT);
        // ELAPSED_REALTIME does not wake the device, and the first start is due now. Seconds is
        // widened to long before multiplying, so 60 gives a 60000 ms interval and large values do
        // not overflow int.
        manager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), seconds * 1000L, pendingIntent);
    }

    /**
     * 停止轮询服务（cls 与 action 须与开启时相同）
     */
    public static void stopPollingService(Context context, Class<?> cls, String action) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (manager == null) {
            return;
        }
        // Must equal the PendingIntent built in startPollingService, since cancel removes only
        // alarms whose intent matches by action and component.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, serviceIntent(context, cls, action),
                PendingIntent.FLAG_UPDATE_CURRENT);
        manager.cancel(pendingIntent);
    }

    /**
     * 把隐式的服务 Intent 变成显式的（API 21 起 startService 只接受显式 Intent）；
     * 没有或有多个服务匹配时返回 null
     */
    public static Intent getExplicitIntent(Context context, Intent implicitIntent) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent, 0);
        // Zero matches and several matches both return null, so callers must check before starting
        // the service.
        if (resolveInfo == null || resolveInfo.size() != 1) {
            return null;
        }
        ResolveInfo serviceInfo = resolveInfo.get(0);
        ComponentName component = new ComponentName(serviceInfo.serviceInfo.packageName, serviceInfo.serviceInfo.name);
        Intent explicitIntent = new Intent(implicitIntent);
        explicitIntent.setComponent(component);
        return explicitIntent;
    }

    private static Intent serviceIntent(Context context, Class<?> cls, String action) {
        Intent intent = new Intent(context, cls);
        intent.setAction(action);
        return intent;
    }
}
