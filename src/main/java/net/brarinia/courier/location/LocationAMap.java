/*
 * Tracks the device's position with the AMap location client and uploads it to the server only
 * when enough time has passed and the courier has moved far enough. One shared instance holds the
 * client, the latest fix, a persisted LongLatCache of the last uploaded point and the server-tuned
 * upload intervals. Each fix goes to onLocationChanged, which calls updateLocation and notifies a
 * listener when the province, city and district key changes. A one-minute timer switches the
 * client into background mode with a foreground notification. startLocation and stopLocation
 * bracket tracking, destroyLocation releases the client, and a rest-time check in isRequest stops
 * tracking by itself.
 */
package net.brarinia.courier.location;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.google.gson.reflect.TypeToken;

import java.util.Timer;
import java.util.TimerTask;

import kelvin.framework.location.LongLat;
import kelvin.framework.net.GsonUtils;
import kelvin.framework.net.HttpRequestCallBack;
import kelvin.framework.net.HttpResponseBean;
import kelvin.framework.net.Network;
import kelvin.framework.permission.PermissionManager;
import kelvin.framework.utils.TimeUtils;

import net.brarinia.courier.base.IApplication;
import net.brarinia.courier.common.Constant;
import net.brarinia.courier.utils.CacheUtils;
import net.brarinia.courier.utils.Log;
import net.brarinia.courier.utils.NotifyUtil;

public class LocationAMap implements AMapLocationListener {
    /**
     * Last province, city and district key seen from a fix; it starts empty, so the first fix with
     * an address counts as a change.
     */
    public static String key = "";
    final private String TAG = "高德定位";
    /**
     * Point, time, key and intervals of the last successful upload, loaded from and saved to
     * CacheUtils as JSON; static so getKey can read it without an instance.
     */
    private static LongLatCache longLatCache;
    private static LocationAMap locationAMap;
    public AMapLocationClient locationClient = null;
    private Context context;
    private AMapLocationClientOption locationOption = new AMapLocationClientOption();
    private CourierLocationModel model;
    //高德坐标
    private AMapLocation aMapLocation;
    //上次定位时间
    private long locatioTime;
    /**
     * Whether background mode is allowed; the notification task only enables it while this is
     * true.
     */
    private boolean isBackground = true;
    /**
     * Start time of the last upload request, set before the request is sent, so a failed request
     * also delays the next attempt.
     */
    private long requestTime;
    /**
     * True once background location with the notification is active; it keeps enable and disable
     * from running twice.
     */
    private boolean enableNotification;
    /**
     * Upload interval in seconds (scaled by 1000 before comparing) and minimum distance, both
     * taken from the cache and replaced by server values after a successful upload.
     */
    private int intervalTime;
    private int intervalDistance;
    private long updateLocationTime;
    private DistrictLocationListener districtListener;
    /**
     * Copy of the latest fix's coordinates, separate from the cache, so moving it never changes
     * the last uploaded point.
     */
    private LongLat locationExpress;
    private Timer notificationTimer;

    public static LocationAMap getInstance() {
        synchronized (LocationAMap.class) {
            if (locationAMap == null) {
                locationAMap = new LocationAMap();
            }
        }
        return locationAMap;
    }

    /**
     * With no cached JSON, the cache starts at (0, 0), so the first distance check sees a large
     * jump and an upload is attempted, and the interval getters fall back to their defaults.
     */
    private LocationAMap() {
        context = IApplication.getAppContext();
        String location = CacheUtils.getInstance().getString(Constant.LOCATION_EXPRESS, null);
        longLatCache = GsonUtils.getInstance().fromJson(location, LongLatCache.class);
        if (longLatCache == null) {
            longLatCache = new LongLatCache(0, 0);
        }
        locationExpress = longLatCache.cloned();
        updateLocationTime = longLatCache.getTime();
        intervalTime = longLatCache.getIntervalTime();
        intervalDistance = longLatCache.getIntervalDistance();
        model = new CourierLocationModel();
        initLocation(context);
    }


    //-----------------------------------------------------------------------------------------------

    //开始定位
    public void startLocation() {
        Log.w(TAG, "开始定位");
        // The option is set again before the guard, so the client is configured even when tracking
        // does not start.
        locationClient.setLocationOption(locationOption);
        // Tracking does not start while the application is invalid, in rest time, offline, or with
        // both GPS and network location turned off.
        if (IApplication.isInvalid() || !isRequest() || !LocationUtils.isLocation(IApplication.getAppContext())) {
            return;
        }
        PermissionManager.checkPermissionsGranted(context, Manifest.permission.ACCESS_FINE_LOCATION);
        // Arms the one-minute timer that later switches the client into background mode.
        enableNotification();
        locationClient.startLocation();
    }

    //停止定位
    public void stopLocation() {
        Log.w(TAG, "停止定位");
        locationClient.stopLocation();
        // Persists the cache so the last uploaded point, key and intervals survive a restart.
        CacheUtils.getInstance().putString(Constant.LOCATION_EXPRESS, GsonUtils.getInstance().toJson(longLatCache));
        disableNotification();
    }

    //销毁定位
    public void destroyLocation() {
        // The pending notification timer is cancelled first, so its task cannot touch the client
        // after it is destroyed.
        cancelNotificationTimer();
        if (null != locationClient) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    //------------------------------------------------------------------------------------------------

    //初始化
    private void initLocation(Context context) {
        //初始化client
        if (locationClient == null) {
            // Second null check inside the class lock, so only one client is created even if two
            // threads reach this point.
            synchronized (LocationAMap.class) {
                if (locationClient == null) {
                    locationClient = new AMapLocationClient(context);
                }
            }
        }
        locationOption = getDefaultOption();
        locationClient.setLocationOption(locationOption);//设置参数
        locationClient.setLocationListener(this);//设置定位回调监听
        Log.e(TAG, "初始化定位");
    }

    //定位回调函数
    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location != null) {
            aMapLocation = location;
            int errorCode = location.getErrorCode();
            if (errorCode != 0) {
                Log.e(TAG, "errorCode=" + errorCode + "\n" + location.getLocationDetail());
                cpu(errorCode);
            } else {
                long time = location.getTime();
                // AMap can deliver the same fix again; a repeated timestamp is ignored, so each
                // fix is handled once.
                if (locatioTime == time) return;
                locatioTime = time;
                // Passes the last uploaded point, not the new fix; updateLocation measures the
                // distance from that point to the current fix in aMapLocation.
                updateLocation(longLatCache.getLng(), longLatCache.getLat());
                locationExpress.setLat(location.getLatitude());
                locationExpress.setLng(location.getLongitude());
                String s = getAddressKey(location);
                // A new province, city or district notifies the listener and saves the cache,
                // whose key itself only changes after a successful upload.
                if (!key.equals(s)) {
                    key = s;
                    if (districtListener != null) districtListener.districtChange(key);
                    CacheUtils.getInstance().putString(Constant.LOCATION_EXPRESS, GsonUtils.getInstance().toJson(longLatCache));
                }
            }
            if (Log.IS_DEBUG) Log.d(TAG, "定位结果=\n" + location.toString());
        } else {
            Log.e(TAG, "定位失败，loc is null");
        }
    }

    public interface DistrictLocationListener {
        void districtChange(String location);
    }

    public void setDistrictLocationListener(DistrictLocationListener listener) {
        districtListener = listener;
    }

    public LongLat getLocationExpress() {
        return locationExpress;
    }

    public AMapLocation getLocationAMap() {
        return aMapLocation;
    }

    public float calculateOrderDistance(Context context, double lng, double lat) {//计算两点间直线距离
        // Uses the latest fix as the start point, but falls back to the last uploaded point when
        // there is no fix or its longitude is 0.
        DPoint startPoint = (aMapLocation == null || aMapLocation.getLongitude() == 0) ?
                new DPoint(longLatCache.getLat(), longLatCache.getLng())
                : new DPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
        // The target arrives in Baidu coordinates and is converted to AMap coordinates before
        // measuring; the converter returns null when conversion throws.
        DPoint endPoint = coordinateConverter(context, new DPoint(lat, lng));
        return CoordinateConverter.calculateLineDistance(endPoint, startPoint);
    }

    public DPoint coordinateConverter(Context context, DPoint baiduPoint) {//转换为高德坐标点
        CoordinateConverter converter = new CoordinateConverter(context);
        converter.from(CoordinateConverter.CoordType.BAIDU);
        try {
            converter.coord(baiduPoint); // 设置需要转换的坐标
            return converter.convert(); // 转换
        } catch (Exception e) {
            Log.e(TAG, "转换坐标点错误！", e);
            return null;
        }
    }

    /**
     * Same as the overload above, except the target point is already in AMap coordinates and is
     * used without conversion.
     */
    public float calculateOrderDistance(double lng, double lat) {//计算两点间直线距离
        DPoint startPoint = (aMapLocation == null || aMapLocation.getLongitude() == 0) ?
                new DPoint(longLatCache.getLat(), longLatCache.getLng())
                : new DPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
        DPoint endPoint = new DPoint(lat, lng);
        return CoordinateConverter.calculateLineDistance(endPoint, startPoint);
    }

    //--------------------------------------------------------------------------------------

    private void cpu(int errorcode) {
    }


    /**
     * Continuous high-accuracy tracking that prefers GPS, with a fix every 20 s, a 30 s network
     * timeout, reverse-geocoded addresses, sensors, Wi-Fi scanning and cached fixes allowed.
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度
        mOption.setGpsFirst(true);//设置gps优先
        mOption.setHttpTimeOut(30000);//设置网络请求超时时间
        mOption.setInterval(20000);//设置定位间隔
        mOption.setNeedAddress(true);//设置返回逆地理地址信息
        mOption.setOnceLocation(false);//设置持续定位
        mOption.setOnceLocationLatest(false);//设置不等待wifi刷新
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//设置网络请求的协议
        mOption.setSensorEnable(true);//设置使用传感器
        mOption.setWifiScan(true); //设置开启wifi扫描
        mOption.setLocationCacheEnable(true); //设置使用缓存定位
        return mOption;
    }

    //------------------------------------------------------------------------------------------------
    public static String getKey() {
        // Prefers the live key, then the key stored with the last successful upload, and returns
        // "" when neither is available.
        if (!TextUtils.isEmpty(key)) return key;
        if (longLatCache == null) return "";
        return longLatCache.getKey();

    }

    /**
     * Runs when an upload is due: both throttles pass, the current fix is farther than
     * intervalDistance from the last uploaded point, and isRequest allows it. For example, with
     * intervalTime 300 the request throttle allows 299999 ms and the update throttle 300000 ms.
     */
    private synchronized void updateLocation(final double lng, final double lat) {
        // This throttle is skipped before the first request, when requestTime is still 0.
        if (requestTime != 0 && !TimeUtils.interval(requestTime, TimeUtils.currentTime(), intervalTime * 1000L - 1)) {
            return;//请求间隔
        }
        if (!TimeUtils.interval(updateLocationTime, TimeUtils.currentTime(), intervalTime * 1000L)) {
            return;//上次更新位置间隔
        }
        Log.w(TAG, "distance=" + calculateOrderDistance(lng, lat) + "\tupdateLocationTime=" + updateLocationTime);
        Log.e(TAG, "updateLocation=" + lng + "\t" + lat + "\trequestTime=" + requestTime);
        Log.i(TAG, "userLocation=" + locationExpress.getLng() + "\t" + locationExpress.getLat() + "\tlocatioTime=" + locatioTime);
        if (calculateOrderDistance(lng, lat) > intervalDistance && isRequest()) {
            // Captures the fix at send time, so the success handler stores exactly the point that
            // was uploaded even if newer fixes arrive meanwhile.
            final double updateLng = aMapLocation.getLongitude();
            final double updateLat = aMapLocation.getLatitude();
            requestTime = TimeUtils.currentTime();
            model.updateLocation(updateLng, updateLat, new HttpRequestCallBack<LongLatCache>() {
                @Override
                public HttpResponseBean<LongLatCache> request(String json) {
                    return GsonUtils.getInstance().fromJson(json, new TypeToken<HttpResponseBean<LongLatCache>>() {
                    }.getType());
                }

                @Override
                public void requestSuccess(HttpResponseBean<LongLatCache> baseBean) {
                    // Only a body code of 200 advances the cache; other codes leave the time,
                    // point and intervals unchanged, so the next fix retries.
                    if (baseBean.code == 200) {
                        updateLocationTime = TimeUtils.currentTime();
                        longLatCache.setLng(updateLng);
                        longLatCache.setLat(updateLat);
                        longLatCache.setKey(key);
                        longLatCache.setTime(updateLocationTime);
                        // This local variable shadows the static field, which is why the following
                        // lines qualify the field with the class name.
                        LongLatCache longLatCache = baseBean.data;
                        if (longLatCache != null) {
                            intervalTime = longLatCache.getIntervalTime();
                            intervalDistance = longLatCache.getIntervalDistance();
                            LocationAMap.longLatCache.setIntervalTime(intervalTime);
                            LocationAMap.longLatCache.setIntervalDistance(intervalDistance);
                        }
                        CacheUtils.getInstance().putString(Constant.LOCATION_EXPRESS, GsonUtils.getInstance().toJson(LocationAMap.longLatCache));
                    }
                }

                @Override
                public void requestFail(int code, String threadName, HttpResponseBean<LongLatCache> longLatCacheHttpResponseBean) {
                    Log.e(TAG, threadName);
                }
            });
        }
    }

    /**
     * During rest time, as judged by TimeUtils.restTime(22, 8), this stops tracking as a side
     * effect and refuses; otherwise it needs a network connection and a valid application.
     */
    private boolean isRequest() {
        boolean isTime = TimeUtils.restTime(22, 8);
        if (isTime) {
            stopLocation();
            return false;
        }
        return Network.isNetConnected(context) && (!IApplication.isInvalid());
    }


    /**
     * Builds "province,city,district" from the fix, or returns null for a missing or failed fix.
     */
    public static synchronized String getAddressKey(AMapLocation aMapLocation) {
        if (aMapLocation == null) return null;
        if (aMapLocation.getErrorCode() != 0) return null;
        return new StringBuffer().append(aMapLocation.getProvince()).append(",").append(aMapLocation.getCity()).append
                (",").append(aMapLocation.getDistrict()).toString();
    }

    //----------------------------------------------------------------------------------------------

    public void backgroundLocation(boolean isBackground) {//是否后台定位。true开启，false关闭
        this.isBackground = isBackground;
        if (enableNotification && !isBackground) {
            disableNotification();
        } else {
            enableNotification();
        }
    }

    private void enableNotification() {
        // Only one timer is pending at a time; calling this again restarts the one-minute wait.
        cancelNotificationTimer();
        final Timer timer = new Timer(true);
        notificationTimer = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The daemon timer cancels itself in its one run, so it never fires again.
                timer.cancel();
                if (!enableNotification && isBackground) {
                    locationClient.enableBackgroundLocation(2018, NotifyUtil.notificationForeground());
                    enableNotification = true;
                }
            }
        }, 60 * 1000);//1分钟
    }

    private synchronized void cancelNotificationTimer() {
        if (notificationTimer != null) {
            notificationTimer.cancel();
            notificationTimer = null;
        }
    }

    /**
     * Cancels any pending switch to background mode before leaving it, so the switch is not
     * reapplied afterwards.
     */
    private void disableNotification() {
        cancelNotificationTimer();
        if (enableNotification) {
            locationClient.disableBackgroundLocation(true);
            enableNotification = false;
        }
    }
}
