/*
 * Carries an Android Intent as data and is always marked successful.
 */
package net.brarinia.courier.event;

import android.content.Intent;

public class OrderNotificationEvent extends BaseEvent<Intent> {
	public OrderNotificationEvent(Intent intent) {
		super(intent);
	}
}
