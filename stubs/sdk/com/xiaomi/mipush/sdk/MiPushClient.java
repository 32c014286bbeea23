// Stand-in for the Xiaomi MiPush SDK (not served by any registry): only the members this project calls.
// Registration, alias and pause state live in memory. deliverMessage() sends the broadcast the real
// SDK sends to the app when a pass-through message arrives, so a test or run can feed receivers.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

public class MiPushClient {
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String EXTRA_CONTENT = "content";

    private static String appId;
    private static String appKey;
    private static boolean registered;
    private static boolean paused;
    private static String alias;

    public static synchronized void registerPush(Context context, String id, String key) {
        appId = id;
        appKey = key;
        registered = true;
        paused = false;
    }

    public static synchronized void setAlias(Context context, String newAlias, String category) { alias = newAlias; }

    public static synchronized void unregisterPush(Context context) { registered = false; }

    public static synchronized void resumePush(Context context, String category) { paused = false; }

    /** Broadcasts a pass-through message to this app's package; false when not registered or paused. */
    public static boolean deliverMessage(Context context, String content) {
        synchronized (MiPushClient.class) {
            if (!registered || paused) return false;
        }
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_CONTENT, content);
        context.sendBroadcast(intent);
        return true;
    }
}
