/*
 * Carries the scanned code string in a public field.
 */
package net.brarinia.courier.event;

public class ScanBarcodeEvent {
	public String code;

	public ScanBarcodeEvent(String code) {
		this.code = code;
	}
}
