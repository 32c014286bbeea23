/*
 * Extends the order bean with cancellation and refund details and the income earned on the order.
 * Cancel time and income have getters and setters, while refund price and refund time have getters
 * only.
 */
package com.pridania.express.model;

import com.briteria.heberer.ipaikuaidi.express.bean.OrderBean;

public class OrderDone extends OrderBean {

    private String cancel_time;
    /**
     * Amounts are floats, so values such as 0.1 are stored only approximately.
     */
    private float income;
    private float refund_price;
    private String refund_time;

    public String getCancel_time() {
        return cancel_time;
    }

    public void setCancel_time(String cancel_time) {
        this.cancel_time = cancel_time;
    }

    public float getIncome() {
        return income;
    }

    public void setIncome(float income) {
        this.income = income;
    }

    public String getRefund_time() {
        return refund_time;
    }
    public float getRefund_price() {
        return refund_price;
    }


}
