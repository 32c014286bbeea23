/*
 * Holds a LoginView and a LoginModelImpl created at construction, and exposes no operations on
 * them.
 */
package net.brarinia.courier.presenter;

import net.brarinia.courier.model.LoginModel;
import net.brarinia.courier.model.LoginModelImpl;
import net.brarinia.courier.view.LoginView;

public class LoginImpl {

    private LoginView mView;
    private LoginModel mModel;
    public LoginImpl(LoginView mView) {
        this.mView = mView;
        mModel = new LoginModelImpl();
    }
}
