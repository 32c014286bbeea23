/*
 * Receives Baidu location fixes and caches the latest coordinates, city and a
 * "province,city,district" key in static fields shared across the app. Repeated fixes at the same
 * coordinates are ignored, the key is persisted to AppSetting only when it changes, and getKey
 * falls back to that stored value while the in-memory key is empty.
 */
package com.briteria.heberer.ipaikuaidi.express.listener;

import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.briteria.heberer.ipaikuaidi.express.config.Constant;
import com.briteria.heberer.ipaikuaidi.express.utils.Log;
import com.briteria.heberer.ipaikuaidi.library.api.GsonUtils;
import com.briteria.heberer.ipaikuaidi.library.setting.AppSetting;

public class MyLocationListener implements BDLocationListener {

    /**
     * Coordinates read "0.00" and 0 until the first fix with new coordinates arrives.
     */
    public static String longtitude = "0.00";
    public static String latitude = "0.00";
    public static double doubLatitude=0;
    public static double doubLongtitude=0;
    public static String city="";
    public static String key="";

    public void onReceivePoi(final BDLocation poiLocation) {

    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        try {
            if (location == null)
                return;
            // Skip updates whose position hasn't changed since the last fix
            double previousLongtitude = doubLongtitude;
            // Set before the check; a skipped fix has the same longitude anyway.
            doubLongtitude = location.getLongitude();
            // Exact double comparison, so a fix at identical coordinates returns before the
            // strings, city or key change.
            if (previousLongtitude == doubLongtitude && doubLatitude == location.getLatitude())
                return;
            latitude = "" + location.getLatitude();
            longtitude = "" + location.getLongitude();
            doubLatitude = location.getLatitude();
            city = location.getCity();

            // A null province, city or district becomes the text "null" through concatenation.
            String curkey=location.getProvince()+","+location.getCity()+","+location.getDistrict();
            if(!key.equals(curkey)){
                key=curkey;
                AppSetting.getInstance().putString(Constant.LOCATION_KEY,key);
            }

            Log.v("地图","key="+key+ GsonUtils.getInstance().toJson(location));
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public static String getKey(){
        // After a restart, key is empty, so the stored key is returned, but the field itself stays
        // empty.
        return TextUtils.isEmpty(key)?AppSetting.getInstance().getString(Constant.LOCATION_KEY,""):key;
    }
}
