/*
 * Carries one flag telling whether requesting the SMS code succeeded.
 */
package net.brarinia.courier.event;

public class GetSMSCodeEvent {
	public boolean succeed;

	public GetSMSCodeEvent(boolean succeed) {
		this.succeed = succeed;
	}
}
