/*
 * Presents orders pushed to the courier as a stack of cards and lets the courier accept or refuse
 * each one. The orders arrive as the "PushOrder" intent extra. A card click shows a loading dialog
 * and hands the order to the presenter, whose successful or failure callback hides the dialog and
 * updates the adapter. EventBus events on the main thread can replace the list or drop a cancelled
 * order. Whenever the adapter ends up with no items, the screen starts a nearby-order check
 * through DataCenter and closes itself.
 */
package net.brarinia.courier.ui.activity.order;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;

import com.briteria.heberer.ipaikuaidi.express.R;

import java.util.List;

import kelvin.views.CardLayoutManager;

import net.brarinia.courier.base.net.DataCenter;
import net.brarinia.courier.bean.OrderAccept;
import net.brarinia.courier.bean.PushOrder;
import net.brarinia.courier.event.PushOrderStatustEvent;
import net.brarinia.courier.event.UncompletedOrderEvent;
import net.brarinia.courier.presenter.OrderPushPresenter;
import net.brarinia.courier.presenter.contract.OrderPushContract;
import net.brarinia.courier.ui.activity.MVPBaseActivity;
import net.brarinia.courier.ui.adapter.PushOrderAdapter;
import net.brarinia.courier.utils.Log;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 推送订单界面
 */
@ContentView(R.layout.layout_push_order)
public class OrderPushActivity extends MVPBaseActivity<OrderPushContract.View, OrderPushPresenter>
        implements OrderPushContract.View, PushOrderAdapter.PushOrderClickListener {

    @ViewInject(R.id.layoutPushOrder_RV)
    private RecyclerView cardRV;
    private PushOrderAdapter adapter;
    private List<PushOrder> orders;

    @Override
    protected OrderPushPresenter createPresent() {
        return new OrderPushPresenter(this);
    }

    @Override
    protected void myOnCreate(@Nullable Bundle savedInstanceState) {
        TAG = "推送订单界面";
    }

    @Override
    protected void initVariable() {
        super.initVariable();
        activity=this;
        adapter = new PushOrderAdapter(OrderPushActivity.this);
        orders = (List<PushOrder>) getIntent().getSerializableExtra("PushOrder");

        DefaultItemAnimator animator = new DefaultItemAnimator();    //create default ItemAnimator

        // Adding and removing cards each animate over 2000 ms.
        animator.setAddDuration(2000);
        animator.setRemoveDuration(2000);
        cardRV.setItemAnimator(animator);                       //set ItemAnimator to RecyclerView
        cardRV.setAdapter(adapter);                               //set the Adapter to RecyclerView
        CardLayoutManager layoutManager = new CardLayoutManager(3);
        cardRV.setLayoutManager(layoutManager);
        adapter.addOnitemClickListener(this);
    }

    @Override
    protected void initLayout() {
        adapter.setDatas(orders);
    }

    @Override
    public void onItemClick(PushOrder pushOrder, boolean isRefuse) {
        showLoadingDialog();
        if(isRefuse)
            mPresent.refuse(pushOrder);
        else
            mPresent.accept(pushOrder);
    }

    @Override
    public void removeOrder(PushOrder pushOrder) {
        Log.e(TAG,"removeOrder数量="+adapter.getItemCount());
        adapter.remove(pushOrder);
        // A cancelled order that empties the stack ends the screen through checkNearOrder.
        if(adapter.getItemCount()==0) {
            checkNearOrder();
        }
    }

    @Override
    public void successful(OrderAccept orderAccept,PushOrder pushOrder) {
        cancelLoadingDialog();
        adapter.remove(pushOrder);
        // 更新未完成订单表（上一个订单）
        EventBus.getDefault().postSticky(new UncompletedOrderEvent());
        Log.e(TAG,"数量="+adapter.getItemCount());
        // While cards remain, a further nearby-order check runs only when the accept result
        // reports more than one order, and the screen stays open.
        if (adapter.getItemCount()==0) {
            checkNearOrder();
        } else if (orderAccept.getOrder_num()>1) {
            DataCenter.checkNearOrder();//检测下一个订单
        }
    }

    @Override
    public void failure() {
        cancelLoadingDialog();
        Log.e(TAG,"数量="+adapter.getItemCount());
        if(adapter.getItemCount()==0) {
            checkNearOrder();
        }
    }

    /**
     * 推送订单事件
     *
     * @param event 推送订单状态信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pushOrderStatustEvent(PushOrderStatustEvent event) {
        // Only a positive data value updates the list; for "close" it is the id of the cancelled
        // order. Zero or less clears the cards and goes through failure, which closes the screen
        // once the adapter reports no items.
        if (event.data>0) {
            switch (event.status) {
                case "pend"://通知(更改收件)
                    Log.i(TAG,"更新订单\t"+event.pushOrders.size());
                    // "pend" replaces every card with the pushed list.
                    adapter.clearDatas();
                    adapter.setDatas(event.pushOrders);//传回很多单
                    break;
                case "close"://通知(取消订单)
                    // Removes only the first card whose order id equals event.data and stops the
                    // loop right after it.
                    for (PushOrder pushOrder : adapter.getDatas()) {
                        if (event.data==pushOrder.getOrder_id()) {
                            removeOrder(pushOrder);
                            break;
                        }
                    }
                    break;
            }
        } else {
            adapter.clearDatas();
            failure();
        }
    }
    /**
     * 去检测附近的订单
     */
    private void checkNearOrder() {
        // Each path that empties the stack ends here: a nearby-order check is started, then the
        // activity finishes.
        DataCenter.checkNearOrder();
        finish();
    }
    @Override
    public Context getContext() {
        return OrderPushActivity.this;
    }
}
