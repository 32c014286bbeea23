/*
 * Application entry point that sets up analytics, the push channel, area-aware location, the
 * socket service and a broadcast receiver when the app starts. It keeps user id, token, location
 * and push state in static fields, so any class can read them through static accessors without
 * holding a context. User id and token are read lazily from CacheUtils and written back on update.
 * Activity lifecycle callbacks count started activities to tell when the whole app moves between
 * foreground and background, and switch location mode to match.
 */
package net.brarinia.courier.base;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;
import cn.jpush.android.api.JPushInterface;

import com.xiaomi.mistatistic.sdk.MiStatInterface;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.net.URISyntaxException;

import kelvin.framework.MyApplication;

import pridania.push.PridaniaPushClient;

import net.brarinia.courier.base.net.DataCenter;
import net.brarinia.courier.common.Constant;
import net.brarinia.courier.location.LocationAMap;
import net.brarinia.courier.reciver.SyncBroadcastReceiver;
import net.brarinia.courier.service.SocketService;
import net.brarinia.courier.ui.activity.MainActivity;
import net.brarinia.courier.utils.CacheUtils;
import net.brarinia.courier.utils.Log;
import net.brarinia.courier.utils.NotifyUtil;

public class IApplication extends MyApplication{

    /** 全局socket对象 */
    private static Socket socket;
    /**
     * An empty value means not loaded yet; getUserID reloads it from CacheUtils.
     */
    private static String userID;//用户id
    private static String userToekn;//用户令牌
    public static int screen_width;
    public static int screen_height;
    /**
     * Assigned in init, so getInstance returns null until the application has initialised.
     */
    private static IApplication instance;
    private static PridaniaPushClient pushClient;
    private static LocationAMap locationAMap;//高德定位管理类
    /**
     * Updated by the district listener; getLocationKey falls back to LocationAMap.getKey() while
     * it is empty.
     */
    private static String locationKey;//得到当前区域的key值
    /**
     * Starts true, so the very first resume after launch also counts as coming to the foreground.
     */
    private boolean isBackground = true;
    /**
     * Last started or resumed activity; it is never cleared on stop or destroy, so it can refer to
     * a stopped activity.
     */
    private Activity activity;
    /**
     * Started minus stopped activities: A started (1), B started (2), A stopped (1), B stopped (0)
     * means the app is in the background.
     */
    private int finalCount;

    static {
        // Runs once at class load; if SOCKET_PATH fails to parse, the error is logged and socket
        // stays null, so getmSocket returns null.
        try {
            socket = IO.socket(Constant.SOCKET_PATH);
        } catch (URISyntaxException e) {
            Log.e(TAG, "初始化socket错误！", e);
        }
    }

    @Override
    public void initSDK() {
        MiStatInterface.initialize(this, "YOUR_XIAOMI_APP_ID", "YOUR_XIAOMI_APP_KEY", getChannelCode(this));
        // Crash capture is on only when Log.IS_DEBUG is false.
        MiStatInterface.enableExceptionCatcher(!Log.IS_DEBUG);//是否启用崩溃日志
        MiStatInterface.setUploadPolicy(0, 0);//上传策略

        JAnalyticsInterface.init(this);
        JAnalyticsInterface.setDebugMode(Log.IS_DEBUG);

        // JPush gets the same channel code as the statistics SDK.
        JPushInterface.setChannel(this, getChannelCode(this));
    }

    @Override
    public void init() {
        TAG = "入口";
        instance = this;
        // Reuses the location manager if one is already held instead of fetching the singleton
        // again.
        if (locationAMap == null) locationAMap = LocationAMap.getInstance();
        //监听区域定位
        locationAMap.setDistrictLocationListener(new LocationAMap.DistrictLocationListener() {
            @Override
            public void districtChange(String key) {
                // Only a changed district key is stored; an equal key leaves locationKey
                // untouched.
                if (!key.equals(locationKey)) {
                    IApplication.locationKey = key;
                }
            }
        });
        // setSocketService(true) and setAlias both read DataCenter.getUser(false); with no user,
        // neither the service nor the push client is created.
        registerSyncReciver();
        setSocketService(true);
        NotifyUtil.init(getAppContext());
        DataCenter.createUserInfo();
        setAlias();
    }

    public static IApplication getInstance() {
        return instance;
    }

    public Socket getmSocket() {
        return socket;
    }

    /**
     * 用户id
     */
    public static String getUserID() {
        // Each call reads CacheUtils again while the value is empty; the default "" is returned
        // when nothing was ever stored.
        if (TextUtils.isEmpty(userID))
            userID = CacheUtils.getInstance().getString(Constant.USER_ID, "");
        return userID;
    }

    /**
     * 保存用户id
     */
    public static void userIDUpdate(String id) {
        // Updates memory and persistent cache together, so later getUserID calls skip the cache
        // read.
        userID = id;
        CacheUtils.getInstance().putString(Constant.USER_ID, id);
    }

    /**
     * 用户令牌
     */
    public static String getUserToekn() {
        // Same lazy load as getUserID, using the USER_TOEKN cache key.
        if (TextUtils.isEmpty(userToekn))
            userToekn = CacheUtils.getInstance().getString(Constant.USER_TOEKN, "");
        return userToekn;
    }

    /**
     * 保存用户令牌
     */
    public static void userToeknUpdate(String toekn) {
        userToekn = toekn;
        CacheUtils.getInstance().putString(Constant.USER_TOEKN, toekn);
    }

    /**
     * 设置当前软件是否失效
     */
    public synchronized static void invalid(boolean is) {
        // The flag is persisted before push and location react. Push is resumed only when
        // locationAMap is also non-null.
        CacheUtils.getInstance().putBoolean(Constant.IS_INVALID, is);
        if (is) {
            //无效
            if (pushClient != null) pushClient.stopPush();
        } else {
            //有效
            if (locationAMap != null) {
                locationAMap.startLocation();
                if (pushClient != null) pushClient.resumePush();
            }
        }
    }

    public static boolean isInvalid() {
        // Defaults to true, so the app counts as invalid until invalid(false) has been called
        // once.
        return CacheUtils.getInstance().getBoolean(Constant.IS_INVALID, true);
    }

    /*------------------------高德定位辅助方法-------------------*/

    public static LocationAMap getLocation() {
        return locationAMap;
    }

    public static double getLng() {
        // Returns 0 when the location manager was never created; getLat does the same.
        return (locationAMap != null) ? locationAMap.getLocationExpress().getLng() : 0;
    }

    public static double getLat() {
        return (locationAMap != null) ? locationAMap.getLocationExpress().getLat() : 0;
    }

    public static String getLocationKey() {
        if (TextUtils.isEmpty(locationKey)) {
            locationKey = LocationAMap.getKey();
        }
        return locationKey;
    }

    public static void stopLocation() {
        if (locationAMap != null) locationAMap.stopLocation();
    }

    /**
     * 注册同步广播接收器
     */
    private void registerSyncReciver() {
        IntentFilter timefilter;
        // Listens for the per-minute time tick, screen on/off and battery changes.
        timefilter = new IntentFilter(Intent.ACTION_TIME_TICK);
        timefilter.addAction(Intent.ACTION_SCREEN_ON);
        timefilter.addAction(Intent.ACTION_SCREEN_OFF);
        timefilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // Registered at runtime because Android delivers ACTION_TIME_TICK and screen on/off only
        // to receivers registered this way.
        registerReceiver(new SyncBroadcastReceiver(), timefilter);
    }

    /**
     * 开启或者关闭 服务
     *
     */
    public void setSocketService(boolean type) {
        Intent intent = new Intent(this, SocketService.class);
        if (!type) {
            //关闭
            stopService(intent);
        } else {
            //开启
            if (DataCenter.getUser(false) != null) {
                // The foreground service starts only when a user exists and getAuth_status()
                // returns 1; otherwise nothing happens.
                if (DataCenter.getUser(false).getAuth_status() == 1) {
                    // ContextCompat uses startForegroundService on Android 8.0 and later and
                    // startService before that.
                    ContextCompat.startForegroundService(getAppContext(), intent);
                }
            }
        }
    }

    public void setAlias() {
        // Builds a new push client from the user's push id on every call; with no user, the
        // earlier client (or null) is kept.
        if (DataCenter.getUser(false) != null) {
            pushClient = new PridaniaPushClient(this, DataCenter.getUser(false).getPush_id(), Log.IS_DEBUG);
        }
    }

    public Activity getTopActivity() {
        return activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Incremented before backgroundLocation can see it in onActivityStopped, so moving from
        // one activity to the next never reaches 0.
        finalCount++;
        this.activity = activity;
        Log.i(TAG, "activity=" + activity.getClass().getSimpleName() + "\tStarte\tfinalCount=" + finalCount);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        this.activity = activity;
        Log.d(TAG, "activity=" + activity.getClass().getSimpleName() + "\tResumed\tfinalCount=" + finalCount);
        // Only the first resume after entering the background switches location back to foreground
        // mode and triggers MainActivity.advert().
        if (isBackground) {
            isBackground = false;
            if (locationAMap != null) locationAMap.backgroundLocation(false);
            Log.i(TAG, "activity=" + activity.getClass().getSimpleName() + "\tAPP回到了前台");
            if (activity instanceof MainActivity) ((MainActivity) activity).advert();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // When this drops to 0, backgroundLocation switches location to background mode once,
        // guarded by isBackground.
        finalCount--;
        Log.i(TAG, "activity=" + activity.getClass().getSimpleName() + "\tStopped\tfinalCount=" + finalCount);
        backgroundLocation();
    }

    private void backgroundLocation() {
        if (locationAMap != null) {
            // Both conditions are needed: no started activity remains and the app has not already
            // been marked as in the background.
            if (finalCount == 0 && !isBackground) {
                isBackground = true;
                Log.e(TAG, "遁入后台");
                locationAMap.backgroundLocation(true);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

}
