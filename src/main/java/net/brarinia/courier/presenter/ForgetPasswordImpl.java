/*
 * Passes password reset and SMS calls, along with their needToken flags, straight through to a
 * ForgetPasswordModelImpl made in the constructor. The stored view is not called by any method.
 */
package net.brarinia.courier.presenter;

import net.brarinia.courier.model.ForgetPasswordModel;
import net.brarinia.courier.model.ForgetPasswordModelImpl;
import net.brarinia.courier.view.ForgetPasswordView;

public class ForgetPasswordImpl implements ForgetPasswordPresenter {

    private ForgetPasswordView mView;
    private ForgetPasswordModel mModel;
    public ForgetPasswordImpl(ForgetPasswordView mView) {
        this.mView = mView;
        mModel = new ForgetPasswordModelImpl();

    }
    @Override
    public void forgetPassword(String phone, String password, String code, boolean needToken) {
        // The argument order is phone, password, then code, matching the interface.
        mModel.forgetPassword(phone, password, code, needToken);
    }

    @Override
    public void verifySMS(String phone, String code, boolean needToken) {
        mModel.verifySMS(phone, code, needToken);
    }

    @Override
    public void senSMSCode(String phone, boolean needToken) {
        mModel.senSMSCode(phone, needToken);
    }
}
