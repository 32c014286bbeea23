/*
 * Accepts or refuses an assigned order through DataCenter, using the presenter given at
 * construction. Both actions post only order_id, each to its own endpoint, through one shared
 * answer. On success the presenter always receives a non-null OrderAccept. Failures go first to
 * DataCenter.loginStatus and then to presenter.failure with the code and message.
 */
package net.brarinia.courier.model;

import net.brarinia.courier.base.net.DataCenter;
import net.brarinia.courier.bean.OrderAccept;
import net.brarinia.courier.bean.PushOrder;
import net.brarinia.courier.common.ApiUrl;
import net.brarinia.courier.presenter.contract.OrderPushContract;

/**
 * 指派订单: 接受或拒绝, 结果交给 presenter.successful / failure
 */
public class OrderPushModel extends BaseModel<OrderPushContract.Presenter> implements OrderPushContract.Model {

    public OrderPushModel(OrderPushContract.Presenter presenter) {
        super(presenter);
    }

    @Override
    public void accept(PushOrder pushOrder) {
        answer(ApiUrl.ORDER_ACCEPT, pushOrder);
    }

    @Override
    public void refuse(PushOrder pushOrder) {
        answer(ApiUrl.ORDER_REFUSE, pushOrder);
    }

    private void answer(String url, final PushOrder pushOrder) {
        DataCenter.post(url, new DataCenter.Answer<OrderAccept>(OrderAccept.class) {
            @Override
            public void success(OrderAccept data) {
                // A null payload is replaced with an empty OrderAccept, so the presenter needs no
                // null check. The original PushOrder is passed back with it.
                mPresenter.successful(data != null ? data : new OrderAccept(), pushOrder);
            }

            @Override
            public void requestFail(int code, String error, kelvin.framework.net.HttpResponseBean<OrderAccept> bean) {
                // presenter 自己提示 msg
                DataCenter.loginStatus(code, error);
                mPresenter.failure(code, error);
            }
        }, "order_id", pushOrder.getOrder_id());
    }
}
