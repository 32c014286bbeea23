/*
 * Base activity for the app's screens, layered on LbBaseFragmentActivity. It fixes a TAG and
 * fetches the shared location object in onCreate, and reports page start and end to MiStat in
 * onResume and onPause. Its helpers build SweetAlertDialog popups (progress, warning, error,
 * success), show them at once and return them; none of these can be cancelled with the back key.
 * goToLogin shows a login-expired dialog whose only button leads to LoginActivity. updateUser and
 * updateUserImg write the current user and avatar held by IpEpApplication to its database,
 * inserting or updating depending on whether a matching row already exists.
 */
package com.briteria.heberer.ipaikuaidi.express.base;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.pridania.express.model.location.LocationAMap;
import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.briteria.heberer.ipaikuaidi.express.R;
import com.briteria.heberer.ipaikuaidi.express.activity.LoginActivity;
import com.briteria.heberer.ipaikuaidi.express.application.IpEpApplication;
import com.briteria.heberer.ipaikuaidi.express.bean.ImageEntity;
import com.briteria.heberer.ipaikuaidi.express.bean.UserBean;
import com.briteria.heberer.ipaikuaidi.express.config.Constant;
import com.briteria.heberer.ipaikuaidi.library.Util.AppManager;
import com.briteria.heberer.ipaikuaidi.library.application.AppCore;
import com.briteria.heberer.ipaikuaidi.library.base.LbBaseFragmentActivity;
import com.briteria.heberer.ipaikuaidi.library.setting.AppSetting;

public abstract class BaseFragmentActivity extends LbBaseFragmentActivity {
    /**
     * Page name reported to MiStat; a subclass may preset it, otherwise onCreate fills it in.
     */
    protected String TAG;
    /** 用于获取用户地理位置 */
    private LocationAMap locationAMap;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A TAG already assigned by a subclass, for example in a field initializer, which runs
        // before onCreate, is kept; otherwise the fully qualified class name is used.
        TAG = TAG == null ? getClass().getName() : TAG;
        // The location object is taken from the application once per activity instance and reused
        // afterwards.
        if (locationAMap == null) {
            locationAMap = IpEpApplication.getInstance().getLocation();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with recordPageEnd in onPause, so each visible period of the screen is counted as
        // one page view under TAG.
        MiStatInterface.recordPageStart(this, TAG);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MiStatInterface.recordPageEnd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 到登录页面
     */
    protected void goToLogin() {
        final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        pDialog.setTitleText("提示");
        pDialog.setContentText("登录超时,请重新登录");
        pDialog.setConfirmText("确定");
        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dialogDismiss(sweetAlertDialog);
                // The login screen is opened first, then AppManager clears the other activities
                // down to LoginActivity.
                AppCore.getInstance().openActivity(LoginActivity.class);
                AppManager.getInstance().killAllToLoginActivity(LoginActivity.class);
            }
        });
        // Without a cancel option, the confirm button is the only way out of this dialog, so the
        // user always ends on the login path.
        pDialog.setCancelable(false);
        pDialog.show();
    }

    /**
     * 设置左上角的图片
     */
    protected void setLeftBtnWhite() {
        // Empty text with the return icon; a click closes this activity through AppManager.
        setLeftBtn(R.id.left_btn, R.drawable.icon_return, "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().killActivity(BaseFragmentActivity.this);
            }
        });
    }

    /**
     * myheader 点击响应事件
     *
     * @param view
     */
    public void myOnClick(View view) {
        // Only the header back icon is handled and acts like the system back key; any other view
        // id is ignored.
        switch (view.getId()) {
            case R.id.myheader_backLeft_IV: // 左侧按钮
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * 创建正在加载缓冲框
     *
     * @return
     */
    protected SweetAlertDialog progressDialog() {
        return progressDialog("正在加载");
    }

    /**
     * 创建正在加载缓冲框
     * @param title
     * @return
     */
    protected SweetAlertDialog progressDialog(String title) {
        // The dialog is shown before it is returned and cannot be cancelled, so the caller must
        // keep the reference and pass it to dialogDismiss when loading ends.
        final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.setTitleText(title);
        pDialog.setCancelable(false);
        pDialog.show();
        return pDialog;
    }

    /**
     * 创建提示
     *
     * @param contentText
     * @return
     */
    protected SweetAlertDialog warningDialog(String contentText) {
        return warningDialog("提示", contentText);
    }

    /**
     * 创建提示
     * @param titleText
     * @param contentText
     * @return
     */
    protected SweetAlertDialog warningDialog(String titleText, String contentText) {
        final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        pDialog.setTitleText(titleText);
        pDialog.setContentText(contentText);
        pDialog.setConfirmText("确定");
        pDialog.setCancelable(false);
        pDialog.show();
        return pDialog;
    }

    /**
     * 错误提示
     *
     * @param contentText
     * @return
     */
    protected SweetAlertDialog errorDialog(String contentText) {
        // The one-argument error dialog reuses the same title as the warning dialog; only the icon
        // type differs.
        return errorDialog("提示", contentText);
    }

    /**
     * 错误提示
     * @param titleText
     * @param contentText
     * @return
     */
    protected SweetAlertDialog errorDialog(String titleText, String contentText) {
        final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
        pDialog.setTitleText(titleText);
        pDialog.setContentText(contentText);
        pDialog.setConfirmText("确定");
        pDialog.setCancelable(false);
        pDialog.show();
        return pDialog;
    }


    /**
     * 成功提示（Toast）
     *
     * @param contentText
     */
    protected void successDialog(String contentText) {
        // Unlike the two-argument overload, this shows a short Toast, not a dialog, and returns
        // nothing to dismiss.
        Toast.makeText(this, contentText, Toast.LENGTH_SHORT).show();
    }

    /**
     * 成功提示
     * @param titleText
     * @param contentText
     * @return
     */
    protected SweetAlertDialog successDialog(String titleText, String contentText) {
        final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE);
        pDialog.setTitleText(titleText);
        pDialog.setContentText(contentText);
        pDialog.setConfirmText("确定");
        pDialog.setCancelable(false);
        pDialog.show();
        return pDialog;
    }

    /**
     * 隐藏加载，提示框
     * @param pDialog
     */
    protected void dialogDismiss(SweetAlertDialog pDialog) {
        // Expects a dialog returned by one of the helpers above; a null argument throws here.
        pDialog.dismiss();
    }


    /**
     * 将更新后的用户保存起来
     */
    protected void updateUser() {
        try {
            // Saves or updates the current user by id. When a row exists, its uid is copied into
            // the current user so the update targets that row. Any exception is printed to the
            // log.
            UserBean userBean = IpEpApplication.getInstance().getDb().selector(UserBean.class).where("id" ,"=" ,IpEpApplication.getUserID()).findFirst();
            if (userBean == null){
                IpEpApplication.getInstance().getDb().save(IpEpApplication.getInstance().getCurrentUser());
            }else {
                IpEpApplication.getInstance().getCurrentUser().setUid(userBean.getUid());
                IpEpApplication.getInstance().getDb().update(IpEpApplication.getInstance().getCurrentUser());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 将更新后的的头像保存起来
     */
    protected void updateUserImg(int code) {
        try {
            // Looks up the stored image whose uid equals the current user ID and whose category
            // equals code, for example uid 42 and category 1.
            ImageEntity imageEntity = IpEpApplication.getInstance().getDb().selector(ImageEntity.class).where("uid" , "=" , IpEpApplication.getUserID()).and("category" , "=" , code).findFirst();
            if (imageEntity == null){
                // No stored image for this user and category, so the in-memory image for code is
                // inserted as a new row.
                IpEpApplication.getInstance().getDb().save(IpEpApplication.getInstance().getUserImg(code));
            }else {
                // Copying the stored mid onto the in-memory image makes the following update
                // address that stored row.
                IpEpApplication.getInstance().getUserImg(code).setMid(imageEntity.getMid());
                IpEpApplication.getInstance().getDb().update(IpEpApplication.getInstance().getUserImg(code));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取多单模式
     *
     * @return
     */
    public boolean isMoreOrder() {
        // The setting is stored as an int; only 1 means multi-order mode, and the default 0 used
        // when it is absent gives false.
        return AppSetting.getInstance().getInt(Constant.USER_IS_MORE_SINGLE, 0) == 1;
    }



}
