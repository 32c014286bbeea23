/*
 * Serializable bean for one order, filled by Gson from server JSON and by setters. Most values,
 * including prices, times and status, are kept as strings; aging steps, the user, the courier and
 * the shipping history are nested objects or lists. Getters return fields as stored, except
 * getUser, which returns a new empty UserBean when no user is set. A few fields (courier_price,
 * update_at, courier_type) are declared among the methods but behave like any other field.
 */
package com.briteria.heberer.ipaikuaidi.express.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderBean extends BaseBean {

    private String id;
    private String user_id;
    private String courier_id;        //快递员ID

    private String price;             //价格
    private String create_at;          //下单时间
    private String courier_time;      //接取时间
    private String consume_time;      //消费时间
    private String receive_time;      //完成时间（付款时间）
    /**
     *  加急单 加急时间
     */
    private String aging_time;
    /**
     *  加急单  加急金额
     */
    private float aging_reward;
    /**
     * The JSON key is "step_aging"; Gson does not fill this field from a key named "aging".
     */
    @SerializedName(value ="step_aging" )
    private List<OrderAging> aging ;
    /**
     * 是否有效
     */
    private int is_effective;
    /**
     * 是否填写小票
     */
    private String fill_in_receipt;
    /**
     * 小票金额
     */
    private String fillin_receipt_price;
    /**
     * 0,学校内急速 1快速
     */
    private String type;
    /**
     * A long, while the other times in this bean are strings, so the two kinds cannot be compared
     * without parsing.
     */
    private long hope_time;
    /**
     * A string, so checks must compare text, for example "4".equals(getStatus()), not integers.
     */
    private String status;              // 订单状态:0,吾来该快递订单  1,关闭 2.已经抢单,没有付款 3.已经付款 未完成 4已完成 5.派给其他人

    /**
     * 骑手奖励
     */
    private String courier_commission;

    private String cancel_reason;  //订单取消原因
    private int ship_status;       // 检测订单班车状态 （0=未分配 1=分配班车（已收件或取消订单） 2=已发车  3=到达 、、4=过期(老订单救没班车))
    private String track_no;       //运单号
    private String delete;         //快递员数据库删除状态（1=删除）
    /**
     * Stored as a float, which keeps about seven significant digits; a longitude like 116.397128
     * is held to roughly five decimal places.
     */
    private float lat;            // 维度
    private float lng;            // 经度
    private String sendLocalAddress;  //自己起拾的地址
    /**
     * A single history entry kept apart from the ship_order list; nothing here links the two.
     */
    private ShipOrderEntity shipOrderEntity;    // 运单状态历史表
    private UserBean user;       // 关联出来的用户
    private CourierEntity courier;
    private List<ShipOrderEntity> ship_order;   //运单状态历史表
    private double distance;

    /**
     * 快递 0:申请订单，1:收件中，2:收件中暂未有发车信息 3:派件中，4:已完成
     */
    private int kuaidiState=-3;
    /**
     * Integer amounts, unlike price and courier_price, which are strings.
     */
    private int to_price;      // 抵扣现金
    private int to_extra_price;      // 抵扣现金
    /** 交易流水号 **/
    private String pingxx_back;
    /** 优惠券ID **/
    private String coupon_id;
    /** 同步pingxx的ID **/
    private String pingxx_token;

    /** 订单类型，用于确定是否为多单返回 **/
    private int order_number;

    public int getKuaidiState() {
        return kuaidiState;
    }

    public void setKuaidiState(int kuaidiState) {
        this.kuaidiState = kuaidiState;
    }

    public ShipOrderEntity getShipOrderEntity() {
        return shipOrderEntity;
    }

    public void setShipOrderEntity(ShipOrderEntity shipOrderEntity) {
        this.shipOrderEntity = shipOrderEntity;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getFill_in_receipt() {
        return fill_in_receipt;
    }

    public void setFill_in_receipt(String fill_in_receipt) {
        this.fill_in_receipt = fill_in_receipt;
    }

    /**
     * Returns courier_price, which is declared further down.
     */
    public String getCourier_price() {
        return courier_price;
    }

    public float getAging_reward() {
        return aging_reward;
    }

    public void setAging_reward(float aging_reward) {
        this.aging_reward = aging_reward;
    }

    public String getAging_time() {
        return aging_time;
    }

    public void setAging_time(String aging_time) {
        this.aging_time = aging_time;
    }

    public long getHope_time() {
        return hope_time;
    }

    public void setHope_time(long hope_time) {
        this.hope_time = hope_time;
    }

    public String getFillin_receipt_price() {
        return fillin_receipt_price;
    }

    public void setFillin_receipt_price(String fillin_receipt_price) {
        this.fillin_receipt_price = fillin_receipt_price;
    }

    public int getTo_price() {
        return to_price;
    }

    public void setTo_price(int to_price) {
        this.to_price = to_price;
    }

    public int getTo_extra_price() {
        return to_extra_price;
    }

    public void setTo_extra_price(int to_extra_price) {
        this.to_extra_price = to_extra_price;
    }

    public int getIs_effective() {
        return is_effective;
    }

    public void setIs_effective(int is_effective) {
        this.is_effective = is_effective;
    }

    public void setCourier_price(String courier_price) {
        this.courier_price = courier_price;
    }

    private String courier_price;           //跑腿费

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getCreate_at() {
        return create_at;
    }

    public void setCreate_at(String create_at) {
        this.create_at = create_at;
    }

    public String getCourier_id() {
        return courier_id;
    }

    public void setCourier_id(String courier_id) {
        this.courier_id = courier_id;
    }

    public String getCourier_time() {
        return courier_time;
    }

    public void setCourier_time(String courier_time) {
        this.courier_time = courier_time;
    }

    public String getConsume_time() {
        return consume_time;
    }

    public void setConsume_time(String consume_time) {
        this.consume_time = consume_time;
    }

    public String getReceive_time() {
        return receive_time;
    }

    public void setReceive_time(String receive_time) {
        this.receive_time = receive_time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCancel_reason() {
        return cancel_reason;
    }

    public void setCancel_reason(String cancel_reason) {
        this.cancel_reason = cancel_reason;
    }

    public int getShip_status() {
        return ship_status;
    }

    public void setShip_status(int ship_status) {
        this.ship_status = ship_status;
    }

    public String getTrack_no() {
        return track_no;
    }

    public void setTrack_no(String track_no) {
        this.track_no = track_no;
    }

    public String getDelete() {
        return delete;
    }

    public void setDelete(String delete) {
        this.delete = delete;
    }

    private String update_at;

    public float getLat() {
        return lat;
    }

    public void setLat(float lat) {
        this.lat = lat;
    }

    public float getLng() {
        return lng;
    }

    public void setLng(float lng) {
        this.lng = lng;
    }

    public String getCourier_type() {
        return courier_type;
    }

    public void setCourier_type(String courier_type) {
        this.courier_type = courier_type;
    }

    private String courier_type;

    /**
     * An explicit no-argument constructor lets Gson build instances through it, so field
     * initializers such as kuaidiState = -3 still apply.
     */
    public OrderBean() {

    }

    public String getUpdate_at() {
        return update_at;
    }

    public void setUpdate_at(String update_at) {
        this.update_at = update_at;
    }

    public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;

    }


    public String getPingxx_back() {
        return pingxx_back;
    }

    public void setPingxx_back(String pingxx_back) {
        this.pingxx_back = pingxx_back;
    }

    public String getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(String coupon_id) {
        this.coupon_id = coupon_id;
    }

    public String getPingxx_token() {
        return pingxx_token;
    }

    public void setPingxx_token(String pingxx_token) {
        this.pingxx_token = pingxx_token;
    }

    public UserBean getUser() {
        // When no user is set, each call returns a new empty UserBean that is not stored, so
        // changes made to it are lost and a non-null result does not mean a user was attached.
        return null==user?new UserBean():user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public CourierEntity getCourier() {
        // Unlike getUser, this may return null.
        return courier;
    }

    public void setCourier(CourierEntity courier) {
        this.courier = courier;
    }

    public List<ShipOrderEntity> getShip_order() {
        // Null when the JSON had no ship_order key and no setter was called.
        return ship_order;
    }

    public void setShip_order(List<ShipOrderEntity> ship_order) {
        this.ship_order = ship_order;
    }

    public String getCourier_commission() {
        return courier_commission;
    }

    public void setCourier_commission(String courier_commission) {
        this.courier_commission = courier_commission;
    }

    public String getSendLocalAddress() {
        return sendLocalAddress;
    }

    public void setSendLocalAddress(String sendLocalAddress) {
        this.sendLocalAddress = sendLocalAddress;
    }

    public List<OrderAging> getAging() {
        return aging;
    }

    public void setAging(List<OrderAging> aging) {
        this.aging = aging;
    }

    public int getOrder_number() {
        return order_number;
    }

    public void setOrder_number(int order_number) {
        this.order_number = order_number;
    }
}
