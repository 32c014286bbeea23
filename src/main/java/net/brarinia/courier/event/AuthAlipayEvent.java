/*
 * Holds one public string field with no constructor, so it starts null.
 */
package net.brarinia.courier.event;

public class AuthAlipayEvent {
	public String sign_str;
}
