/*
 * Carries an order id as Integer data, together with a status string.
 */
package net.brarinia.courier.event;

import android.support.annotation.NonNull;
import android.text.TextUtils;

public class OrderUncompletedEvent extends BaseEvent<Integer> {

	public String status;

	public OrderUncompletedEvent(@NonNull String orderId, String status) {
		// An empty or non-digit id becomes 0, so "45" gives 45 and "x45" gives 0; a digit string
		// too large for int makes Integer.valueOf throw.
		super(!orderId.isEmpty() && TextUtils.isDigitsOnly(orderId) ? Integer.valueOf(orderId) : 0);
		this.status = status;
	}
}
