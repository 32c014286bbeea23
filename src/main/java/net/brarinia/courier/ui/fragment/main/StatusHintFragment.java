/*
 * Shows the courier's status as an image and hint text, both chosen by the presenter, which calls
 * back showStatus. onStart uses the stored user when there is one and otherwise fetches it from
 * the server; the fetch result in courierDetail and a successful UserDetailEvent both replace
 * userDetail and redraw the status. Window focus, recorded by onWindowFocusChanged, gates the
 * presenter's carryUto call from taps and from showNearOrder. A tap on the learn section opens the
 * pickup help screen instead.
 */
package net.brarinia.courier.ui.fragment.main;

import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.briteria.heberer.ipaikuaidi.express.R;

import kelvin.framework.ui.MyOnFocusListenable;
import kelvin.framework.utils.ActivityStackManager;
import kelvin.framework.utils.Toast;

import net.brarinia.courier.base.net.DataCenter;
import net.brarinia.courier.bean.UserDetailBean;
import net.brarinia.courier.event.UserDetailEvent;
import net.brarinia.courier.presenter.StatusHintPresenter;
import net.brarinia.courier.ui.activity.MainActivity;
import net.brarinia.courier.ui.activity.PickupActivity;
import net.brarinia.courier.ui.fragment.BaseFragment;
import net.brarinia.courier.utils.CacheUtils;
import net.brarinia.courier.utils.MyStatistics;
import net.brarinia.courier.view.StatusHintView;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * description: 状态提示Fragment
 */
@ContentView(R.layout.fragment_status)
public class StatusHintFragment extends BaseFragment implements StatusHintView,
        MyOnFocusListenable {

    @ViewInject(R.id.status_SRL)
    private SwipeRefreshLayout stateSRL;
    @ViewInject(R.id.status_hint_IV)
    private ImageView statusHintIV;
    @ViewInject(R.id.status_hint_TV)
    private TextView statusHintTV;

    private MainActivity activity;
    private StatusHintPresenter presenter;

    private boolean hasFocus;
    /**
     * Current user detail, replaced from storage in onStart, by courierDetail and by
     * UserDetailEvent.
     */
    private UserDetailBean userDetail;

    @Override
    protected void initVariable() {
        activity = (MainActivity) getActivity();
        userDetail = DataCenter.getUser(true);
        presenter = new StatusHintPresenter(this);
        // 辅助功能
        statusHintIV.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Stores the isAGps flag in the cache; returning false reports the long click as
                // not consumed.
                CacheUtils.getInstance().putBoolean("isAGps", true);
                return false;
            }
        });
    }

    @Override
    protected void initLayout() {
        stateSRL.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary,
                kelvin.framework.R.color.warning);
        stateSRL.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Requests fresh details but redraws at once from the current userDetail and
                // clears the spinner without waiting; the new data redraws again when
                // courierDetail is called.
                presenter.courierDetail();
                presenter.showStatus(context, userDetail);
                stateSRL.setRefreshing(false);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        userDetail = DataCenter.getUser(false);
        // With no stored user the status is drawn only after the fetch answers through
        // courierDetail.
        if (userDetail == null) {
            // 进入APP状态提示
            presenter.courierDetail();
        } else {
            // 显示状态
            presenter.showStatus(context, userDetail);
        }
    }

    /**
     * 查看附近订单
     */
    @Override
    public void showNearOrder() {
        // Acts only while the window has focus, as last reported to onWindowFocusChanged.
        if (hasFocus) {
            presenter.carryUto(activity);
        }
    }

    @Override
    public void showStatus(int imageRes, Spanned hint) {
        statusHintIV.setImageResource(imageRes);
        statusHintTV.setText(hint);
    }

    @Override
    public void courierDetail(UserDetailBean data) {
        // A null result is ignored; otherwise the detail is also shared with the activity before
        // redrawing.
        if (data != null) {
            userDetail = data;
            activity.userDetail = userDetail;
            presenter.showStatus(context, userDetail);
        }
    }

    @Override
    public void requestFail(int code, String msg) {
        // The code is not used; only a non-empty message is shown.
        if (!TextUtils.isEmpty(msg)) {
            Toast.showShort(context, msg);
        }
    }

    @Event({R.id.status_hint_IV, R.id.status_hint_TV, R.id.status_learn_LL})
    private void eventOnClick(View v) {
        switch (v.getId()) {
            case R.id.status_hint_IV:
            case R.id.status_hint_TV:
                // Same focus gate as showNearOrder, so taps do nothing while the window lacks
                // focus.
                if (hasFocus) {
                    presenter.carryUto(activity);
                }
                break;
            case R.id.status_learn_LL:
                ActivityStackManager.getInstance().openActivity(PickupActivity.class);
                MyStatistics.addCountEvent("Qd-BangZhu");
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        this.hasFocus = hasFocus;
    }

    @Subscribe
    public void userDetailEvent(UserDetailEvent event) {
        // Failed events are ignored and the current status stays on screen.
        if (event.isSuccess) {
            userDetail = event.data;
            presenter.showStatus(context, userDetail);
        }
    }
}
