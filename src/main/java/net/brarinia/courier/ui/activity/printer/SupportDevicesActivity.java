/*
 * Shows a two-column grid of supported printer devices fetched through DataCenter. The result
 * comes back as a PrinterDeviceEvent handled by the subscriber method. Setup requests the list
 * once behind a loading dialog, and each pull-to-refresh requests it again. Both requests end in
 * the same handler, which closes the dialog, replaces the grid only on a successful non-empty
 * response and stops the refresh animation. Tapping a device opens SearchDevicesActivity with that
 * device in the bundle.
 */
package net.brarinia.courier.ui.activity.printer;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.briteria.heberer.ipaikuaidi.express.R;

import java.util.List;

import kelvin.framework.utils.ActivityStackManager;
import kelvin.views.layout.VRefreshLayout;

import net.brarinia.courier.base.net.DataCenter;
import net.brarinia.courier.bean.PrinterDevice;
import net.brarinia.courier.event.PrinterDeviceEvent;
import net.brarinia.courier.inter.MyOnItemClickListener;
import net.brarinia.courier.presenter.SupportDevicesPresenter;
import net.brarinia.courier.presenter.contract.SupportDevicesContract;
import net.brarinia.courier.ui.activity.MVPBaseActivity;
import net.brarinia.courier.ui.adapter.DevicesSupportAdapter;
import net.brarinia.courier.utils.SpaceItemDecoration;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_devices_support)
public class SupportDevicesActivity extends MVPBaseActivity<SupportDevicesContract.View, SupportDevicesPresenter> implements SupportDevicesContract.View {
    @ViewInject(R.id.actSupportDevives_RV)
    private RecyclerView devicesRV;
    @ViewInject(R.id.actSupportDevives_VRL)
    private VRefreshLayout devicesVRL;

    /**
     * Created in initVariable and used by both the click listener and the event handler, so it
     * must exist before any PrinterDeviceEvent is delivered.
     */
    private DevicesSupportAdapter adapter;

    @Override
    protected SupportDevicesPresenter createPresent() {
        return new SupportDevicesPresenter();
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    protected void myOnCreate(@Nullable Bundle savedInstanceState) {
        TAG = "支持设备界面";
    }

    @Override
    protected void initVariable() {
        super.initVariable();
        adapter = new DevicesSupportAdapter();
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        devicesRV.setHasFixedSize(true);//item的尺寸不会因为adapter的数据而改变，就设置为true
        devicesRV.setLayoutManager(manager);
        // The decoration gets the manager's span count, so changing the 2 above also changes what
        // it receives; 15 is the spacing argument.
        devicesRV.addItemDecoration(new SpaceItemDecoration(15, manager.getSpanCount()));
        devicesRV.setAdapter(adapter);

        adapter.addOnitemClickListener(new MyOnItemClickListener<PrinterDevice>() {
            @Override
            public void onItemClick(PrinterDevice item) {
                Bundle bundle = new Bundle();
                // The clicked PrinterDevice is passed as a Serializable under the key
                // "SearchDevice".
                bundle.putSerializable("SearchDevice", item);
                ActivityStackManager.getInstance().openActivity(SearchDevicesActivity.class, bundle);
            }
        });

        // The dialog is closed only in the PrinterDeviceEvent handler, so it stays up until a
        // response event arrives.
        showLoadingDialog();
        DataCenter.supportDevices();

        devicesVRL.addOnRefreshListener(new VRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh repeats the same request without showing the dialog; the shared
                // handler stops the refresh indicator.
                DataCenter.supportDevices();
            }
        });
    }

    @Override
    protected void initLayout() {
        defaultStatusBar(kelvin.views.R.color.transpant, kelvin.views.R.color.transpant);
        setStatusBarTextDarkMode(false);
        findViewById(R.id.myheader_LL).setBackgroundColor(getResources().getColor(kelvin.views.R.color.transpant));
        ((ImageView) findViewById(R.id.myheader_backLeft_IV)).setImageResource(R.drawable.icon_return_white);
        setTitle("支持设备", getResources().getColor(kelvin.framework.R.color.white));
    }

    @Subscribe
    public void PrinterDeviceEvent(PrinterDeviceEvent event) {
        cancelLoadingDialog();
        // A failed or empty response keeps the previous list on screen; for example, a refresh
        // that returns zero devices leaves the old grid as it was.
        if (event.isSuccess && event.data != null && event.data.size() > 0) {
            adapter.clearDatas();
            // Clearing first keeps the grid to exactly the devices in the latest response; the raw
            // List cast passes event.data to the adapter without a typed conversion.
            adapter.setDatas((List) event.data);
        }
        // Runs for every event, success or failure, so the refresh indicator always stops once a
        // response arrives.
        devicesVRL.refreshComplete();
    }
}
