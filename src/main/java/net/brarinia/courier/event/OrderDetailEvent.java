/*
 * Carries an OrderDone on success, or a code and message; the success flag is true only for code
 * 200.
 */
package net.brarinia.courier.event;

import net.brarinia.courier.bean.OrderDone;

public class OrderDetailEvent extends BaseEvent<OrderDone> {
	public OrderDetailEvent(OrderDone orderDone) {
		super(orderDone);
	}

	public OrderDetailEvent(int code, String message) {
		super(code, message);
	}
}
