/*
 * Generic base for activities with a view type and a presenter. It offers the same title bar,
 * socket join, logout dialog, keyboard and pushed-order handling as BaseActivity, and it
 * implements BaseView itself. It stores itself in the activity field during onCreate, and its
 * pushed-order handler tests that field, so it forwards orders only when the receiving activity is
 * the push screen. It has no order notification handler.
 */
package net.brarinia.courier.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.briteria.heberer.ipaikuaidi.express.R;

import io.socket.client.Socket;

import java.io.Serializable;
import java.util.List;

import kelvin.framework.presenter.impl.BasePresenterImpl;
import kelvin.framework.ui.activity.BaseMVPActivity;
import kelvin.framework.utils.ActivityStackManager;
import kelvin.views.dialog.SweetAlert.SweetAlertDialog;

import net.brarinia.courier.base.IApplication;
import net.brarinia.courier.base.net.DataCenter;
import net.brarinia.courier.bean.PushOrder;
import net.brarinia.courier.common.SocketConfig;
import net.brarinia.courier.event.LoginStatusEvent;
import net.brarinia.courier.event.PushOrderEvent;
import net.brarinia.courier.event.PushOrderStatustEvent;
import net.brarinia.courier.ui.BaseView;
import net.brarinia.courier.ui.activity.login.LoginActivity;
import net.brarinia.courier.ui.activity.order.OrderPushActivity;
import net.brarinia.courier.utils.Log;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * V is the view contract and P a presenter bound to that same view type.
 */
public abstract class MVPBaseActivity<V extends BaseView, P extends BasePresenterImpl<V>> extends
    BaseMVPActivity<V, P> implements BaseView {

    protected Socket mSocket;
    protected View myTitle;
    protected Activity activity;
    /**
     * Built on the first login-status event and reused for later ones.
     */
    private SweetAlertDialog loginDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myTitle = findViewById(R.id.myTitle);
        // Set after super.onCreate; pushOrderEvent reads it to tell whether this instance is the
        // push screen.
        activity = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing at destroy time is dismissed so it does not stay attached to the
        // closing window.
        if (loginDialog != null && loginDialog.isShowing()){
            loginDialog.dismiss();
        }
    }

    @Override
    protected void defaultStatusBar() {
        myTitle = findViewById(R.id.myTitle);
        // Looks up the title view again before applying the white status bar and line color
        // defaults.
        defaultStatusBar(myTitle, kelvin.framework.R.color.white, kelvin.views.R.color.line);
    }

    protected void defaultStatusBar(@ColorRes int statusBarColor, @ColorRes int normalBg){
        defaultStatusBar(myTitle,statusBarColor,normalBg);
    }

    /**
     * 连接socket 并发送用户id和定位标识
     */
    protected boolean courierJoin() {
        // Fetched only while null, so a call made before the application has a socket can be
        // retried later.
        if (mSocket == null) {
            mSocket = IApplication.getInstance().getmSocket();
        }
        if (mSocket != null) {
            // Emits the user id and location key; true only means the emit was issued.
            mSocket.emit(SocketConfig.courierJoin, IApplication.getUserID(), IApplication.getLocationKey());
            return true;
        }
        return false;
    }

    public void myOnClick(View view) {
        // Any view other than the header's back button is ignored.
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
        // Falls back to the framework's dark text color.
        setTitle(title, getResources().getColor(kelvin.framework.R.color.textDark));
    }

    public void setTitle(String title,@ColorInt int color){
        TextView myheader_contentTitle_TV= (TextView) findViewById(R.id.myheader_contentTitle_TV);
        // Skipped when the layout has no title view.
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
     * Main thread mode is needed because the handler creates and shows a dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBus(LoginStatusEvent event){
        if (loginDialog == null){
            loginDialog = new SweetAlertDialog(this);
        }
        // The message is taken from each new event; the confirm path logs out, closes every
        // activity, opens the login screen and then dismisses the dialog.
        loginDialog.setContentText(event.msg).setTitleText("下线通知").setConfirmText("确定").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                DataCenter.logout();
                ActivityStackManager.getInstance().killAllActivity();
                ActivityStackManager.getInstance().openActivity(LoginActivity.class);
                sweetAlertDialog.dismiss();
            }
        }).setCancelable(false);

        // Avoids showing the same dialog twice.
        if (!loginDialog.isShowing()) {

            loginDialog.show();
        }
    }
    
    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Only hides the keyboard when a focused view with a window token exists.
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

    /************************************推送订单回调*****************************************/
    @Subscribe
    public void pushOrderEvent(PushOrderEvent pushOrderEvent) {
        Log.d(TAG, "订单推送事件\t" + pushOrderEvent.isSuccess);
        if (pushOrderEvent.isSuccess) {
            // The data must be a serializable list of orders, since it is stored in the bundle
            // under PushOrder.
            List<PushOrder> pushOrders = (List<PushOrder>) pushOrderEvent.data;
            Bundle bundle = new Bundle();
            bundle.putSerializable("PushOrder", (Serializable) pushOrders);

            // Unlike BaseActivity, this tests the receiving activity itself, so a push screen
            // built on this class gets the status event and any other screen opens the push
            // screen.
            if (activity instanceof OrderPushActivity) {
                Log.i(TAG, "推送界面");
                PushOrderStatustEvent pushOrderStatustEvent =
                        pushOrders.size() > 0 ? new PushOrderStatustEvent(pushOrders) : new PushOrderStatustEvent
                                ("pend");
                EventBus.getDefault().post(pushOrderStatustEvent);
            } else {
                // An empty list on any other screen is dropped without opening anything.
                if (pushOrders.size() > 0) {
                    ActivityStackManager.getInstance().openActivity(OrderPushActivity.class, bundle);
                }
            }
        }
    }
}
