/*
 * Reacts to system broadcasts by checking whether SocketService is running and, if it is not,
 * calling setSocketService(true) on the application. A Bluetooth state change also logs the device
 * address when the intent carries one.
 */
package net.brarinia.courier.reciver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import net.brarinia.courier.base.IApplication;
import net.brarinia.courier.service.ServiceHelper;
import net.brarinia.courier.service.SocketService;
import net.brarinia.courier.utils.Log;

/**
 * 监听系统广播
 */

public class SyncBroadcastReceiver extends BroadcastReceiver {
    private final String TAG = "监听系统广播";
    /**
     * Overwritten on every broadcast, so it reflects only the latest check.
     */
    private boolean isServiceRunning = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d(TAG, "ACTION =\t" + action);

        isServiceRunning = ServiceHelper.isServiceRunning(context, SocketService.class);
        Log.e(TAG, "SocketService状态=" + isServiceRunning);
        // This runs before the action is examined, so any broadcast this receiver gets can trigger
        // it, whatever its action.
        if (!isServiceRunning) IApplication.getInstance().setSocketService(true);

        if (!TextUtils.isEmpty(action)) {
            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED://蓝牙状态改变
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (null != device) Log.v(TAG, "device\t" + device.getAddress());
                    break;
            }
        }

    }
}
