/*
 * Carries bank entries wrapped in Items, stored in a public field as passed.
 */
package net.brarinia.courier.event;

import net.brarinia.courier.bean.Bank;
import net.brarinia.courier.bean.Items;

public class GetBankEvent {
	public Items<Bank> banks;

	public GetBankEvent(Items<Bank> banks) {
		this.banks = banks;
	}
}
