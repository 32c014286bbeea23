/*
 * Shows today's past orders in a paginated RecyclerView and opens the detail screen for finished
 * ones. The host must implement TodayListener, whose loadMoreData the scroll listener calls when
 * the list nears the end. The host answers by posting an OrderHistoryTodayEvent whose list
 * replaces the shown orders. The adapter here is OrderHistoryTodayAdapter, but it takes the same
 * OrderHistoryAdapter click listener as the all-history list.
 */
package net.brarinia.courier.ui.fragment.orderhistory;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.briteria.heberer.ipaikuaidi.express.R;

import java.util.ArrayList;
import java.util.List;

import kelvin.framework.utils.ActivityStackManager;
import kelvin.views.EndlessRecyclerOnScrollListener;

import net.brarinia.courier.bean.OrderHistory;
import net.brarinia.courier.event.OrderHistoryTodayEvent;
import net.brarinia.courier.ui.activity.order.OrderDetailActivity;
import net.brarinia.courier.ui.activity.order.OrderHistoryActivity;
import net.brarinia.courier.ui.adapter.OrderHistoryAdapter;
import net.brarinia.courier.ui.adapter.OrderHistoryTodayAdapter;
import net.brarinia.courier.ui.fragment.BaseFragment;
import net.brarinia.courier.utils.SpaceItemDecoration;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的订单->历史->今日
 */
@ContentView(R.layout.fra_order_history)
public class OrderHistoryTodayFragment extends BaseFragment {
    @ViewInject(R.id.history_RLV)
    private RecyclerView recyclerView;
    @ViewInject(R.id.history_noOrder_LL)
    private LinearLayout noOrderLL;
    private OrderHistoryTodayAdapter adapter;
    private List<OrderHistory.OrderHistoryBean> orders;

    private OrderHistoryActivity activity;

    @Override
    public void myOnAttach(Context context) {
        // Attaching to a host that lacks TodayListener fails at once with a RuntimeException, so
        // todayListener is set whenever the fragment is attached.
        if (context instanceof TodayListener) {
            todayListener=(TodayListener)context;
        } else {
            throw new RuntimeException(context.toString() + "必须实现TodayListener");
        }
    }

    @Override
    protected void initVariable() {
        activity = (OrderHistoryActivity) getActivity();
        orders = new ArrayList<>();
        // The list instance is handed to the adapter and only changed in place afterwards, so
        // notifyDataSetChanged sees each update.
        adapter = new OrderHistoryTodayAdapter(activity,orders);
        LinearLayoutManager manager=new LinearLayoutManager(context);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(8));
        recyclerView.setAdapter(adapter);
        //分页加载
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(manager) {
            @Override
            public void onLoadMore(int current_page) {
                todayListener.loadMoreData();
            }
        });
        adapter.setOnItemClickListener(new OrderHistoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, OrderHistory.OrderHistoryBean orderBean ) {
                // Orders in status collect, comment, complete, refund or close open
                // OrderDetailActivity with the bean under "orderHistory"; taps on other statuses
                // are ignored.
                if ("collect".equals(orderBean.getStatus()) || "comment".equals(orderBean.getStatus())
                        || "complete".equals(orderBean.getStatus())|| "refund".equals(orderBean.getStatus()) || "close".equals(orderBean.getStatus()) ) {
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("orderHistory",orderBean);
                    ActivityStackManager.getInstance().openActivity(OrderDetailActivity.class,bundle);
                }
            }
        });
    }

    @Override
    protected void initLayout() {
    }

    /**
     * Sticky, so the last OrderHistoryTodayEvent posted before this subscriber registers is
     * delivered on registration, on the main thread.
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void notifyDataSetChanged(OrderHistoryTodayEvent event){
        // Replaces the contents with the event's full list; an empty list reveals the no-order
        // view.
        orders.clear();
        orders.addAll(event.data);
        adapter.notifyDataSetChanged();
        noOrderLL.setVisibility(orders.size() > 0 ? View.GONE : View.VISIBLE);
    }

    private TodayListener todayListener;
    public interface TodayListener{
        void loadMoreData();
    }
}
