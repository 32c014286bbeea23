/*
 * Carries one flag telling whether the login succeeded.
 */
package net.brarinia.courier.event;

public class LoginEvent {
	public boolean succeed;

	public LoginEvent(boolean succeed) {
		this.succeed = succeed;
	}
}
