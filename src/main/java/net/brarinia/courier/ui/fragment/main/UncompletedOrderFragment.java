/*
 * Shows the courier's uncompleted orders in a pull-to-refresh list, with an empty-state panel when
 * there are none. Every reload goes through the presenter, which calls back into uncomplletedOrder
 * on success or fail on error. Reloads are triggered by onStart, swipe, tapping the empty-state
 * text, a sticky UncompletedOrderEvent and OrderAssignedEvent. The order count is published as a
 * sticky OrderNumberEvent whenever the list is replaced and whenever the adapter reports a count.
 * Close events patch a single row in place instead of reloading.
 */
package net.brarinia.courier.ui.fragment.main;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briteria.heberer.ipaikuaidi.express.R;

import java.util.ArrayList;
import java.util.List;

import kelvin.framework.utils.ActivityStackManager;
import kelvin.framework.utils.TimeUtils;
import kelvin.framework.utils.Toast;

import net.brarinia.courier.bean.OrderUncomplleted;
import net.brarinia.courier.bean.PushOrder;
import net.brarinia.courier.event.OrderAssignedEvent;
import net.brarinia.courier.event.OrderNumberEvent;
import net.brarinia.courier.event.OrderUncompletedEvent;
import net.brarinia.courier.event.PushOrderEvent;
import net.brarinia.courier.event.UncompletedOrderEvent;
import net.brarinia.courier.presenter.UncompletedOrderPresenter;
import net.brarinia.courier.ui.activity.order.OrderUncompletedActivity;
import net.brarinia.courier.ui.adapter.OrderUncomplletedAdapter;
import net.brarinia.courier.ui.fragment.BaseFragment;
import net.brarinia.courier.utils.SpaceItemDecoration;
import net.brarinia.courier.view.UncompletedOrderView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_order_uncompleted)
public class UncompletedOrderFragment extends BaseFragment implements UncompletedOrderView {


    @ViewInject(R.id.order_uncompleted_SRL)
    private SwipeRefreshLayout orderUncompletedSRL;

    @ViewInject(R.id.orderUncompleted_noOrder_LL)
    private LinearLayout noOrderLL;
    @ViewInject(R.id.orderUncompleted_noOrder_TV)
    private TextView noOrderTV;
    @ViewInject(R.id.order_uncompleted_RV)
    private RecyclerView orderRV;

    private UncompletedOrderPresenter presenter;
    /**
     * Owned by this fragment and shared by reference with the adapter. It must be mutated in place
     * (clear/addAll) rather than reassigned, or the adapter would keep showing the old list.
     */
    private List<OrderUncomplleted> orderList;
    private OrderUncomplletedAdapter adapter;

    @Override
    protected void initVariable() {
        // The presenter and adapter are built here, before initLayout attaches listeners to them,
        // so this must run first.
        presenter = new UncompletedOrderPresenter(this);
        orderList = new ArrayList<>();
        adapter = new OrderUncomplletedAdapter(orderList, getActivity());
        LinearLayoutManager llm = new LinearLayoutManager(context);
        orderRV.setHasFixedSize(true);
        orderRV.setLayoutManager(llm);
        orderRV.addItemDecoration(new SpaceItemDecoration(10));
        orderRV.setAdapter(adapter);
    }

    @Override
    protected void initLayout() {
        orderUncompletedSRL.setColorSchemeResources(R.color.colorPrimary, kelvin.framework.R.color.warning, R.color.colorPrimary);
        orderUncompletedSRL.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is already showing because the user pulled. uncomplletedOrder or
                // fail hides it.
                presenter.checkUncompletedOrder();
            }
        });
        adapter.setOnItemClickListener(new OrderUncomplletedAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, OrderUncomplleted uncomplleted) {
                Bundle b = new Bundle();
                b.putSerializable("uncomplleted", uncomplleted);
                // The tapped order is passed whole as a Serializable under the key "uncomplleted"
                // for the detail activity to read.
                ActivityStackManager.getInstance().openActivity(OrderUncompletedActivity.class, b);
            }

            @Override
            public void callPhone(String phone) {
                // callTel is tried first. The service-call fallback runs only when it returns
                // false.
                if (!callTel(phone)) {
                    callService(phone);
                }
            }

            @Override
            public void itemCount(int count) {
                // The event is posted sticky so subscribers that register later still receive the
                // latest count.
                EventBus.getDefault().postSticky(new OrderNumberEvent(count, true));
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs every time the fragment becomes visible, so the list is refreshed on each return to
        // this screen.
        presenter.checkUncompletedOrder();
    }

    @Override
    public void uncomplletedOrder(List<OrderUncomplleted> orderList) {
        // A null result leaves the previous contents in place. The empty panel and spinner below
        // are still updated from whatever the list now holds.
        if (orderList != null) {
            this.orderList.clear();
            this.orderList.addAll(orderList);
            adapter.notifyDataSetChanged();
            EventBus.getDefault().postSticky(new OrderNumberEvent(orderList.size(), true));
        }
        // The empty panel shows only when the list has no items, e.g. 0 orders makes it VISIBLE
        // and 3 orders makes it GONE.
        noOrderLL.setVisibility(this.orderList.size() > 0 ? View.GONE : View.VISIBLE);
        orderUncompletedSRL.setRefreshing(false);
    }

    @Override
    public void fail(int failType, String data) {
        // The toast is skipped for a null or empty message, but the refresh spinner is always
        // stopped.
        if (!TextUtils.isEmpty(data)) {
            Toast.showShort(context, data);
        }
        orderUncompletedSRL.setRefreshing(false);

    }

    @Event(R.id.orderUncompleted_noOrder_TV)
    private void eventOnClick(View view) {
        // The spinner is turned on by hand because this reload does not come from a swipe gesture.
        orderUncompletedSRL.setRefreshing(true);
        presenter.checkUncompletedOrder();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void eventBus(UncompletedOrderEvent event) {
        // This subscriber is sticky, so it also fires on registration if the event was posted
        // earlier. It triggers one reload and then removes the sticky event so it is not replayed
        // again.
        presenter.checkUncompletedOrder();
        UncompletedOrderEvent order = EventBus.getDefault().removeStickyEvent(UncompletedOrderEvent.class);
        if (order != null) {
            EventBus.getDefault().removeStickyEvent(order);
        }
    }

    @Subscribe
    public void orderUncompletedEvent(OrderUncompletedEvent event) {
        // Only positive order ids are acted on.
        if (event.data > 0) {
            switch (event.status) {
                case "close":
                    //改变列表里订单的状态
                    for (int i = 0; i < orderList.size(); i++) {
                        // The id is compared as an int. The loop stops at the first match, so only
                        // one row is updated and redrawn.
                        if (orderList.get(i).getOrder_id() == event.data.intValue()) {
                            orderList.get(i).setStatus(event.status);
                            adapter.notifyItemChanged(i);
                            break;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Subscribe
    public void orderAssignedEvent(OrderAssignedEvent event) {
        presenter.checkUncompletedOrder();
    }

    private void test() {
        List<PushOrder> orderList1 = new ArrayList<>();
        if (this.orderList.size() < 1) {
            return;
        }
        for (OrderUncomplleted c : this.orderList) {
            PushOrder o = new PushOrder();
            o.setOrder_id(c.getOrder_id());
            o.assign_expire_time = TimeUtils.currentTime() / 1000 + o.getOrder_id() % 1000;
            o.setLat(c.getLat());
            o.setLng(c.getLng());
            o.setOrder_no(c.getOrder_no());
            o.setSender(c.getSender());
            orderList1.add(o);
        }

        Bundle b = new Bundle();
        b.putSerializable("PushOrder", (ArrayList) orderList1);
        EventBus.getDefault().post(new PushOrderEvent(orderList1));
    }
}
