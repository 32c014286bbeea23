/*
 * Caches the child views of an uncompleted-order row, including a CountdownChronometer and a
 * LinearLayout container, so callers can fill the row without searching it again. The constructor
 * resolves all eleven references from the root view it receives. Nothing is reassigned afterward,
 * since the class exposes only getters.
 */
package com.briteria.heberer.ipaikuaidi.express.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridania.express.utils.wedget.CountdownChronometer;
import com.briteria.heberer.ipaikuaidi.express.R;

public class UncompletedOrderItemHolder {
    private TextView orderIdTV;            //订单号
    private TextView senderNameTV;         //寄件人姓名
    private TextView orderAgingTV;         //预计到达时间
    private CountdownChronometer orderAgingCDC;       //预计到达时间倒计时
    private TextView createdAtTV;          //创建时间
    private TextView sendAddressTV;        //发件人地址
    private TextView receiveAddressTV;     //收件人地址
    private LinearLayout orderShipLL;      //订单物品信息流水

    private TextView orderCloseTV;         //订单关闭提醒

    private ImageView senderPhongIV;
    //订单状态 TV 【待支付】
    private TextView statusTV;
    /**
     * Any root view that contains these ids works here; only its subtree is searched.
     */
    public UncompletedOrderItemHolder(View convertView) {
        orderIdTV = (TextView) convertView.findViewById(R.id.uncompleted_orderId_TV);
        senderNameTV = (TextView) convertView.findViewById(R.id.senderName_TV);
        orderAgingTV = (TextView) convertView.findViewById(R.id.orderAging_TV);
        // The view under orderAging_CDC must be a CountdownChronometer; any other class throws
        // ClassCastException while the holder is built.
        orderAgingCDC=(CountdownChronometer) convertView.findViewById(R.id.orderAging_CDC);
        createdAtTV = (TextView) convertView.findViewById(R.id.created_at_TV);
        sendAddressTV = (TextView) convertView.findViewById(R.id.send_address_TV);
        receiveAddressTV = (TextView) convertView.findViewById(R.id.receive_address_TV);
        // Kept as a LinearLayout, so callers get a container to which they can add or remove child
        // views, not just a text field.
        orderShipLL = (LinearLayout) convertView.findViewById(R.id.order_ship_LL);
        senderPhongIV = (ImageView) convertView.findViewById(R.id.senderPhone_IV);
        statusTV = (TextView) convertView.findViewById(R.id.orderStatus_TV);

        // Like the other ten fields, this is null if the row layout has no item_orderClose_TV.
        orderCloseTV = (TextView) convertView.findViewById(R.id.item_orderClose_TV);

    }

    public TextView getOrderIdTV() {
        return orderIdTV;
    }

    public TextView getSenderNameTV() {
        return senderNameTV;
    }

    public TextView getOrderAgingTV() {
        return orderAgingTV;
    }

    public CountdownChronometer getOrderAgingCDC() {
        return orderAgingCDC;
    }

    public TextView getCreatedAtTV() {
        return createdAtTV;
    }

    public TextView getSendAddressTV() {
        return sendAddressTV;
    }

    public TextView getReceiveAddressTV() {
        return receiveAddressTV;
    }

    public LinearLayout getOrderShipLL() {
        return orderShipLL;
    }

    /**
     * Returns the senderPhongIV field under a getter with a different spelling; both refer to the
     * same image view.
     */
    public ImageView getSenderPhoneIV() {
        return senderPhongIV;
    }

    public TextView getStatusTV() {
        return statusTV;
    }

    public TextView getOrderCloseTV() {
        return orderCloseTV;
    }
}
