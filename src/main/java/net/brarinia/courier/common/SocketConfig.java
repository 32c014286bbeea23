package net.brarinia.courier.common;

/**
 * socket.io 事件名
 */
public class SocketConfig {
    /** 快递员加入区域 (userId, "省,市,区") */
    public static final String courierJoin = "courierJoin";
    /** 离开 */
    public static final String disconnect = "disconnect";
    /** 订单状态 (userId, [orderId]) / 是否有人接单 */
    public static final String orderStatus = "orderStatus";
    /** 合并订单 */
    public static final String orderMerge = "orderMerge";
    /** 用户在接单前取消订单 */
    public static final String userClose = "userClose";
    /** 指派订单 */
    public static final String orderAssigned = "orderAssigned";
}
