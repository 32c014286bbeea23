/*
 * Base for screens that share a header title bar. It fills the header's title and back button,
 * joins the courier socket and handles events posted on the EventBus. A login-status event shows
 * one reused dialog that cannot be cancelled; its confirm button logs out, clears the activity
 * stack and opens the login screen. Pushed order lists are either forwarded to an order push
 * screen already in front or open that screen, and order notification intents are routed by their
 * action.
 */
package net.brarinia.courier.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.briteria.heberer.ipaikuaidi.express.R;

import io.socket.client.Socket;

import java.io.Serializable;
import java.util.List;

import kelvin.framework.ui.activity.BrariniaActivity;
import kelvin.framework.utils.ActivityStackManager;
import kelvin.views.dialog.SweetAlert.SweetAlertDialog;

import net.brarinia.courier.base.IApplication;
import net.brarinia.courier.base.net.DataCenter;
import net.brarinia.courier.bean.PushOrder;
import net.brarinia.courier.common.SocketConfig;
import net.brarinia.courier.event.LoginStatusEvent;
import net.brarinia.courier.event.OrderNotificationEvent;
import net.brarinia.courier.event.PushOrderEvent;
import net.brarinia.courier.event.PushOrderStatustEvent;
import net.brarinia.courier.ui.activity.login.LoginActivity;
import net.brarinia.courier.ui.activity.order.OrderPushActivity;
import net.brarinia.courier.utils.Log;
import net.brarinia.courier.utils.NotifyUtil;
import net.brarinia.courier.utils.OrderNotificationManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends BrariniaActivity {

    /**
     * Fetched lazily from the application by courierJoin and kept for later emits.
     */
    protected Socket mSocket;
    protected View myTitle;
    protected Activity activity;
    /**
     * Built on the first login-status event and reused after that; onDestroy dismisses it if it is
     * showing.
     */
    private SweetAlertDialog loginDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the layout has no view with this id; defaultStatusBar looks it up again.
        myTitle = findViewById(R.id.myTitle);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing a visible dialog before the activity is destroyed keeps it from staying
        // attached to a window that is going away.
        if (loginDialog != null && loginDialog.isShowing()){
            loginDialog.dismiss();
        }
    }

    @Override
    protected void defaultStatusBar() {
        myTitle = findViewById(R.id.myTitle);
        // White status bar and the line color are the defaults; subclasses choose other colors
        // through the overload below.
        defaultStatusBar(myTitle, kelvin.framework.R.color.white, kelvin.views.R.color.line);
    }

    protected void defaultStatusBar(@ColorRes int statusBarColor, @ColorRes int normalBg){
        // Reuses the cached title view, which stays null until onCreate or defaultStatusBar has
        // found it.
        defaultStatusBar(myTitle,statusBarColor,normalBg);
    }
    /**
     * 连接socket 并发送用户id和定位标识
     */
    protected boolean courierJoin() {
        // The socket is fetched only while the field is null, so if the application has none yet,
        // a later call tries again.
        if (mSocket == null) {
            mSocket = IApplication.getInstance().getmSocket();
        }

        if (mSocket != null) {
            // Sends the join event with the current user id and location key; true means the emit
            // was issued, not that the server answered.
            mSocket.emit(SocketConfig.courierJoin, IApplication.getUserID(), IApplication.getLocationKey());
            return true;
        }
        return false;
    }

    public void myOnClick(View view) {
        // Only the header's back button is handled here; clicks on any other view do nothing.
        if (view.getId() == R.id.myheader_backLeft_IV) {
            toggleHideSoftInput(view, false);
            onBackPressed();
        }
    }

    /**
     * Activity标题通用处理
     */
    public void setTitleName(@NonNull String title) {
        setTitle(title);
    }

    public void setTitleName(@StringRes int title) {
        setTitle(getResources().getString(title));
    }

    public void setTitle(String title) {
        // The default title color is the framework's dark text color.
        setTitle(title, getResources().getColor(kelvin.framework.R.color.textDark));
    }

    public void setTitle(String title, @ColorInt int color) {
        TextView myheader_contentTitle_TV = (TextView) findViewById(R.id.myheader_contentTitle_TV);
        // Layouts without the header title view are left as they are instead of failing.
        if (myheader_contentTitle_TV != null) {
            myheader_contentTitle_TV.setText(title);
            myheader_contentTitle_TV.setTextColor(color);
        }
    }

    public void setBackLeftClick(View.OnClickListener listener) {

        View myheader_backLeft_IV = findViewById(R.id.myheader_backLeft_IV);
        if (myheader_backLeft_IV != null) {
            myheader_backLeft_IV.setOnClickListener(listener);
        }

    }

    /**
     * Runs on the main thread because it builds and shows a dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBus(LoginStatusEvent event) {
        if (loginDialog == null) {
            loginDialog = new SweetAlertDialog(this);
        }
        // The latest event's message and the listener are set on every event; with cancelling
        // turned off, the confirm button is the way to close it.
        loginDialog.setContentText(event.msg).setTitleText("下线通知").setConfirmText("确定").setConfirmClickListener(new
                SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // Logout runs first, then every activity is closed and the login screen opened,
                // and the dialog is dismissed last.
                DataCenter.logout();
                ActivityStackManager.getInstance().killAllActivity();
                ActivityStackManager.getInstance().openActivity(LoginActivity.class);
                sweetAlertDialog.dismiss();
            }
        }).setCancelable(false);

        // Keeps show from being called on a dialog that is already visible.
        if (!loginDialog.isShowing()) {

            loginDialog.show();
        }
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Does nothing when no view has focus or the focused view has no window token.
        if (inputManager.isActive()
                && getCurrentFocus() != null
                && getCurrentFocus().getWindowToken() != null) {
            inputManager.hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public boolean checkPermissionsPerform(String... permissions) {
        return super.checkPermissionsPerform(permissions);
    }

    /**
     * ***********************************推送订单回调*****************************************
     **/
    @Subscribe
    public void pushOrderEvent(PushOrderEvent pushOrderEvent) {
        Log.d(TAG, "订单推送事件\t" + pushOrderEvent.isSuccess);
        if (pushOrderEvent.isSuccess) {
            // The payload is cast to a list of orders, and that list must be serializable because
            // it goes into the bundle under the key PushOrder.
            List<PushOrder> pushOrders = (List<PushOrder>) pushOrderEvent.data;
            Bundle bundle = new Bundle();
            bundle.putSerializable("PushOrder", (Serializable) pushOrders);

            // The check uses the application's top activity rather than this one, so the choice
            // depends on which screen is in front.
            Activity activity = IApplication.getInstance().getTopActivity();
            if (activity instanceof OrderPushActivity) {
                Log.v(TAG, "推送界面");
                PushOrderStatustEvent pushOrderStatustEvent =
                        pushOrders.size() > 0 ? new PushOrderStatustEvent(pushOrders) : new PushOrderStatustEvent("pend");
                EventBus.getDefault().post(pushOrderStatustEvent);
            } else {

                // When the push screen is not in front, an empty list is dropped and a non-empty
                // one opens the screen with the orders in its extras.
                if (pushOrders.size() > 0) {

                    ActivityStackManager.getInstance().openActivity(OrderPushActivity.class, bundle);
                }
            }
        }
    }

    @Subscribe(priority = 100)
    public void orderNotificationEvent(OrderNotificationEvent orderNotificationEvent) {
        // Priority 100 runs this before lower-priority subscribers, and cancelling delivery at
        // once keeps the event from reaching later ones.
        EventBus.getDefault().cancelEventDelivery(orderNotificationEvent);
        Log.d(TAG, "订单通知事件");
        if (orderNotificationEvent.isSuccess) {
            Intent intent = orderNotificationEvent.data;
            // A successful event with no intent, or an intent with no action, is ignored.
            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            Log.e(TAG, "接收\n" + intent.toString() + "\naction=" + action);
            if (TextUtils.isEmpty(action)) {
                return;
            }

            // Message actions go to orderStatus, socket and main order messages go to
            // isNotification with true, and any other action has no effect.
            switch (action) {
                case "cn.jpush.android.intent.MESSAGE_RECEIVED":
                case "com.pridania.express.utils.receiver.PUSH_MESSAGE_RECEIVED":
                case "com.pridania.express.utils.receiver.PUSH_ORDER_MESSAGE":
                case "com.pridania.express.utils.receiver.MPUSH_ORDER_MESSAGE":
                    OrderNotificationManager.getInstance().orderStatus(intent);
                    break;
                case "com.pridania.express.utils.receiver.SOCKET_ORDER_MESSAGE":
                case "com.pridania.express.utils.receiver.MAIN_ORDER_MESSAGE":
                    OrderNotificationManager.getInstance().isNotification(intent, true);
                    break;
                case "com.pridania.express.utils.receiver.SOCKET_ORDER_NOTIFICATION":
                    // timeInterval decides whether the heads-up notification is shown and the
                    // nearby-order check runs; the socket state is logged either way.
                    if (OrderNotificationManager.getInstance().timeInterval()) {
                        NotifyUtil.buildOrder(2, R.mipmap.ic_launcher, "阿拉递订单推送", "您的附近有新的订单，请赶紧抢单吧！")
                                .setForgroundService().setHeadup().show();
                        DataCenter.checkNearOrder();
                    }
                    Log.d(TAG, "mSocket=" + IApplication.getInstance().getmSocket().connected());
                    break;
            }
        }

    }

}
