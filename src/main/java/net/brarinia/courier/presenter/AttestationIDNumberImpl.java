/*
 * Implements AttestationIDNumberPresenter but adds no behaviour.
 */
package net.brarinia.courier.presenter;

public class AttestationIDNumberImpl implements AttestationIDNumberPresenter {
}
