/*
 * Carries a list of OrderHistoryBean entries as data, and the base constructor always marks it
 * successful.
 */
package net.brarinia.courier.event;

import java.util.List;

import net.brarinia.courier.bean.OrderHistory;

public class OrderHistoryTodayEvent extends BaseEvent<List<OrderHistory.OrderHistoryBean>> {
	public OrderHistoryTodayEvent(List<OrderHistory.OrderHistoryBean> data) {
		super(data);
	}
}
