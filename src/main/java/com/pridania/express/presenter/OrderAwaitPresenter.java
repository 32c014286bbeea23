/*
 * Contract for the pending-order presenter: fetching pending orders, placing them into a shown
 * list and a spare list, and grabbing one.
 */
package com.pridania.express.presenter;

import android.content.Intent;

import com.briteria.heberer.ipaikuaidi.express.bean.OrderBean;
import com.briteria.heberer.ipaikuaidi.library.api.response.AppResponse;

import java.util.List;

public interface OrderAwaitPresenter {
    /**
     * swit selects the action, and the two caller-owned lists are changed in place.
     */
    void receivePendOrder(String swit,Intent intent, List<OrderBean> awaitOrderBeanList,List<OrderBean> spareOrderBeanList);
    void getPendOrder();
    void resultPendOrder(AppResponse appResponse, List<OrderBean> awaitOrderBeanList,List<OrderBean> spareOrderBeanList);
    void getPendOrderLocation(OrderBean orderBean, List<OrderBean> awaitOrderBeanList,List<OrderBean> spareOrderBeanList);
    void vieForOrder(OrderBean awaitOrderBean);
    void resultVieForOrder(AppResponse response, OrderBean awaitOrderBean);
}
