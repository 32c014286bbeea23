/*
 * Schedules and cancels a one-shot wakeup alarm through AlarmManager. startPollingReceiver sets an
 * alarm that sends a broadcast to SyncBroadcastReceiver after the given number of seconds.
 * stopPollingService cancels a service PendingIntent built from the caller's class and action.
 */
package net.brarinia.courier.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import net.brarinia.courier.reciver.SyncBroadcastReceiver;

/**
 * 定时轮询工具
 */
public class PollingUtils
{
    /**
     * 开启轮询服务
     */
    public static void startPollingReceiver(Context context, int seconds)
    {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am == null) return;
        Intent intent = new Intent(context, SyncBroadcastReceiver.class);
        // Request code 0 with no flags returns the same PendingIntent on repeated calls, so a new
        // set() replaces the pending alarm rather than adding a second one.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
        long triggerAtTime = SystemClock.elapsedRealtime();
        // The elapsed-realtime clock keeps counting during sleep, and the WAKEUP type wakes the
        // device; seconds = 30 fires 30000 ms after this call.
        am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime + seconds * 1000, sender);
    }

    /**
     * 停止轮询服务
     */
    public static void stopPollingService(Context context, Class<?> cls, String action)
    {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, cls);
        intent.setAction(action);
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        manager.cancel(pendingIntent);
    }
}
