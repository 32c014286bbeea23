/*
 * Carries a single BankCard in a public field for whoever receives this event.
 */
package net.brarinia.courier.event;

import net.brarinia.courier.bean.BankCard;

public class AddBankCardEvent {
	public BankCard bankCard;

	public AddBankCardEvent(BankCard bankCard) {
		this.bankCard = bankCard;
	}
}
