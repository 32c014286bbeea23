package kelvin.framework.presenter.impl;

import kelvin.framework.presenter.IBasePresenter;
import kelvin.framework.ui.IBaseView;

/**
 * Base presenter: holds the attached view until detachView, which also calls onDestroy.
 */
public abstract class BasePresenterImpl<V extends IBaseView> implements IBasePresenter<V> {
    protected V mView;

    /**
     * Loads the presenter's data; the same as fetch.
     */
    @Override
    public void start() {
        fetch();
    }

    @Override
    public void attachView(V mView) {
        this.mView = mView;
    }

    @Override
    public void detachView() {
        this.mView = null;
        onDestroy();
    }

    public abstract void fetch();

    public abstract void onDestroy();
}
