/*
 * Not a BaseView; accept results and failures both carry the OrderNear they concern, identifying
 * the affected order.
 */
package net.brarinia.courier.view;

import java.util.List;

import net.brarinia.courier.bean.OrderAccept;
import net.brarinia.courier.bean.OrderNear;

public interface OrderNearView {
    void nearOrder(List<OrderNear> orderNear);

    void acceptOrder(OrderAccept orderAccept, OrderNear orderNear);

    void fail(int errorCode, String message, OrderNear orderNear);
}
