/*
 * Carries one selector Address in a public field set by the constructor.
 */
package net.brarinia.courier.event;

import kelvin.views.selector.Address;

public class GetSendreceiptEvent {
	public Address address;

	public GetSendreceiptEvent(Address address) {
		this.address = address;
	}
}
