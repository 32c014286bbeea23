/*
 * Edits the branch and print template of one waybill template and saves them. initVariable reads
 * the "PrinterTemplate" extra and requests its details, and printerTemplateInfoEvent stores them
 * in info and runs initLayout again to fill the views and prefetch template pictures. Branch
 * choices from the popup and template choices returned by TemplateChooseActivity are written into
 * info. Submit saves only when both are set and finishes on success. Clicks before the details
 * arrive are ignored.
 */
package net.brarinia.courier.ui.activity.electronic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.briteria.heberer.ipaikuaidi.express.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kelvin.framework.utils.Toast;
import kelvin.views.GlideCircleTransform;
import kelvin.views.selector.Selector;

import net.brarinia.courier.base.net.DataCenter;
import net.brarinia.courier.bean.Branch;
import net.brarinia.courier.bean.ItemsWTF;
import net.brarinia.courier.bean.PrinterTemplate;
import net.brarinia.courier.bean.PrinterTemplateInfo;
import net.brarinia.courier.bean.TemplatePicture;
import net.brarinia.courier.event.BranchEvent;
import net.brarinia.courier.event.PrinterTemplateInfoEvent;
import net.brarinia.courier.event.TemplatePictureEvent;
import net.brarinia.courier.event.TemplateSaveEvent;
import net.brarinia.courier.inter.MyOnItemClickListener;
import net.brarinia.courier.presenter.contract.TemplateSetupContract;
import net.brarinia.courier.presenter.electronic.TemplateSetupPresenter;
import net.brarinia.courier.ui.activity.MVPBaseActivity;
import net.brarinia.courier.ui.widget.PopupWindowSelector;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 面单模板设置界面
 */
@ContentView(R.layout.act_template_setup)
public class TemplateSetupActivity extends MVPBaseActivity<TemplateSetupContract.View, TemplateSetupPresenter> implements TemplateSetupContract.View {
    @ViewInject(R.id.actTemplate_companyLogo_IV)
    private ImageView companyLogoIV;
    @ViewInject(R.id.actTemplate_companyName_TV)
    private TextView companyNameTV;
    @ViewInject(R.id.actTemplate_address_TV)
    private TextView addressTV;
    @ViewInject(R.id.itemPrinterTemplate_branch_TV)
    private TextView branchTV;
    @ViewInject(R.id.itemPrinterTemplate_quantity_TV)
    private TextView quantityTV;
    @ViewInject(R.id.itemPrinterTemplate_warning_TV)
    private TextView warningTV;
    @ViewInject(R.id.itemPrinterTemplate_templateName_TV)
    private TextView templateNameTV;
    @ViewInject(R.id.actTemplate_status_TV)
    private TextView statusIV;

    /**
     * Template passed in by the list screen; only its surface id is used here, to request details.
     */
    private PrinterTemplate template;
    /**
     * Server details for the template; null until printerTemplateInfoEvent, and the one object
     * whose branch and template ids are submitted.
     */
    private PrinterTemplateInfo info;
    private PopupWindowSelector branchSelector;

    /**
     * Cached branch list from branchEvent; reused so later taps open the popup without a request.
     */
    private Selector branchs;
    /**
     * Template pictures for the chooser; empty until templatePictureEvent fills it, and may become
     * null from the response.
     */
    private List<TemplatePicture> pictureList;

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected TemplateSetupPresenter createPresent() {
        return new TemplateSetupPresenter();
    }

    @Override
    protected void myOnCreate(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initVariable() {
        super.initVariable();

        String expressCode = getIntent().getStringExtra("EXPRESS_CODE");
        template = (PrinterTemplate) getIntent().getSerializableExtra("PrinterTemplate");

        // The extra must be present, since its surface id is read here; the answer arrives in
        // printerTemplateInfoEvent.
        DataCenter.templateDetail(expressCode, template.getSurface_id());

        // The branch popup is anchored to the logo view; a picked branch updates the label and
        // info's branch id, which submit checks.
        branchSelector = new PopupWindowSelector(this, companyLogoIV);
        branchSelector.addOnitemClickListener(new MyOnItemClickListener<Selector<Branch>>() {
            @Override
            public void onItemClick(Selector<Branch> selector) {
                if (selector != null) {
                    branchTV.setText(selector.getInstance().getBranch_name());
                    info.setSurface_branch_id(selector.getInstance().getSurface_branch_id());
                }
            }
        });

        pictureList = new ArrayList<>();

    }

    @Override
    protected void initLayout() {
        setTitleName("电子面单设置");

        // initLayout runs at startup with info still null, where only the title and the hidden
        // warning apply, and again once details arrive.
        warningTV.setVisibility(View.INVISIBLE);
        if (info != null) {
            Glide.with(this)
                    .load(info.companyLogo)
                    .error(R.mipmap.ico_logo)
                    .bitmapTransform(new GlideCircleTransform(context))
                    .into(companyLogoIV);
            companyNameTV.setText(info.companyName);
            addressTV.setText(info.adreess);
            branchTV.setText(info.branch_name);

            quantityTV.setText(String.valueOf(info.quantity));
            // The low-stock warning shows below 10 remaining, e.g. 9 shows it and 10 hides it.
            warningTV.setVisibility(info.quantity < 10 ? View.VISIBLE : View.INVISIBLE);
            templateNameTV.setText(info.template_name);

            // Prefetches pictures so the template chooser can open on the first tap.
            DataCenter.templatePictureList(info.getSurface_id());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 14 is the request code used when opening the chooser and 15 is the code its save button
        // returns.
        if (requestCode == 14 && resultCode == 15) {
            TemplatePicture o = (TemplatePicture) data.getSerializableExtra("templatePicture");
            templateNameTV.setText(o.getTemplate_name());
            info.setSurface_template_id(String.valueOf(o.getSurface_template_id()));
        }

    }

    @Override
    public void myOnClick(View v) {
        switch (v.getId()) {
            case R.id.actTemplateSetup_optionTemplate_LL://面单模板选择
                if (info == null) break;
                // Without loaded pictures this only requests them; templatePictureEvent just
                // stores them, so the user taps again to open the chooser.
                if (pictureList == null || pictureList.size() <= 0) {
                    showLoadingDialog();
                    DataCenter.templatePictureList(info.getSurface_id());
                } else {
                    Intent intent = new Intent(context, TemplateChooseActivity.class);
                    intent.putExtra("pictureList", (Serializable) pictureList);
                    startActivityForResult(intent, 14);
                }
                break;
            case R.id.actTemplateSetup_optionBranch_LL://面单网点选择
                if (info == null) break;
                // Without a cached branch list this requests one, and branchEvent opens the popup
                // itself when the answer has entries.
                if (branchs == null || branchs.getData().size() < 1) {
                    showLoadingDialog();
                    DataCenter.branchList(info.getSurface_id());
                } else {
                    branchSelector.showPopwindow(branchs.getData(), "选择面单网点");
                }
                break;
            case R.id.actTemplateSetup_submit_SB://确定提交设置
                if (info == null) break;
                // Submit requires a branch id above 0 and a non-empty template id; otherwise the
                // user is asked to choose both.
                if (info.getSurface_branch_id() > 0 && !TextUtils.isEmpty(info.getSurface_template_id())) {
                    showLoadingDialog();
                    DataCenter.templateSave(info.getSurface_id(), info.getSurface_branch_id(), info.getSurface_template_id());
                } else {
                    Toast.showLongCenter(context, "请选择网点和模板");
                }
                break;
            default:
                super.myOnClick(v);
                break;
        }
    }

    @Subscribe
    public void printerTemplateInfoEvent(PrinterTemplateInfoEvent event) {
        if (event.isSuccess) {
            info = (PrinterTemplateInfo) event.data;
            initLayout();
        }
    }

    @Subscribe
    public void branchEvent(BranchEvent event) {
        cancelLoadingDialog();
        if (event.isSuccess) {
            branchs = (Selector) event.data;
            if (branchs == null || branchs.getData().size() <= 0) {
                Toast.showLong(context, "暂无面单网点");
            } else {
                branchSelector.showPopwindow(branchs.getData(), "选择面单网点");
            }
        }
    }

    @Subscribe
    public void templatePictureEvent(TemplatePictureEvent event) {
        cancelLoadingDialog();
        if (event.isSuccess) {
            // Replaces the cached pictures with the server's items; an empty or missing list only
            // shows a message.
            pictureList = ((ItemsWTF) event.data).items;
            if (pictureList == null || pictureList.size() < 1) {
                Toast.showLong(context, "暂无面单模板");
            }
        }
    }

    @Subscribe
    public void templateSaveEvent(TemplateSaveEvent event) {
        cancelLoadingDialog();
        if (event.isSuccess) {
            // The screen closes only after a successful save; on failure it stays open with the
            // choices kept.
            finish();
        }
    }
}
