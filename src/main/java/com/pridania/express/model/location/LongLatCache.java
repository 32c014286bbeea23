/*
 * Persisted location record extending LongLat with a district key, last upload time and
 * server-tunable intervals; the same class also parses the server's location_time and
 * location_distance fields.
 */
package com.pridania.express.model.location;

import com.google.gson.annotations.SerializedName;
import com.briteria.heberer.ipaikuaidi.express.utils.Log;

/**
 * 定位加载缓存
 */

public class LongLatCache extends LongLat {

    private String key = "";

    private long time;

    @SerializedName("location_time")
    private int intervalTime;

    @SerializedName("location_distance")
    private int intervalDistance;

    public LongLatCache(double lng, double lat) {
        super(lng, lat);
    }

    /**
     * Returns a fresh LongLat with the same coordinates, so changing the copy leaves the cache
     * untouched.
     */
    public LongLat cloned() {
        return new LongLat(getLng(), getLat());
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getIntervalTime() {
        // Zero means unset: it becomes 60 when Log.isDebug() is true, else 300, and is stored so
        // the default is also serialized.
        if (intervalTime==0){
            intervalTime = Log.isDebug()?60:300;
        }
        return intervalTime;
    }

    public void setIntervalTime(int intervalTime) {
        this.intervalTime = intervalTime;
    }

    public int getIntervalDistance() {
        // Same lazy default as the interval time: 1 when Log.isDebug() is true, else 300.
        if (intervalDistance==0){
            intervalDistance = Log.isDebug()?1:300;
        }
        return intervalDistance;
    }

    public void setIntervalDistance(int intervalDistance) {
        this.intervalDistance = intervalDistance;
    }
}
