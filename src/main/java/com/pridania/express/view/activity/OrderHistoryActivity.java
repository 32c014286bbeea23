/*
 * Lists completed orders in two tabs, today and all, with one shared RecyclerView. Each tab keeps
 * its own cached list and page counter, and a tab loads page 1 only while its cache is empty, on
 * first showing or when the radio selection changes. Endless scrolling asks for the next page of
 * whichever tab isAll selects. The presenter's success callbacks append each page to that tab's
 * cache and refresh the view only if that tab is showing. Clicking a row in one of four statuses
 * opens its detail screen.
 */
package com.pridania.express.view.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pridania.express.adapter.OrderHistoryAdapter;
import com.pridania.express.model.OrderDone;
import com.pridania.express.presenter.OrderHistoryPresenter;
import com.pridania.express.utils.wedget.EndlessRecyclerOnScrollListener;
import com.pridania.express.utils.wedget.SpaceItemDecoration;
import com.briteria.heberer.ipaikuaidi.express.R;
import com.briteria.heberer.ipaikuaidi.express.bean.enums.OrderStatus;
import com.briteria.heberer.ipaikuaidi.express.utils.Toast;
import com.briteria.heberer.ipaikuaidi.library.application.AppCore;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 功能：历史订单列表
 */
@ContentView(R.layout.activity_order_history)
public class OrderHistoryActivity extends BaseActivity implements HistoryView {
    @ViewInject(R.id.myheader_line_view)
    private View lineView;
    @ViewInject(R.id.orderHistory_RG)
    private RadioGroup radioGroup;
    @ViewInject(R.id.orderHistory_all_RB)
    private RadioButton allRB;
    @ViewInject(R.id.orderHistory_day_RB)
    private RadioButton toDayRB;

    @ViewInject(R.id.history_RLV)
    private RecyclerView recyclerView;


    /**
     * The adapter's backing list; notifyDataSetChanged refills it from the tab that is showing.
     */
    private List<OrderDone> viewOrders;
    private List<OrderDone> allOrders;
    private List<OrderDone> todayOrders;
    private OrderHistoryPresenter presenter;
    private OrderHistoryAdapter adapter;

    /**
     * Last page requested for each tab; 0 until that tab's first request sets it to 1.
     */
    private int pageToday;
    private int pageAll;

    /**
     * False at start, so the today tab is the one shown and loaded first.
     */
    private boolean isAll;

    /**
     * Set by both success callbacks; the today callback uses it for the today tab label.
     */
    private int 总数;



    @Override
    protected void myOnCreate(Bundle savedInstanceState) {
        TAG = "历史订单界面";
    }

    @Override
    protected void initVariable() {
        presenter = new OrderHistoryPresenter(this);

        allOrders = new ArrayList<>();
        todayOrders = new ArrayList<>();
        viewOrders = new ArrayList<>();
        adapter = new OrderHistoryAdapter(this, viewOrders);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(8));
        recyclerView.setAdapter(adapter);


        // Every load-more request is routed to loadMoreData, which picks the page counter of the
        // tab in use.
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                loadMoreData();
            }
        });

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.orderHistory_day_RB:
                        // Fetches only when the cache is empty, so switching back to a loaded tab
                        // reuses its pages and does not fetch again.
                        if (todayOrders.size() == 0)
                            presenter.getTodayHistory(pageToday = 1);
                        // Shows the cached list at once, even if empty; the success callback
                        // refreshes it once the data arrives.
                        notifyDataSetChanged(todayOrders);
                        isAll = false;
                        break;
                    case R.id.orderHistory_all_RB:
                        if (allOrders.size() == 0)
                            presenter.getAllHistory(pageAll = 1);
                        notifyDataSetChanged(allOrders);
                        isAll = true;
                        break;
                }
            }
        });

        adapter.setOnItemClickListener(new OrderHistoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, OrderDone order) {
                // Only orders in waitpayment, close, process or refund status open details; a
                // click on a row in any other status does nothing.
                if (OrderStatus.waitpayment.toString().equals(order.getStatus()) || OrderStatus.close.toString().equals(order.getStatus()) ||
                        OrderStatus.process.toString().equals(order.getStatus()) || OrderStatus.refund.toString().equals(order.getStatus())) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("orderDetail", order);
                    AppCore.getInstance().openActivity(OrderDetailActivity.class, bundle);
                }
            }
        });
    }

    @Override
    protected void initLayout() {
        setTitleName("历史订单");
        setHeaderRightViewGone();
        lineView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on each start but fetches only for an empty cache, so coming back to the screen
        // keeps the pages already loaded.
        if (!isAll && todayOrders.size() == 0) {
            presenter.getTodayHistory(pageToday = 1);
        } else if (isAll && allOrders.size() == 0) {
            presenter.getAllHistory(pageAll = 1);
        }

    }

    @Override
    public void getAllHistorySuccess(List<OrderDone> orderList) {
        // Appends rather than replaces, so each page adds to the earlier ones; fetching page 1
        // again onto a full cache would list orders twice.
        allOrders.addAll(orderList);
        if (isAll) notifyDataSetChanged(allOrders);
        总数 = viewOrders.size();
    }

    @Override
    public void getTodayHistorySuccess(List<OrderDone> orderList) {
        todayOrders.addAll(orderList);
        if (!isAll) notifyDataSetChanged(todayOrders);
        // Counts every today order loaded so far over all pages, e.g. two pages of 10 show
        // "今日订单(20)"; an empty list shows the plain label.
        总数 = todayOrders.size();
        toDayRB.setText(总数 > 0 ? "今日订单(" + 总数 + ")" : "今日订单");

    }

    @Override
    public void fail(int status, String msg) {
        // Status 1 is ignored, status 2 sends the user to login, and any other status shows msg
        // only when it is non-empty.
        switch (status) {
            case 1:
                break;
            case 2:
                goToLogin();
                break;
            default:
                if (!TextUtils.isEmpty(msg)) {
                    Toast.showLong(context, msg);
                }
                break;

        }
    }

    /**
     * Fills the existing list in place because the adapter holds this same list object; assigning
     * a new list would leave the adapter on the old one.
     */
    private void notifyDataSetChanged(List<OrderDone> orderList){
        viewOrders.clear();
        viewOrders.addAll(orderList);
        adapter.notifyDataSetChanged();
    }

    private void loadMoreData(){
        // Pre-increment means that after page 1 the next request is page 2; each tab keeps its own
        // counter.
        if (isAll) presenter.getAllHistory(++pageAll);
        else presenter.getTodayHistory(++pageToday);
    }
}
