/*
 * Shows the courier's profile as a list of rows and handles the actions those rows start: avatar
 * change, phone change, real-name verification and logout. The avatar path runs through chained
 * activity results: camera or gallery, then the system crop screen with request code 3, then JPEG
 * quality compression, a PNG write to tempFilePath and a multipart upload whose callback refreshes
 * row 0. The fields tempFilePath, bitmap and headImg carry state between these steps. tempFilePath
 * is recomputed at the start of every onActivityResult call, so each step must finish before the
 * next result arrives. Two extra request codes decode and save ID card images the same way but do
 * not upload them.
 */
package com.briteria.heberer.ipaikuaidi.express.activity;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.baoyz.actionsheet.ActionSheet;
import com.pridania.express.model.CourierInfo;
import com.pridania.express.model.CourierStatus;
import com.pridania.express.view.activity.RealNameActivity;
import com.umeng.analytics.MobclickAgent;
import com.briteria.heberer.ipaikuaidi.express.R;
import com.briteria.heberer.ipaikuaidi.express.application.IpEpApplication;
import com.briteria.heberer.ipaikuaidi.express.base.BaseFragmentActivity;
import com.briteria.heberer.ipaikuaidi.express.config.ApiUrl;
import com.briteria.heberer.ipaikuaidi.express.config.Constant;
import com.briteria.heberer.ipaikuaidi.express.holder.UserInfoItemHolder;
import com.briteria.heberer.ipaikuaidi.express.utils.JurisdictionUtils;
import com.briteria.heberer.ipaikuaidi.express.utils.Log;
import com.briteria.heberer.ipaikuaidi.express.utils.SDCardUtlis;
import com.briteria.heberer.ipaikuaidi.library.Util.AppManager;
import com.briteria.heberer.ipaikuaidi.library.Util.ImageUtils;
import com.briteria.heberer.ipaikuaidi.library.Util.ValidateUtils;
import com.briteria.heberer.ipaikuaidi.library.adapter.InitAdapterView;
import com.briteria.heberer.ipaikuaidi.library.adapter.ListViewAdapter;
import com.briteria.heberer.ipaikuaidi.library.api.ApiUtils;
import com.briteria.heberer.ipaikuaidi.library.api.callback.IOAuthCallBack;
import com.briteria.heberer.ipaikuaidi.library.api.response.AppResponse;
import com.briteria.heberer.ipaikuaidi.library.application.AppCore;
import com.briteria.heberer.ipaikuaidi.library.setting.AppSetting;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

@ContentView(R.layout.user_info_layout)
public class UserInfoActivity extends BaseFragmentActivity {
    /**
     * Held so anonymous listeners and the helper methods can pass this activity where a Context is
     * needed.
     */
    private final Context context = this;
    private ListViewAdapter adapter;
    /**
     * Path the cropped or picked image is written to by saveCroppedImage and read from by
     * userCollectUserHead; onActivityResult resets it before each result.
     */
    private String tempFilePath;
    private File tempFile;

    /**
     * Avatar request codes 1, 2 and 3 and ID card codes 11, 22 and 33 are all routed through the
     * single onActivityResult, so they must stay distinct.
     */
    private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 裁剪

    private static final int IDCARD_REQUEST_GALLERY = 22;// 从相册中选择
    private static final int IDCARD_REQUEST_CAMERA = 11;// 拍照
    private static final int IDCARD_REQUEST_CUT = 33;// 裁剪

    private static final String PHOTO_FILE_NAME = "my_info_photo.jpg";
    private static final String IDCARD_FILE_NAME = "my_idcard_photo.jpg";

    /**
     * Last decoded or cropped image; the upload callback shows it in the avatar view without
     * downloading the image again.
     */
    private Bitmap bitmap;

    /**
     * First avatar view bound for row 0, captured once so the upload callback can update it
     * directly.
     */
    private CircleImageView userInfo;
    private String headImg;
    /**
     * May still be null when row 4 is drawn, which is why that row falls back to an empty hint.
     */
    private CourierInfo courierInfo;
    private CourierStatus status;
    private String realName;
    private boolean isRealName;
    private String tempCardFilePath;
    private File tempCardFile;

    @Override
    protected void initHead() {
        setTitle(R.string.user_setting);
        TAG = "个人信息界面";
    }

    @Override
    protected void onResume() {
        // Refreshing on return lets rows pick up values changed in other screens, such as the
        // phone number after ChangePhoneActivity.
        super.onResume();
        if (adapter != null)
            adapter.notifyDataSetChanged();
        MobclickAgent.onPageStart( "UserInfoActivity" );
        MobclickAgent.onResume(this);
        // Only missing values are filled from the application, so a status already loaded by
        // initView is kept.
        if (status == null) {
            status =  IpEpApplication.getInstance().getCourierStatus();
        }
        if (courierInfo == null) {
            courierInfo = IpEpApplication.getInstance().getCourierInfo();
        }
    }

    @Override public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("UserInfoActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void initView() {
        // Saved avatar value bound to row 0; it is an empty string when nothing has been stored
        // yet.
        headImg = AppSetting.getInstance().getString(Constant.USER_PHOTO,"");
        status =  IpEpApplication.getInstance().getCourierStatus();
        // Status 1 marks the user as verified and colors the hint grey; 2 means under review;
        // every other value, 0 included, offers the "去验证" prompt in orange.
        switch (status.getStatusRealName()) {
            case 1:
                isRealName = true;
                realName = "已验证";
                break;
            case 2:
                realName = "审核中";
                break;
            default:
                realName = "去验证";
                break;
        }
        setTheme(R.style.ActionSheetStyleiOS7);
        // adapter初始化
        List<Object> list = new ArrayList<Object>();
        String[] userInfoValues = getResources().getStringArray(R.array.user_info_values);
        for (String vlaue : userInfoValues) {
            list.add(vlaue);
        }
        // Each array entry becomes one row, and the row's position, not its text, decides what the
        // row shows, so the order of R.array.user_info_values must match the cases below.
        adapter = new ListViewAdapter(list, new InitAdapterView() {

            @Override
            public View init(View convertView, Object object, final int position) {
                final String value = (String) object;
                UserInfoItemHolder userInfoItemHolder;
                // Standard view recycling: a new view is inflated with its holder kept in the tag,
                // and later calls reuse the holder to avoid repeated findViewById lookups.
                if (convertView == null) {
                    convertView = LayoutInflater.from(UserInfoActivity.this).inflate(R.layout.user_info_item, null);
                    userInfoItemHolder = new UserInfoItemHolder(convertView);
                    convertView.setTag(userInfoItemHolder);
                } else {
                    userInfoItemHolder = (UserInfoItemHolder) convertView.getTag();
                }
                userInfoItemHolder.getUserInfoName().setText(value);
                // These defaults are restored on every bind because a recycled view may still
                // carry the avatar layout of row 0.
                userInfoItemHolder.getUserInfoValue().setVisibility(View.VISIBLE);
                userInfoItemHolder.getUserInfoImg().setVisibility(View.GONE);
                userInfoItemHolder.getMenuJil().setVisibility(View.GONE);
                // Rows 1, 4, 5 and 6 hide the arrow because the click handler below only reacts to
                // rows 0, 2 and 3.
                if(position == 1 || position == 4 || position == 5 || position == 6) {
                    userInfoItemHolder.getRightJt().setVisibility(View.GONE);
                }
                switch (position) {
                    case 0:// 修改头像
                        userInfoItemHolder.getUserInfoValue().setVisibility(View.INVISIBLE);
                        userInfoItemHolder.getUserInfoImg().setVisibility(View.VISIBLE);
                        // Only the first avatar view is kept, so later rebinds of row 0 do not
                        // replace the reference the upload callback uses.
                        if (userInfo == null) {
                            userInfo = userInfoItemHolder.getUserInfoImg();
                        }
                        ImageUtils.getInstance().bind(userInfoItemHolder.getUserInfoImg(),headImg, R.mipmap.user_default_img);
                        break;
                    case 1:
                        userInfoItemHolder.getUserInfoValue().setHint(IpEpApplication.getInstance().getCurrentUser().getNickname());
                        userInfoItemHolder.getUserInfoValue().setPadding(0, 0, 30, 0);
                        break;
                    case 2:
                        // The phone number is passed through ValidateUtils.getMobile before it is
                        // shown as the hint.
                        userInfoItemHolder.getUserInfoValue().setHint(ValidateUtils.getMobile(IpEpApplication.getInstance().getCurrentUser().getTel()) );
                        break;
                    case 3:
                            userInfoItemHolder.getUserInfoValue().setHint(realName);
                            userInfoItemHolder.getUserInfoValue().setHintTextColor(isRealName ? getResources().getColor(R.color.text_hint_color) :getResources().getColor(R.color.orange));
                            userInfoItemHolder.getMenuJil().setVisibility(View.VISIBLE);
                            // The arrow and extra right padding depend on isRealName: a verified
                            // user sees no arrow, and the padding fills the space it left.
                            userInfoItemHolder.getRightJt().setVisibility(isRealName ? View.GONE : View.VISIBLE);
                            if (isRealName) {
                                userInfoItemHolder.getUserInfoValue().setPadding(0,0,30,0);
                            }
                        break;
                    case 4:
                        userInfoItemHolder.getUserInfoValue().setHint(courierInfo != null ? courierInfo.getDistrict_name() : "");
                        userInfoItemHolder.getUserInfoValue().setPadding(0,0,30,0);
                        break;
                    case 5:
                        userInfoItemHolder.getUserInfoValue().setHint(IpEpApplication.getInstance().getCurrentUser().getCourier_company());
                        userInfoItemHolder.getUserInfoValue().setPadding(0, 0, 30, 0);
                        break;
                    case 6:
                        userInfoItemHolder.getUserInfoValue().setHint(IpEpApplication.getInstance().getCurrentUser().getCourier_job_id());
                        userInfoItemHolder.getUserInfoValue().setPadding(0,0,30,0);
                        userInfoItemHolder.getMenuJil().setVisibility(View.VISIBLE);
                        break;
                }
                return convertView;
            }
        });
        ListView listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                Bundle bundle = new Bundle();
                switch (position) {
                    case 0:// 修改头像
                        // The action sheet opens only when getQuanxianCAMERA returns false;
                        // otherwise tapping the avatar row does nothing here.
                        if (! new JurisdictionUtils(UserInfoActivity.this).getQuanxianCAMERA()) {
                            ActionSheet.createBuilder(UserInfoActivity.this, getSupportFragmentManager())
                                    .setCancelButtonTitle("取消")
                                    .setOtherButtonTitles(
                                            "拍照",
                                            "从相册选择")
                                    .setCancelableOnTouchOutside(true)
                                    .setListener(new ActionSheet.ActionSheetListener() {

                                        @Override
                                        public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                                        }

                                        @Override
                                        public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                                            switch (index) {
                                                case 0:// 照相
                                                    // The photo is written to my_info_photo.jpg, which
                                                    // the PHOTO_REQUEST_CAMERA branch of
                                                    // onActivityResult reads back under the same name.
                                                    camera(PHOTO_FILE_NAME, PHOTO_REQUEST_CAMERA);
                                                    break;
                                                case 1:// 相册
                                                    gallery(PHOTO_REQUEST_GALLERY);
                                                    break;
                                            }
                                        }
                                    }).show();
                        }
                        break;
                    case 2:// 修改手机号码
                        AppCore.getInstance().openActivity(ChangePhoneActivity.class);
                        break;
                    case 3:// 实名认证
                        Log.e(TAG, IpEpApplication.getInstance().getCurrentUser().toString());
                        // A review still in progress only shows a notice; the routing below is
                        // skipped both then and once the user is verified.
                        boolean isWaiting = status.getStatusRealName() == 2 ? true : false;
                        if (isWaiting) {
                            warningDialog("正在审核","你的信息正在审核中，请注意短信通知").setConfirmText("确定");
                        }
                        if (!isRealName && !isWaiting) {
                            // New-user status 0 or 3 sends the user to registration, 1 or 2 to the
                            // real-name form; any other value opens nothing.
                            switch (status.getStatusNew()) {
                                case 3:
                                case 0:
                                    AppCore.getInstance().openActivity(RegisterActivity.class);
                                    break;
                                case 1:
                                case 2:
                                    AppCore.getInstance().openActivity(RealNameActivity.class);
                                    break;
                            }
                        }
                        break;
                }
            }
        });
    }

    /**
     * 退出登录
     *
     * @param view
     */
    @Event(value = R.id.userInfo_logout_BT)
    private void loginOnClick(View view) {
        switch (view.getId()) {
            case R.id.userInfo_logout_BT:
                // The id and token are cleared and the saved state and dialog flag are reset
                // before navigation, so the login screen starts with no session.
                IpEpApplication.userIDUpdate(null);
                IpEpApplication.userToeknUpdate(null);
                AppSetting.getInstance().putString(Constant.STATE, "0");
                AppSetting.getInstance().putInt(Constant.DIALOG_STATUS, 0);
                // The login screen is opened first and then every other activity is closed, which
                // leaves LoginActivity as the only screen.
                AppCore.getInstance().openActivity(LoginActivity.class);
                AppManager.getInstance().killAllToLoginActivity(LoginActivity.class);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result starts from the default avatar path; only the gallery branch replaces it,
        // with the real path of the picked image.
        tempFilePath = SDCardUtlis.getDiskFilesDir(context) + "/" + PHOTO_FILE_NAME;
        if (requestCode == PHOTO_REQUEST_GALLERY) {// 从相册中选择
            // 有返回路径
            if (data != null) {

                Uri uri = data.getData();
                tempFilePath = getRealFilePath(this, uri);
                File file = new File(tempFilePath+"");
                if (Build.VERSION.SDK_INT >23) {
                    uri = FileProvider.getUriForFile(context,"com.briteria.heberer.ipaikuaidi.express.selfupdate.fileprovider",file);
                } else {
                    uri = Uri.fromFile(file);
                }
                // The crop result returns with request code 3, and at that point tempFilePath has
                // been reset to the default avatar path, so the gallery file itself is never
                // overwritten.
                crop(uri, PHOTO_REQUEST_CUT);
            }
        } else if (requestCode == PHOTO_REQUEST_CAMERA) {// 照相
            // On a cancelled capture nothing happens; on success the photo is read from the same
            // file the camera was told to write to.
            if (resultCode == RESULT_OK) {
                // 检查是否有存储卡
                if (hasSdcard()) {
                    tempFile = new File(SDCardUtlis.getDiskFilesDir(context), PHOTO_FILE_NAME);
                    Uri uri;
                    if (Build.VERSION.SDK_INT >23) {
                        uri = FileProvider.getUriForFile(context,"com.briteria.heberer.ipaikuaidi.express.selfupdate.fileprovider",tempFile);
                    } else {
                        uri = Uri.fromFile(tempFile);
                    }
                    Log.i(TAG, "uri.getPath()=" + uri.getPath());
                    crop(uri, PHOTO_REQUEST_CUT);
                } else {
                    warningDialog("未找到存储卡，无法存储照片！");
                }
            }
        } else if (requestCode == PHOTO_REQUEST_CUT) {// 截取
            if (data != null) {
                try {
                    // The crop intent sets return-data, so the cropped 250 by 250 image comes back
                    // as the "data" extra and not as a file.
                    bitmap = data.getParcelableExtra("data");
                    bitmap = compressImage(bitmap);
                    saveCroppedImage(bitmap);
                    // saveCroppedImage deletes the file when the write fails, so a missing file
                    // here means the save failed, and the upload is skipped in favour of the error
                    // dialog.
                    if (!new File(tempFilePath).exists()) {
                        throw new IOException("头像保存失败");
                    }
                    userCollectUserHead();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e(""+e.getMessage());
                    errorDialog("头像设置失败，请稍后重试！");
                }
            }
        }else if (requestCode ==IDCARD_REQUEST_GALLERY) {
            if (data != null) {
                Uri uri = data.getData();
                // The picked image is decoded at a reduced size, compressed, then written to
                // tempFilePath, which here is the default avatar path set at the top; no upload
                // follows.
                LogUtil.i(uri.getPath());
                tempCardFilePath = getRealFilePath(this, uri);
                bitmap = getBitmap(tempCardFilePath);
                bitmap = compressImage(bitmap);
                saveCroppedImage(bitmap);
            }
        } else if (requestCode == IDCARD_REQUEST_CAMERA) {// 照相
            // 检查是否有存储卡
            if (hasSdcard()) {
                // resultCode is not checked; the file URI is resolved straight back to a path
                // because getRealFilePath returns the path for the file scheme.
                tempCardFile = new File(SDCardUtlis.getDiskFilesDir(context), IDCARD_FILE_NAME);
                Uri uri = Uri.fromFile(tempCardFile);
                LogUtil.i(uri.getPath());
                tempCardFilePath =getRealFilePath(this,uri);
                bitmap = getBitmap(tempCardFilePath);
                saveCroppedImage(bitmap);
                bitmap = compressImage(bitmap);
            } else {
                warningDialog("未找到存储卡，无法存储照片！");
            }
        }
        // The superclass gets the result after every branch has run, including request codes this
        // activity does not handle.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 质量压缩
     * @param image
     * @return
     */
    public static Bitmap compressImage(Bitmap image) {
        // Only JPEG quality goes down; the returned bitmap keeps the input's width and height.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 60, baos);//质量压缩方法，把压缩后的数据存放到baos中
        int options = 60;
        // Sizes are counted in whole kilobytes, so up to 103,423 bytes still counts as 100 KB. The
        // first pass repeats quality 60, then 50, 40, and so on; after quality 10 options reaches
        // 0 and the loop stops, so 10 is the lowest quality tried.
        while ( baos.toByteArray().length / 1024>100 && options > 0) {    //循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();//重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;//每次都减少10
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        // Decoding the compressed bytes gives a new bitmap that carries the JPEG artifacts of the
        // chosen quality.
        Bitmap bitmap2 = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
        return bitmap2;
    }
    private void crop(Uri uri, int requestCode) {
        // The crop screen is reached only through this implicit action; whichever app handles it
        // returns through onActivityResult with the given request code.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // The grant flags let the crop app open FileProvider content URIs built on API 24 and
        // above.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        // A 1:1 aspect ratio with 250 by 250 output keeps the returned bitmap small enough to pass
        // back as an intent extra.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", "JPEG");// 图片格式
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, requestCode);
    }

    private boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts as usable; a card mounted read-only or a missing card both
        // return false.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    public void camera(String fileName,int requestCode) {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // EXTRA_OUTPUT is set only when storage is mounted; without it the camera writes no
            // file, and the later read of the named file finds nothing.
            if (hasSdcard()) {
                File file =new File(SDCardUtlis.getDiskFilesDir(context), fileName);
                Uri uri;
                if (Build.VERSION.SDK_INT >23) {
                    uri = FileProvider.getUriForFile(context,"com.briteria.heberer.ipaikuaidi.express.selfupdate.fileprovider",file);
                } else {
                    uri = Uri.fromFile(file);
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            }
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            LogUtil.e(""+e.getMessage());
            warningDialog("您的手机没有拍照功能！");
        } catch (Exception e) {
            LogUtil.e(""+e.getMessage());
            // Request code 1 is PHOTO_REQUEST_CAMERA, so avatar captures get the avatar message
            // and any other code gets the ID card message.
            if (requestCode == 1) {
                warningDialog("拍照失败,无法更新头像！");
            }
            else {
                warningDialog("拍照失败,无法上传身份证！");
            }
        }
    }

    public void gallery(int requestCode) {
        // ACTION_PICK limited to images returns a content URI, which getRealFilePath later
        // resolves to a file path.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, requestCode);
    }

    /**
     * Posts the chosen sex and, on status 1, updates the cached user and redraws the list; status
     * 2 sends the user to login and any other status shows the server message.
     */
    private void userCollectUserData(final String sex) {
        hideKeyboard();
        final SweetAlertDialog sweetAlertDialog = progressDialog("正在提交");
        RequestParams params = new RequestParams(ApiUrl.USERCOLLECTUSERDATA);
        params.addBodyParameter("token", IpEpApplication.getUserToekn());
        params.addBodyParameter("user_id", IpEpApplication.getUserID());
        params.addBodyParameter("sex",sex);
        ApiUtils.getInstance().post(params, new IOAuthCallBack() {

            @Override
            public void getIOAuthCallBack(AppResponse appResponse) {
                dialogDismiss(sweetAlertDialog);
                if (appResponse.getStatus() == 1) {
                    IpEpApplication.getInstance().getCurrentUser().setSex(sex);
                    adapter.notifyDataSetChanged();
                    successDialog("性别更新成功");
                }  else if(appResponse.getStatus()==2) {
                    goToLogin();
                } else {
                    errorDialog(appResponse.getMsg());
                }
            }
        });
    }

    private void userCollectUserHead() {
        hideKeyboard();
        final SweetAlertDialog sweetAlertDialog = progressDialog("正在提交");
        RequestParams params = new RequestParams(ApiUrl.USERCOLLECTUSERHEAD);
        params.setMultipart(true);
        params.addBodyParameter("token", IpEpApplication.getUserToekn());
        params.addBodyParameter("user_id", IpEpApplication.getUserID());
        // The id is turned into a string before the emptiness check, and image_id is sent only
        // when that string is not empty.
        if (!ValidateUtils.isEmpty("" + IpEpApplication.getInstance().getUserImg(0).getId())) {
            params.addBodyParameter("image_id", "" + IpEpApplication.getInstance().getUserImg(0).getId());
        }
        LogUtil.i(tempFilePath);
        // The upload reads the file at tempFilePath, so it must run only after saveCroppedImage
        // has written it; setMultipart above is needed for this file part.
        params.addBodyParameter("img", new File(tempFilePath));
        params.addBodyParameter("category", "0");
        ApiUtils.getInstance().post(params, new IOAuthCallBack() {

            @Override
            public void getIOAuthCallBack(AppResponse appResponse) {
                dialogDismiss(sweetAlertDialog);
                if (appResponse.getStatus() == 1) {
                    try {
                        JSONObject object = new JSONObject(appResponse.getData());
                        // The image_url from the response is saved as given, while headImg below
                        // gets the SERVERS_IP prefix for binding row 0.
                        AppSetting.getInstance().putString(Constant.USER_PHOTO,""+ object.getString("image_url"));
                        if (userInfo != null) {

                            // The local bitmap is shown at once, so the avatar changes without
                            // waiting for the new URL to load.
                            userInfo.setImageBitmap(bitmap);

                        }
                        headImg = Constant.SERVERS_IP + object.getString("image_url");
                        adapter.notifyDataSetChanged();
                        successDialog("头像更新成功");
                    }catch (Exception e) {
                        errorDialog("头像更新失败");
                    }
                } else if(appResponse.getStatus() == 2) {
                    goToLogin();
                } else {
                    errorDialog(appResponse.getMsg());
                }
            }
        });
    }

    /**
     * 按目标尺寸计算采样率并解码图片
     *
     * @param path
     *            ：图片路径
     * @return
     */
    protected Bitmap getBitmap(String path) {
        BitmapFactory.Options ops = new BitmapFactory.Options();
        // The first pass with inJustDecodeBounds only reads outWidth and outHeight; it returns no
        // pixels.
        ops.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(path, ops);
        int outWidth = ops.outWidth;
        int outHeight = ops.outHeight;

        int contentWidth = 100;
        int contentHeight = 80;
        ops.inSampleSize = 1;
        // The sample size comes from whichever side exceeds its 100 by 80 target more. For 4000 by
        // 3000, height gives 37.5 and width gives 40, so inSampleSize becomes 40, which the
        // decoder rounds down to a power of two, 32.
        if (outHeight / (float) contentHeight < outWidth / (float) contentWidth) {
            ops.inSampleSize = (int) Math.ceil(outWidth / (float) contentWidth);
        } else {
            ops.inSampleSize = (int) Math.ceil(outHeight / (float) contentHeight);
        }

        ops.inJustDecodeBounds = false;
        // The second decode uses the computed sample size and returns the reduced bitmap.
        bitmap = BitmapFactory.decodeFile(path, ops);

        return bitmap;
    }

    public static String getRealFilePath(final Context context, final Uri uri ) {
        // A null URI returns null; a URI with no scheme or the file scheme returns its path; the
        // content scheme queries the DATA column; any other scheme returns null.
        if ( null == uri ) return null;
        final String scheme = uri.getScheme();
        String data = null;
        if ( scheme == null )
            data = uri.getPath();
        else if ( ContentResolver.SCHEME_FILE.equals( scheme ) ) {
            data = uri.getPath();
        } else if ( ContentResolver.SCHEME_CONTENT.equals( scheme ) ) {
            Cursor cursor = context.getContentResolver().query( uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null );
            if ( null != cursor ) {
                // An empty cursor or a missing DATA column leaves the result null, and the cursor
                // is closed either way.
                if ( cursor.moveToFirst() ) {
                    int index = cursor.getColumnIndex( MediaStore.Images.ImageColumns.DATA );
                    if ( index > -1 ) {
                        data = cursor.getString( index );
                    }
                }
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Overwrites tempFilePath with the bitmap as PNG, where the quality argument has no effect.
     * mkdir creates only the last directory level. Write errors are printed and leave no file.
     */
    private void saveCroppedImage(Bitmap bmp) {
        File file = new File(SDCardUtlis.getDiskFilesDir(context));
        if (!file.exists()) {
            file.mkdir();
        }
        File f = new File( tempFilePath);
        // The old file is removed first so that a failed write cannot leave an earlier image
        // behind to pass the exists check in onActivityResult.
        if (f.exists()) {
            f.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(f);
            boolean saved = bmp.compress(Bitmap.CompressFormat.PNG, 60, out);
            out.flush();
            out.close();
            // compress returning false also deletes the file, which makes the caller report the
            // failure.
            if (!saved) {
                f.delete();
            }
            LogUtil.i("已经保存");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            f.delete();
        }
    }
}
