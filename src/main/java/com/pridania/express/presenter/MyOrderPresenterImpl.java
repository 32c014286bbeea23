/*
 * Presenter for the user's order lists, with one method per filter: all, awaiting payment, closed
 * and in progress. Each forwards the page to the matching MyOrderModel call. Every response goes
 * through returnResponse, so the four filters share one parse and one success or failure path into
 * the MyOrderView passed with that call.
 */
package com.pridania.express.presenter;

import com.google.gson.reflect.TypeToken;
import com.pridania.express.model.MyOrderModel;
import com.briteria.heberer.ipaikuaidi.express.activity.MyOrderView;
import com.briteria.heberer.ipaikuaidi.express.bean.OrderBean;
import com.briteria.heberer.ipaikuaidi.library.api.GsonUtils;
import com.briteria.heberer.ipaikuaidi.library.api.callback.IOAuthCallBack;
import com.briteria.heberer.ipaikuaidi.library.api.response.AppResponse;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 我的订单
 */

public class MyOrderPresenterImpl {
    private final String TAG = "我的订单操作";
    private MyOrderModel orderModel;
    public MyOrderPresenterImpl() {
        if (orderModel == null) orderModel = new MyOrderModel();
    }
    /**
     * 所有订单
     * @param page
     */
    public void getOrdersAll(int page,final MyOrderView orderView) {
        if (orderModel == null) new MyOrderPresenterImpl();
        // orderView is final so the anonymous callback can reach it; each call may target a
        // different view.
        orderModel.getOrdersAll(page, new IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(AppResponse appResponse) {
                returnResponse(appResponse,orderView);
            }
        });
    }

    /**
     * 等待付款
     * @param page
     */
    public void getOrdersWaitpayment(int page,final MyOrderView orderView) {
        if (orderModel == null) new MyOrderPresenterImpl();
        orderModel.getOrdersWaitpayment(page, new IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(AppResponse appResponse) {
                returnResponse(appResponse,orderView);
            }
        });
    }
    /**
     * 关闭订单
     * @param page
     */
    public void getOrdersClose(int page,final MyOrderView orderView) {
        if (orderModel == null) new MyOrderPresenterImpl();
        orderModel.getOrdersClose(page, new IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(AppResponse appResponse) {
                returnResponse(appResponse,orderView);

            }
        });
    }

    /**
     * 进行中
     * @param page
     */
    public void getOrdersProcess(int page,final MyOrderView orderView) {
        if (orderModel == null) new MyOrderPresenterImpl();
        orderModel.getOrdersProcess(page, new IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(AppResponse appResponse) {
                returnResponse(appResponse,orderView);
            }
        });
    }
    private void returnResponse(AppResponse appResponse,MyOrderView orderView){
        // Only status 1 is parsed; the list goes to the view together with the response count.
        if (appResponse.getStatus() == 1) {
            Type type = new TypeToken<List<OrderBean>>() {}.getType();
            // The data text must be a JSON array for the List<OrderBean> type.
            List<OrderBean> structure = GsonUtils.getInstance().fromJson(appResponse.getData().toString(), type);
            orderView.getOrdersSuccess(structure,appResponse.getCount());
        } else {
            // Any other status reports the message first and the status second.
            orderView.getOrdersFail(appResponse.getMsg(), appResponse.getStatus());
        }
    }
}
