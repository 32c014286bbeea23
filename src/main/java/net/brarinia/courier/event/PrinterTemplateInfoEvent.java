/*
 * Carries PrinterTemplateInfo on success, or a code and message where only code 200 is treated as
 * success.
 */
package net.brarinia.courier.event;

import net.brarinia.courier.bean.PrinterTemplateInfo;

public class PrinterTemplateInfoEvent extends BaseEvent<PrinterTemplateInfo> {

	public PrinterTemplateInfoEvent(PrinterTemplateInfo data) {
		super(data);
	}

	public PrinterTemplateInfoEvent(int code, String message) {
		super(code, message);
	}
}
