/*
 * Shows the courier's profile header and a five-row menu, and sends taps to other screens
 * according to the courier's verification status. initVariable builds the menu from the user
 * cached by DataCenter.getUser(false), adding the wallet balance and invited-user count as badge
 * text. initLayout calls DataCenter.courierDetail() and then draws the header from the cached
 * user. When a successful CourierDetailEvent reaches courierDetailCallBack, the user is re-read,
 * the two badges are rewritten in place and the header is redrawn. Taps need a non-null user,
 * except help and settings, and blocking statuses show a dialog instead of opening the target
 * screen.
 */
package net.brarinia.courier.ui.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.briteria.heberer.ipaikuaidi.express.R;

import java.util.ArrayList;
import java.util.List;

import kelvin.framework.utils.ActivityStackManager;
import kelvin.views.dialog.SweetAlert.SweetAlertDialog;

import net.brarinia.courier.base.net.DataCenter;
import net.brarinia.courier.bean.ButtonBean;
import net.brarinia.courier.bean.UserDetailBean;
import net.brarinia.courier.common.Constant;
import net.brarinia.courier.event.CourierDetailEvent;
import net.brarinia.courier.inter.MyOnItemClickListener;
import net.brarinia.courier.ui.activity.BaseActivity;
import net.brarinia.courier.ui.activity.WebActivity;
import net.brarinia.courier.ui.activity.invited.InvitedDetailActivity;
import net.brarinia.courier.ui.activity.invited.ShareActivity;
import net.brarinia.courier.ui.activity.order.OrderHistoryActivity;
import net.brarinia.courier.ui.activity.purse.MyPurseActivity;
import net.brarinia.courier.ui.activity.setting.SettingActivity;
import net.brarinia.courier.ui.adapter.ButtonAdapter;
import net.brarinia.courier.utils.MyStatistics;
import net.brarinia.courier.utils.Tools;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_personal)
public class PersonalActivity extends BaseActivity implements MyOnItemClickListener<ButtonBean> {

    //个人资料
    @ViewInject(R.id.act_personal_user_img)
    private ImageView actPersonalUserImg;
    @ViewInject(R.id.act_personal_username)
    private TextView actPersonalUsername;
    @ViewInject(R.id.act_personal_mobile)
    private TextView actPersonalMobile;
    @ViewInject(R.id.actPersonalButton_RV)
    private RecyclerView personalButtonRV;
    @ViewInject(R.id.actPersonal_earnings_TV)
    private TextView earningsTV;
    @ViewInject(R.id.actPersonal_orderNO_TV)
    private TextView orderNOTV;
    /**
     * Created on first use in authStatus and reused for every later message, so the activity keeps
     * a single status dialog.
     */
    private SweetAlertDialog statusDialog;
    /**
     * Holds the menu's ButtonBean rows; courierDetailCallBack reads them and puts them back with
     * new badges.
     */
    private ButtonAdapter adapter;
    /**
     * Taken from DataCenter.getUser(false) and re-read in onRestart and after a successful
     * courier-detail event. It may be null, and most click paths return early when it is.
     */
    private UserDetailBean user;

    @Override
    protected void myOnCreate(@Nullable Bundle savedInstanceState) {
        TAG = "个人中心界面";
    }

    @Override
    protected void initVariable() {
        // Badges are set only for positive values. For example, a balance of 12.5 becomes "￥12.50"
        // and 3 invited users become "3人"; zero or a negative value leaves the badge null.
        this.user = DataCenter.getUser(false);
        String account_total = null;
        String binded_user_count = null;
        if (null != user) {
            account_total = user.getAccount_total() > 0 ? String.format("￥%.2f".toLowerCase(), user.getAccount_total()) : null;
            binded_user_count = user.getBinded_user_count() > 0 ? String.format("%d人".toLowerCase(), user.getBinded_user_count()) : null;
        }
        // The first constructor argument is the button type that onItemClick and
        // courierDetailCallBack switch on: 0 history, 1 wallet, 2 invited users, 3 help, 4
        // settings.
        List<ButtonBean> list = new ArrayList<>();
        list.add(new ButtonBean(0, getResources().getString(R.string.order_history), R.drawable.ic_order_history));
        list.add(new ButtonBean(1, getResources().getString(R.string.my_purse), R.drawable.ic_my_purse, account_total));
        list.add(new ButtonBean(2, getResources().getString(R.string.my_invited_users), R.drawable.ic_invited_users, binded_user_count));
        list.add(new ButtonBean(3, getResources().getString(R.string.Help_and_guidance), R.drawable.ic_help_and_guidance));
        list.add(new ButtonBean(4, getResources().getString(R.string.settings), R.drawable.ic_seting));
        adapter = new ButtonAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        personalButtonRV.setHasFixedSize(true);
        personalButtonRV.setLayoutManager(layoutManager);
        personalButtonRV.setAdapter(adapter);
        // The rows are set before the click listener is attached; a tap reaches onItemClick with
        // the tapped ButtonBean.
        adapter.setDatas(list);
        adapter.addOnitemClickListener(this);
    }

    private void refreshUI() {
        // Without a user nothing is drawn, and the header views keep their layout defaults.
        if (user != null) {
            // An empty avatar URL loads the default head drawable directly, and a failed URL load
            // falls back to the same drawable.
            Glide.with(this).load(TextUtils.isEmpty(user.getAvatar()) ? R.mipmap.ico_user_head_default : user.getAvatar())
                    .error(R.mipmap.ico_user_head_default).into(actPersonalUserImg);
            String phone = user.getPhone();
            // Only a non-empty number is masked through hidePhone; a null or empty value goes to
            // setText unchanged.
            phone = !TextUtils.isEmpty(phone) ? Tools.getInatance().hidePhone(phone) : phone;
            String name = user.getRealname();
            actPersonalUsername.setText(name);
            // The real name appears only when auth status is 1; any other status shows the
            // unverified string, which replaces the text set on the line above.
            actPersonalUsername.setText(1 == user.getAuth_status() ? name : getResources().getString(R.string.unverified));
            actPersonalMobile.setText(phone);
            // Income is shown with two decimals, so 8 becomes "8.00", and the order count as a
            // plain integer.
            earningsTV.setText(String.format("%.2f".toLowerCase(), user.getTotal_income()));
            orderNOTV.setText(String.format("%d".toLowerCase(), user.getOrder_number()));
        }
    }

    @Override
    protected void initLayout() {
        // The status bar and header are made transparent, with light status-bar text and a white
        // back arrow.
        defaultStatusBar(kelvin.views.R.color.transpant, kelvin.views.R.color.transpant);
        setStatusBarTextDarkMode(false);
        findViewById(R.id.myheader_LL).setBackgroundColor(getResources().getColor(kelvin.views.R.color.transpant));
        ((ImageView) findViewById(R.id.myheader_backLeft_IV)).setImageResource(R.drawable.icon_return_white);
        // refreshUI draws from whatever user is cached at this moment; courierDetailCallBack
        // redraws when a successful CourierDetailEvent is received.
        DataCenter.courierDetail();
        refreshUI();
    }

    /**
     * Bound through the xUtils Event annotation to the avatar, the user row and the invite icon.
     * With a null user, all three taps are ignored.
     */
    @Event(value = {R.id.act_personal_user_img, R.id.act_personal_user_ll, R.id.actPersonal_invitedUsers_IV})
    private void viewClick(View v) {
        if (null == user) {
            return;
        }
        switch (v.getId()) {
            case R.id.act_personal_user_img:
            case R.id.act_personal_user_ll:
                // Status 3 shows the not-passed hint, 0 the unverified hint and 2 the under-review
                // hint. Any other value, including 1, opens PersonalDetailActivity.
                if (user.getAuth_status() == 0 || user.getAuth_status() == 3) {//未审核或未通过
                    if (user.getAuth_status() == 3) {
                        authStatus(getResources().getString(R.string.hint_not_pass));
                    } else {
                        authStatus(getResources().getString(R.string.hint_unverified));
                    }
                } else if (user.getAuth_status() == 2) {//审核中
                    authStatus(getResources().getString(R.string.hint_under_review));
                } else {
                    ActivityStackManager.getInstance().openActivity(PersonalDetailActivity.class);
                }
                break;
            // Same status rules as the profile tap, but an allowed user goes to ShareActivity.
            case R.id.actPersonal_invitedUsers_IV://邀请记录
                if (user.getAuth_status() == 0 || user.getAuth_status() == 3) {//未审核或未通过
                    if (user.getAuth_status() == 3) {
                        authStatus(getResources().getString(R.string.hint_not_pass));
                    } else {
                        authStatus(getResources().getString(R.string.hint_unverified));
                    }
                } else if (user.getAuth_status() == 2) {//审核中
                    authStatus(getResources().getString(R.string.hint_under_review));
                } else {
                    ActivityStackManager.getInstance().openActivity(ShareActivity.class);
                }
                break;
        }
    }

    @Override
    public void onItemClick(ButtonBean button) {
        Intent intent = null;
        // Help (3) and settings (4) work without a user; every other type returns silently when
        // user is null, which keeps the status checks below from reading a null user.
        if (null == user && button.getButtonType() != 3 && button.getButtonType() != 4) {
            return;
        }
        switch (button.getButtonType()) {
            case 0://历史订单
                // The checks run in the order failed, unreviewed, reviewing. The first match shows
                // its hint and returns without starting anything, and the same three checks guard
                // types 0, 1 and 2.
                if (user.getAuth_status() == Constant.AUDIT_FAILED) {
                    authStatus(getResources().getString(R.string.hint_not_pass));
                    return;
                }
                if (user.getAuth_status() == Constant.UNREVIEWED) {
                    authStatus(getResources().getString(R.string.hint_unverified));
                    return;
                }
                if (user.getAuth_status() == Constant.REVIEWING) {
                    authStatus(getResources().getString(R.string.hint_under_review));
                    return;
                }
                intent = new Intent(context, OrderHistoryActivity.class);
                // The statistics event is recorded when the intent is built, just before the
                // screen starts.
                MyStatistics.addCountEvent("Zx-LiShi");
                break;
            case 1://我的钱包
                if (user.getAuth_status() == Constant.AUDIT_FAILED) {
                    authStatus(getResources().getString(R.string.hint_not_pass));
                    return;
                }
                if (user.getAuth_status() == Constant.UNREVIEWED) {
                    authStatus(getResources().getString(R.string.hint_unverified));
                    return;
                }
                if (user.getAuth_status() == Constant.REVIEWING) {
                    authStatus(getResources().getString(R.string.hint_under_review));
                    return;
                }
                intent = new Intent(context, MyPurseActivity.class);
                MyStatistics.addCountEvent("Zx-WoDeQianBao", "点击钱包入口");
                break;
            case 2://我的邀请
                if (user.getAuth_status() == Constant.AUDIT_FAILED) {
                    authStatus(getResources().getString(R.string.hint_not_pass));
                    return;
                }
                if (user.getAuth_status() == Constant.UNREVIEWED) {
                    authStatus(getResources().getString(R.string.hint_unverified));
                    return;
                }
                if (user.getAuth_status() == Constant.REVIEWING) {
                    authStatus(getResources().getString(R.string.hint_under_review));
                    return;
                }
                intent = new Intent(context, InvitedDetailActivity.class);
                break;
            case 4://设置
                intent = new Intent(context, SettingActivity.class);
                MyStatistics.addCountEvent("Zx-SheZhi");
                break;
            case 3://帮助指南
                intent = new Intent(context, WebActivity.class);
                // The help screen is a WebActivity that gets the guide URL and its title through
                // the "url" and "titleName" extras.
                intent.putExtra("url", Constant.WebUrl.GUIDE);
                intent.putExtra("titleName", "帮助与指南");
                MyStatistics.addCountEvent("Zx-BangZhu");
                break;
        }
        // A button type outside 0 to 4 leaves intent null, so nothing starts.
        if (null != intent) {
            startActivity(intent);
        }
    }

    /**
     * Text and both listeners are set again on every call on the same dialog instance, and show is
     * skipped while it is visible, so a second call only replaces the text. Confirm dismisses the
     * dialog and also finishes this activity; cancel only dismisses it.
     */
    private void authStatus(@NonNull String content) {
        if (statusDialog == null) {
            statusDialog = new SweetAlertDialog(this);
        }
        statusDialog.setContentText(content)
                .setTitleText("")
                .setConfirmText("确定")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        PersonalActivity.this.finish();
                    }
                })
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                })
                .setCancelable(true);
        if (!statusDialog.isShowing()) {
            statusDialog.show();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only the name and phone are refreshed here; the avatar, earnings, order count and badges
        // are left as they were. A null user leaves the earlier text in place.
        this.user = DataCenter.getUser(false);
        if (null == user) {
            return;
        }
        String phone = user.getPhone();
        phone = !TextUtils.isEmpty(phone) ? Tools.getInatance().hidePhone(phone) : phone;
        String name = user.getRealname();
        actPersonalUsername.setText(name);
        actPersonalUsername.setText(1 == user.getAuth_status() ? name : getResources().getString(R.string.unverified));
        actPersonalMobile.setText(phone);
    }

    @Subscribe
    public void courierDetailCallBack(CourierDetailEvent event) {
        // A failed event changes nothing on screen.
        if (event.isSuccess) {
            this.user = DataCenter.getUser(false);
            String account_total = null;
            String binded_user_count = null;
            if (null != this.user) {
                account_total = this.user.getAccount_total() > 0 ? String.format("￥%.2f".toLowerCase(), this.user.getAccount_total()) : null;
                binded_user_count = this.user.getBinded_user_count() > 0 ? String.format("%d人".toLowerCase(), this.user.getBinded_user_count()) : null;
            }
            // The existing beans are updated in place, and only types 1 and 2 get new messages. A
            // null user clears both badges, because both strings stay null.
            List<ButtonBean> orginalList = adapter.getDatas();
            List<ButtonBean> updateList = new ArrayList<>();
            for (ButtonBean bean : orginalList) {
                switch (bean.getButtonType()) {
                    case 1:
                        bean.setMessage(account_total);
                        break;
                    case 2:
                        bean.setMessage(binded_user_count);
                        break;
                }
                updateList.add(bean);
            }
            // updateList is a separate list, so it still holds every bean after clearDatas and
            // refills the adapter in the same order.
            adapter.clearDatas();
            adapter.setDatas(updateList);
            refreshUI();
        }
    }
}
