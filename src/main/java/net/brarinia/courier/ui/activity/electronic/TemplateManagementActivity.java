/*
 * Lists the user's electronic waybill templates in a pull-to-refresh list and offers an edit mode
 * for deleting several at once. Loading is asynchronous: DataCenter.templateList() runs at start,
 * on pull-to-refresh and on restart, and its EventBus answer in printerTemplateEvent replaces the
 * adapter contents. Deletion sends the checked surface ids as JSON through surfaceDel, and
 * printerTemplateDelEvent removes them locally and reloads. isEdit drives the header text, the
 * select-all bar and the adapter's check mode. isAllItem is a one-shot flag that stops the
 * select-all listener from clearing item checks when the code itself unchecks the box. The
 * add-company footer shows only outside edit mode and only when the list is empty.
 */
package net.brarinia.courier.ui.activity.electronic;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briteria.heberer.ipaikuaidi.express.R;

import java.util.ArrayList;
import java.util.List;

import kelvin.framework.net.GsonUtils;
import kelvin.framework.utils.ActivityStackManager;
import kelvin.views.Toast;
import kelvin.views.dialog.HintDialog;
import kelvin.views.layout.VRefreshLayout;

import net.brarinia.courier.base.net.DataCenter;
import net.brarinia.courier.bean.PrinterTemplate;
import net.brarinia.courier.event.PrinterTemplateDelEvent;
import net.brarinia.courier.event.PrinterTemplateEvent;
import net.brarinia.courier.inter.MyOnItemClickListener;
import net.brarinia.courier.inter.OnItemClickListener;
import net.brarinia.courier.presenter.contract.TemplateManagementContract;
import net.brarinia.courier.presenter.electronic.TemplateManagementPresenter;
import net.brarinia.courier.ui.activity.MVPBaseActivity;
import net.brarinia.courier.ui.adapter.PrinterTemplateAdapter;
import net.brarinia.courier.utils.SpaceItemDecoration;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 电子面单模板管理界面
 */
@ContentView(R.layout.act_printer_template)
public class TemplateManagementActivity extends MVPBaseActivity<TemplateManagementContract.View, TemplateManagementPresenter> implements TemplateManagementContract.View, CompoundButton.OnCheckedChangeListener {
    @ViewInject(R.id.actPrinterTemplate_VRL)
    private VRefreshLayout refactorVRL;
    @ViewInject(R.id.actPrinterTemplate_RV)
    private RecyclerView templateRV;
    @ViewInject(R.id.myheader_tvRight_TV)
    private TextView rightTV;
    @ViewInject(R.id.actPrinterTemplate_checkAll_CL)
    private ConstraintLayout checkAllCL;
    @ViewInject(R.id.itemPrinterTemplateFooter_LL)
    private LinearLayout footerLL;
    @ViewInject(R.id.actPrinterTemplate_checkAll_CB)
    private CheckBox checkAllCB;

    private HintDialog dialog;
    private PrinterTemplateAdapter adapter;
    private List<PrinterTemplate> templates;
    /**
     * True while the list shows checkboxes; toggled by the header's right text and applied through
     * edit().
     */
    private boolean isEdit;
    /**
     * Set just before the code unchecks checkAllCB after an item is unchecked; onCheckedChanged
     * consumes it and resets it, leaving the other items' checks as they are.
     */
    private boolean isAllItem;

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected TemplateManagementPresenter createPresent() {
        return new TemplateManagementPresenter();
    }

    @Override
    protected void myOnCreate(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initVariable() {
        super.initVariable();
        adapter = new PrinterTemplateAdapter();
        templates = new ArrayList<>();

        LinearLayoutManager manager = new LinearLayoutManager(this);
        SpaceItemDecoration decoration = new SpaceItemDecoration(10, true);
        templateRV.setHasFixedSize(true);
        templateRV.setLayoutManager(manager);
        templateRV.addItemDecoration(decoration);
        templateRV.setAdapter(adapter);

        // A tapped template opens its setup screen if it is already set up, otherwise the type
        // list; a null item opens company setup instead. The url gets user, surface id and surface
        // type, with type "0" sent as 1, e.g. user 7, surface 3, type "0" gives
        // "?user_id=7&surface_id=3&surface_type=1" after userauthurl.
        adapter.addOnitemClickListener(new MyOnItemClickListener<PrinterTemplate>() {
            @Override
            public void onItemClick(PrinterTemplate o) {
                if (o != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("EXPRESS_CODE", o.getExpress_code());
                    bundle.putString("url", String.format("%s?user_id=%s&surface_id=%s&surface_type=%s", o.userauthurl, o.getUser_id(), o.getSurface_id(), o.getSurface_type().equals("0") ? 1 : o.getSurface_type()));
                    bundle.putString("titleName", "快递员授权");
                    bundle.putSerializable("PrinterTemplate", o);
                    ActivityStackManager.getInstance().openActivity(o.isSetup() ? TemplateSetupActivity.class : TemplateTypeListActivity.class, bundle);
                } else {
                    ActivityStackManager.getInstance().openActivity(ExpressCompanySetupActivity.class);
                }
            }
        });
        // Called after an item's check changes; b ends true only when every item is checked, and
        // stays false for an empty list.
        adapter.addOnitemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                boolean b = false;
                for (PrinterTemplate template : adapter.datas) {
                    if (!template.isCheck) {
                        b = false;
                        break;
                    }
                    b = true;
                }
                // When all items are checked the box is checked, and its listener sets every item
                // again. Otherwise, if the box was checked, isAllItem is raised first so
                // unchecking the box does not uncheck every item.
                if (b) {
                    checkAllCB.setChecked(true);
                } else {
                    if (checkAllCB.isChecked()) {
                        isAllItem = true;
                        checkAllCB.setChecked(false);
                    }
                }
            }
        });
        checkAllCB.setOnCheckedChangeListener(this);

        // First load; the list arrives in printerTemplateEvent, which also ends the refresh
        // animation.
        DataCenter.templateList();

        refactorVRL.addOnRefreshListener(new VRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                DataCenter.templateList();
            }
        });
    }

    @Override
    protected void initLayout() {
        setTitleName("电子面单管理");
        rightTV.setVisibility(View.VISIBLE);
        footerLL.setVisibility(View.GONE);
        // Applies the non-edit state (isEdit starts false), hiding the select-all bar and setting
        // the header to "编辑".
        edit();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads on return because screens opened from here may have added or changed templates.
        if (!isEdit) {
            footerLL.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
        DataCenter.templateList();
    }

    @Override
    public void myOnClick(View v) {
        switch (v.getId()) {
            case R.id.myheader_tvRight_TV://编辑
                // Edit mode cannot be entered while the list is empty; leaving edit mode is always
                // allowed.
                if (!isEdit && adapter.getItemCount() == 0) {
                    Toast.show(context, "请先添加快递公司");
                    return;
                }
                isEdit = !isEdit;
                edit();
                break;
            case R.id.itemPrinterTemplateFooter_LL://添加快递公司
                ActivityStackManager.getInstance().openActivity(ExpressCompanySetupActivity.class);
                break;
            case R.id.actPrinterTemplate_checkAll_TV://全选/全不选
                // The label toggles the checkbox, so onCheckedChanged does the actual work.
                checkAllCB.setChecked(!checkAllCB.isChecked());
                break;
            case R.id.actPrinterTemplate_del_TV://删除
                // Collects the surface ids of all checked templates; nothing is sent if none are
                // checked.
                List<Integer> integers = new ArrayList<>();
                for (PrinterTemplate template : adapter.getDatas()) {
                    if (template.isCheck) {
                        integers.add(template.getSurface_id());
                    }
                }
                if (integers.size() > 0) {
                    delDialog(integers);
                } else {
                    Toast.show(context, "请选择电子面单");
                }
                break;
            default:
                super.myOnClick(v);
                break;
        }
    }

    private void edit() {
        rightTV.setText(isEdit ? "完成" : "编辑");
        checkAllCL.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        adapter.setEdit(isEdit);
        adapter.notifyDataSetChanged();
        if (!isEdit) {
            footerLL.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * <pre>
     * 描述： 删除对话框
     */
    private void delDialog(final List<Integer> integers) {
        // The dialog is built once and reused, but the listener is re-attached on every call so
        // confirm sends the current id list.
        if (dialog == null) {
            dialog = new HintDialog(context, 3)
                    .setTitle("确定删除此面单？")
                    .setCancelText("取消")
                    .setConfirmText("确定");
        }
        dialog.setOnHintClickListener(new HintDialog.OnHintClickListener() {
            @Override
            public void onCancelClick(HintDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirmClick(HintDialog dialog) {
                showLoadingDialog();
                // Sends the ids as a JSON array, e.g. [3,8]; the loading dialog is closed in
                // printerTemplateDelEvent.
                DataCenter.surfaceDel(GsonUtils.getInstance().toJson(integers));
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isAllItem) {//说明是Item条目选中事件触发的全选事件
            isAllItem = false;
            return;
        }
        // Applies the select-all state to every loaded item and redraws so the checkboxes follow.
        for (PrinterTemplate template : adapter.datas) {
            template.isCheck = isChecked;
        }
        adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void printerTemplateEvent(PrinterTemplateEvent event) {
        if (event.isSuccess) {
            // On success the old rows are cleared before the new list is set, so a reload replaces
            // rather than appends.
            if (adapter.getItemCount() > 0) adapter.clearDatas();
            adapter.setDatas((List<PrinterTemplate>) event.data);
        }
        // Footer visibility is recomputed even after a failed load so it matches what the adapter
        // now holds.
        if (!isEdit)
            footerLL.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        // Ends the pull-to-refresh animation whether or not the load succeeded.
        refactorVRL.refreshComplete();
    }

    @Subscribe
    public void printerTemplateDelEvent(PrinterTemplateDelEvent event) {
        if (event.isSuccess) {
            // After a successful delete, the checked items are removed at once and then the list
            // is reloaded from the server.
            List<PrinterTemplate> datas = new ArrayList<>();
            for (PrinterTemplate data : adapter.datas) {
                if (data.isCheck) {
                    datas.add(data);
                }
            }
            adapter.removes(datas);
            DataCenter.templateList();//本地删除后刷新后台数据
        }
        // The loading dialog shown on confirm is closed whatever the outcome.
        cancelLoadingDialog();
    }
}
