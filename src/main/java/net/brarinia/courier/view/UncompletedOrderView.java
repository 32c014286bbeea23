/*
 * Receives the list of uncompleted orders, or an error code and message.
 */
package net.brarinia.courier.view;

import java.util.List;

import net.brarinia.courier.bean.OrderUncomplleted;

public interface UncompletedOrderView {
    void uncomplletedOrder(List<OrderUncomplleted> uncomplleteds);
    void fail(int errorCode, String message);
}
