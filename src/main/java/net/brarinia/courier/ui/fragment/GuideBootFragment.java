/*
 * Onboarding pages shown in a ViewPager from four inflated layouts. On the last page the
 * experience button appears, and either tapping it or a scroll callback for that page with an
 * offset above 0.2 calls toLogin. toLogin sets the finish flag, asks StartupActivity to log in,
 * and in debug builds stores a test user id and token chosen by device brand. In every build it
 * then records in CacheUtils the boot flag and the current version code.
 */
package net.brarinia.courier.ui.fragment;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.briteria.heberer.ipaikuaidi.express.R;

import java.util.ArrayList;
import java.util.List;

import kelvin.framework.utils.APKVersionCodeUtils;
import kelvin.framework.utils.PhoneUtils;

import net.brarinia.courier.base.IApplication;
import net.brarinia.courier.common.Constant;
import net.brarinia.courier.ui.activity.StartupActivity;
import net.brarinia.courier.ui.adapter.ViewPagerAdapter;
import net.brarinia.courier.utils.CacheUtils;
import net.brarinia.courier.utils.Log;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 引导页面
 */

@ContentView(R.layout.fragment_guide_boot)
public class GuideBootFragment extends BaseFragment {

    private StartupActivity activity;//加载页Activity
    @ViewInject(R.id.guideBoot_VP)
    private ViewPager viewPager;
    private ViewPagerAdapter adapter;
    private List<View> views;
    @ViewInject(R.id.guideBoot_oval_LL)
    private LinearLayout ovalLayout;
    @ViewInject(R.id.fraGuideBoot_experience_BT)
    private Button experienceBT;
    @Override
    protected void initVariable() {
        // TAG is the inherited log tag and is used by the page callbacks below.
        TAG = "启动页Fragment";
        activity = (StartupActivity) getActivity();
        LayoutInflater inflater = LayoutInflater.from(activity);
        views = new ArrayList<View>();

        // 初始化引导图片列表
        views.add(inflater.inflate(R.layout.layout_guide_one, null));
        views.add(inflater.inflate(R.layout.layout_guide_two, null));
        views.add(inflater.inflate(R.layout.layout_guide_three, null));
        views.add(inflater.inflate(R.layout.layout_guide_four, null));
        // Index of the last page, here 3 for four views; it drives both button visibility and the
        // scroll-triggered login.
        final int mPosition = views.size() - 1;
        // 初始化Adapter
        adapter = new ViewPagerAdapter(views, activity);
        viewPager.setAdapter(adapter);
        // 绑定回调
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // finish keeps this from calling toLogin again, since onPageScrolled fires many
                // times during one drag.
                if (i == mPosition && !finish) {
                    if (v > 0.2) {
                        toLogin();
                    }
                }
                // Runs on every scroll callback, so the button shows only while the last page is
                // the reported position.
                experienceBT.setVisibility(i == mPosition ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageSelected(int i) {
                Log.d(TAG, "页面被选中" + "\t" + i);

            }

            @Override
            public void onPageScrollStateChanged(int i) {
                Log.d(TAG, "滑动状态改变" + "\t" + i);
            }
        });
    }


    @Override
    protected void initLayout() {
        // Hidden at first because the pager opens on page 0.
        experienceBT.setVisibility(View.GONE);
    }


    @Event({R.id.fraGuideBoot_experience_BT})
    private void event(View view) {

        switch (view.getId()) {
            case R.id.fraGuideBoot_experience_BT:
                toLogin();
                break;
            default:
                break;
        }
    }

    /**
     * Set by toLogin; only the scroll path checks it, so the button can still call toLogin again.
     */
    private boolean finish;

    private void toLogin() {
        finish = true;
        activity.login();

        if (Log.IS_DEBUG) {
            String userId;
            String token;
            // 调试时按设备品牌使用测试账号
            switch (PhoneUtils.getDeviceBrand()) {
                case "Meizu":
                    userId = "3";
                    token = "DEBUG_TOKEN_PLACEHOLDER";
                    break;
                case "Xiaomi":
                    userId = "8";
                    token = "DEBUG_TOKEN_PLACEHOLDER";
                    break;
                case "HONOR":
                    userId = "9";
                    token = "DEBUG_TOKEN_PLACEHOLDER";
                    break;
                case "OPPO":
                    userId = "13";
                    token = "DEBUG_TOKEN_PLACEHOLDER";
                    break;
                case "google":
                    userId = "14";
                    token = "DEBUG_TOKEN_PLACEHOLDER";
                    break;
                default:
                    userId = "7";
                    token = "DEBUG_TOKEN_PLACEHOLDER";
                    break;
            }

            // The chosen id and token are stored as the current user and invalid(false) is called,
            // after activity.login() has already run.
            IApplication.userIDUpdate(userId);
            IApplication.userToeknUpdate(token);
            IApplication.invalid(false);

        }

        // Written in debug and release alike: the boot flag and the installed version code from
        // APKVersionCodeUtils.
        CacheUtils.getInstance().putBoolean(Constant.IS_BOOT, true);
        CacheUtils.getInstance().putInt(Constant.VERSION_CODE, APKVersionCodeUtils.getVersionCode(context));

    }

}
