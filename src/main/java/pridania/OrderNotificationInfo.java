/*
 * Serializable holder for one order's position, id, assignment flag and creation time, with a
 * notification title and message kept as public fields; values go in through the setters and come
 * out through the getters, and isAssigned turns the integer flag into a boolean.
 */
package pridania;

import java.io.Serializable;

/**
 * 订单信息
 */
public class OrderNotificationInfo implements Serializable{
    private double lng;//经度
    private double lat;//纬度
    private int order_id;//订单编号
    private int is_assigned;//是否分单
    private long create_time;//创建时间
    public String title;
    public String message;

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

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public int getIs_assigned() {
        return is_assigned;
    }

    public void setIs_assigned(int is_assigned) {
        this.is_assigned = is_assigned;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    /**
     * Only the value 1 counts as assigned; 0, 2 or any other value yields false.
     */
    public boolean isAssigned() {
        return is_assigned == 1;
    }



}
