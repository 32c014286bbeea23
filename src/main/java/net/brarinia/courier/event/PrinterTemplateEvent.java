/*
 * Carries a list of PrinterTemplate entries on success, or a code and message; success is true
 * only for code 200.
 */
package net.brarinia.courier.event;

import java.util.List;

import net.brarinia.courier.bean.PrinterTemplate;

public class PrinterTemplateEvent extends BaseEvent<List<PrinterTemplate>> {

	public PrinterTemplateEvent(List<PrinterTemplate> data) {
		super(data);
	}

	public PrinterTemplateEvent(int code, String message) {
		super(code, message);
	}
}
