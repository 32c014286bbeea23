/*
 * Collects a courier's registration details (name, district, express company and job number) and
 * posts them to the register endpoint, and it also handles picking, compressing, saving and
 * uploading a head image and ID-card images. initView loads the courier record the application
 * holds, fills the form, starts the company and district loads, and wires the head-image action
 * sheet and the submit button. The pickers write the chosen district and company into that shared
 * courierInfo, and the submit handler checks those same fields. Camera, gallery and crop results
 * all come back through onActivityResult, which dispatches on the request code. Each image is
 * written to one fixed file under the app's disk files directory before upload, and the upload
 * callbacks then display the bitmap held in a field.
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
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.qqtheme.framework.picker.OptionPicker;
import cn.qqtheme.framework.picker.SinglePicker;

import com.baoyz.actionsheet.ActionSheet;
import com.google.gson.reflect.TypeToken;
import com.pridania.express.model.AreaInfo;
import com.pridania.express.model.CommonModel;
import com.pridania.express.model.CourierInfo;
import com.pridania.express.presenter.PushImagePresenterImpl;
import com.pridania.express.view.PushImageView;
import com.pridania.express.view.activity.RealNameActivity;
import com.umeng.analytics.MobclickAgent;
import com.briteria.heberer.ipaikuaidi.express.R;
import com.briteria.heberer.ipaikuaidi.express.application.IpEpApplication;
import com.briteria.heberer.ipaikuaidi.express.base.BaseFragmentActivity;
import com.briteria.heberer.ipaikuaidi.express.bean.CompanyBean;
import com.briteria.heberer.ipaikuaidi.express.bean.ImageEntity;
import com.briteria.heberer.ipaikuaidi.express.config.ApiUrl;
import com.briteria.heberer.ipaikuaidi.express.config.Constant;
import com.briteria.heberer.ipaikuaidi.express.utils.Log;
import com.briteria.heberer.ipaikuaidi.express.utils.SDCardUtlis;
import com.briteria.heberer.ipaikuaidi.express.utils.Toast;
import com.briteria.heberer.ipaikuaidi.library.Util.ValidateUtils;
import com.briteria.heberer.ipaikuaidi.library.adapter.ListViewAdapter;
import com.briteria.heberer.ipaikuaidi.library.api.ApiUtils;
import com.briteria.heberer.ipaikuaidi.library.api.GsonUtils;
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
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 提交控派员基本资料
 */
@ContentView(R.layout.register_layout)
public class RegisterActivity extends BaseFragmentActivity implements PushImageView {


    /**
     * Matches 11-digit strings that start with 13 and any digit, 15 and any digit but 4, or 180 or
     * 185 to 189, followed by eight more digits. For example, 13812345678 matches and 15412345678
     * does not.
     */
    public static final String REGEX_MOBILE = "^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$";

    /**
     * In the head-image flow, both the camera result and the gallery result lead to a crop request
     * made with PHOTO_REQUEST_CUT. The cropped bitmap then comes back under that code.
     */
    private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 结果

    /**
     * ID-card results from the camera or the gallery are decoded, saved and uploaded directly in
     * onActivityResult, with no crop step.
     */
    private static final int IDCARD_REQUEST_CAMERA = 11;// 拍照
    private static final int IDCARD_REQUEST_GALLERY = 22;// 从相册中选择
    private static final int IDCARD_REQUEST_CUT = 33;// 裁剪身份证

    /**
     * camera() asks the camera app to write PHOTO_FILE_NAME at the external storage root, and the
     * head camera branch reads it back from there. saveCroppedImage always writes under
     * PHOTO_FILE_NAME in the disk files directory, and that saved copy is the file that gets
     * uploaded.
     */
    private static final String PHOTO_FILE_NAME = "my_info_photo.jpg";
    private static final String IDCARD_FILE_NAME = "my_idcard_photo.jpg";

    /**
     * Bound with findViewById in initView rather than injected. It shows the field bitmap only
     * after the server confirms the head upload.
     */
    CircleImageView changeHeadImageBtn;
    /**
     * These injected views must already be bound when initView runs, because collectUserData
     * writes into them from there.
     */
    @ViewInject(R.id.express_area_TV)
    private TextView areaTV;
    @ViewInject(R.id.express_company_TV)
    private TextView companyTV;
    @ViewInject(R.id.register_name_content)
    private EditText registerNameET;
    @ViewInject(R.id.express_id_content)
    private EditText expressIdET;

    TextView headImageTV;
    Button registerBtn;
    /**
     * getCompanyList replaces this list with the locally stored companies, or with a new list that
     * a network reply fills later. openCompany shows a toast while the list is empty.
     */
    private List<CompanyBean> companyBeanList;
    /**
     * Filled only when the branch-list reply holds a non-empty list. The district picker's option
     * index maps straight into it.
     */
    private List<AreaInfo> areaInfoList;

    /**
     * The application's shared courier record. The pickers write the district and company into it,
     * submit reads them back, and after a successful submit the record is set on the application
     * again.
     */
    private CourierInfo courierInfo;
    private final Context context = this;
    private File tempCardFile, tempFile;
    private PushImagePresenterImpl imagePresenter;

    private ImageView idCardImage1, idCardImage2;
    /**
     * Selects which user image slot uploadIDCard updates, and it is sent as the category. Values 1
     * and 2 refresh the first and second ID-card views.
     */
    private int flag;
    /**
     * Holds the most recently decoded image. The upload callbacks display whatever this holds when
     * the reply arrives, so a newer pick made before the reply changes what is shown.
     */
    private Bitmap bitmap;

    /**
     * Set from the chosen company in userCollectUserData(CompanyBean): the combined
     * company-and-branch text and the company id.
     */
    private String wdName = null, wdCode = null;

    private String tempCardFilePath, tempFilePath;

    private ListViewAdapter adapter;
    /**
     * Keyed by display name while the picker lists are built. A duplicate name overwrites the
     * earlier entry.
     */
    private Map<String, CompanyBean> selectCompanyBeans = new HashMap<>();
    private Map<String, AreaInfo> areaInfos = new HashMap<>();
    private CircleImageView userInfo;
    private CommonModel commonModel;

    @Override
    protected void initHead() {
        // TAG is set here. onResume and onPause pass it to the analytics page calls, and the log
        // lines use it too.
        setTitle(R.string.express_register);
        TAG = "基本信息界面";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page start and resume calls are paired with the page end and pause calls in onPause,
        // using the same TAG.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void initView() {
        // The lists must exist before the loads start so that async callbacks have something to
        // fill. courierInfo must be fetched before collectUserData, which reads it right away.
        companyBeanList = new ArrayList<>();
        areaInfoList = new ArrayList<>();
        imagePresenter = new PushImagePresenterImpl(this);
        courierInfo = IpEpApplication.getInstance().getCourierInfo();
        collectUserData();
        getCompanyList();
        getAreaInfoList();

        headImageTV = (TextView) findViewById(R.id.user_info_name);
        changeHeadImageBtn = (CircleImageView) findViewById(R.id.user_info_img);

        registerBtn = (Button) findViewById(R.id.register_btn);
        // In the action sheet, index 0 starts the camera and index 1 the gallery. Each returns
        // through onActivityResult with the head-image request codes.
        changeHeadImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionSheet.createBuilder(RegisterActivity.this, getSupportFragmentManager())
                        .setCancelButtonTitle("取消")
                        .setOtherButtonTitles("拍照", "从相册选择")
                        .setCancelableOnTouchOutside(true)
                        .setListener(new ActionSheet.ActionSheetListener() {
                        @Override
                        public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                        }
                        @Override
                        public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                            if (index == 0) {
                                camera(PHOTO_FILE_NAME, PHOTO_REQUEST_CAMERA);
                            } else if (index == 1) {
                                gallery(PHOTO_REQUEST_GALLERY);
                            }
                        }
                    }).show();
            }
        });



        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Fields are checked in this order: name, area, company, job number. The first
                // failure shows a dialog and returns without a request. The name is stored into
                // courierInfo before the later checks run, so it changes even if submit stops
                // there.
                String regsiterName = registerNameET.getText().toString();
                String companyName = companyTV.getText().toString();
                String areaName = areaTV.getText().toString();
                String expressId = expressIdET.getText().toString();

                if (regsiterName == null || "".equals(regsiterName)) {
                    successDialog("请输入姓名！");
                    return;
                } else {
                    courierInfo.setName(regsiterName);
                }

                // A district id of 0 counts as not chosen. The field can show a preloaded district
                // name and still be rejected until a district is picked.
                if (TextUtils.isEmpty(areaName) || courierInfo.getDistrict_id() == 0) {
                    successDialog("请选择区域！");
                    return;
                }

                if (TextUtils.isEmpty(companyName) || courierInfo.getCompany() == 0) {
                    successDialog("请选择公司！");
                    return;
                }

                if (expressId == null || "".equals(expressId)) {
                    successDialog("请输入工号！");
                    return;
                }

                // The progress dialog is dismissed first in the callback, whatever the status.
                final SweetAlertDialog sweetAlertDialog = progressDialog("正在提交");
                RequestParams params = new RequestParams(ApiUrl.REGISTER_API);
                params.addBodyParameter("token", IpEpApplication.getUserToekn());
                params.addBodyParameter("user_id", IpEpApplication.getUserID());

                params.addBodyParameter("name", regsiterName);
                // The branch id is sent from courierInfo as it was loaded; no picker here changes
                // it.
                params.addBodyParameter("district", String.valueOf(courierInfo.getDistrict_id()));
                params.addBodyParameter("branch", String.valueOf(courierInfo.getBranch_id()));
                params.addBodyParameter("company", String.valueOf(courierInfo.getCompany()));
                params.addBodyParameter("job", expressId);
                ApiUtils.getInstance().post(params, new IOAuthCallBack() {
                    @Override
                    public void getIOAuthCallBack(AppResponse appResponse) {
                        dialogDismiss(sweetAlertDialog);
                        // On status 1, state "2" is stored, RealNameActivity is opened and the
                        // updated courierInfo is handed back to the application. Status 2 goes to
                        // login, and any other status shows the server message.
                        if (appResponse.getStatus() == 1) {
                            successDialog("注册信息提交成功，请等待审核！");
                            AppSetting.getInstance().putString(Constant.STATE, "2");
                            AppCore.getInstance().openActivity(RealNameActivity.class);
                            IpEpApplication.getInstance().setCourierInfo(courierInfo);
                        } else if (appResponse.getStatus() == 2) {
                            goToLogin();
                        } else {
                            errorDialog(appResponse.getMsg());
                        }
                    }
                });

            }
        });
    }


    @Override
    public void myOnClick(View v) {

        // The text view and the icon of each row open the same picker. Other ids fall through to
        // the base class.
        switch (v.getId()) {

            case R.id.express_company_TV:
            case R.id.express_company_IV:
                openCompany();
                break;
            case R.id.express_area_TV:
            case R.id.express_area_IV:
                openArea();
                break;
            default:
                super.myOnClick(v);
                break;
        }
    }

    /**
     * The name array keeps areaInfoList's order, so the picked option indexes the list directly;
     * for example, option 2 is areaInfoList.get(2). The current district name is preselected when
     * it is present in the list.
     */
    private void openArea() {

        if (areaInfoList.size() == 0) {
            Toast.showShort(context, "当前没有区域信息,请检测网络再试");
        } else {
            String[] strings = new String[areaInfoList.size()];
            for (int i = 0; i < areaInfoList.size(); i++) {
                AreaInfo areaInfo = areaInfoList.get(i);
                strings[i] = areaInfo.getDistrict_name();
                areaInfos.put(areaInfo.getDistrict_name(), areaInfo);
            }
            OptionPicker picker = new OptionPicker(this, strings);
            picker.setOffset(4);
            picker.setCancelText("取消");
            picker.setSubmitText("确认");
            picker.setSelectedItem(courierInfo.getDistrict_name());
            picker.setTextSize(16);
            picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
                @Override
                public void onOptionPicked(int option, String s) {
                    Log.e(TAG, "option=" + option + "\ts="+s);
                    AreaInfo areaInfo = areaInfoList.get(option);
                    if (areaInfo != null) {
                        areaTV.setText(areaInfo.getDistrict_name());
                        courierInfo.setDistrict_id(areaInfo.getDistrict_id());
                        courierInfo.setDistrict_name(areaInfo.getDistrict_name());
                    }

                }
            });
            picker.show();
        }
    }

    /**
     * cb is the bean whose name equals the courier's current company name; with duplicate names,
     * the last match wins. The picker preselects only when a match is found.
     */
    private void openCompany() {
        CompanyBean cb = null;
        if (companyBeanList.size() == 0) {
            Toast.showLong(this, "当前没有快递公司信息,请稍后再试");
        } else {
            String[] strings = new String[companyBeanList.size()];
            for (int i = 0; i < companyBeanList.size(); i++) {
                CompanyBean companyBean = companyBeanList.get(i);
                strings[i] = companyBean.getCompanyname();
                selectCompanyBeans.put(companyBean.getCompanyname(), companyBean);
                if (strings[i].equals(courierInfo.getCompany_name())) {
                    cb = companyBean;
                }
            }
            SinglePicker<CompanyBean> picker = new SinglePicker<>(this, companyBeanList);
            picker.setOffset(4);
            picker.setCancelText("取消");
            picker.setSubmitText("确认");
            if (cb != null) {
                picker.setSelectedItem(cb);
            }
            picker.setTextSize(16);
            picker.setOnItemPickListener(new SinglePicker.OnItemPickListener<CompanyBean>() {
                @Override
                public void onItemPicked(int index, CompanyBean companyBean) {
                    Log.e(TAG, "index=" + index + "\tname="+companyBean.getCompanyname());
                    // The chosen bean is stored through userCollectUserData(CompanyBean), which
                    // sets both the name and the numeric id that submit checks.
                    userCollectUserData(companyBean);
                }
            });
            picker.show();
        }

    }

    private void collectUserData() {
        // Company name and job number come from the current user. The district and the name come
        // from courierInfo as loaded.
        courierInfo.setCompany_name(IpEpApplication.getInstance().getCurrentUser().getCourier_company());
        courierInfo.setJob(IpEpApplication.getInstance().getCurrentUser().getCourier_job_id());
        // A name made only of digits is shown blank, so 13800000000 becomes an empty field. An
        // empty name also counts as digits-only and stays empty.
        registerNameET.setText(TextUtils.isDigitsOnly(courierInfo.getName()) ? "" : courierInfo.getName());
        areaTV.setText(courierInfo.getDistrict_name());
        companyTV.setText(courierInfo.getCompany_name());
        expressIdET.setText(courierInfo.getJob());
    }

    /**
     * 记录所选的快递公司信息
     */
    private void userCollectUserData(CompanyBean companyBean) {
        hideKeyboard();
        wdName = companyBean.getComAndBra();
        wdCode = companyBean.getId();
        courierInfo.setCompany_name(companyBean.getCompanyname());
        courierInfo.setCompany(Integer.valueOf(companyBean.getId()));
        companyTV.setText(companyBean.getCompanyname());
    }


    /**
     * The reply data is a JSON object holding a "list" array, which Gson turns into AreaInfo
     * objects. A failed reply, an empty list or a JSON error leaves the earlier list as it was;
     * parse errors are only logged.
     */
    private void getAreaInfoList() {
        RequestParams params = new RequestParams(ApiUrl.BRANCHLIST);
        ApiUtils.getInstance().post(params, new IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(AppResponse appResponse) {
                if (appResponse.isSuccess()) {
                    try {
                        JSONObject jsons = new JSONObject(appResponse.getData());
                        JSONArray jsonArray = jsons.getJSONArray("list");
                        Type listType = new TypeToken<List<AreaInfo>>() {
                        }.getType();
                        List<AreaInfo> areaList = GsonUtils.getInstance().fromJson(jsonArray.toString(), listType);
                        if (areaList != null && areaList.size() > 0) {
                            areaInfoList.clear();
                            areaInfoList.addAll(areaList);
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, "解析区域错误！", e);
                    }
                }
            }
        });
    }

    /**
     * 获取快递公司列表
     */
    private void getCompanyList() {
        companyBeanList = (List<CompanyBean>) IpEpApplication.getInstance().findAll(CompanyBean.class);
        if (companyBeanList == null || companyBeanList.size() <= 0) {
            companyBeanList = new ArrayList<>();
            if (commonModel == null) {
                commonModel = new CommonModel();
            }
            final SweetAlertDialog sweetAlertDialog = progressDialog("正在加载");
            commonModel.companyList(new IOAuthCallBack() {
                @Override
                public void getIOAuthCallBack(AppResponse appResponse) {
                    dialogDismiss(sweetAlertDialog);
                    if (appResponse.getStatus() == 1) {
                        List<CompanyBean> companyBeans = GsonUtils.getInstance()
                                .fromJson(appResponse.getData(),
                                        new TypeToken<List<CompanyBean>>() {
                                        }.getType());
                        if (companyBeans != null) {
                            companyBeanList.addAll(companyBeans);
                            IpEpApplication.getInstance().saveOrUpdate(companyBeanList);
                        }
                    } else if (appResponse.getStatus() == 2) {
                        goToLogin();
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are dispatched on requestCode, and resultCode is checked only for the head-image
        // camera. The request codes must therefore stay distinct across the head-image and ID-card flows.
        if (requestCode == PHOTO_REQUEST_GALLERY) {
            if (data != null) {
                Uri uri = data.getData();
                String filePath = getRealFilePath(context, uri);
                if (!TextUtils.isEmpty(filePath)) {
                    File file = new File(filePath);
                    if (Build.VERSION.SDK_INT > 23) {
                        uri = FileProvider.getUriForFile(context, "com.briteria.heberer.ipaikuaidi.express.selfupdate.fileprovider", file);
                    } else {
                        uri = Uri.fromFile(file);
                    }
                }
                crop(uri, PHOTO_REQUEST_CUT);
            }
        } else if (requestCode == PHOTO_REQUEST_CAMERA && resultCode == RESULT_OK) {
            if (hasSdcard()) {
                tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
                Uri imageUri = Uri.fromFile(tempFile);
                LogUtil.i(imageUri.getPath());
                crop(imageUri, PHOTO_REQUEST_CUT);
            } else {
                warningDialog("未找到存储卡，无法存储照片！");
            }
        } else if (requestCode == PHOTO_REQUEST_CUT) {
            if (data != null) {
                try {
                    bitmap = data.getParcelableExtra("data");
                    bitmap = compressImage(bitmap);
                    saveCroppedImage(bitmap);
                    userCollectUserHead();
                    tempFilePath = SDCardUtlis.getDiskFilesDir(context) + "/" + PHOTO_FILE_NAME;
                    imagePresenter.pushUserHead(new File(tempFilePath));
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("" + e.getMessage());
                    errorDialog("头像设置失败，请稍后重试！");
                }
            }
        } else if (requestCode == IDCARD_REQUEST_GALLERY) {//相册要处理
            if (data != null) {
                Uri uri = data.getData();
                LogUtil.i(uri.getPath());
                tempCardFilePath = getRealFilePath(RegisterActivity.this, uri);
                bitmap = getBitmap(tempCardFilePath);
                bitmap = compressImage(bitmap);
                saveCroppedImage(bitmap);
                uploadIDCard();
            }
        } else if (requestCode == IDCARD_REQUEST_CAMERA) {
            if (hasSdcard()) {
                tempCardFile = new File(SDCardUtlis.getDiskFilesDir(context), IDCARD_FILE_NAME);
                Uri imageUri = Uri.fromFile(tempCardFile);
                LogUtil.i(imageUri.getPath());
                tempCardFilePath = getRealFilePath(RegisterActivity.this, imageUri);
                bitmap = getBitmap(tempCardFilePath);
                saveCroppedImage(bitmap);
                bitmap = compressImage(bitmap);
                uploadIDCard();
            } else {
                warningDialog("未找到存储卡，无法存储照片！");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 压缩图片
     */
    public static Bitmap compressImage(Bitmap image) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 60, baos);// 质量压缩方法，这里60表示百分比，把压缩后的数据存放到baos中
        int quality = 60;
        while ( baos.toByteArray().length / 1024 > 100 && quality > 0) {
            baos.reset();// 重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            quality -= 10;
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        // Decoding the JPEG bytes again gives a bitmap with the same pixel size but the lossy
        // quality applied.
        Bitmap result = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
        return result;
    }

    /**
     * 剪切图片
     */
    private void crop(Uri uri, int PHOTO_REQUEST_CUT) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", "JPEG");// 图片格式
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);//这里如果返回true则直接返回bitmap类型，这里我们不注释掉因为需要拿到直接bitmap展示
        startActivityForResult(intent, PHOTO_REQUEST_CUT);  //将数据返回onActivityResult
    }

    /**
     * Only a state of MEDIA_MOUNTED counts. A read-only mount returns false.
     */
    private boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @param fileName    文件名
     * @param requestCode 类型
     */
    public void camera(String fileName, int requestCode) {
        try {
            Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (hasSdcard()) {
                intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), fileName)));
            }
            startActivityForResult(intent1, requestCode);
        } catch (ActivityNotFoundException e) {
            LogUtil.e("" + e.getMessage());
            warningDialog("您的手机没有拍照功能！");
        } catch (Exception e) {
            LogUtil.e("" + e.getMessage());
            if (requestCode == PHOTO_REQUEST_CAMERA) {
                warningDialog("拍照失败,无法更新头像！");
            } else {
                warningDialog("拍照失败,无法上传身份证！");
            }
        }
    }

    /**
     * The picked image's URI returns in the result data under the given request code.
     */
    public void gallery(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");// 相片类型
        startActivityForResult(intent, requestCode);
    }

    /**
     * 提交用户性别
     *
     */
    private void userCollectUserData(final String sex) {
        hideKeyboard();
        final SweetAlertDialog sweetAlertDialog = progressDialog("正在提交");
        RequestParams params = new RequestParams(ApiUrl.USERCOLLECTUSERDATA);
        params.addBodyParameter("token", IpEpApplication.getUserToekn());
        params.addBodyParameter("user_id", IpEpApplication.getUserID());
        params.addBodyParameter("sex", sex);
        ApiUtils.getInstance().post(params, new IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(AppResponse appResponse) {
                dialogDismiss(sweetAlertDialog);
                if (appResponse.getStatus() == 1) {
                    IpEpApplication.getInstance().getCurrentUser().setSex(sex);
                    adapter.notifyDataSetChanged();
                    successDialog("性别更新成功");
                } else if (appResponse.getStatus() == 2) {
                    goToLogin();
                } else {
                    errorDialog(appResponse.getMsg());
                }
            }
        });
    }

    /**
     * 上传用户头像
     *
     */
    private void userCollectUserHead() {
        tempFilePath = SDCardUtlis.getDiskFilesDir(context) + "/" + PHOTO_FILE_NAME;
        hideKeyboard();
        final SweetAlertDialog sweetAlertDialog = progressDialog("正在提交");
        RequestParams params = new RequestParams(ApiUrl.USERCOLLECTUSERHEAD);
        params.setMultipart(true);
        params.addBodyParameter("token", IpEpApplication.getUserToekn());
        params.addBodyParameter("user_id", IpEpApplication.getUserID());
        if (!ValidateUtils.isEmpty(IpEpApplication.getInstance().getUserImg(0).getId() + "")) {
            params.addBodyParameter("image_id", IpEpApplication.getInstance().getUserImg(0).getId() + "");
        }
        LogUtil.i(tempFilePath);
        params.addBodyParameter("img", new File(tempFilePath));
        params.addBodyParameter("category", "0");
        ApiUtils.getInstance().post(params, new IOAuthCallBack() {

            @Override
            public void getIOAuthCallBack(AppResponse appResponse) {
                dialogDismiss(sweetAlertDialog);
                if (appResponse.getStatus() == 1) {

                    // On success, slot 0 takes the id, url and images_name from the reply, and the
                    // head view shows the field bitmap. A missing key throws JSONException, and
                    // the failure dialog is shown.
                    try {
                        LogUtil.i(IpEpApplication.getInstance().getCurrentUser().toString());
                        JSONObject jsons = new JSONObject(appResponse.getData());
                        IpEpApplication.getInstance().getUserImg(0).setId(jsons.getInt("id"));
                        IpEpApplication.getInstance().getUserImg(0).setUrl(jsons.getString("url"));
                        IpEpApplication.getInstance().getUserImg(0).setImages_name(jsons.getString("images_name"));

                        changeHeadImageBtn.setImageBitmap(bitmap);
                        updateUserImg(0);
                        LogUtil.i(IpEpApplication.getInstance().getCurrentUser().toString());
                        successDialog("头像更新成功");
                    } catch (Exception e) {
                        errorDialog("头像更新失败");
                    }
                } else if (appResponse.getStatus() == 2) {
                    goToLogin();
                } else {
                    errorDialog(appResponse.getMsg());
                }
            }
        });
    }

    /**
     * 读取本地图片，压缩图片大小
     *
     * @param path 本地路径
     * @return Bitmap 压缩后的图片
     */
    protected Bitmap getBitmap(String path) {
        BitmapFactory.Options ops = new BitmapFactory.Options();
        // 这个isjustdecodebounds很重要
        ops.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, ops);
        ops.inSampleSize = 1;

        int outHeight = ops.outHeight;
        int outWidth = ops.outWidth;

        // 根据图片大小计算出缩放比例
        int contentHeight = 80;
        int contentWidth = 100;
        if ((float) outHeight / contentHeight < (float) outWidth / contentWidth)
            ops.inSampleSize = (int) Math.ceil((float) outWidth / contentWidth);
        else
            ops.inSampleSize = (int) Math.ceil((float) outHeight / contentHeight);

        ops.inJustDecodeBounds = false;
        Bitmap bmp = BitmapFactory.decodeFile(path, ops);
        return bmp;
    }

    /**
     * Returns null for a null URI or an unknown scheme. No scheme or the file scheme returns the
     * path. The content scheme reads the DATA column of the first row, and it is also null when
     * the column or the row is missing. The cursor is closed either way.
     */
    public static String getRealFilePath(final Context context, final Uri uri) {
        if (null == uri)
            return null;
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null)
            data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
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
                cursor.close();
            }
        }
        return data;
    }

    /**
     * 将图片上传到服务器
     */
    private void uploadIDCard() {
        hideKeyboard();
        final SweetAlertDialog sweetAlertDialog = progressDialog("正在提交");
        RequestParams params = new RequestParams(ApiUrl.USERCOLLECT_USERIMAGE);
        params.setMultipart(true);
        params.addBodyParameter("token", IpEpApplication.getUserToekn());
        params.addBodyParameter("user_id", IpEpApplication.getUserID());
        //获取用户对应图片信息
        ImageEntity imageEntity = IpEpApplication.getInstance().getUserImg(flag);

        if (!ValidateUtils.isEmpty(imageEntity.getId() + "")) {
            params.addBodyParameter("image_id", imageEntity.getId() + "");
        }

        params.addBodyParameter("category", flag + "");
        params.addBodyParameter("img", new File(tempFilePath));
        ApiUtils.getInstance().post(params, new IOAuthCallBack() {

            @Override
            public void getIOAuthCallBack(AppResponse appResponse) {
                dialogDismiss(sweetAlertDialog);
                if (appResponse.getStatus() == 1) {
                    try {
                        JSONObject jsons = new JSONObject(appResponse.getData());
                        IpEpApplication.getInstance().getUserImg(flag).setId(jsons.getInt("id"));
                        IpEpApplication.getInstance().getUserImg(flag).setUrl(jsons.getString("url"));
                        IpEpApplication.getInstance().getUserImg(flag).setImages_name(jsons.getString("images_name"));
                        if (flag == 1) {
                            if (idCardImage1 != null) {
                                idCardImage1.setImageBitmap(bitmap);
                            }
                        } else if (flag == 2) {
                            if (idCardImage2 != null) {
                                idCardImage2.setImageBitmap(bitmap);
                            }

                        }

                        adapter.notifyDataSetChanged();
                        updateUserImg(flag);
                        // The message is chosen from the slot id after it was set from the reply.
                        successDialog(IpEpApplication.getInstance().getUserImg(flag).getId() != 0 ? "身份证上传成功" : "身份证更新成功");
                    } catch (Exception e) {
                        errorDialog(IpEpApplication.getInstance().getUserImg(flag).getId() != 0 ? "身份证上传失败" : "身份证更新失败");
                    }

                } else if (appResponse.getStatus() == 2) {
                    goToLogin();
                } else {
                    errorDialog(appResponse.getMsg());
                }
            }
        });
    }

    /**
     * mkdir creates only one directory level. Any old file is deleted and then rewritten as PNG;
     * PNG is lossless, so the quality 60 has no effect. A null bitmap throws NullPointerException,
     * which these catches do not handle.
     */
    private void saveCroppedImage(Bitmap bmp) {
        File file = new File(SDCardUtlis.getDiskFilesDir(context));
        if (!file.exists()) {
            file.mkdir();
        }
        File photoFile = new File(SDCardUtlis.getDiskFilesDir(context) + "/" + PHOTO_FILE_NAME);
        if (photoFile.exists()) {
            photoFile.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(photoFile);
            bmp.compress(Bitmap.CompressFormat.PNG, 60, out);
            out.flush();
            out.close();
            Log.i(TAG, "已经保存");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The presenter's push callbacks change nothing here. The visible head-image result comes from
     * the userCollectUserHead callback.
     */
    @Override
    public void pushImageSuccess(String msgPath) {

    }

    @Override
    public void pushImageFail(int code, String msg, String tips) {

    }
}
