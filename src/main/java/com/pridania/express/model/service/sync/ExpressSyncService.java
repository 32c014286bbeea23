/*
 * Hosts one sync adapter whose only work is a liveness check on SocketService. The adapter is
 * static and built once, under LOCK, from the application context, so every service instance hands
 * out the same binder.
 */
package com.pridania.express.model.service.sync;

import android.accounts.Account;
import android.app.Service;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.IBinder;

import com.briteria.heberer.ipaikuaidi.express.application.IpEpApplication;
import com.briteria.heberer.ipaikuaidi.express.config.Constant;
import com.briteria.heberer.ipaikuaidi.express.polling.order.socket.SocketService;
import com.briteria.heberer.ipaikuaidi.express.utils.Log;
import com.briteria.heberer.ipaikuaidi.library.setting.AppSetting;
import com.pridania.express.utils.ServiceHelper;

/**
 * 保活同步服务（xml/express_syncadapter，MainActivity 为快递员添加的账号每 10 秒同步一次）：
 * 同步唤醒进程，在岗（STATE 为 "1"）而 SocketService 未运行时重新启动它，与 SocketReciver 相同。
 */
public class ExpressSyncService extends Service {
    private static final Object LOCK = new Object();
    private static SyncAdapter adapter;

    @Override
    public void onCreate() {
        super.onCreate();
        synchronized (LOCK) {
            // Uses the application context, so the shared adapter does not hold on to a destroyed
            // service.
            if (adapter == null) adapter = new SyncAdapter(getApplicationContext());
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return adapter.getSyncAdapterBinder();
    }

    public static class SyncAdapter extends AbstractThreadedSyncAdapter {
        public SyncAdapter(Context context) {
            // autoInitialize is true, so the system need not send a separate initialising sync.
            super(context, true);
        }

        @Override
        public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult result) {
            // Runs on the sync adapter's worker thread, not the main thread.
            boolean running = ServiceHelper.isServiceRunning(getContext(), SocketService.class);
            Log.e("保活同步", "SocketService状态=" + running);
            // The default "0" means an unset state counts as off duty; the null check skips the
            // call when the application object is not available.
            if (!running && AppSetting.getInstance().getString(Constant.STATE, "0").equals("1")
                    && IpEpApplication.getInstance() != null) {
                IpEpApplication.getInstance().setSocketService(true);
            }
        }
    }
}
