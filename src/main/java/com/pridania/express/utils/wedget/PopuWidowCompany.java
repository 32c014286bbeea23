/*
 * Shows a full-width bottom popup inflated from the popup_company layout over an Activity, and
 * dims that Activity's window while the popup is open. The constructor builds the popup once, and
 * showPopwindow then toggles it open and closed. Both the toggle and the dismiss listener write
 * the same window attributes object, so the dim is undone however the popup closes.
 */
package com.pridania.express.utils.wedget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.briteria.heberer.ipaikuaidi.express.R;

public class PopuWidowCompany extends PopupWindow {
    private View contentView;
    private Activity context;
    private PopupWindowShooting.OnClickListener clickListener;
    private TextView hintTV;
    private WindowManager.LayoutParams layoutParams;

    public PopuWidowCompany(Activity context) {
        super(context);
        this.context = context;
        initPopupWindow();
    }

    private void initPopupWindow() {
        // The Activity window's attributes object is kept and edited in place; changes only take
        // effect once it is passed back through setAttributes.
        layoutParams = context.getWindow().getAttributes();
        View view = LayoutInflater.from(context).inflate(R.layout.popup_company, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set along with setOutsideTouchable so that taps outside the
        // popup can dismiss it.
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                layoutParams.alpha = 1.0f;
                context.getWindow().setAttributes(layoutParams);
            }
        });
    }


    /**
     * Toggles the popup: if it is open, it is dismissed and the window goes back to full opacity;
     * if it is closed, it is shown at the bottom of the given view's window and the Activity is
     * dimmed to 0.6.
     */
    public void showPopwindow(View view) {
        if (contentView == null)
            contentView = view;
        if (isShowing()) {
            dismiss();
            layoutParams.alpha = 1.0f;
        } else {
            showAtLocation(view, Gravity.BOTTOM, 0, 0);
            layoutParams.alpha = 0.6f;
        }
        context.getWindow().setAttributes(layoutParams);
    }
}
