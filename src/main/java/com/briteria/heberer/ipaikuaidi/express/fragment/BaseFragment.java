/*
 * Gives the app's fragments a shared base. It keeps the host as a Context from whichever onAttach
 * variant the platform calls, and it names the page by its class unless a subclass has set TAG. It
 * also supplies a no-op click handler, a short success toast and a forced re-login prompt.
 */
package com.briteria.heberer.ipaikuaidi.express.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.briteria.heberer.ipaikuaidi.express.activity.LoginActivity;
import com.briteria.heberer.ipaikuaidi.library.Util.AppManager;
import com.briteria.heberer.ipaikuaidi.library.application.AppCore;

/**
 * Base for the app's fragments: page tag, host context, the re-login dialog, a success toast and
 * a shared click listener.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    protected String TAG;
    /**
     * Set in onAttach; the dialog and toast helpers need it, so they must not run before the
     * fragment is attached.
     */
    protected Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Below API 23 only this variant is called.
        if (context == null) {
            context = activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A TAG set by the subclass in onAttach is kept.
        TAG = TAG == null ? getClass().getSimpleName() : TAG;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 到登录页面
     */
    protected void goToLogin() {
        SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
        pDialog.setTitleText("提示");
        pDialog.setContentText("登录超时,请重新登录");
        pDialog.setConfirmText("确定");
        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
                // Login is opened first, and then AppManager is told to close the other activities
                // down to LoginActivity.
                AppCore.getInstance().openActivity(LoginActivity.class);
                AppManager.getInstance().killAllToLoginActivity(LoginActivity.class);
            }
        });
        // Not cancelable, so the confirm button is the only way out and it always leads to the
        // login page.
        pDialog.setCancelable(false);
        pDialog.show();
    }

    /**
     * 成功提示（Toast）
     */
    protected void successDialog(String contentText) {
        Toast.makeText(context, contentText, Toast.LENGTH_SHORT).show();
    }
}
