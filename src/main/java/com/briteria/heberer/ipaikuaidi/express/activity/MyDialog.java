/*
 * Shows a promotional image in its own activity, taken from the ActivityBean.RowBean passed as the
 * "bean" extra; without the extra it closes at once. Tapping the image opens ActivityDatials with
 * the same bean, updates a tap counter and the ACTIVITY_TIME setting, then closes. Page start and
 * end are reported to analytics in onResume and onPause.
 */
package com.briteria.heberer.ipaikuaidi.express.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.briteria.heberer.ipaikuaidi.express.R;
import com.briteria.heberer.ipaikuaidi.express.bean.ActivityBean;
import com.briteria.heberer.ipaikuaidi.express.config.Constant;
import com.briteria.heberer.ipaikuaidi.express.utils.Log;
import com.briteria.heberer.ipaikuaidi.library.application.AppCore;
import com.briteria.heberer.ipaikuaidi.library.setting.AppSetting;

import java.util.Calendar;

public class MyDialog extends Activity {
private final String TAG = "活动窗口";
    private final Context context  = this;
    private ImageView activityIV;
    /**
     * Set in getdata and passed on to ActivityDatials when the image is tapped.
     */
    private ActivityBean.RowBean rowBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_dialog);
        getdata();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //小米统计分析
        MiStatInterface.recordPageStart(this, TAG);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //小米统计分析
        MiStatInterface.recordPageEnd();
    }

    public void myOnClick(View view) {
        switch (view.getId()){
            case R.id.activity_IV:
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean",rowBean);
                AppCore.getInstance().openActivity(ActivityDatials.class,bundle);
                // The counter and the date are kept in step: the first tap goes from 0 to 1 and
                // records nothing; a later tap goes from 1 to 2, passes the check, stores today's
                // day of month in ACTIVITY_TIME and resets the counter to 1.
                AppSetting.getInstance().putInt("startNO",AppSetting.getInstance().getInt("startNO",0)+1);
                if(AppSetting.getInstance().getInt("startNO",0)>1){
                    // Only the day of the month (1–31) is stored, not a full date.
                    AppSetting.getInstance().putLong(Constant.ACTIVITY_TIME,Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
                    AppSetting.getInstance().putInt("startNO",1);
                }
                // The dialog closes once the detail screen has been opened.
                finish();
                break;
        }
    }
    public void getdata() {
        rowBean = (ActivityBean.RowBean) getIntent().getSerializableExtra("bean");
        if(rowBean==null){
            // With no bean there is nothing to show, so the activity closes without loading an
            // image.
            finish();
        }else{
            activityIV= (ImageView) findViewById(R.id.activity_IV);
            Log.e(TAG, Constant.SERVERS_IP+rowBean.getImg() );
            // The bean's image path is relative and is prefixed with SERVERS_IP before loading.
            Glide.with(context).load(Constant.SERVERS_IP+rowBean.getImg()).diskCacheStrategy(DiskCacheStrategy.RESULT).into(activityIV);
        }
    }
}
