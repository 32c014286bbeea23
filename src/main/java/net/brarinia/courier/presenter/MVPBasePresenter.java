/*
 * Base for presenters that pair a view type with a BaseModel subclass. It creates the model
 * through createPresent and posts a LoginStatusEvent for three listed error codes.
 */
package net.brarinia.courier.presenter;

import kelvin.framework.presenter.impl.BasePresenterImpl;
import kelvin.framework.ui.IBaseView;

import net.brarinia.courier.event.LoginStatusEvent;
import net.brarinia.courier.model.BaseModel;

import org.greenrobot.eventbus.EventBus;

public abstract class MVPBasePresenter<V extends IBaseView, M extends BaseModel> extends BasePresenterImpl<V> {
    protected V mView;
    protected abstract M createPresent();
    /**
     * Runs during superclass construction, before subclass field initializers and constructor
     * bodies, so createPresent overrides see their own fields unset.
     */
    protected M mModel = createPresent();

    protected MVPBasePresenter() {
    }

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
