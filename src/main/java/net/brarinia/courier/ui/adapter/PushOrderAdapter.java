/*
 * Shows pushed orders as RecyclerView rows, each with the sender's name and address, the distance,
 * and a countdown to the order's assignment expiry. The adapter does not act on orders itself. The
 * accept and cancel buttons and the end of each countdown are passed to the one
 * PushOrderClickListener registered through addOnitemClickListener, and nothing happens while none
 * is set. The Activity given to the constructor is kept so work can be posted to its UI thread.
 */
package net.brarinia.courier.ui.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briteria.heberer.ipaikuaidi.express.R;

import java.util.Timer;
import java.util.TimerTask;

import net.brarinia.courier.bean.OrderSenderBean;
import net.brarinia.courier.bean.PushOrder;
import net.brarinia.courier.ui.widget.WhenCountdownChronome;
import net.brarinia.courier.utils.Log;

public class PushOrderAdapter extends BaseRecyclerViewAdapter<PushOrder, PushOrderAdapter.ViewHolder> {

    //监听器的接口
    public interface PushOrderClickListener {
        /**
         * isReject is true when the cancel button was pressed and false when the accept button was
         * pressed.
         */
        void onItemClick(PushOrder pushOrder, boolean isReject);
        /**
         * Called when a row's countdown stops, so the owner can drop that order.
         */
        void removeOrder(PushOrder pushOrder);
    }

    //接口变量
    private PushOrderClickListener clickListener;
    //对外提供监听方法
    public void addOnitemClickListener(PushOrderClickListener clickListener) {
        // Replaces any earlier listener, so only one is held at a time.
        this.clickListener = clickListener;
    }


    private Activity activity;
    public PushOrderAdapter(Activity activity) {
        this.activity = activity;
    }

    private void startTime() {
        // Schedules a task on a new Timer thread that starts at once and repeats every 1000 ms.
        // Each run switches to the UI thread through the Activity, because views may only be
        // touched there.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        }, 0, 1000);//立即开始，每 1000 毫秒执行一次
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stores the parent's Context in the inherited mContext before inflating the row.
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_push_order, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // final lets the anonymous listeners below capture this row's order at bind time, so each
        // callback reports the order that was bound when the listener was set.
        final PushOrder pushOrder = getItem(position);
        OrderSenderBean sender = pushOrder.getSender();

        holder.nameTV.setText(sender.getName());
        holder.distanceTV.setText(pushOrder.getDistance());
        holder.addressTV.setText(sender.getAddDetailRemark());

        //获取 时间
        holder.megessWCC.assignExpireTime(pushOrder.assign_expire_time);
        // When this order's countdown finishes, the owner is asked to remove the same order that
        // was bound here.
        holder.megessWCC.addMyOnTickListener(new WhenCountdownChronome.MyOnTickListener() {
            @Override
            public void stop() {
                if (clickListener != null)
                    clickListener.removeOrder(pushOrder);
            }
        });

        //取消订单
        holder.cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null)
                    clickListener.onItemClick(pushOrder, true);
            }
        });

        //接受订单
        holder.finishTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null)
                    clickListener.onItemClick(pushOrder, false);
            }
        });

        Log.e("Infinite", "Order_id=" + pushOrder.getOrder_id() + "\t" + pushOrder.assign_expire_time);
        holder.itemView.setTag(pushOrder);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView nameTV, addressTV, distanceTV;
        private WhenCountdownChronome megessWCC;
        private TextView cancelTV, finishTV;

        public ViewHolder(View itemView) {
            super(itemView);
            nameTV = (TextView) itemView.findViewById(R.id.itemPushOrder_name_TV);
            addressTV = (TextView) itemView.findViewById(R.id.itemPushOrder_address_TV);
            distanceTV = (TextView) itemView.findViewById(R.id.itemPushOrder_distance_TV);

            megessWCC = (WhenCountdownChronome) itemView.findViewById(R.id.itemPushOrder_megess_WCC);
            cancelTV = (TextView) itemView.findViewById(R.id.itemPushOrder_cancel_TV);
            finishTV = (TextView) itemView.findViewById(R.id.itemPushOrder_finish_TV);
        }
    }
}
