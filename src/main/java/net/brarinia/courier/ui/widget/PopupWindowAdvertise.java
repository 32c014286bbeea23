/*
 * Shows a centred popup with a paging gallery of advert images and a cancel button over a dimmed
 * host activity. Image URLs are taken from the adverts in list order, so a gallery position maps
 * straight back to the advert whose link and title are opened. showPopwindow toggles both the
 * popup and the window alpha between 0.6 and 1. The cancel button and the dismiss listener both
 * restore alpha 1.
 */
package net.brarinia.courier.ui.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.briteria.heberer.ipaikuaidi.express.R;

import java.util.ArrayList;

import kelvin.framework.utils.ActivityStackManager;
import kelvin.views.PagerGalleryView;

import net.brarinia.courier.bean.Advert;
import net.brarinia.courier.ui.activity.WebActivity;

/**
 * 广告
 */
public class PopupWindowAdvertise extends PopupWindow{

    private Activity context;
    /**
     * The host window's attribute object, read once; its alpha is changed and written back with
     * setAttributes on every show and hide.
     */
    private WindowManager.LayoutParams layoutParams;

    public PopupWindowAdvertise(final Activity context, final ArrayList<Advert> adverts) {
        super(context);
        this.context = context;
        layoutParams =this.context.getWindow().getAttributes();
        View view_popupAdvertise = LayoutInflater.from(this.context).inflate(R.layout.popup_advertise, null);
        setContentView(view_popupAdvertise);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(kelvin.views.R.style.popuPupwardAnimation);
        setBackgroundDrawable(new ColorDrawable(this.context.getResources().getColor(kelvin.views.R.color.transpant_white)));
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);

        PagerGalleryView pagerGallery =view_popupAdvertise.findViewById(R.id.banner_gallery_PGV);
        LinearLayout linearLayout =view_popupAdvertise.findViewById(R.id.banner_oval_LL);
        Button button =view_popupAdvertise.findViewById(R.id.popupAdvertise_cancel_BT);
        // The array has one slot per advert in the same order; an empty list gives an empty array.
        String[] pictures =new String[adverts.size()];
        for (int i = 0; i <adverts.size() ; i++) {
            pictures[i]=adverts.get(i).getAd_img();
        }
        pagerGallery.start(
                context,
                pictures,
                3000,
                linearLayout,
                R.drawable.bg_banner_def,
                R.drawable.bg_orange,
                null,
                null);
        // Opens WebActivity with the clicked advert's link and title, placed in the bundle under
        // "url" and "titleName".
        pagerGallery.setMyOnItemClickListener(new PagerGalleryView.MyOnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes the adverts list directly, which holds because pictures was
                // built from it in the same order.
                String url = adverts.get(position).getAd_link();
                String title = adverts.get(position).getAd_title();
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putString("titleName",title);
                ActivityStackManager.getInstance().openActivity(WebActivity.class, bundle);
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismiss also fires the dismiss listener, which restores alpha as well, so the
                // two resets agree.
                dismiss();
                layoutParams.alpha=1f;
                PopupWindowAdvertise.this.context.getWindow().setAttributes(layoutParams);
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                layoutParams.alpha=1f;
                PopupWindowAdvertise.this.context.getWindow().setAttributes(layoutParams);
            }
        });
    }

    /**
     * When already showing it dismisses, otherwise it shows centred; the attributes are written
     * back once after either branch.
     */
    public void showPopwindow(View parent) {
        if (isShowing()) {
            dismiss();
            layoutParams.alpha=1f;
        } else {
            showAtLocation(parent, Gravity.CENTER,0,0);
            layoutParams.alpha=0.6f;
        }
        context.getWindow().setAttributes(layoutParams);
    }
}
