/*
 * Declares empty View, Model and Presenter interfaces, nested in a class, that only tie the base
 * MVP types together.
 */
package net.brarinia.courier.presenter.contract;

import kelvin.framework.model.IBaseModel;
import kelvin.framework.presenter.IBasePresenter;

import net.brarinia.courier.ui.BaseView;

public class BluetoothContract {


    public interface View extends BaseView{

    }

    public interface Model extends IBaseModel {

    }

    public interface Presenter extends IBasePresenter<BluetoothContract.View> {

    }
}
