/*
 * Declares password login by phone number and password.
 */
package net.brarinia.courier.presenter;

public interface LoginToPasswordPresenter {

    void login(String phone, String password);

}
