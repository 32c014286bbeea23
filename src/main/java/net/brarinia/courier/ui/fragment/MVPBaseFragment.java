/*
 * Base class for MVP fragments that adds one loading dialog, created on first show and reused
 * afterwards. The three cancel variants act only once that dialog exists, so a cancel before any
 * show does nothing.
 */
package net.brarinia.courier.ui.fragment;

import android.support.annotation.NonNull;

import kelvin.framework.presenter.impl.BasePresenterImpl;
import kelvin.framework.ui.fragment.BaseMVPFragment;
import kelvin.views.dialog.LoadingDialog;

import net.brarinia.courier.ui.BaseView;

/**
 * MVP中Fragment的基类
 */

public abstract class MVPBaseFragment<V extends BaseView, T extends BasePresenterImpl<V> > extends BaseMVPFragment implements BaseView {

    private LoadingDialog loadingDialog;

    protected void showLoadingDialog(){
        if(loadingDialog == null){
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.show();
    }

    /**
     * Delegates to cancelDelayed with the event id and delay, in the units LoadingDialog uses.
     */
    protected void cancelLoadingDialog(@NonNull String eventId, int delay){
        if(loadingDialog != null){
            loadingDialog.cancelDelayed(eventId, delay);
        }
    }

    protected void cancelLoadingDialog(@NonNull String eventId){
        if(loadingDialog != null){
            // Without a delay argument the two-argument form is used with 500.
            cancelLoadingDialog(eventId,500);
        }
    }

    protected void cancelLoadingDialog(){
        if(loadingDialog != null){
            loadingDialog.cancel();
        }
    }

}
