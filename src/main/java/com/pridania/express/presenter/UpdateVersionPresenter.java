package com.pridania.express.presenter;

import android.app.Activity;

/**
 * 检测更新
 */
public interface UpdateVersionPresenter {

    /** 升级版本*/
    void update(Activity activity);

    /** 卸载 */
    void dismiss();
}
