/*
 * Shows the courier's orders in a swipe list, loaded page by page from the server, with a
 * load-more footer and pull-to-refresh. The list, page and footView fields are shared between the
 * view setup, the row binder and getOrders: getOrders fills the list and advances the page, and
 * the footer and refresh gesture call it again. onViewCreated must create the list and adapter
 * before onResume, which fetches only while the list is empty. Tapping a row opens
 * OrderDetailActivity with that OrderBean, and a status-2 response leads to goToLogin instead.
 */
package com.briteria.heberer.ipaikuaidi.express.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.briteria.heberer.ipaikuaidi.express.R;
import com.briteria.heberer.ipaikuaidi.express.activity.LoginActivity;
import com.briteria.heberer.ipaikuaidi.express.activity.OrderDetailActivity;
import com.briteria.heberer.ipaikuaidi.express.application.IpEpApplication;
import com.briteria.heberer.ipaikuaidi.express.bean.OrderBean;
import com.briteria.heberer.ipaikuaidi.express.bean.ShipOrderEntity;
import com.briteria.heberer.ipaikuaidi.express.bean.enums.OrderStatus;
import com.briteria.heberer.ipaikuaidi.express.config.ApiUrl;
import com.briteria.heberer.ipaikuaidi.express.holder.OrderItemHolder;
import com.briteria.heberer.ipaikuaidi.express.utils.JurisdictionUtils;
import com.briteria.heberer.ipaikuaidi.express.utils.Log;
import com.briteria.heberer.ipaikuaidi.express.utils.ToastUtils;
import com.briteria.heberer.ipaikuaidi.express.view.swipemenulistview.SwipeMenuListView;
import com.briteria.heberer.ipaikuaidi.library.Util.AppManager;
import com.briteria.heberer.ipaikuaidi.library.Util.ValidateUtils;
import com.briteria.heberer.ipaikuaidi.library.adapter.InitAdapterView;
import com.briteria.heberer.ipaikuaidi.library.adapter.ListViewAdapter;
import com.briteria.heberer.ipaikuaidi.library.api.ApiUtils;
import com.briteria.heberer.ipaikuaidi.library.api.GsonUtils;
import com.briteria.heberer.ipaikuaidi.library.api.callback.IOAuthCallBack;
import com.briteria.heberer.ipaikuaidi.library.api.response.AppResponse;
import com.briteria.heberer.ipaikuaidi.library.application.AppCore;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 待完成订单fragment
 */
public class OrderFragmentUnComplete  extends Fragment {

    /**
     * Set in onAttach, from the activity's base context below API 23 and from onAttach(Context) on
     * 23 and above; used for the error toast in getOrders.
     */
    protected Context context;
    private final String TAG  = "待支付订单";
    private SwipeMenuListView unCompleteListview;
    private SwipeRefreshLayout refreshLayout;
    private TextView mTextViewOrderNum;
    private ListViewAdapter adapter;
    /**
     * One-based page number sent as "p"; it advances only after a full page arrives and is reset
     * to 1 by pull-to-refresh.
     */
    private int page = 1;
    /**
     * The same instance is held by the adapter, so it is always changed in place and followed by
     * notifyDataSetChanged, never replaced.
     */
    private List<Object> list;


    /**
     * Load-more footer, attached only while the last page came back full.
     */
    private View footView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.w("待支付订单", "onAttach(Activity activity)");
        // On API 23 and above the context is left for onAttach(Context) to set.
        if(Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M){
            context = activity.getBaseContext();
        }
    }

    @TargetApi(23)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.w("待支付订单", "onAttach(Context context)");
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the fragment container attaches the returned view.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_order_un, null);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unCompleteListview = (SwipeMenuListView) view.findViewById(R.id.family_list);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swip_refresh);
        mTextViewOrderNum = (TextView) view.findViewById(R.id.tv_order_num);
        footView = LayoutInflater.from(getActivity()).inflate(R.layout.foot_view_add_more, null);
        footView.findViewById(R.id.line_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requests the current page, which getOrders already advanced after the previous
                // full page.
                getOrders();
            }
        });
        list = new ArrayList<>();
        adapter = new ListViewAdapter(list,initAdapter());
        // The footer is added before setAdapter so the list can wrap the adapter for footers,
        // which older platform versions require.
        unCompleteListview.addFooterView(footView);
        unCompleteListview.setAdapter(adapter);
        unCompleteListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // No header views are added, so the click position indexes the list directly.
                OrderBean orderBean = (OrderBean)list.get(i);
                Log.e(TAG,"订单状态＝"+orderBean.getStatus()+"\t"+OrderStatus.waitpayment.toString());
                if(OrderStatus.waitpayment.toString().equals(((OrderBean)list.get(i)).getStatus())){
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("orderBean", (OrderBean)list.get(i));
                AppCore.getInstance().openActivity(OrderDetailActivity.class, bundle);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing before the fetch empties the view at once, and page 1 makes getOrders
                // replace rather than append.
                list.clear();
                adapter.notifyDataSetChanged();
                page = 1;
                getOrders();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching only on an empty list keeps a return to this fragment from loading the orders a
        // second time.
        if(list.size() == 0){
            getOrders();
        }
        // Analytics page start here pairs with the page end in onPause to time the visit.
        MobclickAgent.onPageStart("OrderFragmentUnComplete");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("OrderFragmentUnComplete");
    }

    /**
     * Builds the row binder used by ListViewAdapter; it reuses convertView and keeps an
     * OrderItemHolder in the view's tag.
     */
    private InitAdapterView initAdapter(){
        InitAdapterView initAdapterView = new InitAdapterView() {
            @Override
            public View init(View convertView, Object object, int position) {
                final OrderBean order = (OrderBean)object;
                List<ShipOrderEntity> shipOrderEntitys = order.getShip_order();
                // Every row field comes from the first ship order, so each order must carry at
                // least one.
                final ShipOrderEntity shipOrderEntity = shipOrderEntitys.get(0);
                OrderItemHolder holder ;
                if (convertView == null){
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.order_item,null);
                    holder = new OrderItemHolder(convertView);
                    convertView.setTag(holder);
                }else {
                    holder = (OrderItemHolder)convertView.getTag();
                }
                // Each branch below sets visibility both ways because a recycled row keeps the
                // state of the order it showed before.
                holder.getLineParentLast().setVisibility(View.GONE);
                if(OrderStatus.waitpayment.toString().equals(order.getStatus())){
                    holder.getCourierPhone().setVisibility(View.VISIBLE);
                    holder.getStatus().setText("待支付");
                    holder.getStatus().setTextColor(Color.parseColor("#FC5F62"));
                    holder.getCourierPhone().setText(shipOrderEntity.getSend_tel());
                }else {
                    holder.getCourierPhone().setVisibility(View.GONE);
                    holder.getStatus().setText("已支付");
                    holder.getStatus().setTextColor(Color.parseColor("#a1b4c2"));
                }
                holder.getOrderNo().setText(shipOrderEntity.getShip_no());
                holder.getDate().setText(order.getCreate_at());
                // The sender name is masked to its first character, e.g. "ABC" becomes "A**".
                String sendName = shipOrderEntity.getSend_name();
                holder.getCourierName().setText((ValidateUtils.isEmpty(sendName) ? "" : sendName.substring(0, 1)) + "**");
                StringBuffer addrFromTo = new StringBuffer();
                if (shipOrderEntity != null){
                    // Index 1 of both the send and receive address lists fills the addr_from_to
                    // string, so each list needs at least two entries.
                    addrFromTo.append(getResources().getString(R.string.addr_from_to,shipOrderEntity.getSend_address_list().get(1),shipOrderEntity.getReceive_address_list().get(1)));
                    // The extra ship-order section is shown only when the order has two or more
                    // ship orders.
                    if(shipOrderEntitys.size() < 2){
                        holder.getOrderShipLL().setVisibility(View.GONE);
                    }else {
                        holder.getOrderShipLL().setVisibility(View.VISIBLE);
                    }
                    holder.getAddrFromTo().setText(addrFromTo.toString());
                }else {
                    holder.getAddrFromTo().setText(getResources().getString(R.string.addr_from_to,"未知","未知"));
                }

                // The listener is set again on every bind so a recycled row dials the sender of
                // the order it now shows.
                holder.getCourierPhone().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // callTel is reached only when this check returns false.
                        if(!new JurisdictionUtils(getActivity()).getQuanxianCALL_PHONE()){
                            callTel(order.getShip_order().get(0).getSend_tel());
                        }
                    }
                });

                // When fill_in_receipt is "1" and the status is waitpayment or process, the shown
                // amount is courier_price plus fillin_receipt_price, e.g. "12.5" and "3" show
                // "15.5" with no currency suffix; if either fails to parse, the order price with 元
                // is shown, as in every other case.
                if(order.getFill_in_receipt().equals("1")){
                    if(OrderStatus.waitpayment.toString().equals(order.getStatus()) || OrderStatus.process.toString().equals(order.getStatus())){
                        try {
                            holder.getCourier_commission().setText(""+(Double.parseDouble(order.getCourier_price()) + Double.parseDouble(order.getFillin_receipt_price())));
                        } catch (Exception e) {
                            holder.getCourier_commission().setText(" "+ order.getPrice()+"元");
                        }
                    }else {
                        holder.getCourier_commission().setText(" "+ order.getPrice()+"元");
                    }
                }else {
                    holder.getCourier_commission().setText(" "+ order.getPrice()+"元");
                }
                // The reward appears in two text views, with the amount in red through
                // Html.fromHtml, only when it is above zero.
                if(order.getAging_reward() > 0){
                    holder.getAgingRewardTV().setVisibility(View.VISIBLE);
                    holder.getAgingReward2TV().setVisibility(View.VISIBLE);
                    holder.getAgingRewardTV().setText(Html.fromHtml("时效奖励 <font color=\"#ff0000\">"+order.getAging_reward()+"元</font>"));
                    holder.getAgingReward2TV().setText(Html.fromHtml("时效奖励 <font color=\"#ff0000\">"+order.getAging_reward()+"元</font>"));
                }else {
                    holder.getAgingRewardTV().setVisibility(View.GONE);
                    holder.getAgingReward2TV().setVisibility(View.GONE);
                }
                return convertView;
            }
        };
        return initAdapterView;
    }
    /**
     * Shows a non-cancelable progress dialog, then posts token, user_id, the page as "p" and type
     * "0" to the order endpoint; the callback below updates the list, footer and counters.
     */
    private void getOrders() {
        final SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        pDialog.setTitleText("订单获取中...");
        pDialog.setCancelable(false);
        pDialog.show();
        RequestParams params = new RequestParams(ApiUrl.SHIPORDER_GETORDERSBYCOURIER);
        params.addBodyParameter("token", IpEpApplication.getUserToekn());
        params.addBodyParameter("user_id", IpEpApplication.getUserID());
        params.addBodyParameter("p",page+"");
        params.addBodyParameter("type","0");
        ApiUtils.getInstance().post(params, new IOAuthCallBack() {

            @Override
            public void getIOAuthCallBack(AppResponse appResponse) {
                // The dialog and the refresh spinner are stopped before the status is checked, so
                // neither is left running on any outcome.
                pDialog.dismiss();
                refreshLayout.setRefreshing(false);
                // Status 1 is success, 2 means the session is no longer valid, and any other value
                // hides the list and toasts the server message if one is given.
                if (appResponse.getStatus() == 1) {
                    List <OrderBean> orderBeans ;
                    try {
                        // The data is read as a JSON array of OrderBean; a parse failure falls
                        // into the catch below, which hides the list.
                        orderBeans = (List<OrderBean>) GsonUtils.getInstance().fromJson(appResponse.getData().toString(),new TypeToken<List<OrderBean>>(){}.getType());
                        Log.e(TAG,"订单数据="+ GsonUtils.getInstance().toJson(orderBeans));
                        if(orderBeans != null &&  orderBeans.size()>=0) {
                            // The footer is removed first and added back only for a full page, so
                            // it is never attached twice.
                            unCompleteListview.removeFooterView(footView);
                            // Page 1 replaces the current orders, while later pages are appended.
                            if (page == 1) {
                                list.clear();
                            }
                            // Ten orders count as a full page: 10 results advance the page and
                            // show the footer, while 7 results mean no more pages.
                            if (orderBeans.size() >= 10) {
                                page++;
                                unCompleteListview.addFooterView(footView);
                            } else {
                                unCompleteListview.removeFooterView(footView);
                            }
                            for (OrderBean orderBean : orderBeans) {
                                list.add(orderBean);
                            }
                        }else {
                            if(page == 1){
                                list.clear();
                                adapter.notifyDataSetChanged();
                            }
                            unCompleteListview.removeFooterView(footView);
                        }
                        adapter.notifyDataSetChanged();
                        // The list area stays visible only while it holds at least one order.
                        if (list.size() > 0) {
                            refreshLayout.setVisibility(View.VISIBLE);
                        }else {
                            refreshLayout.setVisibility(View.GONE);
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                        refreshLayout.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                    }
                    if (list.size() > 0) {
                        mTextViewOrderNum.setVisibility(View.VISIBLE);
                        // The total comes from the response count, not the list size, so it can
                        // exceed the rows loaded so far.
                        mTextViewOrderNum.setText("订单总数："+appResponse.getCount());
                    } else {
                        mTextViewOrderNum.setVisibility(View.GONE);
                    }
                } else if (appResponse.getStatus() == 2) {
                    goToLogin();
                } else {
                    refreshLayout.setVisibility(View.GONE);
                    if(!TextUtils.isEmpty(appResponse.getMsg())){
                        ToastUtils.show(context, appResponse.getMsg(), Toast.LENGTH_SHORT);
                    }
                }
            }
        });
    }

    /**
     * Shows a non-cancelable warning, so the user must confirm; confirming opens LoginActivity and
     * has AppManager close the other activities down to it.
     */
    protected void goToLogin() {
        final SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
        pDialog.setTitleText("提示");
        pDialog.setContentText("登录超时,请重新登录");
        pDialog.setConfirmText("确定");
        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                if(pDialog != null){
                    pDialog.dismiss();
                }
                AppCore.getInstance().openActivity(LoginActivity.class);
                AppManager.getInstance().killAllToLoginActivity(LoginActivity.class);
            }
        });
        pDialog.setCancelable(false);
        pDialog.show();
    }
    /**
     * An empty number only shows a toast; otherwise the ACTION_CALL intent starts only when
     * CALL_PHONE is already granted, and nothing happens when it is not.
     */
    protected void callTel(String tel) {
        if(ValidateUtils.isEmpty(tel) ) {
            ToastUtils.show(getActivity(), "号码为空,无法呼叫", Toast.LENGTH_SHORT);
        } else {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                startActivity(intent);
            }
        }
    }
}
