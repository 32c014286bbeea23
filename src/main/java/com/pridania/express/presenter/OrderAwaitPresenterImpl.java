/*
 * Manages the lists of pending orders a courier can grab, and the request to grab one. Orders from
 * a server fetch (getPendOrder, then resultPendOrder) or from a broadcast intent
 * (receivePendOrder) are filtered by distance and posted on the Handler as GetLocationResult
 * messages. getPendOrderLocation places one such order into the shown list or, once that list is
 * full, into the spare list. vieForOrder shows a progress dialog and asks OrderModel to grab the
 * order; a success is posted as ShipOrder for resultVieForOrder. The caller owns both lists, and
 * each list change is pushed to OrderAwaitView.
 */
package com.pridania.express.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.google.gson.reflect.TypeToken;
import com.pridania.express.model.OrderModel;
import com.pridania.express.model.enums.IndexWhat;
import com.briteria.heberer.ipaikuaidi.express.application.IpEpApplication;
import com.briteria.heberer.ipaikuaidi.express.bean.OrderBean;
import com.briteria.heberer.ipaikuaidi.express.config.ApiUrl;
import com.briteria.heberer.ipaikuaidi.express.config.Constant;
import com.briteria.heberer.ipaikuaidi.express.config.SocketConfig;
import com.briteria.heberer.ipaikuaidi.express.fragment.OrderAwaitView;
import com.briteria.heberer.ipaikuaidi.express.utils.Log;
import com.briteria.heberer.ipaikuaidi.express.utils.NetTaskHandler;
import com.briteria.heberer.ipaikuaidi.library.api.GsonUtils;
import com.briteria.heberer.ipaikuaidi.library.api.callback.IOAuthCallBack;
import com.briteria.heberer.ipaikuaidi.library.api.response.AppResponse;
import com.briteria.heberer.ipaikuaidi.library.setting.AppSetting;

import java.util.List;

import org.xutils.http.RequestParams;

public class OrderAwaitPresenterImpl implements OrderAwaitPresenter {
    private final String TAG = "待抢订单Presenter";
    private final OrderModel orderModel;
    private final Context context;
    private final Handler handler;
    private final OrderAwaitView orderAwaitView;
    /**
     * Capacity of the shown list, read once from AppSetting with a default of 5; the spare list is
     * also capped at this many.
     */
    private final int singleNumShow;

    /**
     * Progress dialog for the grab request; vieForOrder creates a new one only when none is
     * showing, so repeated taps don't stack dialogs.
     */
    private SweetAlertDialog dialog;
    public OrderAwaitPresenterImpl(Context context, Handler handler, OrderAwaitView orderAwaitView) {
        this.context = context;
        this.handler = handler;
        this.orderAwaitView = orderAwaitView;
        orderModel=new OrderModel();
        singleNumShow = AppSetting.getInstance().getInt(Constant.SINGLE_NUM_SHOW, 5);
    }

    @Override
    public void receivePendOrder(String swit, Intent intent, List<OrderBean> awaitOrderBeanList,List<OrderBean> spareOrderBeanList) {
        // swit.equals is called on swit, so a null swit throws; any other value does nothing.
        if (swit.equals("new_order")) {
            Bundle bundle = intent.getBundleExtra("order");
            OrderBean orderBean = (OrderBean) bundle.getSerializable("data");
            Log.w(TAG,"接收到的信息="+JSON.toJSONString(orderBean));
            // Orders out of range or without ship_order are dropped. Accepted orders get their
            // distance set, but they are not added to the lists here; they are posted to the
            // handler instead.
            if (orderBean != null) {
                double distance = IpEpApplication.getInstance().getLocation().calculateOrderDistance(orderBean.getLng(),orderBean.getLat());
                //判断距离区间
                if(distanceJudgment(distance)){
                    orderBean.setDistance(distance);
                    if(orderBean.getShip_order()!=null){
                        handler.sendMessage(handler.obtainMessage(IndexWhat.GetLocationResult.getCode(), orderBean));
                    }
                }
            }
        } else if (swit.equals("order_cancle")) {
            String orderId = intent.getStringExtra("orderId");
            // Each loop removes at most one match and breaks right after remove, so the for-each
            // iterator never advances over the changed list.
            for (OrderBean bean : awaitOrderBeanList) {
                if (bean.getId().equals(orderId)) {
                    awaitOrderBeanList.remove(bean);
                    break;
                }
            }
            Log.w(TAG,"取出显示区可能取消的单="+JSON.toJSONString(awaitOrderBeanList));
            for (OrderBean bean : spareOrderBeanList) {
                if (bean.getId().equals(orderId)) {
                    spareOrderBeanList.remove(bean);
                    break;
                }
            }
            //配合取消订单的操作，备用区有值就到显示区添加
            if(awaitOrderBeanList.size() < singleNumShow && spareOrderBeanList.size() > 0){
                awaitOrderBeanList.add(spareOrderBeanList.get(0));
                spareOrderBeanList.remove(spareOrderBeanList.get(0));
            }
            // The fetch is asynchronous, so the view below still receives the current, empty
            // lists.
            if(awaitOrderBeanList.size() <= 0){
                getPendOrder();
            }
            orderAwaitView.changedOrderAwait(awaitOrderBeanList, spareOrderBeanList);
        }
    }

    @Override
    public void getPendOrder() {
        // Sends the token, the user id and the current coordinates; NetTaskHandler is given
        // OrderList as its message code.
        RequestParams entity = new RequestParams(ApiUrl.SHIPORDER_FINDORDERS);
        entity.addBodyParameter("token", IpEpApplication.getUserToekn());
        entity.addBodyParameter("user_id", IpEpApplication.getUserID());
        entity.addBodyParameter("lat", String.valueOf(IpEpApplication.getLat()));
        entity.addBodyParameter("lng", String.valueOf(IpEpApplication.getLng()));
        NetTaskHandler entertainNet = new NetTaskHandler(context, handler, entity, IndexWhat.OrderList.getCode(), "");
        entertainNet.getServerData();
    }

    @Override
    public void resultPendOrder(AppResponse response, List<OrderBean> awaitOrderBeanList,List<OrderBean> spareOrderBeanList) {
        // Only the shown list is cleared and pushed to the view at once; the spare list is kept.
        // The fetched orders return one by one through the handler, so getPendOrderLocation's
        // duplicate check skips any that are already spare.
        List<OrderBean> orderBeanlist = (List<OrderBean>) GsonUtils.getInstance().fromJson(response.getData(), new TypeToken<List<OrderBean>>() {}.getType());
        awaitOrderBeanList.clear();
        orderAwaitView.changedOrderAwait(awaitOrderBeanList, spareOrderBeanList);
        if (orderBeanlist != null && orderBeanlist.size() > 0) {
            for (int i = 0; i < orderBeanlist.size(); i++) {
                double distance = IpEpApplication.getInstance().getLocation().calculateOrderDistance(orderBeanlist.get(i).getLng(), orderBeanlist.get(i).getLat());
                //判断距离区间
                if(distanceJudgment(distance)){
                    orderBeanlist.get(i).setDistance(distance);
                    if(orderBeanlist.get(i).getShip_order()!=null){
                        handler.sendMessage(handler.obtainMessage(IndexWhat.GetLocationResult.getCode(), orderBeanlist.get(i)));
                    }
                }
            }
        }
    }

    @Override
    public void getPendOrderLocation(OrderBean orderBean, List<OrderBean> awaitOrderBeanList, List<OrderBean> spareOrderBeanList) {
        // An order whose id is already in either list is ignored, so an order that arrives by both
        // fetch and broadcast appears once.
        boolean isExist = false;
        if(awaitOrderBeanList.size() > 0){
            for (int j = 0; j < awaitOrderBeanList.size(); j++) {
                if(orderBean.getId().equals(awaitOrderBeanList.get(j).getId())){
                    isExist = true;
                    break;
                }
            }
        }
        if(spareOrderBeanList.size() > 0){
            for (int i = 0; i < spareOrderBeanList.size(); i++) {
                if(orderBean.getId().equals(spareOrderBeanList.get(i).getId())){
                    isExist = true;
                    break;
                }
            }
        }
        //存在相同单不做处理，否则到对应的位置
        if (!isExist) {
            // With singleNumShow 5: a shown list under 5 takes the order; a full shown list with 0
            // to 4 spare puts it in spare; a spare list already at 5 drops it. The view is
            // refreshed even when nothing changed.
            if(awaitOrderBeanList.size() >= singleNumShow){
                if(spareOrderBeanList.size() <= (singleNumShow-1)){
                    spareOrderBeanList.add(orderBean);
                }
            }else {
                awaitOrderBeanList.add(orderBean);
            }
        }
        orderAwaitView.changedOrderAwait(awaitOrderBeanList, spareOrderBeanList);
    }

    @Override
    public void vieForOrder(final OrderBean awaitOrderBean) {
        if(dialog==null||!dialog.isShowing()){
            dialog= progressDialog("正在抢单");
        }
        orderModel.vieForOrder(awaitOrderBean.getId(), new IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(AppResponse response) {
                // A success is not handled here but posted with the response as ShipOrder. A
                // failure goes straight to the view, and the dialog is dismissed in both cases.
                if(response.isSuccess()){
                    handler.sendMessage(handler.obtainMessage(IndexWhat.ShipOrder.getCode(), response));
                }else {
                    orderAwaitView.vieForOrderFailure(awaitOrderBean,response.getStatus(),response.getMsg());
                }
                dialogDismiss();
            }
        });
    }

    @Override
    public void resultVieForOrder(AppResponse response, OrderBean awaitOrderBean) {
        // On status 1, if the first returned order has delete "0", the ship socket event is
        // emitted with the order's user id, the courier id, the order id and the location key.
        // Then an order_number above 1 opens the view's order dialog; otherwise the order is
        // removed from the view. An empty list or another delete value does nothing.
        if(response.getStatus()==1){
            List<OrderBean> orderBeanlist = (List<OrderBean>) GsonUtils.getInstance().fromJson(response.getData(), new TypeToken<List<OrderBean>>() {}.getType());
            if(orderBeanlist.size() > 0){
                if(orderBeanlist.get(0).getDelete().equals("0")){
                    IpEpApplication.getInstance().getmSocket().emit(SocketConfig.ship, awaitOrderBean.getUser_id(), IpEpApplication.getUserID(), awaitOrderBean.getId(), IpEpApplication.getLocationKey());
                    if(orderBeanlist.get(0).getOrder_number() > 1){
                        orderAwaitView.orderDialog();
                    }else {
                        orderAwaitView.removeOrder(awaitOrderBean);
                    }
                }
            }
        }else {
            orderAwaitView.vieForOrderFailure(awaitOrderBean,response.getStatus(),response.getMsg());
        }
    }

    /**
     * 距离判断
     */
    private boolean distanceJudgment(double distance) {
        // Any distance passes in multi-order mode; otherwise only values from
        // calculateOrderDistance of at most 1501 pass.
        return isMoreOrder()|| distance <= 1501;
    }

    /**
     *  支持多单判断
     */
    public boolean isMoreOrder() {
        // A stored flag with a default of 0; only the value 1 turns multi-order mode on.
        return AppSetting.getInstance().getInt(Constant.USER_IS_MORE_SINGLE,0) == 1;
    }

    /**
     * Removes the order from the shown list, moves the first spare order into the freed slot, then
     * refreshes the view.
     */
    public void removeOrder(OrderBean deleteOrderBean, List orderList , List<OrderBean> spareOrderList) {
        orderList.remove(deleteOrderBean);
        if(spareOrderList.size()>0){
            orderList.add(spareOrderList.get(0));
            spareOrderList.remove(spareOrderList.get(0));
        }
        orderAwaitView.changedOrderAwait(orderList ,spareOrderList);
        if(orderList.size() <= 0){
        }
    }

    //判断是否是快递员
    public boolean isExpress() {
        // Compares the old status of getCourierStatus with 1.
        return IpEpApplication.getInstance().getCourierStatus().getStatusOld() == 1;
    }

    protected SweetAlertDialog progressDialog(String title) {
        SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.setTitleText(title);
        // The dialog is cancelable, so the user may close it before the callback; dialogDismiss
        // then finds it not showing and does nothing.
        pDialog.setCancelable(true);
        pDialog.show();
        return pDialog;
    }
    /*******
     * 对话框消失
     */
    protected void dialogDismiss(){
        if(dialog!=null&&dialog.isShowing())
            dialog.dismiss();
    }
}
