/*
 * Loads pages of a courier's order history, either all of it or only today's, and hands each page
 * to a HistoryView. Both methods work the same way: OrderModel fetches the given page, and the
 * callback parses it into HttpResponseBean<OrderHistory>. An empty page is then reported as a view
 * failure rather than a success. Request failures go both to the view and to the inherited
 * errorMsg.
 */
package net.brarinia.courier.presenter;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import kelvin.framework.net.GsonUtils;
import kelvin.framework.net.HttpRequestCallBack;
import kelvin.framework.net.HttpResponseBean;

import net.brarinia.courier.bean.OrderHistory;
import net.brarinia.courier.model.OrderModel;
import net.brarinia.courier.view.HistoryView;

public class OrderHistoryPresenter extends BasePresenter {
    private HistoryView historyView;
    private OrderModel model;

    public OrderHistoryPresenter(HistoryView historyView) {
        this.historyView = historyView;
        this.model = new OrderModel();
    }

    /**
     * page is final because the anonymous callback reads it later to decide how an empty result is
     * reported.
     */
    public void getAllHistory(final int page) {
        model.getAllHistory(page, new HttpRequestCallBack<OrderHistory>() {
            @Override
            public HttpResponseBean<OrderHistory> request(String string) {
                return GsonUtils.getInstance().fromJson(string, new TypeToken<HttpResponseBean<OrderHistory>>() {
                }.getType());
            }

            @Override
            public void requestSuccess(HttpResponseBean<OrderHistory> orderHistoryHttpResponseBean) {
                // The success path needs a non-null data object; only the item list inside it is
                // checked for null.
                OrderHistory data = orderHistoryHttpResponseBean.data;
                List<OrderHistory.OrderHistoryBean> items = data.getItems();
                // A null or empty list on page 1 gives the view code 0 and the fixed no-records
                // text. On page 2 or later, the server's own code and msg are passed through
                // instead. Only a non-empty list counts as success.
                if (items != null && items.size() > 0)
                    historyView.getAllHistorySuccess(data);
                else
                    historyView.fail(page == 1 ? 0 : orderHistoryHttpResponseBean.code,
                            page == 1 ? "暂无记录" : orderHistoryHttpResponseBean.msg);
            }

            @Override
            public void requestFail(int i, String s, HttpResponseBean<OrderHistory> orderHistoryHttpResponseBean) {
                historyView.fail(i, s);
                errorMsg(i, s);
            }
        });

    }
    public void getTodayHistory(final int page) {
        model.getTodayHistory(page, new HttpRequestCallBack<OrderHistory>() {
            @Override
            public HttpResponseBean<OrderHistory> request(String string) {
                return GsonUtils.getInstance().fromJson(string, new TypeToken<HttpResponseBean<OrderHistory>>() {
                }.getType());
            }

            @Override
            public void requestSuccess(HttpResponseBean<OrderHistory> orderHistoryHttpResponseBean) {
                OrderHistory data = orderHistoryHttpResponseBean.data;
                List<OrderHistory.OrderHistoryBean> items = data.getItems();
                // Same empty-page rule as getAllHistory, but a non-empty page goes to
                // getTodayHistorySuccess.
                if (items != null && items.size() > 0)
                    historyView.getTodayHistorySuccess(data);
                else
                    historyView.fail(page == 1 ? 0 : orderHistoryHttpResponseBean.code,
                            page == 1 ? "暂无记录" : orderHistoryHttpResponseBean.msg);
            }

            @Override
            public void requestFail(int i, String s, HttpResponseBean<OrderHistory> orderHistoryHttpResponseBean) {
                historyView.fail(i, s);
                errorMsg(i, s);
            }
        });
    }
}
