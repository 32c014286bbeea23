/*
 * Runs the invite-users screen. Each resume posts the user's token and id to the share-info
 * endpoint behind a progress dialog. The reply fills the reward and invite-count labels and loads
 * the returned link as an image. A successful parse sets getUrlOk and urll, which gate the share
 * button: only then can it toggle a full-screen popup of share targets. Picking a target shares
 * fixed text, title and launcher icon with urll as the target URL, and a reported share result
 * fires a reward request.
 */
package com.briteria.heberer.ipaikuaidi.express.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.socks.library.KLog;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.briteria.heberer.ipaikuaidi.express.R;
import com.briteria.heberer.ipaikuaidi.express.application.IpEpApplication;
import com.briteria.heberer.ipaikuaidi.express.base.BaseActivity;
import com.briteria.heberer.ipaikuaidi.express.bean.ShareBean;
import com.briteria.heberer.ipaikuaidi.express.config.ApiUrl;
import com.briteria.heberer.ipaikuaidi.express.config.Constant;
import com.briteria.heberer.ipaikuaidi.express.utils.Log;
import com.briteria.heberer.ipaikuaidi.express.utils.ToastUtils;
import com.briteria.heberer.ipaikuaidi.library.Util.AppCommon;
import com.briteria.heberer.ipaikuaidi.library.api.ApiUtils;
import com.briteria.heberer.ipaikuaidi.library.api.GsonUtils;
import com.briteria.heberer.ipaikuaidi.library.api.callback.IOAuthCallBack;
import com.briteria.heberer.ipaikuaidi.library.api.response.AppResponse;

import info.hoang8f.widget.FButton;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.promotion_center_layout)
public class PromotionCenterActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.btn_share_menu)
    private FButton btnShare;
    @ViewInject(R.id.promotion_img)
    private ImageView promotionImg;
    @ViewInject(R.id.tv_yaoqing_number)
    private TextView tvNumber;
    @ViewInject(R.id.tv_yaoqing_jiangli)
    private TextView tvJiangli;
    /**
     * Built once in initPopwindow and then only toggled by showPopwindow; contentView is the
     * anchor it is shown against.
     */
    private PopupWindow popupWindow;
    private LinearLayout contentView;
    private Bitmap bitmap;
    /**
     * Link from the last successful share-info response, empty until then; it is both the image
     * source in shareUrlBitmap and the share target URL in onClick.
     */
    String urll = "";
    /**
     * True only after a status-1 reply parses to a non-null bean; a null bean, parse error or
     * other failure status resets it, while status 2 leaves it as it was.
     */
    boolean getUrlOk = false;

    @Override
    protected void initHead() {
        setTitle("邀请用户");
        TAG = "邀请用户界面";
    }

    @Override
    protected void initView() {
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the popup closed until a link has loaded, so no share can start with an
                // empty target URL.
                if (getUrlOk) {
                    showPopwindow();
                } else {
                    ToastUtils.show(PromotionCenterActivity.this, "未成功获取到分享的二维码", Toast.LENGTH_SHORT);
                }
            }
        });
        // Must run here: showPopwindow's show branch calls methods on popupWindow without a null
        // check.
        initPopwindow();
    }


    private void initPopwindow() {
        contentView = (LinearLayout) findViewById(R.id.line_share);
        View view = LayoutInflater.from(PromotionCenterActivity.this).inflate(R.layout.pop_share, null);
        // MATCH_PARENT in both directions makes the popup cover the whole window.
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // Starts non-touchable; showPopwindow switches touch on before every show.
        popupWindow.setTouchable(false);
        popupWindow.setFocusable(true);
        view.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the toggle; the popup is showing whenever this button can be tapped, so
                // this always dismisses it.
                showPopwindow();
            }
        });
        // The four share views route to this activity's onClick, which picks the platform by view
        // id.
        view.findViewById(R.id.share_wei_friends).setOnClickListener(this);
        view.findViewById(R.id.share_wei).setOnClickListener(this);
        view.findViewById(R.id.share_qq).setOnClickListener(this);
        view.findViewById(R.id.share_qzone).setOnClickListener(this);
    }

    private void showPopwindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            // With a background drawable and outside-touchable set, a tap outside the popup can
            // dismiss it.
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true);
            popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PromotionCenterActivity");
        MobclickAgent.onResume(this);
        // Reloads on every resume, so counts and link refresh after returning from a share or
        // login; each call opens a new dialog.
        shareUrlBitmap();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PromotionCenterActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        // Built fresh on every click, so it picks up the current urll; only the platform set below
        // differs between targets.
        ShareAction shareAction = new ShareAction(PromotionCenterActivity.this).withText(Constant.SHARETEXT).withTitle(Constant.SHARETITLE).withMedia(new UMImage(PromotionCenterActivity.this, R.mipmap.ic_launcher)).withTargetUrl(urll).setCallback(umShareListener);
        switch (v.getId()) {
            case R.id.share_wei_friends:
                shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).share();
                break;
            case R.id.share_wei:
                shareAction.setPlatform(SHARE_MEDIA.WEIXIN).share();
                break;
            case R.id.share_qq:
                shareAction.setPlatform(SHARE_MEDIA.QQ).share();
                break;
            case R.id.share_qzone:
                shareAction.setPlatform(SHARE_MEDIA.QZONE).share();
                break;
            case R.id.share_xinlang:
                shareAction.setPlatform(SHARE_MEDIA.SINA).share();
                break;
        }
    }

    /**
     * Only onResult leads to a reward request; errors and cancels are just logged.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            shareReward();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            KLog.i(" 分享失败啦");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            KLog.i(" 分享取消了");
        }
    };


    /**
     * 分享后奖励点击的接口
     */
    private void shareReward() {
        // Sends the same token and user id as the share-info request.
        RequestParams params = new RequestParams(ApiUrl.SHAREREWARD);
        params.addBodyParameter("token", IpEpApplication.getUserToekn());
        params.addBodyParameter("user_id", IpEpApplication.getUserID());
        ApiUtils.getInstance().post(params, new IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(AppResponse response) {
                JSON.parseObject(response.getData());
            }
        });
    }

    /**
     * 加载图片的二维码
     */
    private void shareUrlBitmap() {
        // Not cancelable and dismissed first in the callback whatever the status, so it blocks the
        // screen until the server answers.
        final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.setTitleText("分享二维码生成中...");
        pDialog.setCancelable(false);
        pDialog.show();

        RequestParams params = new RequestParams(ApiUrl.SHARE_INFO);
        params.addBodyParameter("token", IpEpApplication.getUserToekn());
        params.addBodyParameter("user_id", IpEpApplication.getUserID());
        ApiUtils.getInstance().post(params, new IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(AppResponse response) {
                pDialog.dismiss();
                // Status 1 carries the share data, 2 sends the user to login, and anything else
                // shows a failure toast.
                if (response.getStatus() == 1) {
                    try {
                        ShareBean bean = GsonUtils.getInstance().fromJson(response.getData(), ShareBean.class);
                        // A null bean is handled like a bad path: the reward label goes invisible
                        // and keeps its space, while the count label is removed from layout.
                        if (bean == null) {
                            getUrlOk = false;
                            ToastUtils.show(PromotionCenterActivity.this, "你所访问的路径不存在", Toast.LENGTH_SHORT);
                            tvJiangli.setVisibility(View.INVISIBLE);
                            tvNumber.setVisibility(View.GONE);
                        } else {
                            tvJiangli.setVisibility(View.VISIBLE);
                            tvNumber.setVisibility(View.VISIBLE);
                            tvJiangli.setText("邀请奖励：" + bean.getAmount());
                            tvNumber.setText("已邀请：" + bean.getNum());
                            getUrlOk = true;
                            urll = bean.getLink();
                            Log.w(TAG, "地址=" + urll);
                            // Square side is 60% of the screen width; for example a 1080 px screen
                            // gives (int)(1080 × 0.6) = 648, so the image is resized to 648 × 648.
                            int wh = (int) (AppCommon.getInstance().getScreenWidth() * 0.6);
                            // The loading image shows while fetching and the error image if the
                            // link cannot be loaded.
                            Picasso.with(PromotionCenterActivity.this).load(urll).resize(wh, wh).placeholder(R.mipmap.loading).error(R.mipmap.loading_error).into(promotionImg);
                        }
                    } catch (Exception e) {
                        // Any exception in parsing or in the updates above ends here with the same
                        // outcome as a null bean.
                        tvJiangli.setVisibility(View.INVISIBLE);
                        tvNumber.setVisibility(View.GONE);
                        getUrlOk = false;
                        ToastUtils.show(PromotionCenterActivity.this, "你所访问的路径不存在", Toast.LENGTH_SHORT);
                    }
                } else if (response.getStatus() == 2) {
                    goToLogin();
                } else {
                    // Labels keep whatever they showed before; only the share gate is closed.
                    getUrlOk = false;
                    ToastUtils.show(PromotionCenterActivity.this, "微信邀请码生成失败请稍后再来,", Toast.LENGTH_LONG);
                }
            }
        });

    }
}
