// Stand-in for the Umeng push SDK (not served by any registry): the service that receives pushed
// messages. Each start intent (extra "body" holds the message JSON) is handed to onMessage on a
// worker thread, as PushAgent.deliverMessage sends it.
package com.umeng.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class UmengMessageService extends IntentService {
    public UmengMessageService() { super("UmengMessageService"); }

    public abstract void onMessage(Context context, Intent intent);

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) onMessage(this, intent);
    }
}
