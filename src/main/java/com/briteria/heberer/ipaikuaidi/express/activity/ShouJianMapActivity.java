/*
 * Shows an order the courier has just accepted. The map gets markers for the courier's last known
 * position and for the sender, and the sender's name, address, phone and avatar are filled in. One
 * second after creation a popup asks whether the courier will fill in the receipt for the user;
 * the answer goes into fill_in_receipt and is sent over the socket. The pickup button submits the
 * order only after that popup has been shown and a choice made. A broadcast for ACTION_NAME with
 * close="order_close" closes the screen, and the back key is swallowed for users whose IS_INSIDE
 * is 0.
 */
package com.briteria.heberer.ipaikuaidi.express.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.pridania.express.view.activity.OrderUncompletedActivity;
import com.umeng.analytics.MobclickAgent;
import com.briteria.heberer.ipaikuaidi.express.R;
import com.briteria.heberer.ipaikuaidi.express.application.IpEpApplication;
import com.briteria.heberer.ipaikuaidi.express.base.BaseActivity;
import com.briteria.heberer.ipaikuaidi.express.bean.OrderBean;
import com.briteria.heberer.ipaikuaidi.express.bean.ShipOrderEntity;
import com.briteria.heberer.ipaikuaidi.express.config.ApiUrl;
import com.briteria.heberer.ipaikuaidi.express.config.Constant;
import com.briteria.heberer.ipaikuaidi.express.holder.JiedanExpressItemHolder;
import com.briteria.heberer.ipaikuaidi.express.listener.MyLocationListener;
import com.briteria.heberer.ipaikuaidi.express.utils.JurisdictionUtils;
import com.briteria.heberer.ipaikuaidi.express.utils.ToastUtils;
import com.briteria.heberer.ipaikuaidi.library.Util.AppManager;
import com.briteria.heberer.ipaikuaidi.library.Util.ImageUtils;
import com.briteria.heberer.ipaikuaidi.library.Util.ValidateUtils;
import com.briteria.heberer.ipaikuaidi.library.api.ApiUtils;
import com.briteria.heberer.ipaikuaidi.library.api.callback.IOAuthCallBack;
import com.briteria.heberer.ipaikuaidi.library.api.response.AppResponse;
import com.briteria.heberer.ipaikuaidi.library.application.AppCore;
import com.briteria.heberer.ipaikuaidi.library.setting.AppSetting;

import io.socket.client.Socket;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 快件的订单
 */
@ContentView(R.layout.shoujian_layout)
public class ShouJianMapActivity extends BaseActivity {


    @ViewInject(R.id.bmapView)
    private MapView mMapView;

    private BaiduMap mBaiduMap;

    /**
     * Holds only the most recently added marker. Earlier markers stay on the map but are no longer
     * referenced here.
     */
    private Marker mMarker;  //覆盖物
    /**
     * Taken from the application in initView and used to emit "fillsingle" when the courier agrees
     * to fill in the receipt.
     */
    private Socket mSocket;

    private JiedanExpressItemHolder jiedanExpressItemHolder;

    /**
     * Read from the "qiangDanOrderBean" intent extra. If the extra is missing it stays null, and
     * initView skips the sender marker and details.
     */
    private OrderBean qiangDanOrderBean;

    private LinearLayout contentView;

    private PopupWindow popupWindow;
    private View view;
    /**
     * Stays "" until a popup button is pressed. It is then "1" (courier fills in) or "0" (does
     * not), and is posted to the server as is.
     */
    private String fill_in_receipt = "";
    /**
     * Set to true the first time showPopwindow opens the popup, and never set back to false.
     */
    private boolean isTouch = false;

    /**
     * Used both as the receiver's filter action and as the action the receiver checks before
     * reacting.
     */
    public static String ACTION_NAME = "ShouJianMapActivity";
    @ViewInject(R.id.tv_help_user)
    private LinearLayout tvHelpUser;

    /**
     * Read when this screen is created, so changes to this setting made while it is open are not
     * seen until it is created again.
     */
    private final int IS_INSIDE = AppSetting.getInstance().getInt(Constant.USER_IS_INSIDE, 0);

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The kill request for this class is made before super.onCreate, i.e. before the base
        // setup of this new instance runs.
        AppManager.getInstance().killActivity(getClass());
        super.onCreate(savedInstanceState);
        // showAtLocation needs the activity window to be attached, which is not yet true in
        // onCreate, so the first popup display is deferred by 1000 ms through popupHandler.
        popupHandler.sendEmptyMessageDelayed(0, 1000);

    }

    @Event({R.id.sender_phone, R.id.btn_dingwei, R.id.btn_shoujian})
    private void mainOnClick(View view) {
        switch (view.getId()) {

            case R.id.sender_phone:
                //联系寄件人
                if (!new JurisdictionUtils(this).getQuanxianCALL_PHONE()) {
                    callTel(qiangDanOrderBean.getUser().getTel());
                }

                break;
            case R.id.btn_dingwei:
                //定位 地图定位自己快递的位置

                dingwei();


                break;
            case R.id.btn_shoujian:
                //收件

                if (isTouch && fill_in_receipt.length() > 0) {
                    SubmitPackage();
                } else if (isTouch) {
                    showPopwindow();
                } else {
                    ToastUtils.show(this, "请等帮填单界面弹出...", 0);
                }


                break;

        }
    }


    @Override
    protected void initHead() {

        setTitle("已接单");

        // The help button opens a warning dialog whose confirm button calls the customer service
        // number.
        setRightBtn(R.id.right_btn, R.mipmap.help, "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 客服电话
                final SweetAlertDialog deleteDialog = new SweetAlertDialog(ShouJianMapActivity.this, SweetAlertDialog.WARNING_TYPE);
                //警告弹窗
                deleteDialog.setTitleText("");
                deleteDialog.setContentText("如果遇到特殊情况请联系客服！");
                deleteDialog.setConfirmText("好的");
                // The dialog is not cancelable, so only its two buttons close it.
                deleteDialog.setCancelable(false);
                deleteDialog.setCancelText("算了");
                deleteDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {

                        sweetAlertDialog.dismiss();
                        callTel(getResources().getString(R.string.customer_service_number));
                    }
                });

                deleteDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();

                    }
                });
                deleteDialog.show();
            }
        });


        // IS_INSIDE is also checked in onKeyDown. Only value 1 gets the white left button here.
        if (IS_INSIDE == 1) {
            setLeftBtnWhite();
        }
    }

    @Override
    protected void initView() {
        IpEpApplication application = (IpEpApplication) getApplication();
        mSocket = application.getmSocket();
        jiedanExpressItemHolder = new JiedanExpressItemHolder(getWindow());

        contentView = (LinearLayout) findViewById(R.id.shoujian_contentview);

        mBaiduMap = mMapView.getMap();
        mMapView.showZoomControls(false); /* 隐藏缩放控件*/
        mMapView.showScaleControl(false);  /* 隐藏比例尺*/

        // Uses the static coordinates last stored by MyLocationListener, so the marker shows
        // whatever position that listener last recorded.
        LatLng latLngMy = new LatLng(MyLocationListener.doubLatitude, MyLocationListener.doubLongtitude);
        addMarker(latLngMy, R.mipmap.marker_my);

        qiangDanOrderBean = (OrderBean) getIntent().getSerializableExtra("qiangDanOrderBean");

        if (qiangDanOrderBean != null) {

            LatLng latLngSender = new LatLng(qiangDanOrderBean.getLat(), qiangDanOrderBean.getLng());

            addMarker(latLngSender, R.mipmap.marker_other);


            // Only the first ship order entry is shown, so the list needs at least one element.
            jiedanExpressItemHolder.getExpressName().setText(((ShipOrderEntity) qiangDanOrderBean.getShip_order().get(0)).getSend_name());
            // The address and its detail are each passed through getValue, joined, and then passed
            // through stringRemoveSeparator.
            jiedanExpressItemHolder.getExpressType().setText(ValidateUtils.stringRemoveSeparator(ValidateUtils.getValue(((ShipOrderEntity) qiangDanOrderBean.getShip_order().get(0)).getSend_address())
                    + ValidateUtils.getValue(((ShipOrderEntity) qiangDanOrderBean.getShip_order().get(0)).getSend_address_detail())));
            jiedanExpressItemHolder.getSenderPhone().setText("联系电话：" + qiangDanOrderBean.getUser().getTel());

            ImageUtils.getInstance().bind(jiedanExpressItemHolder.getExpressImg(), qiangDanOrderBean.getUser().getImage_url(), R.mipmap.user_default_img);
        }

        // The receiver registered here is unregistered in onDestroy. The popup is built last, and
        // it must exist before the delayed message from onCreate reaches showPopwindow.
        dingwei();
        registerBoradcastReceiver();

        initPopwindow();
    }

    /**
     * Builds the popup once. The OK button records "1", closes the popup, tells the server over
     * the socket with the user and courier ids, and shows the help banner. The cancel button
     * records "0", closes the popup and hides the banner.
     */
    private void initPopwindow() {
        view = LayoutInflater.from(this).inflate(R.layout.pop_window_shoujian, null);

        view.findViewById(R.id.btn_write_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                fill_in_receipt = "1";
                // The popup is showing when its own button is tapped, so this call takes the
                // dismiss branch.
                showPopwindow();
                // 通知服务端由快递员帮用户填单
                mSocket.emit("fillsingle", qiangDanOrderBean.getUser_id(), qiangDanOrderBean.getCourier_id());

                tvHelpUser.setVisibility(View.VISIBLE);
            }
        });

        view.findViewById(R.id.btn_write_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fill_in_receipt = "0";
                showPopwindow();
                tvHelpUser.setVisibility(View.GONE);
            }
        });
        // Full screen in both dimensions. Touch and focus stay off until showPopwindow enables
        // them before display.
        popupWindow = new PopupWindow(view, -1, -1);
        popupWindow.setTouchable(false);
        popupWindow.setFocusable(false);

    }

    /**
     * Toggles the popup: it dismisses it if it is showing, otherwise it shows it centred over
     * contentView. The empty background drawable is what lets outside touches dismiss the popup,
     * which is how it can close without a choice being made.
     */
    private void showPopwindow() {

        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            isTouch = true;
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true);
            popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        //友盟数据统计
        MobclickAgent.onPageStart("SettingActivity"); //统计页面("MainScreen"为页面名称，可自定义)

        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟数据统计
        MobclickAgent.onPageEnd("SettingActivity");

        MobclickAgent.onPause(this);
    }

    /**
     * Created during field initialisation on the main thread, so its messages are handled on the
     * main thread. Only what == 0 is acted on.
     */
    private Handler popupHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    showPopwindow();
                    // Applies the flags that showPopwindow set on the window now being shown.
                    popupWindow.update();
                    break;
                default:
                    break;
            }
        }

    };


    /**
     * 定位
     */
    private void dingwei() {
        // Recentres the map on the courier's stored position at zoom Constant.MAP_ZOOM_D with an
        // animation. It is called on open and from the locate button.
        LatLng latLngMy = new LatLng(MyLocationListener.doubLatitude, MyLocationListener.doubLongtitude);
        //设置缩放比例,更新地图状态
        MapStatus mMapStatus = new MapStatus.Builder()
                .target(latLngMy)   // 要移动到的点
                .zoom(Constant.MAP_ZOOM_D)           //放大地图到缩放比例
                .build();

        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
                .newMapStatus(mMapStatus);
        //改变地图状态
        mBaiduMap.animateMapStatus(mapStatusUpdate);
    }

    /**
     * Adds a draggable marker at z-index 9 and keeps it in mMarker, replacing the previous
     * reference.
     */
    public void addMarker(LatLng latLng, int icon) {
        //定义Maker坐标点
        //构建Marker图标
        MarkerOptions option = new MarkerOptions()
                .position(latLng)  //覆盖物位置
                .icon(BitmapDescriptorFactory.fromResource(icon))  //覆盖物图标
                .zIndex(9)  //设置marker所在层级
                .draggable(true); //设置手势拖拽
        //在地图上添加Marker，并显示
        mMarker = (Marker) mBaiduMap.addOverlay(option);

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is KEYCODE_BACK. Returning true consumes it, so when IS_INSIDE is 0 back does
        // nothing; with IS_INSIDE 1 back is handled normally.
        if (4 == keyCode && IS_INSIDE == 0) {
            return true;
        }
        return
                super.

                        onKeyDown(keyCode, event);
    }


    /**
     * 收件
     */
    private void SubmitPackage() {
        // Posts the pickup to ApiUrl.SHIP with the stored user id, order id, token and the fill-in
        // choice. Status 1 opens the uncompleted-order screen, status 2 means the user cancelled
        // and this screen is closed, and any other status shows a failure message.
        final SweetAlertDialog sweetAlertDialog = progressDialog("正在提交");

        RequestParams params = new RequestParams(ApiUrl.SHIP);
        params.addBodyParameter("user_id", AppSetting.getInstance().getString(Constant.USER_ID, ""));
        params.addBodyParameter("order_id", qiangDanOrderBean.getId());
        params.addBodyParameter("token", AppSetting.getInstance().getString(Constant.USER_TOEKN, null));
        params.addBodyParameter("fill_in_receipt", fill_in_receipt);

        ApiUtils.getInstance().post(params, new IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(AppResponse appResponse) {
                // The progress dialog is closed first, whatever the status.
                dialogDismiss(sweetAlertDialog);

                try {


                    if (appResponse.getStatus() == 1) {
                        Bundle bundle = new Bundle();
                        // The choice is copied onto the order before it is serialised, so the next
                        // screen receives it.
                        qiangDanOrderBean.setFill_in_receipt(fill_in_receipt);
                        bundle.putSerializable("qiangDanOrderBean", qiangDanOrderBean);
                        AppCore.getInstance().openActivity(OrderUncompletedActivity.class, bundle);
                    } else if (appResponse.getStatus() == 2) {
                        successDialog("用户取消了订单");
                        AppManager.getInstance().killActivity(ShouJianMapActivity.class);
                    } else {
                        successDialog("收件失败，请稍后重试");
                    }

                } catch (Exception e) {
                    // Any exception raised while handling the response is printed and not
                    // rethrown.
                    e.printStackTrace();
                }

            }
        });

    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String swit = intent.getStringExtra("close");
            // Both the action and the "close" extra must match before the cancel dialog is shown.
            if (action.equals(ACTION_NAME) && swit.equals("order_close")) {
                //用户取消订单
                intent.getStringExtra("orderId");

                // Confirming the dialog closes this screen, in the same way a status-2 response
                // does.
                warningDialog("用户已经取消订单，你将继续抢单").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dialogDismiss(sweetAlertDialog);
                        AppManager.getInstance().killActivity(ShouJianMapActivity.class);
                    }
                });


            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending popup message so it cannot fire after destroy, and pairs the
        // unregister with registerBoradcastReceiver.
        popupHandler.removeMessages(0);
        unregisterReceiver(mBroadcastReceiver);
    }


    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(ACTION_NAME);
        //设置广播的优先级
        myIntentFilter.setPriority(10);
        //注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }
}
