/*
 * Lists the surface template types for the PrinterTemplate passed in the intent and sends the user
 * on to account authorization for the chosen type. DataCenter.surfaceType() starts the request,
 * and the list comes back through the event bus to printerTemplateTypeEvent, which fills the
 * adapter. Tapping a row may record that type on the template, then opens a two-button dialog. One
 * button opens a help page through help(). The other calls auth(), which starts
 * AuthorizationActivity for result with request code 0x0010. A 0x0011 result code for that request
 * makes onActivityResult show a failure notice.
 */
package net.brarinia.courier.ui.activity.electronic;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.briteria.heberer.ipaikuaidi.express.R;

import java.util.ArrayList;
import java.util.List;

import kelvin.views.dialog.HintDialog;

import net.brarinia.courier.base.net.DataCenter;
import net.brarinia.courier.bean.PrinterTemplate;
import net.brarinia.courier.bean.PrinterTemplateType;
import net.brarinia.courier.common.Constant;
import net.brarinia.courier.event.PrinterTemplateTypeEvent;
import net.brarinia.courier.inter.MyOnItemClickListener;
import net.brarinia.courier.presenter.contract.TemplateManagementContract;
import net.brarinia.courier.presenter.electronic.TemplateManagementPresenter;
import net.brarinia.courier.ui.activity.MVPBaseActivity;
import net.brarinia.courier.ui.adapter.TemplateTypeAdapter;
import net.brarinia.courier.utils.SpaceItemDecoration;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_template_type_list)
public class TemplateTypeListActivity extends MVPBaseActivity<TemplateManagementContract.View, TemplateManagementPresenter> implements TemplateManagementContract.View {

    @ViewInject(R.id.actTemplate_RV)
    private RecyclerView templateRV;

    /**
     * Holds the latest HintDialog only. Each row tap and each failed authorization result replaces
     * it with a new one.
     */
    private HintDialog dialog;

    private boolean isCheck;
    private TemplateTypeAdapter adapter;
    private List<PrinterTemplateType> templates;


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

        // The click listener and auth() both work on this one instance. The surface type set by the
        // latest tap stays with it and goes into the authorization screen's extras.
        final PrinterTemplate template = (PrinterTemplate) getIntent().getSerializableExtra("PrinterTemplate");
        // Computed once, from the template as it arrived. Later setSurface_type calls from taps do
        // not change it, so every tap on a template with no preset type overwrites the type stored
        // by the tap before it.
        final boolean hasPresetType = template != null && !TextUtils.isEmpty(template.getSurface_type());
        adapter = new TemplateTypeAdapter();
        templates = new ArrayList<>();
        LinearLayoutManager manager = new LinearLayoutManager(this);

        templateRV.setHasFixedSize(true);
        templateRV.setLayoutManager(manager);
        templateRV.addItemDecoration(new SpaceItemDecoration(10, true));
        templateRV.setAdapter(adapter);

        adapter.addOnitemClickListener(new MyOnItemClickListener<PrinterTemplateType>() {
            @Override
            public void onItemClick(final PrinterTemplateType obj) {
                // A tapped type is only stored when the template arrived without a surface type, so
                // a type that came with the template wins over the tapped one.
                if (!hasPresetType)
                    template.setSurface_type(String.valueOf(obj.typeId));

                // The cancel-side button opens the help page and the confirm-side button starts
                // authorization with the tapped type. Both dismiss the dialog after acting.
                dialog = new HintDialog(context)
                        .setTitle("使用菜鸟电子面单需先开通菜鸟账号，若未开通，请先去开通。若已开通，请直接登录")
                        .setCancelText("开通")
                        .setConfirmText("登录")
                        .setOnHintClickListener(new HintDialog.OnHintClickListener() {
                            @Override
                            public void onCancelClick(HintDialog dialog) {
                                help();
                                dialog.dismiss();
                            }

                            @Override
                            public void onConfirmClick(HintDialog dialog) {
                                auth(template, obj);
                                dialog.dismiss();
                            }
                        });
                dialog.show();
            }
        });
        // Only starts the request. The adapter stays empty until a PrinterTemplateTypeEvent
        // reaches the subscriber below.
        DataCenter.surfaceType();


    }

    @Override
    protected void initLayout() {
        setTitleName("设置电子面单类型");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Reacts only to the 0x0010 request made by auth() coming back with result code 0x0011.
        // Any other result code, including a normal OK or cancel, shows nothing.
        if (requestCode == 0x0010 && resultCode == 0x0011) {
            dialog = new HintDialog(context)
                    .setTitle("授权失败，请联系相关网点或平台客服")
                    .setConfirmText("确定")
                    .setOnHintClickListener(new HintDialog.OnHintClickListener() {
                        @Override
                        public void onCancelClick(HintDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onConfirmClick(HintDialog dialog) {
                            dialog.dismiss();
                        }
                    });
            dialog.show();
        }
    }


    private void auth(PrinterTemplate template, PrinterTemplateType type) {
        Intent intent = new Intent(context, AuthorizationActivity.class);
        // The base URL comes from the tapped type and the query from the template. A surface type
        // of "0" is sent as 1, so "0" gives surface_type=1 while "3" is sent as 3. Because
        // String.format prints a null argument as "null", a missing id appears in the URL as that
        // text.
        intent.putExtra("url", String.format("%s?user_id=%s&surface_id=%s&surface_type=%s",
                type.userauthurl,
                template.getUser_id(),
                template.getSurface_id(),
                ("0".equals(template.getSurface_type()) ? 1 : template.getSurface_type())));
        intent.putExtra("titleName", "快递员授权");
        intent.putExtra("PrinterTemplate", template);
        startActivityForResult(intent, 0x0010);
    }

    /**
     * 跳转开通菜鸟电子面单使用介绍
     */
    private void help() {
        // Hands the help address to whichever app handles ACTION_VIEW, so the user leaves this
        // screen.
        Uri uri = Uri.parse(Constant.WebUrl.SURFACE_HELP);
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    @Override
    public void myOnClick(View v) {
        switch (v.getId()) {
            case R.id.myheader_tvRight_TV:
                isCheck = !isCheck;
                break;
            default:
                super.myOnClick(v);
                break;
        }
    }

    @Subscribe
    public void printerTemplateTypeEvent(PrinterTemplateTypeEvent event) {
        // A failed event changes nothing. On success the current rows are cleared only when the
        // new list has items. For an empty list the clear is skipped, and setDatas alone decides
        // what the adapter then shows.
        if (event.isSuccess) {
            if (event.data.size() > 0)
                adapter.clearDatas();

            adapter.setDatas(event.data);
        }
    }

    @Override
    public Context getContext() {
        // Lets the presenter contract reach the activity as its Context.
        return this;
    }
}
