/*
 * Shows PushOrder items as a swipeable card stack in a RecyclerView. onCreate builds the adapter,
 * the card touch callback and the CardLayoutManager once. show(List) stores the orders, and show()
 * then loads them into the adapter after super.show(), which runs onCreate on the first call. A
 * swipe shows a short toast naming its direction.
 */
package net.brarinia.courier.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.briteria.heberer.ipaikuaidi.express.R;

import java.util.ArrayList;
import java.util.List;

import kelvin.views.Toast;
import kelvin.views.cardView.CardItemTouchHelperCallback;
import kelvin.views.cardView.CardLayoutManager;
import kelvin.views.cardView.OnSwipeListener;

import net.brarinia.courier.bean.PushOrder;
import net.brarinia.courier.ui.adapter.PushOrderAdapter;
import net.brarinia.courier.utils.Log;

public class PushOrderDialog extends Dialog {
    private Context context;
    private RecyclerView cardRV;
    private PushOrderAdapter adapter;
    private List<PushOrder> orders;

    public PushOrderDialog(@NonNull Context context) {
        super(context, R.style.MyDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_push_order);
        cardRV = (RecyclerView) findViewById(R.id.layoutPushOrder_RV);
        cardRV.setItemAnimator(new DefaultItemAnimator());
        adapter = new PushOrderAdapter(getOwnerActivity());
        // If show(List) ran before the first show, onCreate keeps that list; otherwise it starts
        // with an empty one so the callback never gets null.
        orders = orders == null ? new ArrayList<PushOrder>() : orders;
        cardRV.setAdapter(adapter);
        // The callback keeps this list object. A later show(List) replaces the orders field but
        // not the list the callback already holds.
        CardItemTouchHelperCallback callback = new CardItemTouchHelperCallback<>(cardRV.getAdapter(), orders);
        callback.setOnSwipedListener(new OnSwipeListener<Integer>() {
            @Override
            public void onSwiping(RecyclerView.ViewHolder viewHolder, float ratio, int direction) {
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, Integer o, int direction) {
                // direction 1 means a swipe to the left
                Toast.show(context, direction == 1 ? "swiped left" : "swiped right", 2);
            }

            @Override
            public void onSwipedClear() {
            }
        });
        // The same touch helper goes to the layout manager, which drives the card swipes.
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        CardLayoutManager layoutManager = new CardLayoutManager(cardRV, touchHelper);
        cardRV.setLayoutManager(layoutManager);
        Log.e("InfiniteCardView", "onCreate");
    }

    @Override
    public void show() {
        super.show();
        // setData must come after super.show(): the adapter is created in onCreate, which the
        // first show triggers, so calling it earlier would find adapter null.
        setData();
    }

    public void show(List<PushOrder> datas) {
        orders = datas;
        show();
    }

    /**
     * Clears the adapter, then loads the current orders, each time the dialog is shown.
     */
    private void setData() {
        adapter.clearDatas();
        adapter.setDatas(orders);
        Log.e("InfiniteCardView", "setData");
    }

}
