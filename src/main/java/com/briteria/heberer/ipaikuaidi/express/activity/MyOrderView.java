/*
 * Callback contract for an order list request: success returns the orders with a total charge
 * string, failure returns a message and an error code.
 */
package com.briteria.heberer.ipaikuaidi.express.activity;

import com.briteria.heberer.ipaikuaidi.express.bean.OrderBean;

import java.util.List;

public interface MyOrderView {
   void getOrdersSuccess(List<OrderBean> list, String countCharge);
   void getOrdersFail(String msg,int error);
}
