/*
 * Loads paged order history, either all of it or today's, through OrderModel and turns each
 * response into a view callback. Both methods share one rule: a successful response that parses to
 * a non-empty OrderDone list goes to the matching success callback, while an unsuccessful one
 * passes its status and message straight to fail.
 */
package com.pridania.express.presenter;

import com.google.gson.reflect.TypeToken;
import com.pridania.express.model.OrderDone;
import com.pridania.express.model.OrderModel;
import com.pridania.express.view.activity.HistoryView;
import com.briteria.heberer.ipaikuaidi.library.api.GsonUtils;
import com.briteria.heberer.ipaikuaidi.library.api.callback.IOAuthCallBack;
import com.briteria.heberer.ipaikuaidi.library.api.response.AppResponse;

import java.util.List;

public class OrderHistoryPresenter {

    private OrderModel model;
    private HistoryView historyView;

    public OrderHistoryPresenter(HistoryView historyView) {
        this.historyView = historyView;
        model = new OrderModel();
    }

    public void getAllHistory(final int page) {
        model.getAllHistory(page, new IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(AppResponse app) {
                if (app.isSuccess()) {
                    List<OrderDone> list = GsonUtils.getInstance().fromJson(app.getData(), new TypeToken<List<OrderDone>>() {
                    }.getType());
                    if (list != null && list.size() > 0) {
                        historyView.getAllHistorySuccess(list);
                    } else {
                        // An empty or unparsable page is reported as a failure whose code depends
                        // on the page: page 1 gives 0, so the view learns there are no records at
                        // all, while page 3 passes the response's own status.
                        historyView.fail(page == 1 ? 0 : app.getStatus(), app.getMsg());
                    }
                } else {
                    historyView.fail(app.getStatus(), app.getMsg());
                }
            }
        });
    }

    /**
     * Same flow as getAllHistory, but using the model's today query and the today success
     * callback.
     */
    public void getTodayHistory(final int page) {
        model.getTodayHistory(page, new IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(AppResponse app) {
                if (app.isSuccess()) {
                    List<OrderDone> list = GsonUtils.getInstance().fromJson(app.getData(), new TypeToken<List<OrderDone>>() {
                    }.getType());
                    if (list != null && list.size() > 0) {
                        historyView.getTodayHistorySuccess(list);
                    } else {
                        historyView.fail(page == 1 ? 0 : app.getStatus(), app.getMsg());
                    }
                } else {
                    historyView.fail(app.getStatus(), app.getMsg());
                }
            }
        });
    }

}
