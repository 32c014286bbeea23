/*
 * When the saved work state is "1", each minute tick, screen-off or battery-okay broadcast checks
 * whether SocketService is running, and calls setSocketService(true) on the application when it is
 * not. In any other state, the action is only logged.
 */
package com.pridania.express.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pridania.express.utils.ServiceHelper;
import com.briteria.heberer.ipaikuaidi.express.application.IpEpApplication;
import com.briteria.heberer.ipaikuaidi.express.config.Constant;
import com.briteria.heberer.ipaikuaidi.express.polling.order.socket.SocketService;
import com.briteria.heberer.ipaikuaidi.express.utils.Log;
import com.briteria.heberer.ipaikuaidi.library.setting.AppSetting;

public class SocketReciver extends BroadcastReceiver{
    private final String TAG = "激活SocketService广播";
    /**
     * Overwritten on each handled broadcast; it holds only the latest check.
     */
    boolean isServiceRunning = false;
    public SocketReciver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The state must be the string "1"; a missing value reads as "0" and goes to the logging
        // branch.
        if(intent!=null && AppSetting.getInstance().getString(Constant.STATE, "0").equals("1")){
            switch (intent.getAction()){
                case Intent.ACTION_TIME_TICK:// 每分钟
                case Intent.ACTION_SCREEN_OFF:// 关闭屏幕
                case Intent.ACTION_BATTERY_OKAY:// 电池不低
                    isServiceRunning = ServiceHelper.isServiceRunning(context, SocketService.class);
                    Log.e(TAG, "SocketService状态="+isServiceRunning);
                    if(!isServiceRunning)
                        IpEpApplication.getInstance().setSocketService(true);
                    break;
            }
        } else {
            Log.e(TAG, "action="+intent.getAction());
        }
    }
}
