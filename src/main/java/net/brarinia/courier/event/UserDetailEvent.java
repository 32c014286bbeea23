/*
 * Carries a UserDetailBean as data and is always marked successful.
 */
package net.brarinia.courier.event;

import net.brarinia.courier.bean.UserDetailBean;

public class UserDetailEvent extends BaseEvent<UserDetailBean> {
    public UserDetailEvent(UserDetailBean user) {
        super(user);
    }
}
