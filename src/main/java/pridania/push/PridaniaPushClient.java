/*
 * Starts Xiaomi and JPush delivery for one user at construction, registering the user id as the
 * alias on both, then stops or resumes both channels together. JPush's own stopped state decides
 * whether its stop or resume call is made, while the Xiaomi call runs every time.
 */
package pridania.push;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import pridania.push.jiguang.JPushModel;
import pridania.push.xiaomi.MyMiPush;
import pridania.utils.Log;

/**
 * 推送管理
 */

public class PridaniaPushClient {

    private String TAG = "推送管理";
    private Context context;
    //小米推送
    private MyMiPush miPush;

    public PridaniaPushClient(Application context, String userId, boolean isDebug) {
        this.context = context;
        miPush = new MyMiPush(context, userId);
        JPushModel.getInstance().setAlias(context, userId);
        Log.setIsDebug(isDebug);
    }


    /**
     * 停止推送
     */
    public void stopPush() {
        if (!isPushStopped()) {
            JPushInterface.stopPush(context);
        }
        miPush.unregisterPush();
    }


    /**
     * 恢复推送
     */
    public void resumePush() {
        if (isPushStopped()) {
            JPushInterface.resumePush(context);
        }
        miPush.resumePush();
    }

    public boolean isPushStopped() {
        return JPushInterface.isPushStopped(context);
    }


}
