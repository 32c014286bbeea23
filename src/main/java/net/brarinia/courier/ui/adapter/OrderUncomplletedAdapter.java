/*
 * Shows a courier's uncompleted pickup orders and keeps their deadline state moving while the list
 * is on screen. The constructor starts a one-second timer that counts each order's warn_time down,
 * and when a count passes zero the row is redrawn with the warning backgrounds. Binding a row
 * whose status is "close" shows the closed label and schedules that order's removal two seconds
 * later. Both timers post their work to the activity's UI thread, so list changes and adapter
 * notifications happen there. Clicks, calls and the item count after a removal go out through the
 * OnItemClickListener.
 */
package net.brarinia.courier.ui.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briteria.heberer.ipaikuaidi.express.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.brarinia.courier.bean.GoodsTypeBean;
import net.brarinia.courier.bean.OrderReceiverBean;
import net.brarinia.courier.bean.OrderSenderBean;
import net.brarinia.courier.bean.OrderUncomplleted;
import net.brarinia.courier.ui.widget.HopeCountdownChronometer;

/**
 * 取件：未完成订单
 */
@SuppressWarnings({"deprecation", "unused"})
public class OrderUncomplletedAdapter extends RecyclerView.Adapter<OrderUncomplletedAdapter
        .OrderUncomplletedViewHolde> {
    // Kept by reference, so the timed removals in startTime(near) also shrink the list object the
    // caller passed in.
    private List<OrderUncomplleted> orderList;
    // Called without a null check on phone taps, item taps and removals, so setOnItemClickListener
    // has to be called before any of these can happen.
    private OnItemClickListener listener;
    // Used both to run timer work on the UI thread and to stop the countdown once the activity is
    // finishing or destroyed.
    private Activity activity;

    public OrderUncomplletedAdapter(List<OrderUncomplleted> orderList, Activity activity) {
        this.orderList = orderList;
        this.activity = activity;
        // Each adapter instance starts its own repeating countdown here, before any row is bound.
        startTime();
    }

    @NonNull
    @Override
    public OrderUncomplletedViewHolde onCreateViewHolder(@NonNull ViewGroup parent, int viewtype) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_order_uncompleted, parent, false);
        OrderUncomplletedViewHolde uncomplletedViewHolde = new OrderUncomplletedViewHolde(v);
        return uncomplletedViewHolde;
    }

    @Override
    public void onBindViewHolder(@NonNull OrderUncomplletedViewHolde holder, int pos) {
        final OrderUncomplleted uncomplleted = orderList.get(pos);
        final OrderSenderBean senderBean = uncomplleted.getSender();
        OrderReceiverBean receiverBean = uncomplleted.getReceiver();
        GoodsTypeBean goodsTypeBean = uncomplleted.getGoods();
        // A closed order is bound again on every refresh, so startTime(near) can be scheduled more
        // than once for it; the index check inside makes the extra runs do nothing.
        boolean close = "close".equals(uncomplleted.getStatus());
        holder.closeTV.setVisibility(close ? View.VISIBLE : View.GONE);
        if (close) {
            startTime(uncomplleted);
        }
        // Gray only while warn_time is still positive and the order is open; at zero, below zero
        // or once closed, the row and the countdown both switch to the warning drawables. Example:
        // a warn_time of 1 stays gray until the tick that turns 0 into -1 redraws the row.
        holder.uncompletedLL.setBackgroundResource(uncomplleted.getOvertime().getWarn_time
                () > 0 && !close ? R.drawable
                .bg_item_line_gray : R.drawable.bg_item_line_warning);
        holder.orderAgingCDC.setBackgroundResource(uncomplleted.getOvertime().getWarn_time
                () > 0 && !close ? R.drawable
                .bg_orange : R.drawable.bg_orange_warning);
        // 订单编号
        holder.orderIdTV.setHint("订单编号：" + uncomplleted.getOrder_no());
        // 寄件人
        holder.sendAddressTV.setText(senderBean.getAddDetail(" "));
        // 收件人
        if (!TextUtils.isEmpty(receiverBean.getProvinceName())) {
            holder.receiveAddressLL.setVisibility(View.VISIBLE);
            holder.receiveAddressTV.setText(receiverBean.getProvinceName());
        } else holder.receiveAddressLL.setVisibility(View.GONE);
        // 物品类型
        if (goodsTypeBean != null && !TextUtils.isEmpty(goodsTypeBean.type)) {
            holder.goodsLL.setVisibility(View.VISIBLE);
            holder.goodsTypeTV.setText(goodsTypeBean.type);
        } else holder.goodsLL.setVisibility(View.GONE);
        // 取件时限始终时间
        holder.orderAgingCDC.init(uncomplleted);
        // 是否派给其他快递员
        holder.orderStatusTV.setVisibility("accept".equals(uncomplleted.getStatus()) ? View
                .VISIBLE : View.GONE);

        // 拨打发件人电话
        holder.senderPhoneIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.callPhone(senderBean.getPhone());
            }
        });

        // 条目点击
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() != R.id.senderPhone_IV) {
                    // getAdapterPosition is read at click time, so the reported position is still
                    // right after earlier rows were removed.
                    listener.onItemClick(holder.getAdapterPosition(), uncomplleted);
                }
            }
        });
        // 保存订单信息
        holder.itemView.setTag(uncomplleted);
    }

    /**
     * 2秒后移除这条数据
     */
    private void startTime(final OrderUncomplleted near) {
        // 定时任务
        new Timer().schedule(new TimerTask() {
            // Runs once on the timer thread and hands the removal to the UI thread, where the list
            // and the adapter notifications are changed.
            @Override
            public void run() {
                // UI线程
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 按当前位置移除，已移除过的不再处理
                        int position = orderList.indexOf(near);
                        if (position < 0) {
                            return;
                        }
                        // 刷新条目
                        orderList.remove(near);
                        notifyItemRemoved(position);
                        // Rebinds every row from the removed position to the end so they pick up
                        // their shifted positions. Example: with 5 orders and removal at 1, the
                        // size becomes 4 and rows 1 to 3 are rebound.
                        notifyItemRangeChanged(position, orderList.size() - position);
                        listener.itemCount(getItemCount());
                    }
                }); // UI线程end
            }
        }, 2000); // 定时任务end(2秒后执行一次)
    }

    @Override
    public int getItemCount() {
        return orderList.size();
    }

    /**
     * 条目点击事件
     */
    public interface OnItemClickListener {
        /**
         * Receives the clicked order together with its current adapter position.
         */
        void onItemClick(int position, OrderUncomplleted collected);

        void callPhone(String number);

        /**
         * Called after each timed removal with the remaining count, e.g. 4 once one of 5 orders is
         * gone.
         */
        void itemCount(int count);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    class OrderUncomplletedViewHolde extends RecyclerView.ViewHolder {
        private FrameLayout uncompletedLL;
        private TextView closeTV, orderIdTV, sendAddressTV, receiveAddressTV, goodsTypeTV,
                orderStatusTV;
        private LinearLayout receiveAddressLL, goodsLL;
        private ImageView senderPhoneIV;
        private HopeCountdownChronometer orderAgingCDC;

        public OrderUncomplletedViewHolde(View itemView) {
            super(itemView);
            uncompletedLL = itemView.findViewById(R.id.uncompleted_FL);
            closeTV = itemView.findViewById(R.id.item_orderClose_TV);
            senderPhoneIV = itemView.findViewById(R.id.senderPhone_IV);
            orderIdTV = itemView.findViewById(R.id.uncompleted_orderId_TV);
            sendAddressTV = itemView.findViewById(R.id.send_address_TV);
            receiveAddressLL = itemView.findViewById(R.id.itemOrderUncompleted_receiveAddress_LL);
            receiveAddressTV = itemView.findViewById(R.id.receive_address_TV);
            goodsLL = itemView.findViewById(R.id.itemOrderUncompleted_goods_LL);
            goodsTypeTV = itemView.findViewById(R.id.receive_goodsType_TV);
            orderAgingCDC = itemView.findViewById(R.id.orderAging_CDC);
            orderStatusTV = itemView.findViewById(R.id.orderStatus_TV);
        }
    }

    /**
     * 时间变化
     */
    private void startTime() {
        // 定时任务
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Checked on the timer thread before posting, so no UI work is queued once the
                // activity is going away, and cancel stops all later ticks.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    timer.cancel();
                    return;
                }
                // UI线程
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < orderList.size(); i++) {
                            // 是否关闭
                            int warn_time = orderList.get(i).getOvertime().getWarn_time();
                            // Per order and tick: a positive value is decremented with no redraw,
                            // 0 becomes -1 and falls through to the redraw, and -1 is left as is
                            // and redrawn every tick. Example: 2 goes to 1, then to 0 silently,
                            // then to -1 with a redraw, and is redrawn each second after that.
                            // Values below -1 go to default and keep decreasing without redraws.
                            switch (warn_time) {
                                case 0:
                                    orderList.get(i).getOvertime().setWarn_time(--warn_time);
                                    // 继续执行下面的刷新
                                case -1:
                                    // 刷新条目
                                    notifyItemChanged(i);
                                    break;
                                default:
                                    orderList.get(i).getOvertime().setWarn_time(--warn_time);
                                    break;
                            }
                        }
                    }
                }); // UI线程end
            }
        }, 0, 1000); // 定时任务end(每1秒钟执行一次)
    }
}
