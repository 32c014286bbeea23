/*
 * Carries one flag telling whether SMS verification succeeded.
 */
package net.brarinia.courier.event;

public class VerifySMSEvent {
	public boolean succeed;

	public VerifySMSEvent(boolean succeed) {
		this.succeed = succeed;
	}
}
