/*
 * Carries a list of PushOrder entries as data and is always marked successful.
 */
package net.brarinia.courier.event;

import java.util.List;

import net.brarinia.courier.bean.PushOrder;

public class PushOrderEvent extends BaseEvent<List<PushOrder>> {
	public PushOrderEvent(List<PushOrder> data) {
		super(data);
	}
}
