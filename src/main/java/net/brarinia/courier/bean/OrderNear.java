package net.brarinia.courier.bean;

/**
 * 附近的订单
 */

public class OrderNear extends OrderBean {

}
