/*
 * Shows order-history rows in a RecyclerView. Each row shows the creation time, a printer icon,
 * the order number, a status label with a colour, the sender's address, the receiver's province
 * and the price. onCreateViewHolder captures a Context that onBindViewHolder later uses to resolve
 * colours. Each bean is stored in its row's tag, and onClick passes it to the listener. The fields
 * are public and the holder is package-visible, so subclasses can reuse the binding.
 */
package net.brarinia.courier.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.briteria.heberer.ipaikuaidi.express.R;

import java.util.List;

import kelvin.framework.utils.TimeUtils;

import net.brarinia.courier.bean.OrderHistory;
import net.brarinia.courier.bean.OrderReceiverBean;
import net.brarinia.courier.bean.OrderSenderBean;
import net.brarinia.courier.common.OrderStatus;

public class OrderHistoryAdapter extends RecyclerView.Adapter<OrderHistoryAdapter.OrderHistoryViewHolde> implements View.OnClickListener {
    public List<OrderHistory.OrderHistoryBean> orderList;
    public Activity activity;
    public OnItemClickListener listener;
    private Context context;


    public OrderHistoryAdapter(Activity activity, List<OrderHistory.OrderHistoryBean> orderList) {
        this.activity = activity;
        this.orderList = orderList;
    }

    @Override
    public OrderHistoryViewHolde onCreateViewHolder(ViewGroup parent, int viewType) {
        // This Context is kept for ContextCompat.getColor in onBindViewHolder. RecyclerView
        // creates a holder before it binds one, so the Context is set by then.
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_history, parent, false);
        view.setOnClickListener(this);
        return new OrderHistoryViewHolde(view);
    }

    @Override
    public void onBindViewHolder(OrderHistoryViewHolde holder, int position) {
        OrderHistory.OrderHistoryBean it = orderList.get(position);
        // A null entry returns early. A recycled row then keeps its previous content and its
        // previous tag.
        if (it == null) {
            return;
        }
        OrderSenderBean sender = it.getSender();
        OrderReceiverBean receiver = it.getReceiver();
        sender.getCityname();
        // create_time is in seconds. Multiplying by 1000L gives the milliseconds that
        // orderHistoryTime receives.
        long time = it.getCreate_time() * 1000L;
        holder.tiemTV.setText(TimeUtils.orderHistoryTime(time));
        // When is_printway is 0 the printer icon is hidden; any other value shows it.
        holder.printerIV.setVisibility(it.is_printway == 0 ? View.GONE : View.VISIBLE);
        holder.orderIdTV.setText(String.format("订单编号：%s", it.getOrder_no()));
        // The collect, comment and complete statuses all show the same finished label in textDark,
        // with the price visible.
        if ("collect".equals(it.getStatus())
                || "comment".equals(it.getStatus())
                || "complete".equals(it.getStatus())) {
            holder.statusTV.setText("已完成");
            holder.statusTV.setTextColor(ContextCompat.getColor(context, kelvin.framework.R.color.textDark));
            holder.priceTV.setVisibility(View.VISIBLE);
        } else {
            holder.statusTV.setText(OrderStatus.statusName(it.getStatus()));
            // Any other status gets its name from OrderStatus.statusName. "refund" uses the
            // warning colour and shows the price. All other statuses use hintColor and set the
            // price INVISIBLE, which keeps its space in the layout, unlike GONE.
            holder.statusTV.setTextColor(ContextCompat.getColor(context, "refund".equals(it.getStatus()) ? kelvin.framework.R.color.warning : kelvin.framework.R.color.hintColor));
            holder.priceTV.setVisibility("refund".equals(it.getStatus()) ? View.VISIBLE : View.INVISIBLE);
        }

        holder.sendAddressTV.setText(sender.getAddDetail(""));
        holder.receiveAddressTV.setText(receiver.getProvinceName());
        // The price is always formatted, even when hidden. %.2f turns 12.5 into ￥12.50. Only
        // "collect" adds the extra suffix.
        holder.priceTV.setText(String.format("collect".equals(it.getStatus()) ? "￥%.2f(未支付)" : "￥%.2f", it.getShipping_price()));

        holder.itemView.setTag(it);
    }

    @Override
    public int getItemCount() {
        return orderList.size();
    }


    @Override
    public void onClick(View v) {
        // Clicks made before a listener is set are ignored.
        if (listener != null) {
            listener.onItemClick(v, (OrderHistory.OrderHistoryBean) v.getTag());
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    class OrderHistoryViewHolde extends RecyclerView.ViewHolder {
        private ImageView printerIV;
        public TextView tiemTV;
        private TextView orderIdTV;
        private TextView statusTV;
        private TextView sendAddressTV;
        private TextView receiveAddressTV;
        private TextView priceTV;


        public OrderHistoryViewHolde(View itemView) {
            super(itemView);
            printerIV = (ImageView) itemView.findViewById(R.id.itemOrderHistory_printer_IV);
            tiemTV = (TextView) itemView.findViewById(R.id.itemHistory_tiem_TV);
            orderIdTV = (TextView) itemView.findViewById(R.id.history_orderId_TV);
            statusTV = (TextView) itemView.findViewById(R.id.history_status_TV);
            sendAddressTV = (TextView) itemView.findViewById(R.id.history_sendAddress_TV);
            receiveAddressTV = (TextView) itemView.findViewById(R.id.history_receiveAddress_TV);
            priceTV = (TextView) itemView.findViewById(R.id.history_price_TV);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, OrderHistory.OrderHistoryBean bean);
    }
}
