/*
 * Cancelled or refunded order that extends OrderUncomplleted with cancel time, pack details,
 * income, refund amount and time, an express logo and a nested express record. Only getExpressLogo
 * does more than return a field: it turns a relative logo path into a full address under
 * Constant.IMG_PATH.
 */
package net.brarinia.courier.bean;

import android.text.TextUtils;

import net.brarinia.courier.common.Constant;

/**
 * 取消或者退款的订单
 */

public class OrderDone extends OrderUncomplleted {
    public int is_printway;
    /**
     * 取消时间
     */
    private long cancel_time;

    public String pack_type;

    public float pack_fee;

    private float income;
    /**
     * 退款金额
     */
    private float refund_price;
    /**
     * 退款时间
     */
    private long refund_time;

    private String express_logo;

    public long getCancel_time() {
        return cancel_time;
    }

    public void setCancel_time(long cancel_time) {
        this.cancel_time = cancel_time;
    }

    public float getIncome() {
        return income;
    }

    public void setIncome(float income) {
        this.income = income;
    }

    public long getRefund_time() {
        return refund_time;
    }

    public float getRefund_price() {
        return refund_price;
    }

    public String getExpressLogo() {
        // A non-empty logo that does not start with "http" gets the image path prefixed, so
        // "a.png" becomes IMG_PATH + "/a.png"; the result is written back into the field.
        if (!TextUtils.isEmpty(express_logo) && express_logo.indexOf("http") != 0)
            express_logo = String.format("%s/%s", Constant.IMG_PATH, express_logo);

        return express_logo;
    }

    private OrderDone.ExpressBean express;

    public OrderDone.ExpressBean getExpress() {
        return express;
    }

    public void setExpress(OrderDone.ExpressBean express) {
        this.express = express;
    }

    /**
     * Nested express details: tracking number and express name.
     */
    public static class ExpressBean extends JavaBean{
        private String tracking_no;
        private String express_name;

        public String getTracking_no() {
            return tracking_no;
        }

        public void setTracking_no(String tracking_no) {
            this.tracking_no = tracking_no;
        }

        public String getExpress_name() {
            return express_name;
        }

        public void setExpress_name(String express_name) {
            this.express_name = express_name;
        }
    }
}
