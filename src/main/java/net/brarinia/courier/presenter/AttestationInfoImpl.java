/*
 * Implements AttestationInfoPresenter but adds no behaviour.
 */
package net.brarinia.courier.presenter;

public class AttestationInfoImpl implements AttestationInfoPresenter {
}
