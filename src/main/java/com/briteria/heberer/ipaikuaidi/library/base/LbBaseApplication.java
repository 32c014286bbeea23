/*
 * Sets up shared app services at start: after the platform's own onCreate, it creates AppCore with
 * this application and then initialises xUtils.
 */
package com.briteria.heberer.ipaikuaidi.library.base;

import android.app.Application;

import com.briteria.heberer.ipaikuaidi.library.application.AppCore;

import org.xutils.x;

/**
 * 描述：基础Application，创建AppCore（AppSetting、AppCommon、CoreManager.openActivity都通过它取得上下文），并初始化xUtils
 */
public class LbBaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // AppCore 必须先于一切 AppSetting/AppCommon 调用创建
        new AppCore(this);
        // xUtils（注解、网络、数据库）使用前必须初始化
        x.Ext.init(this);
    }
}
