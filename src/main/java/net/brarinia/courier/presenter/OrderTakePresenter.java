/*
 * Computes the price shown while a courier picks a quantity, and submits the taken order with a
 * remark, count and image list. Pricing is local arithmetic pushed straight to OrderTakeView. take
 * goes through OrderModel, whose callback parses the result into OrderUncomplleted before calling
 * the view.
 */
package net.brarinia.courier.presenter;

import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Locale;

import kelvin.framework.net.GsonUtils;
import kelvin.framework.net.HttpRequestCallBack;
import kelvin.framework.net.HttpResponseBean;

import net.brarinia.courier.bean.OrderUncomplleted;
import net.brarinia.courier.model.OrderModel;
import net.brarinia.courier.view.OrderTakeView;

public class OrderTakePresenter extends BasePresenter {
    private OrderTakeView takeView;
    private OrderModel orderModel;

    public OrderTakePresenter(OrderTakeView takeView) {
        this.takeView = takeView;
        this.orderModel = new OrderModel();
    }

    public void calculatePrice(float realPrice, float step, int number) {
        // A negative number leaves the view untouched. The first unit costs realPrice and each
        // extra unit adds step: realPrice 10, step 2, number 3 gives 10 + 2 × 2 = 14.
        if (number > -1) {
            float totalPrice = realPrice + step * (number - 1);
            takeView.calculatePrice(number, totalPrice, getPriveText(totalPrice, number));
        }
    }

    private String getPriveText(float price, int num) {
        // Quantity 0 shows 0.00 whatever the computed total, which would be realPrice − step. The
        // number uses the default locale, so the decimal separator may differ, as in 14.00 versus
        // 14,00.
        return String.format("%.2f元".toLowerCase(Locale.getDefault()), num > 0 ? price : 0F);
    }

    public void take(int orderType, int orderId, String remark, int count, List<String> imgs) {
        orderModel.take(orderType, orderId, remark, count, imgs, new HttpRequestCallBack<OrderUncomplleted>() {
            @Override
            public HttpResponseBean<OrderUncomplleted> request(String string) {
                return GsonUtils.getInstance().fromJson(string, new TypeToken<HttpResponseBean<OrderUncomplleted>>() {
                }.getType());
            }

            @Override
            public void requestSuccess(HttpResponseBean<OrderUncomplleted> orderUncomplletedHttpResponseBean) {
                takeView.takeSuccess(orderUncomplletedHttpResponseBean.data);
            }

            @Override
            public void requestFail(int i, String s, HttpResponseBean<OrderUncomplleted> orderUncomplletedHttpResponseBean) {
                takeView.fail(i, s);
                errorMsg(i, s);
            }
        });
    }

}
