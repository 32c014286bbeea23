/*
 * Forwards password login with phone and password to a LoginToPasswordModelImpl created in the
 * constructor; the stored view is not called.
 */
package net.brarinia.courier.presenter;

import net.brarinia.courier.model.LoginToPasswordModel;
import net.brarinia.courier.model.LoginToPasswordModelImpl;
import net.brarinia.courier.view.LoginToPasswordView;

public class LoginToPasswordImpl implements LoginToPasswordPresenter {

    private LoginToPasswordView mView;
    private LoginToPasswordModel mModel;
    public LoginToPasswordImpl(LoginToPasswordView mView) {
        this.mView = mView;
        mModel = new LoginToPasswordModelImpl();
    }
    @Override
    public void login(String phone, String password) {
        mModel.login(phone,password);
    }

}
