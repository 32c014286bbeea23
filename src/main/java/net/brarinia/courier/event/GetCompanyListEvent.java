/*
 * Carries a paged set of Company entries; the constructor stores the Paging exactly as passed,
 * without copying.
 */
package net.brarinia.courier.event;

import net.brarinia.courier.base.Paging;
import net.brarinia.courier.bean.Company;

public class GetCompanyListEvent {
	public Paging<Company> companyPaging;

	public GetCompanyListEvent(Paging<Company> companyPaging) {
		this.companyPaging = companyPaging;
	}
}
