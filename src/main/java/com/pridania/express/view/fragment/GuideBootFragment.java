/*
 * First-run guide shown inside StartupActivity. initVariable takes the page list the activity
 * stored and passes its image URLs to the gallery. It also builds a four-page ViewPager from three
 * guide layouts plus the startup layout. Dragging past the third page calls toLogin, which opens
 * LoginActivity, closes StartupActivity and stores IS_BOOT true, so later launches skip the guide
 * and go through StartupActivity's delayed login.
 */
package com.pridania.express.view.fragment;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.pridania.express.adapter.ViewPagerAdapter;
import com.pridania.express.model.StartpageInfo;
import com.pridania.express.utils.PhoneUtils;
import com.pridania.express.utils.wedget.PagerGalleryView;
import com.pridania.express.view.activity.StartupActivity;
import com.briteria.heberer.ipaikuaidi.express.R;
import com.briteria.heberer.ipaikuaidi.express.activity.LoginActivity;
import com.briteria.heberer.ipaikuaidi.express.activity.MainActivity;
import com.briteria.heberer.ipaikuaidi.express.application.IpEpApplication;
import com.briteria.heberer.ipaikuaidi.express.config.Constant;
import com.briteria.heberer.ipaikuaidi.express.utils.Log;
import com.briteria.heberer.ipaikuaidi.library.Util.AppManager;
import com.briteria.heberer.ipaikuaidi.library.application.AppCore;
import com.briteria.heberer.ipaikuaidi.library.setting.AppSetting;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_guide_boot)
public class GuideBootFragment extends BaseFragment {


    private StartupActivity activity;

    @ViewInject(R.id.guideBoot_oval_LL)
    private LinearLayout ovalLayout;
    @ViewInject(R.id.guideBoot_gallery_PGV)
    private PagerGalleryView gallery;

    private boolean finish;

    @ViewInject(R.id.guideBoot_VP)
    private ViewPager viewPager;
    private ViewPagerAdapter adapter;
    private List<View> views;
    private List<StartpageInfo.Startpage> rowBeanList;


    @Override
    protected void initVariable() {
        TAG = "启动页Fragment";
        // The host must be StartupActivity or the cast fails, and its page list must already be
        // set, which intGuideBootFragment does before committing this fragment.
        activity = (StartupActivity) getActivity();
        rowBeanList = activity.getStartpages();
        // Only the URLs are passed on; the empty list from the toMainActivity path gives a gallery
        // with no images.
        final List<String> carouseImgs = new ArrayList<>();
        for (StartpageInfo.Startpage startpage : rowBeanList) {
            carouseImgs.add(startpage.getUrl());
        }
        gallery.start(getActivity(), carouseImgs, 10000, ovalLayout, R.mipmap.icon_banner_pre, R.mipmap.icon_banner_def, null, null);
        gallery.setMyOnItemClickListener(new PagerGalleryView.MyOnItemClickListener() {
            @Override
            public void onItemClick(int curIndex) {
                // Only a tap on the last image opens MainActivity; with three URLs that is
                // curIndex 2, and with none the target index is -1.
                if (curIndex == carouseImgs.size() - 1) {
                    AppCore.getInstance().openActivity(MainActivity.class);
                }
            }
        });

        LayoutInflater inflater = LayoutInflater.from(activity);
        views = new ArrayList<>();
        views.add(inflater.inflate(R.layout.layout_guide_one, null));
        views.add(inflater.inflate(R.layout.layout_guide_two, null));
        views.add(inflater.inflate(R.layout.layout_guide_three, null));
        // The fourth page shows the startup layout; it is the page being dragged toward when
        // toLogin fires.
        views.add(inflater.inflate(R.layout.activtiy_start, null));

        adapter = new ViewPagerAdapter(views, activity);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                Log.e(TAG, "当前页面被滑动" + "\t" + position + "\t" + positionOffset + "\t" + positionOffsetPixels);
                // During a drag, position is the left-hand page, so position 2 with an offset
                // above 0.2 means the third guide page is more than a fifth of the way toward the
                // fourth. finish stops the many repeated scroll callbacks from calling toLogin
                // again.
                if (position == 2 && !finish) {
                    if (positionOffset > 0.2) {
                        toLogin();
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                Log.e(TAG, "页面被选中" + "\t" + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.e(TAG, "滑动状态改变" + "\t" + state);
            }
        });
    }

    @Override
    protected void initLayout() {

    }


    private void toLogin() {
        // Set first so that scroll callbacks still arriving during the transition are ignored.
        finish = true;
        AppCore.getInstance().openActivity(LoginActivity.class);
        AppManager.getInstance().killActivity(StartupActivity.class);
        if (Log.IS_DEBUG) {
            // debug builds log in with a fixed test account chosen by device brand
            String userId, toekn;
            switch (PhoneUtils.getDeviceBrand()) {
                case "Xiaomi":
                    userId = "4";
                    toekn = "DEBUG_TOKEN_PLACEHOLDER_1";
                    break;
                case "HONOR":
                    userId = "50";
                    toekn = "DEBUG_TOKEN_PLACEHOLDER_2";
                    break;
                case "Meizu":
                    userId = "52";
                    toekn = "DEBUG_TOKEN_PLACEHOLDER_3";
                    break;
                case "OPPO":
                    userId = "2";
                    toekn = "DEBUG_TOKEN_PLACEHOLDER_4";
                    break;
                case "google":
                    userId = "19";
                    toekn = "DEBUG_TOKEN_PLACEHOLDER_5";
                    break;
                default:
                    userId = "7";
                    toekn = "DEBUG_TOKEN_PLACEHOLDER_6";
                    break;
            }
            IpEpApplication.userIDUpdate(userId);
            IpEpApplication.userToeknUpdate(toekn);
            IpEpApplication.invalid(false);
        }
        // Stored after navigation; on the next launch StartupActivity sees IS_BOOT true and skips
        // the guide.
        AppSetting.getInstance().putBoolean(Constant.IS_BOOT, true);
    }


}
