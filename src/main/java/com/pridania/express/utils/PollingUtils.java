/*
 * Schedules a one-shot alarm that starts SocketService with action "socket" after the given number
 * of seconds. The alarm counts elapsed time since boot, so wall-clock changes do not move it, and
 * it wakes the device.
 */
package com.pridania.express.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.briteria.heberer.ipaikuaidi.express.polling.order.socket.SocketService;

/**
 * 定时唤醒：SocketService 被销毁后，seconds 秒后再次启动它（服务自己检查是否在岗）
 */
public class PollingUtils {

    public static void startPollingReceiver(Context context, int seconds) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // With no alarm service, nothing is scheduled and the call returns silently.
        if (manager == null) {
            return;
        }
        Intent intent = new Intent(context, SocketService.class);
        intent.setAction("socket");
        // Same request code and target: a new call replaces the pending alarm.
        PendingIntent sender = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The multiplication is done in long, so large second counts cannot overflow int; for
        // example, 30 fires 30000 ms from now.
        manager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + seconds * 1000L, sender);
    }
}
