/*
 * Shows one order's details by reading an OrderDone from the "orderDetail" intent extra and adding
 * either the closed-order or the completed-order fragment into historyDetail_FL. BaseActivity
 * calls myOnCreate, initVariable and initLayout in that order, so the order and its status are
 * known before the title and the fragment are chosen.
 */
package com.pridania.express.view.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.pridania.express.model.OrderDone;
import com.pridania.express.view.fragment.BaseFragment;
import com.pridania.express.view.fragment.OrderCloseDetailFragment;
import com.pridania.express.view.fragment.OrderDoneDetailFragment;
import com.briteria.heberer.ipaikuaidi.express.R;
import com.briteria.heberer.ipaikuaidi.express.bean.enums.OrderStatus;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_order_history_detail)
public class OrderDetailActivity extends BaseActivity {
    public OrderDone orderDetail;
    private boolean isClose;

    @Override
    protected void myOnCreate(Bundle savedInstanceState) {
        // Set here so that BaseActivity keeps this TAG instead of the class name.
        TAG = "订单详情界面";
    }

    @Override
    protected void initVariable() {
        orderDetail = (OrderDone) getIntent().getSerializableExtra("orderDetail");
        if (orderDetail != null) {
            // Both close and refund statuses count as closed; if the extra is missing, isClose
            // stays false.
            isClose = OrderStatus.close.toString().equals(orderDetail.getStatus()) || OrderStatus.refund.toString().equals(orderDetail.getStatus());
        }
    }

    @Override
    protected void initLayout() {
        // The title shows the order id when an order is present, and a generic title otherwise.
        setTitleName(orderDetail != null ? "订单编号" + orderDetail.getId() : "订单详情");
        setHeaderRightViewGone();
        initFragment();
    }

    private void initFragment() {
        BaseFragment f;
        // Closed or refunded orders get OrderCloseDetailFragment; every other case, including a
        // missing order, gets OrderDoneDetailFragment.
        f = isClose ? new OrderCloseDetailFragment() : new OrderDoneDetailFragment();
        FragmentManager fm = getFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.add(R.id.historyDetail_FL, f);
        fragmentTransaction.commit();
    }


}
