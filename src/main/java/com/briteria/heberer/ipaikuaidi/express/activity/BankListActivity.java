/*
 * Builds the bank list from a string-array resource, shows it at once, and then reorders it when
 * the server returns the courier's used cards. initView wraps that array in a growable list that
 * also backs the adapter, and then starts getBankNumber. The server answer arrives later and moves
 * each card's bank to the top in place, followed by notifyDataSetChanged. onItemClick reads the
 * same list by position, so the returned name always matches the tapped row.
 */
package com.briteria.heberer.ipaikuaidi.express.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.pridania.express.model.MoneyModel;
import com.briteria.heberer.ipaikuaidi.express.R;
import com.briteria.heberer.ipaikuaidi.express.base.BaseActivity;
import com.briteria.heberer.ipaikuaidi.express.bean.BankCard;
import com.briteria.heberer.ipaikuaidi.express.utils.Log;
import com.briteria.heberer.ipaikuaidi.library.api.GsonUtils;
import com.briteria.heberer.ipaikuaidi.library.api.callback.IOAuthCallBack;
import com.briteria.heberer.ipaikuaidi.library.api.response.AppResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 选择提现银行：先列出用过的银行卡所属银行（BANK_NUMBER），再列出其它可选银行。
 * 选中后以 RESULT_OK 返回，extra "bank" 为银行名称。
 */
@ContentView(R.layout.activity_bank_list)
public class BankListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    @ViewInject(R.id.bankList_LV)
    private ListView listView;

    /**
     * The adapter reads this list, so it is changed in place.
     */
    private List<String> banks;
    private ArrayAdapter<String> adapter;

    @Override
    protected void initHead() {
        TAG = "选择银行界面";
        setTitle("选择银行");
    }

    @Override
    protected void initView() {
        // Arrays.asList returns a fixed-size list, so it is copied into an ArrayList; the remove
        // and add(0, ...) calls in getBankNumber would fail without the copy.
        banks = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.express_bank_names)));
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, banks);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        getBankNumber();
    }

    /**
     * 获取用过的银行卡，其银行排到最前面
     */
    private void getBankNumber() {
        new MoneyModel().getBankNumber(new IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(AppResponse appResponse) {
                // Status 1 parses the card list, status 2 means the login has expired, and any
                // other status only logs the message, so the list keeps its resource order.
                if (appResponse.getStatus() == 1) {
                    try {
                        List<BankCard> cards = GsonUtils.getInstance().fromJson(appResponse.getData(),
                                new TypeToken<List<BankCard>>() {
                                }.getType());
                        if (cards != null) {
                            // The newest card is last, so it is put in front last.
                            for (BankCard card : cards) {
                                String name = card.getBank_name();
                                // Cards with a null or blank bank name are skipped, so no empty
                                // row is added.
                                if (name != null && name.trim().length() > 0) {
                                    // Removing first keeps each name once. For example, [A, B, C]
                                    // with cards [C, B] becomes [C, A, B] and then [B, C, A]. A
                                    // bank that is not in the resource array is also put in front.
                                    banks.remove(name);
                                    banks.add(0, name);
                                }
                            }
                            // The adapter is told only after all moves, and only when parsing gave
                            // a list.
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        // A parse failure leaves the list as it was.
                        Log.e(TAG, "解析银行卡失败", e);
                    }
                } else if (appResponse.getStatus() == 2) {
                    goToLogin();
                } else {
                    Log.w(TAG, "获取银行卡\t" + appResponse.getMsg());
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.putExtra("bank", banks.get(position));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
