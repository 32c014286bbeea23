/*
 * Keeps one lazily built AMap location client that asks for high-accuracy fixes with addresses
 * every 30 seconds, caches the last successful fix and passes each result to a single district
 * listener. The private constructor builds and configures the client from the application context
 * through initLocation, which also registers this object as the result listener. Callers get the
 * instance, may set the listener, then call startLocation. stopLocation pauses updates, and
 * destroyLocation releases the client so the next startLocation builds a new one.
 */
package kelvin.framework.location;

import android.content.Context;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import kelvin.framework.MyApplication;
import kelvin.framework.utils.TimeUtils;

public class LocationAMap implements AMapLocationListener {
    private final String TAG = "高德定位";
    private static LocationAMap locationAMap;
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = new AMapLocationClientOption();
    /**
     * Not cleared by failures or destroyLocation, so getLocationAMap keeps returning the previous
     * good fix.
     */
    private AMapLocation aMapLocation;
    private DistrictLocationListener districtListener;
    /**
     * Timestamp of the last successful fix from getTime; starts at 0 and is used only to skip
     * logging a fix whose time is unchanged.
     */
    private long locatioTime;

    private LocationAMap() {
        initLocation(MyApplication.getAppContext());
    }

    public static LocationAMap getInstance() {
        // The null check runs under the class lock, so concurrent first calls build just one
        // instance; every call takes the lock.
        synchronized (LocationAMap.class) {
            if (locationAMap == null) locationAMap = new LocationAMap();
        }
        return locationAMap;
    }

    /**
     * 开始定位
     */
    public void startLocation() {
        Log.w(TAG, "开始定位");
        // Applies the option configured in initLocation.
        // After destroyLocation the client is built again.
        if (locationClient == null) initLocation(MyApplication.getAppContext());
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    /**
     * 停止定位
     */
    public void stopLocation() {
        Log.w(TAG, "停止定位");
        // 停止定位
        locationClient.stopLocation();
    }

    /**
     * 销毁定位
     */
    public void destroyLocation() {
        if (null != locationClient) {
            /**
             * 如果AMapLocationClient是在当前Activity实例化的，
             * 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
             */
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    /**
     * 初始化定位
     */
    private void initLocation(Context context) {
        // An existing client is reused, but the option is always replaced with a fresh default,
        // which restores the option that destroyLocation set to null.
        if (locationClient == null) locationClient = new AMapLocationClient(context);
        locationOption = getDefaultOption();
        locationClient.setLocationOption(locationOption);
        // 设置定位监听
        locationClient.setLocationListener(this);
    }

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        // 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置是否gps优先，只在高精度模式下有效。默认关闭
        option.setGpsFirst(false);
        option.setHttpTimeOut(30000);// 设置网络请求超时时间等网络配置
        // With once-location off, the client keeps reporting every 30000 ms, the same figure used
        // as the network timeout above.
        option.setInterval(30000);// 设置定位间隔
        option.setNeedAddress(true);// 设置是否返回地址信息（默认返回地址信息）
        option.setOnceLocation(false);// 设置是否只定位一次,默认为false
        option.setOnceLocationLatest(false);// 单次定位启用WIFI实时扫描
        // Static call, so the protocol is set on the option class rather than on this option
        // object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP); // 设置网络请求方法（HTTP、HTTPS，默认为HTTP）
        option.setSensorEnable(false);// 设置是否使用传感器
        option.setWifiScan(true);// 设置是否开启wifi扫描默认为true，更改为false会完全影响定位结果
        option.setLocationCacheEnable(true);// 定位缓存机制可以在定位服务不可用的情况下，通过获取设备最近时间内的定位缓存点作为定位结果返回
        return option;
    }

    @Override
    public void onLocationChanged(AMapLocation loc) {
        if (null != loc) {
            //解析定位结果
            if (loc.getErrorCode() == 0) {
                // Only a successful fix is kept, so getLocationAMap never returns a failed one.
                aMapLocation = loc;
                if (districtListener != null) districtListener.districtChange(loc);
                long time;
                // 定位时间未变化时不重复输出日志
                if (locatioTime == (time = loc.getTime())) {
                    return;
                }
                locatioTime = time;
            } else if (districtListener != null) {
                districtListener.locationFailure();
            }
            // After a failed result this logs the last successful time, or 0 if none has arrived
            // yet.
            Log.d(TAG, loc.toString() + "\n定位时间=" +
                    TimeUtils.longToString(locatioTime, "yyyy年MM月dd日 HH时mm分ss秒SSS"));
        } else {
            Log.e(TAG, "定位失败，loc is null");
            // A null result counts as failure for the listener, as does a non-zero error code.
            if (districtListener != null) districtListener.locationFailure();
        }
    }

    public AMapLocation getLocationAMap() {
        return aMapLocation;
    }

    public void setDistrictLocationListener(DistrictLocationListener districtLocationListener) {
        this.districtListener = districtLocationListener;
        // A newly set listener at once gets the cached successful result.
        if (null != aMapLocation) districtLocationListener.districtChange(aMapLocation);
    }


    public interface DistrictLocationListener {
        void districtChange(AMapLocation loc);

        void locationFailure();
    }
}
