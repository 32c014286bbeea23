/*
 * Lists past orders (OrderDone) with an optional day header, order id, status, addresses and
 * price. The day header depends on neighbouring rows: onBindViewHolder parses the courier_time of
 * the current item and of the item before it, so the order of the list decides where headers
 * appear. Row views send clicks to this adapter, which passes the tagged OrderDone to the listener
 * and ignores clicks on the header view.
 */
package com.pridania.express.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridania.express.model.OrderDone;
import com.pridania.express.utils.TimeUtils;
import com.briteria.heberer.ipaikuaidi.express.R;
import com.briteria.heberer.ipaikuaidi.express.bean.ShipOrderEntity;
import com.briteria.heberer.ipaikuaidi.express.bean.enums.OrderStatus;

import java.util.List;

public class OrderHistoryAdapter extends RecyclerView.Adapter<OrderHistoryAdapter.OrderHistoryViewHolde> implements View.OnClickListener {
    private Activity activity;
    private List<OrderDone> orderList;
    private OnItemClickListener listener;

    public OrderHistoryAdapter(Activity activity, List<OrderDone> orderList) {
        this.activity = activity;
        this.orderList = orderList;
    }

    class OrderHistoryViewHolde extends RecyclerView.ViewHolder {
        private TextView tiemTV, orderIdTV, statusTV, sendAddressTV, receiveAddressTV, priceTV;

        public OrderHistoryViewHolde(View itemView) {
            super(itemView);
            this.tiemTV = (TextView) itemView.findViewById(R.id.itemHistory_tiem_TV);
            this.orderIdTV = (TextView) itemView.findViewById(R.id.history_orderId_TV);
            this.statusTV = (TextView) itemView.findViewById(R.id.history_status_TV);
            this.sendAddressTV = (TextView) itemView.findViewById(R.id.history_sendAddress_TV);
            this.receiveAddressTV = (TextView) itemView.findViewById(R.id.history_receiveAddress_TV);
            this.priceTV = (TextView) itemView.findViewById(R.id.history_price_TV);
        }
    }

    @Override
    public OrderHistoryViewHolde onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_history, parent, false);
        view.setOnClickListener(this);
        OrderHistoryViewHolde viewHolder = new OrderHistoryViewHolde(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(OrderHistoryViewHolde holder, int position) {
        OrderDone order = orderList.get(position);
        if (order.getShip_order() != null) {
            ShipOrderEntity shipOrder = order.getShip_order().get(0);
            String tem = shipOrder.getSend_address();
            // Courier_time is parsed with the "yyyy-MM-dd HH:mm:ss" pattern, and the previous item
            // below uses the same pattern so the two values compare.
            long time = TimeUtils.stringToLong(order.getCourier_time(), "yyyy-MM-dd HH:mm:ss");
            // A header is shown only for orders not from today, and only on the first row or when
            // the previous row falls on another day. For example, two consecutive rows from the
            // same earlier day show the header only above the first.
            if (!TimeUtils.isToday(time)) {
                holder.tiemTV.setVisibility(View.VISIBLE);
                if (position != 0) {
                    holder.tiemTV.setVisibility(TimeUtils.isSameDay(time, TimeUtils.stringToLong(orderList.get(position - 1).getCourier_time(), "yyyy-MM-dd HH:mm:ss")) ? View.GONE : View.VISIBLE);
                }
                holder.tiemTV.setHint(TimeUtils.orderHistory(time));
            } else {
                holder.tiemTV.setVisibility(View.GONE);
            }
            // The header then handles its own taps, and onClick skips them by id, so tapping the
            // header does not report the order.
            holder.tiemTV.setOnClickListener(this);
            holder.orderIdTV.setHint("订单编号：" + order.getId());
            // Statuses other than waitpayment and process show their enum's Chinese name and hide
            // the price. Those two statuses show a fixed label, and the price appears only for
            // waitpayment. OrderStatus.valueOf throws if the status string names no constant.
            if (!OrderStatus.waitpayment.toString().equals(order.getStatus()) && !OrderStatus.process.toString().equals(order.getStatus())) {
                holder.statusTV.setHint(OrderStatus.valueOf(order.getStatus()).getChName());
                holder.priceTV.setVisibility(View.GONE);
            } else {
                holder.statusTV.setHint("已完成");
                holder.priceTV.setVisibility(OrderStatus.waitpayment.toString().equals(order.getStatus()) ? View.VISIBLE : View.GONE);
            }
            // All commas are removed and the full address is kept, e.g. "A,B,C" becomes "ABC"
            // before the detail is appended.
            holder.sendAddressTV.setText(tem.replace(",", "") + shipOrder.getSend_address_detail());
            holder.receiveAddressTV.setHint(shipOrder.getReceive_address_list().get(0));
            // For waitpayment, the status name is appended to the estimate price in parentheses.
            // Otherwise only the price is shown.
            holder.priceTV.setText(shipOrder.getEstimate_price() + (OrderStatus.waitpayment.toString().equals(order.getStatus()) ? "(" + OrderStatus.valueOf(order.getStatus()).getChName() + ")" : ""));
        } else {
            // Without a ship order, every field is cleared so a recycled row does not show the
            // previous order's data.
            holder.tiemTV.setVisibility(View.GONE);
            holder.orderIdTV.setHint("订单编号：" + order.getId());
            holder.statusTV.setHint("");
            holder.sendAddressTV.setText("");
            holder.receiveAddressTV.setHint("");
            holder.priceTV.setText("");
            holder.priceTV.setVisibility(View.GONE);
        }
        holder.itemView.setTag(order);
    }

    @Override
    public int getItemCount() {
        return orderList.size();
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Header taps stop here, and every other tap passes the tagged order on.
            if (v.getId() != R.id.itemHistory_tiem_TV) {
                listener.onItemClick(v, (OrderDone) v.getTag());
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, OrderDone orderDone);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
