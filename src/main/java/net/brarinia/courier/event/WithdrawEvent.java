/*
 * Carries a Withdraw result in the public data field.
 */
package net.brarinia.courier.event;

import net.brarinia.courier.bean.Withdraw;

public class WithdrawEvent {
	public Withdraw data;

	public WithdrawEvent(Withdraw withdraw) {
		data = withdraw;
	}
}
