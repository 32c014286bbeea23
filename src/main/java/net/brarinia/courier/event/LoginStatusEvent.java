/*
 * Carries a raw status code and message, with no success flag derived from them.
 */
package net.brarinia.courier.event;

public class LoginStatusEvent {
	public int code;
	public String msg;

	public LoginStatusEvent(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}
}
