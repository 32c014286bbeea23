/*
 * Mirrors MainView's update callbacks but extends BaseView, and adds installAPK, which hands over
 * a File.
 */
package net.brarinia.courier.view;

import java.io.File;

import net.brarinia.courier.base.BaseView;
import net.brarinia.courier.bean.UpdateInfo;

public interface SettingView extends BaseView {

    void versionUpdate(UpdateInfo update);

    void updateProgress(int progress);

    void requestFail(int errorCode,String message);

    void installAPK(File file);

}
