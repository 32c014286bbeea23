/*
 * Binds a presenter to the activity's lifecycle. During the base onCreate sequence, initVariable
 * builds the presenter through createPresent, attaches this activity as its view and calls fetch,
 * all before initLayout runs. onDestroy detaches the view before the base teardown.
 */
package kelvin.framework.ui.activity;

import android.os.Bundle;
import android.support.annotation.CallSuper;

import kelvin.framework.presenter.impl.BasePresenterImpl;
import kelvin.framework.ui.IBaseView;
import kelvin.framework.utils.Log;


public abstract class BaseMVPActivity<V extends IBaseView,P extends BasePresenterImpl<V>> extends BrariniaActivity {
    protected P mPresent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override @CallSuper
    protected void initVariable() {
        mPresent = createPresent();
        // The cast is unchecked, so a subclass must itself implement V.
        mPresent.attachView((V) this);
        mPresent.fetch();

    }
    protected abstract P createPresent();


    @Override
    protected void onDestroy() {
        if (mPresent != null)
            mPresent.detachView();
        super.onDestroy();
        Log.d(TAG, "onDestroy()");
    }


}
