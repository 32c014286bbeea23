/*
 * Backs a ListView-style widget with pushed orders held in an ArrayList the adapter creates
 * itself. setDatas appends the given orders, clearDatas empties the list, and both refresh the
 * views. getView reuses convertView, keeping a ViewHolder in its tag. It fills in the sender's
 * name, the address, the distance and a fixed message. The row and its cancel and finish views all
 * send clicks to this adapter's onClick, which tells them apart by view id.
 */
package net.brarinia.courier.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briteria.heberer.ipaikuaidi.express.R;

import java.util.ArrayList;
import java.util.List;

import net.brarinia.courier.bean.OrderSenderBean;
import net.brarinia.courier.bean.PushOrder;
import net.brarinia.courier.utils.Log;

public class OrderPushAdapter extends BaseAdapter implements View.OnClickListener {

    private List<PushOrder> orders;

    public OrderPushAdapter() {
        orders = new ArrayList<>();
    }

    public OrderPushAdapter(Activity activity) {
        orders = new ArrayList<>();
    }

    /**
     * Appends rather than replaces, so passing the same list twice duplicates its orders. A null
     * list adds nothing but still triggers a refresh.
     */
    public void setDatas(List<PushOrder> orders) {
        if (orders != null) {
            this.orders.addAll(orders);
        }
        notifyDataSetChanged();
    }

    public void clearDatas() {
        orders.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public PushOrder getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PushOrder order = getItem(position);
        ViewHolder holder;
        // A new row is inflated only when there is nothing to recycle. Its holder and row click
        // listener are attached once and come back with the recycled view.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_push_order_layout, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setOnClickListener(this);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OrderSenderBean sender = order.getSender();
        holder.nameTV.setText(sender.getName());
        holder.distanceTV.setText(order.getDistance());
        holder.addressTV.setText(sender.getAddress());
        holder.megessTV.setText("秒来处理此单");

        // The same listener instance is set again on every bind, so repeated binds leave one
        // listener per view.
        holder.cancelTV.setOnClickListener(this);
        holder.finishTV.setOnClickListener(this);
        Log.e("InfiniteCardView", "OrderNO=" + order.getOrder_no());
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Only the cancel view is matched by id. Row clicks and the finish view reach the other
        // branch.
        int id = v.getId();
        if (id == R.id.itemPushOrder_cancel_TV) {
        } else {//finish
        }
    }


    /**
     * Caches the row's six TextViews so that getView avoids repeated findViewById calls.
     */
    class ViewHolder {

        private TextView nameTV;
        private TextView addressTV;
        private TextView distanceTV;
        private TextView megessTV;
        private TextView cancelTV;
        private TextView finishTV;


        public ViewHolder(View view) {
            nameTV = (TextView) view.findViewById(R.id.itemPushOrder_name_TV);
            addressTV = (TextView) view.findViewById(R.id.itemPushOrder_address_TV);
            distanceTV = (TextView) view.findViewById(R.id.itemPushOrder_distance_TV);
            megessTV = (TextView) view.findViewById(R.id.itemPushOrder_megess_WCC);
            cancelTV = (TextView) view.findViewById(R.id.itemPushOrder_cancel_TV);
            finishTV = (TextView) view.findViewById(R.id.itemPushOrder_finish_TV);

        }
    }

}
