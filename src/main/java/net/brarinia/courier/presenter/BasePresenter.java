/*
 * Shared error hook: the three listed codes are posted on the default EventBus as a
 * LoginStatusEvent, and every other code is ignored.
 */
package net.brarinia.courier.presenter;

import net.brarinia.courier.event.LoginStatusEvent;

import org.greenrobot.eventbus.EventBus;

public abstract class BasePresenter {
    protected void errorMsg(int code, String msg) {
        switch (code) {
            case 10000999:
            case 10001005:
            case 10001006:
                EventBus.getDefault().post(new LoginStatusEvent(code, msg));
                break;
        }
    }
}
