/*
 * Loads one historical order's detail through OrderDetailPresenter and, once it arrives, adds a
 * fragment into historyDetail_FL. Orders whose status is "close" or "refund" get
 * OrderCloseDetailFragment, and all others get OrderDoneDetailFragment. The loaded OrderDone and
 * the incoming orderHistory are public fields, so the fragments can read them from this activity.
 * A swipe-refresh layout acts as the retry view: it is hidden while loading, shown after a failure
 * or a null result, and pulling it requests the detail again.
 */
package net.brarinia.courier.ui.activity.order;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;

import com.briteria.heberer.ipaikuaidi.express.R;

import kelvin.framework.utils.Toast;

import net.brarinia.courier.bean.OrderDone;
import net.brarinia.courier.bean.OrderHistory;
import net.brarinia.courier.presenter.OrderDetailPresenter;
import net.brarinia.courier.ui.activity.BaseActivity;
import net.brarinia.courier.ui.fragment.BaseFragment;
import net.brarinia.courier.ui.fragment.orderdetail.OrderCloseDetailFragment;
import net.brarinia.courier.ui.fragment.orderdetail.OrderDoneDetailFragment;
import net.brarinia.courier.view.OrderDetailView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 描述：订单详情
 */
@ContentView(R.layout.act_order_history_detail)
public class OrderDetailActivity extends BaseActivity implements OrderDetailView {

    @ViewInject(R.id.loadFailed_SRL)
    private SwipeRefreshLayout loadFailedSRL;
    /**
     * Set by loadOrderDetail; stays null until a non-null detail has arrived.
     */
    public OrderDone orderDetail;

    public OrderHistory.OrderHistoryBean orderHistory;

    private OrderDetailPresenter presenter;
    /**
     * Decides which fragment is added. It stays false when no orderHistory extra was passed.
     */
    private boolean isClose;

    @Override
    protected void myOnCreate(Bundle savedInstanceState) {
        TAG = "订单详情界面";

    }

    @Override
    protected void initVariable() {
        presenter = new OrderDetailPresenter(this);

        orderHistory = (OrderHistory.OrderHistoryBean) getIntent().getSerializableExtra("orderHistory");

        if (orderHistory != null) {
            // Only the two statuses "close" and "refund" count as closed; a null status compares
            // as not equal, so it gives false.
            isClose = "close".equals(orderHistory.getStatus()) || "refund".equals(orderHistory.getStatus()) ? true : false;
        }

    }

    @Override
    protected void initLayout() {
        setTitleName("订单详情");

        loadFailedSRL.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, kelvin.framework.R.color.warning);
        loadFailedSRL.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each pull repeats the same request with the order id from the history item. The
                // answer comes back through loadOrderDetail or fail.
                presenter.orderDetail(orderHistory.getOrder_id());
            }
        });
        loadFailedSRL.setVisibility(View.GONE);
        // Relies on orderHistory having been read from the intent in initVariable. The first
        // request is sent once the refresh view is hidden.
        presenter.orderDetail(orderHistory.getOrder_id());
    }


    private void initFragment() {
        BaseFragment baseFragment;
        if (isClose) {
            baseFragment = new OrderCloseDetailFragment();
        } else {
            baseFragment = new OrderDoneDetailFragment();
        }

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.historyDetail_FL, baseFragment);
        transaction.commit();

    }

    @Override
    public void loadOrderDetail(OrderDone orderDone) {

        this.orderDetail = orderDone;

        loadFailedSRL.setRefreshing(false);
        // A null result is treated like a failure: the retry view is shown and no fragment is
        // added.
        loadFailedSRL.setVisibility(orderDone != null ? View.GONE : View.VISIBLE);

        if (orderDetail != null)
            initFragment();
    }

    @Override
    public void fail(int rsp, String responseText) {
        if (!TextUtils.isEmpty(responseText)) {
            Toast.showShort(context, responseText);
        }
        loadFailedSRL.setRefreshing(false);
        loadFailedSRL.setVisibility(View.VISIBLE);

    }
}
