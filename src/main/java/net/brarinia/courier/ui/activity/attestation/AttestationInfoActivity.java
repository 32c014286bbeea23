/*
 * First step of identity verification: the user enters name, ID number, job number and phone, and
 * picks area, company and branch from server-supplied SelectorDialogs. Each picker works in two
 * stages: a tap asks DataCenter for the list, the reply arrives as an event whose handler builds
 * the dialog, and completing the dialog stores the chosen id and re-runs verifyData. The next
 * button is enabled only when name, ID number and job number are non-empty and both area and
 * company are chosen. Changing area or company clears the branch. A successful
 * AttestationInfoEvent opens AttestationIDNumberActivity with the name and ID number.
 */
package net.brarinia.courier.ui.activity.attestation;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.briteria.heberer.ipaikuaidi.express.R;

import java.util.ArrayList;

import kelvin.framework.utils.Toast;
import kelvin.views.SubmitButton;
import kelvin.views.selector.GetSelector;
import kelvin.views.selector.SelectorDialog;

import net.brarinia.courier.base.net.DataCenter;
import net.brarinia.courier.bean.Items;
import net.brarinia.courier.bean.UserDetailBean;
import net.brarinia.courier.event.AttestationInfoEvent;
import net.brarinia.courier.event.ExpressBranchEvent;
import net.brarinia.courier.event.GetCompanyListEvent;
import net.brarinia.courier.event.GetSendreceiptEvent;
import net.brarinia.courier.ui.activity.BaseActivity;
import net.brarinia.courier.view.AttestationInfoView;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 认证信息(第一步)
 */
@ContentView(R.layout.act_attestation_info)
public class AttestationInfoActivity extends BaseActivity implements AttestationInfoView, TextWatcher {

    /**
     * Stored user details used to pre-fill the form; may be null, in which case the fields start
     * empty and the button stays as laid out.
     */
    private UserDetailBean userDetail;
    @ViewInject(R.id.actAttestationInfo_name_ET)
    private EditText nameET;
    @ViewInject(R.id.actAttestationInfo_idCard_ET)
    private EditText idCardET;
    @ViewInject(R.id.actAttestationInfo_area_TV)
    private TextView areaTV;
    @ViewInject(R.id.actAttestationInfo_company_TV)
    private TextView companyTV;
    @ViewInject(R.id.actAttestationInfo_branch_TV)
    private TextView branchTV;
    @ViewInject(R.id.actAttestationInfo_jobNumber_ET)
    private EditText jobNumberET;
    @ViewInject(R.id.actAttestationInfo_tel_ET)
    private EditText telET;
    @ViewInject(R.id.actAttestationInfo_next_SBT)
    private SubmitButton nextSBT;

    /**
     * These ids are what gets submitted; an empty value or "0" counts as not chosen when
     * pre-filling.
     */
    private String districtCode;
    private String expressCode;
    private String branchId;
    /**
     * Gates for verifyData; set from the pre-filled codes and set to true once a dialog selection
     * completes.
     */
    private boolean isChooseCompany;
    private boolean isChooseArea;
    /**
     * Address dialog kept for reuse; the company and branch dialogs are rebuilt on every reply.
     */
    private SelectorDialog selectorDialog;

    @Override
    protected void initVariable() {
        userDetail = DataCenter.getUser(true);

    }
    @Override
    protected void myOnCreate(@Nullable Bundle savedInstanceState) {

    }
    @Override
    protected void initLayout() {
        setTitle(getResources().getString(R.string.real_information)); //实名信息
        // Watchers are added before setText so that pre-filling triggers verifyData. The phone
        // field is not watched and does not affect the button.
        nameET.addTextChangedListener(this);
        idCardET.addTextChangedListener(this);
        jobNumberET.addTextChangedListener(this);
        if (userDetail != null) {
            nameET.setText(userDetail.getRealname());
            idCardET.setText(userDetail.getIdcard_no());
            districtCode = userDetail.getDistrict_code();
            // Area text is shown only for a real district code, formatted as
            // "province,city,district".
            if (!TextUtils.isEmpty(districtCode) && !"0".equals(districtCode)) {
                areaTV.setText(String.format("%s,%s,%s",userDetail.getProvince_name(),userDetail.getCity_name(),userDetail.getDistrict_name()));
            }
            companyTV.setText(userDetail.getExpress_name());
            jobNumberET.setText(userDetail.getJob_no());
            expressCode = userDetail.getExpress_code();
            isChooseArea = !TextUtils.isEmpty(districtCode) && !TextUtils.equals("0", districtCode);
            isChooseCompany = !TextUtils.isEmpty(expressCode) && !TextUtils.equals("0", expressCode);
            verifyData();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    /**
     * Every edit of name, ID or job number re-evaluates the next button.
     */
    @Override
    public void afterTextChanged(Editable s) {
        verifyData();
    }

    @Event(value = {R.id.actAttestationInfo_area_LL, R.id.actAttestationInfo_company_LL,
            R.id.actAttestationInfo_branch_LL, R.id.actAttestationInfo_next_SBT})
    private void viewClick(View v) {
        switch (v.getId()) {
            case R.id.actAttestationInfo_area_LL: //选择地区
                // selectorDialog holds the address picker once built. The address list is
                // requested only while no dialog exists yet.
                if (selectorDialog != null)
                    selectorDialog.show();
                else
                    DataCenter.getSendreceipt();
                break;
            case R.id.actAttestationInfo_company_LL: //公司选择
                DataCenter.getCompanyList();
                break;
            case R.id.actAttestationInfo_branch_LL: //网点选择
                // Requests branches for the current company and district codes, which may still be
                // null if nothing has been chosen.
                DataCenter.expressBranch(expressCode,districtCode);
                break;
            case R.id.actAttestationInfo_next_SBT://下一步
                String name = nameET.getText().toString().trim();
                String idCard = idCardET.getText().toString().trim();
                String jobNumber = jobNumberET.getText().toString().trim();
                String tel = telET.getText().toString().trim();
                // The button stays in its loading state until attestationInfoCallBack stops it;
                // branchId may be null or empty here.
                nextSBT.startLoding();
                DataCenter.attestationInfo(name,idCard,districtCode,expressCode,jobNumber,tel,branchId);
                break;
        }
    }

    /**
     * Example: name, ID and job number are filled but no company is chosen, so the button is
     * disabled.
     */
    private void verifyData(){
        String name = nameET.getText().toString().trim();
        String idCard = idCardET.getText().toString().trim();
        String jobNumber = jobNumberET.getText().toString().trim();
        if(!TextUtils.isEmpty(name) && !TextUtils.isEmpty(idCard)&& !TextUtils.isEmpty(jobNumber)&&isChooseCompany&&isChooseArea){
            nextSBT.setEnabled(true);
        }else {
            nextSBT.setEnabled(false);
        }
    }

    @Subscribe
    public void getAddressCallBack(GetSendreceiptEvent event) {
        // Stored in the field so later area taps reuse this dialog without another request.
        selectorDialog = new SelectorDialog(this, event.address, "选择省市区");
        selectorDialog.setOnSelectorCompleteListener(new SelectorDialog.OnSelectorCompleteListener() {
            @Override
            public void onSelectorComplete (ArrayList<GetSelector> arrayList) {
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < arrayList.size(); i++) {
                    stringBuilder.append(arrayList.get(i).getSelectorName());
                    stringBuilder.append(" ");
                }
                areaTV.setText(stringBuilder.toString());
                // The last selected item is the deepest level, the district. A non-empty id that
                // differs from the current district clears the branch, since the branch belonged
                // to the old area.
                if(!TextUtils.isEmpty(arrayList.get(arrayList.size()-1).getSelectorId())&&
                        !arrayList.get(arrayList.size()-1).getSelectorId().equals(districtCode)){
                    branchTV.setText("");
                    branchId="";
                }
                // Assigned even when the last id is empty; isChooseArea becomes true either way.
                districtCode = arrayList.get(arrayList.size()-1).getSelectorId();
                isChooseArea = true;
                verifyData();
            }
            @Override
            public void clickDefault (GetSelector defaultItem, GetSelector selector) {}
        });
        selectorDialog.show();
    }

    @Subscribe
    public void getCompanyCallBack(GetCompanyListEvent event) {
        // A local dialog, so every company reply builds a fresh one.
        SelectorDialog selectorDialog = new SelectorDialog(this, event.companyPaging, "选择快递公司");
        selectorDialog.setOnSelectorCompleteListener(new SelectorDialog.OnSelectorCompleteListener() {
            @Override
            public void onSelectorComplete (ArrayList<GetSelector> arrayList) {
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < arrayList.size(); i++) {
                    stringBuilder.append(arrayList.get(i).getSelectorName());
                    stringBuilder.append(" ");
                }
                companyTV.setText(stringBuilder.toString());
                // Same rule as for area: a different company id clears the branch.
                if(!TextUtils.isEmpty(arrayList.get(arrayList.size()-1).getSelectorId())&&
                        !arrayList.get(arrayList.size()-1).getSelectorId().equals(expressCode)){
                    branchTV.setText("");
                    branchId="";
                }
                expressCode = arrayList.get(arrayList.size()-1).getSelectorId();
                isChooseCompany = true;
                verifyData();
            }
            @Override
            public void clickDefault (GetSelector defaultItem, GetSelector selector) {}
        });
        selectorDialog.show();
    }

    @Subscribe
    public void expressBranchEvent(ExpressBranchEvent event) {
        // A failed reply is ignored silently. A list that is null or empty shows "无快递网点" and opens
        // no dialog.
        if (event.isSuccess) {
            if(((Items) event.data).items == null || ((Items) event.data).items.size()<1){
                Toast.showLongCenter(context,"无快递网点");
                return;
            }
            SelectorDialog selectorDialog = new SelectorDialog(this, (GetSelector) event.data, "选择快递网点");
            selectorDialog.setOnSelectorCompleteListener(new SelectorDialog.OnSelectorCompleteListener() {
                @Override
                public void onSelectorComplete (ArrayList<GetSelector> arrayList) {
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < arrayList.size(); i++) {
                        stringBuilder.append(arrayList.get(i).getSelectorName());
                        stringBuilder.append(" ");
                    }
                    branchTV.setText(stringBuilder.toString());
                    // branchId takes the last selected id; the branch is not one of verifyData's
                    // conditions.
                    branchId = arrayList.get(arrayList.size()-1).getSelectorId();
                    verifyData();
                }
                @Override
                public void clickDefault (GetSelector defaultItem, GetSelector selector) {}
            });
            selectorDialog.show();
        }
    }

    @Subscribe
    public void attestationInfoCallBack(AttestationInfoEvent event) {
        // Loading stops on any reply, success or not.
        nextSBT.stopLoding();
        if(event.isSuccess){ //成功跳转
            // Name and ID number are read from the fields at reply time and passed under the
            // extras "IDNumber" and "name" that the second step reads. This activity stays open
            // until the second step closes it.
            String name = nameET.getText().toString().trim();
            String idCard = idCardET.getText().toString().trim();

            Intent intent = new Intent(context, AttestationIDNumberActivity.class);
            intent.putExtra("IDNumber", idCard);
            intent.putExtra("name", name);
            startActivity(intent);
        }
    }
}
