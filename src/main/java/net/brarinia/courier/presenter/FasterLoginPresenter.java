/*
 * Adds quick login by phone and code to the inherited SMS operations.
 */
package net.brarinia.courier.presenter;

public interface FasterLoginPresenter extends SMSPresenter {

    void fasterLogin(String phone, String code);
}
