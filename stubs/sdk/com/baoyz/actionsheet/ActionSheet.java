// Stand-in for the ActionSheet library (not served by any registry): only the members this project calls.
// A support Fragment that, once added, shows its buttons as an AlertDialog list with a cancel button,
// reports the clicked index to the listener, then removes itself and reports the dismissal.
package com.baoyz.actionsheet;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class ActionSheet extends Fragment {
    public interface ActionSheetListener {
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }

    private String cancelTitle;
    private String[] otherTitles = new String[0];
    private boolean cancelableOnTouchOutside;
    private ActionSheetListener listener;
    private AlertDialog dialog;
    private boolean cancelled = true;
    private boolean dismissed;

    /**
     * The context argument is ignored in this stub, unlike the library, whose builder keeps it to
     * create the fragment.
     */
    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(fragmentManager);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (dialog != null || dismissed) return;
        // The buttons appear here as a plain AlertDialog list with a negative button. The library
        // instead adds its own sliding panel of buttons to the activity's window.
        dialog = new AlertDialog.Builder(getActivity())
                .setItems(otherTitles, (d, which) -> {
                    cancelled = false;
                    if (listener != null) listener.onOtherButtonClick(this, which);
                })
                .setNegativeButton(cancelTitle, null)
                .create();
        dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
        dialog.setOnDismissListener(d -> finish());
        dialog.show();
    }

    @Override
    public void onDestroy() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        super.onDestroy();
    }

    private void finish() {
        if (dismissed) return;
        dismissed = true;
        FragmentManager fm = getFragmentManager();
        if (fm != null) fm.beginTransaction().remove(this).commitAllowingStateLoss();
        if (listener != null) listener.onDismiss(this, cancelled);
    }

    public static class Builder {
        private final FragmentManager fragmentManager;
        private String cancelTitle = "Cancel";
        private String[] otherTitles = new String[0];
        private boolean cancelableOnTouchOutside;
        private ActionSheetListener listener;

        Builder(FragmentManager fragmentManager) { this.fragmentManager = fragmentManager; }

        public Builder setCancelButtonTitle(String title) { this.cancelTitle = title; return this; }

        public Builder setOtherButtonTitles(String... titles) { this.otherTitles = titles == null ? new String[0] : titles.clone(); return this; }

        public Builder setCancelableOnTouchOutside(boolean cancelable) { this.cancelableOnTouchOutside = cancelable; return this; }

        public Builder setListener(ActionSheetListener listener) { this.listener = listener; return this; }

        public ActionSheet show() {
            ActionSheet sheet = new ActionSheet();
            sheet.cancelTitle = cancelTitle;
            sheet.otherTitles = otherTitles;
            sheet.cancelableOnTouchOutside = cancelableOnTouchOutside;
            sheet.listener = listener;
            fragmentManager.beginTransaction().add(sheet, "actionSheet").commitAllowingStateLoss();
            return sheet;
        }
    }
}
