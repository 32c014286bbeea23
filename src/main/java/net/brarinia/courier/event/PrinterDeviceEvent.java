/*
 * Carries a list of PrinterDevice entries on success, or a code and message where success means
 * code 200.
 */
package net.brarinia.courier.event;

import java.util.List;

import net.brarinia.courier.bean.PrinterDevice;

public class PrinterDeviceEvent extends BaseEvent<List<PrinterDevice>> {

	public PrinterDeviceEvent(List<PrinterDevice> data) {
		super(data);
	}

	public PrinterDeviceEvent(int code, String message) {
		super(code, message);
	}
}
