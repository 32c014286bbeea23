/*
 * Handles push-service broadcasts by turning message payloads into local notifications. A
 * message's content type picks the path: a new order is parsed from the extras, filtered by
 * distance and by a repeat-id check, then shown only if the saved work state allows it. Cancel,
 * timeout and custom messages go straight to the notification helper. The static orderID is the
 * only state kept between broadcasts, and it is shared by every instance in the process.
 */
package com.pridania.express.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pridania.express.model.OrderNotificationInfo;
import com.briteria.heberer.ipaikuaidi.express.activity.MainActivity;
import com.briteria.heberer.ipaikuaidi.express.activity.OrderUncompletedActivity;
import com.briteria.heberer.ipaikuaidi.express.activity.ScanBarcodeActivity;
import com.briteria.heberer.ipaikuaidi.express.application.IpEpApplication;
import com.briteria.heberer.ipaikuaidi.express.config.Constant;
import com.briteria.heberer.ipaikuaidi.express.polling.order.list.PushOrderListUtil;
import com.briteria.heberer.ipaikuaidi.express.utils.Log;
import com.briteria.heberer.ipaikuaidi.library.Util.AppManager;
import com.briteria.heberer.ipaikuaidi.library.api.GsonUtils;
import com.briteria.heberer.ipaikuaidi.library.setting.AppSetting;

public class JpushRecuver extends BroadcastReceiver {
    private final String TAG = "极光广播";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e(TAG, intent!=null ? intent.toString():"intent=null");
        // For a message broadcast, the title, message, type and extras are all read from this
        // bundle.
        Bundle bundle = intent.getExtras();
        /*
        * 推送后通知栏显示通知
        * */
        if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            String title = bundle.getString("cn.jpush.android.TITLE");
            String msg = bundle.getString("cn.jpush.android.MESSAGE");
            String type = bundle.getString("cn.jpush.android.CONTENT_TYPE");
            // The push counter is reset for every message broadcast, before the type is checked,
            // so it is reset even for unknown types.
            PushOrderListUtil.resetPushNum(context);

            Log.e(TAG, "是否投送给快递员" + type);
            // A null type is mapped to an empty string, because switching on a null String throws;
            // any unmatched value falls through with no action.
            switch (type == null ? "" : type){// 1新订单 2取消订单 3投送超时 4自定义消息
                case "1":
                    /*
                    * 新订单
                    * */
                    try {
                        String content = bundle.getString("cn.jpush.android.EXTRA");
                        // Any failure in this block, such as bad JSON or a missing location, lands
                        // in the catch below and ends the broadcast quietly.
                        OrderNotificationInfo latLong = GsonUtils.getInstance().fromJson(content, OrderNotificationInfo.class);
                        if(distanceJudgment(IpEpApplication.getInstance().getLocation().calculateOrderDistance(latLong.getLng(), latLong.getLat()))){
                            // The left operand is read before the assignment runs, so the old id
                            // is compared with the new one and the new id is stored. For example,
                            // with orderID 7, a push for order 7 shows nothing, while order 8
                            // notifies and leaves orderID at 8. The id is stored only for orders
                            // that pass the distance check.
                            if(orderID != (orderID = latLong.getOrder_id()))
                                newOrder(context);
                        }


                    } catch (Exception e){
                        /*
                        * 解析异常
                        * */
                        return;
                    }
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
                    // The saved flag records that a custom message has arrived.
                    AppSetting.getInstance().putBoolean(Constant.IS_MESSAGE,true);
                    Log.e(TAG,"自定义消息！需要弹窗");
                    break;
            }
        } else if("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())){

        }
    }
    /**
     * Last accepted order id. It is static, so it is kept across receiver instances for the life
     * of the process.
     */
    private static int orderID;

    /**
     * 判断订单
     * 只收本站订单，或者符合收单距离的订单。
     * @return true 符合，可以抢
     *          false 不符合，不可以
     */
    private boolean distanceJudgment(double distance){
        // Passes every order when the accept-more setting is on; otherwise the distance must be at
        // most 50000.0. For example, with the setting off, 49000.0 passes and 60000.0 fails.
        return isMoreOrder() || distance<=50000.0;
    }

    /**
     * 客户端保存的设置项
     */
    public boolean isMoreOrder(){
        // Only a stored value of exactly 1 counts as on; a missing value reads as 0.
        return AppSetting.getInstance().getInt(Constant.USER_IS_MORE_SINGLE,0 ) == 1;
    }

    private void unCompleteOrder(Context context, String title, String msg){
        // The timeout notification is posted before the stack check, so it still shows if the
        // AppManager calls below throw and the exception is swallowed.
        PushOrderListUtil.PushNotifyStart(context, title, msg, 3);
        try {
            if (AppManager.getInstance() != null && AppManager.getInstance().stackSize() > 0) {
                // The broadcast is sent only when MainActivity is on top of the stack.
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
     * 新订单推送处理
     * @param context
     */
    private void newOrder(Context context){
        /**
         * 上班状态
         */
        if(AppSetting.getInstance().getString(Constant.STATE, "0").equals("1")) {
            // Nothing is shown unless the saved state string is "1". Past that check, the only
            // case that stays silent is a non-empty stack holding an uncompleted-order or scan
            // activity while the accept-more setting is off.
            if (AppManager.getInstance() != null && AppManager.getInstance().stackSize() > 0) {
                if(AppManager.getInstance().getActivityByClass(OrderUncompletedActivity.class) != null
                        || AppManager.getInstance().getActivityByClass(ScanBarcodeActivity.class) != null)
                {
                    if(isMoreOrder()){
                        PushOrderListUtil.PushNotify(context, 1);
                    }
                }else{
                    PushOrderListUtil.PushNotify(context, 1);
                }
            }else{
                PushOrderListUtil.PushNotify(context, 1);
            }
        }
    }
}
