/*
 * Checks for nearby orders and accepts one, using OrderModel and reporting to an OrderNearView. A
 * check returns two lists: nearby orders go to the view, and pushed orders, when present, are
 * posted on EventBus as a PushOrderEvent. An accept result is passed to the view together with the
 * OrderNear that was accepted. Failures reach the view's fail method and, except for one accept
 * error code, errorMsg.
 */
package net.brarinia.courier.presenter;

import com.google.gson.reflect.TypeToken;

import kelvin.framework.net.GsonUtils;
import kelvin.framework.net.HttpRequestCallBack;
import kelvin.framework.net.HttpResponseBean;

import pridania.utils.Log;

import net.brarinia.courier.bean.OrderAccept;
import net.brarinia.courier.bean.OrderNear;
import net.brarinia.courier.bean.OrderNearBean;
import net.brarinia.courier.event.PushOrderEvent;
import net.brarinia.courier.model.OrderModel;
import net.brarinia.courier.view.OrderNearView;

import org.greenrobot.eventbus.EventBus;

public class NearOrderPresenter extends BasePresenter {
    private OrderModel orderModel;
    private OrderNearView nearView;

    public NearOrderPresenter(OrderNearView nearView) {
        this.nearView = nearView;
        orderModel = new OrderModel();
    }

    /**
     * 检测
     */
    public void nearOrder() {
        orderModel.checkNearOrder(new HttpRequestCallBack<OrderNearBean>() {
            @Override
            public HttpResponseBean<OrderNearBean> request(String info) {
                // The TypeToken keeps the generic type, so Gson fills data as OrderNearBean.
                return GsonUtils.getInstance().fromJson(info, new TypeToken<HttpResponseBean<OrderNearBean>>() {
                }.getType());
            }

            @Override
            public void requestSuccess(HttpResponseBean<OrderNearBean> responseBean) {
                OrderNearBean data = responseBean.data;
                // Nearby orders reach the view even when the push list is null; a null push list
                // only skips the event.
                nearView.nearOrder(data.getOrderNears());
                if (data.getOrderPush() != null) {
                    Log.e("assign","=>"+data.getOrderPush().size());
                    // Pushed orders go out by event, so any subscriber can receive them, not only
                    // this view.
                    EventBus.getDefault().post(new PushOrderEvent(data.getOrderPush()));
                }
            }

            @Override
            public void requestFail(int errorCode, String errorMsg, HttpResponseBean<OrderNearBean> responseBean) {
                // Passes null as the order, whereas a failed accept passes the order it was for.
                nearView.fail(errorCode, errorMsg, null);
                errorMsg(errorCode, errorMsg);
            }
        });
    }


    public void accept(final OrderNear orderNear) {
        // orderNear is final so both callbacks can return it alongside the result.
        orderModel.accept(orderNear.getOrder_id(), new HttpRequestCallBack<OrderAccept>() {
            @Override
            public HttpResponseBean<OrderAccept> request(String info) {
                return GsonUtils.getInstance().fromJson(info, new TypeToken<HttpResponseBean<OrderAccept>>() {
                }.getType());
            }

            @Override
            public void requestSuccess(HttpResponseBean<OrderAccept> responseBean) {
                // The server's OrderAccept and the local OrderNear reach the view together.
                nearView.acceptOrder(responseBean.data, orderNear);
            }

            @Override
            public void requestFail(int errorCode, String errorMsg, HttpResponseBean<OrderAccept> responseBean) {
                nearView.fail(errorCode, errorMsg, orderNear);
                // Code 11110102 is reported to the view but kept from errorMsg, which would ignore
                // it anyway because it is not among errorMsg's listed codes.
                if (errorCode != 11110102) {
                    errorMsg(errorCode, errorMsg);
                }
            }
        });
    }
}
