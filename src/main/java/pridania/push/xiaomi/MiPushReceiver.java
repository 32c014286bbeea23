/*
 * Turns Xiaomi push pass-through messages into an app broadcast. The content string is parsed as
 * OrderNotificationInfo JSON and sent as MPUSH_ORDER_MESSAGE, with the info under
 * ORDER_NOTIFICATION. Other actions, empty content, content that fails to parse and a null parse
 * result are all dropped. A parse failure is also logged with the content.
 */
package pridania.push.xiaomi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.xiaomi.mipush.sdk.MiPushClient;

import kelvin.framework.net.GsonUtils;

import pridania.OrderNotificationInfo;
import pridania.common.PridaniaPushAction;
import pridania.utils.Log;

/**
 * 小米推送透传消息接收: 消息内容为订单信息(OrderNotificationInfo JSON), 转成 MPUSH_ORDER_MESSAGE 广播
 */
public class MiPushReceiver extends BroadcastReceiver {
    private static final String TAG = "小米推送";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !MiPushClient.ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) return;
        String content = intent.getStringExtra(MiPushClient.EXTRA_CONTENT);
        if (TextUtils.isEmpty(content)) return;
        OrderNotificationInfo info;
        try {
            info = GsonUtils.getInstance().fromJson(content, OrderNotificationInfo.class);
        } catch (Exception e) {
            Log.e(TAG, "透传内容不是订单: " + content);
            return;
        }
        // Gson can return null instead of throwing, for example for the literal JSON null, so that
        // case is checked separately.
        if (info == null) return;
        Intent order = new Intent(PridaniaPushAction.MPUSH_ORDER_MESSAGE);
        // Setting the package limits delivery to receivers in this app, so order data is not
        // broadcast to other apps.
        order.setPackage(context.getPackageName());
        order.putExtra(PridaniaPushAction.ORDER_NOTIFICATION, info);
        context.sendBroadcast(order);
    }
}
