/*
 * Shows PushOrder items in a full-screen InfiniteCardView popup. The constructor inflates the
 * layout and runs init once, before any orders exist. show(List) stores the list and runs init
 * again, which hands the list to the adapter and reattaches the adapter. It calls showAtLocation
 * only when the popup is not already showing. The card animation callbacks do nothing.
 */
package net.brarinia.courier.ui.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.briteria.heberer.ipaikuaidi.express.R;

import java.util.List;

import kelvin.views.Toast;
import kelvin.views.cardView.infiniteCard.InfiniteCardView;

import net.brarinia.courier.bean.PushOrder;
import net.brarinia.courier.ui.adapter.OrderPushAdapter;

public class PushOrderPopupWindow extends PopupWindow {

    private InfiniteCardView cardView;
    private OrderPushAdapter adapter;
    private List<PushOrder> orders;

    public PushOrderPopupWindow(@NonNull Context context) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_push_order, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setAnimationStyle(kelvin.views.R.style.popuPupwardAnimation);
        // Not touchable, focusable or outside touchable, so the popup window does not receive
        // touch events and input stays with the window underneath.
        setOutsideTouchable(false);
        setFocusable(false);
        setTouchable(false);
        cardView = (InfiniteCardView) contentView.findViewById(R.id.popupPushOrder_ICV);
        adapter = new OrderPushAdapter();
        // orders is still null at this point, so the adapter is first given null.
        init();
        Toast.show(context, "他发房", 2);
    }

    public void show(List<PushOrder> datas) {
        orders = datas;
        // Both branches reload the data; the popup is shown only when it is not already showing.
        if (isShowing()) {
            init();
        } else {
            init();
            // Anchored to its own content view and centred.
            showAtLocation(getContentView(), Gravity.CENTER, 0, 0);
        }


    }

    private void init() {
        adapter.setDatas(orders);
        cardView.setAdapter(adapter);
        // Each init replaces the previous animation listener with a new empty one.
        cardView.setCardAnimationListener(new InfiniteCardView.CardAnimationListener() {

            @Override
            public void onAnimationStart() {

            }

            @Override
            public void onAnimationEnd() {

            }
        });
    }




}
