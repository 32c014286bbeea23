/*
 * Builds a ManagementModel in createPresent but no method here calls it: fetch and onDestroy are
 * empty and attachView only defers to the base class, so this presenter loads and releases
 * nothing.
 */
package net.brarinia.courier.presenter.electronic;

import net.brarinia.courier.model.electronic.ManagementModel;
import net.brarinia.courier.presenter.MVPBasePresenter;
import net.brarinia.courier.presenter.contract.TemplateManagementContract;

public class TemplateManagementPresenter extends MVPBasePresenter<TemplateManagementContract.View, ManagementModel> implements TemplateManagementContract.Presenter {

    @Override
    protected ManagementModel createPresent() {
        return new ManagementModel();
    }

    @Override
    public void fetch() {

    }

    @Override
    public void attachView(TemplateManagementContract.View mView) {
        super.attachView(mView);
    }

    @Override
    public void onDestroy() {

    }
}
