/*
 * Callbacks for delivering an order: the express company list, a completed OrderDone result, or
 * failure with code and message.
 */
package net.brarinia.courier.view;

import net.brarinia.courier.base.BaseView;
import net.brarinia.courier.bean.CompanyItems;
import net.brarinia.courier.bean.OrderDone;

public interface OrderDeliverView extends BaseView {
    void expressCompanyList(CompanyItems companyItems);

    void deliverSuccess(OrderDone orderDone);

    void fail(int errorCode, String message);
}
