/*
 * Carries one Ways value in a public field set by the constructor.
 */
package net.brarinia.courier.event;

import net.brarinia.courier.bean.Ways;

public class GetAccountWaysEvent {
	public Ways ways;

	public GetAccountWaysEvent(Ways ways) {
		this.ways = ways;
	}
}
