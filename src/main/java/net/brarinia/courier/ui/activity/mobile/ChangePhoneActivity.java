/*
 * Shows the user's current phone number and a support number, and starts the number change by
 * requesting a code for the current phone. A code is requested only if more than a minute has
 * passed since the send time cached under "SMSTime". The next screen opens after a successful
 * send, or right away when the last code is still recent, so that screen resumes its countdown.
 */
package net.brarinia.courier.ui.activity.mobile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.briteria.heberer.ipaikuaidi.express.R;

import kelvin.framework.utils.ActivityStackManager;

import net.brarinia.courier.base.net.DataCenter;
import net.brarinia.courier.bean.UserDetailBean;
import net.brarinia.courier.common.Constant;
import net.brarinia.courier.event.GetSMSCodeEvent;
import net.brarinia.courier.ui.activity.BaseActivity;
import net.brarinia.courier.utils.CacheUtils;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_change_phone)
public class ChangePhoneActivity extends BaseActivity {
     
    @ViewInject(R.id.changePhone_TV)
    private TextView phoneTV;
    @ViewInject(R.id.changePhone_call_TV)
    private TextView callTV;


    private UserDetailBean detail;

    @Override
    protected void myOnCreate(@Nullable Bundle savedInstanceState) {
        TAG = "更改手机号界面";
    }

    @Override
    protected void initVariable() {
        detail = DataCenter.getUser(true);
    }

    @Override
    protected void initLayout() {
        setTitleName("更改手机号");
        // Groups the number as 3-4-4 with single spaces, so "13812345678" becomes "138 1234 5678".
        // Spaces already at positions 3 and 8 are kept rather than doubled, while other spaces are
        // dropped.
        StringBuilder sb = new StringBuilder();
        String number = detail.getPhone();
        for (int i = 0; i < number.length(); i++) {
            if (i == 3 || i == 8 || number.charAt(i) != ' ') {
                sb.append(number.charAt(i));
                if ((sb.length() == 4 || sb.length() == 9)) {
                    if (sb.charAt(sb.length() - 1) != ' ') {
                        sb.insert(sb.length() - 1, ' ');
                    }
                }
            }
        }

        String str1 = "当前手机号为";
        String str2 = "<font color=\"#FF8B00\">" + sb.toString() + "</font>";

        phoneTV.setText(Html.fromHtml(str1 + str2));

        String call1 = "只支持修改到未注册的手机号；如新手机号已注册，请拨打客服电话";
        String call2 = "<font color=\"#576B95\">" + "0755-55501234" + "</font>";
        String call3 = "解决";
        callTV.setText(Html.fromHtml(call1 + call2 + call3));
    }

    @Override
    public void myOnClick(View v) {
        switch (v.getId()) {
            case R.id.changePhone_call_TV:
                // If callTel reports false, callService is tried with the same number.
                if (!callTel("075555501234")) {
                    callService("075555501234");
                }
                break;
            case R.id.changePhone_BT:
                //判断之前是否在限制时间内再次获取SMS
                long oldTime = CacheUtils.getInstance().getLong("SMSTime", 0);
                long newTime = (System.currentTimeMillis() - oldTime);
                // A cached time of 0 makes the difference larger than 60000, so a first visit
                // always requests a code.
                if (newTime > 60000) {
                    DataCenter.getSMSCodeSign(Constant.SMSType.CHANGE_MOBILE,null);
                } else {
                    ActivityStackManager.getInstance().openActivity(ChangeMobileActivity.class);
                }
                break;
            default:
                super.myOnClick(v);
                break;
        }
    }

    @Subscribe
    public void getSMSCodeCallBack(GetSMSCodeEvent event){
        // Only the top activity handles the event, so a code event while the next screen is in
        // front does not reset the cached send time or open the next screen again.
        if(event.succeed&&ActivityStackManager.getInstance().isTopActivity(this)){
            // The send time saved here is what the next screen reads to resume its countdown.
            CacheUtils.getInstance().putLong("SMSTime",System.currentTimeMillis());
            ActivityStackManager.getInstance().openActivity(ChangeMobileActivity.class);
        }
    }
}
