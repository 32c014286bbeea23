/*
 * Lists nearby orders in a RecyclerView, each with a grab button and a row of tags.
 * onBindViewHolder colours and enables the button according to the order's status. It rebuilds the
 * destination, distance and goods-type tags each time. For an "accept" order it calls startTime,
 * which removes that order from the shared list on the UI thread two seconds later and notifies
 * the adapter. The list is the caller's own object, so the caller sees that removal. Button clicks
 * go to the listener with the holder's current adapter position.
 */
package net.brarinia.courier.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briteria.heberer.ipaikuaidi.express.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import kelvin.views.TagsLayout;

import net.brarinia.courier.bean.GoodsTypeBean;
import net.brarinia.courier.bean.OrderBean;
import net.brarinia.courier.bean.OrderNear;

public class OrderNearAdapter extends RecyclerView.Adapter<OrderNearAdapter.OrderNearViewHolde> {

    private List<OrderNear> orderNears;
    private OnItemClickListener listener;
    private Activity activity;
    private Context mContext;


    public OrderNearAdapter(List<OrderNear> orderNears, Activity activity) {
        this.orderNears = orderNears;
        this.activity = activity;
    }

    @NonNull
    @Override
    public OrderNearViewHolde onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent's Context is kept for inflating tag views during bind.
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_order_near, parent, false);
        return new OrderNearViewHolde(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final OrderNearViewHolde holder, int position) {


        final OrderNear near = orderNears.get(position);
        GoodsTypeBean goods = near.getGoods();

        // An accepted order gets a disabled grey button and a two-line label in a smaller text
        // size. Otherwise the button is re-enabled and turned orange, which undoes the state a
        // recycled row may carry.
        if ("accept".equals(near.getStatus())) {
            holder.vieForOrder.setClickable(false);
            holder.vieForOrder.setEnabled(false);
            holder.vieForOrder.setBackgroundResource(R.drawable.button_gray);
            holder.vieForTV.setText("订单\n被抢");
            holder.vieForTV.setTextSize(21f);
            // Every bind of an accepted row schedules another timer. When the same order is bound
            // twice within two seconds, the later timer finds nothing to remove and does nothing.
            startTime(position, near);
        } else {
            holder.vieForOrder.setClickable(true);
            holder.vieForOrder.setEnabled(true);
            holder.vieForOrder.setBackgroundResource(R.drawable.button_orange);
            holder.vieForTV.setText("抢");
            holder.vieForTV.setTextSize(40f);

        }
        // A fresh listener is set on each bind and replaces the previous one. getAdapterPosition
        // is read at click time, so it reflects removals made since binding. It can be
        // RecyclerView.NO_POSITION (-1) while an update is pending. The listener is called with no
        // null check, so setOnItemClickListener must come before any tap.
        holder.vieForOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(holder.getAdapterPosition(), near);
            }
        });

        // Only the first reward step is shown. %1$s inserts its money value as is.
        List<OrderBean.RewardBean.StepAgingBean> step_aging = near.getReward().getStep_aging();
        if (step_aging != null && step_aging.size() > 0) {
            holder.rewardTV.setVisibility(View.VISIBLE);
            holder.rewardTV.setText(String.format("奖励%1$s元", step_aging.get(0).getMoney()));
        } else {
            holder.rewardTV.setVisibility(View.GONE);
        }
        holder.sendAddressDetail.setText(near.getSender().getAddDetail(" "));
        // Recycled rows keep their tag views, so they must be cleared before the new tags are
        // added, or tags pile up.
        holder.mTagsLayout.clearTags();
        //目的地
        if (!TextUtils.isEmpty(near.getReceiver().getProvinceName())) {
            // Inflated with a null parent, so the tag layout's root layout attributes are not
            // applied.
            View layout = LayoutInflater.from(mContext)
                    .inflate(R.layout.layout_tag, null);
            ImageView imageView = (ImageView) layout.findViewById(R.id.layoutTag_IV);
            TextView nameTV = (TextView) layout.findViewById(R.id.layoutTag_name_TV);

            imageView.setImageResource(R.drawable.ic_destination);
            nameTV.setText(near.getReceiver().getProvinceName());

            holder.mTagsLayout.addTagView(layout);
        }
        // 距离
        View layot = LayoutInflater.from(mContext)
                .inflate(R.layout.layout_tag, null);
        ImageView imageV = (ImageView) layot.findViewById(R.id.layoutTag_IV);
        TextView nameTV = (TextView) layot.findViewById(R.id.layoutTag_name_TV);
        imageV.setImageResource(R.drawable.ic_location);
        nameTV.setText(near.getDistance());
        holder.mTagsLayout.addTagView(layot);
        //物品类型
        if (!TextUtils.isEmpty(goods.type)) {
            View layout = LayoutInflater.from(mContext)
                    .inflate(R.layout.layout_tag, null);
            ImageView imageView = (ImageView) layout.findViewById(R.id.layoutTag_IV);
            TextView goodsTV = (TextView) layout.findViewById(R.id.layoutTag_name_TV);

            imageView.setImageResource(R.drawable.ic_goodstype);
            goodsTV.setText(goods.type);

            holder.mTagsLayout.addTagView(layout);
        }
        holder.itemView.setTag(near);
    }

    private void startTime(final int position, final OrderNear near) {
        //2秒后
        final Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                // The list change and the adapter notifications must happen on the main thread,
                // which is why they are posted through runOnUiThread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The order is looked up by object. The notifications use its current
                        // position, then rebind the rows after it.
                        int index = orderNears.indexOf(near);
                        // indexOf returns -1 when an earlier timer already removed this order.
                        if (index >= 0) {
                            orderNears.remove(index);
                            notifyItemRemoved(index);
                            // Say five rows and index 1: after removal four remain, so rows 1 to 3
                            // are rebound and their positions update.
                            notifyItemRangeChanged(index, orderNears.size() - index);
                        }
                    }
                });
            }
        };
        // The removal runs once, 2000 ms after scheduling.
        timer.schedule(timerTask, 2000);
    }


    @Override
    public int getItemCount() {
        return orderNears.size();
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    class OrderNearViewHolde extends RecyclerView.ViewHolder {

        private TextView sendAddressDetail;
        private LinearLayout vieForOrder;
        private TextView vieForTV;
        private TextView rewardTV;
        private TagsLayout mTagsLayout;

        public OrderNearViewHolde(View itemView) {
            super(itemView);
            sendAddressDetail = (TextView) itemView.findViewById(R.id.order_sendAddrDetail_TV);
            vieForOrder = (LinearLayout) itemView.findViewById(R.id.near_vieForOrder_LL);
            vieForTV = (TextView) itemView.findViewById(R.id.near_vieFor_TV);
            rewardTV = (TextView) itemView.findViewById(R.id.nearOrder_reward_TV);
            mTagsLayout = (TagsLayout) itemView.findViewById(R.id.itemOrderNear_TL);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, OrderNear near);
    }


}
