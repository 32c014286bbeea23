/*
 * Presenter for the supported-devices screen; fetch and onDestroy are empty, so it loads no data
 * and releases nothing.
 */
package net.brarinia.courier.presenter;

import kelvin.framework.presenter.impl.BasePresenterImpl;

import net.brarinia.courier.presenter.contract.SupportDevicesContract;

public class SupportDevicesPresenter extends BasePresenterImpl<SupportDevicesContract.View> implements SupportDevicesContract.Presenter {

    @Override
    public void fetch() {

    }

    @Override
    public void onDestroy() {

    }
}
