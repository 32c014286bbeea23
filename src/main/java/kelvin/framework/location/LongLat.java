package kelvin.framework.location;

/**
 * 经纬度: a longitude/latitude pair. The field names are the JSON names (lng, lat).
 */
public class LongLat {
    private double lng;
    private double lat;

    public LongLat(double lng, double lat) {
        this.lng = lng;
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    @Override
    public String toString() {
        return "LongLat{lng=" + lng + ", lat=" + lat + "}";
    }
}
