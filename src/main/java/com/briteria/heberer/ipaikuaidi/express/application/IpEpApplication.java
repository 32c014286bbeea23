/*
 * Serves as the app-wide Application object, reached through the static getInstance, and holds the
 * state that many screens share. onCreate records the instance, hooks the location helper's
 * district listener, registers this class for activity lifecycle callbacks, and sets up logging,
 * statistics, share platforms and push. It then reads package info, starts the socket service and
 * registers a broadcast receiver. Static fields cache the user ID and token in front of
 * AppSetting. Database helpers store courier info, courier status and per-order push arrival
 * times, keyed by the stored user ID. getDb reads info.versionCode, so getPackageInfo must have
 * run before any database call, which onCreate ensures.
 */
package com.briteria.heberer.ipaikuaidi.express.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.pridania.express.model.CourierInfo;
import com.pridania.express.model.CourierStatus;
import com.pridania.express.model.OrderPullTime;
import com.pridania.express.model.location.LocationAMap;
import com.pridania.express.reciver.SocketReciver;
import com.socks.library.KLog;
import com.umeng.socialize.PlatformConfig;
import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.briteria.heberer.ipaikuaidi.express.bean.ImageEntity;
import com.briteria.heberer.ipaikuaidi.express.bean.UserBean;
import com.briteria.heberer.ipaikuaidi.express.config.Constant;
import com.briteria.heberer.ipaikuaidi.express.polling.order.PollingUtils;
import com.briteria.heberer.ipaikuaidi.express.polling.order.socket.SocketService;
import com.briteria.heberer.ipaikuaidi.express.utils.Log;
import com.briteria.heberer.ipaikuaidi.express.utils.SDCardUtlis;
import com.briteria.heberer.ipaikuaidi.library.base.LbBaseApplication;
import com.briteria.heberer.ipaikuaidi.library.setting.AppSetting;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Iterator;
import java.util.List;

import pridania.push.PridaniaPushClient;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class IpEpApplication extends LbBaseApplication implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "入口";
    private static IpEpApplication ipEpApplication;
    private static String userID;
    private static String userToekn;
    private static int SDK_INT = Build.VERSION.SDK_INT;
    /**
     * Set to true in the static block when SDK_INT is above 20, meaning API 21 and up;
     * setSocketService uses it to choose between the polling helper and a direct startService.
     */
    private static boolean isLollipop = false;
    private CourierInfo courierInfo;
    private UserBean currentUser;
    /**
     * Starts as true, so the first onActivityResumed counts as returning to the foreground and
     * switches location out of background mode.
     */
    private boolean isBackground = true;
    /**
     * Filled by getPackageInfo; getDb reads its versionCode as the database version.
     */
    PackageInfo info = null;
    private DbManager db;
    DbManager.DaoConfig daoConfig;
    CourierStatus status;
    private static Socket mSocket;
    static {
        if (SDK_INT > 20){
            isLollipop = true;
        }
        // Runs once when the class loads and builds the shared socket client for the server
        // address on port 3000; a URISyntaxException is rethrown unchecked, so a malformed address
        // makes class loading fail.
        try {
            if (mSocket == null) {
                mSocket = IO.socket(Constant.SERVERS_IP + ":3000");
                Log.w(TAG, "" + Constant.SERVERS_IP);
            }
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }
    public Socket getmSocket() {
        return mSocket;
    }

    public static String getUserID() {
        // A null or empty cache reloads from AppSetting with a default of "", so while no ID is
        // stored every call reads the setting again.
        if (TextUtils.isEmpty(userID)){
            userID = AppSetting.getInstance().getString(Constant.USER_ID,"");
        }
        return userID;
    }

    public static void userIDUpdate(String userId) {
        // Updates the cache and the persisted setting together so that later lazy reads agree.
        userID = userId;
        AppSetting.getInstance().putString(Constant.USER_ID, userId);
    }

    public static String getUserToekn() {
        if (TextUtils.isEmpty(userToekn)){
            userToekn = AppSetting.getInstance().getString(Constant.USER_TOEKN,"");
        }
        return userToekn;
    }

    public static void userToeknUpdate(String toekn) {
        userToekn = toekn;
        AppSetting.getInstance().putString(Constant.USER_TOEKN, toekn);
    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed in attachBaseContext so classes in secondary dex files can load
        // before onCreate runs.
        MultiDex.install(IpEpApplication.this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that code run later in startup can already reach getInstance().
        ipEpApplication = this;
        if (locationAMap == null){
            locationAMap = LocationAMap.getInstance(getApplicationContext());
        }
        locationAMap.setDistrictLocationListener(new LocationAMap.DistrictLocationListener() {
            @Override
            public void districtChange(String key) {
                // Replaces the cached district key only when the listener reports a different one.
                if (!key.equals(locationKey)){
                    locationKey = key;
                }
            }
        });
        // Registering here lets finalCount and isBackground follow the visible activities.
        registerActivityLifecycleCallbacks(this);
        KLog.init(Log.IS_DEBUG);
        x.Ext.setDebug(Log.IS_DEBUG);
        //小米统计，捕获异常日志
        MiStatInterface.initialize(this, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY", getChannelCode(this));
        // The exception catcher is on only when Log.IS_DEBUG is false.
        MiStatInterface.enableExceptionCatcher(!Log.IS_DEBUG);
        MiStatInterface.setUploadPolicy(0,0L);
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID",	"YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY",	"YOUR_WEIBO_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID",	"YOUR_QQ_APP_KEY");

        // initPushSDK reads getUserID, and getPackageInfo fills info before setSocketService and
        // any database use.
        initPushSDK();
        getPackageInfo();
        setSocketService(true);
        registerBroadCast();
    }

    @Override
    public void onTerminate() {
        Log.e(TAG,"onTerminate\t程序终止");
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        Log.e(TAG,"onLowMemory\t低内存,已经没有后台进程,最后一个后台进程被杀时调用");
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        /**
         *
         1. onTrimMemory()返回一个等级值，每个等级都会有不同的内存情况，如果当前app的UI已不可见，你应该去释放一些只有UI在使用的资源；
         2. TRIM_MEMORY_BACKGROUND,  TRIM_MEMORY_MODERATE , TRIM_MEMORY_COMPLETE - android会将这三个等级归为LRU cache 中的对象；
         3. TRIM_MEMORY_RUNNING_MODERATE , TRIM_MEMORY_RUNNING_LOW , TRIM_MEMORY_RUNNING_CRITICAL - 你的app正运行中，并且不会被列为可杀掉的，但是设备此时正运行于低内存状态下，系统同时会开始根据LRU cache规则来杀掉进程；
         4. TRIM_MEMORY_UI_HIDDEN - 用户离开了，UI不可见时；
         */
        Log.e(TAG,"onTrimMemory\t程序在内存清理=" + level);
        super.onTrimMemory(level);
        // Only TRIM_MEMORY_UI_HIDDEN does anything; it calls backgroundLocation, which switches
        // modes only when no started activity remains.
        switch(level){
            case TRIM_MEMORY_RUNNING_MODERATE:
                break;
            case TRIM_MEMORY_RUNNING_LOW:
                break;
            case TRIM_MEMORY_RUNNING_CRITICAL:
                break;
            case TRIM_MEMORY_UI_HIDDEN:
                backgroundLocation();
                break;
        }
    }
    public void initPushSDK(){
        //集成极光推送SDK
        JPushInterface.setDebugMode(Log.IS_DEBUG);
        JPushInterface.init(this);
        // The push client is created only when a user ID is stored, so with no user pushClient
        // stays null and invalid retries later. In debug builds ID "42" becomes alias "debug_42".
        String alias = getUserID();
        if (!TextUtils.isEmpty(alias)) {
            if (Log.IS_DEBUG){
                alias = "debug_"+alias;
            }
            pushClient = new PridaniaPushClient(this,// 您的 app 的context
                    alias, // 此 App 的用户 ID，最好是唯一的
                    Log.IS_DEBUG);// 是否为开发模式
        }
    }
    public static String getChannelCode(Context context){
        // Returns the UMENG_CHANNEL meta-data value, or "xiaomi" when it is missing.
        String umeng = getMetaData(context, "UMENG_CHANNEL");
        Log.e(TAG, "当前渠道=" + umeng + "\t设备标识=" + MiStatInterface.getDeviceID(context));
        return umeng == null ? "xiaomi" : umeng;
    }
    /**
     * 获取AndroidManifest.xml配置文件下的自定义标签metadata
     * @param context
     * @param key
     * @return
     */
    private static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // ApplicationInfo.metaData is null when the manifest declares no meta-data; that
            // exception and any other are swallowed, so the method returns null.
            Object value = ai.metaData.get(key);
            if (value != null) {
                return value.toString();
            }
        } catch (Exception e) {
            // Nothing to do here
        }
        return null;
    }
    private static PridaniaPushClient pushClient;
    private void registerBroadCast(){
        // TIME_TICK is broadcast once a minute and reaches only receivers registered in code, as
        // this one is.
        final IntentFilter filter = new IntentFilter("android.intent.action.TIME_TICK");
        filter.addAction("android.intent.action.SCREEN_OFF");
        filter.addAction("android.intent.action.BATTERY_OKAY");
        SocketReciver receiver = new SocketReciver();
        registerReceiver(receiver, filter);
    }
    public void setSocketService(boolean isStart) {
        if (isStart) {
            // Below API 21 the service is scheduled through PollingUtils with period argument 29
            // and action "socket". On 21 and up it is started at once. An explicit intent resolved
            // from the action is preferred, because implicit service intents are rejected there,
            // and the service class is the fallback.
            if (!isLollipop) {
                PollingUtils.startPollingService(IpEpApplication.this, 29, SocketService.class, "socket");
            } else {
                Intent mIntent = new Intent();
                mIntent.setAction("socket");
                // setPackage limits action resolution to this app's own components.
                mIntent.setPackage(getPackageName());
                Intent eintent = PollingUtils.getExplicitIntent(IpEpApplication.this, mIntent);
                if (eintent != null){
                    startService(eintent);
                } else {
                    startService(new Intent(this,SocketService.class));
                }
            }
        } else {
            if (!isLollipop) {
                PollingUtils.stopPollingService(IpEpApplication.this,SocketService.class, "socket");
            } else {
                // Stopping mirrors starting: either the polling helper cancels the schedule, or
                // the service is stopped through an explicit intent resolved from the "socket"
                // action.
                Intent intent = new Intent();
                intent.setAction("socket");
                Intent eintent = PollingUtils.getExplicitIntent(getApplicationContext(),intent);
                eintent = new Intent(eintent);
                getApplicationContext().stopService(eintent);
            }
        }
    }
    public static IpEpApplication getInstance() {
        return ipEpApplication;
    }
    public UserBean getCurrentUser() {
        // Never returns null, but when no user is set each call returns a new empty UserBean that
        // is not kept, so changes to it are lost.
        return currentUser == null ? new UserBean() : currentUser;
    }
    public PackageInfo getPackageInfo(){
        try {
            PackageManager manager = getPackageManager();
            // On NameNotFoundException the error is logged and the previous info is returned,
            // which is null on the first call.
            info = manager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "获取版本信息失败！",e);
        }
        return info;
    }
    public boolean saveOrUpdate(Object entity) {
        // Returns true only when both the save and the close succeed; a failed close after a
        // successful save still yields false.
        boolean result = false;
        try {
            getDb().saveOrUpdate(entity);
            getDb().close();
            result = true;
        }catch (DbException e){
            Log.w(TAG,"保存更新失败！",e);
        } catch (IOException e) {
            Log.w(TAG,"关闭数据失败！",e);
        }
        return result;
    }

    public Object findById(Class<?> entityType, int id){
        // Returns null both when no row has that key and when the query throws DbException.
        Object result = null;
        try {
            result =  getDb().findById(entityType,id);
        }catch (DbException e){
            Log.w(TAG,"通过主键"+id+"查询数据失败！",e);
        }
        return result;
    }

    public List<?> findAll (Class<?> entityType){
        List result = null;
        try {
            result = getDb().findAll(entityType);
        }catch (DbException e) {
            Log.w(TAG,"查询数据失败！",e);
        }finally {
            try {
                getDb().close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public boolean setCourierInfo(CourierInfo courierInfo){
        // The key comes from the stored USER_ID with default "0", so a logged-out save lands on id
        // 0. parseInt throws NumberFormatException for a non-numeric ID. The field is cached only
        // after a successful save.
        int id = Integer.parseInt(AppSetting.getInstance().getString(Constant.USER_ID,"0"));
        courierInfo.setId(id);
        boolean result = false;
        if (saveOrUpdate(courierInfo)){
            this.courierInfo = courierInfo;
            result = true;
        }
        return result;
    }

    public CourierInfo getCourierInfo(){
        // Caches the first non-null lookup; a null result is looked up again on the next call.
        if (courierInfo == null){
            int id = Integer.parseInt(AppSetting.getInstance().getString(Constant.USER_ID,"0"));
            courierInfo = (CourierInfo) findById(CourierInfo.class,id);
        }
        return courierInfo;
    }

    public boolean setCourierStatus(CourierStatus status){
        int id = Integer.parseInt(AppSetting.getInstance().getString(Constant.USER_ID,"0"));
        status.setId(id);
        boolean result = false;
        if (saveOrUpdate(status)){
            this.status = status;
            result = true;
        }
        return result;
    }

    public CourierStatus getCourierStatus(){
        // Unlike getCourierInfo, this reads the database on every call. When no row exists it
        // returns a new status with the id set, without saving it.
        int id = Integer.parseInt(AppSetting.getInstance().getString(Constant.USER_ID,"0"));
        status = (CourierStatus) findById(CourierStatus.class,id);
        if (status == null){
            status = new CourierStatus();
            status.setId(id);
        }
        return status;
    }

    public synchronized DbManager getDb(){
        // A new DaoConfig is built on every call with a fixed file name in the disk files
        // directory and the app's versionCode as its version. A version change triggers the
        // upgrade listener, which only logs the old and new numbers.
        daoConfig = new DbManager.DaoConfig()
                .setDbName("pridania.db")
                .setDbDir(new File(SDCardUtlis.getDiskFilesDir(IpEpApplication.this)))
                .setDbVersion(info.versionCode)
                .setAllowTransaction(true)
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                        Log.w(TAG,"数据库版本="+oldVersion+"\t新版本="+newVersion);
                    }
                });
        db = x.getDb(daoConfig);
        return db;
    }

    public ImageEntity getUserImg(int category){
        ImageEntity img = null;
        try{
            // Returns the first image with the requested category. When none matches, or iterating
            // throws, a new entry with that category is appended to the current user's image list.
            // With no current user set, the append goes to a throwaway bean.
            for (ImageEntity i : getCurrentUser().getImage()){
                if (i.getCategory() == category){
                    img = i;
                    break;
                }
            }
        }catch (Exception e){
            img = new ImageEntity();
            img.setCategory(category);
            getCurrentUser().getImage().add(img);
        }
        if (img == null){
            img = new ImageEntity();
            img.setCategory(category);
            getCurrentUser().getImage().add(img);
        }
        return img;
    }

    public void setCurrentUser(UserBean currentUser) {
        this.currentUser = currentUser;
    }

    /**
     * Records the first arrival time of an order through each channel and is synchronized so
     * concurrent arrivals do not interleave the find and the save. For example, order 7 via
     * channel 2 with no row creates a row holding only the channel-2 time. A second channel-2
     * arrival changes nothing. A later channel-1 arrival fills the channel-1 time.
     */
    public synchronized void updateOrderPullTiem(int orderId,int channel){
        try {
            final DbManager manager = getDb();
            OrderPullTime pullTiem = manager.findById(OrderPullTime.class,orderId);
            // A stored time below 1 means that channel is unset. A channel outside 1 to 4 yields
            // -1, so the row is saved without any time changing.
            if (pullTiem != null && getTiemChannel(pullTiem,channel) < 1){
                setTiemChannel(pullTiem,channel);
                manager.saveOrUpdate(pullTiem);
            } else if (pullTiem == null){
                pullTiem = new OrderPullTime();
                pullTiem.setOrder_id(orderId);
                setTiemChannel(pullTiem,channel);
                manager.saveOrUpdate(pullTiem);
            }
            // Closed only on the success path; a thrown exception skips the close.
            manager.close();
        }catch (DbException e){
            Log.w(TAG,orderId+"-->通过主键查询保存更新推送时间失败！",e);
        } catch (IOException e) {
            Log.w(TAG,orderId+"-->关闭数据失败！",e);
        }
    }
    private long getTiemChannel(OrderPullTime pullTiem,int channel){
        // Channels map 1 to socket, 2 to jigaung, 3 to umeng and 4 to xiaomi; any other value
        // returns -1.
        long f = -1;
        switch (channel){
            case 1:
                f = pullTiem.getTime_socket();
                break;
            case 2:
                f = pullTiem.getTime_jigaung();
                break;
            case 3:
                f = pullTiem.getTime_umeng();
                break;
            case 4:
                f = pullTiem.getTime_xiaomi();
                break;
        }
        return f;
    }

    private void setTiemChannel(OrderPullTime pullTiem,int channel){
        // Uses the same channel mapping as getTiemChannel and stamps the current time in
        // milliseconds; other values change nothing.
        switch (channel){
            case 1:
                pullTiem.setTime_socket(System.currentTimeMillis());
                break;
            case 2:
                pullTiem.setTime_jigaung(System.currentTimeMillis());
                break;
            case 3:
                pullTiem.setTime_umeng(System.currentTimeMillis());
                break;
            case 4:
                pullTiem.setTime_xiaomi(System.currentTimeMillis());
                break;
        }
    }

    /**
     *悬浮窗用的参数设置
     */
    private WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
    public WindowManager.LayoutParams getWindowParams() {
        // Returns one shared instance, so every caller changes the same parameters.
        return windowParams;
    }

    /**
     * 高德地址位置参数
     */
    private static LocationAMap locationAMap;
    public LocationAMap getLocation(){
        return locationAMap;
    }
    public static double getLng(){
        // Returns 0 while the location helper does not exist.
        double f = 0;
        if (locationAMap != null){
            f = locationAMap.getLocationExpress().getLng();
        }
        return f;
    }
    public static double getLat(){
        double f = 0;
        if (locationAMap != null){
            f = locationAMap.getLocationExpress().getLat();
        }
        return f;
    }
    private static String locationKey = "";
    public static String getLocationKey(){
        // Falls back to LocationAMap.getKey() until the district listener has supplied a key.
        if (TextUtils.isEmpty(locationKey)){
            locationKey = LocationAMap.getKey();
        }
        return locationKey;
    }
    public static void stopLocation(){
        if (locationAMap != null){
            locationAMap.stopLocation();
        }
    }

    /**
     * 修改状态：true：下班  否：上班
     * @param b
     */
    public static synchronized void invalid(boolean b){
        // The flag is persisted before the push client is touched, so isInvalid reflects the call
        // even when no push client can be created.
        AppSetting.getInstance().putBoolean(Constant.IS_INVALID, b);
        if (pushClient == null){
            // Creates the push client lazily; it stays null while no user ID is stored, and the
            // null checks below cover that case.
            getInstance().initPushSDK();
        }
        if (b){
            stopLocation();
            if (pushClient != null){
                pushClient.stopPush();
            }
        } else {
            // Push is resumed only inside the location helper check, so it is not resumed when the
            // helper is absent.
            if (locationAMap != null){
                locationAMap.startLocation();
                if (pushClient != null){
                    pushClient.resumePush();
                }
            }
        }
    }
    public static boolean isInvalid(){
        // Defaults to true, so before any call to invalid the courier counts as off duty.
        return AppSetting.getInstance().getBoolean(Constant.IS_INVALID, true);
    }

    /**
     * Counts activities that have started but not stopped; it rises in onActivityStarted and falls
     * in onActivityStopped.
     */
    private int finalCount;
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        finalCount++;
        Log.i(TAG, "activity=" + activity.getClass().getSimpleName() + "\tStarte\tfinalCount=" + finalCount);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.d(TAG, "activity=" + activity.getClass().getSimpleName() + "\tResumed\tfinalCount=" + finalCount);
        // Only the first resume after going to the background switches location back to foreground
        // mode.
        if (isBackground) {
            isBackground = false;
            if (locationAMap != null) {
                locationAMap.backgroundLocation(false);
            }
            Log.i(TAG, "activity=" + activity.getClass().getSimpleName() + "\tAPP回到了前台");
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        finalCount--;
        Log.i(TAG, "activity=" + activity.getClass().getSimpleName() + "\tStopped\tfinalCount=" + finalCount);
        // Called on every stop, but the switch happens only when the count reaches zero.
        backgroundLocation();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
    /**
     * With activities A and B, starting both gives a count of 2; stopping A gives 1 and nothing
     * happens; stopping B gives 0 and switches to background. The isBackground check makes
     * repeated stops or trim callbacks switch only once.
     */
    private void backgroundLocation(){
        if (locationAMap != null) {
            if (finalCount == 0 && !isBackground) {
                isBackground = true;
                Log.e(TAG, "遁入后台");
                locationAMap.backgroundLocation(true);
            }
        }
    }
}
