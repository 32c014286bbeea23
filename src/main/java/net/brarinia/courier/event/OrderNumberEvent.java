/*
 * Carries an order count and a flag marking whether it is the total.
 */
package net.brarinia.courier.event;

public class OrderNumberEvent {
	public int number;
	public boolean isTotal;

	/**
	 * isTotal keeps its default false here.
	 */
	public OrderNumberEvent(int number) {
		this.number = number;
	}

	public OrderNumberEvent(int number, boolean isTotal) {
		this.isTotal = isTotal;
		this.number = number;
	}
}
