/*
 * Carries one flag telling whether registration succeeded.
 */
package net.brarinia.courier.event;

public class RegisterEvent {
	public boolean succeed;

	public RegisterEvent(boolean succeed) {
		this.succeed = succeed;
	}
}
