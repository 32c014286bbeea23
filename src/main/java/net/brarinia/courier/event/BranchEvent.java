/*
 * Carries branch items on success, or a code and message where only 200 counts as success.
 */
package net.brarinia.courier.event;

import net.brarinia.courier.bean.Branch;
import net.brarinia.courier.bean.ItemsWTF;

public class BranchEvent extends BaseEvent<ItemsWTF<Branch>> {
	public BranchEvent(ItemsWTF<Branch> branchItems) {
		super(branchItems);
	}

	public BranchEvent(int code, String message) {
		super(code, message);
	}
}
