/*
 * Carries a list of InvitedDetail entries on success, or a code and message where code 200 alone
 * means success.
 */
package net.brarinia.courier.event;

import java.util.List;

import net.brarinia.courier.bean.InvitedDetail;

public class InvitedDetailEvent extends BaseEvent<List<InvitedDetail>> {

	public InvitedDetailEvent(List<InvitedDetail> data) {
		super(data);
	}

	public InvitedDetailEvent(int code, String message) {
		super(code, message);
	}
}
