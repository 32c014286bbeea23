/*
 * Sets up Umeng analytics and push as soon as it is constructed, registers the device, and binds
 * the given alias only after registration succeeds. A failed registration and an alias attempt
 * each send an "UPDATE_STATUS_ACTION" broadcast so that listeners can refresh their status.
 * Incoming messages are handed to PushService. stopPush and resumePush switch delivery off and on
 * through the same agent and only log the outcome.
 */
package pridania.push.umeng;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengCallback;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.pridania.express.model.service.PushService;

public class MyUMeng {

    private String TAG = "友盟推送";
    private Context context;
    private PushAgent mPushAgent;
    private boolean isDebug;


    /**
     * isDebug is stored before init runs because init reads it for SDK logging and for the alias
     * type.
     */
    public MyUMeng(Application context, final String alias, boolean isDebug) {
        this.context = context;
        this.isDebug = isDebug;
        init(alias);
    }

    private void init(final String alias) {
        MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.openActivityDurationTrack(false); // 禁止activity自动统计交互过程中发送pv数据
        UMConfigure.init(context, UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_PUSH_SECRET");
        UMConfigure.setLogEnabled(isDebug);

        mPushAgent = PushAgent.getInstance(context);
        //注册推送服务 每次调用register都会回调该接口
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Log.e(TAG, "注册成功会返回device token=\t" + deviceToken);
                // The alias is bound only once a device token exists, so a failed registration
                // never binds one.
                addAlias(alias);
            }

            @Override
            public void onFailure(String s, String s1) {
                Log.e(TAG, "onFailure\t" + s + "\t" + s1);
                //注册失败后也发广播更新状态码
                context.sendBroadcast(new Intent("UPDATE_STATUS_ACTION"));
            }
        });

        // This is set after register is called.
        mPushAgent.setPushIntentServiceClass(PushService.class);

    }

    private void addAlias(String alias) {
        //添加别名后发广播更新状态码
        context.sendBroadcast(new Intent("UPDATE_STATUS_ACTION"));
        // The alias type depends on the build, so "abc" in a debug build is added as ("abc",
        // "debug").
        mPushAgent.addAlias(alias, isDebug ? "debug" : "release", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
                Log.e(TAG, "addAlias\t" + isSuccess + "\t" + message);
            }
        });
    }


    /**
     * 关闭推送
     */
    public void stopPush() {
        // mPushAgent is assigned during construction, so it is already set when this runs.
        mPushAgent.disable(new IUmengCallback() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "关闭推送onSuccess");
            }

            @Override
            public void onFailure(String s, String s1) {
                Log.e(TAG, "关闭推送onFailure\t" + s + "\t" + s1);
            }
        });
    }

    /**
     * 恢复推送
     */
    public void resumePush() {
        mPushAgent.enable(new IUmengCallback() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "恢复推送onSuccess");
            }

            @Override
            public void onFailure(String s, String s1) {
                Log.e(TAG, "恢复推送推送onFailure\t" + s + "\t" + s1);
            }
        });
    }


}
