/*
 * Shared fields of an order as sent by the server. The sender, receiver, goods and reward getters
 * create an empty object on first access and keep it, so callers can read through them without
 * null checks; remark has no such default and may be null. getDistance falls back to a local
 * calculation from the app's current location when the server sent no distance text. RewardBean
 * and StepAgingBean hold the time-based reward steps.
 */
package net.brarinia.courier.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.brarinia.courier.base.IApplication;

/**
 * 订单的公共字段
 */
public class OrderBean extends JavaBean {
    private int order_id;// 订单id
    private String order_no;// 订单编号
    private String status;// 状态 pend assign accept take shiped collect comment complete refund close
    private long create_time;// 创建时间 (秒)
    private double lng;// 寄件地址经度
    private double lat;// 寄件地址纬度
    private String distance;// 距离 (服务端给出的文字)
    private OrderSenderBean sender;// 寄件人
    private OrderReceiverBean receiver;// 收件人
    private GoodsTypeBean goods;// 物品类型
    private RemarkBean remark;// 备注
    private RewardBean reward;// 奖励

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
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

    /**
     * 距离: 服务端没有给出时按当前位置计算, 如 "850m", "1.2km"
     */
    public String getDistance() {
        // All three checks matter: server text wins, no location leaves nothing to measure from,
        // and a zero longitude is treated as missing coordinates, in which case the null or empty
        // server value is returned.
        if (TextUtils.isEmpty(distance) && IApplication.getLocation() != null && lng != 0) {
            // The value is recomputed on each call and never stored, so it follows the latest
            // location.
            float meters = IApplication.getLocation().calculateOrderDistance(lng, lat);
            // Below 1000 the meters are truncated to whole units, so 850.7 gives "850m"; from 1000
            // up it is shown in km with one decimal, so 1234 gives "1.2km".
            return meters < 1000 ? String.format("%dm", (int) meters) : String.format("%.1fkm", meters / 1000f);
        }
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public OrderSenderBean getSender() {
        // The new object is stored in the field, so edits made on the returned object stay with
        // the order.
        if (sender == null) sender = new OrderSenderBean();
        return sender;
    }

    public void setSender(OrderSenderBean sender) {
        this.sender = sender;
    }

    public OrderReceiverBean getReceiver() {
        if (receiver == null) receiver = new OrderReceiverBean();
        return receiver;
    }

    public void setReceiver(OrderReceiverBean receiver) {
        this.receiver = receiver;
    }

    public GoodsTypeBean getGoods() {
        if (goods == null) goods = new GoodsTypeBean();
        return goods;
    }

    public void setGoods(GoodsTypeBean goods) {
        this.goods = goods;
    }

    /**
     * No lazy default here, unlike the neighbouring getters; callers must handle null.
     */
    public RemarkBean getRemark() {
        return remark;
    }

    public void setRemark(RemarkBean remark) {
        this.remark = remark;
    }

    public RewardBean getReward() {
        if (reward == null) reward = new RewardBean();
        return reward;
    }

    public void setReward(RewardBean reward) {
        this.reward = reward;
    }

    /**
     * 奖励: 按时效分段的奖励 step_aging, 已得到的奖励 awarded
     */
    public static class RewardBean extends JavaBean {
        private List<StepAgingBean> step_aging;
        private List<StepAgingBean> awarded;

        public List<StepAgingBean> getStep_aging() {
            return step_aging;
        }

        public void setStep_aging(List<StepAgingBean> step_aging) {
            this.step_aging = step_aging;
        }

        public List<StepAgingBean> getAwarded() {
            // Same lazy default: an order with no awarded list gets an empty list that is kept;
            // step_aging is returned as is and may be null.
            if (awarded == null) awarded = new ArrayList<>();
            return awarded;
        }

        public void setAwarded(List<StepAgingBean> awarded) {
            this.awarded = awarded;
        }

        /**
         * 一段时效奖励: time 秒内完成奖励 money 元, template 为倒计时文字模板
         */
        public static class StepAgingBean extends JavaBean {
            private long time;// 剩余时间 (秒)
            private float money;// 奖励金额
            private String template;// 文字模板

            public long getTime() {
                return time;
            }

            public void setTime(long time) {
                this.time = time;
            }

            public float getMoney() {
                return money;
            }

            public void setMoney(float money) {
                this.money = money;
            }

            public String getTemplate() {
                return template;
            }

            public void setTemplate(String template) {
                this.template = template;
            }
        }
    }
}
