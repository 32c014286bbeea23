/*
 * Callbacks through which a presenter reports list changes, grab success, grab failure and a
 * dialog prompt back to the await-orders screen.
 */
package com.briteria.heberer.ipaikuaidi.express.fragment;

import com.briteria.heberer.ipaikuaidi.express.bean.OrderBean;

import java.util.List;

public interface OrderAwaitView {

    void changedOrderAwait(List<OrderBean> awaitList, List<OrderBean> spareList);

    void removeOrder(OrderBean awaitOrderBean);               //抢单成功后移除待抢订单中的订单

    void vieForOrderFailure(OrderBean awaitOrderBean, int status, String msg);   //抢单失败

    void orderDialog();

}
