/*
 * Maps one row of the Order_PullTime table through xUtils annotations, holding four long time
 * values for a single order, one for each column named socket, jigaung, umeng and xiaomi.
 */
package com.pridania.express.model;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "Order_PullTime")
public class OrderPullTime implements Serializable {

    /**
     * order_id is the primary key with autoGen off, so the caller must set it before saving. Left
     * unset, it stays 0, and rows with the same id refer to the same record.
     */
    @Column(name = "order_id", isId = true, autoGen = false)
    private int order_id;
    @Column(name = "time_socket")
    private long time_socket;
    @Column(name = "time_jigaung")
    private long time_jigaung;
    @Column(name = "time_umeng")
    private long time_umeng;
    @Column(name = "time_xiaomi")
    private long time_xiaomi;

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public long getTime_socket() {
        return time_socket;
    }

    public void setTime_socket(long time_socket) {
        this.time_socket = time_socket;
    }

    public long getTime_jigaung() {
        return time_jigaung;
    }

    public void setTime_jigaung(long time_jigaung) {
        this.time_jigaung = time_jigaung;
    }

    public long getTime_umeng() {
        return time_umeng;
    }

    public void setTime_umeng(long time_umeng) {
        this.time_umeng = time_umeng;
    }

    public long getTime_xiaomi() {
        return time_xiaomi;
    }

    public void setTime_xiaomi(long time_xiaomi) {
        this.time_xiaomi = time_xiaomi;
    }
}
