/*
 * Carries a list of PrinterTemplateType entries on success, or a code and message; the flag is
 * true only for code 200.
 */
package net.brarinia.courier.event;

import java.util.List;

import net.brarinia.courier.bean.PrinterTemplateType;

public class PrinterTemplateTypeEvent extends BaseEvent<List<PrinterTemplateType>> {

	public PrinterTemplateTypeEvent(List<PrinterTemplateType> data) {
		super(data);
	}

	public PrinterTemplateTypeEvent(int code, String message) {
		super(code, message);
	}
}
