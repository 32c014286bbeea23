/*
 * One step of an order's aging schedule, as found in OrderBean's step_aging list: a time, an
 * amount of money and a template string.
 */
package com.briteria.heberer.ipaikuaidi.express.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrderAging implements Serializable {
/**
 * Gson reads and writes this field under the JSON key "time", not "left_time".
 */
@SerializedName(value="time")
    private long left_time;
    private float money;
    private String template;

    public long getLeft_time() {
        return left_time;
    }

    public void setLeft_time(long left_time) {
        this.left_time = left_time;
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
