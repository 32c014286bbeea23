/*
 * Carries the added PrinterTemplate on success, or a code and message where success means code
 * equals 200.
 */
package net.brarinia.courier.event;

import net.brarinia.courier.bean.PrinterTemplate;

public class ExpressCompanyAddEvent extends BaseEvent<PrinterTemplate> {

	public ExpressCompanyAddEvent(PrinterTemplate printerTemplate) {
		super(printerTemplate);
	}

	public ExpressCompanyAddEvent(int code, String message) {
		super(code, message);
	}
}
