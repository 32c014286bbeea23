/*
 * Lists orders waiting to be taken and binds the first ship order of each OrderBean into address,
 * distance, promised-time and reward fields, plus a grab button. The button is enabled when the
 * order is still effective, or when the current user, read from the application singleton, belongs
 * to one particular courier company. A tap on an enabled button reports the row position and the
 * order to the listener set through setOnItemClickListener. That listener must be set before the
 * first tap, because the click handler calls it directly.
 */
package com.pridania.express.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briteria.heberer.ipaikuaidi.express.R;
import com.briteria.heberer.ipaikuaidi.express.application.IpEpApplication;
import com.briteria.heberer.ipaikuaidi.express.bean.OrderBean;
import com.briteria.heberer.ipaikuaidi.express.bean.ShipOrderEntity;

import java.util.List;

public class OrderAwaitAdapter extends RecyclerView.Adapter<OrderAwaitAdapter.OrderAwaitViewHolde> {
    private Activity activity;
    private List<OrderBean> orderList;
    private OnItemClickListener listener;

    public OrderAwaitAdapter(Activity activity, List<OrderBean> orderList) {
        this.orderList = orderList;
        this.activity = activity;
    }

    @Override
    public OrderAwaitViewHolde onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_await, parent, false);
        OrderAwaitViewHolde viewHolder = new OrderAwaitViewHolde(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(OrderAwaitViewHolde holder, final int position) {
        final OrderBean awaitOrder = orderList.get(position);
        // Rows are filled only when the order carries a ship order list, and only the first entry
        // of that list is read.
        if (awaitOrder.getShip_order() != null) {
            final ShipOrderEntity shipOrder = awaitOrder.getShip_order().get(0);
            // The button stays active if the order is still effective, or for users of one
            // particular courier company whatever that flag says.
            if (awaitOrder.getIs_effective() != 0
                    || IpEpApplication.getInstance().getCurrentUser().getCourier_company().equals("如风达")) {
                holder.vieForOrder.setClickable(true);
                holder.vieForOrder.setEnabled(true);
                holder.vieForOrder.setBackgroundResource(R.drawable.button_orange);
                holder.vieForTV.setText("抢");
                holder.vieForTV.setTextSize(40);
            } else {
                holder.vieForOrder.setClickable(false);
                holder.vieForOrder.setEnabled(false);
                holder.vieForOrder.setBackgroundResource(R.drawable.button_gray);
                holder.vieForTV.setText("订单\n被抢");
                holder.vieForTV.setTextSize(21);
                // The reward is zeroed on the bean itself, so the reward label below is hidden
                // because reward > 0 fails. The zero also stays on the list item for later binds.
                awaitOrder.setAging_reward(0);
            }
            float reward = awaitOrder.getAging_reward();
            long hopeTime = awaitOrder.getHope_time();
            // Hope_time is split into whole hours and leftover minutes, e.g. 5400 gives 1 hour and
            // 30 minutes, while 7200 gives 2 hours and 0 minutes.
            int hours = (int) (hopeTime / 60 / 60);
            int minutes = (int) (hopeTime % 3600 / 60);
            holder.rewardTV.setText(activity.getString(R.string.aging_rewardTiem, reward));
            holder.rewardTV.setVisibility(reward > 0 ? View.VISIBLE : View.GONE);
            // When minutes is 0, only the hours are shown. With 5400, both parts appear.
            holder.rewardTiemTV.setText(minutes <= 0 ? hours + "小时上门" : hours + "小时" + minutes + "分钟上门");
            // Each bind replaces the previous listener with one that captures this row's position
            // and order. In the gray branch the view is disabled, so it gets no clicks.
            holder.vieForOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position, awaitOrder);
                }
            });
            String tem = shipOrder.getSend_address();
            holder.tvOrderAddress.setText(shipOrder.getReceive_address_list().get(0));
            // Keeps only the text after the last comma of send_address and appends the detail,
            // e.g. "A,B,C" with detail "5" gives "C5". Without a comma, lastIndexOf returns -1 and
            // the whole string is kept.
            holder.tvOrderAddressDetail.setText(tem.substring(tem.lastIndexOf(",") + 1, tem.length()) + shipOrder.getSend_address_detail());
            if (shipOrder.getIs_public_order() == 1) {
                holder.publicOrderTV.setVisibility(View.VISIBLE);
            } else {
                holder.publicOrderTV.setVisibility(View.GONE);
            }
            //初始化距离
            int distance = (int) awaitOrder.getDistance();
            // Distances up to 999 are shown as whole meters, and from 1000 up as kilometers with a
            // fraction, e.g. 999 gives "999M" and 1500 gives "1.5KM".
            holder.tvOrderDistance.setText(distance > 999 ? distance / 1000f + "KM" : String.valueOf(distance) + "M");
            holder.itemView.setTag(awaitOrder);
        }
    }

    @Override
    public int getItemCount() {
        return orderList.size();
    }

    class OrderAwaitViewHolde extends RecyclerView.ViewHolder {
        private TextView rewardTV, vieForTV, rewardTiemTV, publicOrderTV;
        private TextView tvOrderAddress, tvOrderAddressDetail, tvOrderDistance;
        private LinearLayout vieForOrder;

        public OrderAwaitViewHolde(View itemView) {
            super(itemView);
            this.tvOrderAddress = (TextView) itemView.findViewById(R.id.receive_address_TV);
            this.tvOrderAddressDetail = (TextView) itemView.findViewById(R.id.tv_address_detail);
            this.tvOrderDistance = (TextView) itemView.findViewById(R.id.tv_juli);
            this.rewardTV = (TextView) itemView.findViewById(R.id.aging_reward_TV);
            this.vieForTV = (TextView) itemView.findViewById(R.id.await_vieFor_TV);
            this.vieForOrder = (LinearLayout) itemView.findViewById(R.id.await_vieForOrder_LL);
            this.rewardTiemTV = (TextView) itemView.findViewById(R.id.aging_rewardTiem_TV);
            this.publicOrderTV = (TextView) itemView.findViewById(R.id.public_order_TV);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, OrderBean orderBean);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
