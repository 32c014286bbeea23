/*
 * Receives today's or all order history through separate callbacks, sharing one failure callback.
 */
package net.brarinia.courier.view;

import net.brarinia.courier.bean.OrderHistory;

public interface HistoryView {
    void getTodayHistorySuccess(OrderHistory orderHistory);

    void getAllHistorySuccess(OrderHistory orderHistory);

    void fail(int errorCode,String message);
}
