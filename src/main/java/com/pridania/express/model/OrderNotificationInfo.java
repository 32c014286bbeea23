package com.pridania.express.model;

/**
 * The parent class under this package, plus the order type (1 新订单) and the creation time under
 * the name create_at that this version's code uses (the parent keeps it as create_time).
 */
public class OrderNotificationInfo extends pridania.OrderNotificationInfo {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getCreate_at() {
        return getCreate_time();
    }

    public void setCreate_at(long create_at) {
        setCreate_time(create_at);
    }
}
