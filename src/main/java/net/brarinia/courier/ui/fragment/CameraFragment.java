/*
 * Drives a photo-capture screen hosted by IDCardCameraActivity. The "cameraType" intent extra (1,
 * 2, or 3 by default) picks the mask image, the shading and the hint text. onResume starts the
 * camera preview, on API 23+ only once CAMERA and WRITE_EXTERNAL_STORAGE are granted, and shows
 * any photo already taken. Shooting writes "<cameraType>.jpg" into the disk cache directory,
 * stores that file in the host's path field and switches the views to confirm/retake mode through
 * refreshPreview. Confirming returns the path with cameraType as the result code, and retaking
 * clears path and restarts the preview.
 */
package net.brarinia.courier.ui.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.briteria.heberer.ipaikuaidi.express.R;

import java.io.File;

import kelvin.framework.file.FileManager;

import net.brarinia.courier.cammer.CameraSurfaceView;
import net.brarinia.courier.cammer.InactivityTimer;
import net.brarinia.courier.cammer.Mask;
import net.brarinia.courier.ui.activity.attestation.IDCardCameraActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_camera)
public class CameraFragment extends BaseFragment {

    @ViewInject(R.id.actCamera_CSV)
    private CameraSurfaceView actCameraView;
    @ViewInject(R.id.actCamera_flashlight_IV)
    private ImageView flashlightIV;
    @ViewInject(R.id.actCamera_mask)
    private Mask actCameraMask;
    @ViewInject(R.id.actCamera_rePhotograph_TV)
    private TextView actCameraRephotograph;
    @ViewInject(R.id.act_camera_shoot)
    private ImageView actCameraShoot;
    @ViewInject(R.id.actCameraSuccess_TV)
    private TextView successTV;
    @ViewInject(R.id.actCamera_previewing_IV)
    private ImageView previewingIV;
    @ViewInject(R.id.act_camera_hint_take_photos)
    private TextView actCameraHintTakePhotos;

    /**
     * Host activity, cast in initVariable; its path field holds the last shot file and is set,
     * read and cleared by this fragment.
     */
    private IDCardCameraActivity activity;
    /**
     * 1 and 2 select shaded mask images and 3 shows no mask; the value also names the saved file
     * and becomes the result code.
     */
    private int cameraType;
    private InactivityTimer inactivityTimer;
    /**
     * Set once the permission request has been made, so that later onResume calls without the
     * permissions do not request them again.
     */
    private boolean permissionRequested;
    @Override
    protected void initLayout() {

    }

    @Override
    protected void initVariable() {
        // The cast assumes the host is always IDCardCameraActivity; any other host throws
        // ClassCastException here.
        activity = (IDCardCameraActivity) getActivity();
        cameraType = activity.getIntent().getIntExtra("cameraType", 3);
        // A value other than 1, 2 or 3 matches no case and leaves mask, shading and hint as the
        // layout defines them.
        switch (cameraType){
            case 1:
                actCameraMask.setSrc(R.mipmap.ico_id_card_mask);
                actCameraMask.showShade(true);
                actCameraView.showShade(true);
                actCameraHintTakePhotos.setText(getResources().getString(R.string.hint_take_photos1));
                break;
            case 2:
                actCameraMask.setSrc(R.mipmap.ico_piv_national);
                actCameraMask.showShade(true);
                actCameraView.showShade(true);
                actCameraHintTakePhotos.setText(getResources().getString(R.string.hint_take_photos2));
                break;
            case 3:
                actCameraMask.showShade(false);
                actCameraView.showShade(false);
                actCameraHintTakePhotos.setText(getResources().getString(R.string.hint_take_photos3));
                break;
        }
        // Created here and shut down in onDestroy; each shutter tap reports activity to it.
        inactivityTimer = new InactivityTimer(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On API 23 and above the preview is started here only once the permissions are granted.
        // Request code 22 is matched in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 23) {
            if (activity.checkSelfPermission("android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED
                    && activity.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                actCameraView.startPreview();
            } else if (!permissionRequested) {
                permissionRequested = true;
                requestPermissions(
                        new String[]{"android.permission.CAMERA","android.permission.WRITE_EXTERNAL_STORAGE"},22);
            }
        } else {
            actCameraView.startPreview();
        }
        // Resets to shooting mode first; that hides previewingIV, so the next line must come after
        // it to show an existing photo again.
        refreshPreview(true);
        previewingIV.setVisibility(activity.path == null ? View.GONE : View.VISIBLE);
        if (activity.path != null) {
            // For type 3 the shot file itself is shown; for types 1 and 2 a "data.jpg" in the same
            // directory is shown instead. Memory and disk caching are skipped because every shot
            // of a type reuses the same file name, so a cached bitmap could be an older photo.
            Glide.with(this)
                    .load(cameraType == 3 ? activity.path : new File(activity.path.getParentFile(),"data.jpg"))
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(previewingIV);
        }
    }

    @Override
    public void onDestroy() {
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    /**
     * true shows shutter and flashlight and hides confirm, retake and the preview image; false
     * does the reverse, so every listed view is in exactly one mode.
     */
    private void refreshPreview(boolean shooting) {
        successTV.setVisibility(shooting?View.GONE:View.VISIBLE);
        actCameraRephotograph.setVisibility(shooting?View.GONE:View.VISIBLE);
        actCameraShoot.setVisibility(shooting?View.VISIBLE:View.GONE);
        flashlightIV.setVisibility(shooting?View.VISIBLE:View.GONE);
        previewingIV.setVisibility(shooting?View.GONE:View.VISIBLE);
    }

    public void takePhoto(){
        // The name depends only on cameraType, so a new shot of the same type overwrites the
        // previous file, e.g. type 2 always writes "2.jpg".
        activity.path  = new File(FileManager.getDiskCacheDirPath(), cameraType + ".jpg");
        actCameraView.takePicture(activity.path);
        actCameraView.closeFlashlight();
        refreshPreview(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 22) {
            for (int i = 0; i < permissions.length; i++) {
                if (permissions[i].equals("android.permission.CAMERA")) {
                    switch (grantResults[i]) {
                    }
                }
            }
        }
    }

    /**
     * xUtils binds this single handler to all five view ids, and the switch dispatches on the
     * clicked id.
     */
    @Event({R.id.actCamera_rePhotograph_TV, R.id.actCameraSuccess_TV,
            R.id.act_camera_cancle, R.id.actCamera_flashlight_IV, R.id.act_camera_shoot})
    private void viewClick(View view) {
        switch (view.getId()) {
            case R.id.act_camera_cancle:
                activity.finish();
                break;
            case R.id.actCameraSuccess_TV:
                Intent intent = activity.getIntent();
                // Requires path to be set by takePhoto; the host's own launch intent carries the
                // path back as result data, and cameraType as result code tells the caller which
                // photo this is.
                intent.putExtra("path",activity.path.getPath());
                activity.setResult(cameraType,intent);
                activity.finish();
                break;
            case R.id.actCamera_rePhotograph_TV:
                // With path null, the next onResume hides the preview image and loads nothing.
                activity.path = null;
                actCameraView.startPreview();
                refreshPreview(true);
                break;
            case R.id.act_camera_shoot:
                takePhoto();
                inactivityTimer.onActivity();
                break;
            case R.id.actCamera_flashlight_IV:
                actCameraView.openFlashlight();
                break;
        }
    }

}
