/*
 * Shows the nearby orders a courier can grab in a pull-to-refresh list, plus a floating button
 * that switches the courier on or off duty. The presenter loads orders and answers through
 * nearOrder, acceptOrder or fail, which replace, shrink or patch the shared orderNears list and
 * then notify the adapter. EventBus events also drive the screen: a sticky OnLineEvent redraws the
 * labels and either empties or reloads the list, and an OrderNearStatustEvent adds a row, marks
 * one as taken or reloads. The listeners set up in initLayout use the presenter and adapter
 * created in initVariable.
 */
package net.brarinia.courier.ui.fragment.main;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briteria.heberer.ipaikuaidi.express.R;

import java.util.ArrayList;
import java.util.List;

import kelvin.framework.utils.Toast;
import kelvin.views.dialog.SweetAlert.SweetAlertDialog;
import kelvin.views.floaview.FloatFrameLayout;
import kelvin.views.floaview.view.FloatViewImpl;

import net.brarinia.courier.base.net.DataCenter;
import net.brarinia.courier.bean.OrderAccept;
import net.brarinia.courier.bean.OrderNear;
import net.brarinia.courier.event.OnLineEvent;
import net.brarinia.courier.event.OrderNearStatustEvent;
import net.brarinia.courier.event.OrderNumberEvent;
import net.brarinia.courier.event.UncompletedOrderEvent;
import net.brarinia.courier.presenter.NearOrderPresenter;
import net.brarinia.courier.ui.activity.MainActivity;
import net.brarinia.courier.ui.adapter.OrderNearAdapter;
import net.brarinia.courier.ui.fragment.BaseFragment;
import net.brarinia.courier.utils.MyStatistics;
import net.brarinia.courier.utils.SpaceItemDecoration;
import net.brarinia.courier.view.OrderNearView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * description: 附近订单Fragment
 */
@ContentView(R.layout.fragment_order_near)
public class NearOrderFragment extends BaseFragment implements OrderNearView {
    @ViewInject(R.id.order_near_SRL)
    private SwipeRefreshLayout orderNearSRL;
    @ViewInject(R.id.order_near_RV)
    private RecyclerView orderNearRV;
    @ViewInject(R.id.orderNear_FL)
    private FloatFrameLayout floatFL;
    @ViewInject(R.id.near_noOrder_LL)
    private LinearLayout noOrderLL;
    @ViewInject(R.id.near_noOrder_IV)
    private ImageView noOrderIV;
    @ViewInject(R.id.near_noOrder_TV)
    private TextView noOrderTV;

    /**
     * Kept so pull-to-refresh and a successful grab can call today() to refresh the activity's
     * pending totals.
     */
    private MainActivity activity;
    private NearOrderPresenter presenter;
    /**
     * The list handed to the adapter; this class only mutates it in place (clear, addAll, set,
     * add, remove) and then notifies the adapter, and never reassigns the field.
     */
    private List<OrderNear> orderNears;
    private OrderNearAdapter adapter;
    private TextView toFromWorkTV;

    /**
     * Order id of the last grab attempt, set before the request and never cleared; an "accept"
     * status push for this id is ignored so the courier's own grab is not shown as taken by
     * someone else.
     */
    private int orderAcceptId;

    @Override
    protected void initVariable() {
        activity = (MainActivity) getActivity();
        presenter = new NearOrderPresenter(this);
        orderNears = new ArrayList<>();
        adapter = new OrderNearAdapter(orderNears, activity);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        orderNearRV.setHasFixedSize(true);
        orderNearRV.setLayoutManager(manager);
        orderNearRV.addItemDecoration(new SpaceItemDecoration(10));
        orderNearRV.setAdapter(adapter);

        floatFL.setmFloatView(new FloatViewImpl() {
            @Override
            public View createFloatView() {
                // Required the call to this method
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_float_view, null);
                // Stored so refreshUI and the confirmation dialog can update and dispatch on this
                // label later.
                toFromWorkTV = (TextView) view.findViewById(R.id.float_toFromWork_TV);
                // The label names the action the tap will perform: 下班 while online, 上班 while
                // offline.
                toFromWorkTV.setText(DataCenter.getUser(false).isOnline() ? "下班" : "上班");
                return view;
            }

            @Override
            public int setFloatViewSideOffset() {
                // Optional operation if you don't want to reset this property, may not be called.
                return super.setFloatViewSideOffset();
            }

            @Override
            public void onClick() {
                if (DataCenter.getUser(false).isOnline()) {
                    // Going offline asks first; going online toggles at once.
                    showOnlineDialog();
                } else {
                    // eventOnClick dispatches on the view id, so passing this label routes to the
                    // online toggle case.
                    eventOnClick(toFromWorkTV);
                }
            }
        });
    }

    /**
     * Only the confirm button toggles duty; it then dismisses the dialog itself.
     */
    private void showOnlineDialog() {
        new SweetAlertDialog(context)
                .setTitleText("")
                .setContentText("若选择下班，您未取件的订单将会转给其他快递员，您确定吗？")
                .setCancelText("取消")
                .setConfirmText("确定")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog dialog) {
                        eventOnClick(toFromWorkTV);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    protected void initLayout() {
        orderNearSRL.setColorSchemeResources(kelvin.framework.R.color.warning,
                R.color.colorPrimary, R.color.colorPrimary);
        orderNearSRL.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner started by the swipe is stopped later in nearOrder or fail, not
                // here.
                presenter.nearOrder();
                activity.today();
            }
        });

        adapter.setOnItemClickListener(new OrderNearAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, OrderNear orderNear) {
                showLoadingDialog();
                // Recorded before the request so the "accept" status push for this same order can
                // be recognised and skipped.
                orderAcceptId = orderNear.getOrder_id();
                presenter.accept(orderNear);
                MyStatistics.addCountEvent("Qd-QiangDan");
            }
        });
        // Sets the float label, empty-view hint and image for the current online state.
        refreshUI();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads every time the fragment starts, so the list is refreshed after returning to it.
        presenter.nearOrder();
    }

    @Override
    public void nearOrder(List<OrderNear> data) {
        // A null result leaves the current list as it is but still stops the spinner below; an
        // empty list shows the empty view, e.g. 3 orders hide noOrderLL and 0 orders show it.
        if (data != null) {
            orderNears.clear();
            orderNears.addAll(data);
            noOrderLL.setVisibility(data.size() > 0 ? View.GONE : View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
        if (orderNearSRL.isRefreshing()) {
            orderNearSRL.setRefreshing(false);
        }
    }

    @Override
    public void acceptOrder(OrderAccept data, OrderNear orderNear) {
        // Removes the grabbed row at once by equality with the passed OrderNear, then reloads from
        // the server for the full list.
        orderNears.remove(orderNear);
        adapter.notifyDataSetChanged();
        // 刷新附近订单
        presenter.nearOrder();
        // 跟新待完成总订单
        activity.today();

        // Posted sticky so a subscriber registered later still receives them; OrderFragment uses
        // the OrderNumberEvent to update its pending tab label.
        EventBus.getDefault().postSticky(new OrderNumberEvent(data.getOrder_num()));
        EventBus.getDefault().postSticky(new UncompletedOrderEvent());

        cancelLoadingDialog("抢单成功，请到待完成列表中处理", 2000);
    }

    @Override
    public void fail(int code, String msg, OrderNear orderNear) {
        cancelLoadingDialog();
        switch (code) {
            // For failure code 11110102 the row with the same order id is replaced by the returned
            // OrderNear marked "accept"; any other code only shows a non-empty message.
            case 11110102:
                if (orderNear != null) {
                    for (int i = 0; i < orderNears.size(); i++) {
                        if (orderNears.get(i).getOrder_id() == orderNear.getOrder_id()) {
                            orderNear.setStatus("accept");
                            orderNears.set(i, orderNear);
                            adapter.notifyItemChanged(i);
                            break;
                        }
                    }
                }
                break;
            default:
                if (!TextUtils.isEmpty(msg)) {
                    Toast.showShort(context, msg);
                }
                break;
        }

        // Also covers a refresh that ended in an error, so the spinner never stays on after a
        // failed load.
        if (orderNearSRL.isRefreshing()) {
            orderNearSRL.setRefreshing(false);
        }
    }

    /**
     * The annotation binds clicks on the empty-view text; the float label reaches this method
     * through direct calls instead.
     */
    @Event(R.id.near_noOrder_TV)
    private void eventOnClick(View v) {
        switch (v.getId()) {
            case R.id.float_toFromWork_TV:
                // Only flips the stored online flag; the labels and list are updated when an
                // OnLineEvent arrives and onLineEvent calls refreshUI.
                DataCenter.online(!DataCenter.getUser(false).isOnline());
                break;
            case R.id.near_noOrder_TV:
                // The spinner is shown by hand because this refresh was not started by a swipe;
                // nearOrder or fail turns it off.
                orderNearSRL.setRefreshing(true);
                presenter.nearOrder();
                break;
        }
    }

    /**
     * 上班下班
     *
     * @param event event
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onLineEvent(OnLineEvent event) {
        // Being sticky, this also runs with the last posted event when the subscriber registers.
        // Going offline passes an empty list through nearOrder, which clears the rows, shows the
        // empty view and stops the spinner.
        refreshUI();
        // 下班
        if (!DataCenter.getUser(false).isOnline()) {
            nearOrder(new ArrayList<OrderNear>());
            Toast.showLongCenter(context, "结束接单，感谢您一天的付出");
        } else { // 上班
            orderNearSRL.setRefreshing(true);
            presenter.nearOrder();
            Toast.showLongCenter(context, "开始接单，又是元气满满的一天");
        }
    }

    /**
     * 更新抢单状态
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void orderNearStatustEvent(OrderNearStatustEvent event) {
        // event.data is compared with order ids; values of zero or below and unknown statuses are
        // ignored. "pend" appends the pushed order and reloads, "accept" marks a row as taken,
        // "close" only reloads.
        if (event.data > 0) {
            switch (event.status) {
                case "pend":
                    orderNears.add(event.orderNear);
                    adapter.notifyDataSetChanged();
                    // 刷新附近订单
                    presenter.nearOrder();
                    break;
                case "accept":
                    // 自己已抢到订单，不作状态显示
                    if (orderAcceptId == event.data) {
                        break;
                    }
                    // Linear search by order id; only the first match is updated.
                    for (int i = 0; i < orderNears.size(); i++) {
                        if (orderNears.get(i).getOrder_id() == event.data) {
                            orderNears.get(i).setStatus(event.status);
                            adapter.notifyItemChanged(i);
                            break;
                        }
                    }
                    break;
                case "close":
                    presenter.nearOrder();
                    break;
            }
        }
    }

    /**
     * 刷新UI
     */
    private void refreshUI() {
        toFromWorkTV.setText(DataCenter.getUser(false).isOnline() ? "下班" : "上班");
        // Online shows a hint with a coloured refresh prompt, since tapping this text reloads
        // through eventOnClick; offline shows a plain notice.
        noOrderTV.setHint(DataCenter.getUser(false).isOnline() ? Html.fromHtml("暂时没有订单，<font color=\"#576B95\">刷新一下</font>试试") : "下班状态，不会收到订单推送");
        // 抢单页面
        noOrderIV.setImageResource(DataCenter.getUser(false).isOnline() ? R.drawable.ic_no_orders : R.drawable.ic_status_from_work);
    }
}
