/*
 * Lets a pushed order be accepted or refused: the presenter hands a PushOrder to the model, and
 * the outcome comes back through successful, carrying the OrderAccept, or through failure.
 */
package net.brarinia.courier.presenter.contract;

import kelvin.framework.model.IBaseModel;
import kelvin.framework.presenter.IBasePresenter;

import net.brarinia.courier.bean.OrderAccept;
import net.brarinia.courier.bean.PushOrder;
import net.brarinia.courier.ui.BaseView;

public interface OrderPushContract {


    public interface View extends BaseView{

        void successful(OrderAccept data,final PushOrder pushOrder);

        void failure();
    }

    public interface Model extends IBaseModel {

        void accept(PushOrder pushOrder);

        void refuse(PushOrder pushOrder);
    }

    public interface Presenter extends IBasePresenter<View> {

        void accept(PushOrder pushOrder);

        void successful(OrderAccept accept,final PushOrder pushOrder);

        void refuse(PushOrder pushOrder);

        /**
         * The view's failure takes no parameters, so this code and message have no counterpart on
         * the view side.
         */
        void failure(int error,String message);
    }
}
