/*
 * Entry screen of the printer connection flow, serving as the view for a BluetoothPresenter.
 * createPresent supplies the presenter, which the activity then uses as mPresent. Tapping the
 * connect button asks the presenter to turn Bluetooth on when it is off, and otherwise opens the
 * list of supported printer devices.
 */
package net.brarinia.courier.ui.activity.printer;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.briteria.heberer.ipaikuaidi.express.R;

import kelvin.framework.utils.ActivityStackManager;

import net.brarinia.courier.presenter.contract.BluetoothContract;
import net.brarinia.courier.presenter.printer.BluetoothPresenter;
import net.brarinia.courier.ui.activity.MVPBaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_bluetooth)
public class BluetoothActivity extends MVPBaseActivity<BluetoothContract.View, BluetoothPresenter> implements BluetoothContract.View {

    @ViewInject(R.id.myheader_line_view)
    private View lineV;

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    protected void myOnCreate(@Nullable Bundle savedInstanceState) {
        TAG = "连接打印机界面";
    }

    @Override
    protected BluetoothPresenter createPresent() {
        return new BluetoothPresenter();
    }

    @Override
    protected void initVariable() {
        super.initVariable();
    }

    @Override
    protected void initLayout() {
        // Shows the header's divider line, which this screen needs visible.
        lineV.setVisibility(View.VISIBLE);
        setTitleName("连接打印机");
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void myOnClick(View v) {
        switch (v.getId()) {
            case R.id.actBluetooth_printerConnected_BT:
                // When Bluetooth is off the first tap only requests enabling it; the user has to
                // tap again once it is on to reach SupportDevicesActivity.
                if (!mPresent.isOpen())
                    mPresent.openBluetooth(this);
                else
                    ActivityStackManager.getInstance().openActivity(SupportDevicesActivity.class);
                break;
            default:
                super.myOnClick(v);
                break;
        }
    }
}
