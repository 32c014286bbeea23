/*
 * Nests three empty interfaces in a class, giving view, model and presenter one contract with no
 * methods past the base types.
 */
package net.brarinia.courier.presenter.contract;

import kelvin.framework.model.IBaseModel;
import kelvin.framework.presenter.IBasePresenter;

import net.brarinia.courier.ui.BaseView;

public class IDCardCameraContract {


    public interface View extends BaseView{

    }

    public interface Model extends IBaseModel {

    }

    public interface Presenter extends IBasePresenter<IDCardCameraContract.View> {

    }
}
