/*
 * Collects the intent action strings for each kind of push or socket order event, and wraps one
 * chosen action in an instance whose setter marks its argument with the Action annotation.
 */
package pridania.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PridaniaPushAction {
    /**
     * 推送action
     */
    public static final String PUSH_ORDER_MESSAGE = "com.pridania.express.utils.receiver.PUSH_ORDER_MESSAGE";
    public static final String MAIN_ORDER_MESSAGE = "com.pridania.express.utils.receiver.MAIN_ORDER_MESSAGE";
    /**
     * These two reuse the JPush SDK's own broadcast action names instead of the app's receiver
     * prefix.
     */
    public static final String JPUSH_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String JPUSH_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String UPUSH_MESSAGE_RECEIVED = "com.pridania.express.utils.receiver.PUSH_MESSAGE_RECEIVED";
    public static final String MPUSH_ORDER_MESSAGE = "com.pridania.express.utils.receiver.MPUSH_ORDER_MESSAGE";
    public static final String SOCKET_ORDER_MERGE = "com.pridania.express.utils.receiver.SOCKET_ORDER_MERGE";
    public static final String SOCKET_ORDER_MESSAGE = "com.pridania.express.utils.receiver.SOCKET_ORDER_MESSAGE";
    public static final String SOCKET_ORDER_NOTIFICATION = "com.pridania.express.utils.receiver.SOCKET_ORDER_NOTIFICATION";

    public static final String ORDER_NOTIFICATION = "com.pridania.express.ORDER_NOTIFICATION";

    /**
     * Kept only in source and declaring no members, this marker documents the setter parameter
     * without limiting which string is passed.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface Action {

    }

    /**
     * Null until setAction is called; the final getter keeps subclasses from changing what it
     * returns.
     */
    private String action;

    public final String getAction() {
        return action;
    }

    public void setAction(@Action String action) {
        this.action = action;
    }
}
