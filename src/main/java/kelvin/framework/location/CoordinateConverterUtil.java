package kelvin.framework.location;

import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;

import kelvin.framework.MyApplication;
import kelvin.framework.utils.Log;

/**
 * 坐标转换. AMap converts WGS84 (GPS) to GCJ-02 only, so the way back is found by iteration:
 * guess a WGS84 point, convert it, and move the guess by the remaining difference.
 */
public class CoordinateConverterUtil {
    private static final String TAG = "坐标转换";
    /** About 1 cm in degrees. */
    private static final double PRECISION = 1e-7;
    private static final int MAX_STEPS = 10;

    /**
     * 高德(GCJ-02)坐标转GPS(WGS84). Outside China the two are the same; on a conversion error the
     * input comes back unchanged.
     */
    public LongLat gcj_To_Gps84(double gcjLat, double gcjLng) {
        LongLat wgs = new LongLat(gcjLng, gcjLat);
        if (!CoordinateConverter.isAMapDataAvailable(gcjLat, gcjLng)) return wgs;
        try {
            CoordinateConverter converter = new CoordinateConverter(MyApplication.getAppContext());
            for (int i = 0; i < MAX_STEPS; i++) {
                DPoint gcj = converter.from(CoordinateConverter.CoordType.GPS)
                        .coord(new DPoint(wgs.getLat(), wgs.getLng())).convert();
                double dLat = gcjLat - gcj.getLatitude();
                double dLng = gcjLng - gcj.getLongitude();
                wgs.setLat(wgs.getLat() + dLat);
                wgs.setLng(wgs.getLng() + dLng);
                if (Math.abs(dLat) < PRECISION && Math.abs(dLng) < PRECISION) break;
            }
        } catch (Exception e) {
            Log.e(TAG, "转换坐标点错误！", e);
            return new LongLat(gcjLng, gcjLat);
        }
        return wgs;
    }
}
