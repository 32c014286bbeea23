/*
 * Subclass of OrderHistoryAdapter whose bind override only calls the parent's, so its rows render
 * the same as history rows.
 */
package net.brarinia.courier.ui.adapter;

import android.app.Activity;

import java.util.List;

import net.brarinia.courier.bean.OrderHistory;

public class OrderHistoryTodayAdapter extends OrderHistoryAdapter {

    public OrderHistoryTodayAdapter(Activity activity, List<OrderHistory.OrderHistoryBean> orderList) {
        super(activity, orderList);
    }

    @Override
    public void onBindViewHolder(OrderHistoryViewHolde holder, int position) {
        super.onBindViewHolder(holder, position);
    }

}
