/*
 * Reports business types on success, or a code and message on failure.
 */
package net.brarinia.courier.event;

import java.util.List;

import net.brarinia.courier.bean.BusinessType;
import net.brarinia.courier.bean.BusinessTypeRequest;

public class BusinessTypeEvent extends BaseEvent<BusinessTypeRequest> {

	public BusinessTypeEvent(List<BusinessType> types) {
		// The list is wrapped in a BusinessTypeRequest first, so data holds that wrapper, not the
		// list itself.
		super(new BusinessTypeRequest(types));
	}

	public BusinessTypeEvent(int code, String message) {
		super(code, message);
	}
}
