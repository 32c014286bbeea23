/*
 * Wraps the AMap location client as a process-wide singleton that receives continuous fixes,
 * tracks the current district key and uploads the courier's position through CourierLocationModel.
 * The constructor restores a LongLatCache from AppSetting JSON. Each successful fix flows from
 * onLocationChanged into updateLocation, which throttles uploads by elapsed time and by distance
 * from the last uploaded point. A successful upload rewrites the cache, including any intervals
 * the server returns, and saves it back to AppSetting. A fix failing with error 12 may enable a
 * background-location notification, which stopLocation turns off after persisting the cache.
 */
package com.pridania.express.model.location;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.pridania.express.model.CourierLocationModel;
import com.pridania.express.utils.LocationUtils;
import com.pridania.express.utils.TimeUtils;
import com.briteria.heberer.ipaikuaidi.express.R;
import com.briteria.heberer.ipaikuaidi.express.application.IpEpApplication;
import com.briteria.heberer.ipaikuaidi.express.config.Constant;
import com.briteria.heberer.ipaikuaidi.express.utils.Log;
import com.briteria.heberer.ipaikuaidi.library.Util.AppCommon;
import com.briteria.heberer.ipaikuaidi.library.api.GsonUtils;
import com.briteria.heberer.ipaikuaidi.library.api.callback.IOAuthCallBack;
import com.briteria.heberer.ipaikuaidi.library.api.response.AppResponse;
import com.briteria.heberer.ipaikuaidi.library.setting.AppSetting;

/**
 * 地图定位
 */

public class LocationAMap implements AMapLocationListener {
    private static final String NOTIFICATION_CHANNEL_NAME = "BackgroundLocation";
    private static LocationAMap locationAMap;
    private final String TAG = "高德定位";
    public AMapLocationClient locationClient = null;
    /**
     * Option built at field initialization; startLocation reapplies it before each start, and
     * destroyLocation sets it to null.
     */
    private AMapLocationClientOption locationOption = getDefaultOption();
    private DistrictLocationListener districtListener;
    /**
     * Static record of the last uploaded point, upload time, key and intervals; also the fallback
     * position when no current fix exists.
     */
    private static LongLatCache longLatCache;
    /**
     * 针对订单的地址
     */
    private LongLat locationExpress;
    private CourierLocationModel model;
    /**
     * Latest fix of any error code, stored before the error check, so it may hold a failed result.
     */
    private AMapLocation aMapLocation;
    /**
     * Current province,city,district key, shared statically; it starts empty, so the first
     * successful fix in the process counts as a district change.
     */
    public static String key = "";
    /**
     * 上次更新位置返回的时间
     */
    private long updateLocationTime;
    /**
     * 多久更新一次位置
     */
    private int intervalTime;
    /**
     * 超过多大的地理位置后，更新位置
     */
    private int intervalDistance;
    /**
     * 上次定位返回的时间
     */
    private long locatioTime;
    /**
     * 上次请求服务器的时间
     */
    private long requestTime;
    /**
     * 是否启用后台定位的通知栏
     */
    private boolean enableNotification;
    /**
     * Defaults to true, so error 12 can enable the background notification until
     * backgroundLocation(false) is called.
     */
    private boolean isBackground = true;
    private NotificationManager notificationManager = null;
    /**
     * Keeps the notification channel from being created more than once per instance.
     */
    boolean isCreateChannel = false;

    private LocationAMap(Context context) {
        // Restores state from the JSON saved under Constant.LOCATION_EXPRESS; with nothing saved,
        // the cache starts at (0, 0) and the interval getters supply their defaults.
        longLatCache = GsonUtils.getInstance().fromJson(AppSetting.getInstance().getString(Constant.LOCATION_EXPRESS, null), LongLatCache.class);
        if (longLatCache == null) {
            longLatCache = new LongLatCache(0, 0);
        }
        // A copy rather than the cache itself, so per-fix position updates do not overwrite the
        // last uploaded point.
        locationExpress = longLatCache.cloned();
        updateLocationTime = longLatCache.getTime();
        intervalTime = longLatCache.getIntervalTime();
        intervalDistance = longLatCache.getIntervalDistance();
        model = new CourierLocationModel();
        initLocation(context);
    }

    /**
     * Lazily creates the single instance under the class lock; the context only matters on the
     * first call.
     */
    public static LocationAMap getInstance(Context context) {
        synchronized (LocationAMap.class) {
            if (locationAMap == null) {
                locationAMap = new LocationAMap(context);
            }
        }
        return locationAMap;
    }

    public void startLocation() {
        Log.w(TAG, "开始定位");
        // Reapplies the stored option; the client is started only while
        // IpEpApplication.isInvalid() is false, otherwise only the options are set.
        locationClient.setLocationOption(locationOption);
        if (!IpEpApplication.isInvalid()) {
            locationClient.startLocation();
        }
    }

    public void stopLocation() {
        Log.w(TAG, "停止定位");
        locationClient.stopLocation();
        // Saves the cache so the next instance restores the last uploaded point and intervals.
        AppSetting.getInstance().putString(Constant.LOCATION_EXPRESS, GsonUtils.getInstance().toJson(longLatCache));
        disableNotification();
    }

    /**
     * Releases the client and clears it and the option; the singleton reference itself is not
     * cleared.
     */
    public void destroyLocation() {
        if (null != locationClient) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    /**
     * 初始化定位
     *
     * @param context
     */
    private void initLocation(Context context) {
        // Checks again under the class lock before creating the client.
        if (null == this.locationClient) {
            synchronized (LocationAMap.class) {
                if (null == locationClient) {
                    locationClient = new AMapLocationClient(context);
                }
            }
        }
        locationClient.setLocationOption(getDefaultOption());
        // This instance receives every fix through onLocationChanged.
        locationClient.setLocationListener(this);
        Log.e(TAG, "初始化定位");
    }

    /**
     * 默认的定位参数
     *
     * @return
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        // 设置定位模式为高精度模式
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置gps优先
        mOption.setGpsFirst(true);
        // 设置网络请求超时时间为30秒
        mOption.setHttpTimeOut(30 * 1000);
        // 设置定位间隔为20秒
        mOption.setInterval(20 * 1000);
        // 设置返回逆地理地址信息
        mOption.setNeedAddress(true);
        // 设置为持续定位
        mOption.setOnceLocation(false);
        // 设置不等待wifi刷新
        mOption.setOnceLocationLatest(false);
        // 设置网络请求协议
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        // 设置使用传感器
        mOption.setSensorEnable(true);
        // 设置开启wifi扫描
        mOption.setWifiScan(true);
        // 设置使用缓存定位
        mOption.setLocationCacheEnable(true);
        return mOption;
    }

    // [============================= 定位数据特殊处理 =============================]
    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location != null) {
            aMapLocation = location;
            int errcode = location.getErrorCode();
            switch (errcode) {
                case AMapLocation.LOCATION_SUCCESS:
                    // Assigns the new fix time while comparing it with the previous one; a
                    // repeated timestamp marks a duplicate fix, which is dropped before any
                    // upload.
                    if (locatioTime == (locatioTime = location.getTime())) {
                        return;
                    }
                    // Passes the last uploaded coordinates, not the new fix, so updateLocation
                    // measures how far the courier moved since the last successful upload.
                    updateLocation(longLatCache.getLng(), longLatCache.getLat());
                    locationExpress.setLat(location.getLatitude());
                    locationExpress.setLng(location.getLongitude());
                    /**
                     * 城市更换
                     */
                    if (!key.equals(key = getAddressKey(location))) {
                        // Reached when the freshly computed key differs from the previous one; the
                        // old key is compared before the assignment stores the new one.
                        if (districtListener != null) districtListener.districtChange(key);
                        // Persists the cache on a district change, although its key field changes
                        // only after a successful upload.
                        AppSetting.getInstance().putString(Constant.LOCATION_EXPRESS, GsonUtils.getInstance().toJson(longLatCache));
                    }
                    break;
                default:
                    Log.e(TAG, "errorCode=" + errcode + "\n" + location.getLocationDetail());
                    // Non-success codes go to handleLocationError, which only reacts to code 12.
                    handleLocationError(errcode);
                    break;
            }
            if (Log.IS_DEBUG) {
                Log.d(TAG, "定位结果=\n" + location.toString());
            }
        } else {
            Log.e(TAG, "定位失败，loc is null");
        }
    }

    public void setDistrictLocationListener(LocationAMap.DistrictLocationListener listener) {
        this.districtListener = listener;
    }

    /**
     * Notified with the new province,city,district key whenever a successful fix lands in a
     * different district.
     */
    public interface DistrictLocationListener {
        void districtChange(String address);
    }

    /**
     * 获取针对订单的快递员地址
     *
     * @return
     */
    public LongLat getLocationExpress() {
        // Returns the live object updated on every successful fix, not a copy.
        return locationExpress;
    }

    /**
     * 获取高德定位数据
     *
     * @return
     */
    public AMapLocation getLocationAMap() {
        return aMapLocation;
    }

    /**
     * 订单距离骑手的距离
     *
     * @param lng
     * @param lat
     * @return
     */
    public float calculateOrderDistance(Context context, double lng, double lat) {
        // Uses the current fix when one exists, else the cached last uploaded point.
        DPoint userLocation = aMapLocation == null ? new DPoint(longLatCache.getLat(), longLatCache.getLng()) : new DPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
        DPoint sorceLatLong = new DPoint(lat, lng);
        // Order coordinates are treated as Baidu coordinates and converted before measuring the
        // straight-line distance to the courier.
        DPoint convert = coordinateConverter(context, sorceLatLong);
        return CoordinateConverter.calculateLineDistance(convert, userLocation);
    }

    /**
     * 转换坐标点
     */
    public DPoint coordinateConverter(Context context, DPoint sorceLatLong) {
        CoordinateConverter converter = new CoordinateConverter(context);
        // 待转换坐标类型
        converter.from(CoordinateConverter.CoordType.BAIDU);
        // sourceLatLng待转换坐标点
        DPoint convert = null;
        try {
            converter.coord(sorceLatLong);
            // On a conversion exception the error is logged and null is returned to the caller.
            convert = converter.convert();
        } catch (Exception e) {
            Log.e(TAG, "转换坐标点错误！", e);
        }
        return convert;
    }

    /**
     * 订单距离骑手的距离
     *
     * @param lng
     * @param lat
     * @return
     */
    public float calculateOrderDistance(double lng, double lat) {
        DPoint userLocation;
        // Also falls back to the cached point when the current fix has longitude 0; unlike the
        // Context overload, no coordinate conversion is applied.
        if (aMapLocation == null || aMapLocation.getLongitude() == 0) {
            userLocation = new DPoint(longLatCache.getLat(), longLatCache.getLng());
        } else {
            userLocation = new DPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
        }
        DPoint sorceLatLong = new DPoint(lat, lng);
        return CoordinateConverter.calculateLineDistance(sorceLatLong, userLocation);
    }

    /**
     * 地址的key
     *
     * @param location
     * @return
     */
    public synchronized static String getAddressKey(AMapLocation location) {
        // Yields null for a null or failed location; otherwise joins province, city and district
        // with commas, e.g. province P, city C and district D give "P,C,D".
        String key = null;
        if (location != null && location.getErrorCode() == 0) {
            StringBuffer addressSB = new StringBuffer();
            addressSB.append(location.getProvince());
            addressSB.append(",").append(location.getCity());
            addressSB.append(",").append(location.getDistrict());
            key = addressSB.toString();
        }
        return key;
    }

    /**
     * 获取地址的key
     */
    public static String getKey() {
        // Prefers the live key and falls back to the persisted one when it is null or empty.
        return TextUtils.isEmpty(key) ? longLatCache.getKey() : key;
    }

    // [============================= 向服务器请求更新定位信息 =============================]

    /**
     * 更新骑手地址
     *
     * @param lng 经度
     * @param lat 纬度
     */
    private synchronized void updateLocation(double lng, double lat) {
        // First gate: either this instance has sent no request yet (requestTime 0) or enough time
        // has passed since the last one; intervalTime is in seconds, so 300 becomes 299999 ms,
        // computed in long to avoid int overflow.
        if (requestTime == 0 || TimeUtils.interval(requestTime, TimeUtils.currentTime(), intervalTime * 1000L - 1L))
            if (TimeUtils.interval(updateLocationTime, TimeUtils.currentTime(), (long) intervalTime * 1000)) {
                // Reached once the second gate also passes on time since the last successful
                // upload, e.g. 300 s as 300000 ms.
                float distance = calculateOrderDistance(lng, lat);
                Log.w(TAG, "distance=" + distance + "\tupdateLocationTime=" + updateLocationTime);
                Log.e(TAG, "updateLocation=" + lng + "\t" + lat + "\trequestTime=" + requestTime);
                Log.i(TAG, "userLocation=" + locationExpress.getLng() + "\t" + locationExpress.getLat() + "\tlocatioTime=" + locatioTime);
                /**
                 * 长时间没有上传地址、超过距离间隔，请求服务器
                 */
                if (calculateOrderDistance(lng, lat) > intervalDistance && isRequest()) {
                    // Reached when the courier is farther than intervalDistance from the last
                    // uploaded point, e.g. 350 against 300, and isRequest allowed it; the uploaded
                    // values come from the newest fix.
                    double updateLng = aMapLocation.getLongitude();
                    double updateLat = aMapLocation.getLatitude();
                    // Stamped before the call, so a failed request still restarts the first gate's
                    // wait.
                    requestTime = TimeUtils.currentTime();
                    model.updateLocation(updateLng, updateLat, new IOAuthCallBack() {
                        @Override
                        public void getIOAuthCallBack(AppResponse appResponse) {
                            if (appResponse.isSuccess()) {
                                // Only a successful response moves the upload time and the cached
                                // point, so later distances are measured from this point.
                                updateLocationTime = TimeUtils.currentTime();
                                longLatCache.setLng(updateLng);
                                longLatCache.setLat(updateLat);
                                longLatCache.setKey(key);
                                longLatCache.setTime(updateLocationTime);
                                if (!TextUtils.isEmpty(appResponse.getData())) {
                                    // Server data is parsed as LongLatCache; missing or zero
                                    // intervals come back as the getters' defaults, e.g. 300 and
                                    // 300.
                                    LongLatCache temp = GsonUtils.getInstance().fromJson(appResponse.getData(), LongLatCache.class);
                                    intervalTime = temp.getIntervalTime();
                                    intervalDistance = temp.getIntervalDistance();
                                    longLatCache.setIntervalTime(intervalTime);
                                    longLatCache.setIntervalDistance(intervalDistance);
                                }
                                // Saves the updated cache so a restart resumes from it.
                                AppSetting.getInstance().putString(Constant.LOCATION_EXPRESS, GsonUtils.getInstance().toJson(longLatCache));
                            }
                        }
                    });
                }
            }
    }

    /**
     * Returns true only outside TimeUtils.restTime(22, 8), with a network connection and
     * IpEpApplication.isInvalid() false; inside that window it also stops location as a side
     * effect.
     */
    private boolean isRequest() {
        boolean need = false;
        if (TimeUtils.restTime(22, 8)) {
            stopLocation();
        } else if (AppCommon.getInstance().isNetworkConnected() && !IpEpApplication.isInvalid()) {
            need = true;
        }
        return need;
    }

    private void handleLocationError(int errcode) {
        switch (errcode) {
            case 12:// 12缺少定位权限
                // The background notification is enabled only if requests are allowed,
                // LocationUtils.isLocation reports true and the app is marked as in the
                // background.
                if (isRequest() && LocationUtils.isLocation(IpEpApplication.getInstance()) && isBackground) {
                    enableNotification();
                }
                break;
        }
    }

    // [============================= 后台定位 =============================]

    @SuppressLint("NewApi")
    private Notification buildNotification() {
        Notification.Builder builder = null;
        Notification notification = null;
        Context context = IpEpApplication.getInstance();
        // On Android O and later a notification needs a channel, created once with the package
        // name as its id.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            if (notificationManager == null) {
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            String channelId = context.getPackageName();
            if (!isCreateChannel) {
                NotificationChannel notificationChannel = new NotificationChannel(channelId, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.enableLights(true);//开启通知指示灯
                notificationChannel.setLightColor(Color.BLUE); //指示灯颜色
                notificationChannel.setShowBadge(true); //是否在久按桌面图标时显示此渠道的通知
                notificationManager.createNotificationChannel(notificationChannel);
                isCreateChannel = true;
            }
            builder = new Notification.Builder(context.getApplicationContext(), channelId);
        } else {
            builder = new Notification.Builder(context.getApplicationContext());
        }
        builder.setSmallIcon(R.mipmap.ic_launcher).setContentTitle("正在获取订单").setContentText("正在后台运行").setWhen(System.currentTimeMillis());

        // build() exists from API 16; older versions use the deprecated getNotification().
        if (android.os.Build.VERSION.SDK_INT >= 16) {
            notification = builder.build();
        } else {
            notification = builder.getNotification();
        }
        return notification;
    }

    /**
     * Records whether the app is in the background; moving to the foreground removes an active
     * background notification.
     */
    public void backgroundLocation(boolean yes) {
        isBackground = yes;
        if (enableNotification && !yes) {
            disableNotification();
        }
    }

    /**
     * 后台持续定位
     */
    private void enableNotification() {
        // The flag keeps repeated error-12 fixes from re-enabling background location, which is
        // started with a fixed notification id.
        if (!enableNotification) {
            locationClient.enableBackgroundLocation(2018, buildNotification());
            enableNotification = true;
        }
    }

    /**
     * 停止后台定位
     */
    private void disableNotification() {
        // Acts only when enabled, so stopLocation can call it unconditionally.
        if (enableNotification) {
            locationClient.disableBackgroundLocation(true);
            enableNotification = false;
        }
    }
}
