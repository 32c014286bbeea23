/*
 * Shows a bottom-anchored popup with a title and a wheel of Selector names, and reports the user's
 * pick through a MyOnItemClickListener. showPopwindow copies the selectors into data and gives
 * their names to the wheel. The wheel listener keeps the Selector at the reported index in
 * selector, which the finish button hands to the listener; the close icon hands it null. While the
 * popup is shown, the host activity window is dimmed to alpha 0.6, and the dismiss listener
 * restores it to 1.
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

public class PopupWindowSelector extends PopupWindow {
    /**
     * Kept in the same order as the names given to the wheel, so a wheel index maps straight to
     * the Selector at that index.
     */
    private List<Selector> data = new ArrayList<>();
    private MyOnItemClickListener listener;
    private Activity context;
    private View contentView;
    private TextView titleTV;
    private ImageView closeIV;
    private WheelListView wheelLV;
    private WindowManager.LayoutParams layoutParams;
    /**
     * The last Selector the wheel reported. It stays null until the wheel first reports a change,
     * and nothing in showPopwindow clears it.
     */
    private Selector selector;

    public PopupWindowSelector(Activity context, View parent) {
        super(context);
        this.context = context;
        // This is the anchor for showAtLocation, not the popup's own layout; the inflated layout
        // is held in a local variable of the same name.
        this.contentView = parent;
        // The activity window's attributes object; its alpha is changed and written back with
        // setAttributes to dim or restore the screen behind the popup.
        layoutParams = this.context.getWindow().getAttributes();
        View contentView = LayoutInflater.from(this.context).inflate(R.layout.popup_text, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(kelvin.views.R.style.popuPupwardAnimation);
        setBackgroundDrawable(new ColorDrawable(this.context.getResources().getColor(kelvin.framework.R.color.white)));
        // With outside touches and focus enabled, a tap outside or the back key dismisses the
        // popup, and that also runs the dismiss listener.
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);
        titleTV = (TextView) contentView.findViewById(R.id.popupTextSelector_title_TV);
        closeIV = (ImageView) contentView.findViewById(R.id.popupTextSelector_close_IV);
        wheelLV = (WheelListView) contentView.findViewById(R.id.popupTextSelector_WLV);
        wheelLV.setSelectedTextColor(context.getResources().getColor(R.color.titleDark));
        wheelLV.setUnSelectedTextColor(context.getResources().getColor(kelvin.views.R.color.textLight));
        wheelLV.setOnWheelChangeListener(new WheelListView.OnWheelChangeListener() {
            @Override
            public void onItemSelected(int position, Object item) {
                Log.e("wllv", "item=" + item.toString() + "\t" + position);
                // Once the user turns the wheel, the close icon switches to the complete image,
                // but its click still reports null.
                closeIV.setImageResource(kelvin.framework.R.drawable.ic_complete);
                // position indexes data directly because the wheel holds the names in the same
                // order.
                selector = data.get(position);
            }
        });
        closeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // null tells the listener that nothing was chosen.
                    listener.onItemClick(null);
                }
                dismiss();
            }
        });
        contentView.findViewById(R.id.popupTextSelector_cancel_TV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel dismisses without calling the listener at all, unlike the close icon,
                // which reports null.
                dismiss();
            }
        });
        contentView.findViewById(R.id.popupTextSelector_finish_TV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Passes null if the wheel has not reported a selection since construction.
                    listener.onItemClick(selector);
                }
                dismiss();
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every way of closing (buttons, outside tap, back key), so the window
                // returns to full opacity each time.
                layoutParams.alpha = 1;
                PopupWindowSelector.this.context.getWindow().setAttributes(layoutParams);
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
        List<String> strings = new ArrayList<>();
        for (Selector selector : selectors) {
            strings.add(selector.getSelectorName());
        }
        // Preselects the given name, or the express name of DataCenter.getUser(false) when
        // selected is null or empty.
        wheelLV.setItems(strings, TextUtils.isEmpty(selected) ? DataCenter.getUser(false).getExpress_name() : selected);
        // Acts as a toggle: a call while the popup is showing closes it and restores alpha 1, even
        // though the new title and items have already been set.
        if (isShowing()) {
            dismiss();
            layoutParams.alpha = 1;
        } else {
            showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
            layoutParams.alpha = .6f;
        }
        // Applies the alpha chosen above to the host window.
        context.getWindow().setAttributes(layoutParams);
    }


}
