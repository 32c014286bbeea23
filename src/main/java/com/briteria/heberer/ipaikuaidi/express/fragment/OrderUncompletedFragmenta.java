/*
 * Lists the courier's uncompleted orders from OrderUncompleted events, which it receives only
 * between onStart and onStop. It calls MainActivity.checkUncompletedOrder(false) on start and on
 * pull-to-refresh to get a fresh event. Each event replaces the whole list, leaving out orders
 * marked deleted, and a hint shows when nothing is left. Rows show the order id, the first
 * waybill's pickup address, and the first part of its destination with a parcel count. They also
 * show a status text from OrderStatus, and tapping a row opens OrderUncompletedActivity with the
 * order.
 */
package com.briteria.heberer.ipaikuaidi.express.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridania.express.utils.wedget.SpaceItemDecoration;
import com.pridania.express.view.activity.OrderUncompletedActivity;
import com.briteria.heberer.ipaikuaidi.express.R;
import com.briteria.heberer.ipaikuaidi.express.activity.MainActivity;
import com.briteria.heberer.ipaikuaidi.express.bean.OrderBean;
import com.briteria.heberer.ipaikuaidi.express.bean.OrderUncompleted;
import com.briteria.heberer.ipaikuaidi.express.bean.ShipOrderEntity;
import com.briteria.heberer.ipaikuaidi.express.bean.enums.OrderStatus;
import com.briteria.heberer.ipaikuaidi.library.application.AppCore;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 待完成订单列表（多单模式）。MainActivity 查询后用 EventBus 发来 OrderUncompleted；
 * 点一行打开取件界面，下拉刷新让 MainActivity 重新查询。
 */
public class OrderUncompletedFragmenta extends BaseFragment {

    private LinearLayout orderHintLL;
    private SwipeRefreshLayout refresh;
    private RecyclerView recyclerView;
    private UncompletedAdapter adapter;
    /**
     * Filled only by onUserEvent and read by the adapter and showHint.
     */
    private List<OrderBean> uncompletedList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, which has already put the class name here, so this text wins.
        TAG = "待完成订单Fragmenta";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_await, container, false);
        orderHintLL = (LinearLayout) view.findViewById(R.id.await_orderHint_LL);
        recyclerView = (RecyclerView) view.findViewById(R.id.order_await_RV);
        refresh = (SwipeRefreshLayout) view.findViewById(R.id.swip_refresh_await);
        refresh.setColorSchemeResources(R.color.orange);
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Outside MainActivity nothing is asked and the list stays as it was.
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).checkUncompletedOrder(false);
                }
                // The spinner stops at once instead of waiting for the event; the list changes
                // later, when the event arrives.
                refresh.setRefreshing(false);
            }
        });
        adapter = new UncompletedAdapter();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new SpaceItemDecoration(10));
        recyclerView.setAdapter(adapter);
        showHint();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration here is paired with unregister in onStop; registering twice would make
        // EventBus throw, so the pair must stay balanced.
        EventBus.getDefault().register(this);
        // the list MainActivity posted before this fragment was shown is gone: ask again
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).checkUncompletedOrder(false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 接收 MainActivity 查询到的待完成订单
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(OrderUncompleted orderUncompleted) {
        // Cleared first so that each event is a full replacement, not an addition.
        uncompletedList.clear();
        if (orderUncompleted.uncompletedList != null) {
            for (OrderBean orderBean : orderUncompleted.uncompletedList) {
                // Orders the courier deleted are not listed.
                if (!"1".equals(orderBean.getDelete())) {
                    uncompletedList.add(orderBean);
                }
            }
        }
        // The list is updated even without an adapter; only the redraw and the hint wait for the
        // view.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            showHint();
        }
    }

    private void showHint() {
        // The hint shows when no order is listed and hides otherwise.
        orderHintLL.setVisibility(uncompletedList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void openOrder(OrderBean orderBean) {
        Bundle bundle = new Bundle();
        // OrderBean travels as a Serializable extra, and the flag marks this open as coming from
        // the uncompleted list.
        bundle.putSerializable("qiangDanOrderBean", orderBean);
        bundle.putBoolean("isUncompleted", true);
        AppCore.getInstance().openActivity(OrderUncompletedActivity.class, bundle);
    }

    private static String statusText(String status) {
        try {
            // Status strings match the enum constant names, e.g. "waitpayment" gives "待付款". A null
            // status throws NullPointerException and an unknown one throws
            // IllegalArgumentException, and both end in the catch.
            return OrderStatus.valueOf(status).getChName();
        } catch (Exception e) {
            // The fallback text for any status that OrderStatus does not know.
            return "待取件";
        }
    }

    private class UncompletedAdapter extends RecyclerView.Adapter<UncompletedAdapter.Holder> {

        class Holder extends RecyclerView.ViewHolder {
            private TextView orderIdTV, sendAddressTV, receiveAddressTV, statusTV;

            Holder(View itemView) {
                super(itemView);
                orderIdTV = (TextView) itemView.findViewById(R.id.uncompletedItem_orderId_TV);
                sendAddressTV = (TextView) itemView.findViewById(R.id.uncompletedItem_sendAddress_TV);
                receiveAddressTV = (TextView) itemView.findViewById(R.id.uncompletedItem_receiveAddress_TV);
                statusTV = (TextView) itemView.findViewById(R.id.uncompletedItem_status_TV);
            }
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_express_uncompleted, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            // Final so the click listener below can capture the order at this position.
            final OrderBean order = uncompletedList.get(position);
            holder.orderIdTV.setText("订单编号：" + order.getId());
            // Only the first waybill supplies the addresses; an order with none shows blank lines.
            if (order.getShip_order() != null && !order.getShip_order().isEmpty()) {
                ShipOrderEntity ship = order.getShip_order().get(0);
                // Commas are removed to form one line, e.g. "广东省,深圳市,南山区" becomes "广东省深圳市南山区", and
                // the detail text follows it.
                String send = ship.getSend_address() == null ? "" : ship.getSend_address().replace(",", "");
                holder.sendAddressTV.setText("取件：" + send + (ship.getSend_address_detail() == null ? "" : ship.getSend_address_detail()));
                List<String> receive = ship.getReceive_address_list();
                // Shows only the first comma part of the destination; with three waybills the line
                // ends in "  共3件".
                holder.receiveAddressTV.setText("寄往：" + (receive.isEmpty() ? "" : receive.get(0))
                        + (order.getShip_order().size() > 1 ? "  共" + order.getShip_order().size() + "件" : ""));
            } else {
                holder.sendAddressTV.setText("");
                holder.receiveAddressTV.setText("");
            }
            holder.statusTV.setText(statusText(order.getStatus()));
            // Set on every bind because holders are reused for other positions and must not keep
            // an older order.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openOrder(order);
                }
            });
        }

        @Override
        public int getItemCount() {
            return uncompletedList.size();
        }
    }
}
