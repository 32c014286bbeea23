/*
 * The no-argument form always reports success; the other reports success only for code 200.
 */
package net.brarinia.courier.event;

public class PrinterTemplateDelEvent extends BaseEvent {

	public PrinterTemplateDelEvent() {
		super(true);
	}

	public PrinterTemplateDelEvent(int code, String message) {
		super(code, message);
	}
}
