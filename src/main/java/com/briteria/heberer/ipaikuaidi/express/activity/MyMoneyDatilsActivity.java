/*
 * Shows income and spending in five tabs, each a MyMoneyDatialsFragment given a different "what"
 * argument and paged by a ViewPager. Tapping a tab header moves the pager to that page, and
 * onPageSelected, fired by a tap or a swipe, clears every indicator and highlights the selected
 * one. The adapter serves the fragments built in setFragments, so the fragments array must exist
 * before the adapter is set.
 */
package com.briteria.heberer.ipaikuaidi.express.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.briteria.heberer.ipaikuaidi.express.R;
import com.briteria.heberer.ipaikuaidi.express.base.BaseFragmentActivity;
import com.briteria.heberer.ipaikuaidi.express.fragment.MyMoneyDatialsFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_money_datils)
public class MyMoneyDatilsActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Order gives the page index: 0 qiangDan, 1 mianDan, 2 yaoQing, 3 chongDan, 4 zhiChu; tab
     * clicks and page callbacks use the same indexes.
     */
    Fragment[] fragments;
    MyMoneyDatialsFragment qiangDan;
    MyMoneyDatialsFragment mianDan;
    MyMoneyDatialsFragment yaoQing;
    MyMoneyDatialsFragment chongDan;
    MyMoneyDatialsFragment zhiChu;
    /**
     * Starts at 0; onTabIndex uses it to know which fragment to hide.
     */
    private int currentTabIndex; // 当前fragment的index

    @ViewInject(R.id.rel_qiangdan)
    private RelativeLayout relQiangdan;
    @ViewInject(R.id.rel_miandan)
    private RelativeLayout relMiandan;
    @ViewInject(R.id.rel_yaoqing)
    private RelativeLayout relYaoqing;
    @ViewInject(R.id.rel_chongdan)
    private RelativeLayout relChongdan;
    @ViewInject(R.id.rel_zhichu)
    private RelativeLayout relZhichu;
    /**
     * Indicator bars under each tab header; only the selected tab's bar gets
     * btn_enabled_true_color and the others are white.
     */
    @ViewInject(R.id.view_qiangdan)
    private View viewQiangdan;
    @ViewInject(R.id.view_miandan)
    private View viewMiandan;
    @ViewInject(R.id.view_yaoqing)
    private View viewYaoqing;
    @ViewInject(R.id.view_chongdan)
    private View viewChongdan;
    @ViewInject(R.id.view_zhichu)
    private View viewZhichu;

    @ViewInject(R.id.viewpager)
    private ViewPager viewPager;

    @Override
    protected void initHead() {
        setTitle("收支明细");
        TAG = "收支明细界面";
    }

    @Override
    protected void initView() {
        relQiangdan.setOnClickListener(this);
        relMiandan.setOnClickListener(this);
        relYaoqing.setOnClickListener(this);
        relChongdan.setOnClickListener(this);
        relZhichu.setOnClickListener(this);

        // Must run before the adapter is created, because getItem and getCount read the fragments
        // array.
        setFragments();//加载fragment

        viewPagerChangelistener();//viewpager滑动监听设置

        MainPagerAdapter mAdapter = new MainPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mAdapter);

    }

    /**
     * The "what" values do not follow page order: pages 0 to 4 get 1, 4, 3, 5 and 2.
     */
    private void setFragments() {
        qiangDan = new MyMoneyDatialsFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putInt("what", 1);
        qiangDan.setArguments(bundle1);
        mianDan = new MyMoneyDatialsFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putInt("what", 4);
        mianDan.setArguments(bundle2);
        yaoQing = new MyMoneyDatialsFragment();
        Bundle bundle3 = new Bundle();
        bundle3.putInt("what", 3);
        yaoQing.setArguments(bundle3);
        chongDan = new MyMoneyDatialsFragment();
        Bundle bundle4 = new Bundle();
        bundle4.putInt("what", 5);
        chongDan.setArguments(bundle4);
        zhiChu = new MyMoneyDatialsFragment();
        Bundle bundle5 = new Bundle();
        bundle5.putInt("what", 2);
        zhiChu.setArguments(bundle5);
        fragments = new Fragment[]{qiangDan, mianDan, yaoQing, chongDan, zhiChu};
    }

    @Override
    public void onClick(View view) {
        // All indicators are cleared first, so only the tapped tab stays highlighted.
        res();
        switch (view.getId()) {
            case R.id.rel_qiangdan:
                viewQiangdan.setBackgroundResource(R.color.btn_enabled_true_color);
                changeViewPager(0);
                break;
            case R.id.rel_miandan:
                viewMiandan.setBackgroundResource(R.color.btn_enabled_true_color);
                changeViewPager(1);
                break;
            case R.id.rel_yaoqing:
                viewYaoqing.setBackgroundResource(R.color.btn_enabled_true_color);
                changeViewPager(2);
                break;
            case R.id.rel_chongdan:
                viewChongdan.setBackgroundResource(R.color.btn_enabled_true_color);
                changeViewPager(3);
                break;
            case R.id.rel_zhichu:
                viewZhichu.setBackgroundResource(R.color.btn_enabled_true_color);
                changeViewPager(4);
                break;

        }
    }

    private void res() {
        viewQiangdan.setBackgroundResource(R.color.white);
        viewMiandan.setBackgroundResource(R.color.white);
        viewYaoqing.setBackgroundResource(R.color.white);
        viewChongdan.setBackgroundResource(R.color.white);
        viewZhichu.setBackgroundResource(R.color.white);
    }

    /**
     * Hides the current fragment and shows the one at index in R.id.fragment, adding it first if
     * needed; nothing changes when index is already current, but the index is recorded either way.
     */
    private void onTabIndex(int index) {
        if (currentTabIndex != index) {
            FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
            trx.hide(fragments[currentTabIndex]);
            if (!fragments[index].isAdded()) {
                trx.add(R.id.fragment, fragments[index]);
            }
            trx.show(fragments[index]).commit();
        }
        currentTabIndex = index;

    }

    private void changeViewPager(int howPager) {
        // Jumps without the slide animation; onPageSelected still fires when the page changes and
        // sets the indicator again.
        viewPager.setCurrentItem(howPager, false);
    }

    private void viewPagerChangelistener() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Also runs for swipes, which never pass through onClick, so it keeps the
                // indicators matching the visible page.
                res();
                switch (position) {
                    case 0:
                        viewQiangdan.setBackgroundResource(R.color.btn_enabled_true_color);
                        break;
                    case 1:
                        viewMiandan.setBackgroundResource(R.color.btn_enabled_true_color);
                        break;
                    case 2:
                        viewYaoqing.setBackgroundResource(R.color.btn_enabled_true_color);
                        break;
                    case 3:
                        viewChongdan.setBackgroundResource(R.color.btn_enabled_true_color);
                        break;
                    case 4:
                        viewZhichu.setBackgroundResource(R.color.btn_enabled_true_color);
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Returns the prebuilt fragments by position instead of creating new ones, so each page keeps
     * its own "what" argument.
     */
    private class MainPagerAdapter extends FragmentStatePagerAdapter {
        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        /**
         * The empty body skips FragmentStatePagerAdapter's removal of pages that leave the kept
         * range, so fragments scrolled away stay attached with their views and state.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

    @Override
    public void onResume() {
        // Reports resume and pause to analytics, paired with onPause.
        super.onResume();
        //友盟统计
        MobclickAgent.onResume(this);
    }


    @Override
    public void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPause(this);
    }
}
