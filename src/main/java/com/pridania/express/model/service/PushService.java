/*
 * Umeng push receiver that turns a new-order message into an Intent for NotificationService.
 * onMessage parses the JSON body into a UMessage and reads the order from its extra with Gson. For
 * type 1 it sends the intent as a start intent when the service is not running and also as an
 * EventBus event, then reports the message to UTrack and reads the custom command type. Any parse
 * or lookup failure is caught and logged, and the message is dropped.
 */
package com.pridania.express.model.service;

import android.content.Context;
import android.content.Intent;

import com.pridania.express.model.OrderNotificationInfo;
import com.pridania.express.utils.ServiceHelper;
import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;
import com.briteria.heberer.ipaikuaidi.express.application.IpEpApplication;
import com.briteria.heberer.ipaikuaidi.express.utils.Log;
import com.briteria.heberer.ipaikuaidi.library.api.GsonUtils;

import pridania.push.umeng.UmengPushService;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 消息推送服务
 * <p>
 * 友盟推送接收Service
 */
public class PushService extends UmengPushService {

    private String TAG = "友盟推送服务";


    /**
     * 收到友盟消息，新订单时转发给通知服务
     *
     * @param context
     * @param intent
     */
    @Override
    public void onMessage(Context context, Intent intent) {
        Log.e(TAG, intent != null ? intent.toString() : "intent=null");
        try {
            String message = intent.getStringExtra("body");
            // The body must be a JSON object text; a missing extra or bad JSON throws and ends in
            // the catch below.
            UMessage msg = new UMessage(new JSONObject(message));
            String custom = msg.custom;
            Log.i(TAG, "message=" + message);
            Log.e(TAG, "custom=" + custom);
            // 通知标题
            Log.i(TAG, "title=" + msg.title);
            // 通知内容
            Log.e(TAG, "text=" + msg.text);
            // 自定义消息的内容
            Log.i(TAG, "extras=" + msg.extra);

            // Wraps extra in a JSONObject and serialises it, so Gson maps a JSON string onto
            // OrderNotificationInfo.
            OrderNotificationInfo streamOrder = GsonUtils.getInstance().fromJson(new JSONObject(msg.extra).toString(), OrderNotificationInfo.class);

            if (streamOrder.getType() == 1/*新订单*/) {

                // This action makes NotificationService take the batched push path. The same
                // intent serves as start intent and EventBus event; a started service acts on the
                // start intent, a running one on the event.
                Intent service = new Intent("com.pridania.express.utils.receiver.PUSH_MESSAGE_RECEIVED");
                service.setClass(context, NotificationService.class);
                // The extra key must match the one NotificationService reads in isNotification.
                service.putExtra("com.pridania.express.ORDER_NOTIFICATION", streamOrder);

                if (!ServiceHelper.isServiceRunning(context, NotificationService.class))
                    context.startService(service);
                EventBus.getDefault().post(service);
                int orderId = streamOrder.getOrder_id();
                IpEpApplication.getInstance().updateOrderPullTiem(orderId, 3);
                boolean isClickOrDismissed = true;
                if (isClickOrDismissed) {
                    UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
                } else {
                    UTrack.getInstance(getApplicationContext()).trackMsgDismissed(msg);
                }
                // Runs after the order has already been forwarded, so a custom payload without a
                // type key throws here without undoing the forward.
                String type = new JSONObject(custom).getString("type");
                Log.e(TAG, "type=" + type);
                if (type != null && type.equals("appName:startService")) {
                    // 启动指令不做处理
                } else if (type != null && type.equals("appName:stopService")) {
                    // 停止通知服务
                    if (ServiceHelper.isServiceRunning(context, NotificationService.class.getName()))
                        context.stopService(service);
                }
            }
        } catch (Exception e) {
            // Catches every exception, including the one from a null intent, so a bad message
            // never escapes onMessage.
            Log.e(TAG, "", e);
        }

    }
}
