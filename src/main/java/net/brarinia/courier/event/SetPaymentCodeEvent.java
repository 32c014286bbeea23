/*
 * Carries one flag telling whether setting the payment code succeeded.
 */
package net.brarinia.courier.event;

public class SetPaymentCodeEvent {
	public boolean isSucceed;

	public SetPaymentCodeEvent(boolean isSucceed) {
		this.isSucceed = isSucceed;
	}
}
