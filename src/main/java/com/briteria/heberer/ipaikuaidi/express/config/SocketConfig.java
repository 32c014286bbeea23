package com.briteria.heberer.ipaikuaidi.express.config;

/**
 * socket.io 事件名（服务器 Constant.SERVERS_IP + ":3000"）
 */
public class SocketConfig {
    /** 快递员加入区域 (userId, locationKey) */
    public static final String courierJoin = "courierJoin";
    /** 离开 */
    public static final String disconnect = "disconnect";
    /** 接单后通知用户 (userId, courierId, orderId, locationKey) */
    public static final String ship = "ship";
    /** 订单状态 (userId, [orderId]) / 是否已被接单 */
    public static final String orderStatus = "orderStatus";
    /** 合并订单 */
    public static final String orderMerge = "orderMerge";
    /** 用户在接单前取消订单 */
    public static final String userClose = "userClose";
}
