/*
 * Hosts a CameraFragment that photographs one side of an ID card or a hand-held photo. The
 * activity itself only supplies the container and the path field the fragment fills.
 */
package net.brarinia.courier.ui.activity.attestation;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.briteria.heberer.ipaikuaidi.express.R;

import java.io.File;

import net.brarinia.courier.ui.activity.BaseActivity;
import net.brarinia.courier.ui.fragment.CameraFragment;

import org.xutils.view.annotation.ContentView;

/**
 * 拍摄身份证（人像面、国徽面）和手持照。extra "cameraType"：1人像面 2国徽面 3手持；
 * 拍好后以cameraType为结果码返回extra "path"（照片路径）
 */
@ContentView(R.layout.act_id_card_camera)
public class IDCardCameraActivity extends BaseActivity {

    /**
     * 本次拍摄的照片，由CameraFragment写入
     */
    public File path;

    @Override
    protected void myOnCreate(@Nullable Bundle savedInstanceState) {
        TAG = "拍摄证件照界面";
    }

    @Override
    protected void initVariable() {
    }

    @Override
    protected void initLayout() {
        // The fragment is added only while the container is empty. After a configuration change
        // the restored fragment is reused, instead of a second camera being stacked on top of it.
        if (getFragmentManager().findFragmentById(R.id.actIdCardCamera_FL) == null) {
            getFragmentManager().beginTransaction().add(R.id.actIdCardCamera_FL, new CameraFragment()).commit();
        }
    }
}
