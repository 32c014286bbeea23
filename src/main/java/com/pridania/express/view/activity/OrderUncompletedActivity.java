/*
 * Screen where a courier finishes a grabbed order. For an order in "ship" status it collects the
 * item weight, has the presenter reprice it, and confirms pickup with a code typed into a popup.
 * For any other status it collects a tracking number, typed or scanned, plus an express company,
 * and reports the order done. initLayout relies on the OrderBean that initVariable reads from the
 * "qiangDanOrderBean" extra, and the views are filled from its first ship order. Presenter results
 * come back through the OrderView callbacks, and takeSuccess reopens this activity with the
 * updated bean so the screen redraws in the new status.
 */
package com.pridania.express.view.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.qqtheme.framework.picker.SinglePicker;

import com.pridania.express.model.CompanyFrequent;
import com.pridania.express.model.OrderDone;
import com.pridania.express.presenter.MapPresenterImpl;
import com.pridania.express.presenter.OrderPresenterCompl;
import com.pridania.express.presenter.PermissionsPresenterImpl;
import com.pridania.express.utils.HopeAgingTime;
import com.pridania.express.utils.wedget.CodePopupWindow;
import com.pridania.express.utils.wedget.CountdownChronometer;
import com.pridania.express.utils.wedget.PopuWidowCompany;
import com.briteria.heberer.ipaikuaidi.express.R;
import com.briteria.heberer.ipaikuaidi.express.activity.ScanBarcodeActivity;
import com.briteria.heberer.ipaikuaidi.express.application.IpEpApplication;
import com.briteria.heberer.ipaikuaidi.express.bean.OrderAging;
import com.briteria.heberer.ipaikuaidi.express.bean.OrderBean;
import com.briteria.heberer.ipaikuaidi.express.bean.ShipOrderEntity;
import com.briteria.heberer.ipaikuaidi.express.bean.ShipUpdateBean;
import com.briteria.heberer.ipaikuaidi.express.bean.enums.OrderStatus;
import com.briteria.heberer.ipaikuaidi.express.utils.JurisdictionUtils;
import com.briteria.heberer.ipaikuaidi.express.utils.Log;
import com.briteria.heberer.ipaikuaidi.express.utils.Toast;
import com.briteria.heberer.ipaikuaidi.library.Util.AppManager;
import com.briteria.heberer.ipaikuaidi.library.Util.ValidateUtils;
import com.briteria.heberer.ipaikuaidi.library.application.AppCore;

import io.socket.client.Socket;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 完善取件信息 手动回传单号
 */
@ContentView(R.layout.activity_order_uncompleted_new)
public class OrderUncompletedActivity extends BaseActivity implements OrderView {
    @ViewInject(R.id.uncompleted_orderNO_ET)
    private EditText orderNOET;
    @ViewInject(R.id.uncompleted_weight_ET)
    private EditText weightET;
    @ViewInject(R.id.uncompleted_weight_RL)
    private RelativeLayout weightRL;
    @ViewInject(R.id.uncompleted_hint_TV)
    private TextView hitTV;
    @ViewInject(R.id.uncompletedOrder_sendUser_TV)
    private TextView sendUserTV;
    @ViewInject(R.id.uncompletedOrder_sendPhone_TV)
    private TextView sendPhoneTV;
    @ViewInject(R.id.uncompletedOrder_sendAddress_TV)
    private TextView sendAddressTV;
    @ViewInject(R.id.uncompletedOrder_receiverUser_TV)
    private TextView receiverUserTV;
    @ViewInject(R.id.uncompletedOrder_receiverPhone_TV)
    private TextView receiverPhoneTV;
    @ViewInject(R.id.uncompletedOrder_receiverAddress_TV)
    private TextView receiverAddressTV;
    @ViewInject(R.id.uncompleted_payStatus_TV)
    private TextView payStatusTV;
    @ViewInject(R.id.uncompleted_orderPrice_TV)
    private TextView priceOrderTV;
    @ViewInject(R.id.uncompleted_submit_BT)
    private Button submitBT;
    @ViewInject(R.id.uncompleted_company_TV)
    private TextView companyTV;
    @ViewInject(R.id.uncompletedOrder_notifyTime_CHR)
    private CountdownChronometer chronometer;
    @ViewInject(R.id.uncompleted_weightPrice_RL)
    private RelativeLayout weightPriceRL;
    @ViewInject(R.id.uncompleted_weight_TV)
    private TextView orderWeightTV;
    @ViewInject(R.id.uncompleted_orderNO_RL)
    private RelativeLayout orderNORL;
    private PopuWidowCompany widowCompany;
    private CodePopupWindow codePopupWindow;
    /**
     * 抢单的订单
     * orderBean
     */
    private OrderBean orderUncompleted;
    /**
     * 权限申请接口
     */
    private PermissionsPresenterImpl presenter;
    /**
     * 快递公司
     */
    private List<CompanyFrequent> companyBeanList;
    /**
     * Shared app socket; after a pickup or a completion it emits a waitpayment event carrying the
     * order's user id and this courier's id.
     */
    private Socket socket;
    /**
     * 订单数
     */
    private int orderAmount;
    /**
     * Created on the first navigation click and reused afterwards.
     */
    private MapPresenterImpl mapPresenter;
    /**
     * Requests go out through this presenter, and the results return through the OrderView methods
     * below (takeSuccess, accomplishSuccess, calculatePrice, getCmpanySuccess, onError).
     */
    private OrderPresenterCompl orderPresenter;
    /**
     * Current weight in whole kg, shared by the text watcher, the +/- buttons, the price callback
     * and the pickup payload; the buttons keep it between 0 and 99.
     */
    private int weigh;
    /**
     * Both tariffs come from the first ship order in orderView and go to calculatePrice together
     * with the weight.
     */
    private int toExtraPrice;
    private int toPrice;

    @Override
    protected void myOnCreate(Bundle savedInstanceState) {
        TAG = "收件填单";
    }

    @Override
    protected void initVariable() {
        orderUncompleted = (OrderBean) getIntent().getSerializableExtra("qiangDanOrderBean");
        socket = IpEpApplication.getInstance().getmSocket();
        orderPresenter = new OrderPresenterCompl(this);
        weightET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Blank text is replaced by "0" in the else branch, which fires this watcher again
                // with weigh 0 so the price is recalculated and submit is disabled.
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    // Keeps the cursor after the last digit, because the programmatic setText
                    // calls below would otherwise leave it elsewhere.
                    weightET.setSelection(s.toString().length());
                    // Text that does not parse as an int is put back to the last weight.
                    try {
                        weigh = Integer.parseInt(s.toString().trim());
                    } catch (NumberFormatException e) {
                        weightET.setText(String.valueOf(weigh));
                        return;
                    }
                    // Reprices on every valid edit; the result arrives asynchronously in
                    // calculatePrice.
                    orderPresenter.calculatePrice(toPrice, toExtraPrice, weigh);
                    // Strips a leading zero: typing "05" parses to 5 and is rewritten as "5",
                    // which re-enters the watcher and reprices once more.
                    if (weigh < 10 && s.toString().length() > 1) {
                        weightET.setText(String.valueOf(weigh));
                    }
                    // Submit is only enabled for a positive weight, so a weight of 0 turns the
                    // button gray with the enter-weight prompt.
                    setClickable((weigh <= 0 ? false : true));
                } else {
                    weightET.setText(String.valueOf(weigh = 0));
                }
            }
        });
    }

    @Override
    protected void initLayout() {
        // The title shows the order id when a bean was passed, and otherwise falls back to TAG.
        setTitleName((orderUncompleted != null ? "订单编号" + orderUncompleted.getId() : TAG));
        setHeaderRightViewGone();
        if (orderUncompleted != null) {
            // The detail views are only filled when the caller sets "isUncompleted"; takeSuccess
            // sets it when it reopens this screen.
            if (getIntent().getBooleanExtra("isUncompleted", false))
                orderView(orderUncompleted.getShip_order());
            agingTime();
            // The company list is only needed for the tracking-number path, where the picker
            // chooses a company.
            if (!isShip()) {
                widowCompany = new PopuWidowCompany(this);
                // Starts from the locally stored list so the picker works at once; cmpanyList then
                // refreshes it through getCmpanySuccess.
                companyBeanList = (List<CompanyFrequent>) IpEpApplication.getInstance().findAll(CompanyFrequent.class);
                if (companyBeanList == null || companyBeanList.size() < 1) {
                    // Guarantees a non-null list, which getCmpanySuccess (clear/addAll) and the
                    // picker depend on.
                    companyBeanList = new ArrayList<>();
                }
                orderPresenter.cmpanyList();
            }
            sendUserTV.setBackgroundColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * 时效倒计时设置
     */
    private void agingTime() {
        // The countdown only applies to orders still waiting for pickup that carry an aging time.
        if (TextUtils.isEmpty(orderUncompleted.getAging_time()) || !isShip()) {
            chronometer.setVisibility(View.GONE);
        } else {
            // A positive value is the remaining time used to start the countdown; zero or less
            // means the order is already overdue.
            long hopeTime = HopeAgingTime.hopeTimeout(orderUncompleted);
            if (hopeTime > 0) {
                final List<OrderAging> agingList = orderUncompleted.getAging();
                chronometer.setCountDownTimer(new CountdownChronometer.CountDownTimerListener() {
                    @Override
                    public void countDownTimer(long mNextTime) {
                        // mNextTime is compared in milliseconds against left_time in seconds; when
                        // the remaining time falls to the next tier's threshold, that tier's
                        // template and money replace the displayed format.
                        if (agingList.size() > 0 && mNextTime <= agingList.get(0).getLeft_time() * 1000L) {
                            chronometer.setTimeFormat(String.format(agingList.get(0).getTemplate(), agingList.get(0).getMoney(), "HH:mm:ss"));
                        }
                    }
                });
                chronometer.setOnTimeCompleteListener(new CountdownChronometer.OnTimeCompleteListener() {
                    @Override
                    public void onTimeComplete() {
                        chronometer.setText("已超时");
                    }
                });
                // setAgingTime formats the display from the first tier, and that tier is then
                // removed so get(0) in the listener refers to the next one. For example, with
                // tiers left_time 3600 and 1800, the 1800 tier's text appears once 1,800,000 ms
                // remain.
                if (setAgingTime(agingList, hopeTime)) {
                    agingList.remove(agingList.get(0));
                    chronometer.start();
                } else {
                    chronometer.setText("已超时");
                }
            } else {
                chronometer.setText("已超时");
            }
        }
    }


    /**
     * Returns true only when a non-null first tier exists; in that case it shows the chronometer,
     * loads hopeTime and fills the tier's template with its money and the pattern HH:mm:ss.
     */
    private boolean setAgingTime(List<OrderAging> agingList, long hopeTime) {
        boolean flag = false;
        if (agingList != null && agingList.size() > 0) {
            OrderAging orderAging = agingList.get(0);
            if (orderAging != null) {
                chronometer.setVisibility(View.VISIBLE);
                chronometer.initTime(hopeTime);
                chronometer.setTimeFormat(String.format(orderAging.getTemplate(), orderAging.getMoney(), "HH:mm:ss"));
                flag = true;
            }
        }
        return flag;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with onStop, so close events posted by other screens are only
        // delivered while this one is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 345940 is the request code that scanBarcode passes to the scanner.
        if (requestCode == 345940) {
            if (data != null) {
                // The local copy shadows the field; it holds the count the scanner reports back.
                int orderAmount = data.getIntExtra("orderAmount", 0);
                int num = data.getIntExtra("num", -1);
                Log.e(TAG, "总单数=" + orderAmount + "\t收件单=" + num);
                if (orderAmount > 0) {
                    ArrayList<String> codeList = data.getStringArrayListExtra("result");
                    // With several codes, each pass overwrites the same field, so it ends holding
                    // the code at index orderAmount - 1.
                    if (codeList.size() > 1) {
                        for (int i = 0; i < orderAmount; i++) {
                            orderNOET.setText(codeList.get(i));
                        }
                    } else {
                        // A single code is only used when the scanner returned num, because the -1
                        // default marks a missing extra.
                        if (num >= 0)
                            orderNOET.setText(codeList.get(0));
                    }
                }
            }
        } else if (requestCode == 404) {
            // Request code 404 asks the courier to type the number by hand.
            warningDialog("没有扫描到订单号,请通过手动输入");
        }
    }

    //当点击返回键时的处理
    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public void myOnClick(View view) {
        switch (view.getId()) {
            case R.id.uncompletedOrder_copySendAddress_TV://复制发件人的地址
                // The addresses are stored as hints by orderView, so the copy buttons read the
                // hint and not the text.
                copy(sendAddressTV.getHint().toString().trim());
                break;
            case R.id.uncompletedOrder_copyReceiverAddress_TV://复制收件人的地址
                copy(receiverAddressTV.getHint().toString().trim());
                break;
            case R.id.uncompleted_navi_TV:
                if (mapPresenter == null)
                    mapPresenter = new MapPresenterImpl();
                // Navigation targets the order's coordinates and labels them with the first ship
                // order's detailed send address.
                mapPresenter.navi(context, orderUncompleted.getLat(), orderUncompleted.getLng(), orderUncompleted.getShip_order().get(0).getSend_address_detail());
                break;
            case R.id.uncompleted_callService_TV:
                callTel();
                break;
            case R.id.uncompleted_weightReduction_TV:
                if (weigh > 0) {
                    // Setting the text re-enters the weight watcher, which reprices and updates
                    // the submit button.
                    weightET.setText(String.valueOf(--weigh));
                    weightET.setSelection(weightET.getText().length());
                }
                break;
            case R.id.uncompleted_weightAdd_TV:
                if (weigh < 99) {
                    weightET.setText(String.valueOf(++weigh));
                    weightET.setSelection(weightET.getText().length());
                }
                break;
            case R.id.uncompleted_company_TV:
                singlePicker();
                break;
            case R.id.uncompleted_scan_IV:
                // Sends num 0 and the ship-order count from orderView; the result returns in
                // onActivityResult.
                scanBarcode(0, orderAmount);
                break;
            case R.id.uncompleted_submit_BT:
                if (isShip()) {//取件订单
                    // The code popup is built once and reused; its listener sends the pickup
                    // request.
                    if (codePopupWindow == null) {
                        initCodePopWindow();
                    }
                    codePopupWindow.showPopwindow();
                } else {//回传单号
                    // The tracking path needs a chosen company and a trimmed number longer than
                    // five characters; the company code is read from the hint that the picker
                    // stores.
                    if (!TextUtils.isEmpty(companyTV.getText().toString().trim()) && !TextUtils.isEmpty(orderNOET.getText().toString().trim()) && orderNOET.getText().toString().trim().length() > 5) {
                        dialog = progressDialog("");
                        orderPresenter.accomplishOrder(orderUncompleted.getId(), orderNOET.getText().toString().trim(), companyTV.getHint().toString().trim());
                    } else {
                        if (TextUtils.isEmpty(companyTV.getText().toString().trim())) {
                            Toast.showLong(context, "请选择快递公司");
                        } else {
                            // An invalid number outlines the field in red and shows the hint for
                            // 1000 ms, then both are restored.
                            hitTV.setVisibility(View.VISIBLE);
                            orderNOET.setBackgroundResource(R.drawable.button_red_stroke);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    orderNOET.setBackgroundResource(R.drawable.bg_address_gray);
                                    hitTV.setVisibility(View.INVISIBLE);
                                }
                            }, 1000);
                        }
                    }
                }
                break;
            default:
                super.myOnClick(view);
                break;
        }
    }

    @Override
    public void takeSuccess(int weight, float price, String status) {
        // The new status decides the layout below: a ship status shows the weight editor, and any
        // other shows the price summary and tracking-number row.
        socket.emit(OrderStatus.waitpayment.toString(), orderUncompleted.getUser_id(), IpEpApplication.getUserID());
        String weights = getPriveWeightText(price, weight);
        weightRL.setVisibility(OrderStatus.ship.toString().equals(status) ? View.VISIBLE : View.GONE);
        weightPriceRL.setVisibility(OrderStatus.ship.toString().equals(status) ? View.GONE : View.VISIBLE);
        orderWeightTV.setVisibility(OrderStatus.ship.toString().equals(status) ? View.INVISIBLE : View.VISIBLE);
        orderNORL.setVisibility(OrderStatus.ship.toString().equals(status) ? View.GONE : View.VISIBLE);
        weightET.setText(String.valueOf(weigh = weight));
        weightET.setSelection(weightET.getText().length());
        orderWeightTV.setText(weights);
        payStatusTV.setText(getStatusText(status));
        priceOrderTV.setText(getPriveText(price, weight));
        submitBT.setText("回传单号");
        chronometer.setVisibility(View.GONE);
        // The first ship order and the bean are updated so that the reopened screen shows the
        // confirmed weight, price and status.
        orderUncompleted.getShip_order().get(0).setWeight(weight);
        orderUncompleted.getShip_order().get(0).setEstimate_price(String.valueOf(price));
        orderUncompleted.setStatus(status);
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (codePopupWindow != null && codePopupWindow.isShowing())
            codePopupWindow.showPopwindow();
        Bundle bundle = new Bundle();
        bundle.putSerializable("qiangDanOrderBean", orderUncompleted);
        bundle.putBoolean("isUncompleted", true);
        // Existing instances are closed and this screen is reopened with "isUncompleted" true, so
        // initLayout runs orderView and agingTime again in the new status.
        AppManager.getInstance().killActivity(OrderUncompletedActivity.class);
        finish();
        AppCore.getInstance().openActivity(OrderUncompletedActivity.class, bundle);
    }

    @Override
    public void accomplishSuccess(OrderDone order) {
        // Notifies the customer through the socket before handing the completed order to
        // OrderDoneActivity.
        socket.emit("waitpayment", order.getUser_id(), IpEpApplication.getUserID());
        Bundle bundle = new Bundle();
        bundle.putSerializable("orderDone", order);
        AppCore.getInstance().openActivity(OrderDoneActivity.class, bundle);
        AppManager.getInstance().killActivity(OrderUncompletedActivity.class);
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
        finish();
    }

    @Override
    public void getCmpanySuccess(List<CompanyFrequent> companyBeans) {
        // An empty server reply keeps the cached list; a non-empty one replaces it in memory and
        // is stored locally.
        if (companyBeans.size() > 0) {
            companyBeanList.clear();
            companyBeanList.addAll(companyBeans);
            IpEpApplication.getInstance().saveOrUpdate(companyBeans);
        }
    }

    @Override
    public void onError(int code, String msg) {
        // Code 2 sends the courier to log in; the message is still shown afterwards.
        switch (code) {
            case 2://令牌失效
                goToLogin();
                break;
        }
        // While the code popup is open the error goes to it, so the courier can retry the code;
        // otherwise a non-empty message is shown as a toast.
        if (codePopupWindow != null && codePopupWindow.isShowing()) {
            codePopupWindow.codeError(msg);
        } else if (!TextUtils.isEmpty(msg)) {
            Toast.showLong(context, msg);
        }
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Price callback from the presenter; getPriveText shows 0.00 when the weight is 0.
     */
    @Override
    public void calculatePrice(int weight, float price) {
        weigh = weight;
        payStatusTV.setText(getStatusText(orderUncompleted.getStatus()));
        priceOrderTV.setText(getPriveText(price, weight));
    }


    /**
     * 订单列表
     */
    private void orderView(List<ShipOrderEntity> shipOrderEntityList) {
        if (shipOrderEntityList != null && shipOrderEntityList.size() >= 1) {
            // The ship-order count becomes the number of codes the scanner is asked for; only the
            // first ship order is displayed.
            orderAmount = shipOrderEntityList.size();
            //第一单
            ShipOrderEntity shipOrder = shipOrderEntityList.get(0);
            String sendAddressTX = ValidateUtils.stringRemoveSeparator(shipOrder.getSend_address(), " ") + shipOrder.getSend_address_detail();
            String receiveAddress = ValidateUtils.stringRemoveSeparator(shipOrder.getReceive_address(), " ") + shipOrder.getReceive_address_detail();
            // An order awaiting pickup starts at 0 kg so the courier must enter a weight; other
            // statuses show the stored weight.
            weigh = (isShip() ? 0 : shipOrder.getWeight());
            String weight = getPriveWeightText(Float.parseFloat(shipOrder.getEstimate_price()), weigh);
            // The tariffs are assigned before the weight text at 464 is set, because that setText
            // triggers the watcher, which passes them to calculatePrice.
            toPrice = shipOrder.getTo_price();
            toExtraPrice = shipOrder.getTo_extra_price();
            sendUserTV.setText(shipOrder.getSend_name());
            sendPhoneTV.setText(shipOrder.getSend_tel());
            // Addresses go into the hints, which the copy buttons read.
            sendAddressTV.setHint(sendAddressTX);
            receiverUserTV.setText(shipOrder.getReceive_name());
            receiverPhoneTV.setText(shipOrder.getReceive_tel());
            receiverAddressTV.setHint(receiveAddress);
            weightRL.setVisibility(isShip() ? View.VISIBLE : View.GONE);
            weightPriceRL.setVisibility(isShip() ? View.GONE : View.VISIBLE);
            orderWeightTV.setVisibility(isShip() ? View.INVISIBLE : View.VISIBLE);
            orderNORL.setVisibility(isShip() ? View.GONE : View.VISIBLE);
            submitBT.setText(isShip() ? "确认取件" : "回传单号");
            weightET.setText(String.valueOf(weigh));
            orderWeightTV.setText(weight);
            payStatusTV.setText(getStatusText(orderUncompleted.getStatus()));
            priceOrderTV.setText(getPriveText(Float.parseFloat(shipOrder.getEstimate_price()), weigh));
        }
    }

    /**
     * 订单是否已经被处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void orderCloseEvent(Intent close) {
        String action = close.getAction();
        String stringExtra = close.getStringExtra("close");
        // Only intents whose action is "ShouJianMapActivity" are handled; the "close" extra
        // selects the action.
        if ("ShouJianMapActivity".equals(action)) {
            switch (stringExtra) {
                case "order_close"://关闭订单界面
                    orderClose(close.getStringExtra("orderId"));
                    break;
                case "deleteShipOrder":
                    deleteShipOrder(close.getIntExtra("orderId", 0), close.getIntExtra("shipId", 0));
                    break;
            }
        }

    }

    /**
     * 调用删除ship—order
     */
    @Deprecated
    private void deleteShipOrder(int orderId, int shipId) {
        List<ShipOrderEntity> shipOrderEntities = orderUncompleted.getShip_order();
        Log.e(TAG, "订单数=" + shipOrderEntities.size());
        for (int i = 0; i < shipOrderEntities.size(); i++) {
            // Ship-order ids are strings, so each is parsed before it is compared with shipId;
            // only the first match is removed.
            if (Integer.parseInt(shipOrderEntities.get(i).getId()) == shipId) {
                shipOrderEntities.remove(i);
                break;
            }
        }
        orderUncompleted.setShip_order(shipOrderEntities);
        Log.e(TAG, "订单数=" + shipOrderEntities.size());
    }


    private void orderClose(String orderId) {
        // Confirming the warning closes every instance of this screen.
        warningDialog("用户已经取消订单，你将继续抢单").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                AppManager.getInstance().killActivity(OrderUncompletedActivity.class);
                sweetAlertDialog.dismiss();
                finish();
            }
        });
    }

    /**
     * 弹出一个带有 取消和确定按钮的弹出框
     */
    private void callTel() {
        // The dialog dials the first ship order's sender phone; if callTel(tel) reports no
        // permission, it falls back to the dialer.
        new JurisdictionUtils(context).getQuanxianCALL_PHONE();
        if (null != orderUncompleted) {
            final String tel = orderUncompleted.getShip_order().get(0).getSend_tel();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("拨打 " + tel).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).setPositiveButton("拨打", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!callTel(tel)) {
                        callService(tel);
                    }
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    /**
     * 拨打客服电话
     */
    private void callService() {
        // Full-screen customer-service popup; showPopwindow toggles it, so the same call both
        // shows and hides it.
        final View view = LayoutInflater.from(context).inflate(R.layout.pop_window_customer_service, null);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setTouchable(false);
        popupWindow.setFocusable(false);
        view.findViewById(R.id.btn_write_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopwindow(popupWindow);
                if (!callTel(getResources().getString(R.string.customer_service_number))) {
                    callService(getResources().getString(R.string.customer_service_number));
                }
            }
        });
        view.findViewById(R.id.btn_write_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopwindow(popupWindow);
            }
        });
        showPopwindow(popupWindow);
    }

    /**
     * 切换弹窗的显示与隐藏
     *
     * @param popupWindow 窗口
     */
    private void showPopwindow(PopupWindow popupWindow) {
        // A showing window is dismissed; otherwise it is made touchable, given a background so
        // outside taps can dismiss it, and centered over the screen.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else if (popupWindow != null) {
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true);
            popupWindow.showAtLocation(receiverAddressTV, Gravity.CENTER, 0, 0);
        }
    }

    protected boolean callTel(final String tel) {
        boolean isPermittr = false;
        // Returns true whenever CALL_PHONE is granted and SDK_INT is at least M, even if the
        // number is empty and only a warning appears, so callers fall back to the dialer only when
        // this check fails.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED && SDK_INT >= Build.VERSION_CODES.M) {
            if (ValidateUtils.isEmpty(tel)) {
                warningDialog("号码为空,无法呼叫");
            } else {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
                startActivity(intent);
            }
            isPermittr = true;
        }
        return isPermittr;
    }

    protected void callService(final String phoneNumber) {
        // ACTION_DIAL only opens the dialer with the number filled in and needs no call
        // permission; it is started only if some activity can handle it.
        Intent dialIntent = new Intent(Intent.ACTION_DIAL);
        dialIntent.setData(Uri.parse("tel:" + phoneNumber));
        if (dialIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(dialIntent);
        }
    }


    /**
     * 扫描条形码
     */
    private void scanBarcode(int num, int orderAmount) {
        if (presenter == null)
            presenter = new PermissionsPresenterImpl(this);
        // The scanner opens only when the camera permission check passes.
        if (presenter.accessCamera()) {
            Intent intent = new Intent(context, ScanBarcodeActivity.class);
            intent.putExtra("num", num);
            intent.putExtra("orderAmount", orderAmount);
            startActivityForResult(intent, 345940);// 启动扫码
        }
    }

    /**
     * 初始化CodePopWindow
     */
    private void initCodePopWindow() {
        codePopupWindow = new CodePopupWindow(this, receiverAddressTV);
        codePopupWindow.setCodeListener(new CodePopupWindow.CodeListener() {
            @Override
            public void code(String code) {
                Log.e(TAG, "code=" + code);
                List<ShipUpdateBean> list = new ArrayList<>();
                // One update is built per ship order, each with the same typed tracking number and
                // the current weight.
                for (ShipOrderEntity shipOrderEntity : orderUncompleted.getShip_order()) {
                    ShipUpdateBean shipUpdateBean = new ShipUpdateBean();
                    shipUpdateBean.setShip_no(orderNOET.getText().toString().trim());
                    shipUpdateBean.setWeight(String.valueOf(weigh));
                    shipUpdateBean.setId(shipOrderEntity.getId());
                    list.add(shipUpdateBean);
                }
                orderPresenter.take(orderUncompleted.getId(), code, list);
            }
        });
    }

    private String getStatusText(String statusTX) {
        // Maps status to a pay label: ship gives an empty string, process gives paid, and any
        // other status gives unpaid.
        return OrderStatus.ship.toString().equals(statusTX) ? "" : (OrderStatus.process.toString().equals(statusTX) ? "已支付" : "未支付");
    }

    private String getPriveWeightText(float priceTX, int weightTx) {
        // For example, price 12.5 and weight 3 give "12.50元（3kg）".
        String format = "%.2f元（%dkg）".toLowerCase(Locale.getDefault());
        return String.format(format, priceTX, weightTx);
    }

    private String getPriveText(float priceTX, int weightTx) {
        String format = "%.2f元".toLowerCase(Locale.getDefault());
        // The price counts only when the weight is positive: weight 0 gives "0.00元", and price
        // 12.5 with weight 3 gives "12.50元".
        return String.format(format, (weightTx > 0 ? priceTX : 0));
    }

    private void setClickable(boolean clickable) {
        // Clickable and enabled are set together with the background and the label, so the button
        // looks disabled and also ignores taps.
        submitBT.setClickable(clickable);
        submitBT.setEnabled(clickable);
        submitBT.setBackgroundResource(clickable ? R.drawable.button_orange : R.drawable.button_gray);
        submitBT.setText(clickable ? (isShip() ? "确认取件" : "回传单号") : "请输入物品重量");
    }

    private boolean isShip() {
        return "ship".equals(orderUncompleted.getStatus());
    }

    /**
     * 单选
     */
    private void singlePicker() {
        for (CompanyFrequent companyBean : companyBeanList) {
            if (companyBean.getName().equals(orderUncompleted.getCourier().getCourier_company())) {
                break;
            }
        }
        // The picker lists the cached or refreshed companies from initLayout and getCmpanySuccess.
        SinglePicker<CompanyFrequent> picker = new SinglePicker<>(this, companyBeanList);
        picker.setOffset(4);
        picker.setCancelText("取消");
        picker.setSubmitText("确认");
        picker.setTextSize(16);
        picker.setOnItemPickListener(new SinglePicker.OnItemPickListener<CompanyFrequent>() {
            @Override
            public void onItemPicked(int index, CompanyFrequent companyBean) {
                Log.e(TAG, "index=" + index + "\tname=" + companyBean.getName());
                // The name is displayed, and the code goes into the hint, which the submit path
                // sends as the company code.
                companyTV.setText(companyBean.getName());
                companyTV.setHint(companyBean.getCode());
            }
        });
        picker.show();
    }


}
