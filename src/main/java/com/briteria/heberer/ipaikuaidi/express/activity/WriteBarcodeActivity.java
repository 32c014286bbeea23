/*
 * Lets the user type a tracking number by hand and hands it back to the calling screen. The search
 * button rejects empty input with a toast. Otherwise backOrderCoder puts the text under "result",
 * sets RESULT_CODE and closes the screen.
 */
package com.briteria.heberer.ipaikuaidi.express.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.briteria.heberer.ipaikuaidi.express.R;
import com.briteria.heberer.ipaikuaidi.express.base.BaseActivity;
import com.briteria.heberer.ipaikuaidi.library.Util.AppCommon;
import com.briteria.heberer.ipaikuaidi.library.Util.AppManager;

import info.hoang8f.widget.FButton;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 功能:手动输入快递单号
 */
@ContentView(value = R.layout.write_barcode_layout)
public class WriteBarcodeActivity extends BaseActivity {

    /**
     * Sent as the result code instead of RESULT_OK, so a caller has to compare against this value.
     */
    public static final int RESULT_CODE = 214344;

    @ViewInject(R.id.edt_barcode)
    private EditText edt_barcode;
    @ViewInject(R.id.btn_search)
    private FButton btn_search;


    @Override
    protected void initHead() {
        TAG = "输入快递单号";
        setTitle(TAG);
    }

    @Event(R.id.btn_search)
    private void search(View view){
        if (TextUtils.isEmpty(edt_barcode.getText().toString())){
            AppCommon.getInstance().toast("请输入快递单号");
            return;
        }
        backOrderCoder(edt_barcode.getText().toString());
    }

    @Override
    protected void initView() {
    }


    /**
     *  监听返回按钮
     */
    @Override
    public void onBackPressed() {
        // Back reports a null "result" with the same RESULT_CODE, so a caller tells a cancel from
        // a real number only by the null.
        backOrderCoder(null);
        super.onBackPressed();
    }

    /**
     * 功能：返回数据
     * @param orderCoder
     */
    private void backOrderCoder(String orderCoder){
        hideKeyboard();
        Intent resultIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("result", orderCoder);
        resultIntent.putExtras(bundle);
        this.setResult(RESULT_CODE, resultIntent);
        hideKeyboard();
        AppManager.getInstance().killActivity(this);
    }
}
