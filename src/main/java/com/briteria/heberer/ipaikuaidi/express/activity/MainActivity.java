/*
 * This activity is a courier's main screen. It has a side drawer for the profile and menu items, a
 * list of nearby orders the courier can grab, and two fragments for awaiting and uncompleted
 * orders. Each server call is built as a RequestParams and handed to NetTaskHandler with an
 * IndexWhat code. The reply comes back as a Message to `handler`, which dispatches it to a
 * matching result method that updates views and the shared CourierStatus. That status, and
 * `statusOld == 1` in particular, decides whether the order features, going online and the menu
 * screens open or a status dialog appears instead. Broadcast and EventBus events carry order
 * pushes to the fragments.
 */
package com.briteria.heberer.ipaikuaidi.express.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.google.gson.reflect.TypeToken;
import com.pridania.express.model.ActivitysModel;
import com.pridania.express.model.CourierInfo;
import com.pridania.express.model.CourierStatus;
import com.pridania.express.model.MoneyModel;
import com.pridania.express.model.OrderNotificationInfo;
import com.pridania.express.model.enums.IndexWhat;
import com.pridania.express.model.enums.TimePattern;
import com.pridania.express.presenter.FloatViewPresenterImpl;
import com.pridania.express.presenter.OrderAgingPresenterImpl;
import com.pridania.express.presenter.UpdateVersionPresenterCompl;
import com.pridania.express.utils.LocationUtils;
import com.pridania.express.utils.TimeUtils;
import com.pridania.express.utils.wedget.OrderAgingPopupWindow;
import com.pridania.express.view.activity.OrderHistoryActivity;
import com.pridania.express.view.activity.RealNameActivity;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.briteria.heberer.ipaikuaidi.express.R;
import com.briteria.heberer.ipaikuaidi.express.application.IpEpApplication;
import com.briteria.heberer.ipaikuaidi.express.base.BaseActivity;
import com.briteria.heberer.ipaikuaidi.express.bean.OrderAwait;
import com.briteria.heberer.ipaikuaidi.express.bean.OrderBean;
import com.briteria.heberer.ipaikuaidi.express.bean.OrderUncompleted;
import com.briteria.heberer.ipaikuaidi.express.bean.ShipOrderEntity;
import com.briteria.heberer.ipaikuaidi.express.bean.UserBean;
import com.briteria.heberer.ipaikuaidi.express.bean.WalletBean;
import com.briteria.heberer.ipaikuaidi.express.config.ApiUrl;
import com.briteria.heberer.ipaikuaidi.express.config.Constant;
import com.briteria.heberer.ipaikuaidi.express.config.SocketConfig;
import com.briteria.heberer.ipaikuaidi.express.fragment.OrderAwaitFragmenta;
import com.briteria.heberer.ipaikuaidi.express.fragment.OrderUncompletedFragmenta;
import com.briteria.heberer.ipaikuaidi.express.holder.QiangDanItemHolderNew;
import com.briteria.heberer.ipaikuaidi.express.polling.order.list.PushOrderListUtil;
import com.briteria.heberer.ipaikuaidi.express.utils.JurisdictionUtils;
import com.briteria.heberer.ipaikuaidi.express.utils.Log;
import com.briteria.heberer.ipaikuaidi.express.utils.NetTaskHandler;
import com.briteria.heberer.ipaikuaidi.express.utils.TaskHandler;
import com.briteria.heberer.ipaikuaidi.express.utils.Toast;
import com.briteria.heberer.ipaikuaidi.library.Util.AppManager;
import com.briteria.heberer.ipaikuaidi.library.adapter.InitAdapterView;
import com.briteria.heberer.ipaikuaidi.library.adapter.ListViewAdapter;
import com.briteria.heberer.ipaikuaidi.library.api.GsonUtils;
import com.briteria.heberer.ipaikuaidi.library.api.callback.IOAuthCallBack;
import com.briteria.heberer.ipaikuaidi.library.api.response.AppResponse;
import com.briteria.heberer.ipaikuaidi.library.application.AppCore;
import com.briteria.heberer.ipaikuaidi.library.setting.AppSetting;

import de.hdodenhof.circleimageview.CircleImageView;

import info.hoang8f.widget.FButton;

import io.socket.client.Socket;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity {


    /**
     * Same object as `this`, kept as a Context for toasts and presenters.
     */
    private final Context context = this;
    private List listUncompletedOrder = new ArrayList();
    /**
     * Backing list of the order adapter. It holds at most five orders, because
     * getListResultLocation stops adding at size 5 and sends further orders to `spareList`.
     */
    private List list = new ArrayList();
    /**
     * Overflow queue for the order list. It holds at most five orders, and removeOrder moves its
     * head into `list` whenever an order leaves the list.
     */
    private List<OrderBean> spareList = new ArrayList();
    /**
     * Last parsed uncompleted-order list. It is replaced on each successful reply and posted to
     * the uncompleted fragment through EventBus.
     */
    private List<OrderBean> uncompletedList = new ArrayList();
    /**
     * Raw status string from the last status query, also written to AppSetting under
     * Constant.STATE.
     */
    private String state = "";
    /**
     * When true, checkUserRigester for a registered courier goes online instead of opening a menu
     * screen. queryUserStatsResult sets it, and the order and wallet drawer items clear it before
     * calling checkUserRigester.
     */
    private boolean falg = false;
    /**
     * Forces checkUserStatus to show the once-only dialogs again even after they were dismissed.
     * Menu clicks set it, and checkUserRigester and checkUserStatus clear it after use.
     */
    private boolean isMen = false;
    /**
     * True once the courier's status is known, either because isExpress held at start or because a
     * status query succeeded. The order and wallet drawer items refuse to open until it is set.
     */
    private boolean checkLine = false;
    /**
     * Keeps a second expired-token message from stacking another login dialog while one is already
     * pending.
     */
    private boolean isToLogin=false;
    /**
     * Set by onLineResult. onResume re-sends the online request only while this is still false.
     */
    private boolean onLine=false;
    /**
     * Tracks whether the floating view currently exists. onPause removes the view and clears the
     * flag, and onResume re-creates it and sets the flag.
     */
    private boolean isEffective;
    @ViewInject(R.id.drawer_layout)
    private DrawerLayout mDrawerLayout;
    @ViewInject(R.id.swip_refresh)
    private SwipeRefreshLayout refresh;
    @ViewInject(R.id.user_image)
    private CircleImageView userImage;
    @ViewInject(R.id.user_name)
    private TextView userName;
    @ViewInject(R.id.order_number)
    private TextView orderNumber;
    @ViewInject(R.id.reward_total)
    private TextView rewardTotal;
    @ViewInject(R.id.online_total)
    private TextView onlineTotal;
    //主界面下部数
    @ViewInject(R.id.await_order_num_TV)
    private TextView awaitOrderNumTV;
    @ViewInject(R.id.uncompleted_order_num_TV)
    private TextView uncompletedOrderNumTV;
    //listview
    @ViewInject(R.id.listview)
    private ListView listView;
    /**
     * Adapter over `list`. Every change to `list` must be followed by notifyDataSetChanged so the
     * ListView redraws.
     */
    private ListViewAdapter adapter;

    //抢单界面的标题和加载提示
    @ViewInject(R.id.order_await_RB)
    private RadioButton orderAwaitRB;
    @ViewInject(R.id.order_uncompleted_RB)
    private RadioButton orderUncompletedRB;
    @ViewInject(R.id.isMore_RL)
    private RelativeLayout isMoreRL;

    //用户状态对话框
    SweetAlertDialog dialog;
    /**
     * Reminder about an unfinished order. A showing instance is dismissed before a new one is
     * created, so repeated refreshes do not stack dialogs.
     */
    private SweetAlertDialog uncompletedOrderDialog;
    //上下线
    @ViewInject(R.id.line_shangxian)
    private LinearLayout lineShangxian;
    @ViewInject(R.id.btn_shangxian)
    private FButton btnShangxian;
    @ViewInject(R.id.tv_order_lv)
    private TextView tvOrderLv;
    @ViewInject(R.id.tv_order_total)
    private TextView tvOrderTotal;
    @ViewInject(R.id.tv_order_all_money)
    private TextView tvOrderAllMoney;
    @ViewInject(R.id.img_mian_order_tip)
    private ImageView imgOrderTip;
    @ViewInject(R.id.tv_order_tip)
    private TextView tvOrderTip;
    @ViewInject(R.id.right_IV)
    private ImageView rightIV;
    /**
     * Action of the go-online button. 0 sends the online request and 4 re-runs the status query;
     * any other value makes the click do nothing.
     */
    private int whats;
    /**
     * Courier status shared with IpEpApplication. Result methods write into it and push it back to
     * the application, and isExpress and the menu checks read `statusOld` from it.
     */
    private CourierStatus status;
    private UpdateVersionPresenterCompl updateVersion;
    //抢单待完成fragment
    private Fragment orderUncompleted;
    private Fragment orderAwait;


    /**
     * Value placed under "orderStatus" in the bundle for OrderHistoryActivity. The all-orders item
     * sets 0 and the uncompleted item sets 1.
     */
    private int orderStatus;

    @ViewInject(R.id.list_menu)
    private ScrollView listMenu;

    @ViewInject(R.id.user_phone_TV)
    private TextView userPhoneTV;
    @ViewInject(R.id.realName_TV)
    private TextView realNameTV;
    /**
     * Created lazily on the first onRestart and reused afterwards for location checks.
     */
    LocationUtils locationUtils;
    /**
     * Application-wide Socket.IO client taken from IpEpApplication. It emits the courier join
     * event, the ship event after a grab and a disconnect after going offline.
     */
    private Socket mSocket;


    /**
     * Sets the log tag and the default bell icon, and wires the go-online button. What that button
     * does depends on `whats` at the moment of the click, not when it was wired.
     */
    @Override
    protected void initHead() {
        TAG = "主界面";

        rightIV.setImageResource(R.drawable.ic_notifications);

        btnShangxian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (whats) {
                    case 0:
                        onLine();
                        break;
                    case 4:
                        queryUserStats("用户状态检测");
                        break;
                }
            }
        });
    }

    /**
     * The drawer shadow is drawn at the start edge, the side the menu slides in from.
     */
    private void initDrawerLayout() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerLayout.setDrawerShadow(R.mipmap.drawer_shadow, Gravity.START);

    }

    private void initDrawerList() {

        // Profile values come from AppSetting, which getInfoResult fills. Before the first info
        // reply the defaults show. Picasso shows the placeholder image while loading and the same
        // image if loading fails.
        Picasso.with(this).load(AppSetting.getInstance().getString(Constant.USER_PHOTO, "https://www.courier.example/Public/front/images/logo.png")).placeholder(R.mipmap.user_default_img)
                .error(R.mipmap.user_default_img).into(userImage);
        userName.setText(AppSetting.getInstance().getString(Constant.USER_NAME, "阿拉递"));
        userPhoneTV.setText(AppSetting.getInstance().getString(Constant.USER_TEL, getString(R.string.customer_service_number)));
    }

    /**
     * xUtils binds every listed view id to this method, so the switch below is the single entry
     * point for drawer and title-bar clicks.
     */
    @Event({R.id.index_left_IV, R.id.allOrder_LL, R.id.ly_order, R.id.myWallet_LL, R.id.ly_qianbao, R.id.unComplete_LL,
            R.id.right_IV, R.id.titleInvite_IV, R.id.rl_activity, R.id.ly_reward, R.id.ly_tuiguanzhongxin, R.id.ly_zhinan,
            R.id.ly_setting, R.id.user_info_RL, R.id.btn_share_gift})
    private void loginOnClick(View v) {

        // The drawer is closed first for every item, so an action taken from the menu lands on the
        // main screen.
        mDrawerLayout.closeDrawer(listMenu);
        switch (v.getId()) {
            case R.id.index_left_IV:
                if (mDrawerLayout.isDrawerOpen(listMenu)) {
                    mDrawerLayout.closeDrawer(listMenu);
                } else {
                    mDrawerLayout.openDrawer(listMenu);
                    // Opening the drawer reloads photo, name and phone from AppSetting so values
                    // cached by the latest info reply are shown.
                    Picasso.with(this).load(AppSetting.getInstance().getString(Constant.USER_PHOTO, "https://www.courier.example/Public/front/images/logo.png")).placeholder(R.mipmap.user_default_img)
                            .error(R.mipmap.user_default_img).into(userImage);
                    userName.setText(AppSetting.getInstance().getString(Constant.USER_NAME, "阿拉递"));
                    userPhoneTV.setText(AppSetting.getInstance().getString(Constant.USER_TEL, getString(R.string.customer_service_number)));
                }
                break;
            case R.id.allOrder_LL:  //全部订单
            case R.id.ly_order:
                // Clearing `falg` makes checkUserRigester open the history screen rather than send
                // the online request.
                falg = false;
                orderStatus = 0;
                if (checkLine) {
                    isMen = true;
                    checkUserRigester(0);
                } else {
                    // Status not known yet: the user is told to retry and a status query starts,
                    // whose reply sets `checkLine`.
                    Toast.showShort(context, "注册状态检测，请稍后重试");
                    queryUserStats("用户状态检测");
                }
                break;
            case R.id.myWallet_LL:   //钱包
            case R.id.ly_qianbao:
                falg = false;
                if (checkLine) {
                    isMen = true;
                    checkUserRigester(1);
                } else {
                    Toast.showShort(context, "注册状态检测，请稍后重试");
                    queryUserStats("用户状态检测");
                }
                break;
            case R.id.unComplete_LL:   //待完成
                //待完成的请求
                orderStatus = 1;
                if (checkLine) {
                    isMen = true;
                    checkUserRigester(0);
                }
                break;
            case R.id.right_IV:   //信息
                AppCore.getInstance().openActivity(MessageActivity.class);
                break;
            case R.id.titleInvite_IV:   //签到
                // The sign-in page receives the token and user id as query parameters on the web
                // view URL.
                toWebActivity("签到", ApiUrl.CHECK_IN + "?token=" + IpEpApplication.getUserToekn() +
                        "&user_id=" + IpEpApplication.getUserID());
                break;
            case R.id.rl_activity:
                AppCore.getInstance().openActivity(ActivityListsActivity.class);
                break;
            case R.id.ly_reward:
                toWebActivity("奖励规则", ApiUrl.REWARD);
                break;
            case R.id.ly_tuiguanzhongxin:
                isMen = true;
                // `isMen` is set here, yet toWebActivity does not go through checkUserStatus, so
                // the flag stays true until the next status dialog or menu check clears it.
                toWebActivity("邀请用户", ApiUrl.STATIC_INVITE + IpEpApplication.getUserID());
                break;
            case R.id.ly_zhinan:
                toWebActivity("权限设置指南", ApiUrl.GUIDE);
                break;
            case R.id.ly_setting:
                AppCore.getInstance().openActivity(SettingActivity.class);
                break;
            case R.id.user_info_RL:
                // A registered courier (statusOld 1) sees the profile. Anyone else gets the status
                // dialog with `isMen` set, so once-only notices appear again.
                if (status.getStatusOld() == 1) {
                    AppCore.getInstance().openActivity(UserInfoActivity.class);
                } else {
                    isMen = true;
                    checkUserStatus();
                }

                break;
            case R.id.btn_share_gift:
                AppCore.getInstance().openActivity(ShareUserActivity.class);
                break;

        }
    }

    private ActivitysModel activitysModel;

    private FloatViewPresenterImpl floatViewPresenter;

    /**
     * Startup order matters. Fragments and the broadcast receiver are set up first, `status` is
     * read before the refresh listener and isExpress use it, and the socket is taken from the
     * application before the join emit below.
     */
    @Override
    protected void initView() {
        initDrawerList();
        initDrawerLayout();
        setDefaultFragment();
        registerBoradcastReceiver();
        status = IpEpApplication.getInstance().getCourierStatus();
        // For a registered courier a pull-to-refresh reloads the tab that is showing: the order
        // list for the await tab, otherwise uncompleted orders with no progress text. In
        // single-order mode it also reloads uncompleted orders with progress text.
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (isExpress()) {
                    if (orderAwaitRB.isChecked()) {
                        getList();
                    } else {
                        checkUncompletedOrder(false);
                    }
                    if (!isMoreOrder()) {
                        checkUncompletedOrder(true);
                    }
                }
                // The spinner stops at once because every request reports later through `handler`,
                // not through this callback.
                refresh.setRefreshing(false);
            }
        });

        setOrderAdapter();
        // Starts with the "go online and grab orders" hint until a list reply or an error replaces
        // it.
        check(true);
        IpEpApplication.getInstance().setSocketService(true);
        IpEpApplication app = (IpEpApplication) getApplication();
        mSocket = app.getmSocket();
        updateVersion = new UpdateVersionPresenterCompl();

        // Two update checks run in sequence: updateVersion.update runs only when the first checker
        // reports isUpdate false.
        updateVersion.updatePridania(this, new UpdateVersionPresenterCompl.UpdateVersionListener() {
            @Override
            public void updateVersion(boolean isUpdate) {
                if (!isUpdate) {
                    updateVersion.update(MainActivity.this);
                }
            }
        });

        agingPresenter = new OrderAgingPresenterImpl();
        //是在线，并且是快递员
        if (isExpress()) {
            checkLine = true;
            mSocket.emit(SocketConfig.courierJoin, IpEpApplication.getUserID(), IpEpApplication.getLocationKey());

            //Synchronized
            String ACCOUNT_TYPE = "com.briteria.sample.ipaikuaidi.express.type";
            // A sync account of this type is added only when none exists, so repeated launches do
            // not re-register it or re-add the periodic sync.
            Account account = new Account("阿拉递", ACCOUNT_TYPE);
            AccountManager accountManager = (AccountManager) getSystemService(Context.ACCOUNT_SERVICE);
            if (accountManager != null) {
                Account[] accounts = accountManager.getAccountsByType(ACCOUNT_TYPE);
                if (accounts.length < 1) {
                    accountManager.addAccountExplicitly(account, null, null);
                    ContentResolver.setIsSyncable(account, "com.briteria.sample.ipaikuaidi.express.provider", 1);
                    ContentResolver.setSyncAutomatically(account, "com.briteria.sample.ipaikuaidi.express.provider", true);
                    // The addPeriodicSync period is given in seconds, so this asks for a sync
                    // every 10 seconds with empty extras.
                    ContentResolver.addPeriodicSync(account, "com.briteria.sample.ipaikuaidi.express.provider", Bundle.EMPTY,
                            10L);
                }
            }
        } else {
            queryUserStats("用户状态检测");
        }
        new JurisdictionUtils(this).getQuanxianCHANGE_CONFIGURATION();

        activitysModel =new ActivitysModel();
        // The floating view is created here and `isEffective` is set so the first onPause removes
        // it.
        floatViewPresenter =new FloatViewPresenterImpl(context);
        floatViewPresenter.createFloatView(R.drawable.bg_float, R.drawable.bg_float, R.drawable.bg_float);
        isEffective = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        Log.e(TAG + "\t1", "savedInstanceState == null\t" + (savedInstanceState == null));
    }

    private OrderAgingPresenterImpl agingPresenter;

    /**
     * 加载 第一个ContentFragment(待接单)，
     */
    private void setDefaultFragment() {
        fragmentManager = getFragmentManager();
        if (isMoreOrder()) {
            orderAwaitRB.setChecked(true);
            agingPopupWindow = new OrderAgingPopupWindow(this, orderUncompletedRB);
            isMoreRL.setVisibility(View.VISIBLE);
        } else {
            isMoreRL.setVisibility(View.GONE);
        }
        // Fragments are only created when missing, so a second call reuses the existing instances
        // and just re-shows the await fragment.
        if (orderAwait == null) {
            orderAwait = new OrderAwaitFragmenta();
        }
        if (orderUncompleted == null) {
            orderUncompleted = new OrderUncompletedFragmenta();
        }
        // Shows the await fragment and hides the uncompleted one. On the first call only the await
        // fragment is added; the uncompleted one is added the first time it is switched to.
        switchConent(orderUncompleted, orderAwait);
    }

    /**
     * @param fragment
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (orderAwait == null && fragment instanceof OrderAwaitFragmenta) {
            orderAwait = new OrderAwaitFragmenta();
        } else if (orderUncompleted == null && fragment instanceof OrderUncompletedFragmenta) {
            orderUncompleted = new OrderUncompletedFragmenta();
        }
    }

    private FragmentManager fragmentManager;

    /**
     * 切换fragment
     *
     * @param from
     * @param to
     */
    private void switchConent(Fragment from, Fragment to) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (!to.isAdded()) {
            transaction.hide(from).add(R.id.order_frame, to);
            transaction.show(to);
        } else {
            transaction.hide(from).show(to);
        }
        transaction.commit();
    }

    /**
     * Each row reuses its view holder through the view tag. Binding needs a non-empty ship_order
     * list, since the first ShipOrderEntity supplies the address.
     */
    private void setOrderAdapter() {
        adapter = new ListViewAdapter(list, new InitAdapterView() {
            QiangDanItemHolderNew holderNew;

            @Override
            public View init(View convertView, Object object, int position) {
                final OrderBean qiangDanOrderBean = (OrderBean) object;
                if (convertView == null) {
                    convertView = LayoutInflater.from(MainActivity.this).inflate(R.layout
                            .order_item_qiangdanactivity, null);
                    holderNew = new QiangDanItemHolderNew(convertView);
                    convertView.setTag(holderNew);
                } else {
                    holderNew = (QiangDanItemHolderNew) convertView.getTag();
                }
                // The click listener is re-set on every bind, so a recycled row always grabs the
                // order it currently shows rather than the one it showed first.
                holderNew.getBtnOrder().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jieDanOrderBean = qiangDanOrderBean;
                        jieDan(jieDanOrderBean);
                    }
                });
                String tem = ((ShipOrderEntity) qiangDanOrderBean.getShip_order().get(0)).getSend_address();
                // Only the text after the last comma is shown. For "A,B,C" it shows "C"; with no
                // comma, lastIndexOf gives -1 and the whole string is shown.
                holderNew.getTvOrderAddress().setText(tem.substring(tem.lastIndexOf(",") + 1, tem.length()));
                holderNew.getTvOrderAddressDetail().setText(tem.substring(tem.lastIndexOf(",") + 1, tem.length()) +
                        ((ShipOrderEntity) qiangDanOrderBean.getShip_order().get(0)).getSend_address_detail());
                // The cast to int truncates the distance, so 523.8 is shown as "523".
                holderNew.getTvOrderDistance().setText((int) qiangDanOrderBean.getDistance() + "");
                holderNew.getRewardTV().setText(qiangDanOrderBean.getCreate_at());

                return convertView;

            }
        });
        listView.setAdapter(adapter);

    }

    /**
     * true shows the "go online" hint image and text; false shows the "orders are coming" waiting
     * hint.
     */
    private void check(boolean falg) {
        if (falg) {
            imgOrderTip.setImageResource(R.mipmap.main_order_up);
            tvOrderTip.setText("附近可能有很多单\n赶紧上线抢单吧！");
        } else {
            imgOrderTip.setImageResource(R.mipmap.main_order_no);
            tvOrderTip.setText("稍等一下，海量订单马上就来");
        }
    }

    /**
     * Registers for EventBus events until onStop. For a registered courier it also fetches the
     * wallet balance and shows it as "￥" plus the amount. A reply status other than 1, or a parse
     * error, hides the balance; an unregistered courier never sees it.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        if (isExpress()) {
            //获取钱包余额
            MoneyModel moneyModel = new MoneyModel();
            moneyModel.getWallet(new IOAuthCallBack() {
                @Override
                public void getIOAuthCallBack(AppResponse appResponse) {
                    Log.w(TAG, "获取余额=\t" + JSON.toJSONString(appResponse.getData()));
                    if (appResponse.getStatus() == 1) {
                        try {
                            WalletBean walletBean = GsonUtils.getInstance().fromJson(appResponse.getData(),
                                    WalletBean.class);
                            drawerMenuBalanceTV.setText("￥" + walletBean.getAccount_money());
                            drawerMenuBalanceTV.setVisibility(View.VISIBLE);
                        } catch (Exception ex) {
                            drawerMenuBalanceTV.setVisibility(View.INVISIBLE);
                            ex.printStackTrace();
                        }
                    } else {
                        drawerMenuBalanceTV.setVisibility(View.INVISIBLE);
                    }
                }
            });

        } else {
            drawerMenuBalanceTV.setVisibility(View.INVISIBLE);
        }
    }

    @ViewInject(R.id.drawerMenu_balance_TV)
    private TextView drawerMenuBalanceTV;

    /**
     * Every restart of a registered courier re-sends the online request, whether or not `onLine`
     * is already true. The location helper is then created once and asked to check the location.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (status.getStatusOld() == 1) {
            onLine();
        }
        if (locationUtils == null) {
            locationUtils = new LocationUtils();
        }

        locationUtils.isLocation(this);
    }

    /**
     * On every resume: go online once if still offline and registered, restore the floating view
     * removed in onPause, and reload profile, registration and real-name info. A registered
     * courier also reloads uncompleted orders and the order list. The bell icon switches to its
     * alternate image while the stored IS_MESSAGE flag is true.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!onLine) {
            if (status.getStatusOld() == 1) {
                onLine();
            }
        }
        if (!isEffective) {
            floatViewPresenter.createFloatView(R.drawable.bg_float, R.drawable.bg_float, R.drawable.bg_float);
            isEffective = true;
        }
        getInfo();
        if (isExpress()) {
            checkUncompletedOrder(false);
            getList();
        }

        MobclickAgent.onPageStart("MainActivity");
        MobclickAgent.onResume(this);
        // IS_MESSAGE is read from AppSetting on each resume, so the bell picks up a change made by
        // another screen.
        if (AppSetting.getInstance().getBoolean(Constant.IS_MESSAGE, false)) {
            rightIV.setImageResource(R.drawable.ic_notifications_);
        } else {
            rightIV.setImageResource(R.drawable.ic_notifications);
        }
    }

    /**
     * Pairs with the register in onStart, so events only arrive while the activity is started.
     */
    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Ends page tracking, closes any update dialog, and removes the floating view once, guarded by
     * `isEffective`, so onResume knows to re-create it.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainActivity");
        MobclickAgent.onPause(this);
        updateVersion.dismiss();
        if (isEffective) {
            floatViewPresenter.removeView();
            isEffective = false;
        }

    }

    /**
     * Unregisters the receiver added in initView and resets the push order count so no further
     * order pushes are shown after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MobclickAgent.onKillProcess(this);
        //取消广播
        unregisterReceiver(mBroadcastReceiver);
        /*清除订单数据不再推送*/
        PushOrderListUtil.resetPushNum(this);
        updateVersion.dismiss();
    }

    /**
     * Tab clicks are posted to switchHandler as 1 for awaiting and 0 for uncompleted. For couriers
     * who are not registered the tabs never switch.
     */
    @Override
    public void myOnClick(View v) {
        switch (v.getId()) {

            case R.id.order_await_RB:
                if (isExpress()) {
                    switchHandler.sendEmptyMessage(1);
                }
                break;
            case R.id.order_uncompleted_RB:
                if (isExpress()) {
                    switchHandler.sendEmptyMessage(0);
                }
                break;
        }
    }

    /**
     * Runs fragment switches from the message queue; `what` 1 shows awaiting and `what` 0 shows
     * uncompleted.
     */
    private Handler switchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    viewAwaitOrder();
                    break;
                case 0:
                    viewUncompletedOrder();
                    break;

            }
        }
    };

    /**
     * Central dispatcher for every network and location reply. `msg.what` is resolved through
     * IndexWhat, and codes it does not know are dropped.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AppResponse appResponse = null;
            try {
                // The cast sits in a try because some messages carry an OrderBean or an Integer.
                // For those, `appResponse` stays null and each case reads `msg.obj` itself.
                appResponse = (AppResponse) msg.obj;
            } catch (Exception ex) {
            }
            if (IndexWhat.getValue(msg.what) == null) {
                return;
            }
            switch (IndexWhat.getValue(msg.what)) {
                case GetLocationResult:
                    // Carries the order itself, which getListResultLocation merges into the
                    // visible or spare list.
                    OrderBean orderBean1 = (OrderBean) msg.obj;
                    getListResultLocation(orderBean1);
                    break;
                case GetLocation:
                    OrderBean orderBean = (OrderBean) msg.obj;
                    // The order and this handler are handed to TaskHandler, which resolves the
                    // order's location.
                    new TaskHandler(MainActivity.this, handler, orderBean).getLocation();
                    break;
                case OrderList:
                    getListResult(appResponse);
                    break;

                case ShipOrder:
                    jieDanResult(appResponse);
                    break;
                case OnLine:
                    onLineResult();
                    break;
                case UncompletedOrder:
                    checkUncompletedOrderResult(appResponse);
                    break;
                case CourierInfo:
                    getInfoResult(appResponse);
                    break;
                case CourieRstats:
                    queryUserStatsResult(appResponse);
                    break;
                case OffLine:
                    offLineResult();
                    break;
                case RegisterInfo:
                    registerInfo(appResponse);
                    break;
                case RealnameInfo:
                    realnameInfo(appResponse);
                    break;
                // Here `msg.obj` is an Integer code. 4 shows the button to re-fetch registration
                // status, and `whats` 4 makes it re-run the status query. 5 shows the waiting hint
                // only if the list is empty. 6 tells the courier the grab was lost.
                case Error:
                    int w = (int) msg.obj;
                    switch (w) {
                        case 4:
                            whats = w;
                            lineShangxian.setVisibility(View.VISIBLE);
                            btnShangxian.setText("重新获取注册状态");
                            break;
                        case 5:
                            if (list.size() <= 0) {
                                check(false);
                                refresh.setBackgroundResource(R.color.transpant);
                            }
                            break;
                        case 6:
                            warningDialog("很抱歉,您没有抢到此订单").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    dialogDismiss(sweetAlertDialog);
                                    // The lost order leaves the list, the head of `spareList`
                                    // fills its place, and a fresh list is requested only once
                                    // nothing is left.
                                    removeOrder(jieDanOrderBean);
                                    if (list.size() == 0) {
                                        getList();
                                    }
                                }
                            });
                            break;
                    }
                    break;
                case TokenInvalid:
                    // Only the first expired-token message builds a dialog. The flag is cleared
                    // when the user confirms, just before the login screen opens and the other
                    // activities are closed.
                    if (!isToLogin) {
                        isToLogin = true;
                        SweetAlertDialog pDialog = new SweetAlertDialog(MainActivity.this, SweetAlertDialog
                                .WARNING_TYPE);
                        pDialog.setTitleText("提示");
                        pDialog.setContentText("登录超时,请重新登录");
                        pDialog.setConfirmText("确定");
                        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                isToLogin = false;
                                dialogDismiss(sweetAlertDialog);
                                AppCore.getInstance().openActivity(LoginActivity.class);
                                AppManager.getInstance().killAllToLoginActivity(LoginActivity.class);
                            }
                        });
                        // Not cancelable, so the only way out is confirming, which leads to login.
                        pDialog.setCancelable(false);
                        if (isActivityExist()) {
                            pDialog.show();
                        }
                        // The application is marked invalid even when the dialog could not be
                        // shown because the activity is gone.
                        IpEpApplication.invalid(true);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Order being grabbed. It is set by the row button before jieDan and read by jieDanResult and
     * by the "lost grab" error to know which order to emit and remove.
     */
    private OrderBean jieDanOrderBean;
    private OrderBean UncompletedOrderBean;

    /**
     * Sends the take-order request with token, user id, order id and a fixed price string "15",
     * showing progress text while it runs. The reply arrives as ShipOrder.
     */
    private void jieDan(OrderBean orderBean) {
        String url = ApiUrl.SHIPORDER_TAKEORDER;
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("token", IpEpApplication.getUserToekn());
        params.addBodyParameter("user_id", IpEpApplication.getUserID());
        params.addBodyParameter("order_id", orderBean.getId());
        params.addBodyParameter("price", "15");
        new NetTaskHandler(this, handler, params, IndexWhat.ShipOrder.getCode(), "正在抢单").getServerData();
    }

    /**
     * A reply status other than 1 does nothing. Otherwise the data is parsed as an order list, and
     * the grab counts as won only when the first entry's delete field is "0". A win emits the ship
     * event with customer id, courier id, order id and location key, opens the order screen in
     * non-uncompleted mode, and removes the order. An empty list or any other value shows the "not
     * grabbed" dialog, which removes the order on confirm.
     */
    private void jieDanResult(AppResponse appResponse) {
        if (appResponse.getStatus() == 1) {
            List<OrderBean> orderBeanlist = GsonUtils.getInstance().fromJson(appResponse.getData().toString(), new
                    TypeToken<List<OrderBean>>() {
            }.getType());
            if (orderBeanlist.size() > 0 && orderBeanlist.get(0).getDelete().equals("0")) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("qiangDanOrderBean", jieDanOrderBean);
                bundle.putBoolean("isUncompleted", false);
                mSocket.emit(SocketConfig.ship, jieDanOrderBean.getUser_id(), IpEpApplication.getUserID(),
                        jieDanOrderBean.getId(), IpEpApplication.getLocationKey());
                AppCore.getInstance().openActivity(com.pridania.express.view.activity.OrderUncompletedActivity.class,
                        bundle);
                removeOrder(jieDanOrderBean);
            } else {
                warningDialog("很抱歉,您没有抢到订单").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dialogDismiss(sweetAlertDialog);
                        removeOrder(jieDanOrderBean);
                    }
                });
            }
        }
    }

    /**
     * Removes the order and promotes the head of `spareList` into its place. For example, with 5
     * visible and 2 spare orders, removing one leaves 5 visible and 1 spare. The hint switches to
     * "waiting" when the list becomes empty.
     */
    private void removeOrder(OrderBean orderBean) {
        list.remove(orderBean);
        if (spareList.size() > 0) {
            list.add(spareList.get(0));
            spareList.remove(spareList.get(0));
        }
        adapter.notifyDataSetChanged();
        if (list.size() <= 0) {
            check(false);
        }
    }

    /**
     * Builds the order search request with token, user id and the application's latitude and
     * longitude.
     */
    private void getList() {
        String url = ApiUrl.SHIPORDER_FINDORDERS;
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("token", IpEpApplication.getUserToekn());
        params.addBodyParameter("user_id", IpEpApplication.getUserID());
        params.addBodyParameter("lat", String.valueOf(IpEpApplication.getLat()));
        params.addBodyParameter("lng", String.valueOf(IpEpApplication.getLng()));
    }

    /**
     * Clears the visible list, then works out each order's distance from the courier and keeps
     * only those distanceJudgment accepts. Each kept order that has ship_order data is posted back
     * to `handler` as message code 17. Errors are logged and the list is redrawn.
     */
    private void getListResult(AppResponse appResponse) {
        try {
            List<OrderBean> orderBeanList = GsonUtils.getInstance().fromJson(appResponse.getData().toString(), new
                    TypeToken<List<OrderBean>>() {
                    }
                            .getType());
            list.clear();
            adapter.notifyDataSetChanged();
            if (orderBeanList != null && orderBeanList.size() > 0) {
                for (int i = 0; i < orderBeanList.size(); i++) {
                    double distance = IpEpApplication.getInstance().getLocation().calculateOrderDistance
                            (orderBeanList
                                    .get(i).getLng(), orderBeanList.get(i).getLat());
                    if (distanceJudgment(distance)) {
                        orderBeanList.get(i).setDistance(distance);
                        if (orderBeanList.get(i).getShip_order() != null) {
                            // Messages are queued and run only after this method returns, so any
                            // orders this leads to are added later. At the size check below, the
                            // list is still empty from the clear.
                            handler.sendMessage(handler.obtainMessage(17, orderBeanList
                                    .get(i)));
                        }

                    }
                }
            } else {
                check(false);
                refresh.setBackgroundResource(R.color.transpant);
            }
            if (list.size() <= 0) {
                check(false);
                refresh.setBackgroundResource(R.color.transpant);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            LogUtil.e("异常信息：" + ex.getMessage());
            if (list.size() <= 0) {
                check(false);
                refresh.setBackgroundResource(R.color.transpant);
            }
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Merges one order into the lists, skipping it when its id is already in `list` or
     * `spareList`. New orders fill `list` up to 5 and then `spareList` up to 5; once both are
     * full, further orders are dropped. For example, with 5 visible and 5 spare, the sixth new
     * order is not kept.
     */
    private void getListResultLocation(OrderBean orderBean) {
        listView.setVisibility(View.VISIBLE);
        int i;
        boolean same = false;
        if (list.size() > 0) {
            for (i = 0; i < list.size(); i++) {
                if (orderBean.getId().equals(((OrderBean) list.get(i)).getId())) {
                    same = true;
                    break;
                }
            }
        }
        if (spareList.size() > 0) {
            for (i = 0; i < spareList.size(); i++) {
                if (orderBean.getId().equals(spareList.get(i).getId())) {
                    same = true;
                    break;
                }
            }
        }
        if (!same) {
            if (list.size() < 5) {
                list.add(orderBean);
            } else {
                if (spareList.size() <= 4) {
                    spareList.add(orderBean);
                }
            }
        }
        adapter.notifyDataSetChanged();
        // A white background goes with a non-empty list and a transparent one with an empty list,
        // which lets the hint behind the list show through.
        if (list.size() > 0) {
            refresh.setBackgroundResource(R.color.white);
        } else {
            refresh.setBackgroundResource(R.color.transpant);
        }
    }

    /**
     * Sends online flag "1" with token, user id and current coordinates. The reply comes back as
     * OnLine.
     */
    private void onLine() {
        String url = ApiUrl.ON_LINE;
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("online", "1");
        params.addBodyParameter("token", IpEpApplication.getUserToekn());
        params.addBodyParameter("user_id", IpEpApplication.getUserID());
        params.addBodyParameter("lat", String.valueOf(IpEpApplication.getLat()));
        params.addBodyParameter("lng", String.valueOf(IpEpApplication.getLng()));
        new NetTaskHandler(this, handler, params, IndexWhat.OnLine.getCode(), "").getServerData();
    }

    /**
     * Marks the courier online so onResume stops re-sending, rejoins the socket room, and hides
     * the go-online bar.
     */
    private void onLineResult() {
        onLine = true;
        mSocket.emit(SocketConfig.courierJoin, IpEpApplication.getUserID(), IpEpApplication.getLocationKey());
        lineShangxian.setVisibility(View.GONE);
    }

    /*************************** 未完成的抢单 **************************************/

    /**
     * 检测未完成的抢单
     */
    public void checkUncompletedOrder(boolean isDialog) {
        String url = ApiUrl.CHECKUNCOMPLETEDORDER;
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("token", IpEpApplication.getUserToekn());
        params.addBodyParameter("user_id", IpEpApplication.getUserID());
        new NetTaskHandler(this, handler, params, IndexWhat.UncompletedOrder.getCode(), isDialog ? "获取未完成的订单" :
                "").getServerData();
    }

    /**
     * A null data string empties the list. An empty list updates the tab count and posts it to the
     * fragment. Otherwise only the first order is inspected; when its delete field is not "1",
     * single-order mode shows a reminder that opens it, and multi-order mode updates the count and
     * posts the list. A non-empty list whose first order has delete "1" changes nothing on screen.
     */
    private void checkUncompletedOrderResult(AppResponse appResponse) {
        String uncompletedOrderJsonString = appResponse.getData();
        if (uncompletedOrderJsonString != null) {
            uncompletedList = GsonUtils.getInstance().fromJson(uncompletedOrderJsonString, new TypeToken<List<OrderBean
                    >>() {
            }.getType());
        } else {
            uncompletedList.clear();
        }
        Log.e(TAG, "未完成订单数＝" + uncompletedList.size());
        if (uncompletedList.size() < 1) {
            // The count is formatted into the tab label, so an empty list shows "待完成(0)".
            orderUncompletedRB.setText(String.format("待完成(%s)".toLowerCase(), uncompletedList.size()));
            EventBus.getDefault().post(new OrderUncompleted(uncompletedList));
        } else {
            final OrderBean orderBean = uncompletedList.get(0);
            UncompletedOrderBean = orderBean;

            if (!orderBean.getDelete().equals("1")) {
                if (!isMoreOrder()) {
                    //弹框，为了防止多次弹框
                    if (uncompletedOrderDialog != null) {
                        if (uncompletedOrderDialog.isShowing()) {
                            dialogDismiss(uncompletedOrderDialog);
                        }
                    }
                    // Any reminder still showing was dismissed above, so only one is open.
                    // Confirming opens the order screen with isUncompleted true.
                    uncompletedOrderDialog = warningDialog("您还有未完成收件的订单").setConfirmClickListener(new
                            SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            dialogDismiss(sweetAlertDialog);
                            UncompletedOrderBean = orderBean;
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("qiangDanOrderBean", orderBean);
                            bundle.putBoolean("isUncompleted", true);
                            AppCore.getInstance().openActivity(
                                    com.pridania.express.view.activity.OrderUncompletedActivity.class, bundle);
                        }
                    });
                } else {
                    if (agingPresenter.checkAging(uncompletedList)) {
                        if (orderAwaitRB.isChecked()) {
                        }
                    }
                    orderUncompletedRB.setText(String.format("待完成(%s)".toLowerCase(), uncompletedList.size()));
                    EventBus.getDefault().post(new OrderUncompleted(uncompletedList));
                }
            }

        }
    }

    /**
     * Checks the uncompleted tab, swaps in its fragment and reposts the latest list, so a fragment
     * added just now still receives the data.
     */
    public void viewUncompletedOrder() {
        orderAwaitRB.setChecked(false);
        orderUncompletedRB.setChecked(true);
        switchConent(orderAwait, orderUncompleted);
        EventBus.getDefault().post(new OrderUncompleted(uncompletedList));
    }

    private void viewAwaitOrder() {
        switchConent(orderUncompleted, orderAwait);
    }

    /**
     * Shows the awaiting count as a badge and hides it when the count is zero or negative.
     */
    public void awaitOrderNum(int awaitOrder) {
        awaitOrderNumTV.setText(String.valueOf(awaitOrder));
        if (awaitOrder <= 0) {
            awaitOrderNumTV.setVisibility(View.GONE);
        } else {
            awaitOrderNumTV.setVisibility(View.VISIBLE);
        }
    }


    private OrderAgingPopupWindow agingPopupWindow;

    /**
     * Starts a chain of three requests: courier info, registration info and real-name info. Each
     * one is sent without waiting for the previous reply, so their results can reach `handler` in
     * any order.
     */
    private void getInfo() {
        String url = ApiUrl.GETINFO;
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("token", IpEpApplication.getUserToekn());
        params.addBodyParameter("user_id", IpEpApplication.getUserID());
        new NetTaskHandler(this, handler, params, IndexWhat.CourierInfo.getCode(), "").getServerData();
        getRegisterInfo();
    }

    private void getRegisterInfo() {
        String url = ApiUrl.REGISTER_INFO;
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("token", IpEpApplication.getUserToekn());
        params.addBodyParameter("user_id", IpEpApplication.getUserID());
        new NetTaskHandler(this, handler, params, IndexWhat.RegisterInfo.getCode(), "").getServerData();

        getRealnameInfo();
    }

    private void getRealnameInfo() {
        String url = ApiUrl.REALNAME_INFO;
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("token", IpEpApplication.getUserToekn());
        params.addBodyParameter("user_id", IpEpApplication.getUserID());
        new NetTaskHandler(this, handler, params, IndexWhat.RealnameInfo.getCode(), "").getServerData();
    }

    /**
     * Fills the stats panel and caches photo, name, phone, status and the mode flags in AppSetting
     * for the drawer and for isMoreOrder. It then copies the numeric status into `statusOld`. Any
     * parse error, such as a non-numeric status, is swallowed and leaves the earlier values.
     */
    private void getInfoResult(AppResponse appResponse) {
        try {
            UserBean userBean = GsonUtils.getInstance().fromJson(appResponse.getData(), UserBean.class);
            if (userBean != null) {
                Log.e(TAG, "获取信息=" + appResponse.getData());
                orderNumber.setText(userBean.getOrder_number());
                rewardTotal.setText(userBean.getReward_total());
                onlineTotal.setText(userBean.getNo_payment_number());
                tvOrderLv.setText(userBean.getReceive_rate() + "%");
                tvOrderTotal.setText(userBean.getTotal() + "");
                tvOrderAllMoney.setText(userBean.getReward_sum() + "");
                AppSetting.getInstance().putString(Constant.USER_PHOTO, userBean.getImage_url());
                AppSetting.getInstance().putString(Constant.USER_NAME, userBean.getNickname());
                AppSetting.getInstance().putString(Constant.USER_TEL, userBean.getTel());
                AppSetting.getInstance().putString(Constant.STATE, userBean.getStatus());
                AppSetting.getInstance().putInt(Constant.USER_IS_INSIDE, userBean.getIs_inside());
                AppSetting.getInstance().putInt(Constant.USER_IS_MORE_SINGLE, userBean.getIs_more_single());
                AppSetting.getInstance().putInt(Constant.SINGLE_NUM_SHOW, userBean.getSingle_num_show());

                IpEpApplication.getInstance().setCurrentUser(userBean);

                status.setStatusOld(Integer.parseInt(userBean.getStatus()));
                IpEpApplication.getInstance().setCourierStatus(status);
                // If multi-order mode has just been switched on and the tab row is still hidden,
                // the fragments and tab row are rebuilt.
                if (isMoreOrder()&&isMoreRL.getVisibility()==View.GONE){
                    setDefaultFragment();
                }
            }
        } catch (Exception ex) {
        }

    }

    /**
     * Stores the registration record in the application and copies its status into `statusNew`. A
     * null parse result changes nothing.
     */
    private void registerInfo(AppResponse appResponse) {
        CourierInfo courierInfo = GsonUtils.getInstance().fromJson(appResponse.getData(), CourierInfo.class);
        if (courierInfo != null) {
            IpEpApplication.getInstance().setCourierInfo(courierInfo);
            status.setStatusNew(courierInfo.getStatus());
            IpEpApplication.getInstance().setCourierStatus(status);
        }
    }

    /**
     * Copies the real-name status into `statusRealName`. Only when setCourierStatus returns true
     * are the name, ID number and image fields merged into the stored CourierInfo, created if
     * missing, and the status dialog re-evaluated.
     */
    private void realnameInfo(AppResponse appResponse) {
        CourierInfo info = GsonUtils.getInstance().fromJson(appResponse.getData(), CourierInfo.class);
        if (info != null) {
            status.setStatusRealName(info.getStatus());
            if (IpEpApplication.getInstance().setCourierStatus(status)) {
                CourierInfo courierInfo = IpEpApplication.getInstance().getCourierInfo();
                if (courierInfo == null) {
                    courierInfo = new CourierInfo();
                }
                courierInfo.setName(info.getName());
                courierInfo.setIdcardnum(info.getIdcardnum());
                courierInfo.setImg_info(info.getImg_info());
                courierInfo.setImg_front(info.getImg_front());
                courierInfo.setImg_people(info.getImg_people());
                IpEpApplication.getInstance().setCourierInfo(courierInfo);
                checkUserStatus();
            }
        }
    }

    /**
     * Same endpoint as onLine with online flag "0". The reply comes back as OffLine.
     */
    private void offLine() {
        String url = ApiUrl.ON_LINE;
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("online", "0");
        params.addBodyParameter("token", IpEpApplication.getUserToekn());
        params.addBodyParameter("user_id", IpEpApplication.getUserID());
        params.addBodyParameter("lat", String.valueOf(IpEpApplication.getLat()));
        params.addBodyParameter("lng", String.valueOf(IpEpApplication.getLng()));
        new NetTaskHandler(this, handler, params, IndexWhat.OffLine.getCode(), "").getServerData();
    }

    /**
     * After going offline, the socket is disconnected, the push count is reset, the visible list
     * is emptied, and the hint goes back to "go online".
     */
    private void offLineResult() {
        mSocket.emit(SocketConfig.disconnect);
        PushOrderListUtil.resetPushNum(this);
        list.clear();
        adapter.notifyDataSetChanged();
        check(true);

    }


    /**
     * 查询用户状态
     *
     * @param content
     */
    public void queryUserStats(String content) {
        String url = ApiUrl.QUERY_USER_STATUS;
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("token", IpEpApplication.getUserToekn());
        params.addBodyParameter("user_id", IpEpApplication.getUserID());
        new NetTaskHandler(this, handler, params, IndexWhat.CourieRstats.getCode(), content).getServerData();
    }

    /**
     * 返回状态结果
     *
     * @param appResponse
     */
    private void queryUserStatsResult(AppResponse appResponse) {
        try {
            String reponseStr = appResponse.getData();
            int i = -1;
            state = JSON.parseObject(reponseStr).getString("status");
            checkLine = true;
            AppSetting.getInstance().putString(Constant.STATE, state);

            status.setStatusOld(Integer.parseInt(state));
            IpEpApplication.getInstance().saveOrUpdate(status);
            /**隐藏快递员信息界面**/
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            switch (state) {
                //未注册
                case "0":
                    i = 0;
                    break;
                //已注册
                case "1":
                    i = 1;
                    break;
                //注册审核中
                case "2":
                    i = 2;
                    break;
            }
            switch (i) {
                case 0:
                    whats = 4;
                    lineShangxian.setVisibility(View.VISIBLE);
                    btnShangxian.setText("请先注册快递员");
                    transaction.hide(orderAwait).hide(orderUncompleted).commit();
                    break;
                case 1:
                    whats = 0;
                    btnShangxian.setText("点击上线");
                    break;
                case 2:
                    whats = 4;
                    lineShangxian.setVisibility(View.VISIBLE);
                    btnShangxian.setText("信息审核中，可刷新查看状态");
                    transaction.hide(orderAwait).hide(orderUncompleted).commit();
                    break;
            }
            falg = true;
            checkUserRigester(2);
        } catch (Exception ex) {
            AppSetting.getInstance().putString(Constant.STATE, "0");
        }
    }

    /**
     * Only a registered courier (statusOld 1) gets through. With `falg` set it goes online;
     * otherwise step 0 opens order history with `orderStatus`, 1 opens the wallet and 2 opens the
     * invite page. Any other status shows the status dialog.
     */
    public void checkUserRigester(int step) {
        switch (status.getStatusOld()) {
            case 1:
                if (falg) {
                    onLine();
                } else {
                    switch (step) {
                        case 0:
                            Bundle bundle = new Bundle();
                            bundle.putInt("orderStatus", orderStatus);
                            AppCore.getInstance().openActivity(OrderHistoryActivity.class, bundle);
                            break;
                        case 1:
                            AppCore.getInstance().openActivity(MyWalletActivity.class);
                            break;
                        case 2:
                            toWebActivity("邀请用户", ApiUrl.STATIC_INVITE + IpEpApplication.getUserID());
                            break;
                    }
                    isMen = false;
                }
                break;
            default:
                checkUserStatus();
        }
    }

    /**
     * Registered only when statusOld is exactly 1; every other value, including 0 and 2, counts as
     * not registered.
     */
    private boolean isExpress() {
        //1为注册成功
        boolean onLine;
        switch (status.getStatusOld()) {
            case 1:
                onLine = true;
                break;
            default:
                onLine = false;
                break;
        }
        return onLine;
    }

    /**
     * Replaces any visible status dialog with one chosen by `status.getStatus()`. Cases 100, 112,
     * 120, 113 and 130 stay quiet when DIALOG_STATUS already holds that code and `isMen` is false.
     * Cases 0, 220, 222 and 330 appear on every call, and codes not listed show nothing.
     */
    private void checkUserStatus() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        switch (status.getStatus()) {
            case 0:
                dialog = warningDialog("提交个人信息", "请提交个人信息，完成身份认证");
                dialog.setConfirmText("认证");
                dialog.setCancelText("取消");
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        AppCore.getInstance().openActivity(RegisterActivity.class);
                    }
                });
                break;
            //为了规范平台，只提示一次
            case 100:
                // The early return also skips the real-name label update at the end. `isMen` needs
                // no reset on that path, because it is already false there.
                if (!isMen && AppSetting.getInstance().getInt(Constant.DIALOG_STATUS, 0) == 100) {
                    return;
                }
                dialog = warningDialog("平台规范通知", "1.为了规范平台服务" + "2.为了保证快递员提现安全要求快递员提交实名验证信息");
                dialog.setConfirmText("提交信息");
                dialog.setCancelText("取消");
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        AppCore.getInstance().openActivity(RegisterActivity.class);
                        // Both confirm and cancel store 100, so after either choice the notice
                        // returns only when `isMen` forces it.
                        AppSetting.getInstance().putInt(Constant.DIALOG_STATUS, 100);
                    }
                }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        AppSetting.getInstance().putInt(Constant.DIALOG_STATUS, 100);
                    }
                });
                break;
            /*注册审核中，只提示一次*/
            case 112:
            case 120:
                if (!isMen && AppSetting.getInstance().getInt(Constant.DIALOG_STATUS, 0) == status.getStatus()) {
                    return;
                }
            // 112 and 120 fall through to this dialog after their once-only check. Confirming
            // stores the current code, which stops repeats for 112 and 120; 220 and 222 have no
            // such check and always show.
            case 220:
            case 222:
                dialog = warningDialog("正在审核", "你的信息正在审核中，请注意短信通知");
                dialog.setConfirmText("确定");

                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        AppSetting.getInstance().putInt(Constant.DIALOG_STATUS, status.getStatus());
                    }
                });
                break;
            //实名认证失败
            case 113:
                if (!isMen && AppSetting.getInstance().getInt(Constant.DIALOG_STATUS, 0) == 113) {
                    return;
                }
                dialog = warningDialog("实名认证失败", "你的信息未通过审核，请重新提交真实信息");
                dialog.setConfirmText("确定");
                dialog.setCancelText("取消");
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        // Confirming leads to real-name resubmission and stores nothing, so the
                        // dialog comes back on the next check. Only cancel stores 113.
                        AppCore.getInstance().openActivity(RealNameActivity.class);
                    }
                }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        AppSetting.getInstance().putInt(Constant.DIALOG_STATUS, 113);
                    }
                });
                break;
            //身份验证失败
            case 130:
                if (!isMen && AppSetting.getInstance().getInt(Constant.DIALOG_STATUS, 0) == 130) {
                    return;
                }
                dialog = warningDialog("身份验证失败", "你的信息未通过审核，请重新提交真实信息");
                dialog.setConfirmText("确定");
                dialog.setCancelText("取消");
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        AppCore.getInstance().openActivity(RegisterActivity.class);
                    }
                }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        AppSetting.getInstance().putInt(Constant.DIALOG_STATUS, 130);
                    }
                });
                break;
            //身份验证失败，每次提示
            case 330:
                dialog = warningDialog("身份验证失败", "你的信息未通过审核，请重新提交真实信息");
                dialog.setConfirmText("确定");
                dialog.setCancelText("取消");
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        AppCore.getInstance().openActivity(RegisterActivity.class);
                    }
                });
                break;
        }
        // The real-name hint is hidden only when `statusRealName` is 1.
        realNameTV.setVisibility(status.getStatusRealName() == 1 ? View.GONE : View
                .VISIBLE);
        isMen = false;
    }

    /**
     * Multi-order mode accepts every order. Otherwise an order passes only when its distance is at
     * most 1001.0 in calculateOrderDistance's units, so 1000.5 passes and 1001.2 is dropped.
     */
    private boolean distanceJudgment(double distance) {
        boolean check;
        if (isMoreOrder()) {
            check = true;
        } else {
            if (distance <= 1001.0) {
                check = true;
            } else {
                check = false;
            }
        }

        return check;
    }

    /**
     * Length in milliseconds of the window for the second back press.
     */
    private long waitTime = 2000;
    /**
     * Time of the last back press that showed the toast, 0 until the first press.
     */
    private long touchTime = 0;

    /**
     * The back key never finishes this activity. A first press shows a toast and records the time;
     * a second press within 2000 ms sends the user to the home screen. For example, presses at
     * 10,000 ms and 11,500 ms are 1,500 ms apart, so the second one goes home. Returning true
     * consumes the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {


        if (KeyEvent.KEYCODE_BACK == keyCode) {
            long currentTime = System.currentTimeMillis();
            if ((currentTime - touchTime) > waitTime) {
                Toast.showLong(context, "再点一次退出界面");
                touchTime = currentTime;
            } else {
                //回到桌面，不结束界面

                Intent i = new Intent(Intent.ACTION_MAIN);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addCategory(Intent.CATEGORY_HOME);
                startActivity(i);

            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    /**
     * For request code 1, a non-empty result array together with a stored state of "1" sends the
     * online request. An empty array, which Android delivers when the request is interrupted,
     * shows the failure toast instead.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            if (grantResults.length > 0) {
                if (AppSetting.getInstance().getString(Constant.STATE, "0").equals("1")) {
                    onLine();
                }
            } else {
                Toast.showLong(context, "权限获取失败，不能上线抢单");
            }
        }
    }

    /**
     * 注册广播
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.pridania.express.utils.receiver.MAIN_ORDER_MESSAGE");
        //注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    /**
     * 广播接收器
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String swit = intent.getStringExtra("callFunction");
            if (action.equals("com.pridania.express.utils.receiver.MAIN_ORDER_MESSAGE")) {
                if (swit.equals("new_order")) {
                    EventBus.getDefault().post(new OrderAwait(swit, intent));
                    Bundle bundle = intent.getBundleExtra("order");
                    OrderBean orderBean = (OrderBean) bundle.getSerializable("data");
                    Log.w(TAG, "接收到的信息=" + JSON.toJSONString(orderBean));

                    if (orderBean != null) {
                        OrderNotificationInfo orderNotificationInfo = new OrderNotificationInfo();
                        orderNotificationInfo.setType(1);
                        orderNotificationInfo.setOrder_id(Integer.parseInt(orderBean.getId()));
                        orderNotificationInfo.setLat(orderBean.getLat());
                        orderNotificationInfo.setLng(orderBean.getLng());
                        // The creation time is parsed to milliseconds and divided by 1000 to give
                        // seconds, so 1,500,000 ms becomes 1,500.
                        orderNotificationInfo.setCreate_at(TimeUtils.stringToLong(orderBean.getCreate_at(),
                                TimePattern.formatType
                                        .getPattern()) / 1000);
                        intent.putExtra("com.pridania.express.ORDER_NOTIFICATION", orderNotificationInfo);
                        // This class also subscribes to Intent events, so this post reaches
                        // orderCloseEvent as well, where the action test filters it out. Nothing
                        // is delivered while the activity is stopped.
                        EventBus.getDefault().post(intent);
                    }
                } else if (swit.equals("order_cancle")) {
                    EventBus.getDefault().post(new OrderAwait(swit, intent));
                } else if (swit.equals("jpush")) {

                    checkUncompletedOrder(false);

                } else if (swit.equals("error")) {
                    Toast.showLong(context, "数据解析错误");
                }


            }
        }
    };

    /**
     * 获取跳转到导航页返回标识
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void orderCloseEvent(Intent intent) {
        String action = intent.getAction();
        String swit = intent.getStringExtra("close");
        if (action.equals("ShouJianMapActivity") && swit.equals("order_close")) {
            intent.getStringExtra("orderId");
            Toast.showLong(context, "用户已经取消订单，你可以继续抢单");
        }
    }
}
