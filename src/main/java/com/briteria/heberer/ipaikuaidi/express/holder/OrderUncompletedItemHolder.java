/*
 * Pairs the cached child views of an uncompleted-order row with plain order values that callers
 * store on it. The constructor fills the ten view fields from the row's subtree. The order number,
 * weight, price and ID start as null or 0 and change only through their setters, so a caller has
 * to set them before reading them back.
 */
package com.briteria.heberer.ipaikuaidi.express.holder;

import android.view.View;
import android.widget.TextView;

import com.briteria.heberer.ipaikuaidi.express.R;

public class OrderUncompletedItemHolder {
    private TextView senderNameTV;
    private TextView senderPhoneTV;
    private TextView senderAddressTV;
    private TextView orderReceiverTV;
    private TextView receiverNameTV;
    private TextView receiverPhoneTV;
    private TextView receiverAddressTV;
    private TextView orderWeightTV;
    private TextView orderCostTV;
    private TextView orderNOTV;
    /**
     * Kept apart from the view fields. Nothing in this class copies it into orderNOTV, so the text
     * shown and this value match only if the caller writes both.
     */
    private String orderNO;

    /**
     * Stored as int, so a fractional weight or price must be rounded or scaled by the caller
     * before it is set. Both default to 0 until set.
     */
    private int orderWeight;
    private int orderPrice;
    private String orderID;

    /**
     * A missing id leaves its field null, and a view of another widget class throws
     * ClassCastException during construction.
     */
    public OrderUncompletedItemHolder(View view) {
        senderNameTV = (TextView) view.findViewById(R.id.sender_name_TV);
        senderPhoneTV = (TextView) view.findViewById(R.id.sender_phone_TV);
        senderAddressTV = (TextView) view.findViewById(R.id.sender_address_TV);
        orderReceiverTV = (TextView) view.findViewById(R.id.order_receiver_TV);
        receiverNameTV = (TextView) view.findViewById(R.id.receiver_name_TV);
        receiverPhoneTV = (TextView) view.findViewById(R.id.receiver_phone_TV);
        receiverAddressTV = (TextView) view.findViewById(R.id.receiver_address_TV);
        orderWeightTV = (TextView) view.findViewById(R.id.order_weight_TV);
        orderCostTV = (TextView) view.findViewById(R.id.order_cost_TV);
        // The view exposed by getOrderNOTV comes from the scan_TV id, not from an id matching its
        // field name, so renaming that layout id means changing this line.
        orderNOTV = (TextView) view.findViewById(R.id.scan_TV);
    }

    public TextView getSenderNameTV() {
        return senderNameTV;
    }

    public TextView getSenderPhoneTV() {
        return senderPhoneTV;
    }

    public TextView getSenderAddressTV() {
        return senderAddressTV;
    }

    public TextView getReceiverNameTV() {
        return receiverNameTV;
    }

    public TextView getOrderReceiverTV() {
        return orderReceiverTV;
    }

    public TextView getReceiverPhoneTV() {
        return receiverPhoneTV;
    }

    public TextView getReceiverAddressTV() {
        return receiverAddressTV;
    }

    public TextView getOrderWeightTV() {
        return orderWeightTV;
    }

    public TextView getOrderCostTV() {
        return orderCostTV;
    }

    public TextView getOrderNOTV() {
        return orderNOTV;
    }

    public String getOrderNO() {
        return orderNO;
    }

    public void setOrderNO(String orderNO) {
        this.orderNO = orderNO;
    }

    public int getOrderWeight() {
        return orderWeight;
    }

    public void setOrderWeight(int orderWeight) {
        this.orderWeight = orderWeight;
    }

    public int getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(int orderPrice) {
        this.orderPrice = orderPrice;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }
}
