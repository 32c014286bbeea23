/*
 * Registers the push alias and tags with JPush and Umeng push, and reports a successful alias
 * setup to the server. Each JPush call takes a number from the shared static sequence counter,
 * which the SDK returns in its result message. setAlias also caches the alias bean under that
 * number. Alias results arrive in onAliasOperatorResult, which on error code 0 calls
 * jpushToServer. jpushToServer saves "1" or "0" under Constant.JPUSH_TRUE, depending on the
 * server's status. getAlias uses the stored application context, which init or
 * onAliasOperatorResult sets.
 */
package com.pridania.express.model;

import android.content.Context;
import android.util.SparseArray;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.briteria.heberer.ipaikuaidi.express.config.Constant;
import com.briteria.heberer.ipaikuaidi.express.utils.Log;
import com.briteria.heberer.ipaikuaidi.library.api.callback.IOAuthCallBack;
import com.briteria.heberer.ipaikuaidi.library.api.response.AppResponse;
import com.briteria.heberer.ipaikuaidi.library.setting.AppSetting;

import java.util.Locale;
import java.util.Set;

/**
 * 推送中心
 */
public class JPushModel {
    private static final String TAG = "JPush 标签别名逻辑";
    private static JPushModel mInstance;
    /**
     * Sequence-keyed cache of alias requests; setAlias adds entries and nothing here removes them.
     */
    private SparseArray<TagAliasBean> tagAliasActionCache = new SparseArray<>();
    /**
     * Holds the application context from init; it stays null until init runs with a non-null
     * context.
     */
    private Context context;

    /**
     * Creates the single instance lazily. The second null check inside the lock stops two threads
     * that both passed the first check from each creating an instance.
     */
    public static JPushModel getInstance() {
        if (mInstance == null) {
            synchronized (JPushModel.class) {
                if (mInstance == null)
                    mInstance = new JPushModel();
            }
        }
        return mInstance;
    }

    /**
     * Shared by all JPush calls. Each call pre-increments it, so the first number used is 2.
     */
    public static int sequence = 1;

    public void init(Context context) {
        if (context != null)
            this.context = context.getApplicationContext();
    }

    /**
     * 别名绑定
     */
    public void setAlias(Context context, String alias) {

        TagAliasBean tagAliasBean = new TagAliasBean();
        // When the log utility is in debug mode the alias is prefixed, for example 123 becomes
        // debug_123, so debug and normal runs register different aliases.
        tagAliasBean.alias = Log.isDebug()?"debug_"+alias:alias;
        // The pre-incremented value is both the cache key and the sequence passed to JPush on the
        // next line, which ties the later result to this bean.
        tagAliasActionCache.put(++sequence, tagAliasBean);
        JPushInterface.setAlias(context, sequence, tagAliasBean.alias);

        //友盟推送 添加别名
        PushAgent mPushAgent = PushAgent.getInstance(context);
        // Umeng registers the same alias under the alias type "debug"; its result is only logged.
        mPushAgent.addAlias(tagAliasBean.alias, "debug", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean b, String s) {

                Log.e(TAG, "addAlias\t"+b+"\t"+s);
            }
        });
    }

    /**
     * 列出别名
     */
    public void getAlias() {
        // The result comes back through the alias-result callback carrying this sequence number.
        JPushInterface.getAlias(context, ++sequence);
    }

    /**
     * 标签
     */
    public static void setTags(Context context, Set<String> tags) {
        // Static, so it uses neither the instance nor its stored context.
        JPushInterface.setTags(context, ++sequence, tags);

    }

    /**
     * 标签增删
     *
     * @param jPushMessage
     */
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    /**
     * 标签查询
     *
     * @param jPushMessage
     */
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    /***
     * 别名 设置|删除|查询 操作结果
     *
     * @param jPushMessage
     */
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        // Stores the application context from the callback's context before any other work.
        init(context);
        int sequence = jPushMessage.getSequence();
        String logs = "";
        // Code 0 is success and triggers the server report. 6002 and 6014 get their own log text,
        // and 6018 gets no log of its own. Any other code logs the raw number. The whole message
        // is logged afterwards in every case.
        switch (jPushMessage.getErrorCode()) {
            case 0:
                jpushToServer();
                break;
            case 6002:
                logs = "超时";
                Log.e(TAG, logs);
                break;
            case 6014:
                logs = "超服务器繁忙时";
                Log.e(TAG, logs);
                break;
            case 6018:
                break;
            default:
                logs = "错误码=" + jPushMessage.getErrorCode();
                Log.e(TAG, logs);
                break;
        }
        Log.e(TAG, jPushMessage.toString());

    }

    private void jpushToServer() {
        PushModel pushModel = new PushModel();
        pushModel.jpushToServer(new IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(AppResponse appResponse) {
                // Status 1 saves "1" and any other status saves "0", so the flag reflects only the
                // latest attempt.
                int status = appResponse.getStatus();
                if (status == 1) {
                    AppSetting.getInstance().putString(Constant.JPUSH_TRUE,"1");
                    Log.i(TAG, "服务器备份成功");
                } else {
                    AppSetting.getInstance().putString(Constant.JPUSH_TRUE,"0");
                    Log.w(TAG, "状态码=" + status + "\t" + appResponse.getMsg());

                }
            }
        });
    }

    /**
     * Builds an English message. For example, errorCode 6002 on an alias action gives "Failed to
     * unkonw operation alias due to timeout. Try again after 60s."; any other code reads "server
     * too busy".
     */
    private String getRetryStr(boolean isAliasAction, int actionType, int errorCode) {
        String str = "Failed to %s %s due to %s. Try again after 60s.";
        str = String.format(Locale.ENGLISH, str, getActionStr(actionType),
                (isAliasAction ? "alias" : " tags"), (errorCode == 6002 ? "timeout" : "server too busy"));
        return str;
    }

    /**
     * Has only a default branch, so every actionType maps to the same text.
     */
    private String getActionStr(int actionType) {
        switch (actionType) {
            default:
                return "unkonw operation";
        }
    }

    //设置别名实体类
    public static class TagAliasBean {
        int action;
        Set<String> tags;
        String alias;
        boolean isAliasAction;

        @Override
        public String toString() {
            return "TagAliasBean{" +
                    "action=" + action +
                    ", tags=" + tags +
                    ", alias='" + alias + '\'' +
                    ", isAliasAction=" + isAliasAction +
                    '}';
        }
    }

}
