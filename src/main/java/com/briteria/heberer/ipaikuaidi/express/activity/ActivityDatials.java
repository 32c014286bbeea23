/*
 * Shows one activity's detail by rendering its HTML content into a text view, with remote images
 * downloaded and scaled to the screen width. initHead takes the row passed under the "bean" extra,
 * and initView calls getHtml. That method parses the HTML on a new thread, so imgGetter's network
 * reads stay off the UI thread, then posts the result back through handler. struct installs
 * StrictMode policies that log disk and network use on the calling thread and end the process when
 * a leaked SQLite object is found.
 */
package com.briteria.heberer.ipaikuaidi.express.activity;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.Html;
import android.text.Spanned;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.briteria.heberer.ipaikuaidi.express.R;
import com.briteria.heberer.ipaikuaidi.express.base.BaseActivity;
import com.briteria.heberer.ipaikuaidi.express.bean.ActivityBean;
import com.briteria.heberer.ipaikuaidi.express.utils.DensityUtils;
import com.briteria.heberer.ipaikuaidi.express.utils.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_datials) public class ActivityDatials extends BaseActivity {
  private ActivityBean.RowBean mRowBean;
  @ViewInject(R.id.img_test) private ImageView mImageView;
  @ViewInject(R.id.img_activity_datials) private TextView mTextView;
  /**
   * Built during field initialization, so it posts to the thread that created the activity;
   * getHtml relies on this to set the text there.
   */
  private Handler handler = new Handler() {
    @Override public void handleMessage(Message msg) {
      super.handleMessage(msg);
      String test = (String) msg.obj;
    }
  };

  // 下载 HTML 中的图片并按屏幕宽度等比缩放
  Html.ImageGetter imgGetter = new Html.ImageGetter() {
    // Called by Html.fromHtml once per image source; it reads the URL synchronously, so it must
    // only run off the UI thread.
    @Override public Drawable getDrawable(String source) {
      Log.i(TAG,"source---?>>>"+source);
      URL url;
      Drawable drawable;
      InputStream in = null;
      try {
        url = new URL(source);
        Log.i(TAG,"url---?>>>"+url);
        in = url.openStream();
         drawable = Drawable.createFromStream(in, "");
      } catch (Exception e) {
        e.printStackTrace();
        // Any failure to open or decode the URL yields null instead of an exception.
        return null;
      } finally {
        if (in != null) {
          try {
            in.close();
          } catch (IOException ignored) {
          }
        }
      }
      if (drawable == null) {
        return null;
      }
      // Keeps the aspect ratio: a 400 px wide, 300 px high image on a 1080 px screen gives a ratio
      // of 0.75 and bounds of 1080 by 810.
      float xy = (float) drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
      int width = DensityUtils.getScreenWidth(ActivityDatials.this);
      int hight = (int) (width * xy);
      drawable.setBounds(0, 0, width, hight);
      Log.i(TAG,"url---?>>>"+url);
      return drawable;
    }
  };

  @Override protected void initHead() {
    TAG = "活动详情界面";
    setTitle("活动详情");

    mRowBean = (ActivityBean.RowBean) getIntent().getSerializableExtra("bean");
  }

  @Override protected void initView() {
    getHtml();
  }

  @Override protected void onResume() {
    super.onResume();
    MobclickAgent.onPageStart("ActivityDatials"); //统计页面
    MobclickAgent.onResume(this);          //统计时长
  }

  @Override public void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd("ActivityDatials");
    MobclickAgent.onPause(this);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
  }

  private void getHtml() {
    // Without a row nothing is loaded and the text view stays empty.
    if (mRowBean != null) {
      new Thread(new Runnable() {
        @Override public void run() {
          final Spanned text = Html.fromHtml(mRowBean.getContent(), imgGetter, null);
          handler.post(new Runnable() {
            @Override public void run() {
              mTextView.setText(text);
            }
          });
        }
      }).start();
    }
  }

  public static void struct() {
    StrictMode.setThreadPolicy(
        new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork()
            .penaltyLog().build());
    StrictMode.setVmPolicy(
        new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyLog()
            .penaltyDeath().build());
  }
}
