/*
 * Holds one unfinished order as an OrderBean extended with accept, pickup and reserve-end times, a
 * cancel reason, a shipping price, a delivery-time text and two nested value objects for postage
 * and overtime. The getters and setters pass values through unchanged, except getPostage.
 * getPostage creates an empty PostageBean on first read, so it never returns null, while
 * getOvertime has no such default.
 */
package net.brarinia.courier.bean;

public class OrderUncomplleted extends OrderBean {
    private long accept_time;// 接单时间
    private long collect_time;// 揽件时间
    private String cancel_reason;// 取消原因
    private float shipping_price;
    private OvertimeBean overtime;
    private PostageBean postage;
    private long reserve_end;
    /**
     * Kept as a String, unlike the long accept_time and collect_time, so it must be parsed before
     * any arithmetic.
     */
    private String consume_time;// 配送时间

    public long getAccept_time() {
        return accept_time;
    }

    public void setAccept_time(long accept_time) {
        this.accept_time = accept_time;
    }

    public long getCollect_time() {
        return collect_time;
    }

    public void setCollect_time(long collect_time) {
        this.collect_time = collect_time;
    }

    public String getCancel_reason() {
        return cancel_reason;
    }

    public void setCancel_reason(String cancel_reason) {
        this.cancel_reason = cancel_reason;
    }

    public float getShipping_price() {
        return shipping_price;
    }

    public void setShipping_price(float shipping_price) {
        this.shipping_price = shipping_price;
    }

    public PostageBean getPostage() {
        // A postage that was never set, or was cleared with setPostage(null), is replaced by a new
        // PostageBean with all values 0. That instance is stored, so later calls return the same
        // object.
        if (null == postage)
            postage = new PostageBean();
        return postage;
    }

    public void setPostage(PostageBean postage) {
        this.postage = postage;
    }

    public OvertimeBean getOvertime() {
        // Returns null until setOvertime is called, so callers must check it before reading warn
        // or expire values.
        return overtime;
    }

    public void setOvertime(OvertimeBean overtime) {
        this.overtime = overtime;
    }

    public long getReserve_end() {
        return reserve_end;
    }

    public void setReserve_end(long reserve_end) {
        this.reserve_end = reserve_end;
    }

    public String getConsume_time() {
        return consume_time;
    }

    public void setConsume_time(String consume_time) {
        this.consume_time = consume_time;
    }

    /**
     * Three float pricing inputs, each 0 until set; nothing in this class combines them into a
     * total.
     */
    public static class PostageBean extends JavaBean {
        private float first;//	"首重价格",
        private float extra;//	"续重价格(元/kg)",
        private float weight;// 续重kg

        public float getFirst() {
            return first;
        }

        public void setFirst(float first) {
            this.first = first;
        }

        public float getExtra() {
            return extra;
        }

        public void setExtra(float extra) {
            this.extra = extra;
        }

        public float getWeight() {
            return weight;
        }

        public void setWeight(float weight) {
            this.weight = weight;
        }
    }

    /**
     * warn_time and expire_time use different units (seconds versus minutes), so convert one
     * before comparing them, for example 600 seconds against 10 minutes.
     */
    public static class OvertimeBean extends JavaBean {
        private int warn_time;//	"距离超时提醒时间(单位:秒)",
        private int expire_time;//"超时时长（单位：分钟）",
        private String expire_template;//	"超时模板",

        public int getWarn_time() {
            return warn_time;
        }

        public void setWarn_time(int warn_time) {
            this.warn_time = warn_time;
        }

        public int getExpire_time() {
            return expire_time;
        }

        public void setExpire_time(int expire_time) {
            this.expire_time = expire_time;
        }

        public String getExpire_template() {
            return expire_template;
        }

        public void setExpire_template(String expire_template) {
            this.expire_template = expire_template;
        }
    }
}
