/*
 * Confirmation step that shows the username formatted by segmentation4 and, on its button, asks
 * the SendMobileCode listener to send a code with next set to true. The username must be set
 * before initLayout runs, because it is shown only there.
 */
package net.brarinia.courier.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.briteria.heberer.ipaikuaidi.express.R;

import net.brarinia.courier.utils.Tools;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_sure_send_sms)
public class SureSendSMSFragment extends BaseFragment{

    @ViewInject(R.id.tv_sure_send_user_mobile)
    private TextView tvSureSendUserMobile;

    private SendMobileCode sendMobileCode;
    private String mUsername;

    public void setUsername(String username) { this.mUsername = username; }

    public interface SendMobileCode {
        /**
         * The next flag is always true from this screen.
         */
        void sendCode(String username, boolean next);
    }

    @Override
    protected void initVariable() {
    }

    @Override
    protected void initLayout() {
        // A later setUsername call does not update the text, since only this method writes it.
        if(!TextUtils.isEmpty(mUsername))
            tvSureSendUserMobile.setText(Tools.getInatance().segmentation4(mUsername));
    }

    @Event({R.id.btn_sure_send})
    private void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.btn_sure_send:
                // With no listener set, the click is ignored.
                if (sendMobileCode != null)
                    sendMobileCode.sendCode(mUsername, true);
                break;
            default:
                break;
        }
    }

    public void setSendMobileCodeListener(SendMobileCode sendMobileCode) { this.sendMobileCode = sendMobileCode; }
}
