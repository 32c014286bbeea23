/*
 * Carries PrinterData on success, or a code and message where only code 200 sets success.
 */
package net.brarinia.courier.event;

import net.brarinia.courier.bean.PrinterData;

public class PrinterDataEvent extends BaseEvent<PrinterData> {

	public PrinterDataEvent(PrinterData data) {
		super(data);
	}

	public PrinterDataEvent(int code, String message) {
		super(code, message);
	}
}
