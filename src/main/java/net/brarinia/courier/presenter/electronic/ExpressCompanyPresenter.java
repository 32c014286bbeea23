package net.brarinia.courier.presenter.electronic;

import net.brarinia.courier.model.electronic.ExpressCompanyModel;
import net.brarinia.courier.presenter.MVPBasePresenter;
import net.brarinia.courier.presenter.contract.ExpressCompanyContract;

/**
 * This presenter has no behaviour of its own. Nothing is fetched, and nothing is released on
 * destroy.
 */
public class ExpressCompanyPresenter extends MVPBasePresenter<ExpressCompanyContract.View, ExpressCompanyModel> implements ExpressCompanyContract.Presenter {

    @Override
    protected ExpressCompanyModel createPresent() {
        return new ExpressCompanyModel();
    }

    @Override
    public void fetch() {

    }

    @Override
    public void attachView(ExpressCompanyContract.View mView) {
        super.attachView(mView);
    }

    @Override
    public void onDestroy() {

    }
}
