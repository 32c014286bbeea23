/*
 * Lazily created singleton that sends JPush alias, alias-query and tag requests, each stamped with
 * a fresh number from one static sequence, and handles alias results by switching on the error
 * code. getAlias uses the context stored by init, which here only onAliasOperatorResult calls, so
 * an alias result must arrive before getAlias has a context.
 */
package pridania.push.jiguang;

import android.content.Context;
import android.util.SparseArray;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

import java.util.Locale;
import java.util.Set;

import pridania.utils.Log;

/**
 * desc 极光推送
 */

public class JPushModel {
    private static final String TAG = "JPush 标签别名逻辑";
    private Context context;
    private static JPushModel mInstance;

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating an instance.
     */
    public static JPushModel getInstance() {
        if (mInstance == null) {
            synchronized (JPushModel.class) {
                if (mInstance == null) {
                    mInstance = new JPushModel();
                }
            }
        }
        return mInstance;
    }

    public void init(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }


    /**
     * Shared by alias and tag requests alike; it is incremented before each request, so starting
     * at 1 the first request sent uses 2.
     */
    public static int sequence = 1;
    /**
     * Only setAlias adds entries, keyed by the same sequence number sent with its request.
     */
    private SparseArray<TagAliasBean> tagAliasActionCache = new SparseArray<>();//按sequence缓存的标签别名操作
    public static class TagAliasBean {
        int action;
        Set<String> tags;
        String alias;//别名
        boolean isAliasAction;

        @Override
        public String toString() {
            return "TagAliasBean{action=" + action + ", tags=" + tags + ", alias='" + alias + "', isAliasAction="
                    + isAliasAction + "}";
        }
    }

    /**
     * 别名
     */
    public void setAlias(Context context,String alias) {
        TagAliasBean tagAliasBean = new TagAliasBean();
        tagAliasBean.alias=alias;
        // Incrementing first lets the cache key and the request carry one number.
        sequence++;
        tagAliasActionCache.put(sequence, tagAliasBean);
        JPushInterface.setAlias(context, sequence, tagAliasBean.alias);
    }

    /**
     * 请求获取别名
     */
    public void getAlias() {
        JPushInterface.getAlias(context, ++sequence);
    }

    /**
     * 标签
     *
     * @param tags
     */
    public static void setTags(Context context, Set<String> tags) {
        JPushInterface.setTags(context, ++sequence, tags);
    }



    /**
     * 别名操作结果
     *
     * @param context
     * @param jPushMessage
     */
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        // Storing the callback's application context here is what gives getAlias a context to use.
        init(context);
        jPushMessage.getSequence();
        int errorCode = jPushMessage.getErrorCode();
        // Code 0 triggers the server step, 6002 and 6014 get their own log text, 6018 is passed
        // over silently and any other code is logged with its number; the full message is then
        // logged in every case.
        switch (errorCode) {
            case 0:
                jpushToServer();
                break;
            case 6002:
                Log.e(TAG, "超时");
                break;
            case 6014:
                Log.e(TAG, "超服务器繁忙时");
                break;
            case 6018:
                break;
            default:
                Log.e(TAG, "错误码=" + jPushMessage.getErrorCode());
        }

        Log.e(TAG, jPushMessage.toString());
    }

    /**
     * 标签检查结果
     *
     * @param context
     * @param jPushMessage
     */
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    /**
     * 标签操作结果
     *
     * @param context
     * @param jPushMessage
     */
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {

    }


    private String getActionStr(int action) {
        return "unkonw operation";
    }

    /**
     * With alias true and code 6002 this yields "Failed to unkonw operation alias due to timeout.
     * Try again after 60s"; any other code reads as server too busy, and tag requests get " tags"
     * with a leading space.
     */
    private String getRetryStr(boolean alias, int action, int errorCode) {
        String actionStr = getActionStr(action);
        String tags = " tags";
        if (alias) {
            tags = "alias";
        }
        String desc = "server too busy";
        if (errorCode == 6002) {
            desc = "timeout";
        }
        String retryStr = "Failed to %s %s due to %s. Try again after %s";
        retryStr = String.format(Locale.ENGLISH, retryStr, actionStr, tags, desc, "60s");
        return retryStr;
    }

    private void jpushToServer() {
    }
}
