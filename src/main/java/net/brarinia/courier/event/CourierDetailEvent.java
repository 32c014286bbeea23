/*
 * Carries a UserDetailBean as data and is always marked successful by the base constructor.
 */
package net.brarinia.courier.event;

import net.brarinia.courier.bean.UserDetailBean;

public class CourierDetailEvent extends BaseEvent<UserDetailBean> {
    public CourierDetailEvent(UserDetailBean user) {
        super(user);
    }
}
