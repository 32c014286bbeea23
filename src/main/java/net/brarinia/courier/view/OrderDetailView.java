/*
 * Receives one loaded OrderDone for display, or an error code and message.
 */
package net.brarinia.courier.view;

import net.brarinia.courier.base.BaseView;
import net.brarinia.courier.bean.OrderDone;

public interface OrderDetailView extends BaseView {
    void loadOrderDetail(OrderDone orderDone);

    void fail(int errorCode, String message);
}
