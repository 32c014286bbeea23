/*
 * An event type with no fields, so the class itself is the whole signal.
 */
package net.brarinia.courier.event;

public class OrderAssignedEvent {
}
