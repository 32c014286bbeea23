/*
 * Shows a bottom-anchored, full-width popup with a remark's tags and text over a dimmed host
 * activity. showPopwindow toggles it, setting window alpha to 0.6 on show and 1 on hide. The
 * dismiss listener restores alpha 1 for dismissals by outside touch or back.
 */
package net.brarinia.courier.ui.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.briteria.heberer.ipaikuaidi.express.R;

import kelvin.views.TagsLayout;

import net.brarinia.courier.bean.RemarkBean;

/**
 * 友好提示
 */
public class PopupWindowRemark extends PopupWindow {

    private Activity context;
    private WindowManager.LayoutParams layoutParams;

    public PopupWindowRemark(Activity context, RemarkBean bean) {
        super(context);
        this.context = context;
        // Read once and reused, so every alpha change is written back through the same attribute
        // object.
        layoutParams = this.context.getWindow().getAttributes();
        View view_popupRemark = LayoutInflater.from(this.context).inflate(R.layout.popup_remark, null);
        setContentView(view_popupRemark);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(kelvin.views.R.style.popuPupwardAnimation);
        setBackgroundDrawable(new ColorDrawable(this.context.getResources().getColor(kelvin.framework.R.color.white)));
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);

        // Tags are added only for a non-null, non-empty list; otherwise the TagsLayout stays as
        // inflated.
        if (bean.getTags() != null && bean.getTags().size() > 0) {
            TagsLayout tagsLayout = view_popupRemark.findViewById(R.id.popupRemark_tags_TL);
            tagsLayout.addTags(bean.getTags());
        }

        TextView contentTV = view_popupRemark.findViewById(R.id.popupRemark_content_TV);
        contentTV.setText(bean.getContent());
        // INVISIBLE rather than GONE keeps the text view's space when the content is empty or
        // null.
        contentTV.setVisibility(!TextUtils.isEmpty(bean.getContent()) ? View.VISIBLE : View.INVISIBLE);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                layoutParams.alpha = 1f;
                PopupWindowRemark.this.context.getWindow().setAttributes(layoutParams);
            }
        });
    }

    /**
     * 显示popupWindow
     * 位于底部
     */
    public void showPopwindow(View parent) {
        // Gravity.BOTTOM with zero offsets pins the popup to the bottom of the parent's window.
        if (isShowing()) {
            dismiss();
            layoutParams.alpha = 1f;
        } else {
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            layoutParams.alpha = 0.6f;
        }
        context.getWindow().setAttributes(layoutParams);
    }
}
