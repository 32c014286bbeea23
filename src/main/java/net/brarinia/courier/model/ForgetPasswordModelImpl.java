/*
 * Resets or changes the login password, and sends and verifies the matching SMS codes, all through
 * DataCenter. On every method, needToken selects the logged-in path, which uses the
 * CHANGE_PASSWORD type and endpoint without the phone. Otherwise the FORGET_PASSWORD type is used
 * and the phone is sent. The password result is posted as a ForgetPasswordEvent: true on success,
 * false on failure.
 */
package net.brarinia.courier.model;

import net.brarinia.courier.base.net.DataCenter;
import net.brarinia.courier.bean.UserDetailBean;
import net.brarinia.courier.common.ApiUrl;
import net.brarinia.courier.common.Constant;
import net.brarinia.courier.event.ForgetPasswordEvent;

import org.greenrobot.eventbus.EventBus;

public class ForgetPasswordModelImpl extends BaseModel implements ForgetPasswordModel {

    @Override
    public void forgetPassword(String phone, String password, String code, final boolean needToken) {
        DataCenter.Answer<Object> answer = new DataCenter.Answer<Object>(Object.class) {
            @Override
            public void success(Object data) {
                // On the logged-in path only, the cached user is marked as having a password, so
                // readers of the cache see it without refetching. This is skipped when no user is
                // cached or the flag is already set.
                if (needToken) {
                    // 已设置登录密码
                    UserDetailBean user = DataCenter.getUser(false);
                    if (user != null && !user.isPwd()) {
                        user.setIs_pwd(1);
                        DataCenter.updateUser(user);
                    }
                }
                // The toast is shown before the event is posted, on both paths.
                DataCenter.toast("密码设置成功");
                EventBus.getDefault().post(new ForgetPasswordEvent(true));
            }

            @Override
            public void fail(int code, String msg) {
                EventBus.getDefault().post(new ForgetPasswordEvent(false));
            }
        };
        // The change endpoint sends only password and code. The reset endpoint also sends the
        // mobile number.
        if (needToken) {
            DataCenter.post(ApiUrl.CHANGE_PASSWORD, answer, "password", password, "code", code);
        } else {
            DataCenter.post(ApiUrl.FORGET_PASSWORD, answer, "mobile", phone, "password", password, "code", code);
        }
    }

    @Override
    public void verifySMS(String phone, String code, boolean needToken) {
        if (needToken) DataCenter.verifySMSSign(code, Constant.SMSType.CHANGE_PASSWORD);
        else DataCenter.verifySMS(phone, code, Constant.SMSType.FORGET_PASSWORD);
    }

    @Override
    public void senSMSCode(String phone, boolean needToken) {
        if (needToken) DataCenter.getSMSCodeSign(Constant.SMSType.CHANGE_PASSWORD, null);
        else DataCenter.getSMSCode(phone, Constant.SMSType.FORGET_PASSWORD);
    }
}
