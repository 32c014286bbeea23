/*
 * Shows the courier's orders as a paged list, fetched by POST with the user token, user id and a
 * page number. Each returned order is expanded into one row per ship order it contains, and rows
 * are drawn through OrderItemHolder. A header button toggles edit mode, in which each row slides
 * sideways to reveal a delete button. Deleting asks for confirmation, posts the order id, then
 * drops every row for that order. A server status of 1 means success and 2 sends the user to
 * login; the footer loads the next page and swipe-to-refresh restarts from page 1.
 */
package com.briteria.heberer.ipaikuaidi.express.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.reflect.TypeToken;
import com.briteria.heberer.ipaikuaidi.express.R;
import com.briteria.heberer.ipaikuaidi.express.application.IpEpApplication;
import com.briteria.heberer.ipaikuaidi.express.base.BaseActivity;
import com.briteria.heberer.ipaikuaidi.express.bean.OrderBean;
import com.briteria.heberer.ipaikuaidi.express.bean.ShipOrderEntity;
import com.briteria.heberer.ipaikuaidi.express.bean.enums.OrderStatus;
import com.briteria.heberer.ipaikuaidi.express.config.ApiUrl;
import com.briteria.heberer.ipaikuaidi.express.holder.OrderItemHolder;
import com.briteria.heberer.ipaikuaidi.library.adapter.InitAdapterView;
import com.briteria.heberer.ipaikuaidi.library.adapter.ListViewAdapter;
import com.briteria.heberer.ipaikuaidi.library.api.ApiUtils;
import com.briteria.heberer.ipaikuaidi.library.api.GsonUtils;
import com.briteria.heberer.ipaikuaidi.library.Util.ValidateUtils;
import com.briteria.heberer.ipaikuaidi.library.api.callback.IOAuthCallBack;
import com.briteria.heberer.ipaikuaidi.library.api.response.AppResponse;
import com.briteria.heberer.ipaikuaidi.library.application.AppCore;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.orders_layout)
public class OrdersActivity extends BaseActivity {
	@ViewInject(R.id.listview)
	private ListView list_view;
	@ViewInject(R.id.tv_count)
	private TextView tv_count;
	@ViewInject(R.id.tv_date)
	private TextView tv_date;
	@ViewInject(R.id.lin_courier)
	private LinearLayout lin_courier;
	@ViewInject(R.id.swip_refresh)
	private SwipeRefreshLayout swipRefresh;

	/**
	 * Holds OrderBean items. getOrders adds a copy of each order per entry of its ship_order list.
	 */
	private List<Object> orders;

	/**
	 * Wraps the same orders list instance, so changing orders and then calling
	 * notifyDataSetChanged is enough to update the rows.
	 */
	private ListViewAdapter adapter;

	/**
	 * "Load more" footer; getOrders keeps it attached only while the last page held 10 or more
	 * orders.
	 */
	private View footView;
	private TranslateAnimation left2Right;
	private TranslateAnimation right2Left;
	/**
	 * Edit mode from the header button; showAnimation reads it to decide which way a row slides.
	 */
	private boolean isEdit;
	/**
	 * Set when a deletion is confirmed and cleared by the header toggle; while true, showAnimation
	 * just shows the delete button without sliding.
	 */
	private boolean isDelete;

	@Override
	protected void initHead() {
		setTitle("我的订单");
		// The listener passes itself back to setRightBtn each time, so the next tap toggles the
		// mode again. It then redraws the rows so each one runs showAnimation.
		onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				isEdit = !isEdit;
				// Clearing this lets the redraw animate rows instead of leaving delete buttons
				// pinned open.
				isDelete = false;

				if (isEdit)
					setRightBtn(0, "完成", this);
				else
					setRightBtn(0, "编辑", this);
				if (adapter != null)
					adapter.notifyDataSetChanged();
			}
		};
		isEdit = false;
		setRightBtn(0, "编辑", onClickListener);
	}

	@Override
	protected void initView() {
		list_view.setBackgroundResource(R.color.app_line);
		list_view.setDividerHeight(30);
		orders = new ArrayList<Object>();
		InitAdapterView initAdapterView = new InitAdapterView() {

			@Override
			public View init(View convertView, Object object, int position) {
				final OrderItemHolder holder;
				final OrderBean order = (OrderBean) object;
				// Recycled rows reuse the holder stored in the view tag; only new rows are
				// inflated.
				if (convertView == null) {
					convertView = LayoutInflater.from(OrdersActivity.this).inflate(R.layout.order_item, null);
					holder = new OrderItemHolder(convertView);
					convertView.setTag(holder);
				} else {
					holder = (OrderItemHolder) convertView.getTag();
				}
				// Unpaid orders show the courier phone button and a red "待支付" label; every other
				// status hides the button and shows a grey "已支付".
				if (OrderStatus.waitpayment.toString().equals(order.getStatus())) {
					holder.getCourierPhone().setVisibility(View.VISIBLE);
					holder.getStatus().setText("待支付");
					holder.getStatus().setTextColor(Color.parseColor("#FC5F62"));
				} else {
					holder.getCourierPhone().setVisibility(View.GONE);
					holder.getStatus().setText("已支付");
					holder.getStatus().setTextColor(Color.parseColor("#a1b4c2"));
				}

				holder.getOrderNo().setText(order.getShipOrderEntity().getShip_no());
				holder.getDate().setText(order.getCreate_at());

				String sendName = order.getShipOrderEntity().getSend_name();
				// Masks the sender name to its first character plus "**". A name "Alice" shows
				// "A**"; when ValidateUtils.isEmpty reports it empty, only "**" is shown.
				holder.getCourierName().setText((ValidateUtils.isEmpty(sendName) ? "" : sendName.substring(0, 1)) + "**");
				ShipOrderEntity shipOrderEntity = order.getShipOrderEntity();
				// Takes element 1 of the send and receive address lists for the route text, so
				// both lists need at least two entries; "未知" fills both places when there is no
				// entity.
				if (shipOrderEntity != null)
					holder.getAddrFromTo().setText(
							getResources().getString(R.string.addr_from_to, shipOrderEntity.getSend_address_list().get(1),
									shipOrderEntity.getReceive_address_list().get(1)));
				else
					holder.getAddrFromTo().setText(getResources().getString(R.string.addr_from_to, "未知", "未知"));
				// Listeners are rebound on every bind, so a recycled view always acts on the order
				// it currently shows.
				holder.getCourierPhone().setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						callTel(order.getShipOrderEntity().getSend_tel());
					}
				});

				holder.getCourier_commission().setText(order.getCourier_price());

				holder.getOrderDelete().setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// isDelete is set before the request, so rows redrawn after the removal
						// keep their delete button visible without sliding again.
						warningDialog("确认删除该订单？").setCancelText("取消").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

							@Override
							public void onClick(SweetAlertDialog sweetAlertDialog) {
								dialogDismiss(sweetAlertDialog);
								isDelete = true;
								deleteOrder(order);

							}
						});

					}
				});

				// Runs on every bind, so the slide state follows isEdit as rows scroll into view.
				showAnimation(holder);

				return convertView;
			}
		};
		footView = LayoutInflater.from(this).inflate(R.layout.foot_view_add_more, null);
		list_view.addFooterView(footView);
		// Tapping the footer fetches the value of page, which getOrders already advanced after the
		// last full page.
		footView.findViewById(R.id.line_add).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getOrders();
			}
		});
		adapter = new ListViewAdapter(orders, initAdapterView);
		list_view.setAdapter(adapter);
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int i, long arg3) {
				// i < orders.size() skips the footer, whose position equals orders.size(). Taps do
				// nothing in edit mode, and unpaid orders never open the detail screen.
				if (!isEdit && i < orders.size()) {
					if (!OrderStatus.waitpayment.toString().equals(((OrderBean) orders.get(i)).getStatus())) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("orderBean", (OrderBean) orders.get(i));
						AppCore.getInstance().openActivity(OrderDetailActivity.class, bundle);
					}
				}
			}
		});

		initEmptyLayout(list_view, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

			}
		});
		swipRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Going back to page 1 makes getOrders clear the old rows, but only when the new
				// result is non-empty.
				page = 1;
				getOrders();

			}
		});
		getOrders();

	}

	/**
	 * Measured width of the delete button, where 0 means not yet measured; lp is built once from
	 * it and shared by all rows.
	 */
	private float width = 0;
	LinearLayout.LayoutParams lp;

	/**
	 * Slides the row's parent right to reveal the delete button in edit mode, or back left to hide
	 * it. It only animates when the button's visibility disagrees with isEdit.
	 */
	private void showAnimation(OrderItemHolder holder) {
		if (isDelete) {
			holder.getOrderDelete().setVisibility(View.VISIBLE);
		} else {
			if (width == 0) {
				int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
				int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
				holder.getOrderDelete().measure(w, h);
				holder.getParent().measure(w, h);
				width = holder.getOrderDelete().getMeasuredWidth();
				lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// The negative right margin pushes the button past the row's edge. With width 120
				// the margin is -115, and the parent then slides by width + 10 = 130.
				lp.setMargins(0, 5, (int) (5 - width), 0);
				lp.gravity = Gravity.CENTER_VERTICAL;
			}
			holder.getOrderDelete().setLayoutParams(lp);
			// New animations are built on each call; setFillAfter keeps the parent at its end
			// offset once the slide finishes.
			left2Right = new TranslateAnimation(0.0f, width + 10, 0.0f, 0.0f);
			right2Left = new TranslateAnimation(width + 10, 0.0f, 0.0f, 0.0f);
			left2Right.setFillAfter(true);
			right2Left.setFillAfter(true);
			left2Right.setDuration(TIME);
			right2Left.setDuration(TIME);

			left2Right.setAnimationListener(new MyAnimationListener() {

				@Override
				public void onAnimationEnd(Animation arg0) {
					holder.getOrderDelete().setVisibility(View.VISIBLE);
				}
			});

			right2Left.setAnimationListener(new MyAnimationListener() {

				@Override
				public void onAnimationEnd(Animation arg0) {
					holder.getOrderDelete().setVisibility(View.GONE);
				}
			});

			// Rows already in the target state are left alone, so redraws do not replay the slide.
			if (isEdit) {
				if (holder.getOrderDelete().getVisibility() != View.VISIBLE)
					holder.getParent().startAnimation(left2Right);
			} else {
				if (holder.getOrderDelete().getVisibility() == View.VISIBLE)
					holder.getParent().startAnimation(right2Left);
			}
		}
	}

	/**
	 * No-op listener, so the anonymous listeners above need to override only onAnimationEnd.
	 */
	private class MyAnimationListener implements Animation.AnimationListener {
		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}
	}

	/**
	 * Slide duration in milliseconds for both directions.
	 */
	private static final int TIME = 200;

	private void deleteOrder(final OrderBean order) {
		final SweetAlertDialog sweetAlertDialog = progressDialog("正在删除");
		RequestParams params = new RequestParams(ApiUrl.SHIPORDER_DELETE);
		params.addBodyParameter("token", IpEpApplication.getUserToekn());
		params.addBodyParameter("user_id", IpEpApplication.getUserID());
		params.addBodyParameter("order_id", order.getId());
		ApiUtils.getInstance().post(params, new IOAuthCallBack() {

			@Override
			public void getIOAuthCallBack(AppResponse appResponse) {
				dialogDismiss(sweetAlertDialog);
				if (appResponse.getStatus() == 1) {
					Toast.makeText(OrdersActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
					// Iterating backward keeps indices valid while removing. Every row copy of the
					// order goes, since getOrders adds one per ship order, and comparing
					// String.valueOf forms works whatever type getId returns.
					for (int k = orders.size() - 1; k >= 0; k--)
						if (String.valueOf(order.getId()).equals(String.valueOf(((OrderBean) orders.get(k)).getId())))
							orders.remove(k);
					if (adapter != null)
						adapter.notifyDataSetChanged();
				} else if (appResponse.getStatus() == 2) {
					goToLogin();
				} else {
					Toast.makeText(OrdersActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
				}
			}

		});

	}

	private View.OnClickListener onClickListener;
	/**
	 * 1-based page sent as "p"; it is advanced only after a page of 10 or more orders.
	 */
	private int page = 1;

	private void getOrders() {
		final SweetAlertDialog sweetAlertDialog = progressDialog("正在加载");
		RequestParams params = new RequestParams(ApiUrl.SHIPORDER_GETORDERSBYCOURIER);
		params.addBodyParameter("token", IpEpApplication.getUserToekn());
		params.addBodyParameter("user_id", IpEpApplication.getUserID());
		params.addBodyParameter("p", page + "");
		ApiUtils.getInstance().post(params, new IOAuthCallBack() {

			@Override
			public void getIOAuthCallBack(AppResponse appResponse) {
				dialogDismiss(sweetAlertDialog);
				// The refresh spinner is stopped whatever the outcome.
				swipRefresh.setRefreshing(false);
				if (appResponse.getStatus() == 1) {
					try {
						List<OrderBean> orderBeans = GsonUtils.getInstance().fromJson(appResponse.getData().toString(),
								new TypeToken<List<OrderBean>>() {
								}.getType());
						// An empty or null page leaves rows, page and footer untouched, so a
						// refresh that returns nothing keeps the old rows.
						if (orderBeans != null && orderBeans.size() > 0) {
							// Removing the footer first keeps the addFooterView below from adding
							// it twice.
							list_view.removeFooterView(footView);
							if (page == 1)
								orders.clear();
							// A page of 10 or more orders counts as full. For example, 10 orders
							// move page from 1 to 2 and show the footer, while 7 orders hide it.
							if (orderBeans.size() >= 10) {
								page++;
								list_view.addFooterView(footView);
							} else {
								list_view.removeFooterView(footView);
							}
							// Adds a copy of the order per ship order, each copy holding that
							// entity.
							for (OrderBean orderBean : orderBeans) {
								for (ShipOrderEntity shipOrderEntity : orderBean.getShip_order()) {
									// A Gson round trip gives each ship order its own OrderBean,
									// so setShipOrderEntity does not overwrite a shared object. An
									// order with 3 ship orders becomes 3 rows.
									OrderBean copy = GsonUtils.getInstance().fromJson(GsonUtils.getInstance().toJson(orderBean), OrderBean.class);
									copy.setShipOrderEntity(shipOrderEntity);
									orders.add(copy);
								}
							}
						}
						adapter.notifyDataSetChanged();
						// The whole refresh layout is hidden when there are no rows to show.
						if (orders.size() <= 0)
							swipRefresh.setVisibility(View.GONE);
						else
							swipRefresh.setVisibility(View.VISIBLE);
					} catch (Exception ex) {
						ex.printStackTrace();
						// A parse failure hides the list.
						swipRefresh.setVisibility(View.GONE);
					}
				} else if (appResponse.getStatus() == 2) {
					goToLogin();
				} else {
					swipRefresh.setVisibility(View.GONE);
					// Other statuses hide the list and show the server's message.
					successDialog(appResponse.getMsg());
				}
			}
		});
	}

}
