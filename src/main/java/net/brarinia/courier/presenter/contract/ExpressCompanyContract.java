/*
 * Declares only empty interfaces; the Presenter is bound to this contract's View, and every method
 * comes from the base types.
 */
package net.brarinia.courier.presenter.contract;

import kelvin.framework.model.IBaseModel;
import kelvin.framework.presenter.IBasePresenter;

import net.brarinia.courier.ui.BaseView;

public interface ExpressCompanyContract {


    public interface View extends BaseView{

    }

    public interface Model extends IBaseModel {

    }

    public interface Presenter extends IBasePresenter<ExpressCompanyContract.View> {

    }
}
