/*
 * The no-argument form always reports success; the other reports success only for code 200.
 */
package net.brarinia.courier.event;

public class TemplateSaveEvent extends BaseEvent {

	public TemplateSaveEvent(int code, String message) {
		super(code, message);
	}

	public TemplateSaveEvent() {
		super(true);
	}

}
