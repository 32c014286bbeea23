/*
 * Keeps this package's longitude-latitude type by subclassing the shared one unchanged.
 */
package com.pridania.express.model.location;

/**
 * 经纬度（与新版同一实现）
 */
public class LongLat extends kelvin.framework.location.LongLat {

    public LongLat(double lng, double lat) {
        super(lng, lat);
    }
}
