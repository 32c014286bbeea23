/*
 * Shows a bottom sheet of share buttons that passes the tapped button to a
 * MyOnItemClickListener<View> and then closes. The friend, friends, face-to-face and cancel
 * controls all route through onClick, so the listener receives the clicked view and tells them
 * apart by its id. The face-to-face button is hidden when the host is an AuthorizationActivity.
 * Showing dims the activity window to 0.6, and the dismiss listener restores it.
 */
package net.brarinia.courier.ui.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.briteria.heberer.ipaikuaidi.express.R;

import net.brarinia.courier.inter.MyOnItemClickListener;
import net.brarinia.courier.ui.activity.electronic.AuthorizationActivity;

public class PopupWindowShare extends PopupWindow implements View.OnClickListener {
    private MyOnItemClickListener<View> clickListener;
    private Activity context;
    private WindowManager.LayoutParams layoutParams;

    public PopupWindowShare(Activity context) {
        super(context);
        this.context = context;
        layoutParams = this.context.getWindow().getAttributes();
        View contentView = LayoutInflater.from(this.context).inflate(R.layout.popup_share, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(kelvin.views.R.style.popuPupwardAnimation);
        setBackgroundDrawable(new ColorDrawable(this.context.getResources().getColor(kelvin.framework.R.color.white)));
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);

        Button facetoFaceBT = (Button) contentView.findViewById(R.id.popupShare_facetoFace_BT);
        contentView.findViewById(R.id.popupShare_friend_BT).setOnClickListener(this);
        contentView.findViewById(R.id.popupShare_friends_BT).setOnClickListener(this);
        facetoFaceBT.setOnClickListener(this);
        contentView.findViewById(R.id.popupShare_cancel_TV).setOnClickListener(this);
        // GONE rather than INVISIBLE, so the remaining buttons close up the space.
        if (context instanceof AuthorizationActivity) {
            facetoFaceBT.setVisibility(View.GONE);
        }
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                layoutParams.alpha = 1;
                PopupWindowShare.this.context.getWindow().setAttributes(layoutParams);
            }
        });
    }

    public void addOnClickListener(MyOnItemClickListener<View> clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Toggles the popup: if it is already showing, it is dismissed and alpha goes back to 1;
     * otherwise it opens at the bottom of parent's window with the screen dimmed.
     */
    public void showPopwindow(View parent) {

        if (isShowing()) {
            dismiss();
            layoutParams.alpha = 1;
        } else {
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            layoutParams.alpha = .6f;
        }
        context.getWindow().setAttributes(layoutParams);
    }

    @Override
    public void onClick(View view) {
        // The cases take no action of their own; every id, including cancel, continues to the
        // listener call below.
        switch (view.getId()) {

            case R.id.popupShare_friend_BT:
            case R.id.popupShare_friends_BT:
                break;
            case R.id.popupShare_facetoFace_BT:

                break;
        }
        if (clickListener != null) {
            // Also called for cancel, so the listener has to check the view id to tell a share
            // choice from cancelling.
            clickListener.onItemClick(view);
        }
        // Dismissing also triggers the dismiss listener, which restores the window alpha.
        dismiss();
    }
}
