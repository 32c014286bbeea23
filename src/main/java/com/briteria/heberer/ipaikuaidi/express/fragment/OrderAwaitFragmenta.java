/*
 * Shows orders waiting to be grabbed and keeps them current through OrderAwaitPresenterImpl. The
 * presenter gets this fragment's Handler and view, so its replies arrive as messages in
 * handleMessage and as OrderAwaitView callbacks. awaitOrderList and spareOrderList are handed to
 * the presenter on each call, and changedOrderAwait replaces them with the lists it returns.
 * Tapping a row stores the order in awaitOrderBean and asks the presenter to grab it. The
 * ShipOrder reply then goes to the presenter, which reports back through removeOrder,
 * vieForOrderFailure or orderDialog.
 */
package com.briteria.heberer.ipaikuaidi.express.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.pridania.express.adapter.OrderAwaitAdapter;
import com.pridania.express.model.enums.IndexWhat;
import com.pridania.express.presenter.OrderAwaitPresenterImpl;
import com.pridania.express.utils.wedget.SpaceItemDecoration;
import com.briteria.heberer.ipaikuaidi.express.R;
import com.briteria.heberer.ipaikuaidi.express.activity.MainActivity;
import com.briteria.heberer.ipaikuaidi.express.bean.OrderAwait;
import com.briteria.heberer.ipaikuaidi.express.bean.OrderBean;
import com.briteria.heberer.ipaikuaidi.express.utils.Log;
import com.briteria.heberer.ipaikuaidi.express.utils.Toast;
import com.briteria.heberer.ipaikuaidi.library.api.response.AppResponse;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderAwaitFragmenta extends BaseFragment implements OrderAwaitView {

    private View view;
    private LinearLayout orderHintLL;
    private ImageView imgOrderTip;
    private SwipeRefreshLayout refresh;
    private RecyclerView recyclerView;

    private OrderAwaitPresenterImpl orderAwaitPresenter;
    private OrderAwaitAdapter awaitOrderAdapter;
    private List<OrderBean> awaitOrderList = new ArrayList<>();
    private List<OrderBean> spareOrderList = new ArrayList<>();
    private MainActivity mainActivity;

    private OrderBean awaitOrderBean;
    private OrderBean removeOrderBean;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // TAG is set here, during attach, so it is ready before onCreate first logs with it.
        TAG = "待抢订单Fragmenta";
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.w(TAG, "context == null " + (context == null));
        mainActivity = (MainActivity) getActivity();
        // The handler field is set when the fragment is constructed, so it is non-null here; every
        // reply the presenter posts through it is handled by handleMessage below.
        orderAwaitPresenter = new OrderAwaitPresenterImpl(getActivity(), handler, this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");

        view = inflater.inflate(R.layout.fragment_order_await, container, false);
        initLayout(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop means OrderAwait events reach
        // onUserEvent only while the fragment is started.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is reloaded on each resume, but only when the presenter's isExpress check
        // passes.
        if (orderAwaitPresenter.isExpress()) {
            orderAwaitPresenter.getPendOrder();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /****
     * init layout
     *
     */
    private void initLayout(View view) {
        orderHintLL = (LinearLayout) view.findViewById(R.id.await_orderHint_LL);
        imgOrderTip = (ImageView) view.findViewById(R.id.img_await_order_tip);
        recyclerView = (RecyclerView) view.findViewById(R.id.order_await_RV);

        setSwipeRefreshLayout(view);
        setAwaitOrderAdapter();
    }


    /****
     * 下拉刷新
     *
     */
    private void setSwipeRefreshLayout(View view) {
        refresh = (SwipeRefreshLayout) view.findViewById(R.id.swip_refresh_await);
        refresh.setColorSchemeResources(R.color.orange);
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (orderAwaitPresenter.isExpress()) {
                    orderAwaitPresenter.getPendOrder();
                    // When isMoreOrder is false, the activity is also asked to recheck uncompleted
                    // orders.
                    if (!orderAwaitPresenter.isMoreOrder()) {
                        mainActivity.checkUncompletedOrder(false);
                    }
                }
                // The spinner is stopped right away and does not wait for the reply; new data
                // comes later through the handler.
                refresh.setRefreshing(false);
            }
        });
    }

    /***
     * 为RecyclerView设置适配器
     *
     */
    private void setAwaitOrderAdapter() {
        // The adapter is built around the list object held at this moment.
        awaitOrderAdapter = new OrderAwaitAdapter(mainActivity, awaitOrderList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(10));
        recyclerView.setAdapter(awaitOrderAdapter);
        awaitOrderAdapter.setOnItemClickListener(new OrderAwaitAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, OrderBean order) {
                // The tapped order is kept so the ShipOrder reply and error code 6 act on the same
                // order.
                awaitOrderBean = order;
                orderAwaitPresenter.vieForOrder(awaitOrderBean);
            }
        });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
    }


    /***
     * 接收Eventbus事件
     *
     * @param orderAwait
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(OrderAwait orderAwait) {
        // Events are delivered on the main thread, so the presenter may change the shared lists
        // without racing the handler.
        orderAwaitPresenter.receivePendOrder(orderAwait.swit, orderAwait.intent,
                awaitOrderList, spareOrderList);
    }


    /**
     * create an instance of  Handler
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the cast fails, appResponse stays null. GetLocationResult and Error read msg.obj
            // themselves, as an OrderBean and an int.
            AppResponse appResponse = null;
            try {
                appResponse = (AppResponse) msg.obj;
            } catch (Exception e) {
            }
            Log.e(TAG, "msg.what=" + msg.what);
            // Codes that IndexWhat does not map give null and are ignored.
            if (IndexWhat.getValue(msg.what) != null)
                switch (IndexWhat.getValue(msg.what)) {
                    case OrderListDelayed:   //定时器访问
                        // removeOrderBean is set only by status 3 in vieForOrderFailure. After the
                        // 2000 ms delay, that order leaves the list before it is reloaded.
                        if (removeOrderBean != null) {
                            awaitOrderList.remove(removeOrderBean);
                            removeOrderBean = null;
                        }
                        orderAwaitPresenter.getPendOrder();
                        Log.e(TAG, "获取订单列表");
                        break;
                    case OrderList:     //订单列表返回
                        orderAwaitPresenter.resultPendOrder(appResponse, awaitOrderList, spareOrderList);
                        break;
                    case ShipOrder:  //抢单返回
                        orderAwaitPresenter.resultVieForOrder(appResponse, awaitOrderBean);
                        break;
                    case GetLocationResult:
                        orderAwaitPresenter.getPendOrderLocation((OrderBean) msg.obj, awaitOrderList, spareOrderList);
                        break;
                    case Error:
                        // Error messages carry a boxed Integer in obj; unboxing a null or
                        // non-Integer obj would throw here.
                        int what = (int) msg.obj;
                        switch (what) {
                            case 4:
                                Toast.showLong(context, "重新获取注册状态");
                                break;
                            case 5:
                                // For code 5, the empty-list hint is shown only when no orders are
                                // loaded, so a filled list stays visible.
                                if (awaitOrderList.size() < 1) {
                                    refresh.setBackgroundResource(R.color.transpant);
                                    orderHintLL.setVisibility(View.VISIBLE);
                                }
                                break;
                            case 6:
                                // For code 6, the last tapped order is dropped, and the list is
                                // fetched again once this empties it.
                                orderAwaitPresenter.removeOrder(awaitOrderBean, awaitOrderList, spareOrderList);
                                if (awaitOrderList.size() == 0) {
                                    orderAwaitPresenter.getPendOrder();
                                }
                                break;
                        }
                }
        }
    };


    /***
     * 获取订单列表后的适配器更新以及状态的改变
     *
     * @param awaitList
     * @param spareList
     */
    @Override
    public void changedOrderAwait(List<OrderBean> awaitList, List<OrderBean> spareList) {
        // The fields are swapped for the presenter's lists, so later presenter calls and handler
        // cases work on these new objects.
        awaitOrderList = awaitList;
        spareOrderList = spareList;
        awaitOrderAdapter.notifyDataSetChanged();
        // The hint shows only for an empty list; the refresh background is then made transparent
        // so the hint can be seen.
        if (awaitList.size() > 0) {
            orderHintLL.setVisibility(View.GONE);
        } else {
            orderHintLL.setVisibility(View.VISIBLE);
            refresh.setBackgroundResource(R.color.transpant);
        }

        // The activity gets the current count, for example 3 after a reply with three orders.
        mainActivity.awaitOrderNum(awaitList.size());
        Log.e(TAG, "待抢订单改变");
    }


    @Override
    public void removeOrder(OrderBean awaitOrderBean) {
        // Runs after a successful grab. The order leaves the local lists and the activity
        // refreshes its uncompleted orders.
        orderAwaitPresenter.removeOrder(awaitOrderBean, awaitOrderList, spareOrderList);
        mainActivity.checkUncompletedOrder(false);
        Toast.showLong(context, "抢单成功，请尽快处理待完成中的订单");
    }


    /**
     * 弹框提示
     */
    @Override
    public void orderDialog() {
        // The same refresh as pull-to-refresh runs before the dialog appears.
        if (orderAwaitPresenter.isExpress()) {
            orderAwaitPresenter.getPendOrder();
            if (!orderAwaitPresenter.isMoreOrder()) {
                mainActivity.checkUncompletedOrder(false);
            }
        }
        SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
        dialog.setTitleText("合并订单");
        dialog.setContentText("已将地址相同的订单合并到您待完成列表中，取件时请分别完成填单操作");
        dialog.setConfirmText("确定");
        // The dialog cannot be cancelled, so the only way out is the confirm button, which opens
        // the uncompleted-order view.
        dialog.setCancelable(false);
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                mainActivity.viewUncompletedOrder();
                sweetAlertDialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * 抢单失败
     *
     * @param awaitOrderBean
     * @param status
     * @param msg
     */
    @Override
    public void vieForOrderFailure(OrderBean awaitOrderBean, int status, String msg) {
        switch (status) {
            case 3:
                // For status 3, the order is marked not effective in place, and the list entry
                // with the same id is marked too, so the adapter can redraw it. For example,
                // tapping id "A" flags row "A" and remembers it. OrderListDelayed, 2000 ms later,
                // removes it and reloads.
                awaitOrderBean.setIs_effective(0);
                for (int i = 0; i < awaitOrderList.size(); i++) {
                    if (awaitOrderBean.getId().equals(awaitOrderList.get(i).getId())) {
                        awaitOrderList.get(i).setIs_effective(0);
                        removeOrderBean = awaitOrderBean;
                        break;
                    }
                }
                awaitOrderAdapter.notifyDataSetChanged();
                handler.sendEmptyMessageDelayed(IndexWhat.OrderListDelayed.getCode(), 2000);
                break;
            default:
                // Any other status only shows the server message, and only when it is not empty.
                if (!TextUtils.isEmpty(msg)) {
                    Toast.showShort(context, msg);
                }
                break;
        }
    }
}
