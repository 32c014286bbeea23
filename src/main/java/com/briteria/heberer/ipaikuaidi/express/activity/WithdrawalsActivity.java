/*
 * Hosts a withdrawal screen with two fragments in R.id.withdrawals_frame: WithdrawalsBankFragment
 * at index 0 and WithdrawalsAliFragment at index 1. initHead builds both and shows tab 0.
 * switchConent hides both and shows the chosen one, adding it the first time it is used.
 */
package com.briteria.heberer.ipaikuaidi.express.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.View;

import com.briteria.heberer.ipaikuaidi.express.R;
import com.briteria.heberer.ipaikuaidi.express.base.BaseActivity;
import com.briteria.heberer.ipaikuaidi.express.fragment.WithdrawalsAliFragment;
import com.briteria.heberer.ipaikuaidi.express.fragment.WithdrawalsBankFragment;

import org.xutils.view.annotation.ContentView;

/**
 * function:提现界面
 */
@ContentView(R.layout.activity_withdrawals)
public class WithdrawalsActivity extends BaseActivity implements View.OnClickListener {

    private FragmentManager fragmentManager;
    private Fragment[] fragments;
    private int tabId = 0;


    @Override
    protected void initHead() {
        setTitle("提现");
        initFragment();
    }

    @Override
    protected void initView() {
        TAG = "提现界面";
    }


    /**
     * @Method: initFragment
     * @Description:碎片布局
     */
    private void initFragment() {
        fragmentManager = getFragmentManager();
        fragments = new Fragment[2];
        fragments[0] = new WithdrawalsBankFragment();
        fragments[1] = new WithdrawalsAliFragment();
        switchConent(tabId);
    }

    /***
     * 切换Fragment
     * @param index
     */
    private void switchConent(int index) {
        tabId = index;
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // A fragment is added only the first time it is shown; later switches just toggle
        // visibility, so its state is kept.
        if (!fragments[index].isAdded()) {
            ft.hide(fragments[0]).hide(fragments[1]).add(R.id.withdrawals_frame, fragments[index]).show(fragments[index]);
        } else {
            ft.hide(fragments[0]).hide(fragments[1]).show(fragments[index]);
        }
        // Each switch goes on the back stack, so on tab 1 back pops to the earlier state. On tab
        // 0, onBackPressed finishes directly instead of popping the initial add transaction.
        ft.addToBackStack(null).commit();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    @Override
    public void onBackPressed() {
        if (tabId==0){
            finish();
        }else{
            super.onBackPressed();
        }
    }
}
