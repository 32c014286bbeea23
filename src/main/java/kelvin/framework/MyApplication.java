package kelvin.framework;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.List;

import kelvin.framework.preferences.SharedPreferencesHelper;
import kelvin.framework.utils.ActivityStackManager;
import kelvin.framework.utils.Log;

import org.xutils.x;

/**
 * Base application. In every process it keeps the application context and sets up xUtils, the
 * activity stack manager and the preferences; in the main process it then calls initSDK and init.
 * It listens to its own activity lifecycle; the callbacks do nothing unless overridden.
 */
public abstract class MyApplication extends Application implements Application.ActivityLifecycleCallbacks {
    protected static String TAG = "应用";
    /** Channel used when the manifest has no UMENG_CHANNEL meta-data. */
    private static final String DEFAULT_CHANNEL = "xiaomi";
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        x.Ext.init(this);
        new ActivityStackManager<>(this);
        SharedPreferencesHelper.init(this);
        // Debuggable builds log; a flag already set (e.g. by a test) is kept.
        Log.IS_DEBUG |= (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        x.Ext.setDebug(Log.IS_DEBUG);
        registerActivityLifecycleCallbacks(this);
        if (isMainProcess()) {
            initSDK();
            init();
        } else {
            Log.i(TAG, "非主进程,跳过初始化");
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * 渠道号: the UMENG_CHANNEL meta-data of the application, or "xiaomi".
     */
    public String getChannelCode(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = ai.metaData == null ? null : ai.metaData.get("UMENG_CHANNEL");
            if (value != null && !TextUtils.isEmpty(value.toString())) return value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "读取渠道失败", e);
        }
        return DEFAULT_CHANNEL;
    }

    /**
     * Third-party SDKs (statistics, push channel); runs before init, in the main process only.
     */
    public abstract void initSDK();

    /**
     * The app's own start-up work; runs after initSDK, in the main process only.
     */
    public abstract void init();

    /**
     * True in the process named after the package. When the name cannot be found the process
     * counts as the main one.
     */
    protected boolean isMainProcess() {
        String name = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            name = Application.getProcessName();
        } else {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
            if (processes != null) {
                int pid = android.os.Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        name = info.processName;
                        break;
                    }
                }
            }
        }
        return TextUtils.isEmpty(name) || name.equals(getPackageName());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
