/*
 * Routes push broadcasts from several channels into one new-order pipeline, plus extra handling
 * for cancel, timeout, custom and activity messages. Message broadcasts are read from their extras
 * by newMessage. The other order actions carry a ready-made OrderNotificationInfo. Accepted orders
 * are checked by distance and repeat id in newOrder, then sent to NotificationService and posted
 * on the EventBus. The static orderID carries the last accepted order across broadcasts, and
 * updateOrderPullTiem reads it right after newOrder. Database errors from that call are caught in
 * onReceive and only printed.
 */
package com.pridania.express.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pridania.express.model.ActivityInfo;
import com.pridania.express.model.service.NotificationService;
import com.pridania.express.utils.ServiceHelper;
import com.briteria.heberer.ipaikuaidi.express.activity.MainActivity;
import com.briteria.heberer.ipaikuaidi.express.application.IpEpApplication;
import com.briteria.heberer.ipaikuaidi.express.config.Constant;
import com.briteria.heberer.ipaikuaidi.express.polling.order.list.PushOrderListUtil;
import com.briteria.heberer.ipaikuaidi.express.utils.Log;
import com.briteria.heberer.ipaikuaidi.library.Util.AppManager;
import com.briteria.heberer.ipaikuaidi.library.api.GsonUtils;
import com.briteria.heberer.ipaikuaidi.library.setting.AppSetting;

import pridania.OrderNotificationInfo;

import org.greenrobot.eventbus.EventBus;
import org.xutils.ex.DbException;

/**
 * 极光推送参数：
 cn.jpush.android.TITLE     标题
 cn.jpush.android.MESSAGE   文本内容
 cn.jpush.android.CONTENT_TYPE  消息类型
 cn.jpush.android.EXTRA     附加参数，JSON格式
 */
public class PushReceiver extends BroadcastReceiver {
    private final String TAG = "推送广播";
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e(TAG, intent!=null ? intent.toString():"intent=null");
        // Both programs' receivers are declared in the one manifest: under the courier program
        // (no IpEpApplication) the push belongs to its own receiver.
        if (IpEpApplication.getInstance() == null) return;
        try {
            Bundle bundle;
            // Actions not listed here are ignored, but the orderID log line below still runs for
            // them.
            switch (intent.getAction()){
                case "cn.jpush.android.intent.MESSAGE_RECEIVED":
                    // A message broadcast without extras ends at once, skipping the log line
                    // below.
                    bundle = intent.getExtras();
                    if(bundle!=null){
                        newMessage(context, bundle);
                    } else return;

                    break;
                case "cn.jpush.android.intent.NOTIFICATION_RECEIVED":
                    Log.e(TAG, "通知");
                    break;
                case "com.pridania.express.utils.receiver.MPUSH_ORDER_MESSAGE":
                    Log.e(TAG, "小米");
                    // The parsed order is stored in the instance field before it is used.
                    latLong = (OrderNotificationInfo) intent.getSerializableExtra("com.pridania.express.ORDER_NOTIFICATION");
                    newOrder(context, 1, latLong);
                    // This passes the static orderID, which is the new order's id only if newOrder
                    // accepted it; otherwise it still holds the previous accepted id. The 4 tags
                    // this channel, while message broadcasts pass 2.
                    IpEpApplication.getInstance().updateOrderPullTiem(orderID, 4);
                    break;
                case "com.pridania.express.utils.receiver.PUSH_MESSAGE_RECEIVED":
                    Log.e(TAG, "友盟");
                    // This channel calls newOrder but neither stores the order in latLong nor
                    // calls updateOrderPullTiem.
                    newOrder(context, 1, (OrderNotificationInfo) intent.getSerializableExtra("com.pridania.express.ORDER_NOTIFICATION"));
                    break;
            }
        }catch (DbException e){
            e.printStackTrace();
        }
        Log.e(TAG, "orderID="+orderID);
    }

    private void newMessage(Context context, Bundle bundle)throws DbException{
        String title = bundle.getString("cn.jpush.android.TITLE");
        String msg = bundle.getString("cn.jpush.android.MESSAGE");
        String type = bundle.getString("cn.jpush.android.CONTENT_TYPE");
        // Without a type nothing is handled and no log line is written.
        if (type == null) return;
        switch (type){// 1新订单 2取消订单 3投送超时 4自定义消息 5活动
            case "1":
                /*
                * 新订单
                * */
                String content = bundle.getString("cn.jpush.android.EXTRA");
                try {
                    // Any parse exception is treated like a null result, so bad JSON skips the
                    // new-order call.
                    latLong = GsonUtils.getInstance().fromJson(content, OrderNotificationInfo.class);
                } catch (Exception e) {
                    latLong = null;
                }
                if (latLong == null) break;
                newOrder(context, 1, latLong);
                // As in onReceive, orderID is whatever newOrder left in it, which is unchanged
                // when the order was rejected.
                IpEpApplication.getInstance().updateOrderPullTiem(orderID, 2);
                break;
            case "2":
                /*取消订单*/
                PushOrderListUtil.PushNotifComplete(context, title, msg, 2);
                break;
            case "3":
                /*投送超时*/
                unCompleteOrder(context, title, msg);
                break;
            case "4":
                /*
                * 自定义消息
                * */
                PushOrderListUtil.PushNotifComplete(context, title, msg, 4);
                AppSetting.getInstance().putBoolean(Constant.IS_MESSAGE,true);
                break;
            case "5":
                /*
                * 活动通知
                * */
                String activity = bundle.getString("cn.jpush.android.EXTRA");
                ActivityInfo info;
                try {
                    // The activity payload comes from the same EXTRA key as an order, but is
                    // parsed as ActivityInfo; a failed parse drops the message.
                    info = GsonUtils.getInstance().fromJson(activity, ActivityInfo.class);
                } catch (Exception e) {
                    info = null;
                }
                if (info == null) break;
                PushOrderListUtil.activityNotifComplete(context, title, msg, info.getUrl());
                break;
        }
        Log.e(TAG, "极光\t"+type);
    }

    /**
     * Static, so the last accepted id lasts across receiver instances for the life of the process.
     */
    private static int orderID;
    /**
     * An instance field, set by the message path and the first order action; it does not outlive
     * the receiver instance.
     */
    private OrderNotificationInfo latLong;
    /**
     * 新订单推送处理
     * @param context
     */
    private void newOrder(Context context, int action, OrderNotificationInfo orderInfo){
        // A null order, such as a missing serializable extra, is ignored.
        if (orderInfo == null) return;
        // Only action 1 is handled, and every caller passes 1.
        switch (action){
            case 1:
                if(distanceJudgment(IpEpApplication.getInstance().getLocation().calculateOrderDistance(orderInfo.getLng(), orderInfo.getLat()))){
                    // The old id is read before the assignment, so the new id is always stored
                    // once the distance check passes. A notification goes out only when the new id
                    // differs from the old one. For example, a second push for order 7 right after
                    // order 7 is dropped.
                    if(orderID != (orderID = orderInfo.getOrder_id())) {
                        Intent intentNS = new Intent("com.pridania.express.utils.receiver.PUSH_ORDER_MESSAGE");
                        intentNS.setClass(context, NotificationService.class);
                        intentNS.putExtra("com.pridania.express.ORDER_NOTIFICATION", orderInfo);
                        // startService runs only when the service is not already running, so a
                        // running service gets the order only through the EventBus post.
                        if(!ServiceHelper.isServiceRunning(context, NotificationService.class))
                            context.startService(intentNS);
                        // The same Intent is posted whether or not the service was started.
                        EventBus.getDefault().post(intentNS);
                    }
                }
                break;
        }
    }

    private void unCompleteOrder(Context context, String title, String msg){
        // The notification is posted first; failures in the stack checks are swallowed and do not
        // undo it.
        PushOrderListUtil.PushNotifyStart(context, title, msg, 3);
        try {
            if (AppManager.getInstance() != null && AppManager.getInstance().stackSize() > 0) {
                if (AppManager.getInstance().getTopActivityByClass(MainActivity.class)) {
                /*
                * 投送超时
                * */
                    Intent intent = new Intent("com.pridania.express.utils.receiver.MAIN_ORDER_MESSAGE");
                    intent.putExtra("callFunction", "jpush");
                    context.sendBroadcast(intent);
                }
            }
        }catch (Exception e){

        }
    }

    /**
     * 客户端保存的设置项
     */
    public boolean isMoreOrder(){
        // Only a stored 1 enables accept-more; the default is 0.
        return AppSetting.getInstance().getInt(Constant.USER_IS_MORE_SINGLE,0 ) == 1;
    }

    /**
     * 判断订单
     * 只收本站订单，或者符合收单距离的订单。
     * @return true 符合，可以抢
     *          false 不符合，不可以
     */
    private boolean distanceJudgment(double distance){
        // With accept-more on, distance is ignored; otherwise it must not exceed 50000.0.
        return isMoreOrder() || distance<= 50000.0;
    }
}
