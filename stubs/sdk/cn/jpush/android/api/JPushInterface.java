// Stand-in for the JPush SDK (not served by any registry): only the members this project calls.
// State (alias, tags, stopped) lives in memory; there is no JPush server, so the connection is
// never up and alias callbacks are never answered. deliverMessage() sends the broadcast the real
// SDK sends for a custom (pass-through) message, so a test or run can feed the app's receivers.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_CONTENT_TYPE = "cn.jpush.android.CONTENT_TYPE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static boolean initialized;
    private static boolean debugMode;
    private static boolean stopped;
    private static String channel;
    private static String alias;
    private static Set<String> tags = Collections.emptySet();

    public static synchronized void init(Context context) { initialized = true; }

    public static synchronized void setDebugMode(boolean debug) { debugMode = debug; }

    public static synchronized void setChannel(Context context, String channelName) { channel = channelName; }

    public static synchronized void stopPush(Context context) { stopped = true; }

    public static synchronized void resumePush(Context context) { stopped = false; }

    public static synchronized boolean isPushStopped(Context context) { return stopped; }

    /** No JPush server exists here, so there is never a long connection. */
    public static boolean getConnectionState(Context context) { return false; }

    /** Stores the alias; the real SDK answers through a JPushMessageReceiver, which this project has none of. */
    public static synchronized void setAlias(Context context, int sequence, String newAlias) { alias = newAlias; }

    /** Stores the alias. The callback is not invoked: no server can confirm the binding. */
    public static synchronized void setAlias(Context context, String newAlias, TagAliasCallback callback) { alias = newAlias; }

    public static void getAlias(Context context, int sequence) { }

    public static synchronized void setTags(Context context, int sequence, Set<String> newTags) {
        tags = newTags == null ? Collections.<String>emptySet() : new LinkedHashSet<>(newTags);
    }

    /**
     * Sends the broadcast the real SDK sends when a custom message arrives (unless push is
     * stopped), limited to this app's package. Returns whether it was sent.
     */
    public static boolean deliverMessage(Context context, String title, String message, String contentType, String extra) {
        synchronized (JPushInterface.class) {
            if (stopped) return false;
        }
        Intent intent = new Intent(ACTION_MESSAGE_RECEIVED);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_MESSAGE, message);
        intent.putExtra(EXTRA_CONTENT_TYPE, contentType);
        intent.putExtra(EXTRA_EXTRA, extra);
        context.sendBroadcast(intent);
        return true;
    }
}
