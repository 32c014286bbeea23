/*
 * Shows a courier's orders in a paged, pull-to-refresh list and opens the detail screen for orders
 * that are awaiting payment or in progress. getOrders posts the token, user id, page number and a
 * type to the ship-order endpoint, then appends the parsed OrderBeans to the shared list that
 * backs the adapter, whose rows are built by initAdapter according to each order's status. The
 * fields list and page are shared by the refresh listener, the footer click, onResume and the
 * network callback, and page only moves forward after a full page arrives. The footer acts as a
 * "load more" control: it is re-added only when a response looks like there may be another page. A
 * server status of 2 leads to a re-login dialog.
 */
package com.briteria.heberer.ipaikuaidi.express.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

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
import com.briteria.heberer.ipaikuaidi.express.utils.Toast;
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
 * 待支付、进行中、已取消、待取件
 */
public class OrderFragmentAll extends Fragment{

    private SwipeMenuListView listview;
    private SwipeRefreshLayout refreshLayout;
    private ListViewAdapter adapter;
    /**
     * Holds OrderBean objects typed as Object; the same instance is handed to the adapter, so
     * every clear or add must be followed by notifyDataSetChanged to show up on screen.
     */
    private List<Object> list = null;
    /**
     * Holds the next page to request: it starts at 1, is reset to 1 by pull-to-refresh, and
     * advances only after a response with at least 10 orders.
     */
    private int page = 1; //接口根据页数返回数据 每页10条
    /**
     * The load-more footer; whether it is attached tells the user that another page can be
     * fetched.
     */
    private View footView;
    private TextView mTextViewOrderNum;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent instead of container, so root layout attributes that need a
        // parent's LayoutParams are not applied.
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_order_un,null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listview = (SwipeMenuListView) view.findViewById(R.id.family_list);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swip_refresh);
        refreshLayout.setColorSchemeResources(R.color.red,R.color.order_text_red_color, R.color.orange, R.color.sharetouming);

        mTextViewOrderNum = (TextView) view.findViewById(R.id.tv_order_num);
        footView = LayoutInflater.from(getActivity()).inflate(R.layout.foot_view_add_more,null);
        // Tapping the footer fetches whatever page holds now, which the last full response has
        // already advanced, so it loads the following page.
        footView.findViewById(R.id.line_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOrders();
            }
        });

        list = new ArrayList<>();
        // The adapter wraps the same list instance that getOrders fills; row views come from the
        // InitAdapterView built in initAdapter.
        adapter = new ListViewAdapter(list,initAdapter());
        //设置ListView底部视图
        listview.addFooterView(footView);
        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes list directly; only waitpayment and process orders open
                // OrderDetailActivity, so taps on rows with any other status do nothing.
                String type = ((OrderBean) list.get(position)).getStatus();
                if (OrderStatus.waitpayment.toString().equals(type)||OrderStatus.process.toString().equals(type)) {
                    Bundle bundle = new Bundle();
                    OrderBean orderBean = (OrderBean) list.get(position);
                    bundle.putSerializable("orderBean", orderBean);
                    AppCore.getInstance().openActivity(OrderDetailActivity.class, bundle);
                }
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clears and redraws first so stale rows vanish at once, then resets page to 1;
                // the callback clears the list again when page is 1.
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
        // Fetching only on an empty list keeps returning to the fragment from refetching; after an
        // empty or failed load, list stays empty, so each resume tries again.
        if (list.size() ==0){
            getOrders();
        }
        // 友盟
        MobclickAgent.onPageStart("OrderFragmentUnComplete"); //统计页面
    }
    @Override
    public void onPause() {
        super.onPause();
        // 友盟
        MobclickAgent.onPageEnd("OrderFragmentUnComplete"); //统计页面
    }
    //初始化适配器
    private InitAdapterView initAdapter() {
        // init receives the recycled row view v, the item o and its position i, and creates an
        // OrderItemHolder only when there is no view to reuse.
        InitAdapterView initAdapterView = new InitAdapterView() {
            @Override
            public View init(View v, Object o, int i) {
                final OrderBean order = (OrderBean) o;
                List<ShipOrderEntity> shipOrderEntitys = order.getShip_order();
                OrderItemHolder holder = null;
                //条目中的控件的初始化
                if (v ==null){
                    v = LayoutInflater.from(getActivity()).inflate(R.layout.order_item,null);
                    holder = new OrderItemHolder(v);
                    v.setTag(holder);
                }else {
                    holder = (OrderItemHolder) v.getTag();
                }
                //为控件赋值
                if (shipOrderEntitys!=null&& shipOrderEntitys.size() >= 1){
                    ShipOrderEntity shipOrderEntity = shipOrderEntitys.get(0);
                    //运单号
                    holder.getOrderNo().setText(shipOrderEntity.getShip_no());
                    //订单号
                    holder.getOrderNoo().setText(shipOrderEntity.getShip_no());
                    // The status picks the layout: waitpayment shows the getParent block and hides
                    // getLineParentLast, and every other status does the reverse. Each branch sets
                    // visibility explicitly because the row may be a recycled view from a
                    // different status.
                    String orderStatus=order.getStatus();
                    // Only this branch shows the courier phone, filled with the sender's
                    // telephone, so the call listener below is reachable only for unpaid orders.
                    if (OrderStatus.waitpayment.toString().equals(orderStatus)) {  //待支付情况
                        holder.getParent().setVisibility(View.VISIBLE);
                        holder.getLineParentLast().setVisibility(View.GONE);
                        holder.getCourierPhone().setVisibility(View.VISIBLE);
                        holder.getCourierPhone().setText(shipOrderEntity.getSend_tel());
                        holder.getStatus().setText("待支付");
                        holder.getStatus().setTextColor(Color.parseColor("#FC5F62"));
                    }else if (OrderStatus.process.toString().equals(orderStatus)){
                        holder.getParent().setVisibility(View.GONE);
                        holder.getLineParentLast().setVisibility(View.VISIBLE);
                        holder.getStatuss().setText("已支付");
                        holder.getStatuss().setTextColor(Color.parseColor("#a1b4c2"));
                        holder.getPriceLL().setVisibility(View.VISIBLE);
                        holder.getOrderNoNamee().setText("运单编号");
                        holder.getPriceTV().setVisibility(View.VISIBLE);
                        holder.getCourier_commissionn().setVisibility(View.VISIBLE);

                    }else if(OrderStatus.close.toString().equals(orderStatus)){  //已取消的状态
                        holder.getParent().setVisibility(View.GONE);
                        holder.getLineParentLast().setVisibility(View.VISIBLE);
                        holder.getStatuss().setText("已取消");
                        holder.getStatuss().setTextColor(Color.parseColor("#a1b4c2"));
                        holder.getPriceLL().setVisibility(View.GONE);
                        holder.getOrderNoNamee().setText("订单编号");
                        holder.getOrderNoo().setText(order.getId());
                        holder.getPriceTV().setVisibility(View.GONE);
                        holder.getCourier_commissionn().setVisibility(View.GONE);

                    }else if(OrderStatus.ship.toString().equals(orderStatus)){  //待取件的状态
                        holder.getParent().setVisibility(View.GONE);
                        holder.getLineParentLast().setVisibility(View.VISIBLE);
                        holder.getStatuss().setText("待取件");
                        holder.getStatuss().setTextColor(ContextCompat.getColor(getContext(), R.color.orange));
                        holder.getOrderNoNamee().setText("订单编号");
                        holder.getOrderNoo().setText(order.getId());
                        holder.getPriceTV().setVisibility(View.GONE);
                        holder.getCourier_commissionn().setVisibility(View.GONE);
                    }else if(OrderStatus.refund.toString().equals(orderStatus)){
                        holder.getParent().setVisibility(View.GONE);
                        holder.getLineParentLast().setVisibility(View.VISIBLE);
                        holder.getStatuss().setText(OrderStatus.refund.getChName());
                        holder.getStatuss().setTextColor(ContextCompat.getColor(getContext(),R.color.btn_tixian));
                        holder.getOrderNoNamee().setText("订单编号");
                        holder.getOrderNoo().setText(order.getId());
                        holder.getPriceTV().setVisibility(View.GONE);
                        holder.getCourier_commissionn().setVisibility(View.GONE);
                    } else{  //其他状态
                        holder.getParent().setVisibility(View.GONE);
                        holder.getLineParentLast().setVisibility(View.VISIBLE);
                        holder.getStatuss().setText(orderStatus);
                        holder.getStatuss().setTextColor(ContextCompat.getColor(getContext(),R.color.deepskyblue));
                        holder.getOrderNoNamee().setText("订单编号");
                        holder.getOrderNoo().setText(order.getId());
                        holder.getPriceTV().setVisibility(View.GONE);
                        holder.getCourier_commissionn().setVisibility(View.GONE);
                    }
                    // Both date views show the same create_at value.
                    holder.getDate().setText(order.getCreate_at());
                    //创建时间
                    holder.getCreateDate().setText(order.getCreate_at());
                        String sendName = shipOrderEntity.getSend_name();
                    // Masks the sender's name to its first character plus "**", e.g. "Wang"
                    // becomes "W**"; a name ValidateUtils treats as empty gives just "**".
                    holder.getCourierName().setText((ValidateUtils.isEmpty(sendName) ? "" : sendName.substring(0, 1))+ "**");
                    StringBuffer addrFromTo = new StringBuffer();
                    if (shipOrderEntity != null){
                        // Uses the element at index 1 of both the send and the receive address
                        // lists, so each list needs at least two entries.
                        addrFromTo.append(getResources().getString(R.string.addr_from_to,shipOrderEntity.getSend_address_list().get(1),shipOrderEntity.getReceive_address_list().get(1)));
                        holder.getAddrFromTo().setText(addrFromTo.toString());
                        //只有一个运单时隐藏多运单号的控件
                        if (shipOrderEntitys.size()<2){
                            holder.getOrderShipLL().setVisibility(View.GONE);
                        }else {
                            holder.getOrderShipLL().setVisibility(View.VISIBLE);
                            addrFromTo.append("\t    ...");
                        }
                        holder.getAddrFromToo().setText(addrFromTo.toString());
                    }else {
                        holder.getAddrFromTo().setText(getResources().getString(R.string.addr_from_to,"未知","未知"));
                        holder.getAddrFromToo().setText(getResources().getString(R.string.addr_from_to,"未知","未知"));
                    }
                    //拨打电话
                    holder.getCourierPhone().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // callTel runs only when getQuanxianCALL_PHONE returns false; it dials
                            // the first ship order's sender telephone.
                            if (!new JurisdictionUtils(getActivity()).getQuanxianCALL_PHONE()) {
                                callTel(order.getShip_order().get(0).getSend_tel());
                            }

                        }
                    });
                    //判断是回单还是无回单订单
                    if (order.getFill_in_receipt().equals("1")){
                        if (OrderStatus.waitpayment.toString().equals(orderStatus)||OrderStatus.process.toString().equals(orderStatus)){
                        try {
                            holder.getCourier_commission().setText(""+(Double.parseDouble(order.getCourier_price())+Double.parseDouble(order.getFillin_receipt_price())));
                            holder.getCourier_commissionn().setText(""+(Double.parseDouble(order.getCourier_price())+Double.parseDouble(order.getFillin_receipt_price())));
                        }catch (Exception e){
                            holder.getCourier_commission().setText(" "+order.getPrice()+"元");
                            holder.getCourier_commissionn().setText(" "+order.getPrice()+"元");
                            }
                        } }else {
                        holder.getCourier_commission().setText(" "+order.getPrice()+"元");
                        holder.getCourier_commissionn().setText(" "+order.getPrice()+"元");
                    }
                    //有时效奖励的情况下显示
                    //对时效奖励的相关处理
                    if (order.getAging_reward() > 0){
                        holder.getAgingRewardTV().setVisibility(View.VISIBLE);
                        holder.getAgingReward2TV().setVisibility(View.VISIBLE);
                        holder.getAgingRewardTV().setText(Html.fromHtml("时效奖励 <font color=\"#ff0000\">"+order.getAging_reward()+"元</font>"));
                        holder.getAgingReward2TV().setText(Html.fromHtml("时效奖励 <font color=\"#ff0000\">"+order.getAging_reward()+"元</font>"));
                    }else {
                        holder.getAgingRewardTV().setVisibility(View.GONE);
                        holder.getAgingReward2TV().setVisibility(View.GONE);
                    }
                }
                return v;
            }
        };

        return initAdapterView;

    }

    private void getOrders() {
        // A cancelable progress dialog; the callback dismisses it before any other check, so a
        // response that is ignored still closes it.
        final SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        pDialog.setTitleText("订单获取中...");
        pDialog.setCancelable(true);
        pDialog.show();
        RequestParams params = new RequestParams(ApiUrl.SHIPORDER_GETORDERSBYCOURIER);
        params.addBodyParameter("token", IpEpApplication.getUserToekn());
        params.addBodyParameter("user_id", IpEpApplication.getUserID());
        params.addBodyParameter("p", ""+page);
        // Captures the page this request asked for; the callback drops its response if page has
        // changed since, e.g. when pull-to-refresh resets page to 1 while a request for page 3 is
        // still pending.
        final int requestPage = page;
        params.addBodyParameter("type","3");
        ApiUtils.getInstance().post(params, new IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(AppResponse appResponse) {
                pDialog.dismiss();
                if (requestPage != page) return;
                if (refreshLayout.isRefreshing()) refreshLayout.setRefreshing(false);
                // Status 1 is success, 2 sends the user to the login dialog, and any other value
                // hides the list.
                if (appResponse.getStatus() ==1){
                    try {
                        List<OrderBean>orderBeans = (List<OrderBean>) GsonUtils.getInstance().fromJson(appResponse.getData().toString(), new TypeToken<List<OrderBean>>() {}.getType());
                        // The size test holds for any non-null list, so the else branch runs only
                        // when parsing yields null.
                        if (orderBeans!=null && orderBeans.size() >= 0){
                            // The footer is removed first and re-added only for a full page. For
                            // example, 10 orders on page 1 set page to 2 and restore the footer,
                            // while 7 orders leave page at 1 with no footer.
                            listview.removeFooterView(footView);
                            // On the first page the list is cleared before adding, so rows from an
                            // earlier load are not shown twice.
                            if (page==1){
                                list.clear();
                            }
                            if (orderBeans.size() >= 10){
                                page++;
                                //添加底部视图
                                listview.addFooterView(footView);
                            }else{
                                listview.removeFooterView(footView);
                            }
                            for (OrderBean orderb : orderBeans){
                                list.add(orderb);
                            }
                        }else {
                            if (page==1){
                                list.clear();
                                adapter.notifyDataSetChanged();
                            }
                            listview.removeFooterView(footView);
                        }
                        adapter.notifyDataSetChanged();
                        // When there are no orders, the whole refresh layout is hidden rather than
                        // showing an empty list.
                        if (list.size() <= 0){
                            refreshLayout.setVisibility(View.GONE);
                        }else {
                            refreshLayout.setVisibility(View.VISIBLE);
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                        refreshLayout.setVisibility(View.GONE);

                        adapter.notifyDataSetChanged();

                    }

                    // The total shown comes from the response's count field, not from the number
                    // of loaded rows.
                    if (list.size()>0){
                        mTextViewOrderNum.setVisibility(View.VISIBLE);
                        mTextViewOrderNum.setText("订单总数："+appResponse.getCount());
                    }else {
                        mTextViewOrderNum.setVisibility(View.GONE);
                    }
                }else if (appResponse.getStatus()==2){
                    goToLogin();
                } else {
                    refreshLayout.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * token值过期的处理
     */
    protected void goToLogin() {

        // A warning dialog that cannot be cancelled; its confirm button opens LoginActivity, then
        // asks AppManager to close every activity down to the login screen.
        final SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
        pDialog.setTitleText("提示");
        pDialog.setContentText("登录超时,请重新登录");
        pDialog.setConfirmText("确定");
        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                if (pDialog!=null) pDialog.dismiss();
                AppCore.getInstance().openActivity(LoginActivity.class);
                AppManager.getInstance().killAllToLoginActivity(LoginActivity.class);
            }
        });
        pDialog.setCancelable(false);

        pDialog.show();

    }

    /**
     * 拨打电话（直接拨打）
     * @param phoneNum 电话号码
     */
    protected void callTel(String phoneNum) {
        // An empty number only shows a toast. Without the CALL_PHONE permission the method returns
        // silently. Otherwise ACTION_CALL dials at once, without going through the dialer.
        if (ValidateUtils.isEmpty(phoneNum)) {
            Toast.showShort(getActivity(), "号码为空,无法呼叫");
        } else {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));
            //检查权限
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                return; //如果没有拨打权限，直接返回
            }
            startActivity(intent);
        }
    }

}
