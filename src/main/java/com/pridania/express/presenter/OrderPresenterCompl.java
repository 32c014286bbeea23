/*
 * Connects OrderModel and CommonModel requests to an OrderView. take, accomplishOrder and
 * cmpanyList each post through a model and map the response either to a success callback or to
 * onError with the response status and message. take parses its data into the nested TakeOrder
 * class and passes on weight, truncated price and status. calculatePrice is plain arithmetic with
 * no network call.
 */
package com.pridania.express.presenter;

import com.google.gson.reflect.TypeToken;
import com.pridania.express.model.CommonModel;
import com.pridania.express.model.CompanyFrequent;
import com.pridania.express.model.OrderDone;
import com.pridania.express.model.OrderModel;
import com.pridania.express.view.activity.OrderView;
import com.briteria.heberer.ipaikuaidi.express.bean.ShipUpdateBean;
import com.briteria.heberer.ipaikuaidi.express.utils.Log;
import com.briteria.heberer.ipaikuaidi.library.api.GsonUtils;
import com.briteria.heberer.ipaikuaidi.library.api.callback.IOAuthCallBack;
import com.briteria.heberer.ipaikuaidi.library.api.response.AppResponse;

import java.math.BigDecimal;
import java.util.List;

public class OrderPresenterCompl {
    private OrderView orderView;
    private OrderModel orderModel;

    public OrderPresenterCompl(OrderView orderView) {
        this.orderView = orderView;
        orderModel = new OrderModel();
    }

    public void take(String orderId, String takeCode, List<ShipUpdateBean> list) {
        orderModel.take(orderId, takeCode, list, new IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(AppResponse appResponse) {
                if (appResponse.isSuccess()) {
                    TakeOrder takeOrder = GsonUtils.getInstance().fromJson(appResponse.getData(), TakeOrder.class);
                    // Only weight, price and status reach the view; single_award is parsed but not
                    // passed on, and the price goes through the two-decimal truncation in
                    // getPrice.
                    orderView.takeSuccess(takeOrder.getWeight(), takeOrder.getPrice(), takeOrder.getStatus());
                } else {
                    orderView.onError(appResponse.getStatus(), appResponse.getMsg());
                }
            }
        });
    }

    public void accomplishOrder(String orderId, String freightBillCode, String companyCode) {
        orderModel.accomplishOrder(orderId, freightBillCode, companyCode, new IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(AppResponse appResponse) {
                if (appResponse.isSuccess()) {
                    OrderDone orderDone = GsonUtils.getInstance().fromJson(appResponse.getData(), OrderDone.class);
                    // A successful response whose data parses to nothing is still routed to
                    // onError.
                    if (orderDone != null) {
                        Log.e("完成订单", GsonUtils.getInstance().toJson(orderDone));
                        orderView.accomplishSuccess(orderDone);
                    } else {
                        orderView.onError(appResponse.getStatus(), appResponse.getMsg());
                    }
                } else {
                    orderView.onError(appResponse.getStatus(), appResponse.getMsg());
                }
            }
        });
    }

    /**
     * 计算新运费模式的价格
     */
    public void calculatePrice(int onePrice, int extraPrice, int weight) {
        // The first kilogram costs onePrice and each further one extraPrice, computed in int and
        // then widened: onePrice 10, extraPrice 2 and weight 5 give (5 - 1) * 2 + 10 = 18. Weight
        // 0 gives 10 - 2 = 8, and negative weights produce no callback.
        if (weight > -1) {
            float m = 0;
            m = (weight - 1) * extraPrice + onePrice;
            orderView.calculatePrice(weight, m);
        }
    }

    /**
     * 公司列表
     */
    public void cmpanyList() {
        new CommonModel().frequentCompany(new IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(AppResponse appResponse) {
                // Success here means status 1 rather than isSuccess(), and an empty but non-null
                // list still goes to getCmpanySuccess, unlike the history presenter.
                if (appResponse.getStatus() == 1) {
                    List<CompanyFrequent> list = GsonUtils.getInstance().fromJson(appResponse.getData(), new TypeToken<List<CompanyFrequent>>() {
                    }.getType());
                    if (list != null) {
                        orderView.getCmpanySuccess(list);
                    } else {
                        orderView.onError(appResponse.getStatus(), appResponse.getMsg());
                    }
                } else {
                    orderView.onError(appResponse.getStatus(), appResponse.getMsg());
                }
            }
        });
    }

    /**
     * Gson target for the take response; Gson fills these fields from JSON keys of the same names.
     */
    class TakeOrder {
        private String status;
        private int weight;
        private float price;
        private double single_award;

        public double getSingle_award() {
            return single_award;
        }

        public void setSingle_award(double single_award) {
            this.single_award = single_award;
        }

        public int getWeight() {
            return weight;
        }

        public void setWeight(int weight) {
            this.weight = weight;
        }

        public float getPrice() {
            // Keeps two decimals by truncating the float's shortest decimal form toward zero, e.g.
            // 12.349 becomes 12.34.
            BigDecimal bd = new BigDecimal(Float.toString(price));
            bd = bd.setScale(2, BigDecimal.ROUND_DOWN);
            return bd.floatValue();
        }

        public void setPrice(float price) {
            this.price = price;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
