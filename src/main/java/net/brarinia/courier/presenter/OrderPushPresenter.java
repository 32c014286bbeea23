/*
 * Relays a pushed order's accept or refuse decision from the view to OrderPushModel and brings the
 * outcome back. createPresent builds the model with this presenter as its callback. The model then
 * reports through successful or failure, which forward to the view; failure also shows the message
 * as a toast on the application context. mView is set directly in the constructor, and attachView
 * only delegates to the base class.
 */
package net.brarinia.courier.presenter;

import kelvin.views.Toast;

import net.brarinia.courier.base.IApplication;
import net.brarinia.courier.bean.OrderAccept;
import net.brarinia.courier.bean.PushOrder;
import net.brarinia.courier.model.OrderPushModel;
import net.brarinia.courier.presenter.contract.OrderPushContract;

public class OrderPushPresenter extends MVPBasePresenter<OrderPushContract.View, OrderPushModel> implements OrderPushContract.Presenter  {
    public OrderPushPresenter(OrderPushContract.View mView) {
        this.mView = mView;
    }

    @Override
    protected OrderPushModel createPresent() {
        return new OrderPushModel(this);
    }
    @Override
    public void attachView(OrderPushContract.View view) {
        super.attachView(view);
    }

    @Override
    public void fetch() {

    }

    @Override
    public void accept(PushOrder order) {
        mModel.accept(order);
    }

    @Override
    public void refuse(PushOrder order) {
        mModel.refuse(order);
    }

    @Override
    public void successful(OrderAccept accept, PushOrder pushOrder) {
        mView.successful(accept, pushOrder);
    }

    @Override
    public void failure(int code, String msg) {
        Toast.show(IApplication.getAppContext(), msg, 4);
        mView.failure();
    }

    @Override
    public void onDestroy() {

    }
}
