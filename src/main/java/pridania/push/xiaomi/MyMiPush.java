/*
 * Registers the app with Xiaomi push only in the main process, sets the user alias on every
 * construction, and later unregisters or resumes the service through the stored context.
 */
package pridania.push.xiaomi;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

/**
 * desc 小米推送
 */

public class MyMiPush {
    private Context context;

    // app_id和app_key参数需要替换成为开发者已经申请的参数。
    private String APP_ID = "YOUR_MIPUSH_APP_ID";

    private String APP_KEY = "YOUR_MIPUSH_APP_KEY";

    public MyMiPush(Application activity, String alias) {
        init(activity, alias);
        // Assigned after init, so init works from its parameter while unregisterPush and
        // resumePush rely on this field.
        this.context = activity;
    }

    public void init(Application activity, String alias) {
        if (shouldInit(activity)) {
            //注册push服务
            MiPushClient.registerPush(activity, APP_ID, APP_KEY);
        }


        // Runs whether or not registration happened, so the alias is also set from non-main
        // processes.
        MiPushClient.setAlias(activity, alias, null);

    }


    /**
     * True only when the running process with this pid is named exactly as the package, meaning
     * the main process; a process named with a ":push" suffix gives false. A missing service or
     * process list also gives false, which skips registration.
     */
    private boolean shouldInit(Context context) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        if (processInfos == null) {
            return false;
        }
        String pkg = context.getPackageName();
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo appProcess : processInfos) {
            if (appProcess.pid == pid && pkg.equals(appProcess.processName)) {
                return true;
            }
        }
        return false;
    }


    /**
     * 注销服务
     */
    public void unregisterPush() {
        MiPushClient.unregisterPush(context);
    }

    /**
     * 恢复服务
     */
    public void resumePush() {
        MiPushClient.resumePush(context, null);
    }
}
