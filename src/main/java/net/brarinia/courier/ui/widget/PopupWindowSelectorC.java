/*
 * Shows a centred, full-screen picker with a title and a wheel of Selector names, and reports the
 * chosen Selector through a MyOnItemClickListener. showPopwindow fills data, resets position and
 * loads the names into the wheel. The wheel listener records the index, and the confirm text
 * passes data.get(position) to the listener; the close icon passes null. As in the other popups,
 * showing dims the activity window to 0.6 and dismissal restores it, and a repeat showPopwindow
 * call while the popup is showing closes it.
 */
package net.brarinia.courier.ui.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.briteria.heberer.ipaikuaidi.express.R;

import java.util.ArrayList;
import java.util.List;

import kelvin.views.pickers.widget.WheelListView;
import kelvin.views.selector.Selector;

import pridania.utils.Log;

import net.brarinia.courier.base.net.DataCenter;
import net.brarinia.courier.inter.MyOnItemClickListener;

public class PopupWindowSelectorC extends PopupWindow {
    private List<Selector> data = new ArrayList<>();
    private MyOnItemClickListener listener;
    private Activity context;
    /**
     * The anchor view for showAtLocation, not the inflated layout.
     */
    private View contentView;
    private TextView titleTV;
    private WheelListView wheelLV;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Reset to 0 by showPopwindow; after that it keeps the last index the wheel reported.
     * Confirming without moving the wheel returns the first item.
     */
    private int position;

    public PopupWindowSelectorC(Activity context, View parent) {
        super(context);
        this.context = context;
        this.contentView = parent;
        layoutParams = this.context.getWindow().getAttributes();
        View contentView = LayoutInflater.from(this.context).inflate(R.layout.popup_selector, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The popup fills the whole screen over a transparent background and is neither focusable
        // nor closed by outside touches. Closing is left to the close and confirm controls or a
        // repeat showPopwindow call.
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setAnimationStyle(kelvin.views.R.style.popuPupwardAnimation);
        setBackgroundDrawable(new ColorDrawable(this.context.getResources().getColor(kelvin.views.R.color.transpant)));//半透明背景
        setOutsideTouchable(false);
        setFocusable(false);
        setTouchable(true);
        titleTV = (TextView) contentView.findViewById(R.id.popupSelector_title_TV);
        ImageView closeIV = (ImageView) contentView.findViewById(R.id.popupSelector_close_IV);
        TextView confirmTV = (TextView) contentView.findViewById(R.id.popupSelector_confirm_TV);
        wheelLV = (WheelListView) contentView.findViewById(R.id.popupSelector_WLV);
        wheelLV.setSelectedTextColor(context.getResources().getColor(kelvin.framework.R.color.orange));
        wheelLV.setUnSelectedTextColor(context.getResources().getColor(kelvin.framework.R.color.textColor));
        wheelLV.setOnWheelChangeListener(new WheelListView.OnWheelChangeListener() {
            @Override
            public void onItemSelected(int position, Object item) {
                Log.e("wllv", "item=" + item.toString() + "\t" + position);
                // Qualified with the outer class because the callback parameter shadows the field.
                PopupWindowSelectorC.this.position = position;
            }
        });
        closeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(null);
                }
                dismiss();
            }
        });
        confirmTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Needs a non-empty data list: with position reset to 0, confirming an empty
                    // list makes data.get throw IndexOutOfBoundsException.
                    listener.onItemClick(data.get(position));
                }
                dismiss();
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full opacity on every dismissal, including the toggle branch of
                // showPopwindow.
                layoutParams.alpha = 1;
                PopupWindowSelectorC.this.context.getWindow().setAttributes(layoutParams);
            }
        });

    }

    public void addOnitemClickListener(MyOnItemClickListener listener) {
        this.listener = listener;
    }

    public void showPopwindow(List<Selector> selectors, String title) {
        showPopwindow(selectors, null, title);
    }

    public void showPopwindow(List<Selector> selectors, String selected, String title) {
        titleTV.setText(title);
        data.clear();
        data.addAll(selectors);
        // Reset so that an index left from an earlier, longer list cannot point past the new data.
        // It changes again only when the wheel listener fires.
        position = 0;
        List<String> strings = new ArrayList<>();
        for (Selector selector : selectors) {
            strings.add(selector.getSelectorName());
        }
        // Preselects the given name, or the user's express name when selected is null or empty.
        wheelLV.setItems(strings, TextUtils.isEmpty(selected) ? DataCenter.getUser(false).getExpress_name() : selected);
        if (isShowing()) {
            dismiss();
            layoutParams.alpha = 1;
        } else {
            // Centred in the anchor's window, because the layout fills the screen.
            showAtLocation(contentView, Gravity.CENTER, 0, 0);
            layoutParams.alpha = .6f;
        }
        context.getWindow().setAttributes(layoutParams);
    }


}
