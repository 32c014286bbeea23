/*
 * Lets the user pick a courier company and then one of its business types, then submits the pair
 * through the presenter to add an e-waybill account. Presenter results come back as events to the
 * @Subscribe methods, which replace companies or businessTypes and close the loading dialog.
 * Choosing a different company clears the type list and selection and starts loading that
 * company's types. Tapping the type field before the types arrive sets chooseBusinessOnLoad, so
 * the chooser opens when they arrive. A successful add closes the screen.
 */
package net.brarinia.courier.ui.activity.electronic;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.briteria.heberer.ipaikuaidi.express.R;

import java.util.ArrayList;
import java.util.List;

import kelvin.framework.utils.Toast;
import kelvin.views.selector.Selector;

import net.brarinia.courier.bean.BusinessType;
import net.brarinia.courier.bean.ExpressCompany;
import net.brarinia.courier.event.BusinessTypeEvent;
import net.brarinia.courier.event.ExpressCompanyAddEvent;
import net.brarinia.courier.event.ExpressCompanyListEvent;
import net.brarinia.courier.presenter.contract.ExpressCompanyContract;
import net.brarinia.courier.presenter.electronic.ExpressCompanyPresenter;
import net.brarinia.courier.ui.activity.MVPBaseActivity;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 添加电子面单账号：选快递公司，选业务类型，添加。
 * 添加后回到模板管理（其onRestart重新加载列表），新账号在那里授权和配置。
 */
@ContentView(R.layout.act_express_company_setup)
public class ExpressCompanySetupActivity extends MVPBaseActivity<ExpressCompanyContract.View, ExpressCompanyPresenter> implements ExpressCompanyContract.View {

    @ViewInject(R.id.actExpressCompany_company_TV)
    private TextView companyTV;
    @ViewInject(R.id.actExpressCompany_business_TV)
    private TextView businessTV;

    /**
     * Both lists start empty rather than null, so the isEmpty checks in onViewClick work before
     * any response. Each list is replaced whole by the list in its event.
     */
    private List<ExpressCompany> companies = new ArrayList<>();
    private List<BusinessType> businessTypes = new ArrayList<>();
    /**
     * Current selections. businessType belongs to the selected company and is reset whenever the
     * company code changes.
     */
    private ExpressCompany company;
    private BusinessType businessType;
    /** 业务类型加载完成后直接弹出选择 */
    private boolean chooseBusinessOnLoad;

    @Override
    protected ExpressCompanyPresenter createPresent() {
        return new ExpressCompanyPresenter();
    }

    @Override
    protected void myOnCreate(@Nullable Bundle savedInstanceState) {
        TAG = "添加电子面单账号界面";
    }

    /**
     * 进入界面时加载快递公司列表
     */
    @Override
    protected void initVariable() {
        super.initVariable();
        // The company list is requested on entry. A later tap on the company field requests it
        // again if the list is still empty.
        mPresent.fetch();
    }

    @Override
    protected void initLayout() {
        setTitleName("添加电子面单账号");
    }

    @Event({R.id.actExpressCompany_company_TV, R.id.actExpressCompany_business_TV, R.id.actExpressCompany_add_BT})
    private void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.actExpressCompany_company_TV:
                if (companies.isEmpty())
                    mPresent.fetch();
                else
                    chooseCompany();
                break;
            case R.id.actExpressCompany_business_TV:
                // Business types are loaded per company code, so none can be requested until a
                // company is chosen.
                if (company == null) {
                    Toast.showShort(context, "请先选择快递公司");
                } else if (businessTypes.isEmpty()) {
                    // Set before the request, so businessTypeEvent opens the chooser itself and
                    // the user doesn't need a second tap.
                    chooseBusinessOnLoad = true;
                    mPresent.businessType(company.code);
                } else {
                    chooseBusinessType();
                }
                break;
            case R.id.actExpressCompany_add_BT:
                if (company == null) {
                    Toast.showShort(context, "请选择快递公司");
                } else if (businessType == null) {
                    Toast.showShort(context, "请选择业务类型");
                } else {
                    showLoadingDialog();
                    // The selected type's selector id is sent as the business type.
                    // expressCompanyAddEvent closes the loading dialog on either outcome.
                    mPresent.addCompany(company.code, businessType.getSelectorId());
                }
                break;
        }
    }

    private void chooseCompany() {
        new AlertDialog.Builder(this)
                .setTitle("选择快递公司")
                .setItems(names(companies), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ExpressCompany chosen = companies.get(which);
                        // Picking the same company again (same code) keeps the loaded types and
                        // the chosen type. Only a new code triggers the reset and reload. The flag
                        // is cleared so this background load opens no dialog unless the user taps
                        // the type field.
                        if (company == null || !chosen.code.equals(company.code)) {
                            // 换了公司，业务类型要重新选
                            businessTypes.clear();
                            businessType = null;
                            businessTV.setText(null);
                            chooseBusinessOnLoad = false;
                            mPresent.businessType(chosen.code);
                        }
                        company = chosen;
                        companyTV.setText(chosen.getSelectorName());
                    }
                })
                .show();
    }

    private void chooseBusinessType() {
        new AlertDialog.Builder(this)
                .setTitle("选择业务类型")
                .setItems(names(businessTypes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        businessType = businessTypes.get(which);
                        businessTV.setText(businessType.getSelectorName());
                    }
                })
                .show();
    }

    /**
     * Labels follow list order, so the index `which` that a dialog click passes back maps straight
     * into the same list.
     */
    private static <T extends Selector<?>> String[] names(List<T> items) {
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++)
            names[i] = items.get(i).getSelectorName();
        return names;
    }

    @Subscribe
    public void expressCompanyListEvent(ExpressCompanyListEvent event) {
        // A failed or empty response keeps the previous list. A null data list becomes an empty
        // one, so later isEmpty checks never see null.
        if (!event.isSuccess || event.data == null)
            return;
        Selector<ExpressCompany> list = event.data;
        companies = list.getData() == null ? new ArrayList<ExpressCompany>() : list.getData();
        if (companies.isEmpty())
            Toast.showShort(context, "暂无可开通电子面单的快递公司");
    }

    @Subscribe
    public void businessTypeEvent(BusinessTypeEvent event) {
        if (!event.isSuccess || event.data == null || event.data.getData() == null)
            return;
        businessTypes = event.data.getData();
        // A single type is selected without asking. With several types, the chooser opens only if
        // the user had already tapped the field. For example, tapping before the load sets the
        // flag, and three arriving types then open the dialog.
        if (businessTypes.size() == 1) {
            // 只有一种业务类型时直接选中
            businessType = businessTypes.get(0);
            businessTV.setText(businessType.getSelectorName());
        } else if (chooseBusinessOnLoad && !businessTypes.isEmpty()) {
            chooseBusinessType();
        }
        // Cleared after every handled load, so a later response cannot open the chooser on its
        // own.
        chooseBusinessOnLoad = false;
    }

    @Subscribe
    public void expressCompanyAddEvent(ExpressCompanyAddEvent event) {
        // On failure the screen stays open with the selections kept, so the user can tap add
        // again.
        if (event.isSuccess) {
            cancelLoadingDialog();
            Toast.showShort(context, "添加成功");
            finish();
        } else {
            cancelLoadingDialog();
        }
    }

    @Override
    public Context getContext() {
        return this;
    }
}
