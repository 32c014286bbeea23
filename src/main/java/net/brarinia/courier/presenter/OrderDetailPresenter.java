/*
 * Fetches one order's details through OrderModel and passes the parsed OrderDone to an
 * OrderDetailView. The callback parses the response text into HttpResponseBean<OrderDone> with
 * Gson before the success or failure method runs.
 */
package net.brarinia.courier.presenter;

import com.google.gson.reflect.TypeToken;

import kelvin.framework.net.GsonUtils;
import kelvin.framework.net.HttpRequestCallBack;
import kelvin.framework.net.HttpResponseBean;

import net.brarinia.courier.bean.OrderDone;
import net.brarinia.courier.model.OrderModel;
import net.brarinia.courier.view.OrderDetailView;

public class OrderDetailPresenter extends BasePresenter {
    private OrderModel model;
    private OrderDetailView detailView;

    public OrderDetailPresenter(OrderDetailView detailView) {
        this.detailView = detailView;
        this.model = new OrderModel();
    }

    public void orderDetail(int orderId) {
        model.orderDetail(orderId, new HttpRequestCallBack<OrderDone>() {
            @Override
            public HttpResponseBean<OrderDone> request(String string) {
                return GsonUtils.getInstance().fromJson(string, new TypeToken<HttpResponseBean<OrderDone>>() {
                }.getType());
            }

            @Override
            public void requestSuccess(HttpResponseBean<OrderDone> orderDone) {
                detailView.loadOrderDetail(orderDone.data);
            }

            @Override
            public void requestFail(int i, String s, HttpResponseBean<OrderDone> orderDone) {
                detailView.fail(i, s);
                // After the view is told, the same code and message also go to the inherited
                // errorMsg, so each failure is reported in both places.
                errorMsg(i, s);
            }
        });
    }
}
