/*
 * Carries an ExpressCompanyListRequest on success, or a code and message where success requires
 * code 200.
 */
package net.brarinia.courier.event;

import net.brarinia.courier.bean.ExpressCompanyListRequest;

public class ExpressCompanyListEvent extends BaseEvent<ExpressCompanyListRequest> {

	public ExpressCompanyListEvent(ExpressCompanyListRequest data) {
		super(data);
	}

	public ExpressCompanyListEvent(int code, String message) {
		super(code, message);
	}
}
