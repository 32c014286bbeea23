/*
 * Bottom popup that offers a choice between camera and gallery, with an image and a hint text that
 * the caller can set, and dims the host Activity while it is open. A tap on either row is reported
 * as a boolean through the nested OnClickListener. The tap then closes the popup by calling the
 * same toggle that opened it. The toggle and the dismiss listener share one window attributes
 * object, so alpha returns to 1.0 however the popup closes.
 */
package com.pridania.express.utils.wedget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.DrawableRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.briteria.heberer.ipaikuaidi.express.R;

public class PopupWindowShooting extends PopupWindow implements View.OnClickListener {
    private ImageView idCardIV;
    private TextView hintTV;
    private View contentView;
    private Activity context;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Must be set through setClickListener before either row can be tapped, because onClick calls
     * it without a null check.
     */
    private OnClickListener clickListener;


    public PopupWindowShooting(Activity context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        layoutParams = context.getWindow().getAttributes();
        View view = LayoutInflater.from(context).inflate(R.layout.popup_shooting, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);
        idCardIV = (ImageView) view.findViewById(R.id.popup_idCard_IV);
        hintTV = (TextView) view.findViewById(R.id.shooting_hint_TV);
        // Both rows route to this class's onClick, which tells them apart by view id.
        view.findViewById(R.id.popup_camera_LL).setOnClickListener(this);
        view.findViewById(R.id.popup_gallery_LL).setOnClickListener(this);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                layoutParams.alpha = 1.0f;
                context.getWindow().setAttributes(layoutParams);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A camera tap reports true and a gallery tap reports false; any other id reports nothing
        // but still toggles the popup.
        switch (v.getId()) {
            case R.id.popup_camera_LL:
                clickListener.onClick(true);
                break;
            case R.id.popup_gallery_LL:
                clickListener.onClick(false);
                break;
        }
        // The popup is open when a row is tapped, so this call dismisses it and restores the
        // window alpha.
        showPopwindow(v);

    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setHintTV(String title) {
        hintTV.setText(title);
    }

    public void setIDCard(@DrawableRes int resId) {
        idCardIV.setImageResource(resId);
    }

    /**
     * Shows the popup at the bottom of the anchor's window with the Activity dimmed to 0.6, or, if
     * it is already showing, closes it and restores alpha to 1.0.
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

    /**
     * Receives true for the camera row and false for the gallery row.
     */
    public interface OnClickListener {
        public void onClick(boolean isCamera);
    }
}
