/*
 * Shows tracking for one shipment. initView reads an OrderBean from the intent extra stored under
 * ORDER, then fills in the courier name, the tracking number and the user avatar. getData then
 * runs the carrier lookup with the courier company code and ship number. Its callback turns the
 * returned state code into a colored status label and loads the trace entries into the shared
 * wulius list, which backs a ListViewAdapter on the injected list view. Taps on the phone icon
 * dial the sender's number, and taps on the order panel open OrderDetailActivity with the same
 * order.
 */
package com.briteria.heberer.ipaikuaidi.express.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.briteria.heberer.ipaikuaidi.express.R;
import com.briteria.heberer.ipaikuaidi.express.base.BaseActivity;
import com.briteria.heberer.ipaikuaidi.express.bean.DataEntity;
import com.briteria.heberer.ipaikuaidi.express.bean.KuaiDiItem;
import com.briteria.heberer.ipaikuaidi.express.bean.OrderBean;
import com.briteria.heberer.ipaikuaidi.express.holder.WuliuItemHolder;
import com.briteria.heberer.ipaikuaidi.library.Util.ImageUtils;
import com.briteria.heberer.ipaikuaidi.library.adapter.InitAdapterView;
import com.briteria.heberer.ipaikuaidi.library.adapter.ListViewAdapter;
import com.briteria.heberer.ipaikuaidi.library.api.GsonUtils;
import com.briteria.heberer.ipaikuaidi.library.api.callback.IOAuthCallBack;
import com.briteria.heberer.ipaikuaidi.library.api.response.AppResponse;
import com.briteria.heberer.ipaikuaidi.library.application.AppCore;
import com.briteria.heberer.ipaikuaidi.library.widgets.CustomNodeListView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 物流
 */
@ContentView(R.layout.wuliu_detail_layout)
public class WuLiuDetailActivity extends BaseActivity{

    /**
     * Intent extra key under which callers must put a Serializable OrderBean; initView reads it
     * back with getSerializableExtra.
     */
    public final static  String  ORDER = "WuLiuDetail";
    public final static  String  ORDER_ID = "WuLiuDetail.order_id";
    private OrderBean orderBean;

    private CircleImageView courierIcon;
    private ImageView courierPhone;
    private TextView status,courierName,orderNo;
    private CustomNodeListView listview;
    private LinearLayout orderDetail;
    /**
     * Binds the view fields by id. It runs at the start of initView so that status, courierName,
     * orderNo and courierPhone exist before the order data and the lookup callback write to them.
     */
    private void assignViews() {
        courierIcon = (CircleImageView) findViewById(R.id.courier_icon);
        courierPhone = (ImageView) findViewById(R.id.courier_phone);
        status = (TextView) findViewById(R.id.status);
        courierName = (TextView) findViewById(R.id.courier_name);
        orderNo = (TextView) findViewById(R.id.order_no);
        orderDetail = (LinearLayout) findViewById(R.id.order_detail);
        listview = (CustomNodeListView) findViewById(R.id.listview);
    }
    /**
     * These injected fields point at the same ids as orderDetail and listview; the adapter is
     * attached through list_view.
     */
    @ViewInject(R.id.order_detail)
    private View order_detail;
    @ViewInject(R.id.listview)
    private CustomNodeListView list_view;
    @Override
    protected void initHead() {
        setTitle(R.string.wuliu_detail);
    }

    @Override
    protected void initView() {
        assignViews();
        orderBean = (OrderBean) getIntent().getSerializableExtra(ORDER);
        // Without an order there is nothing to show or query, so the method stops before any field
        // of orderBean is read and before getData starts a lookup.
        if (orderBean == null){
            return ;
        }

        courierName.setText(orderBean.getShipOrderEntity().getSend_name());
        orderNo.setText(orderBean.getTrack_no());
        ImageUtils.getInstance().bind(courierIcon, orderBean.getUser().getImage_url(), R.mipmap.user_default_img);
        getData();
    }

    /**
     * One handler for both ids, registered through the xUtils Event annotation; the clicked view's
     * id picks the action. Both branches read orderBean, which is set only when initView found it
     * in the intent.
     */
    @Event({R.id.courier_phone, R.id.order_detail})
    private void orderDetail(View view) {
        switch (view.getId()) {
            case R.id.courier_phone:
                callTel(orderBean.getShipOrderEntity().getSend_tel());
                break;
            case R.id.order_detail:
                Bundle bundle = new Bundle();
                // OrderDetailActivity receives the order under the key orderBean, not under ORDER.
                bundle.putSerializable("orderBean", orderBean);
                AppCore.getInstance().openActivity(OrderDetailActivity.class, bundle);
                break;
        }
    }

    private void getData() {
        // The dialog is dismissed first thing in the callback, so it closes whatever status the
        // response carries.
        final SweetAlertDialog sweetAlertDialog = progressDialog("正在加载");
        getkuaidi100(orderBean.getCourier().getCourier_company_code(),orderBean.getShipOrderEntity().getShip_no(), new IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(AppResponse appResponse) {
                try {
                    dialogDismiss(sweetAlertDialog);
                    // Only a response status of 1 is parsed; for any other value the screen keeps
                    // what initView set and only the log line at the end runs.
                    if (appResponse.getStatus() == 1) {
                        KuaiDiItem kuaiDiItem = GsonUtils.getInstance().fromJson(appResponse.getOriginal(), KuaiDiItem.class);
                        // The parsed body has its own status string; when it is not "1" the page
                        // falls back to the waiting label in the else branch.
                        if ("1".equals(kuaiDiItem.getStatus())) {
                            // State codes 0 to 6 each get a fixed label and text color; for
                            // example state 3 sets the signed-for label. Any other code, such as
                            // 7, takes the default branch, which also makes courierPhone visible.
                            switch (kuaiDiItem.getState()) {
                                case 0:
                                    status.setText("运输中");
                                    status.setTextColor(Color.parseColor("#82E3DE"));
                                    break;
                                case 3:
                                    status.setText("已签收");
                                    status.setTextColor(Color.parseColor("#B9C7D1"));
                                    break;
                                case 1:
                                    status.setText("已揽件");
                                    status.setTextColor(Color.parseColor("#82E3DE"));
                                    break;
                                case 2:
                                    status.setText("疑难件");
                                    status.setTextColor(Color.parseColor("#82E3DE"));
                                    break;
                                case 4:
                                    status.setText("已退签");
                                    status.setTextColor(Color.parseColor("#B9C7D1"));
                                    break;
                                case 5:
                                    status.setText("正在派件");
                                    status.setTextColor(Color.parseColor("#82E3DE"));
                                    break;
                                case 6:
                                    status.setText("已退回");
                                    status.setTextColor(Color.parseColor("#B9C7D1"));
                                    break;
                                default:
                                    status.setText("等待收件");
                                    courierPhone.setVisibility(View.VISIBLE);
                                    status.setTextColor(Color.parseColor("#FC5F62"));
                                    break;
                            }
                           if (kuaiDiItem.getData() != null){
                               // Clearing before addAll keeps a repeated load from appending the
                               // entries twice; a new adapter is built each time over the same
                               // list.
                               wulius.clear();
                               wulius.addAll(kuaiDiItem.getData());
                               InitAdapterView initAdapterView = new InitAdapterView() {
                                   @Override
                                   public View init(View view, Object obj, int position) {
                                       DataEntity wuliu = (DataEntity) obj;
                                       WuliuItemHolder holder;
                                       // A row is inflated only when no recycled view is passed
                                       // in, and its WuliuItemHolder is kept in the view tag so
                                       // later binds skip the lookup.
                                       if (view == null) {
                                           view = LayoutInflater.from(WuLiuDetailActivity.this).inflate(R.layout.wuliu_item,null);
                                           holder = new WuliuItemHolder(view);
                                           view.setTag(holder);
                                       } else {
                                           holder = (WuliuItemHolder) view.getTag();
                                       }
                                       holder.getStatus().setText(wuliu.getContext());
                                       holder.getTime().setText(wuliu.getTime());
                                       // Both branches set the colors because a recycled row keeps
                                       // the color from its previous position; only the first
                                       // entry of the returned data gets wuliu_statu_color.
                                       if (position == 0) {
                                           holder.getStatus().setTextColor(getResources().getColor(R.color.wuliu_statu_color));
                                           holder.getTime().setTextColor(getResources().getColor(R.color.wuliu_statu_color));
                                       } else {
                                           holder.getStatus().setTextColor(getResources().getColor(R.color.order_text2_color));
                                           holder.getTime().setTextColor(getResources().getColor(R.color.order_text2_color));
                                       }
                                       return view;
                                   }
                               };
                               adapter = new ListViewAdapter(wulius,initAdapterView);
                               list_view.setAdapter(adapter);
                           }
                        }else {
                            status.setText("等待收件");
                            courierPhone.setVisibility(View.VISIBLE);
                            status.setTextColor(Color.parseColor("#FC5F62"));
                        }
                    }
                } catch (Exception e) {
                    // Parse or binding errors are only logged; the status label and list keep
                    // whatever they showed before.
                    LogUtil.e("parse kuaidi response failed", e);

                }
                // Runs after every response, logging as JSON whatever the trace list holds at that
                // point.
                LogUtil.i(GsonUtils.getInstance().toJson(wulius));
            }
        });
    }
    private ListViewAdapter adapter;
    /**
     * Backing list for the adapter, typed as Object because ListViewAdapter and InitAdapterView
     * pass plain objects; each row casts its item back to DataEntity.
     */
    List<Object> wulius = new ArrayList<>();
}
