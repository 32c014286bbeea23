/*
 * Loads the list of courier companies and submits a shipment for an order, forwarding each result
 * to an OrderDeliverView. Both calls go through one OrderModel created in the constructor. Each
 * call passes a callback that parses the response text with Gson, then hands either the data or
 * the error code and message to the view. Unlike the other order presenters it does not extend
 * BasePresenter, so failures are reported only to the view.
 */
package net.brarinia.courier.presenter;

import com.google.gson.reflect.TypeToken;

import kelvin.framework.net.GsonUtils;
import kelvin.framework.net.HttpRequestCallBack;
import kelvin.framework.net.HttpResponseBean;

import net.brarinia.courier.bean.CompanyItems;
import net.brarinia.courier.bean.OrderDone;
import net.brarinia.courier.model.OrderModel;
import net.brarinia.courier.view.OrderDeliverView;

public class OrderDeliverPresenter {
    private OrderDeliverView deliverView;
    private OrderModel model;
    public OrderDeliverPresenter(OrderDeliverView deliverView) {
        this.deliverView = deliverView;
        this.model = new OrderModel();
    }

    /**
     * 获取物流公司信息
     */
    public void expressCompanyList() {
        model.expressCompany(new HttpRequestCallBack<CompanyItems>() {
            @Override
            public HttpResponseBean<CompanyItems> request(String string) {
                // The anonymous TypeToken subclass keeps the generic argument CompanyItems at
                // runtime; a plain class literal would lose it to erasure and Gson could not type
                // the data field.
                return GsonUtils.getInstance().fromJson(string, new TypeToken<HttpResponseBean<CompanyItems>>() {
                }.getType());
            }

            @Override
            public void requestSuccess(HttpResponseBean<CompanyItems> httpResponseBean) {
                deliverView.expressCompanyList(httpResponseBean.data);
            }

            @Override
            public void requestFail(int i, String s, HttpResponseBean<CompanyItems> httpResponseBean) {
                // Only the code and message reach the view; the bean passed with the failure is
                // not read.
                deliverView.fail(i, s);
            }
        });
    }

    /**
     * 完成发货
     * @param orderId               订单id
     * @param expressCompanyCode    物流公司code
     * @param expressBillNo         物流单号
     */
    public void orderDeliver(int orderId, String expressCompanyCode, String expressBillNo) {
        model.orderDeliver(orderId, expressCompanyCode, expressBillNo, new HttpRequestCallBack<OrderDone>() {
            @Override
            public HttpResponseBean<OrderDone> request(String string) {
                return GsonUtils.getInstance().fromJson(string, new TypeToken<HttpResponseBean<OrderDone>>() {
                }.getType());
            }

            @Override
            public void requestSuccess(HttpResponseBean<OrderDone> orderDone) {
                // The view receives just the data part of the response, not its code or message.
                deliverView.deliverSuccess(orderDone.data);
            }

            @Override
            public void requestFail(int i, String s, HttpResponseBean<OrderDone> orderDone) {
                deliverView.fail(i, s);
            }
        });
    }


}
