package net.brarinia.courier.ui.activity.setting;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.briteria.heberer.ipaikuaidi.express.R;

import java.util.Calendar;

import kelvin.framework.utils.APKVersionCodeUtils;
import kelvin.framework.utils.Toast;

import net.brarinia.courier.common.Constant;
import net.brarinia.courier.ui.activity.BaseActivity;
import net.brarinia.courier.utils.Log;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_aboutus)
public class AboutUsActivity extends BaseActivity {


    @ViewInject(R.id.aboutus_versionName_TV)
    private TextView versionNameTV;

    @ViewInject(R.id.abouttus_copyright_TV)
    private TextView copyrightTV;

    @Override
    protected void myOnCreate(@Nullable Bundle savedInstanceState) {
        TAG = "关于我们界面";

    }

    @Override
    protected void initVariable() {

    }

    @Override
    protected void initLayout() {
        setTitleName("关于我们");

        // An API address containing "beta" marks a test build, shown as the version name followed
        // by a test-version label; any other build shows "V" plus the version name.
        if (Constant.API_IP.contains("beta")) {
            versionNameTV.setText(String.format("%s内测版", APKVersionCodeUtils.getVerName(context)));
        } else {
            versionNameTV.setText(String.format("V%s", APKVersionCodeUtils.getVerName(context)));
        }
        copyrightTV.setText(getString(R.string.copyright,Calendar.getInstance().get(Calendar.YEAR)));
    }

    @Override
    public void myOnClick(View v) {
        switch (v.getId()) {
            //开启Log
            case R.id.aboutUs_isDebug_IV:
                openDebug(0);
                break;
            case R.id.aboutus_versionName_TV:
                openDebug(1);
                break;
            default:
                super.myOnClick(v);
                break;
        }
    }

    // 用于debug测试代码
    long currentTest;
    /**
     * Number of quick taps so far; any tap more than 300 ms after the previous one resets it to 0.
     */
    byte test;

    private void openDebug(int type) {
        Log.i("关于我们", "temp=" + (System.currentTimeMillis() - currentTest) + "\ttest=" + test);
        // Trace: the first tap lands in the else branch and sets test to 0. Quick taps two, three
        // and four see test 0, 1 and 3, so the fourth tap fires the action. From the sixth quick
        // tap on, test is at least 5 and a toast says debug is already on.
        if (System.currentTimeMillis() - currentTest < 300) {
            if (test >= 5) {
                Toast.showLongCenter(AboutUsActivity.this, Html.fromHtml("现在debug已开起<br><font color=\"#fe4a02\">别再戳啦，贴膜都要戳坏了！</font>"));
            } else if (test == 3) {
                // type 0 (debug icon) turns logging on, with a toast only if it was off; type 1
                // (version text) opens the system development settings activity in a new task.
                if (type != 1) {
                    if (!Log.isDebug()) {
                        Toast.showLong(AboutUsActivity.this, "开始起debug");
                    }
                    Log.setIsDebug(true);
                } else {
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ComponentName cn = ComponentName.unflattenFromString("com.android.settings/.Settings$DevelopmentSettingsActivity");
                    intent.setComponent(cn);
                    startActivity(intent);
                }
            }
            test++;
            currentTest = System.currentTimeMillis();
        } else {
            currentTest = System.currentTimeMillis();
            test = 0;
        }
    }

}
