/*
 * Carries a PurseInfo in a public field, set once by the constructor.
 */
package net.brarinia.courier.event;

import net.brarinia.courier.bean.PurseInfo;

public class GetAccountIndexEvent {
	public PurseInfo purseInfo;

	public GetAccountIndexEvent(PurseInfo purseInfo) {
		this.purseInfo = purseInfo;
	}
}
