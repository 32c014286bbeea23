/*
 * Stores the last uploaded point together with its address key, upload time and the server's
 * upload interval and distance. The interval fields map to the server's location_time and
 * location_distance, and zero values are replaced with defaults on first read.
 */
package net.brarinia.courier.location;

import com.google.gson.annotations.SerializedName;

import kelvin.framework.location.LongLat;

import net.brarinia.courier.utils.Log;

public class LongLatCache extends LongLat {
    private String key = "";
    @SerializedName("location_time")
    private int intervalTime;
    @SerializedName("location_distance")
    private int intervalDistance;
    private long time;


    public LongLatCache() {
        super(0, 0);
    }

    public LongLatCache(double lng, double lat) {
        super(lng, lat);
    }

    /**
     * Returns a plain LongLat with the same coordinates, so changing the copy leaves this cache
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
        // Zero means unset, so this defaults to 60 in debug builds and 300 otherwise; the tracker
        // scales this value by 1000 before comparing.
        if (intervalTime == 0) {
            intervalTime = Log.isDebug() ? 60 : 300;
        }
        return intervalTime;
    }

    public void setIntervalTime(int intervalTime) {
        this.intervalTime = intervalTime;
    }

    public int getIntervalDistance() {
        // Zero means unset, so this defaults to 1 in debug builds and 300 otherwise.
        if (intervalDistance == 0) {
            intervalDistance = Log.isDebug() ? 1 : 300;
        }
        return intervalDistance;
    }

    public void setIntervalDistance(int intervalDistance) {
        this.intervalDistance = intervalDistance;
    }
}
