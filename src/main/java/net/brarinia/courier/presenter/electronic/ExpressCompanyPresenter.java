/*
 * Each public method forwards its arguments straight to the ExpressCompanyModel that createPresent
 * builds, and returns nothing to the caller.
 */
package net.brarinia.courier.presenter.electronic;

import net.brarinia.courier.model.electronic.ExpressCompanyModel;
import net.brarinia.courier.presenter.MVPBasePresenter;
import net.brarinia.courier.presenter.contract.ExpressCompanyContract;

/**
 * Passes the add-account screen's requests to the model. Nothing is released on destroy.
 */
public class ExpressCompanyPresenter extends MVPBasePresenter<ExpressCompanyContract.View, ExpressCompanyModel> implements ExpressCompanyContract.Presenter {

    @Override
    protected ExpressCompanyModel createPresent() {
        return new ExpressCompanyModel();
    }

    /**
     * 进入界面时加载快递公司列表
     */
    @Override
    public void fetch() {
        mModel.companyList();
    }

    /**
     * The express code is passed on unchanged; nothing is checked here, so a null or empty code
     * reaches the model as is.
     */
    public void businessType(String expressCode) {
        mModel.businessType(expressCode);
    }

    /**
     * Both strings go to the model in the same order, code first and then business type, without
     * validation.
     */
    public void addCompany(String expressCode, String businessType) {
        mModel.addCompany(expressCode, businessType);
    }

    @Override
    public void attachView(ExpressCompanyContract.View mView) {
        super.attachView(mView);
    }

    @Override
    public void onDestroy() {

    }
}
