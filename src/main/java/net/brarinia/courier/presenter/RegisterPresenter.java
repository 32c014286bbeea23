/*
 * Adds account registration with phone number, SMS code and password to the SMS operations.
 */
package net.brarinia.courier.presenter;

public interface RegisterPresenter extends SMSPresenter {
    void register(String phoneNumber, String msgCode, String password);

}
