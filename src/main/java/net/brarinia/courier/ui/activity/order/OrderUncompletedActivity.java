/*
 * Hosts work on one uncompleted order, passed as the "uncomplleted" intent extra, and chooses
 * between a pick-up fragment (tab 0) and an upload-number fragment (tab 1) from the order status.
 * It builds a remark popup when the order has remark tags or text, opens an external map app for
 * navigation, and finishes when a "close" event names this order. Fragments restored by the system
 * are collected in onAttachFragment before initFragment creates any that are still missing.
 */
package net.brarinia.courier.ui.activity.order;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.briteria.heberer.ipaikuaidi.express.R;

import kelvin.framework.location.CoordinateConverterUtil;
import kelvin.framework.location.LongLat;
import kelvin.framework.utils.Toast;

import net.brarinia.courier.base.net.DataCenter;
import net.brarinia.courier.bean.OrderUncomplleted;
import net.brarinia.courier.bean.RemarkBean;
import net.brarinia.courier.event.OrderUncompletedEvent;
import net.brarinia.courier.ui.activity.BaseActivity;
import net.brarinia.courier.ui.fragment.orderuncomplete.OrderDeliverPrintFragment;
import net.brarinia.courier.ui.fragment.orderuncomplete.OrderTakeFragment;
import net.brarinia.courier.ui.widget.PopupWindowRemark;
import net.brarinia.courier.utils.Log;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;

/**
 * 去揽件 界面
 * 更新老单界面
 * 去上门取件界面（去揽件）或上传单号界面
 * 收件填单
 */
@ContentView(R.layout.act_order_uncompleted)
public class OrderUncompletedActivity extends BaseActivity {

	private RemarkBean remarkBean;
	private PopupWindowRemark windowRemark;
	public OrderUncomplleted uncomplleted;
	public boolean isRemark;// 是否有备注
	private Fragment[] fragments;
	private FragmentManager fragmentManager;// FragmentManager(Fragment管理器)
	private int tabId=0;

	@Override
	protected void myOnCreate(@Nullable Bundle savedInstanceState) {
		TAG = "收件填单";
	}
	@Override
	protected void initVariable() {
		uncomplleted = (OrderUncomplleted) getIntent().getSerializableExtra("uncomplleted");
		remarkBean = uncomplleted.getRemark();
		if (remarkBean!=null) {
			// No popup is built when tags are null, or when tags are empty and the content is
			// empty. For example, empty tags with content "x" still set isRemark and create the
			// popup.
			if (remarkBean.getTags()==null ||(remarkBean.getTags().size()<1&& TextUtils.isEmpty(remarkBean.getContent()))) {
				isRemark=false;
			}else {
				isRemark=true;
				windowRemark=new PopupWindowRemark(this,remarkBean);
			}
		}else{
			isRemark=false;
		}
		if (uncomplleted!=null) {
			// Status "accept" selects tab 0; any other status selects tab 1.
			tabId =uncomplleted.getStatus().equals("accept") ? 0 : 1;
		}
		initFragment();
	}
	@Override
	protected void initLayout() {
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		if (uncomplleted!=null) {
			// Recomputes the tab from the order status without switching fragments. On tab 1 it
			// asks DataCenter to reload the express print list each time the user comes back to
			// the screen.
			tabId =uncomplleted.getStatus().equals("accept") ? 0 : 1;
		}
		if (tabId==1) {
			DataCenter.getExpressListPrint();
		}
	}
	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		if (fragments==null) {
			fragments=new Fragment[2];
		}
		// Fills a slot only while it is empty, chosen by the attached fragment's type.
		// initFragment later creates new instances only for slots that are still empty.
		if (fragments[0]==null && fragment instanceof OrderTakeFragment) {
			fragments[0]=fragment;
		} else if (fragments[1]==null && fragment instanceof OrderDeliverPrintFragment) {
			fragments[1]=fragment;
		}
	}

	private void initFragment() {
		fragmentManager = getFragmentManager();
		if (fragments==null) {
			fragments=new Fragment[2];
		}
		if (fragments[0]==null) {
			fragments[0] = new OrderTakeFragment();
		}
		if (fragments[1]==null) {
			fragments[1] = new OrderDeliverPrintFragment();
		}
		switchConent(tabId);
	}

	/**
	 * 切换Fragment
	 *
	 * @param tabId 0:上门取件，1:上传单号
	 */
	public void switchConent(int tabId) {
		this.tabId =tabId;
		FragmentTransaction transaction = fragmentManager.beginTransaction();//返回对FragmentTransaction对象，用来进行各种操作
		// Adds the chosen fragment on first use, then hides both and shows only the chosen one;
		// the title follows the tab.
		if (!fragments[tabId].isAdded())//Fragment是否被添加到了Activity中
			transaction.add(R.id.uncompleted_FL, fragments[tabId]);

		for (Fragment fragment : fragments)
			transaction.hide(fragment);
		transaction.show(fragments[tabId]).commit();
		setTitleName(tabId==0 ? "上门取件" : "上传单号");
	}

	/**
	 * 去导航
	 *
	 * @param gcjLat   高德纬度
	 * @param gcjLng   高德经度
	 * @param taeName 目的地名称
	 */
	public void navi(double gcjLng, double gcjLat, String taeName) {
		CoordinateConverterUtil converterUtil=new CoordinateConverterUtil();
		// Converts the GCJ-02 pair to WGS-84 and builds a geo: URI of the form latitude,longitude,
		// with the place name as the query.
		LongLat gps84=converterUtil.gcj_To_Gps84(gcjLat,gcjLng);
		Uri uri = Uri.parse("geo:"+gps84.getLat()+","+gps84.getLng()+"?q="+taeName);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// startActivity throws when no installed app handles the geo: URI; the catch turns that
		// into a toast instead of a crash.
		try {
			startActivity(intent);
		} catch (Exception e) {
			Toast.showLong(context,"请先安装高德地图");
			Log.e(TAG,"地图呢？",e);
		}
	}

	/**
	 * 标记备注
	 */
	public void showRemark(View v) {
		// Only orders with remarks have a popup; otherwise the click does nothing.
		if (windowRemark!=null) {
			windowRemark.showPopwindow(v);
		}
	}
	/**
	 * 收件填单状态事件
	 *
	 * @param event 广播信息
	 */
	@Subscribe
	public void orderUncompletedEvent(OrderUncompletedEvent event) {
		if (event.data>0) {
			switch (event.status) {
				case "close"://后台广播（取消订单）
					// Only a cancellation naming this order's id closes the screen; events for
					// other ids are ignored.
					if (uncomplleted.getOrder_id()==event.data) {
						Toast.showLong(context,"订单被取消");
						finish();
					}
					break;
			}
		}
	}
}
