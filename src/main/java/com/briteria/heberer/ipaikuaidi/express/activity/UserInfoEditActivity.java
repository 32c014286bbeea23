/*
 * Lets the user edit one profile field of a courier account and submits it to the server; the
 * "title" extra chooses which field. initView reads the extras for the length limit and the
 * starting text, sets up a live character counter and wires the submit button. A non-empty entry
 * goes to userCollectUserData, which posts the token, the user id and the one matching field. On
 * success the callback copies the value into the cached current user and closes the screen. Status
 * 2 sends the user to login, and any other status shows a failure toast.
 */
package com.briteria.heberer.ipaikuaidi.express.activity;

import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.briteria.heberer.ipaikuaidi.express.R;
import com.briteria.heberer.ipaikuaidi.express.application.IpEpApplication;
import com.briteria.heberer.ipaikuaidi.express.base.BaseActivity;
import com.briteria.heberer.ipaikuaidi.express.config.ApiUrl;
import com.briteria.heberer.ipaikuaidi.express.config.Constant;
import com.briteria.heberer.ipaikuaidi.library.Util.AppManager;
import com.briteria.heberer.ipaikuaidi.library.Util.ValidateUtils;
import com.briteria.heberer.ipaikuaidi.library.api.ApiUtils;
import com.briteria.heberer.ipaikuaidi.library.api.callback.IOAuthCallBack;
import com.briteria.heberer.ipaikuaidi.library.api.response.AppResponse;
import com.briteria.heberer.ipaikuaidi.library.setting.AppSetting;

import info.hoang8f.widget.FButton;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;

/**
 * 功能:用户信息编辑类
 */
@ContentView(value = R.layout.user_info_edit_layout)
public class UserInfoEditActivity extends BaseActivity {

    private FrameLayout flContent;
    private EditText editContent;
    private TextView maxSize;
    private FButton button;
    /**
     * The 50 here is replaced in initView by the "maiSize" extra. That extra defaults to 0 when
     * absent, and a LengthFilter of 0 then admits no characters.
     */
    private int maiSize = 50;

    private void assignViews() {
        flContent = (FrameLayout) findViewById(R.id.fl_content);
        editContent = (EditText) findViewById(R.id.edit_content);
        maxSize = (TextView) findViewById(R.id.max_size);
        button = (FButton) findViewById(R.id.btn_submit);
    }

    /**
     * 快递员信息更新
     */
    private void userCollectUserData(){
        hideKeyboard();
        // Shown before the request and dismissed first thing in the callback, whatever the status.
        final SweetAlertDialog sweetAlertDialog = progressDialog("正在提交");
        RequestParams params = new RequestParams(ApiUrl.USERCOLLECTUSERDATA);
        params.addBodyParameter("token", IpEpApplication.getUserToekn());
        params.addBodyParameter("user_id", IpEpApplication.getUserID());
        // The title extra decides which form key carries the text; for example, a title of "工号"
        // sends it as courier_job_id. A title matching none of the five sends only token and
        // user_id.
        if ("姓名".equals(ValidateUtils.getValue(getIntent().getStringExtra("title")))){
            params.addBodyParameter("nickname",editContent.getText().toString());
        }else if("身份证".equals(ValidateUtils.getValue(getIntent().getStringExtra("title")))){
            params.addBodyParameter("id_card_number", editContent.getText().toString());
        }else if("快递公司".equals(ValidateUtils.getValue(getIntent().getStringExtra("title")))){
            params.addBodyParameter("courier_company", editContent.getText().toString());
        }else if("分部名称".equals(ValidateUtils.getValue(getIntent().getStringExtra("title")))){
            params.addBodyParameter("courier_department", editContent.getText().toString());
        }else if("工号".equals(ValidateUtils.getValue(getIntent().getStringExtra("title")))){
            params.addBodyParameter("courier_job_id", editContent.getText().toString());
        }
        // The callback runs when the response arrives and reads editContent again at that moment,
        // not a value captured at submit time.
        ApiUtils.getInstance().post(params,new IOAuthCallBack(){
            @Override
            public void getIOAuthCallBack(AppResponse result) {
                dialogDismiss(sweetAlertDialog);
                if (result.getStatus() == 1) {
                    if ("姓名".equals(ValidateUtils.getValue(getIntent().getStringExtra("title")))){
                        // Only the name is also stored in AppSetting under Constant.USER_NAME; the
                        // other fields update just the in-memory current user.
                        IpEpApplication.getInstance().getCurrentUser().setNickname(editContent.getText().toString());
                        AppSetting.getInstance().putString(Constant.USER_NAME,editContent.getText().toString());
                    }else if("身份证".equals(ValidateUtils.getValue(getIntent().getStringExtra("title")))){
                        IpEpApplication.getInstance().getCurrentUser().setId_card_number(editContent.getText().toString());
                    }else if("快递公司".equals(ValidateUtils.getValue(getIntent().getStringExtra("title")))){
                        IpEpApplication.getInstance().getCurrentUser().setCourier_company(editContent.getText().toString());
                    }else if("分部名称".equals(ValidateUtils.getValue(getIntent().getStringExtra("title")))){
                        IpEpApplication.getInstance().getCurrentUser().setCourier_department(editContent.getText().toString());
                    }else if("工号".equals(ValidateUtils.getValue(getIntent().getStringExtra("title")))){
                        IpEpApplication.getInstance().getCurrentUser().setCourier_job_id(editContent.getText().toString());
                    }
                    Toast.makeText(UserInfoEditActivity.this, ValidateUtils.getValue(getIntent().getStringExtra("title") + "更新成功"),
                            Toast.LENGTH_SHORT).show();
                    // The activity is closed only on success, so after a failure the entered text
                    // stays for another try.
                    AppManager.getInstance().killActivity(UserInfoEditActivity.this);
                }else if(result.getStatus() == 2){
                    goToLogin();
                }else {
                    Toast.makeText(UserInfoEditActivity.this, ValidateUtils.getValue(getIntent().getStringExtra("title") + "更新失败"),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    @Override
    protected void initHead() {
        // The screen title comes from the same extra that picks the field in userCollectUserData,
        // so one value sets both the heading and the target key.
        setTitle(ValidateUtils.getValue(getIntent().getStringExtra("title")));
    }

    @Override
    protected void initView() {
        assignViews();
        maiSize = getIntent().getIntExtra("maiSize", 0);
        // The maximum length counts raw characters, while the counter shows the trimmed length, so
        // leading or trailing spaces use up the limit without showing in the count.
        editContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maiSize)});
        editContent.setText(ValidateUtils.getValue(getIntent().getStringExtra("edit_content")));
        TextWatcher twatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: the text " ab " with a limit of 20 shows "2/20".
                maxSize.setText(editContent.getText().toString().trim().length() + "/" + maiSize);
            }

        };
        //根据不同的界面判断文本类的输入类型
        if  ("姓名".equals(ValidateUtils.getValue(getIntent().getStringExtra("title")))) {
            // Name input may wrap over several lines; the ID card field gets a plain text input
            // type.
            editContent.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            editContent.setSingleLine(false);
            editContent.setHorizontallyScrolling(false);
        }else if("身份证".equals(ValidateUtils.getValue(getIntent().getStringExtra("title")))) {
            editContent.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        // Added after setText so that filling in the starting text does not fire the watcher; the
        // next line sets the counter once for that starting text instead.
        editContent.addTextChangedListener(twatcher);
        maxSize.setText(editContent.getText().toString().trim().length() + "/" + maiSize);

        //监听确认(数据提交)
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ValidateUtils judges emptiness on the raw text; an empty field shows a warning
                // naming the field and sends nothing.
                if (ValidateUtils.isEmpty(editContent.getText().toString())) {
                    warningDialog("请输入" + ValidateUtils.getValue(getIntent().getStringExtra("title")));
                }else{
                    userCollectUserData();
                }
            }
        });
    }
}
