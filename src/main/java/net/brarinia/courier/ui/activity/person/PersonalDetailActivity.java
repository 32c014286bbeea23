/*
 * Shows the logged-in courier's profile (name, masked phone, ID number, company, job number, city,
 * district) and opens the phone-change or password screen from its rows. The profile is read from
 * DataCenter during setup and drawn if one is returned. Each time the screen comes back to the
 * foreground, onRestart asks DataCenter for fresh courier details. The reply arrives as a
 * CourierDetailEvent through EventBus, which replaces detail and redraws the views. The phone and
 * password rows do nothing until a detail has been loaded.
 */
package net.brarinia.courier.ui.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.briteria.heberer.ipaikuaidi.express.R;

import kelvin.framework.utils.ActivityStackManager;

import net.brarinia.courier.base.net.DataCenter;
import net.brarinia.courier.bean.UserDetailBean;
import net.brarinia.courier.common.PasswordType;
import net.brarinia.courier.event.CourierDetailEvent;
import net.brarinia.courier.ui.activity.BaseActivity;
import net.brarinia.courier.ui.activity.login.ForgetPasswordActivity;
import net.brarinia.courier.ui.activity.mobile.ChangePhoneActivity;
import net.brarinia.courier.utils.Tools;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_personal_detail)
public class PersonalDetailActivity extends BaseActivity {

    @ViewInject(R.id.personalDetail_name_TV)
    private TextView nameTV;
    @ViewInject(R.id.personalDetail_phone_TV)
    private TextView phoneTV;
    @ViewInject(R.id.personalDetail_IDNumber_TV)
    private TextView iDNumberTV;
    @ViewInject(R.id.personalDetail_company_TV)
    private TextView companyTV;
    @ViewInject(R.id.personalDetail_jobNO_TV)
    private TextView jobNOTV;
    @ViewInject(R.id.personalDetail_cityName_TV)
    private TextView cityNameTV;
    @ViewInject(R.id.personalDetail_districtName_TV)
    private TextView districtNameTV;
    @ViewInject(R.id.personalDetail_pwd_TV)
    private TextView pwdTV;

    /**
     * Null until DataCenter.getUser returns a user or a successful CourierDetailEvent arrives;
     * refreshUI dereferences it without a check, so every caller guards it first.
     */
    private UserDetailBean detail;

    @Override
    protected void initVariable() {
        // May return null, in which case the views keep their layout defaults until the event
        // supplies data.
        detail = DataCenter.getUser(true);
    }

    @Override
    protected void initLayout() {
        setTitleName(R.string.personal_information);
        // Guard needed because refreshUI reads detail fields directly.
        if (detail != null)
            refreshUI();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // onRestart runs only when returning from another screen, such as after changing the phone
        // or password, so the first display uses the value from initVariable. The reply is handled
        // in courierDetailCallBack.
        DataCenter.courierDetail();
    }

    private void refreshUI() {
        nameTV.setText(detail.getRealname());
        // Only the displayed number is masked; the full number from detail is what the password
        // screen receives.
        phoneTV.setText(Tools.getInatance().hidePhone(detail.getPhone()));
        iDNumberTV.setText(detail.getIdcard_no());
        // The label follows isPwd: true means a password exists and can be changed, false means
        // one has to be set.
        pwdTV.setText(detail.isPwd() ? "修改密码" : "设置密码");
        companyTV.setText(detail.getExpress_name());
        jobNOTV.setText(detail.getJob_no());
        cityNameTV.setText(detail.getCity_name());
        districtNameTV.setText(detail.getDistrict_name());
    }

    @Override
    public void myOnClick(View v) {
        switch (v.getId()) {
            case R.id.personalDetail_phone_LL:
                // Without a loaded detail the tap is ignored rather than opening a screen with
                // nothing to act on.
                if (detail == null)
                    break;
                ActivityStackManager.getInstance().openActivity(ChangePhoneActivity.class);
                break;
            case R.id.personalDetail_pwd_LL:
                if (detail == null)
                    break;
                Intent intent = new Intent(context, ForgetPasswordActivity.class);
                // The title mirrors the row label, while passwordType is CHANGE_PASSWORD in both
                // cases.
                intent.putExtra("title", detail.isPwd() ? "更改密码" : "设置密码");
                intent.putExtra("phone", detail.getPhone());
                intent.putExtra("passwordType", PasswordType.CHANGE_PASSWORD);
                startActivity(intent);
                break;
            default:
                super.myOnClick(v);
                break;
        }
    }

    @Override
    protected void myOnCreate(@Nullable Bundle savedInstanceState) {

    }

    @Subscribe
    public void courierDetailCallBack(CourierDetailEvent event) {
        // A failed event leaves the previous detail and the views unchanged.
        if (event.isSuccess) {
            detail = event.data;
            refreshUI();
        }
    }
}
