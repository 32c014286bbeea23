/*
 * Runs the courier home screen: one container shows either a status-hint fragment or an order
 * fragment, above which sit today's order count and income. myOnCreate loads the cached user and
 * any saved tab. initVariable builds the presenter and picks the tab, and initLayout then uses
 * that presenter to request user detail, today's figures, the version check and adverts. Replies
 * come back through the MainView callbacks, and courierDetail and onRestart re-run the tab choice.
 * Adverts arrive separately as an EventBus AdvertEvent and open in a popup.
 */
package net.brarinia.courier.ui.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.market.sdk.XiaomiUpdateAgent;
import com.briteria.heberer.ipaikuaidi.express.R;

import java.util.ArrayList;
import java.util.Locale;

import kelvin.framework.net.Network;
import kelvin.framework.permission.PermissionManager;
import kelvin.framework.utils.ActivityStackManager;
import kelvin.framework.utils.TimeUtils;
import kelvin.framework.utils.Toast;
import kelvin.views.dialog.HintDialog;
import kelvin.views.dialog.UpdateDialog;

import net.brarinia.courier.base.IApplication;
import net.brarinia.courier.base.net.DataCenter;
import net.brarinia.courier.bean.TodayInfo;
import net.brarinia.courier.bean.UpdateInfo;
import net.brarinia.courier.bean.UserDetailBean;
import net.brarinia.courier.common.Constant;
import net.brarinia.courier.event.AdvertEvent;
import net.brarinia.courier.event.UserDetailEvent;
import net.brarinia.courier.location.LocationUtils;
import net.brarinia.courier.presenter.MainPresenter;
import net.brarinia.courier.service.sync.BrariniaSync;
import net.brarinia.courier.ui.activity.person.PersonalActivity;
import net.brarinia.courier.ui.fragment.main.OrderFragment;
import net.brarinia.courier.ui.fragment.main.StatusHintFragment;
import net.brarinia.courier.ui.widget.PopupWindowAdvertise;
import net.brarinia.courier.utils.CacheUtils;
import net.brarinia.courier.utils.JumpSystemInterface;
import net.brarinia.courier.utils.Log;
import net.brarinia.courier.utils.MyStatistics;
import net.brarinia.courier.view.MainView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_main)
public class MainActivity extends BaseActivity implements MainView {


    @ViewInject(R.id.main_todayNU_TV)
    private TextView todayNUTV;
    @ViewInject(R.id.main_todayMoney_TV)
    private TextView todayMoneyTV;
    @ViewInject(R.id.main_notify_IV)
    private ImageView messageIV;

    LocationUtils locationUtil;
    private FragmentManager fragmentManager;
    private StatusHintFragment statusHintFRA;
    private OrderFragment orderFRA;

    private UpdateDialog dialog;
    private HintDialog notificationDialog;
    private PopupWindowAdvertise windowAdvertise;

    private int tabId = 0;    // 0：状态页，1：订单页 默认0
    public UserDetailBean userDetail;
    private MainPresenter presenter;

    @Override
    protected void myOnCreate(@Nullable Bundle savedInstanceState) {
        new BrariniaSync(this);

        userDetail = DataCenter.getUser(true);

        fragmentManager = getFragmentManager();

        // Only a recreated activity restores the tab; a fresh start keeps the default 0.
        if (savedInstanceState != null) {
            tabId = savedInstanceState.getInt("tabId");
        }
    }


    @Override
    protected void initVariable() {
        courierJoin();

        presenter = new MainPresenter(this);

        //判断是否显示状态页或者订单页
        if (tabId == 0) {
            // Only tab 0 is re-checked. A restored tab 1 is kept as is and passed straight to
            // switchConent.
            tabId = showStatus() ? 0 : 1;
        }

        switchConent(tabId);

    }

    @Override
    protected void initLayout() {
        defaultStatusBar(kelvin.views.R.color.transpant, kelvin.views.R.color.transpant);

        setStatusBarTextDarkMode(false);

        //更新信息
        presenter.courierDetail();

        //今日数据
        presenter.today();

        advert();

        //检查是否有未完成的订单，有的话弹窗
        if (tabId == 1)
            DataCenter.checkUncompletedOrder();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Reloads the user on every return, so showStatus below works on current auth data.
        userDetail = DataCenter.getUser(false);

        // Switches only when the computed tab differs, which avoids an extra fragment transaction.
        // For example, with tabId 1 and location no longer high-accuracy, tabId_tmp is 0 and the
        // status page is shown.
        int tabId_tmp = showStatus() ? 0 : 1;
        if (tabId != tabId_tmp) {
            tabId = tabId_tmp;
            switchConent(tabId);
        }

        // The notification prompt appears only on the order tab.
        if (!PermissionManager.notificationEnabled(context)
                && tabId == 1) {
            notificationDialogShow();
        }

        // A user whose auth status is not 1 gets fresh detail, whose courierDetail callback may
        // change the tab. An authorised user instead refreshes today's figures and the open-order
        // check.
        if (userDetail.getAuth_status() != 1) {
            presenter.courierDetail();
        } else {
            presenter.today();
            //检查是否有未完成的订单，有的话弹窗
            DataCenter.checkUncompletedOrder();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag defaults to false when unset. The read icon is then shown and an unread count
        // requested; otherwise the unread icon is shown unless IApplication.isInvalid() is true.
        if (!CacheUtils.getInstance().getBoolean(Constant.IS_MESSAGE, false)) {
            messageIV.setImageResource(R.drawable.ic_notify_read);
            DataCenter.unread();
        } else if (!IApplication.isInvalid()) {
            messageIV.setImageResource(R.drawable.ic_notify);
        }
    }

    //1.调用add(),replace()方法之后
    //2.调用FragmentTransaction的commit方法之前
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Fragments that the system restores are attached before switchConent runs. Storing them
        // here lets switchConent reuse them instead of creating second copies.
        if (statusHintFRA == null && fragment instanceof StatusHintFragment) {
            statusHintFRA = (StatusHintFragment) fragment;
        } else if (orderFRA == null && fragment instanceof OrderFragment) {
            orderFRA = (OrderFragment) fragment;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the same "tabId" key that myOnCreate reads back.
        outState.putInt("tabId", tabId);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putInt("tabId", tabId);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Only the status fragment receives window-focus changes.
        if (statusHintFRA != null)
            statusHintFRA.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Open dialogs and the popup are dismissed so none stays attached to the destroyed window.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        if (notificationDialog != null && notificationDialog.isShowing())
            notificationDialog.dismiss();
        if (windowAdvertise != null && windowAdvertise.isShowing())
            windowAdvertise.dismiss();
    }

    @Override
    public void myOnClick(View view) {
        switch (view.getId()) {
            case R.id.main_notify_IV:
                ActivityStackManager.getInstance().openActivity(MessageActivity.class);
                MyStatistics.addCountEvent("Qd-XiaoXi");
                break;
            case R.id.main_userCenter_IV:
                ActivityStackManager.getInstance().openActivity(PersonalActivity.class);
                break;

            default:
                super.myOnClick(view);
        }
    }

    /**
     * Time of the last back press that showed the exit hint; it starts at 0, so the first press
     * always shows the hint.
     */
    private long touchTime;

    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();

        // Example: a press at 10000 ms shows the hint and stores 10000. A press at 11500 ms is
        // 1500 apart, so the home screen is launched; neither finish() nor super.onBackPressed()
        // is called.
        if (currentTime - touchTime > 2 * 1000) {
            Toast.showLong(context, "再点一次退出");
            touchTime = currentTime;
        } else {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
        }
    }

    /**
     * Both fragments are created lazily and kept; each is added under its tab number as tag, "0"
     * or "1".
     */
    public void switchConent(int tabId) {
        this.tabId = tabId;
        Log.e(TAG, "tabId=" + tabId);

        Fragment fragment = null;
        if (tabId == 0) {
            if (statusHintFRA == null)
                statusHintFRA = new StatusHintFragment();
            fragment = statusHintFRA;
        } else {
            if (orderFRA == null)
                orderFRA = new OrderFragment();
            fragment = orderFRA;
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The tag lookup stops a restored fragment that is already in the manager from being added
        // a second time.
        if (!fragment.isAdded() && fragmentManager.findFragmentByTag(String.valueOf(tabId)) == null) {
            transaction.add(R.id.main_FL, fragment, String.valueOf(tabId));
        }

        // FragmentManager.getFragments() needs API 26. On API 26 and later every known fragment is
        // hidden, the target included, and re-shown below; earlier versions hide just the other
        // fragment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            for (Fragment fragment_ : fragmentManager.getFragments()) {
                transaction.hide(fragment_);
            }
        } else {
            if (fragment instanceof StatusHintFragment) {
                if (orderFRA != null && orderFRA.isAdded())
                    transaction.hide(orderFRA);

            } else if (fragment instanceof OrderFragment) {
                if (statusHintFRA != null && statusHintFRA.isAdded())
                    transaction.hide(statusHintFRA);

            }
        }

        // show() comes after hide() in the same transaction, so the chosen fragment ends up
        // visible. The commit is still allowed after state has been saved.
        transaction.show(fragment).commitAllowingStateLoss();
    }

    /**
     * 是否显示状态页面
     */
    public boolean showStatus() {
        // The order page (false) is chosen only when the network is connected, auth status is 1,
        // fine location is granted and isHightAccuracy returns true; any other case gives the
        // status page (true).
        if (Network.isNetConnected(this) && userDetail.getAuth_status() == 1
                && PermissionManager.checkPermissionsGranted(context, "android.permission.ACCESS_FINE_LOCATION")) {
            if (locationUtil == null)
                locationUtil = new LocationUtils();
            return !locationUtil.isHightAccuracy(this);
        }
        return true;
    }

    /**
     * 今天数据更新
     */
    public void showToday(TodayInfo info) {
        // A null reply is ignored. Income is formatted to two decimals in the default locale, so
        // 12.5 becomes "12.50".
        if (info == null) return;
        todayNUTV.setText(String.valueOf(info.getStatistics().getOrder_number()));
        todayMoneyTV.setText(String.format(Locale.getDefault(), "%.2f", info.getStatistics().getOrder_income()));
    }

    private boolean isDownload;

    @Override
    public void versionUpdate(final UpdateInfo info) {

        // A null update info falls back to the market SDK's own update check.
        if (info == null) {
            XiaomiUpdateAgent.update(this, Log.IS_DEBUG);
            return;
        }

        // Any dialog still showing is closed before it is replaced.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();

        dialog = new UpdateDialog(this);
        dialog.setTitle(info.getTitle())
                .setMessage(info.getDescription());

        // Status 2 is a forced update: no cancel button and not cancelable. Any other status is
        // optional.
        if (info.getStatus() != 2) {

            // An optional update is skipped while TimeUtils.interval returns false for the last
            // ignore stamp (0 when never set) and 4320000L. onCancelClick writes that stamp.
            if (!TimeUtils.interval(CacheUtils.getInstance().getLong(Constant.IGNORE_TIME, 0L), 4320000L))
                return;

            dialog.setCancelText("暂不升级")
                    .setConfirmText("升级")
                    .setCancelable(true);
        } else {
            dialog.setConfirmText("立马升级")
                    .setCancelable(false);
        }

        dialog.setOnUpdateClickListener(new UpdateDialog.OnUpdateClickListener() {
            @Override
            public void onCancelClick(UpdateDialog dialog) {
                CacheUtils.getInstance().putLong(Constant.IGNORE_TIME, System.currentTimeMillis());
                dialog.dismiss();
            }

            @Override
            public void onConfirmClick(UpdateDialog dialog) {
                // The download reports back through updateProgress; a maximum of 100 makes
                // progress a percentage, and hiding the buttons blocks repeat clicks.
                presenter.downloadUpdateApk(info.getPackages(), context);
                dialog.setMax(100);
                dialog.showCancelConfirm(false);
            }
        });

        if (!dialog.isShowing())
            dialog.show();
    }

    /**
     * 下载进度监听
     */
    @Override
    public void updateProgress(int progress) {
        // Positive progress moves the bar and keeps isDownload true until 100, which stops
        // advert() from re-checking the version. -1 marks a failure, which dismisses the dialog
        // and requests the version again. 0 and other negative values are ignored.
        if (dialog != null && progress > 0) {
            dialog.setProgress(progress);
            isDownload = progress != 100;
        } else if (progress == -1) {
            if (dialog != null && dialog.isShowing()) {
                Toast.showShort(context, "更新失败！");
                dialog.dismiss();

                presenter.version();
                isDownload = false;
            }
        }
    }

    @Override
    public void courierDetail(UserDetailBean bean) {
        if (bean != null) {
            // The fetched bean receives the app's current token before it replaces userDetail,
            // which showStatus then reads.
            bean.setToken(IApplication.getUserToekn());
            this.userDetail = bean;

            int tabId_tmp = showStatus() ? 0 : 1;
            if (tabId != tabId_tmp) {
                tabId = tabId_tmp;
                switchConent(tabId);
            }

            IApplication.getInstance().setAlias();

            // Other subscribers receive the new user detail through the event.
            EventBus.getDefault().post(new UserDetailEvent(bean));
        }
    }

    @Override
    public void today(TodayInfo bean) {
        showToday(bean);
    }

    @Override
    public void requestFail(int errorCode, String msg) {

    }

    /**
     * Lets other code refresh today's figures through the presenter.
     */
    public void today() {
        presenter.today();
    }


    /**
     * A single dialog instance is reused; its texts and listener are set again on every call.
     */
    public void notificationDialogShow() {
        if (notificationDialog == null)
            notificationDialog = new HintDialog(context);

        notificationDialog
                .setTitle("应用信息-->权限管理或者通知管理中开启")
                .setMessage("你没有开启通知，已经错过大量订单，好可惜！")
                .setConfirmText("不想错过，去开启")
                .setCancelText("稍后再说")
                .setOnHintClickListener(new HintDialog.OnHintClickListener() {
                    @Override
                    public void onCancelClick(HintDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirmClick(HintDialog dialog) {
                        if (jump == null)
                            jump = new JumpSystemInterface();
                        jump.jumpNotification(context);
                        dialog.dismiss();
                    }
                });

        if (!notificationDialog.isShowing())
            notificationDialog.show();
    }

    JumpSystemInterface jump;

    @Subscribe
    public void advertEvent(AdvertEvent event) {
        // Failed advert events are ignored. A previous popup is closed first, and the new one is
        // anchored to the income view.
        if (event.isSuccess) {
            if (windowAdvertise != null)
                windowAdvertise.dismiss();

            windowAdvertise = new PopupWindowAdvertise(this, (ArrayList) event.data);
            windowAdvertise.showPopwindow(todayMoneyTV);
        }

    }

    /**
     * The version check is skipped during a download, and adverts are requested only on the order
     * tab.
     */
    public void advert() {
        if (!isDownload)
            presenter.version();

        if (tabId == 1)
            DataCenter.advert();
    }
}
