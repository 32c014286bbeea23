/*
 * Lists one row per permission defined in the parallel arrays below, each with its grant state
 * from the presenter, and requests a permission when an ungranted row is tapped. The rows are
 * rebuilt in onResume and after each permission result, so the list matches the grants at those
 * points. A denial that the system will not ask about again opens the missing-permission dialog.
 * The "more" entry opens the permission settings through the presenter.
 */
package com.pridania.express.view.activity;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pridania.express.adapter.PermissionsAdapter;
import com.pridania.express.model.PermissionsInfo;
import com.pridania.express.presenter.PermissionsPresenterImpl;
import com.pridania.express.utils.wedget.SpaceItemDecoration;
import com.briteria.heberer.ipaikuaidi.express.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 权限管理：列出应用需要的权限及是否已授予，点未授予的一行即申请该权限
 */
@ContentView(R.layout.activity_express_permissions)
public class PermissionsActivity extends BaseActivity {

    @ViewInject(R.id.expressPermissions_RV)
    private RecyclerView recyclerView;

    /**
     * Parallel arrays: one index gives the icon, title and permission of one row.
     */
    private final int[] resIds = {R.mipmap.icon_jurisdiction_camer, R.mipmap.icon_jurisdiction_location,
            R.mipmap.icon_jurisdiction_telephone, R.mipmap.icon_jurisdiction_storage};
    private final String[] names = {"相机操作", "位置信息", "拨打电话", "文件存储"};
    /**
     * Must keep the same length and order as resIds and names. setPermissionsInfo loops over this
     * array and uses its index for the other two.
     */
    private final String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * The same list object is given to the adapter, so it is cleared and refilled in place rather
     * than replaced.
     */
    private List<PermissionsInfo> permissionsInfos;
    private PermissionsAdapter adapter;
    private PermissionsPresenterImpl presenter;

    @Override
    protected void myOnCreate(Bundle savedInstanceState) {
        TAG = "权限管理界面";
    }

    @Override
    protected void initVariable() {
        // The presenter must exist before setPermissionsInfo, which calls
        // presenter.lacksPermissions.
        presenter = new PermissionsPresenterImpl(this);
        permissionsInfos = new ArrayList<>();
        setPermissionsInfo();
        adapter = new PermissionsAdapter(permissionsInfos);
        adapter.setOnItemClickListener(new PermissionsAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, PermissionsInfo info) {
                // Granted rows cannot be switched off here.
                if (info != null && !info.isStatus()) {
                    presenter.requestPermissions(info.getPermission());
                }
            }
        });
    }

    @Override
    protected void initLayout() {
        setTitleName("权限管理");
        LinearLayoutManager manager = new LinearLayoutManager(context);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(manager);
        // Adds a 1 dp gap under each row.
        recyclerView.addItemDecoration(new SpaceItemDecoration(1));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Permissions may have been changed in the system settings meanwhile.
        setPermissionsInfo();
        // notifyDataSetChanged is needed because the list object stays the same and only its
        // contents were refilled.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void myOnClick(View view) {
        switch (view.getId()) {
            case R.id.expressPermissions_more_LL:
                presenter.gotoPermissionSettings();
                break;
            default:
                super.myOnClick(view);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        setPermissionsInfo();
        adapter.notifyDataSetChanged();
        // A refusal the system will no longer ask about can only be undone in the settings.
        for (int i = 0; i < grantResults.length; i++) {
            // The dialog opens at most once per result, for the first denied permission whose
            // rationale flag is false. For example, CAMERA granted and location denied with "don't
            // ask again" opens it.
            if (grantResults[i] != android.content.pm.PackageManager.PERMISSION_GRANTED
                    && !android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                showMissingPermissionDialog();
                break;
            }
        }
    }

    /**
     * Rebuilds the rows from the current grant state.
     */
    private void setPermissionsInfo() {
        permissionsInfos.clear();
        for (int i = 0; i < permissions.length; i++) {
            PermissionsInfo info = new PermissionsInfo();
            info.setResId(resIds[i]);
            info.setName(names[i]);
            info.setPermission(permissions[i]);
            // A row counts as granted when lacksPermissions returns false for its permission.
            info.setStatus(!presenter.lacksPermissions(permissions[i]));
            permissionsInfos.add(info);
        }
    }
}
