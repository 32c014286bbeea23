/*
 * Gives fragments one LoadingDialog that is created on first use and reused across calls.
 * showLoadingDialog builds it if needed and shows it, and each cancel method does nothing until it
 * exists.
 */
package net.brarinia.courier.ui.fragment;

import android.support.annotation.NonNull;

import kelvin.framework.ui.fragment.BrariniaFragment;
import kelvin.views.dialog.LoadingDialog;

public abstract class BaseFragment extends BrariniaFragment {

    private LoadingDialog loadingDialog;

    protected void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.show();
    }

    /**
     * Passes the message and the delay in milliseconds on to the dialog's cancelDelayed.
     */
    protected void cancelLoadingDialog(@NonNull String msg, int delayMillis) {
        if (loadingDialog != null) {
            loadingDialog.cancelDelayed(msg, delayMillis);
        }
    }

    protected void cancelLoadingDialog(@NonNull String msg) {
        if (loadingDialog != null) {
            // Uses a default delay of 500 ms.
            cancelLoadingDialog(msg, 500);
        }
    }

    protected void cancelLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
    }
}
