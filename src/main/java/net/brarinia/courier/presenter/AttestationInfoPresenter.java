/*
 * Declares no methods; serves only as a type.
 */
package net.brarinia.courier.presenter;

public interface AttestationInfoPresenter {
}
