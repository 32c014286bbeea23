/*
 * Shows the user's orders as a paged list backed by one shared list and a ListViewAdapter, which
 * fetches pages through MyOrderPresenterImpl and deletes orders with a direct POST request.
 * Pull-to-refresh resets paging to page 1, and the footer's load-more button requests whatever
 * page is stored. A row can be swiped to delete its order after a confirmation dialog, and tapping
 * a row opens its detail screen. The page counter only advances when a full page of 10 orders
 * arrives. A status or error code of 2 from either request opens the re-login prompt in goToLogin.
 */
package com.briteria.heberer.ipaikuaidi.express.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.pridania.express.presenter.MyOrderPresenterImpl;
import com.umeng.analytics.MobclickAgent;
import com.briteria.heberer.ipaikuaidi.express.R;
import com.briteria.heberer.ipaikuaidi.express.activity.LoginActivity;
import com.briteria.heberer.ipaikuaidi.express.activity.MyOrderView;
import com.briteria.heberer.ipaikuaidi.express.activity.OrderDetailActivity;
import com.briteria.heberer.ipaikuaidi.express.application.IpEpApplication;
import com.briteria.heberer.ipaikuaidi.express.bean.OrderBean;
import com.briteria.heberer.ipaikuaidi.express.bean.ShipOrderEntity;
import com.briteria.heberer.ipaikuaidi.express.bean.enums.OrderStatus;
import com.briteria.heberer.ipaikuaidi.express.config.ApiUrl;
import com.briteria.heberer.ipaikuaidi.express.holder.OrderItemHolderYiZhiFu;
import com.briteria.heberer.ipaikuaidi.express.utils.Toast;
import com.briteria.heberer.ipaikuaidi.express.view.swipemenulistview.SwipeMenu;
import com.briteria.heberer.ipaikuaidi.express.view.swipemenulistview.SwipeMenuListView;
import com.briteria.heberer.ipaikuaidi.library.Util.AppManager;
import com.briteria.heberer.ipaikuaidi.library.adapter.InitAdapterView;
import com.briteria.heberer.ipaikuaidi.library.adapter.ListViewAdapter;
import com.briteria.heberer.ipaikuaidi.library.api.ApiUtils;
import com.briteria.heberer.ipaikuaidi.library.api.callback.IOAuthCallBack;
import com.briteria.heberer.ipaikuaidi.library.api.response.AppResponse;
import com.briteria.heberer.ipaikuaidi.library.application.AppCore;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class OrderFragmentComplete extends Fragment {

    private SwipeRefreshLayout mRefreshLayout;

    /**
     * Renders the rows of list through the view binder built in initAdapter, so any change to list
     * needs notifyDataSetChanged to appear.
     */
    private ListViewAdapter adapter;

    /**
     * Backing list for the adapter. onResume and activityGetOrders fetch only while it is empty.
     * deleteOrder removes entries from it by object.
     */
    private List<Object> list;

    private SwipeMenuListView orderListviewComplete;

    private TextView mTextViewOrderNum;

    /**
     * Next page to request. It starts at 1, is reset to 1 by refresh and activityGetOrders, and is
     * incremented only after a response of 10 or more orders.
     */
    private int page = 1;

    private MyOrderPresenterImpl orderPresenter = new MyOrderPresenterImpl();

    /**
     * Load-more footer. getOrders removes it on every response and re-adds it only when more pages
     * may exist.
     */
    private View footView;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent; the fragment framework attaches the returned view to the
        // container itself.
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_order_complete,
                null, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        orderListviewComplete = (SwipeMenuListView) view.findViewById(R.id.order_list);
        mTextViewOrderNum = (TextView) view.findViewById(R.id.tv_order_num);
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swip_refresh);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 makes the success handler clear the list before appending,
                // so a refresh replaces the list rather than extending it.
                page = 1;
                getOrders();
            }
        });
        footView = LayoutInflater.from(getActivity()).inflate(R.layout.foot_view_add_more, null);
        footView.findViewById(R.id.line_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the current page without resetting it; that value was already advanced by
                // the previous full response, so this loads the next page.
                getOrders();
            }
        });
        list = new ArrayList<Object>();
        adapter = new ListViewAdapter(list, initAdapter());
        // The footer is attached before the adapter is set. getOrders later removes it and re-adds
        // it depending on each response's size.
        orderListviewComplete.addFooterView(footView);
        orderListviewComplete.setAdapter(adapter);
        orderListviewComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // orders still waiting for payment have no detail page
                if (!OrderStatus.waitpayment.toString().equals("" +
                        ((OrderBean) list.get(position)).getStatus())) {
                    // The whole OrderBean is passed as a Serializable under the key "orderBean".
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("orderBean", (OrderBean) list.get(position));
                    AppCore.getInstance().openActivity(OrderDetailActivity.class, bundle);
                }

            }
        });

        // The menu index is ignored, so any swipe-menu item leads to the delete confirmation. The
        // row's order is looked up in list only when the user confirms.
        orderListviewComplete.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                final SweetAlertDialog deleteDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                deleteDialog.setTitleText("删除提示");
                deleteDialog.setContentText("删除数据后不可恢复，确定要删除吗？");
                deleteDialog.setConfirmText("是");
                deleteDialog.setCancelable(false);
                deleteDialog.setCancelText("否");
                deleteDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        deleteOrder((OrderBean) list.get(position));
                    }
                });
                deleteDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        // Cancelling leaves list unchanged and only redraws the rows.
                        adapter.notifyDataSetChanged();
                    }
                });
                deleteDialog.show();
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches only when nothing is loaded, so coming back to the fragment keeps the pages
        // already shown and the current page counter.
        if (list.size() == 0) {
            getOrders();
        }
        // Paired with onPageEnd in onPause under the same page name, so analytics timing covers
        // only the visible period.
        MobclickAgent.onPageStart("OrderFragmentComplete");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("OrderFragmentComplete");
    }

    /**
     * Builds the row binder. Row views are reused through a holder stored in the view's tag, so
     * every field set here must also be reset in the opposite branch.
     */
    private InitAdapterView initAdapter() {
        InitAdapterView initAdapterView = new InitAdapterView() {
            @Override
            public View init(View convertView, Object object, int position) {
                OrderBean order = (OrderBean) object;
                List<ShipOrderEntity> shipOrderEntitys = order.getShip_order();
                // Only the first ship order supplies the shipment number and the addresses. The
                // value is null when the order has none.
                ShipOrderEntity shipOrderEntity = (shipOrderEntitys != null && !shipOrderEntitys.isEmpty())
                        ? shipOrderEntitys.get(0) : null;
                OrderItemHolderYiZhiFu holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.order_item_yizhifu, null);
                    holder = new OrderItemHolderYiZhiFu(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (OrderItemHolderYiZhiFu) convertView.getTag();
                }
                // Comparing through "" + status works whatever type getStatus returns. Any status
                // other than waitpayment is labelled as paid.
                if (OrderStatus.waitpayment.toString().equals("" + order.getStatus())) {
                    holder.getStatus().setText("待支付");
                    holder.getStatus().setTextColor(Color.parseColor("#FC5F62"));
                } else {
                    holder.getStatus().setText("已支付");
                    holder.getStatus().setTextColor(Color.parseColor("#a1b4c2"));
                }
                holder.getOrderNo().setText(shipOrderEntity != null ? shipOrderEntity.getShip_no() : "");
                holder.getCreateDate().setText(order.getCreate_at());
                StringBuffer addrFromTo = new StringBuffer();

                if (shipOrderEntity != null) {

                    // Takes the element at index 1 of both the send and receive address lists, so
                    // each list must hold at least two entries.
                    addrFromTo.append(getResources().getString(R.string.addr_from_to, shipOrderEntity.getSend_address_list().get(1), shipOrderEntity.getReceive_address_list().get(1)));
                    // With more than one ship order, an ellipsis marks that only the first route
                    // is shown.
                    if (shipOrderEntitys.size() > 1) {
                        addrFromTo.append("\t    ...");
                    }
                    holder.getAddrFromTo().setText(addrFromTo.toString());
                } else {
                    holder.getAddrFromTo().setText(getResources().getString(R.string.addr_from_to, "未知", "未知"));
                }

                // When fill_in_receipt is "1", the shown amount is the courier price plus the
                // receipt price. For example, "12.5" and "3" display "￥15.5". If either value
                // fails to parse, the row falls back to the plain price with 元.
                if (order.getFill_in_receipt().equals("1")) {
                    try {
                        holder.getCourier_commission().setText("￥" + (Double.parseDouble(order.getCourier_price()) + Double.parseDouble(order.getFillin_receipt_price())));
                    } catch (Exception e) {
                        holder.getCourier_commission().setText(" " + order.getPrice() + "元");
                    }
                } else {
                    holder.getCourier_commission().setText(" " + order.getPrice() + "元");
                }

                if (order.getAging_reward() > 0) {
                    holder.getAgingRewardTV().setVisibility(View.VISIBLE);
                    holder.getAgingRewardTV().setText(Html.fromHtml("时效奖励 <font color=\"#ff0000\">" + order.getAging_reward() + "元</font>"));
                } else {
                    // Explicitly set to GONE because a recycled row may still be visible from an
                    // earlier order that had a reward.
                    holder.getAgingRewardTV().setVisibility(View.GONE);
                }

                return convertView;
            }
        };

        return initAdapterView;
    }

    /**
     * Shows a non-cancelable progress dialog and posts the token, user id and order id. The result
     * depends on the response status: 1 removes the order locally, 2 opens the re-login prompt,
     * and anything else shows a failure toast. The dialog is dismissed first in every case.
     */
    private void deleteOrder(final OrderBean order) {
        final SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        pDialog.setTitleText("订单删除中...");
        pDialog.setCancelable(false);
        pDialog.show();
        RequestParams params = new RequestParams(ApiUrl.SHIPORDER_DELETE);
        params.addBodyParameter("token", IpEpApplication.getUserToekn());
        params.addBodyParameter("user_id", IpEpApplication.getUserID());
        params.addBodyParameter("order_id", order.getId());
        ApiUtils.getInstance().post(params, new IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(AppResponse appResponse) {
                pDialog.dismiss();
                if (appResponse.getStatus() == 1) {
                    Toast.showLong(getActivity(), "删除成功");
                    // Removes by object equality, not by position, so the row is found even if the
                    // list changed while the dialog was open.
                    list.remove(order);
                    // An empty list also drops the load-more footer.
                    if (list.size() <= 0) {
                        orderListviewComplete.removeFooterView(footView);
                    }
                    if (list.size() <= 0) {
                        // With no orders left, the list view itself is hidden.
                        orderListviewComplete.setVisibility(View.GONE);
                    } else {
                        orderListviewComplete.setVisibility(View.VISIBLE);
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else if (appResponse.getStatus() == 2) {
                    goToLogin();
                } else {
                    Toast.showLong(getActivity(), "删除失败");
                }
            }
        });
    }

    /**
     * Entry point for the host activity. It fetches from page 1 only when nothing is loaded, and
     * does nothing before onViewCreated has created list.
     */
    public void activityGetOrders() {
        if (list != null && list.size() == 0) {
            page = 1;
            getOrders();
        }
    }

    private void getOrders() {
        // Non-cancelable progress dialog that blocks input until the presenter calls back with
        // success or failure.
        final SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        pDialog.setTitleText("订单获取中...");
        pDialog.setCancelable(false);
        pDialog.show();
        orderPresenter.getOrdersProcess(page, new MyOrderView() {

            @Override
            public void getOrdersSuccess(List<OrderBean> orderBeans, String count) {
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                mRefreshLayout.setRefreshing(false);

                // size() is never negative, so any non-null result, including an empty one, takes
                // this branch.
                if (orderBeans != null && orderBeans.size() >= 0) {
                    // The footer is removed first and re-added only below, so repeated responses
                    // never attach it twice.
                    orderListviewComplete.removeFooterView(footView);
                    if (page == 1) {
                        list.clear();
                    }
                    // Ten orders count as a full page. For example, 10 orders on page 1 move page
                    // to 2 and show the footer. Seven orders on page 2 then leave page at 2 and
                    // remove the footer, so only a refresh loads again.
                    if (orderBeans.size() >= 10) {
                        page = page + 1;
                        orderListviewComplete.addFooterView(footView);
                    } else {
                        orderListviewComplete.removeFooterView(footView);
                    }
                    for (OrderBean orderBean : orderBeans) {
                        list.add(orderBean);
                    }
                } else {
                    // For a null result, the list is cleared only on page 1; later pages keep what
                    // was already loaded.
                    if (page == 1) {
                        list.clear();
                        adapter.notifyDataSetChanged();
                    }
                    orderListviewComplete.removeFooterView(footView);
                }
                adapter.notifyDataSetChanged();
                if (list.size() <= 0) {
                    // With no orders at all, the whole refresh layout, including the list, is
                    // hidden.
                    mRefreshLayout.setVisibility(View.GONE);
                } else {
                    mRefreshLayout.setVisibility(View.VISIBLE);
                    orderListviewComplete.setVisibility(View.VISIBLE);
                }
                if (list.size() > 0) {
                    mTextViewOrderNum.setVisibility(View.VISIBLE);
                    // Shows the count string from the server response, not the number of rows
                    // loaded.
                    mTextViewOrderNum.setText("订单总数：" + count);
                } else {
                    mTextViewOrderNum.setVisibility(View.GONE);
                }
            }

            @Override
            public void getOrdersFail(String errorMsg, int errorCode) {
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                // Error code 2 is handled the same way as status 2 in deleteOrder. Any other
                // failure hides the refresh layout and shows the server's message.
                if (errorCode == 2) {
                    goToLogin();
                } else {
                    mRefreshLayout.setVisibility(View.GONE);
                    Toast.showLong(getActivity(), errorMsg);
                }
            }
        });
    }

    /**
     * Shows a non-cancelable warning dialog. Its confirm button opens LoginActivity and then calls
     * AppManager.killAllToLoginActivity with the same class.
     */
    protected void goToLogin() {
        final SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
        pDialog.setTitleText("提示");
        pDialog.setContentText("登录超时,请重新登录");
        pDialog.setConfirmText("确定");
        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                if (pDialog != null) {
                    pDialog.dismiss();
                }
                AppCore.getInstance().openActivity(LoginActivity.class);
                AppManager.getInstance().killAllToLoginActivity(LoginActivity.class);
            }
        });
        pDialog.setCancelable(false);
        pDialog.show();
    }
}
