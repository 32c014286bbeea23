/*
 * Presenter for the home screen that asks OrderModel for the user's uncompleted orders and hands
 * the outcome to IndexView. checkUncompletedOrder logs the raw response and parses the data as a
 * JSON list of OrderBean when status is 1. Any other status is reported with its message as a
 * failure.
 */
package com.pridania.express.presenter;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.pridania.express.model.OrderModel;
import com.pridania.express.view.IndexView;
import com.briteria.heberer.ipaikuaidi.express.bean.OrderBean;
import com.briteria.heberer.ipaikuaidi.express.utils.Log;
import com.briteria.heberer.ipaikuaidi.library.api.GsonUtils;
import com.briteria.heberer.ipaikuaidi.library.api.callback.IOAuthCallBack;
import com.briteria.heberer.ipaikuaidi.library.api.response.AppResponse;

import java.util.List;

/**
 * 首页
 */

public class IndexPresenterImpl {
    private String TAG = "首页操作";
    private IndexView indexView;
    private OrderModel orderModel;

    public IndexPresenterImpl(IndexView indexView) {
        if (orderModel == null) orderModel = new OrderModel();
        this.indexView = indexView;
    }

    public void getInfo() {
    }


    public void checkUncompletedOrder() {
        orderModel.checkUncompletedOrder(new IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(AppResponse appResponse) {
                String uncompletedOrderJsonString = appResponse.getData();
                int status = appResponse.getStatus();
                String msg = appResponse.getMsg();
                Log.w(TAG, "数据大小" + (uncompletedOrderJsonString == null ? 0 : uncompletedOrderJsonString.length()));
                Log.e(TAG, "请求返回状态＝" + status + "\tmsg=" + msg);
                Log.e(TAG, "data=\t" + uncompletedOrderJsonString);
                switch (status) {
                    case 1:
                        List<OrderBean> uncompletedList = null;
                        // Empty or null data leaves the list null, so the view is told of success
                        // with null rather than an empty list.
                        if (!TextUtils.isEmpty(uncompletedOrderJsonString)) {
                            uncompletedList = GsonUtils.getInstance().fromJson(uncompletedOrderJsonString, new
                                    TypeToken<List<OrderBean>>() {
                                    }.getType());
                        }
                        // Called even when there was nothing to parse; the view must accept null.
                        indexView.checkUncompletedOrderSuccess(uncompletedList);
                        Log.e(TAG, "未完成订单数＝" + (uncompletedList == null ? 0 : uncompletedList.size()));
                        break;
                    default:
                        // Every status other than 1 counts as failure.
                        indexView.checkUncompletedOrderFail(status, msg);
                        break;
                }
            }
        });

    }
}
