/*
 * Runs the courier's order-grabbing screen. Open orders arrive either from a server list request
 * or from local broadcasts, pass through a Handler that sends each one to TaskHandler, and land in
 * a visible list of at most three with an overflow spare queue. Tapping a row or its button sends
 * a take-order request; on success the activity emits a ship event on the shared socket and opens
 * OrderUncompletedActivity, and on any outcome it drops the order and backfills from the spare
 * queue. Every resume first asks the server for an uncompleted order, and it fetches open orders
 * only when none exists and the list is empty. Going offline, by the title button or a double back
 * press, tells the server, disconnects the socket and closes the screen.
 */
package com.briteria.heberer.ipaikuaidi.express.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.reflect.TypeToken;
import com.pridania.express.utils.TimeUtils;
import com.pridania.express.view.activity.OrderUncompletedActivity;
import com.briteria.heberer.ipaikuaidi.express.R;
import com.briteria.heberer.ipaikuaidi.express.application.IpEpApplication;
import com.briteria.heberer.ipaikuaidi.express.base.BaseActivity;
import com.briteria.heberer.ipaikuaidi.express.bean.OrderBean;
import com.briteria.heberer.ipaikuaidi.express.config.ApiUrl;
import com.briteria.heberer.ipaikuaidi.express.config.Constant;
import com.briteria.heberer.ipaikuaidi.express.config.SocketConfig;
import com.briteria.heberer.ipaikuaidi.express.holder.QiangDanItemHolderNew;
import com.briteria.heberer.ipaikuaidi.express.polling.order.list.PushOrderListUtil;
import com.briteria.heberer.ipaikuaidi.express.polling.order.socket.SocketService;
import com.briteria.heberer.ipaikuaidi.express.utils.TaskHandler;
import com.briteria.heberer.ipaikuaidi.express.utils.ToastUtils;
import com.briteria.heberer.ipaikuaidi.library.Util.AppManager;
import com.briteria.heberer.ipaikuaidi.library.adapter.InitAdapterView;
import com.briteria.heberer.ipaikuaidi.library.adapter.ListViewAdapter;
import com.briteria.heberer.ipaikuaidi.library.api.ApiUtils;
import com.briteria.heberer.ipaikuaidi.library.api.GsonUtils;
import com.briteria.heberer.ipaikuaidi.library.api.callback.IOAuthCallBack;
import com.briteria.heberer.ipaikuaidi.library.api.response.AppResponse;
import com.briteria.heberer.ipaikuaidi.library.application.AppCore;
import com.briteria.heberer.ipaikuaidi.library.setting.AppSetting;

import io.socket.client.Socket;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.qiangdan_layout)
public class QiangoDanActivity extends BaseActivity{
    /**
     * Broadcast action this screen listens for; senders must use the same string and put a
     * callFunction extra that names the event.
     */
    public static String ACTION_NAME = "QiangoDanActivity";


    @ViewInject(R.id.listview)
    private ListView listView;

    /**
     * Built in initView over the same list instance, so every change to list needs a following
     * notifyDataSetChanged before it shows.
     */
    private ListViewAdapter adapter;
    /**
     * Orders currently shown. The handler's message 11 branch keeps it at three, and removeOrder
     * refills it from spareList.
     */
    private List list = new ArrayList();
    /**
     * Overflow queue for orders that arrive while three are shown; entries move to the shown list
     * first in, first out.
     */
    private List<OrderBean> spareList = new ArrayList<OrderBean>();
    private Socket mSocket;
    /**
     * Progress dialog of the latest take-order request; each qiangDan call replaces it.
     */
    SweetAlertDialog pDialog;
    /**
     * Set by the second back press so that a successful offLine also stops the socket service and
     * exits the app; it is cleared after that exit.
     */
    private boolean isExit = false;

    @Override
    protected void initHead() {
        setTitle("接单中");
        // The right button takes the courier offline without the double-press exit path, so the
        // app stays open.
        setRightBtn(0, "下线", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                offLine();
            }
        });
        IpEpApplication application = (IpEpApplication) getApplication();
        // The Socket comes from the application object; this screen only emits events on it.
        mSocket = application.getmSocket();
    }

    private void offLine() {
        // The offline time and the reset time flag are stored before the request is sent, so they
        // are saved even when the server call fails.
        AppSetting.getInstance().putString(Constant.LAST_TIME, TimeUtils.formatDateTime(TimeUtils.getNowTime()));
        AppSetting.getInstance().putInt(Constant.TIME_FLAG, 0);
        final SweetAlertDialog sweetAlertDialog = progressDialog("正在下线");
        RequestParams params = new RequestParams(ApiUrl.ON_LINE);
        params.addBodyParameter("online", "0");
        params.addBodyParameter("token", IpEpApplication.getUserToekn());
        params.addBodyParameter("user_id", IpEpApplication.getUserID());
        params.addBodyParameter("lat", String.valueOf(IpEpApplication.getLat()));
        params.addBodyParameter("lng", String.valueOf(IpEpApplication.getLng()));
        // Status 1 means the server accepted the offline state; any other status shows the server
        // message and leaves the courier on this screen.
        ApiUtils.getInstance().post(params, new IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(AppResponse appResponse) {
                dialogDismiss(sweetAlertDialog);
                if (appResponse.getStatus() == 1) {
                    LogUtil.i(appResponse.toString());
                    LogUtil.i(appResponse.getData());
                    try {
                        //下线时重置推送数据
                        PushOrderListUtil.resetPushNum(QiangoDanActivity.this);
                        // The local online flag, this activity and the socket's line state are
                        // cleared in this order; if any step throws, the error dialog shows and
                        // the later steps are skipped.
                        AppSetting.getInstance().putInt(Constant.USER_ONLINE, 0);
                        AppManager.getInstance().killActivity(QiangoDanActivity.this);
                        mSocket.emit(SocketConfig.disconnect);
                        SocketService.isLine = false;
                        // Only the double back press path goes on to stop the socket service and
                        // exit the whole app.
                        if (isExit) {
                            IpEpApplication.getInstance().setSocketService(false);
                            AppManager.getInstance().AppExit(getApplicationContext());
                            isExit = false;
                        }
                    } catch (Exception e) {
                        errorDialog("下线失败,请稍后重试");
                    }
                } else {
                    errorDialog(appResponse.getMsg());
                }
            }
        });
    }


    /**
     * Two-step pipeline: message 1 hands an order to TaskHandler along with this handler, and the
     * order comes back as message 11, which places it in the shown list or the spare queue.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 11://获取最新订单 (TaskHandler 回传 IndexWhat.GetLocationResult)
                    OrderBean order = (OrderBean) msg.obj;
                    if ( list.size() <3){
                    }

                    // 列表最多显示3单，其余放入备用列表
                    if(list.size()==3){
                        // spareList takes an order while it holds five or fewer, so it caps at
                        // six. With three shown that makes nine, the same number of orders getList
                        // forwards; any order beyond that is dropped.
                        if(spareList.size()<=5){
                            spareList.add(order);
                        }
                    }else{
                        list.add(order);
                    }
                    adapter.notifyDataSetChanged();
                    break;

                case 1:
                    OrderBean orderBean = (OrderBean) msg.obj;
                    // The order is not shown yet; it appears only when TaskHandler posts it back
                    // as message 11.
                    new TaskHandler(QiangoDanActivity.this,handler,orderBean).getLocation();
                    break;
            }
        }
    };

    @Override
    protected void initView() {
        IpEpApplication application = (IpEpApplication) getApplication();
        mSocket = application.getmSocket();
        // The receiver is registered here and unregistered in onDestroy, so broadcasts are handled
        // only while this activity exists.
        registerBoradcastReceiver();


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping anywhere on a row takes the order, just as its button does.
                qiangDan((OrderBean) list.get(position));
            }
        });
        adapter = new ListViewAdapter(list,new InitAdapterView() {
            @Override
            public View init(View convertView, Object object, int position) {
                QiangDanItemHolderNew holderNew;
                final OrderBean qiangDanOrderBean = (OrderBean)object;
                // Rows are recycled: a new view gets a QiangDanItemHolderNew stored in its tag,
                // and a reused view reads that holder back.
                if(convertView==null){
                    convertView = LayoutInflater.from(QiangoDanActivity.this).inflate(R.layout.order_item_qiangdanactivity, null);
                    holderNew = new QiangDanItemHolderNew(convertView);
                    convertView.setTag(holderNew);
                }else{
                    holderNew = (QiangDanItemHolderNew)convertView.getTag();
                }
                // The listener is set again on every bind because a recycled row would otherwise
                // keep the listener of the order it showed before.
                holderNew.getBtnOrder().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        qiangDan(qiangDanOrderBean);
                    }
                });
                holderNew.getTvOrderAddress().setText(qiangDanOrderBean.getSendLocalAddress());
                // Distance is computed from the current location to the order's coordinates each
                // time a row is drawn. Zero or below leaves the field blank; otherwise it is cut
                // to a whole number, e.g. 1534.8 shows as 1534.
                double distance = IpEpApplication.getInstance().getLocation().calculateOrderDistance(
                        qiangDanOrderBean.getLng(),qiangDanOrderBean.getLat());
                if(distance>0){
                    holderNew.getTvOrderDistance().setText(""+(int)distance);
                }else{
                    holderNew.getTvOrderDistance().setText("");
                }

                return convertView;
            }
        });
        listView.setAdapter(adapter);
        // The empty layout's click action does nothing; the list refills only through broadcasts
        // or getList.
        initEmptyLayout(listView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // This message is replaced by the no-orders text whenever getList or removeOrder finds
        // nothing.
        emptyLayout.setEmptyMessage("稍等片刻，你要相信\n马上就来单了！");
    }

    public void addOrder(OrderBean qiangDanOrderBean){
    }

    public void removeOrder(){

    }
    /**
     * The last uncompleted order this screen opened. A later check opens OrderUncompletedActivity
     * again only for a different order id.
     */
    private OrderBean checkUncompletedOrderBean;
    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, including the first, so a courier with an order in progress
        // goes straight to it. The first getList call comes from this check's result.
        checkUncompletedOrder();
    }

    /**
     * Fetches open orders near the stored coordinates and feeds them one by one into the handler
     * pipeline instead of the list directly.
     */
    private void getList() {
        RequestParams params = new RequestParams(ApiUrl.SHIPORDER_FINDORDERS);
        params.addBodyParameter("token", IpEpApplication.getUserToekn());
        params.addBodyParameter("user_id", IpEpApplication.getUserID());
        params.addBodyParameter("lat", String.valueOf(IpEpApplication.getLat()));
        params.addBodyParameter("lng", String.valueOf(IpEpApplication.getLng()));
        ApiUtils.getInstance().post(params, new IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(AppResponse appResponse) {
                if (appResponse.getStatus() == 1) {
                    try {
                        List<OrderBean> orderBeanList = GsonUtils.getInstance().fromJson(appResponse.getData().toString(), new TypeToken<List<OrderBean>>() {}.getType());
                        // The list is cleared before the new orders are queued, because they reach
                        // it only later through message 11.
                        list.clear();
                        adapter.notifyDataSetChanged();
                        if (orderBeanList != null && orderBeanList.size() > 0) {
                            for (int i=0;i<orderBeanList.size();i++){
                                // Only indexes 0 to 8 are forwarded. With 12 orders, nine messages
                                // are sent and orders 9 to 11 are ignored; nine fills the three
                                // shown rows plus six spare slots.
                                if(i<=8){
                                    handler.sendMessage(handler.obtainMessage(1,orderBeanList.get(i)));
                                }
                            }
                        } else {
                            emptyLayout.showEmpty();
                            emptyLayout.setEmptyMessage("您的附件没有订单");
                        }
                    } catch (Exception ex) {
                        // A parse failure keeps whatever is already listed and shows the empty
                        // message only when nothing is.
                        ex.printStackTrace();
                        LogUtil.e("异常信息：" + ex.getMessage());
                        if (list.size() <= 0) {
                            emptyLayout.showEmpty();
                            emptyLayout.setEmptyMessage("您的附件没有订单");
                        }
                        adapter.notifyDataSetChanged();
                    }
                } else if(appResponse.getStatus() == 2){
                    // Status 2 sends the courier back to login; every request on this screen
                    // handles that status the same way.
                    goToLogin();
                }else {
                    // Any other status clears the list. The spare queue is kept.
                    list.clear();
                    adapter.notifyDataSetChanged();
                    emptyLayout.showEmpty();
                }
            }
        });
    }

    /**
     * Sends the take-order request for one order and, on any outcome, ends by removing that order
     * from the screen.
     */
    private void qiangDan(final OrderBean orderBean){
        pDialog = progressDialog("正在抢单");
        RequestParams params = new RequestParams(ApiUrl.SHIPORDER_TAKEORDER);
        params.addBodyParameter("token", IpEpApplication.getUserToekn());
        params.addBodyParameter("user_id", IpEpApplication.getUserID());
        params.addBodyParameter("order_id", orderBean.getId());
        // The offered price is always sent as 15.
        params.addBodyParameter("price", "15");
        ApiUtils.getInstance().post(params, new IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(AppResponse appResponse) {
                dialogDismiss(pDialog);
                if(appResponse.getStatus() == 1){
                    List<OrderBean> orderBeanlist = GsonUtils.getInstance().fromJson(appResponse.getData().toString(),
                            new TypeToken<List<OrderBean>>() {
                            }.getType());
                    // The order counts as won only when the server returns at least one order
                    // whose first entry has a delete flag of "0".
                    if (orderBeanlist.size() > 0 && orderBeanlist.get(0).getDelete().equals("0")) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("qiangDanOrderBean", orderBean);

                        // The ship event carries the order's user id, the courier's id, the order
                        // id and the location key, in that order.
                        mSocket.emit(SocketConfig.ship, orderBean.getUser_id(),
                                IpEpApplication.getUserID(), orderBean.getId(), IpEpApplication.getLocationKey());
                        AppCore.getInstance().openActivity(OrderUncompletedActivity.class, bundle);
                        // On a win the order leaves the list right after the next screen opens; in
                        // both failure branches removal waits for the dialog's confirm.
                        removeOrder(orderBean);
                    }else{
                        warningDialog("很抱歉,您没有抢到订单").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                dialogDismiss(sweetAlertDialog);
                                removeOrder(orderBean);
                            }
                        });
                    }
                }else if(appResponse.getStatus() == 2){
                    goToLogin();
                }else {
                    warningDialog("很抱歉,您没有抢到订单").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            dialogDismiss(sweetAlertDialog);
                            removeOrder(orderBean);
                        }
                    });
                }
            }
        });
    }

    /**
     * Backfills one spare order per removal, so the shown count stays the same while spares last,
     * and shows the empty message once nothing is left.
     */
    private void removeOrder(OrderBean orderBean){
        list.remove(orderBean);
        if(spareList.size()>0){
            list.add(spareList.get(0));
            spareList.remove(spareList.get(0));
        }
        adapter.notifyDataSetChanged();
        if(list.size() <= 0){
            emptyLayout.showEmpty();
            emptyLayout.setEmptyMessage("您的附件没有订单");
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Window in milliseconds within which a second back press counts as a request to exit.
     */
    private long waitTime = 2000;
    private long touchTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consume = true;
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            long currentTime = System.currentTimeMillis();
            if ((currentTime - touchTime) > waitTime) {
                Toast.makeText(this, "再点一次退出系统", Toast.LENGTH_SHORT).show();
                touchTime = currentTime;
            } else {
                isExit = true;
                offLine();
            }

        } else {
            consume = super.onKeyDown(keyCode, event);
        }
        return consume;
    }
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            String swit = intent.getStringExtra("callFunction");

            // Only the callFunction values new_order, order_cancle, jpush_order and error are
            // handled; any other value is ignored.
            if (action.equals(ACTION_NAME)) {
                if(swit.equals("new_order")){
                    OrderBean QiangDanOrderBean = (OrderBean) intent.getBundleExtra("order").getSerializable("data");
                    if(QiangDanOrderBean!=null){
                        double distance = IpEpApplication.getInstance().getLocation().calculateOrderDistance(QiangDanOrderBean.getLng(),QiangDanOrderBean.getLat());
                        // Pushed orders whose computed distance is above 2000 are ignored.
                        // Accepted ones go through the same message 1 pipeline as listed orders
                        // and reset the push counter.
                        if(distance<=2000){
                            handler.sendMessage(handler.obtainMessage(1,QiangDanOrderBean));
                            PushOrderListUtil.resetPushNum(QiangoDanActivity.this);
                        }
                    }
                }else if(swit.equals("order_cancle")){
                    // The cancelled order id is removed from both the shown list and the spare
                    // queue using iterators, which allow removal during the walk.
                    String orderId = intent.getStringExtra("orderId");
                    Iterator<OrderBean> listIterator = ((List<OrderBean>) list).iterator();
                    while (listIterator.hasNext()){
                        if(listIterator.next().getId().equals(orderId)){
                            listIterator.remove();
                        }
                    }
                    Iterator<OrderBean> spareIterator = spareList.iterator();
                    while (spareIterator.hasNext()){
                        if(spareIterator.next().getId().equals(orderId)){
                            spareIterator.remove();
                        }
                    }
                    // At most one spare order moves up per cancellation, however many shown
                    // entries matched the id.
                    if(list.size()<3){
                        if(spareList.size()>0) {
                            list.add(spareList.get(0));
                            spareList.remove(spareList.get(0));
                        }
                    }
                    // Once nothing is left, the server is asked for a fresh list.
                    if(list.size()<= 0){
                        emptyLayout.showEmpty();
                        emptyLayout.setEmptyMessage("您的附件没有订单");
                        getList();
                    }
                    adapter.notifyDataSetChanged();

                }else if(swit.equals("jpush_order")){
                    // A push about an order runs the uncompleted-order check, which may open
                    // OrderUncompletedActivity.
                    checkUncompletedOrder();

                }else if(swit.equals("error")){
                    ToastUtils.show(QiangoDanActivity.this, "数据解析错误", Toast.LENGTH_SHORT);

                }

            }
        }
    };

    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(ACTION_NAME);
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    /**
     * Asks the server whether the courier already holds an unfinished order and either opens it or
     * falls back to loading open orders.
     */
    private void checkUncompletedOrder(){
        RequestParams params = new RequestParams(ApiUrl.CHECKUNCOMPLETEDORDER);
        params.addBodyParameter("token", IpEpApplication.getUserToekn());
        params.addBodyParameter("user_id", IpEpApplication.getUserID());
        ApiUtils.getInstance().post(params, new IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(AppResponse appResponse) {
                if (appResponse.getStatus() == 1) {
                    // Data of "false" or "[]" means there is no uncompleted order. Open orders are
                    // then fetched only when the list is empty, so a resume does not reload a list
                    // that already has orders.
                    if ("false".equals(appResponse.getData()) || "[]".equals(appResponse.getData())) {
                        if (list.size() <= 0) {
                            getList();
                        }
                    } else {
                        try {
                            List<OrderBean> orderBeans = GsonUtils.getInstance().fromJson(appResponse.getData(), new TypeToken<List<OrderBean>>() {}.getType());
                            // Only the first returned order is checked.
                            OrderBean orderBean = orderBeans.get(0);
                            if(orderBean!=null) {
                                if (checkUncompletedOrderBean == null) {
                                    // An order opens OrderUncompletedActivity only when its status
                                    // is ship and its delete flag is not "1"; it is then
                                    // remembered.
                                    if (orderBean.getStatus().equals("ship") && !orderBean.getDelete().equals("1")) {
                                        checkUncompletedOrderBean = orderBean;
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("qiangDanOrderBean", orderBean);
                                        if(orderBean.getFill_in_receipt().equals("1")){
                                            AppCore.getInstance().openActivity(OrderUncompletedActivity.class, bundle);
                                        }else{
                                            AppCore.getInstance().openActivity(OrderUncompletedActivity.class, bundle);
                                        }
                                    }
                                } else {
                                    // When an order is already remembered, the same test applies
                                    // and the id must also differ, so repeated resumes do not
                                    // reopen the same order.
                                    if (!orderBean.getId().equals(checkUncompletedOrderBean.getId()) && orderBean.getStatus().equals("ship") && !orderBean.getDelete().equals("1")) {
                                        checkUncompletedOrderBean = orderBean;
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("qiangDanOrderBean", orderBean);
                                        if(orderBean.getFill_in_receipt().equals("1")){
                                            AppCore.getInstance().openActivity(OrderUncompletedActivity.class, bundle);
                                        }else{
                                            AppCore.getInstance().openActivity(OrderUncompletedActivity.class, bundle);
                                        }
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            // Any failure while parsing or reading the first order shows a toast
                            // and leaves the list unchanged.
                            LogUtil.e("异常信息：" + ex.getMessage());
                            ToastUtils.show(QiangoDanActivity.this, "数据解析错误", Toast.LENGTH_SHORT);
                        }
                    }
                }else if(appResponse.getStatus() == 2){
                    goToLogin();
                }else {
                    errorDialog(appResponse.getMsg());
                }
            }
        });
    }

}
