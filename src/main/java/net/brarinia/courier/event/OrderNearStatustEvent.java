/*
 * Reports an order's status change with its numeric id as data, built either from an id string or
 * from an OrderNear, which is then also kept.
 */
package net.brarinia.courier.event;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import net.brarinia.courier.bean.OrderNear;

public class OrderNearStatustEvent extends BaseEvent<Integer> {

	public String status;
	public OrderNear orderNear;

	public OrderNearStatustEvent(@NonNull String orderId, String status) {
		// isDigitsOnly is true for an empty string, so the isEmpty check keeps "" from reaching
		// Integer.valueOf; "123" gives 123 and "A12" gives 0. A digit string beyond int range
		// makes Integer.valueOf throw.
		super(!orderId.isEmpty() && TextUtils.isDigitsOnly(orderId) ? Integer.valueOf(orderId) : 0);
		this.status = status;
	}

	/**
	 * The id comes from getOrder_id through Integer.valueOf, with no digit check as in the other
	 * constructor.
	 */
	public OrderNearStatustEvent(OrderNear order) {
		super(Integer.valueOf(order.getOrder_id()));
		status = order.getStatus();
		orderNear = order;
	}
}
