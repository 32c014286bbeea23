/*
 * Shows a courier's orders as a paged, swipe-deletable list, requesting them with type "2" and
 * turning each order into one row per ship-order entity. getOrders posts the current page and then
 * either replaces the rows (page 1) or appends to them. It moves page forward and shows the "load
 * more" footer only after a full page. deleteOrder asks the server to delete an order and then
 * drops every row with that order id. Both server calls treat status 1 as success and status 2 as
 * an expired login, which leads to goToLogin. The list, page and footView fields are the state
 * shared by these callbacks.
 */
package com.briteria.heberer.ipaikuaidi.express.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.briteria.heberer.ipaikuaidi.express.R;
import com.briteria.heberer.ipaikuaidi.express.activity.LoginActivity;
import com.briteria.heberer.ipaikuaidi.express.application.IpEpApplication;
import com.briteria.heberer.ipaikuaidi.express.bean.OrderBean;
import com.briteria.heberer.ipaikuaidi.express.bean.ShipOrderEntity;
import com.briteria.heberer.ipaikuaidi.express.bean.enums.OrderStatus;
import com.briteria.heberer.ipaikuaidi.express.config.ApiUrl;
import com.briteria.heberer.ipaikuaidi.express.holder.OrderItemHolderYiZhiFu;
import com.briteria.heberer.ipaikuaidi.express.utils.ToastUtils;
import com.briteria.heberer.ipaikuaidi.express.view.swipemenulistview.SwipeMenu;
import com.briteria.heberer.ipaikuaidi.express.view.swipemenulistview.SwipeMenuListView;
import com.briteria.heberer.ipaikuaidi.library.Util.AppManager;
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

public class OrderFragmentCancle extends Fragment {

    /**
     * Swipe-menu list that holds the order rows and, when another page may exist, the footView
     * footer.
     */
    private SwipeMenuListView orderListviewComplete;
    private ListViewAdapter adapter;
    /**
     * Backing data for adapter: one OrderBean per (order, ship-order entity) pair, so several rows
     * can share the same order id.
     */
    private List<Object> list;
    /**
     * "Load more" footer. It is attached only while the last response held a full page.
     */
    private View footView;
    /**
     * Number of the page the next getOrders call requests. It is reset to 1 for a fresh load and
     * raised only after a response of ten or more orders.
     */
    private int page = 1;
    /**
     * Label for the server-reported order total. It is hidden when no rows are loaded.
     */
    private TextView mTextViewOrderNum;
    private SwipeRefreshLayout mRefreshLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_order_complete, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up here, not in onCreateView, because onCreateView only inflates and
        // returns the layout.
        orderListviewComplete = (SwipeMenuListView) view.findViewById(R.id.order_list);
        mTextViewOrderNum = (TextView) view.findViewById(R.id.tv_order_num);
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swip_refresh);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Going back to page 1 makes the callback clear the list instead of appending to
                // the rows already shown.
                page = 1;
                getOrders();
            }
        });
        footView = LayoutInflater.from(getActivity()).inflate(R.layout.foot_view_add_more, null);
        footView.findViewById(R.id.line_add).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Requests whatever page is stored in page, which the previous full
                        // response already moved forward.
                        getOrders();
                    }
                });
        list = new ArrayList<>();
        adapter = new ListViewAdapter(list, initAdapter());
        // The footer is attached before any data arrives. getOrders later removes it or adds it
        // again depending on how big the page was.
        orderListviewComplete.addFooterView(footView);
        orderListviewComplete.setAdapter(adapter);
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
                        // Declining changes no data and only redraws the rows.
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
        // Loading only when nothing is loaded keeps the pages already fetched when the fragment
        // resumes.
        if (list.size() == 0) {
            getOrders();
        }
        // Paired with the onPageEnd call in onPause so the analytics library can time the page.
        MobclickAgent.onPageStart("OrderFragmentComplete");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("OrderFragmentComplete");
    }

    /**
     * Builds the row binder. A recycled convertView reuses the holder kept in its tag, and a new
     * one is inflated and tagged.
     */
    private InitAdapterView initAdapter() {
        InitAdapterView initAdapterView = new InitAdapterView() {
            @Override
            public View init(View convertView, Object object, int position) {
                OrderBean order = (OrderBean) object;
                OrderItemHolderYiZhiFu holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.order_item_yizhifu, null);
                    holder = new OrderItemHolderYiZhiFu(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (OrderItemHolderYiZhiFu) convertView.getTag();
                }
                // Views are recycled, so these fields are reset before the status branches.
                // Otherwise a closed order's hidden commission and its "订单编号" label would carry
                // over to the next row.
                holder.getCourier_commission().setVisibility(View.VISIBLE);
                holder.getPriceLL().setVisibility(View.VISIBLE);
                holder.getOrderNoName().setText("运单编号");
                // Maps the three known statuses to a label and colour. Only a closed order also
                // hides the commission and price and relabels the number field.
                if (OrderStatus.waitpayment.toString().equals(order.getStatus())) {
                    holder.getStatus().setText("待支付");
                    holder.getStatus().setTextColor(Color.parseColor("#FC5F62"));
                } else if (OrderStatus.process.toString().equals(order.getStatus())) {
                    holder.getStatus().setText("已支付");
                    holder.getStatus().setTextColor(Color.parseColor("#a1b4c2"));
                } else if (OrderStatus.close.toString().equals(order.getStatus())) {
                    holder.getStatus().setText("已取消");
                    holder.getStatus().setTextColor(Color.parseColor("#a1b4c2"));
                    holder.getCourier_commission().setVisibility(View.INVISIBLE);
                    holder.getPriceLL().setVisibility(View.GONE);
                    holder.getOrderNoName().setText("订单编号");
                }
                holder.getOrderNo().setText(order.getId());
                holder.getCreateDate().setText(order.getCreate_at());
                // A row with a ship-order entity shows element 1 of its send and receive address
                // lists, so both lists need at least two entries. Without an entity, both ends
                // show "未知".
                ShipOrderEntity shipOrderEntity = order.getShipOrderEntity();
                if (shipOrderEntity != null) {
                    holder.getAddrFromTo().setText(getResources().getString(R.string.addr_from_to, shipOrderEntity.getSend_address_list().get(1), shipOrderEntity.getReceive_address_list().get(1)));
                } else {
                    holder.getAddrFromTo().setText(getResources().getString(R.string.addr_from_to, "未知", "未知"));
                }
                // Price is shown with a leading space and the 元 suffix.
                holder.getCourier_commission().setText(" " + order.getPrice() + "元");

                return convertView;
            }
        };
        return initAdapterView;
    }

    /**
     * Removes the order on the server, then drops every row of that order from the list. A status of 2
     * sends the user to log in again, and any other status only shows a toast.
     */
    private void deleteOrder(final OrderBean order) {
        // Non-cancelable progress dialog that stays up until the server callback dismisses it.
        final SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        pDialog.setTitleText("订单删除中...");
        pDialog.setCancelable(false);
        pDialog.show();

        RequestParams params = new RequestParams(ApiUrl.SHIPORDER_DELETE);
        params.addBodyParameter("token", IpEpApplication.getUserToekn());
        params.addBodyParameter("user_id", IpEpApplication.getUserID());
        // Only the order id identifies what to delete, so every row built from that order goes at
        // once.
        params.addBodyParameter("order_id", order.getId());
        ApiUtils.getInstance().post(params, new IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(AppResponse appResponse) {
                pDialog.dismiss();
                if (appResponse.getStatus() == 1) {
                    Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                    // Walking backwards keeps removals from skipping rows. With rows [A, A, B],
                    // index 1 and then index 0 are removed, leaving [B]. A forward walk would
                    // shift the second A into index 0 after the first removal and miss it.
                    for (int i = list.size() - 1; i >= 0; i--) {
                        if (order.getId().equals(((OrderBean) list.get(i)).getId())) {
                            list.remove(i);
                        }
                    }
                    // An empty list also drops the "load more" footer.
                    if (list.size() <= 0) {
                        orderListviewComplete.removeFooterView(footView);
                    }
                    // With no rows left, the list view is hidden rather than showing an empty
                    // list.
                    if (list.size() <= 0) {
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
                    Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Entry point for the host activity. It loads the first page only when nothing is loaded. The
     * null check covers a call made before onViewCreated has created the list.
     */
    public void activityGetOrders() {
        if (list != null && list.size() == 0) {
            page = 1;
            getOrders();
        }
    }

    /**
     * Fetches one page of orders. The callback first dismisses the progress dialog and stops the
     * refresh spinner, whatever the outcome.
     */
    private void getOrders() {
        final SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        pDialog.setTitleText("订单获取中...");
        pDialog.setCancelable(false);
        pDialog.show();

        RequestParams params = new RequestParams(ApiUrl.SHIPORDER_GETORDERSBYCOURIER);
        params.addBodyParameter("token", IpEpApplication.getUserToekn());
        params.addBodyParameter("user_id", IpEpApplication.getUserID());
        params.addBodyParameter("p", page + "");
        params.addBodyParameter("type", "2");
        ApiUtils.getInstance().post(params, new IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(AppResponse appResponse) {
                pDialog.dismiss();
                mRefreshLayout.setRefreshing(false);
                if (appResponse.getStatus() == 1) {
                    try {
                        // The response data is turned back into a string and parsed as a list of
                        // OrderBean. Any parse failure goes to the catch block below.
                        List<OrderBean> orderBeans = GsonUtils.getInstance().fromJson(appResponse.getData().toString(), new TypeToken<List<OrderBean>>() {
                        }.getType());
                        if (orderBeans != null && orderBeans.size() >= 0) {
                            // Removing the footer first and re-adding it only for a full page
                            // keeps it from being attached twice.
                            orderListviewComplete.removeFooterView(footView);
                            if (page == 1) {
                                list.clear();
                            }
                            // Ten or more orders count as a full page. For example, page 1
                            // returning 10 orders sets page to 2 and shows the footer. If it
                            // returns 4, page stays at 1 and the footer is removed.
                            if (orderBeans.size() >= 10) {
                                ++page;
                                orderListviewComplete.addFooterView(footView);
                            } else {
                                orderListviewComplete.removeFooterView(footView);
                            }
                            // Each order is copied through a Gson round trip once per ship-order
                            // entity, so each row has its own object and entity. An order with
                            // three entities adds three rows with the same id. One with an empty
                            // ship_order list adds none.
                            for (OrderBean orderBean : orderBeans) {
                                for (ShipOrderEntity shipOrderEntity : orderBean.getShip_order()) {
                                    OrderBean row = GsonUtils.getInstance().fromJson(GsonUtils.getInstance().toJson(orderBean), OrderBean.class);
                                    row.setShipOrderEntity(shipOrderEntity);
                                    list.add(row);
                                }
                            }
                        } else {
                            // A null parse result clears the list only on a first-page load. A
                            // null result on a later page keeps the rows already shown.
                            if (page == 1) {
                                list.clear();
                                adapter.notifyDataSetChanged();
                            }
                            orderListviewComplete.removeFooterView(footView);
                        }
                        adapter.notifyDataSetChanged();
                        // With no rows, the whole refresh layout is hidden, not only the list.
                        if (list.size() <= 0) {
                            mRefreshLayout.setVisibility(View.GONE);
                        } else {
                            mRefreshLayout.setVisibility(View.VISIBLE);
                            orderListviewComplete.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception ex) {
                        // A parse failure hides the list area but leaves the list contents as they
                        // were.
                        ex.printStackTrace();
                        mRefreshLayout.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                    }
                    // The total shown comes from the response's count field, not from list.size(),
                    // because one order may fill several rows.
                    if (list.size() > 0) {
                        mTextViewOrderNum.setVisibility(View.VISIBLE);
                        mTextViewOrderNum.setText("订单总数：" + appResponse.getCount());
                    } else {
                        mTextViewOrderNum.setVisibility(View.GONE);
                    }
                } else if (appResponse.getStatus() == 2) {
                    goToLogin();
                } else {
                    // Any status other than 1 or 2 hides the list area and shows the server's
                    // message.
                    mRefreshLayout.setVisibility(View.GONE);
                    ToastUtils.show(getActivity(), appResponse.getMsg(), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Shows a non-cancelable warning. Its confirm button opens LoginActivity and then passes that
     * class to AppManager.killAllToLoginActivity.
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
