/*
 * Reports only a success flag; the raw base type leaves data unset.
 */
package net.brarinia.courier.event;

public class AttestationInfoEvent extends BaseEvent {
	public AttestationInfoEvent(boolean isSuccess) {
		super(isSuccess);
	}
}
