/*
 * createPresent supplies a fresh TemplateSetupModel, yet no method here uses it; fetch and
 * onDestroy do nothing and attachView simply calls the superclass version.
 */
package net.brarinia.courier.presenter.electronic;

import net.brarinia.courier.model.electronic.TemplateSetupModel;
import net.brarinia.courier.presenter.MVPBasePresenter;
import net.brarinia.courier.presenter.contract.TemplateSetupContract;

public class TemplateSetupPresenter extends MVPBasePresenter<TemplateSetupContract.View, TemplateSetupModel> implements TemplateSetupContract.Presenter {

    @Override
    protected TemplateSetupModel createPresent() {
        return new TemplateSetupModel();
    }

    @Override
    public void fetch() {

    }

    @Override
    public void attachView(TemplateSetupContract.View mView) {
        super.attachView(mView);
    }

    @Override
    public void onDestroy() {

    }
}
