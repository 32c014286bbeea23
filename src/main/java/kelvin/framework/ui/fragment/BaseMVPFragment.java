package kelvin.framework.ui.fragment;

import android.support.annotation.CallSuper;

import kelvin.framework.presenter.impl.BasePresenterImpl;
import kelvin.framework.ui.IBaseView;
import kelvin.framework.utils.Log;

/**
 * The fragment counterpart of BaseMVPActivity: the presenter is created and attached in
 * initVariable, then fetches, and it is detached in onDestroy.
 */
public abstract class BaseMVPFragment<V extends IBaseView, P extends BasePresenterImpl<V>> extends BrariniaFragment {
    protected P mPresent;

    @Override @CallSuper
    @SuppressWarnings("unchecked")
    protected void initVariable() {
        // The unchecked cast requires the subclass to implement V, and overrides must call super.
        mPresent = createPresent();
        mPresent.attachView((V) this);
        mPresent.fetch();
    }

    protected abstract P createPresent();

    @Override
    public void onDestroy() {
        if (mPresent != null)
            mPresent.detachView();
        super.onDestroy();
        Log.d(TAG, "onDestroy()");
    }
}
