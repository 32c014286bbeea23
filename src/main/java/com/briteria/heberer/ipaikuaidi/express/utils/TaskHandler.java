/*
 * Fills one order's distance from the courier's last known location and hands the order back
 * through a Handler with code GetLocationResult. When the application or its location is missing,
 * the order is still sent with its distance unchanged. As a result, every non-null order produces
 * exactly one message.
 */
package com.briteria.heberer.ipaikuaidi.express.utils;

import android.content.Context;
import android.os.Handler;

import com.briteria.heberer.ipaikuaidi.express.application.IpEpApplication;
import com.briteria.heberer.ipaikuaidi.express.bean.OrderBean;
import com.pridania.express.model.enums.IndexWhat;

/**
 * 计算订单与快递员当前位置的距离，结果（带 distance 的订单）以 IndexWhat.GetLocationResult 发给 handler
 */
public class TaskHandler {

    private final Context context;
    private final Handler handler;
    private final OrderBean order;

    public TaskHandler(Context context, Handler handler, OrderBean order) {
        this.context = context;
        this.handler = handler;
        this.order = order;
    }

    public void getLocation() {
        // A null order sends no message at all.
        if (order == null) {
            return;
        }
        if (IpEpApplication.getInstance() != null && IpEpApplication.getInstance().getLocation() != null) {
            order.setDistance(IpEpApplication.getInstance().getLocation().calculateOrderDistance(order.getLng(), order.getLat()));
        }
        handler.sendMessage(handler.obtainMessage(IndexWhat.GetLocationResult.getCode(), order));
    }
}
