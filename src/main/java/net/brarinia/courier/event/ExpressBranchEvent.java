/*
 * Carries express branch items on success, or a code and message otherwise; the success flag
 * becomes true only for code 200.
 */
package net.brarinia.courier.event;

import net.brarinia.courier.bean.ExpressBranch;
import net.brarinia.courier.bean.Items;

public class ExpressBranchEvent extends BaseEvent<Items<ExpressBranch>> {
	public ExpressBranchEvent(Items<ExpressBranch> expressBranches) {
		super(expressBranches);
	}

	public ExpressBranchEvent(int code, String message) {
		super(code, message);
	}
}
