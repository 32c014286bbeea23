/*
 * Binds IDCardCameraContract's view and presenter types to the framework base presenter; fetch and
 * onDestroy are empty.
 */
package net.brarinia.courier.presenter;

import kelvin.framework.presenter.impl.BasePresenterImpl;

import net.brarinia.courier.presenter.contract.IDCardCameraContract;

public class IDCardCameraPresenter extends BasePresenterImpl<IDCardCameraContract.View> implements IDCardCameraContract.Presenter {

    @Override
    public void fetch() {

    }

    @Override
    public void onDestroy() {

    }
}
