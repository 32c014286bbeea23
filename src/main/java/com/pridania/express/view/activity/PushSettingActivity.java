/*
 * Builds a list of notification switches, currently one row, whose initial state is read from
 * AppSetting. When the adapter reports a click, the row's state is written back under its
 * settingTag. The tag is the single key shared by the read here and the write in the click
 * handler.
 */
package com.pridania.express.view.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pridania.express.adapter.PushSettingAdapter;
import com.pridania.express.model.PushSettingInfo;
import com.pridania.express.utils.wedget.SpaceItemDecoration;
import com.briteria.heberer.ipaikuaidi.express.R;
import com.briteria.heberer.ipaikuaidi.express.config.Constant;
import com.briteria.heberer.ipaikuaidi.library.setting.AppSetting;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 通知设置：每行一个开关，开关状态按其 settingTag 存入 AppSetting。
 * 目前只有“订单通知常驻通知栏”（Constant.SETTING_ONGOING，PushOrderListUtil 读取）。
 */
@ContentView(R.layout.activity_push_setting)
public class PushSettingActivity extends BaseActivity {

    @ViewInject(R.id.pushSetting_RV)
    private RecyclerView recyclerView;

    private List<PushSettingInfo> settingInfos;
    private PushSettingAdapter adapter;

    @Override
    protected void myOnCreate(Bundle savedInstanceState) {
        TAG = "通知设置界面";
    }

    @Override
    protected void initVariable() {
        settingInfos = new ArrayList<>();
        PushSettingInfo ongoing = new PushSettingInfo();
        ongoing.setResId(R.mipmap.icon_push_notify);
        ongoing.setName("订单通知常驻通知栏");
        ongoing.setSettingTag(Constant.SETTING_ONGOING);
        // False is used when the key has never been stored.
        ongoing.setOnOff(AppSetting.getInstance().getBoolean(Constant.SETTING_ONGOING, false));
        settingInfos.add(ongoing);

        // The adapter gets the same list the rows were added to, so it shows exactly these
        // entries.
        adapter = new PushSettingAdapter(settingInfos);
        adapter.setOnItemClickListener(new PushSettingAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, PushSettingInfo info) {
                // Saves whatever isOnOff returns at callback time, so the adapter must already
                // have toggled the row's state when it calls this; otherwise the old value is
                // stored again.
                AppSetting.getInstance().putBoolean(info.getSettingTag(), info.isOnOff());
            }
        });
    }

    @Override
    protected void initLayout() {
        setTitleName("通知设置");
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Adds a 1 dp gap under each row.
        recyclerView.addItemDecoration(new SpaceItemDecoration(1));
        recyclerView.setAdapter(adapter);
    }
}
