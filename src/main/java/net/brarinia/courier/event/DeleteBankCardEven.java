/*
 * Carries one flag telling whether deleting the bank card succeeded.
 */
package net.brarinia.courier.event;

public class DeleteBankCardEven {
	public boolean succeed;

	public DeleteBankCardEven(boolean succeed) {
		this.succeed = succeed;
	}
}
