/*
 * Result of grabbing or accepting an order, holding only how many orders were taken.
 */
package net.brarinia.courier.bean;

/**
 * 抢单/接受指派的结果
 */
public class OrderAccept extends JavaBean {
    private int order_num;// 本次接下的订单数 (合并订单时大于 1)

    public int getOrder_num() {
        return order_num;
    }

    public void setOrder_num(int order_num) {
        this.order_num = order_num;
    }
}
