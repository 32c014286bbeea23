/*
 * Shows a QR code card with the signed-in courier's details and lets the user share it. Two files
 * are named after the user ID: codeFile holds the QR image, and the presenter creates it if it is
 * missing. shareFile holds a captured PNG of the card. Tapping the card opens the share popup and
 * captures again when shareFile exists; otherwise it only captures. The popup's buttons are routed
 * back into myOnClick, which calls the presenter and records a statistics event. The ScreentShot
 * helper receives this activity's onActivityResult and onDestroy calls.
 */
package net.brarinia.courier.ui.activity.invited;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.briteria.heberer.ipaikuaidi.express.R;

import java.io.File;

import kelvin.framework.file.FileManager;
import kelvin.framework.utils.ScreentShot;
import kelvin.framework.utils.Toast;

import pridania.utils.Log;

import net.brarinia.courier.base.IApplication;
import net.brarinia.courier.base.net.DataCenter;
import net.brarinia.courier.bean.UserDetailBean;
import net.brarinia.courier.inter.MyOnItemClickListener;
import net.brarinia.courier.presenter.SharePresenter;
import net.brarinia.courier.ui.activity.BaseActivity;
import net.brarinia.courier.ui.widget.PopupWindowShare;
import net.brarinia.courier.utils.MyStatistics;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_share)
public class ShareActivity extends BaseActivity {
    @ViewInject(R.id.myheader_line_view)
    private View lineView;

    @ViewInject(R.id.share_code_IV)
    private ImageView codeIV;

    @ViewInject(R.id.actShare_name_TV)
    private TextView nameTV;

    @ViewInject(R.id.actShare_tel_TV)
    private TextView telTV;

    @ViewInject(R.id.actShare_expressName_TV)
    private TextView expressNameTV;

    @ViewInject(R.id.actShare_jobNumber_TV)
    private TextView jobNumberTV;

    @ViewInject(R.id.actShare_branchName_TV)
    private TextView branchNameTV;

    @ViewInject(R.id.actShare_share_CV)
    private CardView shareCV;

    @ViewInject(R.id.actShare_hint_TV)
    private TextView hintTV;

    private SharePresenter presenter;
    private File codeFile;
    private File shareFile;
    private UserDetailBean userInfo;
    private PopupWindowShare windowShare;
    private ScreentShot screenshot;

    @Override
    protected void myOnCreate(@Nullable Bundle savedInstanceState) {
        TAG = "专属二维码界面";
    }

    @Override
    protected void initVariable() {
        presenter = new SharePresenter(this);
        // Keying both file names on the user ID keeps each signed-in user's images apart on disk.
        codeFile = new File(FileManager.getDiskFilesDir(), IApplication.getUserID() + "_order.jpg");
        shareFile = new File(FileManager.getPictures(), IApplication.getUserID() + "_share.png");
        if (!codeFile.exists())
            presenter.createQRImage();

        userInfo = DataCenter.getUser(false);
        windowShare = new PopupWindowShare(this);
        // Popup buttons go back through myOnClick, so their IDs are handled in the same switch as
        // the card tap.
        windowShare.addOnClickListener(new MyOnItemClickListener<View>() {
            @Override
            public void onItemClick(View obj) {
                myOnClick(obj);
            }
        });

        // Built here only when no share image exists yet. If it is still null at tap time,
        // screenshot() builds one with true instead.
        if (!shareFile.exists() && screenshot == null)
            screenshot = new ScreentShot(this, shareFile, false);
    }

    @Override
    protected void initLayout() {
        setTitleName("专属二维码");
        codeIV.setImageURI(Uri.fromFile(codeFile));
        lineView.setVisibility(View.VISIBLE);
        lineView.setBackgroundResource(kelvin.framework.R.color.white);

        if (userInfo != null) {
            jobNumberTV.setText(String.format("工号:%s", userInfo.getJob_no()));
            expressNameTV.setText(userInfo.getExpress_name());
            nameTV.setText(userInfo.user_realname);
            telTV.setText("您的专属快递员");
            branchNameTV.setText(userInfo.branch_name);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is forwarded whatever its request code, so the helper must filter the
        // results itself.
        if (screenshot != null)
            screenshot.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.v(TAG, "onWindowFocusChanged\t" + hasFocus);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (screenshot != null)
            screenshot.onDestroy();
    }

    @Override
    public void myOnClick(View v) {
        switch (v.getId()) {
            case R.id.popupShare_friend_BT:
                presenter.shareFriend();
                MyStatistics.addCountEventExtend("发送给朋友");
                break;
            case R.id.popupShare_friends_BT:
                presenter.shareFriends();
                MyStatistics.addCountEventExtend("分享朋友圈");
                break;
            case R.id.actShare_share_CV:
                // An existing share image means the popup can open at once. Without one, the tap
                // only starts a capture.
                if (shareFile.exists()) {
                    windowShare();
                } else {
                    screenshot();
                }
                break;
            case R.id.popupShare_facetoFace_BT:
                // Face-to-face only tells the user where the saved image is, and does nothing when
                // no image exists.
                if (shareFile.exists())
                    Toast.showLongCenter(context, "保存到“" + shareFile.getPath() + "”");
                break;
        }
        // Runs for every ID, including those handled above, so the base class also sees each
        // click.
        super.myOnClick(v);
    }

    private void windowShare() {
        windowShare.showPopwindow(lineView);
        // Captures again after opening the popup, so the saved image is refreshed each time the
        // share is opened.
        screenshot();
    }

    private void screenshot() {
        // When no helper exists yet, this call only builds one with true and does not call
        // startScreenShot. The card is not hidden and the hint is not swapped in this case.
        if (screenshot == null) {
            screenshot = new ScreentShot(this, shareFile, true);
        } else {
            // Swap in the share hint and hide the card while the screen is captured
            hintTV.setText("微信扫码即可下单 新用户下单立减3元");
            shareCV.setVisibility(View.INVISIBLE);
            int[] lineLocation = new int[2];
            lineView.getLocationOnScreen(lineLocation);
            int[] cardLocation = new int[2];
            shareCV.getLocationOnScreen(cardLocation);
            // The capture is bounded by the screen Y of the header line and of the card. With the
            // line at 200 and the card at 900 it passes (200, 900). INVISIBLE keeps the card in
            // the layout, so its position is still reported after hiding.
            screenshot.startScreenShot(lineLocation[1],
                    cardLocation[1]);

            // Restores the hint and the card after a fixed 5000 ms, whether or not the capture has
            // finished by then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hintTV.setText("扫一扫上面的二维码，立即下单");
                    shareCV.setVisibility(View.VISIBLE);
                }
            }, 5000);
        }
    }

}
