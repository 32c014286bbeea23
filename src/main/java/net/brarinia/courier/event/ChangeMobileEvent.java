/*
 * Carries one flag telling whether the mobile change succeeded.
 */
package net.brarinia.courier.event;

public class ChangeMobileEvent {
	public boolean succeed;

	public ChangeMobileEvent(boolean succeed) {
		this.succeed = succeed;
	}
}
