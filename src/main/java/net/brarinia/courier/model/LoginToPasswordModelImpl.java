/*
 * Handles password login. Phone and password are posted through DataCenter with the same shared
 * login answer as SMS login.
 */
package net.brarinia.courier.model;

import net.brarinia.courier.base.net.DataCenter;
import net.brarinia.courier.common.ApiUrl;

public class LoginToPasswordModelImpl extends BaseModel implements LoginToPasswordModel {

    @Override
    public void login(String phone, String password) {
        DataCenter.post(ApiUrl.LOGIN, DataCenter.loginAnswer(), "mobile", phone, "password", password);
    }
}
