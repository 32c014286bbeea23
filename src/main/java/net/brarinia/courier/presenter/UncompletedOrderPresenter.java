/*
 * Asks the order model for the courier's uncompleted orders, parses the JSON reply with Gson and
 * passes either the list or the failure to the view.
 */
package net.brarinia.courier.presenter;

import com.google.gson.reflect.TypeToken;

import kelvin.framework.net.GsonUtils;
import kelvin.framework.net.HttpRequestCallBack;
import kelvin.framework.net.HttpResponseBean;

import net.brarinia.courier.bean.OrderUncomplletedBean;
import net.brarinia.courier.model.OrderModel;
import net.brarinia.courier.view.UncompletedOrderView;

public class UncompletedOrderPresenter extends BasePresenter {

    private OrderModel orderModel;
    private UncompletedOrderView orderView;

    public UncompletedOrderPresenter(UncompletedOrderView orderView) {
        this.orderView = orderView;
        orderModel = new OrderModel();
    }

    public void checkUncompletedOrder() {
        orderModel.checkUncompletedOrder(new HttpRequestCallBack<OrderUncomplletedBean>() {
            @Override
            public HttpResponseBean<OrderUncomplletedBean> request(String str) {
                // The anonymous TypeToken subclass keeps the generic argument at runtime, so Gson
                // builds an HttpResponseBean holding an OrderUncomplletedBean rather than untyped
                // maps.
                HttpResponseBean<OrderUncomplletedBean> fromJson = GsonUtils.getInstance().fromJson(str, new TypeToken<HttpResponseBean<OrderUncomplletedBean>>() {
                }.getType());
                return fromJson;
            }

            @Override
            public void requestSuccess(HttpResponseBean<OrderUncomplletedBean> response) {
                orderView.uncomplletedOrder(response.data.getUncomplleteds());
            }

            @Override
            public void requestFail(int code, String msg, HttpResponseBean<OrderUncomplletedBean> obj) {
                // The view learns of the failure first, then the inherited errorMsg receives the
                // same code and message.
                orderView.fail(code, msg);
                errorMsg(code, msg);
            }
        });
    }
}
