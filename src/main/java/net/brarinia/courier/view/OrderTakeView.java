/*
 * Receives a taken OrderUncomplleted, a price calculation with its own error code and message, or
 * failures.
 */
package net.brarinia.courier.view;

import net.brarinia.courier.base.BaseView;
import net.brarinia.courier.bean.OrderUncomplleted;

public interface OrderTakeView extends BaseView {
    void takeSuccess(OrderUncomplleted result);

    void calculatePrice(int error, float result, String message);

    void fail(int errorCode, String message);
}
