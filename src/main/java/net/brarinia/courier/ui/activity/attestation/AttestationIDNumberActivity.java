/*
 * Second step of identity verification: it shows the name and ID number passed in, lets the user
 * supply three ID photos (portrait side, emblem side, handheld), uploads each one, and submits the
 * three returned paths. A tap on an add view opens CertificationCammerDialog with type 1, 2 or 3.
 * The dialog calls back into the camera or gallery handlers, which record imgtype and start an
 * activity with request code 101. onActivityResult uploads the chosen file, recompressing it first
 * if it is 2048 KB or more, and shows a preview. UploadingEvent then fills frontUrl, reverseUrl
 * and allUrl, and AttestationIDNumberEvent closes this screen together with
 * AttestationInfoActivity.
 */
package net.brarinia.courier.ui.activity.attestation;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.briteria.heberer.ipaikuaidi.express.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import kelvin.framework.file.FileManager;
import kelvin.framework.net.HttpRequestUtils;
import kelvin.framework.utils.ActivityStackManager;
import kelvin.framework.utils.UriUtils;
import kelvin.views.ProgressView;

import net.brarinia.courier.base.IApplication;
import net.brarinia.courier.base.net.DataCenter;
import net.brarinia.courier.bean.UserDetailBean;
import net.brarinia.courier.event.AttestationIDNumberEvent;
import net.brarinia.courier.event.UploadingEvent;
import net.brarinia.courier.ui.activity.BaseActivity;
import net.brarinia.courier.ui.widget.CertificationCammerDialog;
import net.brarinia.courier.utils.Log;
import net.brarinia.courier.utils.Tools;
import net.brarinia.courier.view.AttestationIDNumberView;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 身份认证详情（第二步）
 */
@ContentView(R.layout.act_attestation_id_number)
public class AttestationIDNumberActivity extends BaseActivity implements AttestationIDNumberView, CertificationCammerDialog.OnCertificationCammerClickListener {

    /**
     * Only one dialog is kept; a tap on another add view dismisses the one showing before a new
     * one is built.
     */
    private CertificationCammerDialog certificationCammerDialog;
    private String idNumber;
    private String name;
    /**
     * Photo type (1, 2 or 3) last chosen in the dialog; onActivityResult reads it to decide which
     * upload slot and preview the returned image belongs to.
     */
    private int imgtype;
    /**
     * The three path fields are filled from UploadingEvent for types 1, 2 and 3; the next button
     * submits only when all three are non-empty.
     */
    private String frontUrl;//正面
    private String reverseUrl;//反面
    private String allUrl;//半身
    @ViewInject(R.id.act_attestation_id_number_name)
    private TextView actAttestationIdNumberName;
    @ViewInject(R.id.act_attestation_id_number_tv)
    private TextView actAttestationIdNumberTv;
    @ViewInject(R.id.actAttestation_piv_portrait_add_PV)
    private ProgressView actAttestationPivPortraitAdd;
    @ViewInject(R.id.act_attestation_piv_portrait)
    private ImageView actAttestationPivPortrait;
    @ViewInject(R.id.actAttestation_piv_national_add_PV)
    private ProgressView actAttestationPivNationalAdd;
    @ViewInject(R.id.act_attestation_piv_national)
    private ImageView actAttestationPivNational;
    @ViewInject(R.id.act_attestation_piv_handheld_add)
    private ProgressView actAttestationPivHandheldAdd;
    @ViewInject(R.id.act_attestation_piv_handheld)
    private ImageView actAttestationPivHandheld;
    @ViewInject(R.id.act_attestation_photo_sample)
    private ImageView actAttestationPhotoSample;
    @ViewInject(R.id.attestationIdNumber_portrait_TV)
    private TextView portraitTV; // 人像面
    @ViewInject(R.id.attestationIdNumber_national_TV)
    private TextView nationalTV; // 国徽面
    @ViewInject(R.id.attestationIdNumber_handheld_TV)
    private TextView handheldTV; // 手持面

    /**
     * Stores the screen size in static IApplication fields; initLayout derives every photo-view
     * height from screen_width.
     */
    @Override
    protected void myOnCreate(@Nullable Bundle savedInstanceState) {
        //获取手机屏幕宽度
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            IApplication.screen_width = wm.getDefaultDisplay().getWidth();
            IApplication.screen_height = wm.getDefaultDisplay().getHeight();
        }
    }

    @Override
    protected void initVariable() {
        Intent intent = getIntent();
        // idNumber may be null if the extra is absent; name falls back to the stored user's
        // username when the extra is missing or empty.
        idNumber = intent.getStringExtra("IDNumber");
        name = intent.getStringExtra("name");
        UserDetailBean userBean = DataCenter.getUser(false);
        if(userBean!=null && TextUtils.isEmpty(name)){
            name = userBean.getUsername();
        }
        // TAG is the log tag used by the size logging in onActivityResult.
        TAG="身份认证界面";
    }

    @Override
    protected void initLayout() {
        setTitle(getResources().getString(R.string.real_information));
        actAttestationIdNumberName.setText(name);
        actAttestationIdNumberTv.setText(idNumber);
        //拍照上传控件高为屏幕宽度6分之一
        actAttestationPivPortraitAdd.getLayoutParams().height = IApplication.screen_width / 6;
        actAttestationPivPortraitAdd.invalidate();
        actAttestationPivPortrait.getLayoutParams().height = IApplication.screen_width / 6;
        actAttestationPivPortrait.invalidate();

        actAttestationPivNationalAdd.getLayoutParams().height = IApplication.screen_width / 6;
        actAttestationPivNationalAdd.invalidate();
        ViewGroup.LayoutParams nationalParams = actAttestationPivNational.getLayoutParams();
        nationalParams.height = IApplication.screen_width / 6;
        actAttestationPivNational.setLayoutParams(nationalParams);

        actAttestationPivHandheldAdd.getLayoutParams().height = IApplication.screen_width / 6;
        actAttestationPivHandheldAdd.invalidate();
        actAttestationPivHandheld.getLayoutParams().height = IApplication.screen_width / 6;
        actAttestationPivHandheld.invalidate();

        // Multiplying before dividing keeps integer precision: 1080 * 87 = 93960, / 360 = 261 px.
        actAttestationPhotoSample.getLayoutParams().height = IApplication.screen_width * 87 / 360;
        actAttestationPhotoSample.invalidate();
    }


    /**
     * The three add views share one pattern and differ only in the type number, which the dialog
     * hands back in its callbacks.
     */
    @Event(value = {R.id.actAttestation_piv_portrait_add_PV, R.id.actAttestation_piv_national_add_PV,
            R.id.act_attestation_piv_handheld_add, R.id.act_attestation_next})
    private void viewClick(View v) {
        switch (v.getId()) {
            case R.id.actAttestation_piv_portrait_add_PV: //人像面
                // When checkPermissionsPerform returns false for write-external-storage, no dialog
                // is opened.
                if (!checkPermissionsPerform(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    return;
                }
                if (certificationCammerDialog != null && certificationCammerDialog.isShowing()) {
                    certificationCammerDialog.dismiss();
                }
                certificationCammerDialog = new CertificationCammerDialog(context, 1, this);
                certificationCammerDialog.show();
                break;
            case R.id.actAttestation_piv_national_add_PV: //国徽面
                if (!checkPermissionsPerform(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    return;
                }
                if (certificationCammerDialog != null && certificationCammerDialog.isShowing()) {
                    certificationCammerDialog.dismiss();
                }
                certificationCammerDialog = new CertificationCammerDialog(context, 2, this);
                certificationCammerDialog.show();
                break;
            case R.id.act_attestation_piv_handheld_add: //手持面
                if (!checkPermissionsPerform(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    return;
                }
                if (certificationCammerDialog != null && certificationCammerDialog.isShowing()) {
                    certificationCammerDialog.dismiss();
                }
                certificationCammerDialog = new CertificationCammerDialog(context, 3, this);
                certificationCammerDialog.show();
                break;
            // Checks front, reverse and handheld in that order; the first missing one shows its
            // own hint and stops. The reply arrives as AttestationIDNumberEvent.
            case R.id.act_attestation_next://下一步
                if (TextUtils.isEmpty(frontUrl)) {
                    Toast.makeText(context, getResources().getString(R.string.hint_take_photos1), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(reverseUrl)) {
                    Toast.makeText(context, getResources().getString(R.string.hint_take_photos2), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(allUrl)) {
                    Toast.makeText(context, getResources().getString(R.string.hint_take_photos3), Toast.LENGTH_SHORT).show();
                    return;
                }
                DataCenter.attestationIDNumber(frontUrl, reverseUrl, allUrl);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera and gallery both use request code 101; a null data intent leaves everything
        // unchanged.
        if (requestCode == 101) {
            if (data != null) {
                // The camera screen may return a "path" extra; otherwise the gallery URI is
                // resolved to a file path by UriUtils.
                String picPath = data.getStringExtra("path");
                if (TextUtils.isEmpty(picPath)) {
                    picPath = UriUtils.getInstance().getRealFilePath(context, data.getData());
                }
                //----压缩
                int type = resultCode == RESULT_OK ? imgtype : resultCode;
                File newFile = new File(picPath);
                // Size in KB by integer division, e.g. 1,500,000 bytes gives 1464 KB, which is
                // below 2048, so the original file is uploaded unchanged.
                long size = newFile.length() / 1024;
                Log.v(TAG,"文件初始大小---"+size+"--路径--"+picPath+"--文件--"+newFile.getPath());
                //大于2M以上的才进行压缩
                if (size < 2048) {
                    DataCenter.uploadingIdCardimg(type, picPath);
                }else {
                    // Larger files are decoded by Tools.getimage. If that returns null, nothing is
                    // uploaded.
                    Bitmap image = Tools.getInatance().getimage(picPath);
                    if(image!=null){
                        Log.v(TAG,"文件width--"+image.getWidth()+"----"+image.getHeight());
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        File file = null;
                        //将bitmap保存到缓存目录
                        file = new File(FileManager.getDiskCacheDir(), String.valueOf(type) + "Crop.jpg");
                        FileOutputStream fos = null;
                        boolean saved = false;
                        // The stream is closed in the try and again in finally. An IOException
                        // leaves saved false, so a partly written file is not uploaded.
                        try {
                            fos = new FileOutputStream(file);
                            saved = image.compress(Bitmap.CompressFormat.JPEG,100, fos);
                            fos.flush();
                            fos.close();
                        } catch (IOException e) {
                            saved = false;
                            e.printStackTrace();
                        } finally {
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException ignored) {
                                }
                            }
                        }
                        Log.d(TAG, "转换后文件大小--------------"+file.length()/1024);
                        // Upload happens only when compress reported success.
                        if (saved) {
                            DataCenter.uploadingIdCardimg(type, file.getPath());
                        }
                    }
                }
                // The preview always loads the original picPath, not the compressed copy. Memory
                // and disk caches are skipped so a new photo under the same path is not served
                // from Glide's caches.
                File file = new File(picPath);
                // A type outside 1 to 3 shows no preview.
                switch (type) {
                    case 1: //人像面
                        Glide.with(this).load(file).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(actAttestationPivPortrait);
                        break;
                    case 2: //国徽面
                        Glide.with(this).load(file).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(actAttestationPivNational);
                        break;
                    case 3: //手持面
                        Glide.with(this).load(file).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(actAttestationPivHandheld);
                        break;
                }
            }
        }
    }

    /**
     * For each type, a non-negative progress updates the bar and stores event.path. The label
     * reads "正在上传" until succeed is true. A negative progress means failure: the label and
     * progress are reset, the preview is cleared, and a toast is shown.
     */
    @Subscribe
    public void uploadingEvent(UploadingEvent event) {
        if (event == null)
            return;
        switch (event.cameraType) {
            case 1://正面
                if (event.progress >= 0) {
                    actAttestationPivPortraitAdd.setProgress(event.progress);
                    frontUrl = event.path;
                    if (event.succeed)
                        portraitTV.setText(R.string.Upload_face);
                    else
                        portraitTV.setText("正在上传");
                } else {
                    portraitTV.setText(R.string.Upload_face);
                    actAttestationPivPortrait.setImageResource(0);
                    actAttestationPivPortraitAdd.setProgress(0);
                    kelvin.framework.utils.Toast.showShort(context, "上传失败");
                }
                break;
            case 2://反面
                if (event.progress >= 0) {
                    actAttestationPivNationalAdd.setProgress(event.progress);
                    reverseUrl = event.path;
                    if (event.succeed)
                        nationalTV.setText(R.string.Upload_national_emblems);
                    else
                        nationalTV.setText("正在上传");
                } else {
                    nationalTV.setText(R.string.Upload_national_emblems);
                    actAttestationPivNational.setImageResource(0);
                    actAttestationPivNationalAdd.setProgress(0);
                    kelvin.framework.utils.Toast.showShort(context, "上传失败");
                }

                break;
            case 3://手持
                if (event.progress >= 0) {
                    actAttestationPivHandheldAdd.setProgress(event.progress);
                    allUrl = event.path;
                    if (event.succeed)
                        handheldTV.setText(R.string.Upload_handheld_photos);
                    else
                        handheldTV.setText("正在上传");
                } else {
                    handheldTV.setText(R.string.Upload_handheld_photos);
                    actAttestationPivHandheld.setImageResource(0);
                    actAttestationPivHandheldAdd.setProgress(0);
                    kelvin.framework.utils.Toast.showShort(context, "上传失败");
                }

                break;
        }
    }

    /**
     * Any AttestationIDNumberEvent closes both the first-step activity and this one, whatever the
     * event contains.
     */
    @Subscribe
    public void uploadingEvent(AttestationIDNumberEvent event) {
        ActivityStackManager.getInstance().killActivity(AttestationInfoActivity.class);
        ActivityStackManager.getInstance().killActivity(this);
    }

    /**
     * Opens IDCardCameraActivity with the photo type as "cameraType" and remembers the type for
     * onActivityResult.
     */
    @Override
    public void OnCertificationCammerTakeClick(int imgtype) {
        Intent intent = new Intent(context, IDCardCameraActivity.class);
        intent.putExtra("cameraType", imgtype);
        startActivityForResult(intent, 101);
        this.imgtype = imgtype;
    }

    /**
     * Opens the system image picker; the returned URI is turned into a file path in
     * onActivityResult.
     */
    @Override
    public void OnCertificationCammerMapDepotClick(int imgtype) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 101);
        this.imgtype = imgtype;
    }

    /**
     * Cancels pending transfers held by HttpRequestUtils when the screen goes away.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        HttpRequestUtils.getInstance().cancleDownLoad();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

}
