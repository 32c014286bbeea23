/*
 * Fields start at 0 with no constructor, so isOnline is false until isonline is set.
 */
package net.brarinia.courier.event;

public class OnLineEvent {
	public int isonline;
	public int user_id;

	public boolean isOnline() {
		// Only the value 1 means online; 0, 2 or -1 all give false.
		return isonline == 1;
	}
}
