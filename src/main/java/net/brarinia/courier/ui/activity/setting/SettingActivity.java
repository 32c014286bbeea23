/*
 * Builds the settings screen: it shows whether the printer is connected, sends each settings row
 * tap to its screen or action, and runs the app update flow. An update check starts in myOnClick
 * and goes out through UpdateVersionPresenter. The result comes back through the SettingView
 * callbacks versionUpdate or requestFail. The shared dialog field links versionUpdate, which
 * creates the update dialog, with updateProgress and installAPK, which drive and close it while
 * the package downloads.
 */
package net.brarinia.courier.ui.activity.setting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.briteria.heberer.ipaikuaidi.express.R;

import java.io.File;

import kelvin.framework.utils.ActivityStackManager;
import kelvin.framework.utils.Toast;
import kelvin.views.dialog.UpdateDialog;

import net.brarinia.courier.base.net.DataCenter;
import net.brarinia.courier.bean.UpdateInfo;
import net.brarinia.courier.presenter.UpdateVersionPresenter;
import net.brarinia.courier.ui.activity.BaseActivity;
import net.brarinia.courier.ui.activity.electronic.TemplateManagementActivity;
import net.brarinia.courier.ui.activity.login.LoginActivity;
import net.brarinia.courier.ui.activity.printer.BluetoothActivity;
import net.brarinia.courier.ui.activity.printer.PrinterSetupActivity;
import net.brarinia.courier.utils.Log;
import net.brarinia.courier.utils.printer.PrinterManager;
import net.brarinia.courier.view.SettingView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_setting)
public class SettingActivity extends BaseActivity implements SettingView {

    @ViewInject(R.id.actSetting_printerConnected_TV) private TextView connectedTV;
    @ViewInject(R.id.actSetting_serviceTel_TV) private TextView serviceTelTV;

    /**
     * Created in initVariable with this activity as its view; it reports back through
     * versionUpdate, updateProgress, installAPK and requestFail.
     */
    private UpdateVersionPresenter presenter;

    @Override
    protected void myOnCreate(@Nullable Bundle savedInstanceState) {
        TAG = "设置界面";
    }

    @Override
    protected void initVariable() {
        presenter = new UpdateVersionPresenter(this);
    }

    @Override
    protected void initLayout() {
        setTitleName("设置");

        serviceTelTV.setHint(String.format("联系客服%s", ""));

        // The status is read once here when the layout is set up; onRestart reads it again.
        connectedTV.setText(PrinterManager.getInstance().isConnected() ? "已连接" : "未连接");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refreshes the label when the user comes back to this screen, for example from the
        // Bluetooth or printer setup screen, where the connection may have changed.
        connectedTV.setText(PrinterManager.getInstance().isConnected() ? "已连接" : "未连接");

    }

    @Override
    public void myOnClick(View v) {
        switch (v.getId()) {
            case R.id.actSetting_printerSetup_LL: // 打印机设置
                // With a printer already connected the user goes straight to its setup; otherwise
                // to the Bluetooth screen to pick one first.
                if (PrinterManager.getInstance().isConnected()) {
                    ActivityStackManager.getInstance().openActivity(PrinterSetupActivity.class);
                } else {
                    ActivityStackManager.getInstance().openActivity(BluetoothActivity.class);
                }
                break;
            case R.id.actSetting_printerTemplate_LL: // 电子面单
                ActivityStackManager.getInstance().openActivity(TemplateManagementActivity.class);
                break;
            case R.id.setting_permissions_LL: // 系统权限
                ActivityStackManager.getInstance().openActivity(PermissionsActivity.class);
                break;
            case R.id.actSetting_serviceTel_LL: // 联系客服
                // callService is tried with the same number only when callTel returns false.
                if (!callTel("0000 - 00000000")) {
                    callService("0000 - 00000000");
                }
                break;
            case R.id.setting_feedback_LL: // 意见反馈
                ActivityStackManager.getInstance().openActivity(FeedbackActivity.class);
                break;
            case R.id.setting_aboutUs_LL: // 关于我们
                ActivityStackManager.getInstance().openActivity(AboutUsActivity.class);
                break;
            case R.id.setting_out: // 退出登录
                // User data is cleared first; the activity stack is then cleared through
                // killAllActivity before LoginActivity is opened.
                DataCenter.logout();//清除用户数据
                ActivityStackManager.getInstance().killAllActivity();
                ActivityStackManager.getInstance().openActivity(LoginActivity.class);
                break;
            case R.id.setting_update_LL: // 版本更新
                // The loading dialog stays up until versionUpdate or requestFail cancels it.
                showLoadingDialog();
                presenter.version();
                break;
            default:
                super.myOnClick(v);
                break;
        }
    }

    /**
     * 获取更新内容
     */
    @Override
    public void versionUpdate(final UpdateInfo versionInfo) {
        cancelLoadingDialog();

        // A null result only closes the loading dialog and shows nothing else.
        if (versionInfo == null) {
            // 没有可更新内容
            return;
        }

        dialog = new UpdateDialog(this);
        dialog.setTitle(versionInfo.getTitle()).setMessage(versionInfo.getDescription());
        // Status 2 gives a single confirm button and setCancelable(false); any other status adds
        // the cancel button and leaves the dialog cancelable.
        if (versionInfo.getStatus() != 2) {
            dialog.setCancelText("暂不升级").setConfirmText("升级").setCancelable(true);
        } else {
            dialog.setConfirmText("立马升级").setCancelable(false);
        }
        dialog.setOnUpdateClickListener(new UpdateDialog.OnUpdateClickListener() {
            @Override
            public void onCancelClick(UpdateDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirmClick(UpdateDialog dialog) {
                // Starts the download with the package value from the update info. Progress then
                // arrives through updateProgress, so the bar is given a range of 0 to 100 and the
                // buttons are hidden while it runs.
                presenter.downloadUpdateApk(versionInfo.getPackages(), context);
                dialog.setMax(100);
                dialog.showCancelConfirm(false);
            }
        });

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Shared by versionUpdate, updateProgress and installAPK. It stays null until versionUpdate
     * has received a non-null result, so installAPK relies on that call having happened first.
     */
    private UpdateDialog dialog;

    @Override
    public void updateProgress(int progress) {
        // Only positive values move the bar; for example, 45 sets it to 45 of 100. A value of 0
        // and negatives other than -1 are ignored, and -1 closes the dialog if it is still
        // showing.
        if (dialog != null && progress > 0) dialog.setProgress(progress);
        else if(progress == -1 && dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    /**
     * 安装apk
     */
    @Override
    public void installAPK(File apkFile) {
        // The install result from the presenter is only logged; the update dialog is then closed.
        Log.e(TAG, "跳转安装=" + presenter.installAPK(apkFile, this));
        dialog.dismiss();
    }

    @Override
    public void requestFail(int code, String msg) {
        // Closes the loading dialog first, so a failed update check does not leave it showing.
        cancelLoadingDialog();

        // 这些错误码不提示
        if (code != 10000999) {
            switch (code) {
                case 10001005:
                case 10001006:
                    break;
                default:
                    // Any code other than 10000999, 10001005 and 10001006 shows msg as a short
                    // toast, provided msg is not empty.
                    if (!TextUtils.isEmpty(msg)) Toast.showShort(context, msg);
            }
        }
    }
}
