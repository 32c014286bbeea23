/*
 * Maps a server order status code to its display label. Null gives an empty string, and an unknown
 * code is returned unchanged. The codes "collect", "comment" and "complete" all show as one
 * completed label.
 */
package net.brarinia.courier.common;

/**
 * 订单状态名
 */
public class OrderStatus {

    public static String statusName(String status) {
        if (status == null) return "";
        switch (status) {
            case "pend":
                return "待接单";
            case "assign":
                return "已指派";
            case "accept":
                return "待取件";
            case "take":
                return "待发货";
            case "shiped":
                return "已发货";
            case "collect":
            case "comment":
            case "complete":
                return "已完成";
            case "refund":
                return "已退款";
            case "close":
                return "已取消";
            default:
                return status;
        }
    }
}
