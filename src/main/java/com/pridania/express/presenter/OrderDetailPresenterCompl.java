/*
 * Drives a popup for editing the first shipment of an order. editorOrder copies that shipment's
 * weight, estimated price and number into fields, fills three labels and shows the popup centred
 * over the given content view. Tapping the weight opens a 1–100 KG list, and picking an entry
 * posts the provinces and weight to the price endpoint, updating labels, entity and fields on
 * success. Tapping the number starts the scan activity, and UpdateOrderBarcode writes a code back.
 * Confirming posts the cached values, emits an updateOrder socket event, closes the popup and
 * hands the entities to the view; editorOrder must run first, since it creates every view used
 * later.
 */
package com.pridania.express.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.briteria.heberer.ipaikuaidi.express.R;
import com.briteria.heberer.ipaikuaidi.express.activity.OrderDetailView;
import com.briteria.heberer.ipaikuaidi.express.activity.ScanBarcodeActivity;
import com.briteria.heberer.ipaikuaidi.express.application.IpEpApplication;
import com.briteria.heberer.ipaikuaidi.express.bean.OrderBean;
import com.briteria.heberer.ipaikuaidi.express.bean.ShipOrderEntity;
import com.briteria.heberer.ipaikuaidi.express.bean.ShipUpdateBean;
import com.briteria.heberer.ipaikuaidi.express.config.ApiUrl;
import com.briteria.heberer.ipaikuaidi.express.holder.TextItemHolder;
import com.briteria.heberer.ipaikuaidi.express.utils.JurisdictionUtils;
import com.briteria.heberer.ipaikuaidi.express.utils.Log;
import com.briteria.heberer.ipaikuaidi.express.utils.Toast;
import com.briteria.heberer.ipaikuaidi.library.Util.ValidateUtils;
import com.briteria.heberer.ipaikuaidi.library.adapter.InitAdapterView;
import com.briteria.heberer.ipaikuaidi.library.adapter.ListViewAdapter;
import com.briteria.heberer.ipaikuaidi.library.api.ApiUtils;
import com.briteria.heberer.ipaikuaidi.library.api.GsonUtils;
import com.briteria.heberer.ipaikuaidi.library.api.callback.IOAuthCallBack;
import com.briteria.heberer.ipaikuaidi.library.api.response.AppResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class OrderDetailPresenterCompl implements OrderDetailPresenter {

    private Context context;
    private OrderBean orderBean;
    /**
     * Only index 0 of this list is ever read or written; every get(0) here throws if the order has
     * no shipment.
     */
    private List<ShipOrderEntity> shipOrderEntities;
    private OrderDetailView orderDetailView;
    private PopupWindow editorPopupWindow;
    private TextView editorWeightTV;
    private TextView orderCostTV;
    private TextView editorOrderNOTV;
    private View contentView;
    private PopupWindow weightPopupWindow;//体重对话框
    /**
     * These three strings are what accomplishOrder sends; editorOrder seeds them, getPrice
     * replaces weight and cost on success, and UpdateOrderBarcode replaces the number.
     */
    private String orderWeight;
    private String orderCost;
    private String orderBarcode;

    public OrderDetailPresenterCompl(Context context, OrderBean orderBean, OrderDetailView orderDetailView) {
        this.context = context;
        this.orderBean = orderBean;
        shipOrderEntities = orderBean.getShip_order();
        this.orderDetailView = orderDetailView;
    }

    @Override
    public void editorOrder(View contentView) {
        orderWeight = String.valueOf(shipOrderEntities.get(0).getWeight());
        orderCost = shipOrderEntities.get(0).getEstimate_price();
        orderBarcode = shipOrderEntities.get(0).getShip_no();
        this.contentView = contentView;
        View view = LayoutInflater.from(context).inflate(R.layout.pop_window_order_editor, null);
        // A new full-screen popup is built on every call, so the field always points at the latest
        // one, the one that the confirm callback later toggles closed.
        editorPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        editorWeightTV = (TextView) view.findViewById(R.id.editorWeight_TV);
        orderCostTV = (TextView) view.findViewById(R.id.orderCost_TV);
        editorOrderNOTV = (TextView) view.findViewById(R.id.editorOrderNO_TV);
        editorWeightTV.setText("重量：" + shipOrderEntities.get(0).getWeight() + " KG");
        orderCostTV.setText("费用：" + shipOrderEntities.get(0).getEstimate_price() + " 元");
        editorOrderNOTV.setText("运单编号：" + orderBarcode);
        editorWeightTV.setOnClickListener(new MyOnClickListener());
        editorOrderNOTV.setOnClickListener(new MyOnClickListener());
        view.findViewById(R.id.editorOk_BT).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                accomplishOrder();
            }
        });
        showPopwindow(editorPopupWindow);
    }

    /**
     * Works as a toggle: a showing popup is dismissed, otherwise it is configured and shown
     * centred over contentView, which is why the finish button, list click and confirm success all
     * close their popup by calling this.
     */
    private void showPopwindow(PopupWindow pop) {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        } else {
            pop.setBackgroundDrawable(new ColorDrawable());
            // 设置点击窗口外边窗口消失
            pop.setOutsideTouchable(true);
            // 设置此参数获得焦点，否则无法点击
            pop.setFocusable(true);
            // This overrides the setTouchable(false) made in initWeightPopWindow, since the weight
            // popup is also opened through here.
            pop.setTouchable(true);
            pop.showAtLocation(contentView, Gravity.CENTER, 0, 0);
        }
    }

    public class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.editorWeight_TV:
                    initWeightPopWindow();//初始化发件重量对话框
                    showPopwindow(weightPopupWindow);
                    break;
                case R.id.editorOrderNO_TV:
                    scanBarcode(0);
                    break;
                default:
                    break;
            }
        }
    }

    private void scanBarcode(int num) {
        JurisdictionUtils jurisdictionUtils = new JurisdictionUtils(context);
        // The scan activity starts only when getQuanxianCAMERA() returns false, and context must
        // be an Activity for the cast below; the scanned result arrives in that activity's result
        // handling under request code 345940, not in this class.
        if (!jurisdictionUtils.getQuanxianCAMERA()) {//有权限 执行扫描
            Intent intent = new Intent(context, ScanBarcodeActivity.class);
            intent.putExtra("num", num);
            ((Activity) context).startActivityForResult(intent, 345940);
        }
    }

    /**
     * 初始化体重对话框
     */
    private void initWeightPopWindow() {
        // Both the layout and the popup are recreated on each tap of the weight label.
        View view = LayoutInflater.from(context).inflate(R.layout.pop_list_kg_shoujiandatial, null);
        weightPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        weightPopupWindow.setTouchable(false);
        weightPopupWindow.setFocusable(true);
        ListView listView = (ListView) view.findViewById(R.id.listview_kg);
        final List list = initWeightData();
        view.findViewById(R.id.addWeight_finish_BT).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopwindow(weightPopupWindow);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The popup is closed right away, before the price response arrives, so the labels
                // change later, asynchronously; position i is weight i + 1, e.g. position 4 sends
                // 5.
                getPrice(list.get(i), shipOrderEntities.get(0));
                showPopwindow(weightPopupWindow);
            }
        });
        ListViewAdapter adapter = new ListViewAdapter(list, new InitAdapterView() {
            @Override
            public View init(View view, Object o, int position) {
                final TextItemHolder holder;
                // Standard holder reuse: a new row is inflated only when the list has no recycled
                // view, otherwise the holder stored in its tag is reused.
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.text_item, null);
                    holder = new TextItemHolder(view);
                    view.setTag(holder);
                } else {
                    holder = (TextItemHolder) view.getTag();
                }
                holder.getTextView().setText(String.valueOf(list.get(position)) + " KG");//设置重量
                return view;
            }
        });
        listView.setAdapter(adapter);
    }

    /**
     * 初始化体重数据
     */
    private List initWeightData() {
        // Produces the 100 whole-kilogram choices 1 through 100, in order.
        List<Integer> list = new ArrayList<>();
        for (int i = 1; i <= 100; i++) {
            list.add(i);
        }
        return list;
    }

    private void getPrice(final Object weight, ShipOrderEntity shipOrderEntity) {
        List fromList = ValidateUtils.stringToList(shipOrderEntity.getSend_province());//始发地
        List toList = ValidateUtils.stringToList(shipOrderEntity.getReceive_province());//目的地
        org.xutils.http.RequestParams requestParams = new org.xutils.http.RequestParams(ApiUrl.GETPRICE);
        requestParams.addBodyParameter("token", IpEpApplication.getUserToekn());
        requestParams.addBodyParameter("user_id", IpEpApplication.getUserID());
        // Only the first element of each list derived from the province strings is sent as the
        // province id.
        requestParams.addBodyParameter("from_province_id", fromList.get(0).toString());
        requestParams.addBodyParameter("to_province_id", toList.get(0).toString());
        requestParams.addBodyParameter("weight", String.valueOf(weight));
        ApiUtils.getInstance().post(requestParams, new IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(AppResponse app) {
                // Any status other than 1 shows a zero cost but leaves the weight label, the
                // entity and the cached fields as they were.
                if (app.getStatus() == 1) {
                    try {
                        JSONObject json = new JSONObject(app.getData());
                        // A fractional price is kept, so 12.5 is shown as "12.5 元".
                        double cost = json.getDouble("price");
                        // The weight is printed as a double, so a pick of 5 shows "5.0 Kg".
                        editorWeightTV.setText("重量：" + Double.parseDouble(weight.toString()) + " Kg");
                        orderCostTV.setText("费用：" + Double.parseDouble(String.valueOf(cost)) + " 元");
                        // The entity stores an int, so the weight is truncated; list picks are
                        // whole numbers, so 5.0 becomes 5.
                        shipOrderEntities.get(0).setWeight((int) Double.parseDouble(weight.toString()));
                        shipOrderEntities.get(0).setEstimate_price(String.valueOf(cost));
                        // The cached weight keeps the list value's own text, e.g. "5", and the
                        // cost its double text, e.g. "12.5", and these are the exact strings
                        // accomplishOrder submits.
                        orderWeight = weight.toString();
                        orderCost = String.valueOf(cost);
                    } catch (JSONException e) {
                        Log.w("操作", "JSONObject", e);
                        // A missing or unparsable price leaves the earlier weight and cost values
                        // untouched.
                        orderCostTV.setText("￥0.00元");
                    }
                } else {
                    orderCostTV.setText("￥0.00元");
                }
            }
        });
    }

    /**
     * Relies on editorOrder having built editorOrderNOTV; updates the label, the entity and the
     * number that accomplishOrder sends.
     */
    public void UpdateOrderBarcode(String barcode) {
        editorOrderNOTV.setText("运单编号：" + barcode);
        shipOrderEntities.get(0).setShip_no(barcode);
        orderBarcode = barcode;
    }

    /**
     * 修改完成
     */
    private void accomplishOrder() {
        org.xutils.http.RequestParams requestParams = new org.xutils.http.RequestParams(ApiUrl.GET_PACKAGE);
        requestParams.addBodyParameter("token", IpEpApplication.getUserToekn());
        requestParams.addBodyParameter("user_id", IpEpApplication.getUserID());
        requestParams.addBodyParameter("order_id", orderBean.getId());
        requestParams.addBodyParameter("fill_in_receipt", orderBean.getFill_in_receipt());
        // The ship list holds a single bean whose number, weight and price come from the cached
        // strings, while its id comes from the entity, and it goes out serialised to JSON.
        requestParams.addBodyParameter("is_update", "1");
        List<ShipUpdateBean> list = new ArrayList<>();
        ShipUpdateBean bean = new ShipUpdateBean();
        bean.setShip_no(orderBarcode);
        bean.setWeight(orderWeight);
        bean.setPrice(orderCost);
        bean.setId(shipOrderEntities.get(0).getId());
        list.add(bean);
        requestParams.addBodyParameter("ship", GsonUtils.getInstance().toJson(list));
        ApiUtils.getInstance().post(requestParams, new IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(AppResponse app) {
                // Status 0 shows the server's message, 2 does nothing, and anything other than 0,
                // 1 or 2 shows a generic failure toast.
                switch (app.getStatus()) {
                    case 0:
                        Toast.showLong(context, app.getMsg());
                        break;
                    case 1:
                        try {
                            JSONObject jsonObject = new JSONObject(app.getData());
                            orderBean.setCourier_price(jsonObject.getString("single_award"));
                            // The socket event carries the order's user id.
                            IpEpApplication.getInstance().getmSocket().emit("updateOrder", orderBean.getUser_id());
                            // The popup is still showing at this point, so this toggle dismisses
                            // it.
                            showPopwindow(editorPopupWindow);
                            orderDetailView.orderDetail(shipOrderEntities);
                        } catch (JSONException e) {
                            // A parse failure here stops before the emit and dismissal, so the
                            // popup stays open and the view is not refreshed.
                            e.printStackTrace();
                        }
                        break;
                    case 2:
                        break;
                    default:
                        Toast.showLong(context, "修改失败，请稍后重试");
                        break;
                }
            }
        });
    }
}
