/*
 * Reports only a success flag; the raw base type leaves data unset.
 */
package net.brarinia.courier.event;

public class ForgetPasswordEvent extends BaseEvent {
	public ForgetPasswordEvent(boolean isSuccess) {
		super(isSuccess);
	}
}
