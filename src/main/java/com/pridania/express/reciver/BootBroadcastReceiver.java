/*
 * Logs the action of every broadcast it receives; the per-minute tick is ignored, and boot
 * completion only adds a log line, written once from the switch and again from the later equality
 * check.
 */
package com.pridania.express.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.briteria.heberer.ipaikuaidi.express.utils.Log;

public class BootBroadcastReceiver extends BroadcastReceiver {
    private final String TAG = "开机广播";
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e(TAG,"ACTION="+intent.getAction());
        switch (intent.getAction()){
            case Intent.ACTION_TIME_TICK: //每分钟
                break;
            case Intent.ACTION_BOOT_COMPLETED:
                Log.e(TAG,"准备启动服务");
                break;
        }

        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())){
            Log.e(TAG,"准备启动服务");
        }
    }
}
