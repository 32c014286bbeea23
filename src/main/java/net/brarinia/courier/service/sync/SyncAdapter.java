/*
 * Receives sync callbacks for the registered account and only logs each run. It reads nothing from
 * the account, the extras or the provider client, and it writes nothing to the sync result.
 */
package net.brarinia.courier.service.sync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import net.brarinia.courier.utils.Log;

/**
 * 同步适配器，同步时只记录日志。
 */
public class SyncAdapter extends AbstractThreadedSyncAdapter {

    public SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
    }

    @Override
    public void onPerformSync(Account account, Bundle bundle, String s, ContentProviderClient contentProviderClient, SyncResult syncResult) {
        Log.i("SyncAdapter", "-----------onPerformSync--------");
    }
}
