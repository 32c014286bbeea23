/*
 * Lets the user share a fixed promotion to one of five platforms, and asks the server for a reward
 * after a share succeeds. Each tap builds a ShareAction with the same text, title, launcher icon
 * and target URL. The id of the tapped view picks the platform, and the share then starts. The
 * outcome goes to the shared umShareListener. Only its onResult goes on to shareReward, which
 * posts the user's token and id to the reward endpoint.
 */
package com.briteria.heberer.ipaikuaidi.express.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.socks.library.KLog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.briteria.heberer.ipaikuaidi.express.R;
import com.briteria.heberer.ipaikuaidi.express.application.IpEpApplication;
import com.briteria.heberer.ipaikuaidi.express.base.BaseActivity;
import com.briteria.heberer.ipaikuaidi.express.config.ApiUrl;
import com.briteria.heberer.ipaikuaidi.express.config.Constant;
import com.briteria.heberer.ipaikuaidi.library.api.ApiUtils;
import com.briteria.heberer.ipaikuaidi.library.api.callback.IOAuthCallBack;
import com.briteria.heberer.ipaikuaidi.library.api.response.AppResponse;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.share_user_layout)
public class ShareUserActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.share_wei_friends)
    private ImageView share_wei_friends;
    @ViewInject(R.id.share_wei)
    private ImageView shareWei;
    @ViewInject(R.id.share_qq)
    private ImageView shareQQ;
    @ViewInject(R.id.share_qzone)
    private ImageView share_qzone;
    @ViewInject(R.id.share_xinlang)
    private TextView share_xinlang;
    @Override
    protected void initHead() {
        setTitle(R.string.share_gift);
    }

    /**
     * Registers this activity as the click handler for all five injected views, so every tap
     * reaches onClick. The views must already be injected here, or these calls throw
     * NullPointerException.
     */
    @Override
    protected void initView() {
        share_wei_friends.setOnClickListener(this);
        shareWei.setOnClickListener(this);
        shareQQ.setOnClickListener(this);
        share_qzone.setOnClickListener(this);
        share_xinlang.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A new action is built on every tap, with the same content each time. Only the platform
        // set below differs, and an id outside the switch builds the action but never shares it.
        ShareAction shareAction = new ShareAction(this)
                .withText(Constant.SHARETEXT)
                .withTitle(Constant.SHARETITLE)
                .withMedia(new UMImage(this,R.mipmap.ic_launcher))
                .withTargetUrl(Constant.SHAREURL)
                .setCallback(umShareListener);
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
     * This field is assigned when the activity is constructed, so it is already non-null when
     * onClick passes it to setCallback, even though it is declared later.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            KLog.i("分享成功啦");
            // Only a successful share asks for the reward; onError and onCancel just log.
            shareReward();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            KLog.i(" 分享失败啦");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            KLog.i(" 分享取消了");
        }
    };
    /**
     * Posts token and user_id, read from IpEpApplication, to ApiUrl.SHAREREWARD. The callback body
     * is empty, so the reply changes nothing on screen.
     */
    private void shareReward(){
        RequestParams params = new RequestParams(ApiUrl.SHAREREWARD);
        params.addBodyParameter("token", IpEpApplication.getUserToekn());
        params.addBodyParameter("user_id", IpEpApplication.getUserID());
        ApiUtils.getInstance().post(params, new IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(AppResponse appResponse) {

            }
        });
    }
}
