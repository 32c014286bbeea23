/*
 * Collects a courier's real name, ID number and three ID photos, uploads each photo as soon as it
 * is taken or picked, and submits the name and number once all are in place. initVariable loads
 * the cached CourierInfo and wires up the photo chooser popup and the text watchers. Tapping an
 * image calls shooting, which records the pending type and shows the popup. The camera or gallery
 * intent returns to onActivityResult, which may crop the image, shrinks files over 1 MiB, previews
 * the image and calls pushIDCard. pushImageSuccess and pushImageFail flip the three 0/1 flags that
 * setRealNameBTClickable multiplies to decide whether submit is enabled, and requestSuccess closes
 * this screen and opens MainActivity.
 */
package com.pridania.express.view.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pridania.express.model.CourierInfo;
import com.pridania.express.model.enums.RequstResultCode;
import com.pridania.express.presenter.PermissionsPresenterImpl;
import com.pridania.express.presenter.PushImagePresenterImpl;
import com.pridania.express.presenter.RealNamePresenterImpl;
import com.pridania.express.utils.wedget.PopupWindowShooting;
import com.pridania.express.view.PushImageView;
import com.pridania.express.view.RealNameView;
import com.briteria.heberer.ipaikuaidi.express.R;
import com.briteria.heberer.ipaikuaidi.express.activity.MainActivity;
import com.briteria.heberer.ipaikuaidi.express.application.IpEpApplication;
import com.briteria.heberer.ipaikuaidi.express.utils.Log;
import com.briteria.heberer.ipaikuaidi.express.utils.SDCardUtlis;
import com.briteria.heberer.ipaikuaidi.express.utils.Toast;
import com.briteria.heberer.ipaikuaidi.library.Util.AppManager;
import com.briteria.heberer.ipaikuaidi.library.application.AppCore;

import java.io.File;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 实名信息界面
 */
@ContentView(R.layout.activity_real_name)
public class RealNameActivity extends BaseActivity implements PushImageView, RealNameView {

    @ViewInject(R.id.realName_name_ET)
    private EditText nameET;
    @ViewInject(R.id.realName_IDCard_ET)
    private EditText idCardET;
    @ViewInject(R.id.realName_imgInfo_IV)
    private ImageView imgInfoIV;
    @ViewInject(R.id.realName_imgFront_IV)
    private ImageView imgFrontIV;
    @ViewInject(R.id.realName_imgPeople_IV)
    private ImageView imgPeopleIV;
    @ViewInject(R.id.realName_BT)
    private Button realNameBT;

    private PopupWindowShooting windowShooting;
    private PermissionsPresenterImpl presenter = new PermissionsPresenterImpl(this);
    /**
     * Built by shooting as a capture intent that writes to <type>.jpg. The popup listener either
     * reuses it for the camera or replaces it with a gallery pick intent, so shooting must run
     * before the listener fires.
     */
    private Intent photoIntent = null;
    private CourierInfo courierInfo;
    private PushImagePresenterImpl imagePresenter;
    private RealNamePresenterImpl realNamePresenter;

    private String type;                                    //上传的图片类型
    /**
     * Each flag is 1 when the matching photo is on record, either preset from CourierInfo or
     * confirmed by pushImageSuccess. It is 0 while the photo is missing, uploading or failed.
     */
    private int imgInfo, imgFront, imgPeople;               //三张图片标志位
    @Override
    protected void myOnCreate(Bundle savedInstanceState) {
        TAG = "实名信息界面";
        context = this;
    }

    @Override
    protected void initVariable() {
        // Falls back to an empty CourierInfo so initLayout and setIDCardImage always have an
        // object to call getters on.
        courierInfo = IpEpApplication.getInstance().getCourierInfo();
        if (courierInfo == null) {
            courierInfo = new CourierInfo();
        }
        imagePresenter = new PushImagePresenterImpl(this);
        realNamePresenter = new RealNamePresenterImpl(this);

        windowShooting = new PopupWindowShooting(this);
        windowShooting.setClickListener(new PopupWindowShooting.OnClickListener() {
            @Override
            public void onClick(boolean camera) {
                // The request code chosen here decides which branch of onActivityResult handles
                // the reply.
                int result = 0;
                if (!camera) {
                    photoIntent = new Intent();
                    photoIntent.setAction(Intent.ACTION_PICK);
                    photoIntent.setType("image/*");
                    result = RequstResultCode.REQUEST_GALLERY.getCode();
                } else {
                    result = RequstResultCode.REQUEST_CAMERA.getCode();
                }
                // The type extra travels with the intent. When the reply carries no type,
                // onActivityResult falls back to the type field.
                photoIntent.putExtra("type", type);
                startActivityForResult(photoIntent, result);
            }
        });
        // Needs courierInfo loaded above and the injected image views. It sizes the views and
        // marks the photos already on record.
        setIDCardImage();

        nameET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The name watcher checks for an 18-character ID field and a trimmed name longer
                // than one character. Even when both pass, setRealNameBTClickable keeps the button
                // disabled until all three photo flags are 1.
                setRealNameBTClickable(idCardET.getText().toString().length() == 18
                        && s.toString().trim().length() > 1);
            }
        });
        idCardET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setRealNameBTClickable(s.toString().trim().length() == 18
                        && nameET.getText().toString().trim().length() > 1);
            }
        });
    }

    @Override
    protected void initLayout() {
        setTitleName("实名信息");
        setHeaderRightView("跳过", 0);
        // Null or empty stored values become empty strings in the fields.
        nameET.setText(TextUtils.isEmpty(courierInfo.getName()) ? "" : courierInfo.getName());
        idCardET.setText(TextUtils.isEmpty(courierInfo.getIdcardnum()) ? "" : courierInfo.getIdcardnum());
    }

    /**
     * 设置ImageView的高度和图片
     */
    private void setIDCardImage() {
        // Measures imgInfoIV with unbounded specs to get its natural width before layout has run.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        imgInfoIV.measure(w, h);

        int width = imgInfoIV.getMeasuredWidth();
        int height = imgInfoIV.getMeasuredHeight();

        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) imgInfoIV.getLayoutParams();
        // The height is width / 1.56, matching the 156:100 aspect that crop requests; for example,
        // a measured width of 312 px gives a height of 200. The same LayoutParams object is then
        // applied to all three views.
        linearParams.height = (int) (width / 1.56);

        Log.e(TAG, "w=" + w + "\th=" + h + "\t" + width + "\t" + height);
        imgInfoIV.setLayoutParams(linearParams);
        imgFrontIV.setLayoutParams(linearParams);
        imgPeopleIV.setLayoutParams(linearParams);
        Log.e(TAG, "w=" + width + "\th=" + height + "\t" + imgInfoIV.getMeasuredWidth()
                + "\t" + imgInfoIV.getMeasuredHeight());

        // A non-empty stored image URL counts as already uploaded, so that flag starts at 1 and
        // the user need not retake that photo.
        if (!TextUtils.isEmpty(courierInfo.getImg_info())) {
            imgInfo = 1;
        }
        if (!TextUtils.isEmpty(courierInfo.getImg_front())) {
            imgFront = 1;
        }
        if (!TextUtils.isEmpty(courierInfo.getImg_people())) {
            imgPeople = 1;
        }
        // The drawable placeholder for each slot is shown until Glide delivers the stored image.
        Glide.with(context).load(courierInfo.getImg_info()).placeholder(R.drawable.bg_info).diskCacheStrategy(DiskCacheStrategy.RESULT).into(imgInfoIV);
        Glide.with(context).load(courierInfo.getImg_front()).placeholder(R.drawable.bg_front).diskCacheStrategy(DiskCacheStrategy.RESULT).into(imgFrontIV);
        Glide.with(context).load(courierInfo.getImg_people()).placeholder(R.drawable.bg_people).diskCacheStrategy(DiskCacheStrategy.RESULT).into(imgPeopleIV);
    }

    /**
     * Handles gallery, camera and crop replies. A reply with no data, or with an unknown request
     * code, takes the first block, which works from the <type>.jpg file that shooting passed as
     * EXTRA_OUTPUT. Every other reply takes the generic path after it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick, capture or crop leaves the flags and previews unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (data == null || requestCode <= 0 || RequstResultCode.getValue(requestCode) == null) {
            // The hand-held photo skips cropping and is uploaded as captured.
            if (RequstResultCode.getValue(requestCode) == RequstResultCode.REQUEST_CAMERA
                    && "imgPeople".equals(type)) {
                File file = new File(SDCardUtlis.getDiskFilesDir(context) + "/"
                        + type + ".jpg");
                if (file.exists()) {
                    // 1048576 bytes is 1 MiB. A larger file is decoded downsampled, compressed and
                    // saved back under the same file name before upload.
                    if (file.length() > 1048576L) {
                        Bitmap bitmap = imagePresenter.getSmallBitmap(file);
                        bitmap = imagePresenter.compressBitmap(bitmap);
                        imagePresenter.saveCroppedImage(bitmap, file.getName());
                    }
                    Glide.with(context).load(file).placeholder(R.drawable.bg_people).skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE).into(imgPeopleIV);
                    realNameBT.setText("上传图片中……");
                    // The flag is cleared while the upload runs. pushImageSuccess sets it back to
                    // 1, and pushImageFail leaves it at 0.
                    imgPeople = 0;
                    setRealNameBTClickable(false);
                    imagePresenter.pushIDCard(file, "img_people");
                }
            } else if (RequstResultCode.getValue(requestCode) == RequstResultCode.REQUEST_CAMERA) {
                File file = new File(SDCardUtlis.getDiskFilesDir(context) + "/"
                        + type + ".jpg");
                Uri uri = null;
                // Above SDK 23 a FileProvider content URI is used for the file; otherwise a plain
                // file URI is used.
                if (SDK_INT > 23) {
                    uri = FileProvider.getUriForFile(context, "com.briteria.heberer.ipaikuaidi.express.selfupdate.fileprovider", file);
                } else {
                    uri = Uri.fromFile(file);
                }
                crop(uri);
            } else if (RequstResultCode.getValue(requestCode) == RequstResultCode.REQUEST_CROP) {
                // Prefers the EXTRA_OUTPUT URI in the crop reply. Otherwise it uses the <type>.jpg
                // file that crop overwrote in place.
                File file = null;
                if (data != null) {
                    Bundle extra = data.getExtras();
                    if (extra != null) {
                        Uri uri = extra.getParcelable(MediaStore.EXTRA_OUTPUT);
                        String path = getRealFilePath(context, uri);
                        if (!TextUtils.isEmpty(path)) {
                            file = new File(path);
                        }
                    }
                }
                if (file == null) {
                    file = new File(SDCardUtlis.getDiskFilesDir(context) + "/"
                            + type + ".jpg");
                }
                // Decoded before the existence check, but only used when the file exceeds 1 MiB
                // and is compressed.
                Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                if (file.exists()) {
                    if (file.length() > 1048576L) {
                        bitmap = imagePresenter.compressBitmap(bitmap);
                        imagePresenter.saveCroppedImage(bitmap, file.getName());
                    }
                    // The type field is rewritten from the view key (for example imgInfo) to the
                    // upload key (img_info) that pushIDCard and the push callbacks switch on.
                    switch (type) {
                        case "imgInfo":
                            type = "img_info";
                            Glide.with(context).load(file).placeholder(R.drawable.bg_info).skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE).into(imgInfoIV);
                            imgInfo = 0;
                            break;
                        case "imgFront":
                            type = "img_front";
                            Glide.with(context).load(file).placeholder(R.drawable.bg_front).skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE).into(imgFrontIV);
                            imgFront = 0;
                            break;
                        case "imgPeople":
                            type = "img_people";
                            Glide.with(context).load(file).placeholder(R.drawable.bg_people).skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE).into(imgPeopleIV);
                            imgPeople = 0;
                            break;
                    }
                    Log.e(TAG, "File=" + (float) file.length() / 1024 + "\ttype=" + type);
                    realNameBT.setText("上传图片中……");
                    setRealNameBTClickable(false);
                    imagePresenter.pushIDCard(file, type);
                }
            }
            return;
        } else if (RequstResultCode.getValue(requestCode) != null) {

        }
        // This local type shadows the field. It is read from the reply's extras and falls back to
        // the field further down.
        String type = data.getStringExtra("type");
        String path = data.getStringExtra("imagePath");
        // The camera case rereads the same extra. Only the crop case changes path, to the file
        // behind EXTRA_OUTPUT.
        switch (RequstResultCode.getValue(requestCode)) {
            case REQUEST_CAMERA:
                path = data.getStringExtra("imagePath");
                break;
            case REQUEST_CROP: {
                Bundle extra = data.getExtras();
                if (extra != null) {
                    Uri uri = extra.getParcelable(MediaStore.EXTRA_OUTPUT);
                    path = getRealFilePath(context, uri);
                }
                break;
            }
            default:
                break;
        }
        // A gallery pick returns its choice as the data URI, which getRealFilePath resolves to a
        // file path, and the pending type comes from the field.
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(path)) {
            type = this.type;
            Uri uri = data.getData();
            path = getRealFilePath(context, uri);
        }
        File file = null;
        // With still no path, the code falls back to the capture file named after type, for
        // example imgFront.jpg in the app files directory.
        if (TextUtils.isEmpty(path)) {
            file = new File(SDCardUtlis.getDiskFilesDir(context) + "/" + type + ".jpg");
            path = file.getPath();
        } else {
            file = new File(path);
        }
        // Nothing is uploaded if the resolved file does not exist.
        if (!file.exists()) {
            return;
        }

        Bitmap bitmap = BitmapFactory.decodeFile(path);
        Log.e(TAG, "File=" + (float) file.length() / 1024 + "\timagePath=" + path);
        // Over 1 MiB, the compressed bitmap is saved as <type>.jpg in the app files directory, and
        // file is pointed at that copy for preview and upload.
        if (file.length() > 1048576L) {
            bitmap = imagePresenter.compressBitmap(bitmap);

            String imgName = type + ".jpg";
            imagePresenter.saveCroppedImage(bitmap, imgName);
            file = new File(SDCardUtlis.getDiskFilesDir(context) + "/" + imgName);
        }
        // An unknown type returns here before any upload, so the button text and state stay as
        // they were.
        switch (type) {
            case "imgInfo":
                type = "img_info";
                Glide.with(context).load(file).placeholder(R.drawable.bg_info).skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE).into(imgInfoIV);
                break;
            case "imgFront":
                type = "img_front";
                Glide.with(context).load(file).placeholder(R.drawable.bg_front).skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE).into(imgFrontIV);
                break;
            case "imgPeople":
                type = "img_people";
                Glide.with(context).load(file).placeholder(R.drawable.bg_people).skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE).into(imgPeopleIV);
                break;
            default:
                return;
        }
        Log.e(TAG, "File=" + (float) file.length() / 1024);
        realNameBT.setText("上传图片中……");
        setRealNameBTClickable(false);
        // The result arrives through pushImageSuccess or pushImageFail with the upload key.
        imagePresenter.pushIDCard(file, type);
    }

    @Override
    public void myOnClick(View v) {
        // Image taps open the chooser with a view key. The header right view opens MainActivity
        // without submitting.
        switch (v.getId()) {
            case R.id.realName_imgInfo_IV:
                shooting("imgInfo");
                break;
            case R.id.realName_imgFront_IV:
                shooting("imgFront");
                break;
            case R.id.realName_imgPeople_IV:
                shooting("imgPeople");
                break;

            // The button is disabled unless the name and ID checks pass and all three photo flags
            // are 1. The presenter answers through requestSuccess or requestFail.
            case R.id.realName_BT:
                String name = nameET.getText().toString().trim();
                String idCard = idCardET.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    nameET.findFocus();
                }
                realNamePresenter.realName(name, idCard);
                break;

            case R.id.myheader_tvRight_TV:
                AppCore.getInstance().openActivity(MainActivity.class);
                break;

            default:
                super.myOnClick(v);
                break;
        }
        // Hides the soft keyboard after every click handled here, including the default branch.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Marks the uploaded photo as present, then recomputes the button from the current fields, so
     * submit unlocks as soon as the last photo lands.
     */
    @Override
    public void pushImageSuccess(String type) {
        switch (type) {
            case "img_info":
                imgInfo = 1;
                break;
            case "img_front":
                imgFront = 1;
                break;
            case "img_people":
                imgPeople = 1;
                break;
        }

        // setRealNameBTClickable requires all three flags to be 1, so submit is enabled only once
        // all three photos have been uploaded and the name and ID number are valid.
        if (imgInfo * imgFront * imgPeople != 0) realNameBT.setText("提交");
        // For example, flags of 1, 1 and 0 give a product of 0, so even a valid name and ID leave
        // the button gray and disabled.
        setRealNameBTClickable(idCardET.getText().toString().trim().length() == 18
                && nameET.getText().toString().trim().length() > 1);
    }

    /**
     * Resets the failed photo's flag and names that photo on the button. The button's clickable
     * state is not touched here and stays as it was set before the upload. An unrecognised type
     * changes no flag and shows 提交.
     */
    @Override
    public void pushImageFail(int code, String msg, String type) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.showLong(context, msg);
        }
        String txt = "提交";
        switch (type) {
            case "img_info":
                imgInfo = 0;
                txt = "身份证正面照上传失败";
                break;
            case "img_front":
                imgFront = 0;
                txt = "身份证反面照上传失败";
                break;
            case "img_people":
                imgPeople = 0;
                txt = "手持身份证照上传失败";
                break;
        }
        realNameBT.setText(txt);
    }

    /**
     * Only an empty tag ends the flow: this activity is closed and MainActivity opened. A
     * non-empty tag is ignored here.
     */
    @Override
    public void requestSuccess(String tag) {
        if (TextUtils.isEmpty(tag)) {
            AppManager.getInstance().killActivity(this);
            AppCore.getInstance().openActivity(MainActivity.class);
        }
    }

    @Override
    public void requestFail(int code, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.showLong(RealNameActivity.this, msg);
        }
    }

    /**
     * 照相
     *
     * @param type 照片类型
     */
    private void shooting(String type) {
        // All three types share the same hint, and only the guide drawable shown in the popup
        // differs.
        String hint = "请确保您的身份证摆放平整，信息清晰可见";
        int bgId = R.drawable.bg_info_colours;
        switch (type) {
            case "imgInfo":
                hint = "请确保您的身份证摆放平整，信息清晰可见";
                bgId = R.drawable.bg_info_colours;
                break;
            case "imgFront":
                hint = "请确保您的身份证摆放平整，信息清晰可见";
                bgId = R.drawable.bg_front_colours;
                break;
            case "imgPeople":
                hint = "请确保您的身份证摆放平整，信息清晰可见";
                bgId = R.drawable.bg_people_colours;
                break;
        }

        // The capture writes to <files dir>/<type>.jpg, the same path onActivityResult rebuilds,
        // so the reply does not need to carry data.
        photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = new File(SDCardUtlis.getDiskFilesDir(context), type + ".jpg");
        Uri uri = null;
        // Above SDK 23 a FileProvider content URI is passed, because file URIs cannot be shared
        // with other apps there; otherwise a plain file URI is used.
        if (SDK_INT > 23) {
            uri = FileProvider.getUriForFile(context, "com.briteria.heberer.ipaikuaidi.express.selfupdate.fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

        windowShooting.setHintTV(hint);
        windowShooting.setIDCard(bgId);

        // this.type is updated for every choice, so the result is processed under this type.
        this.type = type;
        // The camera permission request runs before the popup appears. The popup anchors on
        // imgFrontIV for all three types.
        presenter.accessCamera();
        windowShooting.showPopwindow(imgFrontIV);
    }

    /**
     * 通过URI获取图片真实的路径
     *
     * @param context
     * @param uri     uri
     * @return 图片路径
     */
    public static String getRealFilePath(final Context context, final Uri uri) {
        // Returns null for a null URI or an unrecognised scheme. A file URI or one without a
        // scheme maps straight to its path. A content URI is queried for the DATA column, and a
        // missing row or column also yields null.
        if (null == uri) {
            return null;
        }
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                // The cursor is closed whether or not a row was found.
                cursor.close();
            }
        }
        return data;
    }

    /**
     * 裁剪图片
     *
     * @param uri 需要裁剪的图片
     */
    private void crop(Uri uri) {
        Log.e(TAG, "需要剪切的图片=" + uri.toString());
        // The same URI is both input and output, so the cropped image overwrites <type>.jpg.
        Intent intent = new Intent("com.android.camera.action.CROP");
        // The grant flags let the cropping app read and write a FileProvider URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 156);
        // The 156:100 ratio matches the 1.56 divisor used to size the preview views.
        intent.putExtra("aspectY", 100);
        intent.putExtra("outputFormat", "jpg");
        intent.putExtra("noFaceDetection", false);
        // The cropped image is not returned inline but written back to the given uri. The result
        // handler reads EXTRA_OUTPUT from the extras, or falls back to <type>.jpg.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

        startActivityForResult(intent, RequstResultCode.REQUEST_CROP.getCode());
    }

    /**
     * 设置提交按钮是否可点击
     *
     * @param clickable 是否可点击
     */
    public void setRealNameBTClickable(boolean clickable) {
        // Clickable and enabled are set together first, and the branches below choose the look and
        // may revoke both.
        realNameBT.setClickable(clickable);
        realNameBT.setEnabled(clickable);
        // The product of the three 0/1 flags is nonzero only when all three are 1. For example,
        // 1*1*1 = 1 gives an orange 提交 button, while 1*0*1 = 0 keeps it gray and disabled even
        // when the text fields pass.
        if (clickable && imgInfo * imgFront * imgPeople != 0) {
            realNameBT.setBackgroundResource(R.drawable.button_orange);
            realNameBT.setText("提交");
        } else if (clickable && imgInfo * imgFront * imgPeople == 0) {
            realNameBT.setClickable(false);
            realNameBT.setEnabled(false);
            realNameBT.setBackgroundResource(R.drawable.button_gray);
            realNameBT.setText("提交");
        } else {
            // When not clickable, the background turns gray and the text is left as is, so an
            // uploading or failure message stays visible.
            realNameBT.setBackgroundResource(R.drawable.button_gray);
        }
    }
}
