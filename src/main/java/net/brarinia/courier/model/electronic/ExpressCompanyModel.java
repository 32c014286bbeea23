package net.brarinia.courier.model.electronic;

import net.brarinia.courier.model.BaseModel;
import net.brarinia.courier.presenter.contract.ExpressCompanyContract;

/**
 * Model for the express-company contract; BaseModel supplies everything, nothing added here.
 */
public class ExpressCompanyModel<P extends ExpressCompanyContract.Presenter>
        extends BaseModel<P> implements ExpressCompanyContract.Model {

}
