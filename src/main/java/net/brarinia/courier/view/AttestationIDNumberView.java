/*
 * Empty interface with no methods; implementing it requires nothing.
 */
package net.brarinia.courier.view;

public interface AttestationIDNumberView {
}
