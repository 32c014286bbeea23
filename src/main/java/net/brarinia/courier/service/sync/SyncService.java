/*
 * Serves every sync bind with a single SyncAdapter binder. The adapter is kept in a static field
 * and created lazily under a lock, so all instances of the service in the process share it.
 */
package net.brarinia.courier.service.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 向系统提供SyncAdapter（action android.content.SyncAdapter）
 */
public class SyncService extends Service {

    private static final Object sSyncAdapterLock = new Object();
    private static SyncAdapter sSyncAdapter;

    @Override
    public void onCreate() {
        // 所有同步共用一个SyncAdapter
        synchronized (sSyncAdapterLock) {
            if (sSyncAdapter == null)
                sSyncAdapter = new SyncAdapter(getApplicationContext(), true);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Relies on onCreate having already run for this service, so the static adapter is set by
        // the time a bind arrives.
        return sSyncAdapter.getSyncAdapterBinder();
    }
}
