/*
 * Lists five entries (camera, location, phone state, storage and notifications) with their current
 * state, and lets the user tap one that is off to turn it on. Three parallel arrays set in
 * initVariable feed setPermissionsInfo, which rebuilds permissionsInfos from live checks. The
 * adapter shows that list and is refreshed in onStart and after each permission result. The last
 * entry, "notification", is not a runtime permission: a tap opens the system notification
 * settings, and its state comes from PermissionManager.notificationEnabled. When the operator
 * reports a permission as prohibited, a dialog leads to the app settings; the boot auto-start
 * entry is shown only where JumpSystemInterface supports it.
 */
package net.brarinia.courier.ui.activity.setting;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.briteria.heberer.ipaikuaidi.express.R;

import java.util.ArrayList;
import java.util.List;

import kelvin.framework.permission.PermissionManager;
import kelvin.framework.permission.PermissionProhibitedListener;
import kelvin.framework.permission.RequestPermissionCallback;
import kelvin.views.dialog.SweetAlert.SweetAlertDialog;

import net.brarinia.courier.base.IApplication;
import net.brarinia.courier.bean.PermissionsInfo;
import net.brarinia.courier.ui.activity.BaseActivity;
import net.brarinia.courier.ui.adapter.PermissionsAdapter;
import net.brarinia.courier.utils.JumpSystemInterface;
import net.brarinia.courier.utils.Log;
import net.brarinia.courier.utils.SpaceItemDecoration;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 权限管理
 */
@ContentView(R.layout.activity_permissions)
public class PermissionsActivity extends BaseActivity {
    private static final int PERMISSION_REQUEST_CODE = 0;
    public static final int PERMISSIONS_GRANTED = 0; // 权限获取成功的标志
    public static final int PERMISSIONS_DENIED = 1; // 权限被拒绝的标志

    /**
     * 定义权限标题
     */
    private String[] permissionNames;
    /**
     * 定义权限
     */
    private String[] permissions;

    /**
     * 权限资源文件ID
     */
    private int[] resId;

    /**
     * The adapter's data source; setPermissionsInfo clears and refills this same list so the
     * adapter keeps its reference.
     */
    private List<PermissionsInfo> permissionsInfos;

    @ViewInject(R.id.permissions_RV)
    private RecyclerView recyclerView;

    private PermissionsAdapter adapter;

    @ViewInject(R.id.permissions_explain_TV)
    private TextView explainTV;

    @ViewInject(R.id.permissions_LL)
    private LinearLayout floatViewLL;

    private Switch statusSW;

    /**
     * Place name from the current map location, attached to the location row once that permission
     * is granted; stays null while no location is known.
     */
    private String location;

    private PermissionManager.PermissionOperator operator;

    private SweetAlertDialog dialog;

    private SweetAlertDialog hintDialog;

    //标题下面的线
    @ViewInject(R.id.myheader_line_view)
    private View headerLineV;

    @ViewInject(R.id.permissions_boot_LL)
    private LinearLayout bootLL;

    private JumpSystemInterface jumpSystem;


    @Override
    protected void myOnCreate(@Nullable Bundle savedInstanceState) {
        TAG = "权限管理界面";
    }

    @Override
    protected void initVariable() {
        // 权限资源文件
        resId = new int[]{R.mipmap.icon_jurisdiction_camer, R.mipmap.icon_jurisdiction_location, R.mipmap.icon_jurisdiction_telephone, R.mipmap.icon_jurisdiction_storage, R.mipmap.icon_push_notify};//图标
        // 权限名
        permissionNames = new String[]{"相机操作", "位置信息", "拨打电话", "文件存储", "订单通知"};
        // 权限
        permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, "notification"};

        // One operator covers all five entries; its granted and denied callbacks only log, and the
        // list itself is refreshed in onRequestPermissionsResult.
        operator = PermissionManager.performWithPermission(permissions);
        operator.doOnPermissionCallback(new RequestPermissionCallback() {
            @Override
            public void onGranted() {
                Log.e(TAG, "权限已被授予");
            }

            @Override
            public void onDenied() {
                Log.e(TAG, "用户拒绝权限申请");
            }
        });

        operator.doOnProhibited(new PermissionProhibitedListener() {
            @Override
            public void onProhibited(String permission) {
                showHintDialog();
            }
        });

        // Either the location holder or its map location can be null, so both are checked before
        // reading the place name.
        if (IApplication.getLocation() != null && IApplication.getLocation().getLocationAMap() != null)
            location = IApplication.getLocation().getLocationAMap().getPoiName();

        permissionsInfos = new ArrayList<>();
        // Must run after the three arrays are set and before the adapter is built, since it reads
        // resId, permissionNames and permissions by the same index.
        setPermissionsInfo();
        adapter = new PermissionsAdapter(permissionsInfos);

        LinearLayoutManager manager = new LinearLayoutManager(context);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(1));
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new PermissionsAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, PermissionsInfo info) {

                // Rows already granted ignore taps. The last array slot is the notification entry,
                // which cannot be requested, so it opens the notification settings instead; a null
                // info also takes that branch. E.g. tapping an ungranted camera row requests only
                // CAMERA.
                if (info != null && info.isStatus())  // 权限已开启的禁止点击
                    return;
                if (info != null && !info.getPermission().equals(permissions[permissions.length - 1]))
                    operator.perform(PermissionsActivity.this, info.getPermission());
                else
                    jumpSystem.jumpNotification(context);
            }
        });

        jumpSystem = new JumpSystemInterface();
    }

    @Override
    protected void initLayout() {
        setTitleName("权限管理");
        headerLineV.setVisibility(View.VISIBLE);

        // 仅在支持的机型上显示开机自启入口
        bootLL.setVisibility(jumpSystem.isSupport() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Rereads location and states each time the screen becomes visible, e.g. after coming back
        // from system settings; the null check skips this until the adapter exists.
        if (IApplication.getLocation() != null && IApplication.getLocation().getLocationAMap() != null)
            location = IApplication.getLocation().getLocationAMap().getPoiName();
        if (adapter != null) {
            setPermissionsInfo();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void myOnClick(View v) {
        switch (v.getId()) {
            case R.id.permissions_more_LL:
                startAppSettings();
                break;
            case R.id.permissions_boot_LL:
                // 开机自启
                if (jumpSystem != null && jumpSystem.isSupport())
                    jumpSystem.jumpAutoRun(context);
                break;
            default:
                super.myOnClick(v);
                break;
        }
    }

    /**
     * 权限被拒绝后，弹到设置弹窗
     */
    private void initDialog() {
        dialog = new SweetAlertDialog(context);
        dialog.setTitleText(getString(kelvin.framework.R.string.open_permissions));
        dialog.setContentText(getString(R.string.open_permissions_help_text));
        dialog.setConfirmText(getString(R.string.settings));
        dialog.setCancelText(getString(R.string.quit));
        dialog.setCancelable(false);
        dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
                setResult(PERMISSIONS_DENIED);
            }
        });
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
                operator.perform(PermissionsActivity.this, permissions);
            }
        });
    }

    /**
     * 用户选择不再提示，对话框
     */
    private void showHintDialog() {
        // Built once and reused; later prohibitions only show it again when it is not already
        // visible, so repeated callbacks don't stack dialogs.
        if (hintDialog == null) {
            hintDialog = new SweetAlertDialog(context);
            hintDialog.setTitleText("你设置了不再提示！")
                    .setContentText(getString(R.string.open_permissions_help_text))
                    .setConfirmText(getString(R.string.settings)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismiss();
                    // 跳至应用设置界面
                    startAppSettings();
                }
            });
            hintDialog.show();
        } else {
            if (!hintDialog.isShowing())
                hintDialog.show();
        }

    }

    /**
     * 用户权限处理回调,
     * 打印检查结果并刷新权限状态.
     *
     * @param requestCode  请求码
     * @param permissions  权限
     * @param grantResults 结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.e(TAG, "用户权限处理,回调\t" + requestCode + "\t权限数=" + permissions.length + "\t" + grantResults.length);
        // 检查是否获取该权限
        for (int index = 0; index < permissions.length; index++) {

            // Logs each result next to two live checks, one through PermissionManager and one
            // straight from ContextCompat.
            Log.e(TAG, grantResults[index] + "\t" + PermissionManager.checkPermissionsGranted(context, permissions[index]) + "\t权限=" + permissions[index]);
            Log.e(TAG, "直接检查\t" + ContextCompat.checkSelfPermission(context, permissions[index]));
        }
        // Passes the result on to PermissionManager for its own handling before the list is
        // rebuilt.
        PermissionManager.handleCallback(this, requestCode, permissions, grantResults);
        // 读取系统权限
        setPermissionsInfo();
        // Rebuilds and redraws once more after one second so that a state reported late still
        // reaches the list; the call just above refreshes the data without notifying the adapter.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setPermissionsInfo();
                adapter.notifyDataSetChanged();
            }
        }, 1000);
    }


    /**
     * Rebuilds the rows by walking the three arrays by one shared index, so they must stay the
     * same length and order; each state is read live.
     */
    private void setPermissionsInfo() {
        PermissionsInfo info;
        permissionsInfos.clear();
        // 分别给ui数据源赋值
        for (int i = 0; i < permissions.length; i++) {
            info = new PermissionsInfo();
            info.setResId(resId[i]);
            info.setName(permissionNames[i]);
            info.setPermission(permissions[i]);

            // Every index but the last is a real runtime permission; the last one is the
            // notification entry.
            if (i != permissions.length - 1) {
                info.setStatus(PermissionManager.checkPermissionsGranted(context, permissions[i]));
                if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[i])) {
                    // The place name is added only to a granted location row.
                    if (info.isStatus())
                        info.info = location;
                }
            } else {
                info.setStatus(PermissionManager.notificationEnabled(context));
            }
            permissionsInfos.add(info);

        }

    }
}
