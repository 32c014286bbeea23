/*
 * Hosts four order fragments (all, waiting, cancelled, complete) in a ViewPager under a header of
 * four clickable tabs, each with its own indicator view. Tapping a tab and swiping a page both
 * clear all indicators through res and then highlight the selected one. The start page comes from
 * the intent extra "orderStatus", which defaults to 0. Umeng analytics is told when the screen
 * resumes and pauses.
 */
package com.briteria.heberer.ipaikuaidi.express.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.briteria.heberer.ipaikuaidi.express.R;
import com.briteria.heberer.ipaikuaidi.express.base.BaseFragmentActivity;
import com.briteria.heberer.ipaikuaidi.express.fragment.OrderFragmentAll;
import com.briteria.heberer.ipaikuaidi.express.fragment.OrderFragmentCancle;
import com.briteria.heberer.ipaikuaidi.express.fragment.OrderFragmentComplete;
import com.briteria.heberer.ipaikuaidi.express.fragment.OrderFragmentUnComplete;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的订单
 */
@ContentView(R.layout.activity_list_order)
public class OrdersListActivity extends BaseFragmentActivity implements View.OnClickListener {
	@ViewInject(R.id.viewpager)
	private ViewPager viewPager;
	//全部
	@ViewInject(R.id.line_all)
	private RelativeLayout lineAll;
	@ViewInject(R.id.view_all)
	private View viewAll;
	//等待
	@ViewInject(R.id.line_dai)
	private RelativeLayout lineDai;
	@ViewInject(R.id.view_dai)
	private View viewDai;
	//已取消
	@ViewInject(R.id.line_cancle)
	private RelativeLayout lineCancle;
	@ViewInject(R.id.view_cancle)
	private View viewCancle;
	//已结算
	@ViewInject(R.id.line_complete)
	private RelativeLayout lineComplete;
	@ViewInject(R.id.view_complete)
	private View viewComplete;

	/**
	 * Created once in setFragments; their order in mFragmentList gives the page indices 0 to 3
	 * used by onClick and onPageSelected.
	 */
	OrderFragmentAll mFragmentAll;
	OrderFragmentUnComplete mFragmentUnComplete;
	OrderFragmentCancle mFragmentCancle;
	OrderFragmentComplete mOrderFragmentComplete;

	private List<Fragment> mFragmentList;

	@Override
	protected void initHead() {
		TAG = "我的订单";
		setTitle(TAG);
	}

	@Override
	protected void initView() {
		lineAll.setOnClickListener(this);
		lineDai.setOnClickListener(this);
		lineCancle.setOnClickListener(this);
		lineComplete.setOnClickListener(this);

		// Must run before the adapter is set, because getItem and getCount read mFragmentList.
		setFragments();
		viewPagerChangelistener();
		MainPagerAdapter pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		// The extra is used directly as a page index, so 0 to 3 select the tabs in header order.
		changeViewPager(getIntent().getIntExtra("orderStatus", 0));
	}

	private void setFragments() {
		mFragmentAll = new OrderFragmentAll();
		mFragmentUnComplete = new OrderFragmentUnComplete();
		mFragmentCancle = new OrderFragmentCancle();
		mOrderFragmentComplete = new OrderFragmentComplete();
		mFragmentList = new ArrayList<>();
		mFragmentList.add(mFragmentAll);
		mFragmentList.add(mFragmentUnComplete);
		mFragmentList.add(mFragmentCancle);
		mFragmentList.add(mOrderFragmentComplete);
	}
	/**
	 * Resets all four indicators to white before one is highlighted.
	 */
	private void res() {
		viewAll.setBackgroundResource(R.color.white);
		viewDai.setBackgroundResource(R.color.white);
		viewCancle.setBackgroundResource(R.color.white);
		viewComplete.setBackgroundResource(R.color.white);
	}

	@Override
	public void onClick(View v) {
		// Tab taps highlight their indicator here as well as jumping to the page.
		res();
		switch (v.getId()) {
			case R.id.line_all:
				viewAll.setBackgroundResource(R.color.btn_enabled_true_color);
				changeViewPager(0);
				break;
			case R.id.line_dai:
				viewDai.setBackgroundResource(R.color.btn_enabled_true_color);
				changeViewPager(1);
				break;
			case R.id.line_cancle:
				viewCancle.setBackgroundResource(R.color.btn_enabled_true_color);
				changeViewPager(2);
				break;
			case R.id.line_complete:
				viewComplete.setBackgroundResource(R.color.btn_enabled_true_color);
				changeViewPager(3);
				break;
			default:
				break;
		}
	}

	/**
	 * Serves the pre-built fragment instances by index rather than creating new ones.
	 */
	private class MainPagerAdapter extends FragmentStatePagerAdapter {

		public MainPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return mFragmentList.get(position);
		}

		@Override
		public int getCount() {
			return mFragmentList.size();
		}

		/**
		 * Empty body: pages that leave the pager's range are not torn down by the base class.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}
	}

	private void changeViewPager(int howPager) {
		// false jumps straight to the page without a scroll animation.
		viewPager.setCurrentItem(howPager, false);
	}

	private void viewPagerChangelistener() {
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Keeps the highlight in step when the page changes by swiping; positions match
				// the fragment list order.
				res();
				switch (position) {
					case 0:
						viewAll.setBackgroundResource(R.color.btn_enabled_true_color);
						break;
					case 1:
						viewDai.setBackgroundResource(R.color.btn_enabled_true_color);
						break;
					case 2:
						viewCancle.setBackgroundResource(R.color.btn_enabled_true_color);
						break;
					case 3:
						viewComplete.setBackgroundResource(R.color.btn_enabled_true_color);
						break;
					default:
						break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		//友盟统计
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with MobclickAgent.onResume so Umeng can time the session on this screen.
		MobclickAgent.onPause(this);
	}
}
