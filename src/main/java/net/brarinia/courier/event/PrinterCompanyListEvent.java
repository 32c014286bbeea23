/*
 * Carries printer company items on success, or a code and message; the success flag becomes true
 * only when code is 200.
 */
package net.brarinia.courier.event;

import net.brarinia.courier.bean.ItemsWTF;
import net.brarinia.courier.bean.PrinterCompany;

public class PrinterCompanyListEvent extends BaseEvent<ItemsWTF<PrinterCompany>> {

	public PrinterCompanyListEvent(ItemsWTF<PrinterCompany> data) {
		super(data);
	}

	public PrinterCompanyListEvent(int code, String message) {
		super(code, message);
	}
}
