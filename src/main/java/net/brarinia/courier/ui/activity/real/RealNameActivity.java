/*
 * Shows the information-verification screen with its submit button enabled as soon as the layout
 * is set up. A click on that button is caught and takes no action, while every other view id goes
 * to the base activity's click handling.
 */
package net.brarinia.courier.ui.activity.real;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.briteria.heberer.ipaikuaidi.express.R;

import kelvin.views.SubmitButton;

import net.brarinia.courier.ui.activity.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_real_name)
public class RealNameActivity extends BaseActivity {


    @ViewInject(R.id.realName_next_SBT)
    private SubmitButton nextBT;


    @Override
    protected void myOnCreate(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initVariable() {


    }

    @Override
    protected void initLayout() {
        setTitleName("信息认证");
        // Enabled at once, with no input check in front of it.
        nextBT.setEnabled(true);
    }


    @Override
    public void myOnClick(View v) {
        switch (v.getId()) {
            case R.id.realName_next_SBT:
                break;
            default:
                // Any other view id goes to BaseActivity so its shared click handling still
                // applies.
                super.myOnClick(v);
                break;
        }
    }

}
