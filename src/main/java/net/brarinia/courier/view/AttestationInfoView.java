/*
 * Empty interface declaring no methods and extending no other interface.
 */
package net.brarinia.courier.view;

public interface AttestationInfoView {
}
