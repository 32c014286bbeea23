/*
 * Receives JPush alias operation results and passes them to the JPushModel singleton. This happens
 * only when the application context is an IpEpApplication; in any other application the result is
 * ignored.
 */
package com.pridania.express.reciver;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.briteria.heberer.ipaikuaidi.express.application.IpEpApplication;
import com.pridania.express.model.JPushModel;

/**
 * 极光别名操作结果（JPushMessageReceiver）：交给 JPushModel.onAliasOperatorResult，成功时上报服务器（ApiUrl.JPUSH）。
 * 只在老版（IpEpApplication）中处理。
 */
public class JPushAliasReceiver extends JPushMessageReceiver {

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        if (context.getApplicationContext() instanceof IpEpApplication) {
            JPushModel.getInstance().onAliasOperatorResult(context, jPushMessage);
        }
    }
}
