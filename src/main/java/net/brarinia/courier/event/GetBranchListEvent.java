/*
 * Carries a paged set of Company entries in a public field, stored as passed by the constructor.
 */
package net.brarinia.courier.event;

import net.brarinia.courier.base.Paging;
import net.brarinia.courier.bean.Company;

public class GetBranchListEvent {
	public Paging<Company> companyPaging;

	public GetBranchListEvent(Paging<Company> companyPaging) {
		this.companyPaging = companyPaging;
	}
}
