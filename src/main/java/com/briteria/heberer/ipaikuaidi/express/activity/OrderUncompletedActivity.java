/*
 * Shows a pickup order the courier has taken: one sender card, then one receiver card per
 * shipment. The courier sets weights, scans tracking numbers and submits the order with a fetch
 * code. initView calls getData, which either renders the shipments it was handed or first posts a
 * grab request and renders them when that succeeds. Weights come from a per-card picker or a batch
 * list, and reckonPrice computes prices on the device. The completion button checks weights, and
 * the code popup then calls accomplishOrder, which posts all shipments, emits a socket event and
 * opens the done screen. receiverItemHolders is kept in the same order as the bean's shipment
 * list, and every index-based step relies on that.
 */
package com.briteria.heberer.ipaikuaidi.express.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.pridania.express.presenter.MapPresenterImpl;
import com.pridania.express.presenter.PermissionsPresenterImpl;
import com.pridania.express.utils.wedget.CodePopupWindow;
import com.pridania.express.utils.wedget.WeightPopWindow;
import com.pridania.express.view.activity.OrderDoneActivity;
import com.briteria.heberer.ipaikuaidi.express.R;
import com.briteria.heberer.ipaikuaidi.express.application.IpEpApplication;
import com.briteria.heberer.ipaikuaidi.express.base.BaseActivity;
import com.briteria.heberer.ipaikuaidi.express.bean.OrderBean;
import com.briteria.heberer.ipaikuaidi.express.bean.ShipOrderEntity;
import com.briteria.heberer.ipaikuaidi.express.bean.ShipUpdateBean;
import com.briteria.heberer.ipaikuaidi.express.config.ApiUrl;
import com.briteria.heberer.ipaikuaidi.express.holder.OrderUncompletedItemHolder;
import com.briteria.heberer.ipaikuaidi.express.holder.OrderWeightItemHolder;
import com.briteria.heberer.ipaikuaidi.express.utils.Log;
import com.briteria.heberer.ipaikuaidi.express.utils.Toast;
import com.briteria.heberer.ipaikuaidi.library.Util.AppManager;
import com.briteria.heberer.ipaikuaidi.library.Util.ValidateUtils;
import com.briteria.heberer.ipaikuaidi.library.adapter.InitAdapterView;
import com.briteria.heberer.ipaikuaidi.library.adapter.ListViewAdapter;
import com.briteria.heberer.ipaikuaidi.library.api.ApiUtils;
import com.briteria.heberer.ipaikuaidi.library.api.GsonUtils;
import com.briteria.heberer.ipaikuaidi.library.api.callback.IOAuthCallBack;
import com.briteria.heberer.ipaikuaidi.library.api.response.AppResponse;
import com.briteria.heberer.ipaikuaidi.library.application.AppCore;

import io.socket.client.Socket;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_order_uncompleted)
public class OrderUncompletedActivity extends BaseActivity {

    private final Context context = this;

    private boolean isTouch = false;

    @ViewInject(R.id.order_uncompleted_contentView)
    private LinearLayout contentView;
    @ViewInject(R.id.orderId_TV)
    private TextView orderIdTV;
    @ViewInject(R.id.view_LL)
    private LinearLayout viewLL;
    @ViewInject(R.id.price_summation_TV)
    private TextView priceSummationTV;
    @ViewInject(R.id.hint_TV)
    private TextView hintTV;
    @ViewInject(R.id.add_batch_LL)
    private LinearLayout addBatchLL;
    /**
     * One holder per receiver card, in the same order as orderUncompleted.getShip_order(). Scan
     * results, the batch weight list, price totals and the submitted payload all index into it by
     * position. deleteShipOrder clears it before re-rendering so positions still line up.
     */
    private List<OrderUncompletedItemHolder> receiverItemHolders = new ArrayList<>();

    private MapPresenterImpl mapPresenter = new MapPresenterImpl();
    private PermissionsPresenterImpl presenter = new PermissionsPresenterImpl(this);
    /**
     * Number of shipments rendered by the last addOrderView call. It bounds every loop over
     * receiverItemHolders and sizes the batch weight list, and it stays 0 until a render happens.
     */
    private int orderAmount;
    /**
     * Together with orderItemHolder, this is the target of the single weight picker. Tapping a
     * card's weight view points both at that card. After addOrderView they point at the last card,
     * which is why a one-shipment order can use the picker straight from the batch button.
     */
    private ShipOrderEntity shipOrderEntityFor;
    private OrderUncompletedItemHolder orderItemHolder;

    private CodePopupWindow codePopupWindow;
    private PopupWindow orderPopupWindow;
    private PopupWindow addWeightPopupWindow;
    private WeightPopWindow weightPopupWindow;

    private String orderBarcode;
    private OrderBean orderUncompleted;
    /**
     * Taken from the application instance in getData. It carries the fillsingle and waitpayment
     * events.
     */
    private Socket socket;

    @Override
    protected void initHead() {
        // TAG is used both as the screen title and as the log tag for everything below.
        TAG = "收件填单";
        setTitle(TAG);
        // The help button is added only when isMoreOrder() returns true. Each tap inflates and
        // builds a new customer-service popup.
        if (isMoreOrder())
        setRightBtn(R.id.right_btn, R.mipmap.help, "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = LayoutInflater.from(context).inflate(R.layout.pop_window_customer_service, null);
                final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                popupWindow.setTouchable(false);
                popupWindow.setFocusable(false);
                view.findViewById(R.id.btn_write_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // showPopwindow toggles, so calling it here while the popup is open
                        // dismisses it before the call is placed.
                        showPopwindow(popupWindow);
                        /**
                         * 拨打客服电话
                         */
                        if (!callTel(getResources().getString(R.string.customer_service_number)))
                            callService(getResources().getString(R.string.customer_service_number));
                    }
                });
                view.findViewById(R.id.btn_write_cancle).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPopwindow(popupWindow);
                    }
                });
                // The popup was just created and is not showing yet, so this toggle call opens it.
                showPopwindow(popupWindow);
            }
        });
    }

    @Override
    protected void initView() {
        // getData must come first: it loads orderUncompleted and may already render cards. On the
        // grab-request path orderAmount is still 0 here, so the batch weight popup built next is
        // empty until the request callback rebuilds it.
        getData();
        hintTV.setVisibility(View.GONE);
        initAddWeightPopWindow();
        initWeightPopWindow();
        initCodePopWindow();
        // The header is filled only when a bean arrived. Without one the ID text keeps its layout
        // default.
        if (orderUncompleted != null)
            orderIdTV.setText(Html.fromHtml("订单<font font-weight=bold,color=#000000>ID:" + orderUncompleted.getId() + "</font>"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 345940 is the request code that scanBarcode uses, so only scanner results reach this
        // branch.
        if (requestCode == 345940) {
            if (data != null) {
                // This local orderAmount is the scanner's extra and hides the field. A value of 0
                // or a missing extra means nothing is applied.
                int orderAmount = data.getIntExtra("orderAmount", 0);
                // num defaults to -1, which the single-code branch below treats as having no
                // target card.
                int num = data.getIntExtra("num", -1);
                Log.e(TAG, "总单数=" + orderAmount + "\t收件单=" + num);
                if (orderAmount > 0) {
                    ArrayList<String> codeList = data.getStringArrayListExtra("result");
                    // With several codes, code i goes to card i for each of orderAmount cards. For
                    // example, orderAmount 2 with codes [A, B] gives card 0 A and card 1 B. With
                    // one code, it goes to card num, so num 1 with [C] updates only card 1.
                    if (codeList.size() > 1) {
                        for (int i = 0; i < orderAmount; i++) {
                            receiverItemHolders.get(i).setOrderNO(codeList.get(i));
                            receiverItemHolders.get(i).getOrderNOTV().setText("快递单号：" + codeList.get(i));
                        }
                    } else {
                        if (num >= 0) {
                            receiverItemHolders.get(num).setOrderNO(codeList.get(0));
                            receiverItemHolders.get(num).getOrderNOTV().setText("快递单号：" + codeList.get(0));
                        }
                    }

                }
            }
        } else if (requestCode == 404) {
            // Request code 404 shows a warning that tells the courier to type the number in by
            // hand.
            warningDialog("没有扫描到订单号,请通过手动输入");
        }

    }

    /**
     * event bus的观察者的声明周期
     */
    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means close and delete events are handled
        // only while the screen is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // orderUncompleted must be non-null here. When the fill flag is anything but "1",
        // fillInOrder emits and sets it to "1", so later resumes skip the emit.
        if (!orderUncompleted.getFill_in_receipt().equals("1"))
            fillInOrder();
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // When isMoreOrder() is false the back press is consumed and nothing happens.
        if (isMoreOrder())
            super.onBackPressed();
    }

    @Override
    public void myOnClick(View v) {
        switch (v.getId()) {
            case R.id.add_batch_no_BT:
                Log.w(TAG, "马上扫描");
                // A batch scan passes start index 0 and the full shipment count, so the scanner
                // can return one code per card.
                scanBarcode(0, orderAmount);
                break;
            case R.id.add_batch_weight_BT:
                // With exactly one shipment the single picker is used, and it targets the only
                // card. Otherwise the batch list opens.
                if (orderAmount == 1)
                    weightPopupWindow.showPopwindow();
                else
                    showPopwindow(addWeightPopupWindow);
                break;
            case R.id.accomplish_order_BT:
                // Any card still at weight 0 stops submission with a toast. The code popup opens
                // only once every card has a weight.
                for (OrderUncompletedItemHolder holder : receiverItemHolders) {
                    if (holder.getOrderWeight() == 0) {
                        Toast.showShort(context, "请选择物品重量！");
                        return;
                    } else if (holder.getOrderNO() != null && holder.getOrderNO().length() < 1) {
                    }
                }
                codePopupWindow.showPopwindow();
                break;
            default:
                break;
        }
    }

    private void getData() {
        // The order bean arrives as a Serializable extra, and the shared socket is taken from the
        // application at the same time.
        orderUncompleted = (OrderBean) getIntent().getSerializableExtra("qiangDanOrderBean");
        socket = IpEpApplication.getInstance().getmSocket();
        // When isUncompleted is true the cards are rendered from the bean with no network call.
        // Otherwise a non-null bean triggers the grab request first. A null bean with the flag
        // unset renders nothing.
        if (getIntent().getBooleanExtra("isUncompleted", false)) {
            addOrderView(orderUncompleted.getShip_order());
        } else if (orderUncompleted != null) {
            submitOrder();
        }
    }

    private void fillInOrder() {
        // fillsingle is emitted with the customer's and the courier's ids from the bean, then the
        // flag is set to "1" locally so onResume does not emit again.
        socket.emit("fillsingle", orderUncompleted.getUser_id(), orderUncompleted.getCourier_id());
        orderUncompleted.setFill_in_receipt("1");
    }

    /**
     * 提交订单
     */
    private void submitOrder() {
        // The progress dialog is dismissed first in the callback, before any branch runs, so it
        // closes whatever the status is.
        final SweetAlertDialog sweetAlertDialog = progressDialog("抢单中……");
        RequestParams params = new RequestParams(ApiUrl.SHIP);
        params.addBodyParameter("user_id", IpEpApplication.getUserID());
        params.addBodyParameter("order_id", orderUncompleted.getId());
        params.addBodyParameter("token", IpEpApplication.getUserToekn());
        // The bean's current fill flag is sent as is, and it may still be unset at this point.
        params.addBodyParameter("fill_in_receipt", orderUncompleted.getFill_in_receipt());


        ApiUtils.getInstance().post(params, new IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(AppResponse appResponse) {
                dialogDismiss(sweetAlertDialog);
                try {
                    // Status 1 renders the cards and rebuilds the batch weight popup, because
                    // orderAmount is only known now. Status 2 reports that the customer cancelled,
                    // and any other status reports that the grab failed. Exceptions in the handler
                    // are only printed.
                    switch (appResponse.getStatus()) {
                        case 1://订单到手
                            Log.d(TAG, "订单到手");
                            if (orderUncompleted != null) {
                                addOrderView(orderUncompleted.getShip_order());
                                initAddWeightPopWindow();
                            }

                            break;
                        case 2://用户取消了订单
                            successDialog("用户取消了订单");
                            break;
                        default:
                            successDialog("抢单失败，请稍后重试");
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 添加订单
     */
    private void addOrderView(List<ShipOrderEntity> shipOrderEntities) {
        // The sender card reads only the first shipment, so the list must hold at least one entry,
        // or get(0) throws.
        orderAmount = shipOrderEntities.size();

        View senderView = LayoutInflater.from(context).inflate(R.layout.item_order_sender_detail, null);
        TextView senderNameTV = (TextView) senderView.findViewById(R.id.sender_name_TV);
        TextView senderPhoneTV = (TextView) senderView.findViewById(R.id.sender_phone_TV);
        TextView senderAddressTV = (TextView) senderView.findViewById(R.id.sender_address_TV);

        senderNameTV.setText(shipOrderEntities.get(0).getSend_name());
        senderPhoneTV.setText(shipOrderEntities.get(0).getSend_tel());
        // The province/city string goes through stringRemoveSeparator with a space before the
        // detail address is appended to it.
        String city = ValidateUtils.stringRemoveSeparator(shipOrderEntities.get(0).getSend_address(), " ");
        senderAddressTV.setText(city + shipOrderEntities.get(0).getSend_address_detail());
        senderPhoneTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the sender phone tries callTel first and falls back to callService with
                // the same number.
                if (!callTel(shipOrderEntities.get(0).getSend_tel()))
                    callService(shipOrderEntities.get(0).getSend_tel());
            }
        });

        Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.marker_my);
        // setCompoundDrawables draws using the drawable's existing bounds, so they are set to its
        // intrinsic minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        senderAddressTV.setCompoundDrawables(null, null, drawable, null);
        senderAddressTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Navigation uses the order-level lat/lng, with the first shipment's detail
                // address as the destination label.
                mapPresenter.navi(context, orderUncompleted.getLat(), orderUncompleted.getLng(), shipOrderEntities.get(0).getSend_address_detail());
            }
        });

        // Clearing the container lets a re-render replace the cards instead of adding to them.
        // receiverItemHolders is not cleared here, so a caller that re-renders must clear it
        // first.
        viewLL.removeAllViews();
        viewLL.addView(senderView);

        int i = 0;
        for (final ShipOrderEntity shipOrderEntity : shipOrderEntities) {
            // index is copied into a final local so each card's scan listener remembers its own
            // position.
            final int index = i;
            final ShipOrderEntity receiverEntity = shipOrderEntity;
            View receiverView = LayoutInflater.from(context).inflate(R.layout.item_order_receiver_detail, null);
            OrderUncompletedItemHolder itemHolder = new OrderUncompletedItemHolder(receiverView);
            // Numbered labels appear only when there are several shipments. The third card, for
            // example, gets number 3 (i + 1).
            if (orderAmount > 1)
                itemHolder.getOrderReceiverTV().setText("运单 " + String.valueOf(i + 1));

            itemHolder.getReceiverNameTV().setText(shipOrderEntity.getReceive_name());
            itemHolder.getReceiverPhoneTV().setText(shipOrderEntity.getReceive_tel());
            String receiverCity = ValidateUtils.stringRemoveSeparator(shipOrderEntity.getReceive_address(), " ");
            itemHolder.getReceiverAddressTV().setText(receiverCity + shipOrderEntity.getReceive_address_detail());

            final OrderUncompletedItemHolder currentItemHolder = itemHolder;
            // The field is reassigned on every pass, so after the loop it points at the last card.
            orderItemHolder = itemHolder;

            itemHolder.getOrderWeightTV().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a card's weight moves the shared picker target to this card and its
                    // shipment before the picker opens.
                    orderItemHolder = currentItemHolder;
                    shipOrderEntityFor = receiverEntity;
                    weightPopupWindow.showPopwindow();
                }
            });
            itemHolder.getOrderNOTV().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A single-card scan sends this card's position with a count of 1, so the
                    // result lands through the num branch of onActivityResult.
                    scanBarcode(index, 1);
                }
            });
            // The weight view takes taps only while the order status equals "ship".
            itemHolder.getOrderWeightTV().setClickable("ship".equals(orderUncompleted.getStatus()));
            itemHolder.setOrderID(shipOrderEntity.getId());
            viewLL.addView(receiverView);
            receiverItemHolders.add(itemHolder);
            shipOrderEntityFor = shipOrderEntity;
            i++;

        }

        // With fewer than two shipments the batch row and the total are hidden, and the card's own
        // cost is the only price shown.
        if (orderAmount < 2) {
            addBatchLL.setVisibility(View.GONE);
            priceSummationTV.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化抢单PopupWindow
     */
    private void initOrderPopupWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_window_shoujian, null);
        orderPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        orderPopupWindow.setTouchable(false);
        orderPopupWindow.setFocusable(false);
        view.findViewById(R.id.btn_write_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderUncompleted.setFill_in_receipt("1");
                showOrderPopwindow();
                fillInOrder();
                hintTV.setVisibility(View.VISIBLE);
            }
        });
        view.findViewById(R.id.btn_write_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderUncompleted.setFill_in_receipt("0");
                showOrderPopwindow();
                hintTV.setVisibility(View.GONE);
            }
        });
    }

    /**
     * This toggles the popup: it dismisses an open popup and otherwise shows it centred over
     * contentView. A null popup is ignored. A ColorDrawable background is set because PopupWindow
     * relies on a background for outside-touch dismissal on older platform versions.
     */
    private void showPopwindow(PopupWindow popupWindow) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            if (popupWindow != null) {
                isTouch = true;
                popupWindow.setBackgroundDrawable(new ColorDrawable());
                popupWindow.setOutsideTouchable(true);
                popupWindow.setFocusable(true);
                popupWindow.setTouchable(true);
                popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
            }
        }
    }

    /**
     * This is the same toggle for orderPopupWindow, but without a null guard, so that popup must
     * be built before it is called.
     */
    private void showOrderPopwindow() {
        if (orderPopupWindow != null && orderPopupWindow.isShowing()) {
            orderPopupWindow.dismiss();
        } else {
            isTouch = true;
            orderPopupWindow.setBackgroundDrawable(new ColorDrawable());
            orderPopupWindow.setOutsideTouchable(true);
            orderPopupWindow.setFocusable(true);
            orderPopupWindow.setTouchable(true);
            orderPopupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
        }
    }

    private Handler popupHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message what 0 shows the fill-in popup only while the bean's fill flag is not "1".
            switch (msg.what) {
                case 0:
                    if (!orderUncompleted.getFill_in_receipt().equals("1")) {
                        showOrderPopwindow();
                        orderPopupWindow.update();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 初始化多个运单填写重量
     */
    private void initAddWeightPopWindow() {
        // A new popup is built on each call, and its rows are fixed from the current orderAmount.
        // It must be rebuilt whenever the shipment count changes, as the grab callback and
        // deleteShipOrder do.
        View view = LayoutInflater.from(this).inflate(R.layout.pop_add_weight, null);
        addWeightPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        ListView listView = (ListView) view.findViewById(R.id.weight_LV);
        Button finishBT = (Button) view.findViewById(R.id.finish_BT);
        finishBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finish closes the popup, reprices every card from its current weight and adds up
                // the prices. For example, with to_price 10, extra 5 and weight 3 a card costs 20.
                // A second card at weight 1 adds 10, for a total of 30.
                showPopwindow(addWeightPopupWindow);
                int priceSummation = 0;
                for (int i = 0; i < orderAmount; i++) {
                    reckonPrice(receiverItemHolders.get(i).getOrderWeight(), orderUncompleted.getShip_order().get(i), receiverItemHolders.get(i));
                    priceSummation += receiverItemHolders.get(i).getOrderPrice();
                }
                priceSummationTV.setText("总费用：" + priceSummation + "元");
            }
        });
        // Each shipment gets one numbered row label, and row position i matches holder i.
        final List list = new ArrayList<>();
        for (int i = 1; i <= orderAmount; i++) {
            list.add("运单 " + i + " 重量：");
        }
        ListViewAdapter adapterAdd = new ListViewAdapter(list, new InitAdapterView() {
            @Override
            public View init(View convertView, Object object, final int position) {
                OrderWeightItemHolder weightItemHolder = null;
                final int itemPosition = position;
                // Recycled rows reuse the holder stored in the view's tag, so inflation happens
                // only for new rows.
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_add_weight, null);
                    weightItemHolder = new OrderWeightItemHolder(convertView);

                    convertView.setTag(weightItemHolder);
                } else {
                    weightItemHolder = (OrderWeightItemHolder) convertView.getTag();

                }
                final OrderWeightItemHolder currentWeightHolder = weightItemHolder;
                weightItemHolder.getOrderNO().setText((CharSequence) list.get(position));
                // Each row shows and stores the weight currently held by the matching receiver
                // card.
                weightItemHolder.getWeightET().setText(String.valueOf(receiverItemHolders.get(position).getOrderWeight()));
                weightItemHolder.setWeight(receiverItemHolders.get(position).getOrderWeight());
                weightItemHolder.getReductionIV().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Minus stores the new weight straight into the card, clamped at 1. For
                        // example, 1 gives 0, which becomes 1, and 4 gives 3. Prices are
                        // recalculated only when Finish is pressed.
                        int weight = receiverItemHolders.get(itemPosition).getOrderWeight() - 1;
                        receiverItemHolders.get(itemPosition).setOrderWeight(weight > 1 ? weight : 1);
                        currentWeightHolder.getWeightET().setText(String.valueOf(receiverItemHolders.get(itemPosition).getOrderWeight()));
                    }
                });
                weightItemHolder.getAddIV().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Plus has no upper limit and, like minus, changes only the weight until
                        // Finish reprices.
                        receiverItemHolders.get(itemPosition).setOrderWeight(receiverItemHolders.get(itemPosition).getOrderWeight() + 1);
                        currentWeightHolder.getWeightET().setText(String.valueOf(receiverItemHolders.get(itemPosition).getOrderWeight()));
                    }
                });
                return convertView;
            }
        });
        listView.setAdapter(adapterAdd);
    }

    /**
     * 初始化重量选择
     */
    private void initWeightPopWindow() {
        // A single picker serves all cards. deleteShipOrder rebuilds it so it is bound again after
        // a re-render.
        weightPopupWindow = new WeightPopWindow(this, contentView);
        weightPopupWindow.getWeight(new WeightPopWindow.WeightChooseListener() {
            @Override
            public void weightChoose(int code) {
                // The chosen value is the weight for the current target card. All cards' prices
                // are then summed again, because only that one card changed.
                reckonPrice(code, shipOrderEntityFor, orderItemHolder);
                int priceSummation = 0;
                for (int i = 0; i < orderAmount; i++) {
                    priceSummation += receiverItemHolders.get(i).getOrderPrice();
                }
                priceSummationTV.setText("总费用：" + priceSummation + "元");
            }
        });
    }

    /**
     * 重量数据
     */
    private List initWeightData() {
        List<String> list = new ArrayList<>();
        for (int i = 1; i <= 100; i++) {
            list.add(String.valueOf(i));
        }
        return list;
    }

    private void getPrice(final Object weight, final ShipOrderEntity shipOrderEntity) {
        List fromList = ValidateUtils.stringToList(shipOrderEntity.getSend_province());
        List toList = ValidateUtils.stringToList(shipOrderEntity.getReceive_province());
        Log.d(TAG, "=======\t" + GsonUtils.getInstance().toJson(shipOrderEntity));
        RequestParams params = new RequestParams(ApiUrl.GETPRICE);
        params.addBodyParameter("token", IpEpApplication.getUserToekn());
        params.addBodyParameter("user_id", IpEpApplication.getUserID());
        params.addBodyParameter("from_province_id", fromList.get(0).toString());
        params.addBodyParameter("to_province_id", toList.get(0).toString());
        params.addBodyParameter("weight", String.valueOf(weight));
        ApiUtils.getInstance().post(params, new IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(AppResponse appResponse) {
                if (appResponse.getStatus() == 1) {
                    try {
                        JSONObject object = new JSONObject(appResponse.getData());
                        priceSummationTV.setText(object.get("price").toString() + " 元");
                        orderItemHolder.getOrderWeightTV().setText(weight + " Kg");
                        orderItemHolder.getOrderCostTV().setText(object.get("price").toString() + " 元");
                    } catch (JSONException e) {
                        priceSummationTV.setText("￥0.00元");
                    }
                } else {
                    priceSummationTV.setText("￥0.00元");
                }
            }
        });
    }

    private void reckonPrice(Object weight, ShipOrderEntity shipOrderEntity, OrderUncompletedItemHolder orderItemHolder) {
        Log.w(TAG, "订单详细=" + GsonUtils.getInstance().toJson(shipOrderEntity));
        // The weight goes through String.valueOf and parseInt, so it must be an Integer or a
        // numeric string. Anything else throws NumberFormatException.
        int i = Integer.parseInt(String.valueOf(weight));
        // Weights of 0 or below are priced as 1.
        i = i > 0 ? i : 1;
        // The first unit costs to_price and each further unit costs to_extra_price. For example,
        // with 10 and 5 at weight 4 the price is 10 + 5 × 3 = 25.
        int price = shipOrderEntity.getTo_price() + shipOrderEntity.getTo_extra_price() * (i - 1);
        orderItemHolder.getOrderWeightTV().setText(i + " Kg");
        orderItemHolder.getOrderCostTV().setText(price + " 元");
        // Writing the price and the clamped weight back into the holder is what later totals and
        // accomplishOrder read.
        orderItemHolder.setOrderPrice(price);
        orderItemHolder.setOrderWeight(i);
    }

    /**
     * 扫描条形码
     */
    private void scanBarcode(int num, int orderAmount) {
        // The scanner starts only when accessCamera() returns true. Otherwise the tap does
        // nothing.
        if (presenter.accessCamera()) {
            Intent intent = new Intent(context, ScanBarcodeActivity.class);
            intent.putExtra("num", num);
            intent.putExtra("orderAmount", orderAmount);
            // This request code must match the one onActivityResult checks.
            startActivityForResult(intent, 345940);
        }
    }

    /**
     * 完成订单接口
     */
    private void accomplishOrder(final String fetch_code) {
        final SweetAlertDialog sweetAlertDialog = progressDialog("正在提交");
        RequestParams params = new RequestParams(ApiUrl.GET_PACKAGE);
        params.addBodyParameter("token", IpEpApplication.getUserToekn());
        params.addBodyParameter("user_id", IpEpApplication.getUserID());
        params.addBodyParameter("order_id", orderUncompleted.getId());
        params.addBodyParameter("fetch_code", fetch_code);
        params.addBodyParameter("fill_in_receipt", orderUncompleted.getFill_in_receipt());
        List<ShipUpdateBean> list = new ArrayList<>();
        // One ShipUpdateBean per card, in card order, carrying the scanned number, the weight as a
        // string and the shipment id.
        for (OrderUncompletedItemHolder orderItemHolder : receiverItemHolders) {
            ShipUpdateBean shipUpdateBean = new ShipUpdateBean();
            shipUpdateBean.setShip_no(orderItemHolder.getOrderNO());
            shipUpdateBean.setWeight(String.valueOf(orderItemHolder.getOrderWeight()));
            shipUpdateBean.setId(orderItemHolder.getOrderID());
            list.add(shipUpdateBean);
        }
        // The whole list is sent as one Gson-serialised JSON field next to the scalar parameters.
        params.addBodyParameter("ship", GsonUtils.getInstance().toJson(list));

        ApiUtils.getInstance().post(params, new IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(AppResponse appResponse) {
                dialogDismiss(sweetAlertDialog);
                // Status 1 emits waitpayment with the customer's and the courier's ids, opens the
                // done screen with the bean and closes this activity. Status 2 sends the user to
                // login, status 0 shows the server message, and any other status shows a generic
                // failure.
                switch (appResponse.getStatus()) {
                    case 1:

                        socket.emit("waitpayment", orderUncompleted.getUser_id(), IpEpApplication.getUserID());
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("order", orderUncompleted);
                        AppCore.getInstance().openActivity(OrderDoneActivity.class, bundle);
                        AppManager.getInstance().killActivity(OrderUncompletedActivity.class);
                        break;
                    case 2:
                        goToLogin();
                        break;
                    case 0:
                        successDialog("错误信息：" + appResponse.getMsg());
                        break;
                    default:
                        successDialog("收件失败，请稍后重试");
                        break;
                }
            }
        });
    }

    /**
     * 监听一个EventBus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void orderCloseEvent(Intent intent) {
        // Only intents whose action is ShouJianMapActivity are handled. Those must carry a close
        // extra, because a switch on a null String throws.
        String action = intent.getAction();
        String swit = intent.getStringExtra("close");
        if (action.equals("ShouJianMapActivity")) {
            switch (swit) {
                case "order_close":
                    orderClose(intent.getStringExtra("orderId"));
                    break;
                case "deleteShipOrder":
                    // Missing ids default to 0.
                    deleteShipOrder(intent.getIntExtra("orderId", 0), intent.getIntExtra("shipId", 0));
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * 收到一个运单关闭的消息
     */
    private void orderClose(String orderId) {
        // Confirming the warning closes this activity and then dismisses the dialog.
        warningDialog("用户已经取消订单，你将继续抢单")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        AppManager.getInstance().killActivity(OrderUncompletedActivity.class);
                        dialogDismiss(sweetAlertDialog);
                    }
                });
    }

    /**
     * 收到一个删除运单的请求
     */
    private void deleteShipOrder(int orderId, int shipId) {
        List<ShipOrderEntity> shipOrderEntities = orderUncompleted.getShip_order();
        Log.e(TAG, "订单数=" + shipOrderEntities.size());
        // This removes the first shipment whose numeric id equals shipId. Ids must parse as
        // integers. When nothing matches, the list is unchanged but the cards are still rebuilt.
        for (int i = 0; i < shipOrderEntities.size(); i++) {
            if (Integer.parseInt(shipOrderEntities.get(i).getId()) == shipId) {
                shipOrderEntities.remove(i);
                break;
            }
        }
        orderUncompleted.setShip_order(shipOrderEntities);
        // Holders are cleared before re-rendering so that position i again matches shipment i.
        receiverItemHolders.clear();
        Log.e(TAG, "订单数=" + shipOrderEntities.size());
        addOrderView(shipOrderEntities);
        // Both weight popups are rebuilt because the batch list is sized by the count and the
        // picker is bound again after the cards change.
        initAddWeightPopWindow();
        initWeightPopWindow();
    }

    /**
     * 初始化取件码输入
     */
    private void initCodePopWindow() {
        codePopupWindow = new CodePopupWindow(this, contentView);
        codePopupWindow.setCodeListener(new CodePopupWindow.CodeListener() {
            @Override
            public void code(String code) {
                Log.e(TAG, "code=" + code);
                // The entered code goes straight to accomplishOrder with no format check here.
                accomplishOrder(code);
                codePopupWindow.showPopwindow();
            }
        });
    }
}
