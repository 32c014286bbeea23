/*
 * Only the presenter has members: it is handed a PrinterDevice to remember and can disconnect it,
 * reporting the outcome as a boolean.
 */
package net.brarinia.courier.presenter.contract;

import kelvin.framework.model.IBaseModel;
import kelvin.framework.presenter.IBasePresenter;

import net.brarinia.courier.bean.PrinterDevice;
import net.brarinia.courier.ui.BaseView;

public interface PrinterSetupContract {


    public interface View extends BaseView{

    }

    public interface Model extends IBaseModel {

    }

    public interface Presenter extends IBasePresenter<PrinterSetupContract.View> {

        void printerDevice(PrinterDevice printerDevice);

        boolean disconnect();
    }
}
