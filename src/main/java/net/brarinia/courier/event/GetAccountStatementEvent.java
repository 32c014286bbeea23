/*
 * Carries a list of PurseDetail entries in a public field; the list is stored as passed, not
 * copied.
 */
package net.brarinia.courier.event;

import java.util.ArrayList;

import net.brarinia.courier.bean.PurseDetail;

public class GetAccountStatementEvent {
	public ArrayList<PurseDetail> purseDetails;

	public GetAccountStatementEvent(ArrayList<PurseDetail> purseDetails) {
		this.purseDetails = purseDetails;
	}
}
