/*
 * Forwards quick login, SMS verification and SMS sending straight to a FasterLoginModelImpl
 * created in the constructor. The stored view is not called by any of these methods.
 */
package net.brarinia.courier.presenter;

import net.brarinia.courier.model.FasterLoginModelImpl;
import net.brarinia.courier.view.FasterLoginView;

public class FasterLoginImpl implements FasterLoginPresenter {

    private FasterLoginView mView;
    private FasterLoginModelImpl mModel;

    public FasterLoginImpl(FasterLoginView mView) {
        this.mView = mView;
        mModel = new FasterLoginModelImpl();
    }
    @Override
    public void fasterLogin(String phone, String code) {
        mModel.fasterLogin(phone,code);
    }

    @Override
    public void verifySMS(String phone, String code, boolean needToken) {
        mModel.verifySMS(phone, code, false);
    }

    @Override
    public void senSMSCode(String phone, boolean needToken) {
        // SMS sending goes through the same model instance as login.
        mModel.senSMSCode(phone,false);
    }

}
