/*
 * Lists past orders in a paginated RecyclerView and opens the detail screen for finished orders.
 * When scrolling nears the end, the fragment asks its host through AllHistoryListener to load
 * more. The host then posts an OrderHistoryAllEvent whose list replaces the shown orders. The host
 * is bound in myOnAttach, before the list is set up in initVariable.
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
import net.brarinia.courier.event.OrderHistoryAllEvent;
import net.brarinia.courier.ui.activity.order.OrderDetailActivity;
import net.brarinia.courier.ui.activity.order.OrderHistoryActivity;
import net.brarinia.courier.ui.adapter.OrderHistoryAdapter;
import net.brarinia.courier.ui.fragment.BaseFragment;
import net.brarinia.courier.utils.Log;
import net.brarinia.courier.utils.SpaceItemDecoration;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的订单->历史->全部
 */
@ContentView(R.layout.fra_order_history)
public class OrderHistoryAllFragment extends BaseFragment {

    @ViewInject(R.id.history_RLV)
    private RecyclerView recyclerView;
    @ViewInject(R.id.history_noOrder_LL)
    private LinearLayout noOrderLL;
    private OrderHistoryAdapter adapter;
    /**
     * Shared with the adapter, so it is changed in place and not reassigned after initVariable.
     */
    private List<OrderHistory.OrderHistoryBean> orders;

    private OrderHistoryActivity activity;
    @Override
    public void myOnAttach(Context context) {
        Log.e("myOnAttach","c="+context.toString());
        // A host without the interface only gets a warning logged, leaving allListener null.
        if (context instanceof AllHistoryListener) {
            allListener=(AllHistoryListener)context;
        } else {
            Log.w("myOnAttach",context.toString() + "必须实现AllListener");
        }
    }

    @Override
    protected void initVariable() {
        activity = (OrderHistoryActivity) getActivity();
        orders = new ArrayList<>();
        adapter = new OrderHistoryAdapter(activity,orders);
        LinearLayoutManager manager=new LinearLayoutManager(context);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(8));
        recyclerView.setAdapter(adapter);
        //分页加载
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(manager) {
            @Override
            public void onLoadMore(int current_page) {
                allListener.loadMoreData();
            }
        });
        adapter.setOnItemClickListener(new OrderHistoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, OrderHistory.OrderHistoryBean orderBean ) {
                // Only collect, comment, complete, refund and close orders open details; taps on
                // any other status do nothing.
                if ("collect".equals(orderBean.getStatus()) || "comment".equals(orderBean.getStatus())
                        || "complete".equals(orderBean.getStatus())|| "refund".equals(orderBean.getStatus()) || "close".equals(orderBean.getStatus()) ) {
                    Bundle bundle=new Bundle();
                    // The whole bean travels to OrderDetailActivity under the "orderHistory" key.
                    bundle.putSerializable("orderHistory",orderBean);
                    ActivityStackManager.getInstance().openActivity(OrderDetailActivity.class,bundle);
                }
            }
        });
    }

    @Override
    protected void initLayout() {

    }

    private AllHistoryListener allListener;
    public interface AllHistoryListener{
        void loadMoreData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyDataSetChanged(OrderHistoryAllEvent event){
        // Each event carries the complete list to show, so the contents are replaced rather than
        // appended; an empty list shows the no-order view.
        orders.clear();
        orders.addAll(event.data);
        adapter.notifyDataSetChanged();
        noOrderLL.setVisibility(orders.size() > 0 ? View.GONE : View.VISIBLE);
    }
}
