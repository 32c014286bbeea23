/*
 * Wraps JPush setup for the user. Alias and tags go through JPushModel, and push is stopped,
 * resumed and queried through JPushInterface on the application context. gotResult handles the
 * result of an alias call. A success reports to the server through PushModel and stores the
 * outcome under Constant.JPUSH_TRUE as "1" or "0"; a timeout retries the alias while the network
 * is up.
 */
package com.pridania.express.presenter;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.pridania.express.model.JPushModel;
import com.pridania.express.model.PushModel;
import com.briteria.heberer.ipaikuaidi.express.application.IpEpApplication;
import com.briteria.heberer.ipaikuaidi.express.config.Constant;
import com.briteria.heberer.ipaikuaidi.express.utils.Log;
import com.briteria.heberer.ipaikuaidi.library.Util.NetUtils;
import com.briteria.heberer.ipaikuaidi.library.api.callback.IOAuthCallBack;
import com.briteria.heberer.ipaikuaidi.library.api.response.AppResponse;
import com.briteria.heberer.ipaikuaidi.library.setting.AppSetting;

import java.util.Set;

/**
 * 极光推送
 */
public class JpushPresenterImpl implements TagAliasCallback {


    /**
     * @param context
     * @param alias   别名，一般是用户id
     * @param tags    标签
     */
    public void setAliasAndTags(Context context, String alias, Set<String> tags) {
        setAlias(context, alias);
        setTags(context, tags);
    }

    /**
     * 设置极光别名
     *
     * @param alias
     */
    public void setAlias(Context context, String alias) {
        // Kept for gotResult, which needs it to check the network and retry; setAlias must run
        // before a timeout result arrives.
        this.context = context;
        JPushModel.getInstance().setAlias(context, alias);
    }

    public void setTags(Context context, Set<String> tags) {
        JPushModel.setTags(context, tags);
    }

    private final String TAG = "极光推送持操作";

    public void stopPush() {
        JPushInterface.stopPush(IpEpApplication.getInstance());
    }

    /**
     * 恢复推送
     */
    public void resumePush() {
        JPushInterface.resumePush(IpEpApplication.getInstance());
    }

    public boolean isPushStopped() {
        return JPushInterface.isPushStopped(IpEpApplication.getInstance());
    }

    /**
     * 判断当前极光 SDK 是否与极光服务器连接。
     * 若返回 false，则表示已与极光断开连接；返回 true 则为存在连接。

     * @param context
     * @return
     */
    public boolean getConnectionState(Context context) {
        return JPushInterface.getConnectionState(context);
    }


    private Context context;

    @Override
    public void gotResult(int code, String s, Set<String> set) {
        Log.i(TAG, "别名=" + s);
        switch (code) {
            case 0:
                // 设置成功后，将状态上传至服务器
                jpushToServer();
                break;
            case 6002:
                // 设置超时，网络可用时重新设置别名
                if (NetUtils.isNetworkConnected(context)) {
                    // Retries with the current user id rather than the alias given to setAlias,
                    // and with this object as callback, so each further timeout retries again
                    // while connected.
                    JPushInterface.setAlias(context, IpEpApplication.getUserID(), this);
                }
                Log.e(TAG, "设置超时");
                break;
            case 6001:
                Log.e(TAG, "无效的设置，tag/alias 不应参数都为 null");
                break;
            default:
                Log.e(TAG, "状态码=" + code + "\t设置失败！");
        }
    }

    /**
     * 向用户服务器上传是否推送极光状态
     */
    private void jpushToServer() {

        new PushModel().jpushToServer(new IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(AppResponse appResponse) {
                int state = appResponse.getStatus();
                if (state == 1) {
                    // Status 1 stores "1" and any other status stores "0", so the flag reflects
                    // the latest upload.
                    AppSetting.getInstance().putString(Constant.JPUSH_TRUE, "1");
                    Log.i(TAG, "服务器备份成功");
                } else {
                    AppSetting.getInstance().putString(Constant.JPUSH_TRUE, "0");
                    Log.w(TAG, "状态码=" + state + "\t" + appResponse.getMsg());
                }
            }
        });

    }

}
