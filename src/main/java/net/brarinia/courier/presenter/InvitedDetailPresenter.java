/*
 * Ties InvitedDetailContract to MVPBasePresenter and supplies an InvitedDetailModel as its model;
 * fetch and onDestroy do nothing.
 */
package net.brarinia.courier.presenter;

import net.brarinia.courier.model.InvitedDetailModel;
import net.brarinia.courier.presenter.contract.InvitedDetailContract;

public class InvitedDetailPresenter extends MVPBasePresenter<InvitedDetailContract.View, InvitedDetailModel> implements InvitedDetailContract.Presenter {

    @Override
    protected InvitedDetailModel createPresent() {
        return new InvitedDetailModel();
    }

    @Override
    public void fetch() {

    }

    @Override
    public void onDestroy() {

    }
}
