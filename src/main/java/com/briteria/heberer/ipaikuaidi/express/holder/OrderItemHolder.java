/*
 * Caches every view of an order list item so an adapter can fill one in without repeated lookups.
 * The item layout carries two parallel sets of order views: the first with plain names, and a
 * second whose names end in a doubled letter and which sits under parent1. There are also price,
 * reward and date views. All lookups happen in the constructor; fields it does not assign keep
 * their default value of null.
 */
package com.briteria.heberer.ipaikuaidi.express.holder;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briteria.heberer.ipaikuaidi.express.R;

import info.hoang8f.widget.FButton;

public class OrderItemHolder {
	private ImageView courierIcon;
	private TextView courierName;
	private TextView courierPhone;
	private TextView status;
	private ImageButton orderDelete ;
	private TextView addrFromTo;
	/**
	 * Container for the first set of order views, found by R.id.parent.
	 */
	private LinearLayout parent ;
	private TextView priceTV ; // 订单价格
	private TextView courier_commission ;
	private LinearLayout lin_courier,lin_commission ;

	/*****新图标******************************/
	private TextView orderNoName ;
	/**
	 * Text of the order number, paired with the label held in orderNoName.
	 */
	private TextView orderNo ;
	private TextView date ;
	private TextView createDate ;
	private FButton courierShoujian ; // 收件状态配件

	/******新布局*****/
	private TextView orderNoNamee ;
	/**
	 * Doubled-letter fields below mirror status, addrFromTo, courier_commission, orderNo and
	 * orderNoName, but are found under their own ids in the second layout block.
	 */
	private TextView orderNoo  ;
	private TextView statuss  ;
	private TextView addrFromToo;  //发件人地址
	private TextView courier_commissionn ;
	private LinearLayout lineParentLast ; // 星期天的订单item情况

	/*****新添加图标***(本周、下周的任务)********************************/
	private TextView agingRewardTV ;  // 本周的任务
	/**
	 * Its id is agingReward_TV, while agingRewardTV uses aging_reward_TV, so the two are easy to
	 * swap.
	 */
	private TextView agingReward2TV ; // 下周的任务
	private LinearLayout priceLL ;

	public LinearLayout getOrderShipLL() {
		return orderShipLL;
	}

	/**
	 * Declared after its getter; the order has no effect in Java.
	 */
	private LinearLayout orderShipLL ; // 订单状态显示

	public TextView getOrderNoName() {
		return orderNoName;
	}

	public TextView getOrderNoNamee() {
		return orderNoNamee;
	}

	public LinearLayout getLineParentLast() {
		return lineParentLast;
	}

	public TextView getStatuss() {
		return statuss;
	}
	public TextView getAddrFromToo() {
		return addrFromToo;
	}

	public TextView getCourier_commissionn() {
		return courier_commissionn;
	}

	public TextView getOrderNoo() {
		return orderNoo;
	}

	public TextView getAgingRewardTV() {
		return agingRewardTV;
	}

	public TextView getAgingReward2TV() {
		return agingReward2TV;
	}

	public LinearLayout getPriceLL() {
		return priceLL;
	}

	/**
	 * Found by R.id.tv_jiangli, the same id used for the income text in the wallet detail row.
	 */
	private TextView mTextViewJiangli;

	public TextView getTextViewJiangli(){
		return mTextViewJiangli;
	}

	public TextView getOrderNo() {
		return orderNo;
	}

	public FButton getCourierShoujian() {
		return courierShoujian;
	}

	public TextView getDate() {
		return date;
	}

	public ImageView getCourierIcon() {
		return courierIcon;
	}

	public TextView getCourierName() {
		return courierName;
	}

	public TextView getCourierPhone() {
		return courierPhone;
	}

	public TextView getStatus() {
		return status;
	}

	public ImageButton getOrderDelete() {
		return orderDelete;
	}

	public TextView getAddrFromTo() {
		return addrFromTo;
	}

	public LinearLayout getParent() {
		return parent;
	}

	public TextView getPriceTV() {
		return priceTV;
	}

	public TextView getCourier_commission() {
		return courier_commission;
	}

	public LinearLayout getLin_courier() {
		return lin_courier;
	}

	public LinearLayout getLin_commission() {
		return lin_commission;
	}

	public TextView getCreateDate() {
		return createDate;
	}

	/**
	 * Every lookup runs against the same item view, so each id must belong to this row's layout
	 * with the widget type cast here, or the cast fails.
	 */
	public OrderItemHolder(View view) {
		orderShipLL = (LinearLayout) view.findViewById(R.id.order_ship_LL) ;
		parent = (LinearLayout) view.findViewById(R.id.parent) ;
		orderDelete = (ImageButton) view.findViewById(R.id.order_delete);
		courierPhone = (TextView) view.findViewById(R.id.courier_phone);
		status = (TextView) view.findViewById(R.id.status);
		courierName = (TextView) view.findViewById(R.id.courier_name);
		orderNo = (TextView) view.findViewById(R.id.order_no);
		orderNoName = (TextView) view.findViewById(R.id.order_no_name) ;
		addrFromTo = (TextView) view.findViewById(R.id.addr_from_to);
		date = (TextView) view.findViewById(R.id.date) ;
		courierShoujian = (FButton) view.findViewById(R.id.courier_shoujian);
		mTextViewJiangli = (TextView) view.findViewById(R.id.tv_jiangli);
		courier_commission = (TextView) view.findViewById(R.id.courier_commission) ;
		lin_courier = (LinearLayout) view.findViewById(R.id.lin_courier) ;
		priceTV = (TextView) view.findViewById(R.id.price) ;

		lineParentLast = (LinearLayout) view.findViewById(R.id.parent1) ; // 第七天的界面
		statuss = (TextView) view.findViewById(R.id.statuss) ;
		addrFromToo = (TextView) view.findViewById(R.id.addr_from_too);
		courier_commissionn = (TextView) view.findViewById(R.id.courier_commissionn) ;
		orderNoo = (TextView) view.findViewById(R.id.order_noo);
		orderNoNamee = (TextView) view.findViewById(R.id.order_no_namee) ;
		agingRewardTV = (TextView) view.findViewById(R.id.aging_reward_TV) ;  // 本周
		agingReward2TV = (TextView) view.findViewById(R.id.agingReward_TV) ;  // 下周
		priceLL = (LinearLayout) view.findViewById(R.id.price_LL) ;

		// Distinct from date, which comes from R.id.date; the create time has its own view.
		createDate = (TextView) view.findViewById(R.id.tv_order_create_time) ;
	}
}
