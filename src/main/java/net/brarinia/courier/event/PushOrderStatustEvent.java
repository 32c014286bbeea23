/*
 * Reports a push order status with the order id as Integer data.
 */
package net.brarinia.courier.event;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.brarinia.courier.bean.PushOrder;

public class PushOrderStatustEvent extends BaseEvent<Integer> {

    public String status;
    public List<PushOrder> pushOrders;

    public PushOrderStatustEvent(@NonNull String orderId, String status) {
        // Only a non-empty all-digit id is parsed; "" or "7b" gives 0, since isDigitsOnly alone
        // accepts "".
        super(!orderId.isEmpty() && TextUtils.isDigitsOnly(orderId) ? Integer.valueOf(orderId) : 0);
        this.status = status;
    }

    public PushOrderStatustEvent(List<PushOrder> pushOrders) {
        // Id and status come from the first element, so an empty list throws
        // IndexOutOfBoundsException; the whole list is kept as well.
        super(Integer.valueOf(pushOrders.get(0).getOrder_id()));
        this.status = pushOrders.get(0).getStatus();
        this.pushOrders = pushOrders;
    }

    public PushOrderStatustEvent(String status) {
        // Data is fixed at 0 and pushOrders is an empty list rather than null.
        super(0);
        this.status = status;
        this.pushOrders = new ArrayList<>();
    }

}
