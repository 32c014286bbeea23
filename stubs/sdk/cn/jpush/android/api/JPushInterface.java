// Stand-in for the JPush SDK (not served by any registry): only the members this project calls.
// State (alias, tags, stopped) lives in memory; there is no JPush server, so the connection is
// never up and alias requests stay pending until a test or run answers them in the server's place
// (answerAlias). deliverMessage() sends the broadcast the real SDK sends for a custom
// (pass-through) message, so a test or run can feed the app's receivers.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.android.service.JPushMessageReceiver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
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

    /** An alias request not answered yet. */
    private static final class AliasRequest {
        final Context context;
        final int sequence;
        final String alias;
        final TagAliasCallback callback;

        AliasRequest(Context context, int sequence, String alias, TagAliasCallback callback) {
            this.context = context.getApplicationContext();
            this.sequence = sequence;
            this.alias = alias;
            this.callback = callback;
        }
    }

    private static final List<AliasRequest> pendingAliases = new ArrayList<>();

    /** Keeps the request; its result goes to the app's JPushMessageReceiver when answered (answerAlias). */
    public static synchronized void setAlias(Context context, int sequence, String newAlias) {
        pendingAliases.add(new AliasRequest(context, sequence, newAlias, null));
    }

    /** Keeps the request; the callback is invoked when answered (answerAlias). */
    public static synchronized void setAlias(Context context, String newAlias, TagAliasCallback callback) {
        pendingAliases.add(new AliasRequest(context, 0, newAlias, callback));
    }

    /**
     * Answers the pending alias requests in the JPush server's place, with errorCode (0 = bound):
     * on the main thread, calls each callback, or broadcasts the result of a sequence request to
     * the app's JPushMessageReceiver. Returns how many requests were answered.
     */
    public static int answerAlias(final int errorCode) {
        final List<AliasRequest> requests;
        synchronized (JPushInterface.class) {
            // one process has one application: requests of an earlier one (an earlier test) are dropped
            requests = new ArrayList<>();
            Context app = pendingAliases.isEmpty() ? null : pendingAliases.get(pendingAliases.size() - 1).context;
            for (AliasRequest r : pendingAliases) if (r.context == app) requests.add(r);
            pendingAliases.clear();
        }
        for (final AliasRequest r : requests) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (errorCode == 0) {
                        synchronized (JPushInterface.class) {
                            alias = r.alias;
                        }
                    }
                    if (r.callback != null) {
                        r.callback.gotResult(errorCode, r.alias, tags);
                    } else {
                        Intent intent = new Intent(JPushMessageReceiver.ACTION_RECEIVE_MESSAGE);
                        intent.setPackage(r.context.getPackageName());
                        intent.putExtra(JPushMessageReceiver.EXTRA_SEQUENCE, r.sequence);
                        intent.putExtra(JPushMessageReceiver.EXTRA_ERROR_CODE, errorCode);
                        intent.putExtra(JPushMessageReceiver.EXTRA_ALIAS, r.alias);
                        r.context.sendBroadcast(intent);
                    }
                }
            });
        }
        return requests.size();
    }

    /** The alias last bound (answered with 0), or null. */
    public static synchronized String boundAlias() { return alias; }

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
