/*
 * Shows the courier's personal centre: avatar, nickname and a star rating from the current user,
 * above a fixed seven-entry menu whose positions each open another screen. initView builds the
 * menu once, while onResume calls initData each time the screen comes back, so the header tracks
 * the current user. The share button opens a panel for five platforms, and only a successful share
 * triggers shareReward, which posts the user's token and id to the server.
 */
package com.briteria.heberer.ipaikuaidi.express.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.socks.library.KLog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.briteria.heberer.ipaikuaidi.express.R;
import com.briteria.heberer.ipaikuaidi.express.application.IpEpApplication;
import com.briteria.heberer.ipaikuaidi.express.base.BaseActivity;
import com.briteria.heberer.ipaikuaidi.express.bean.MenuBean;
import com.briteria.heberer.ipaikuaidi.express.config.ApiUrl;
import com.briteria.heberer.ipaikuaidi.express.config.Constant;
import com.briteria.heberer.ipaikuaidi.express.holder.MenuItemHolder;
import com.briteria.heberer.ipaikuaidi.library.Util.ImageUtils;
import com.briteria.heberer.ipaikuaidi.library.Util.ValidateUtils;
import com.briteria.heberer.ipaikuaidi.library.adapter.InitAdapterView;
import com.briteria.heberer.ipaikuaidi.library.adapter.ListViewAdapter;
import com.briteria.heberer.ipaikuaidi.library.api.ApiUtils;
import com.briteria.heberer.ipaikuaidi.library.api.callback.IOAuthCallBack;
import com.briteria.heberer.ipaikuaidi.library.api.response.AppResponse;
import com.briteria.heberer.ipaikuaidi.library.application.AppCore;
import com.briteria.heberer.ipaikuaidi.library.widgets.NoScrollListView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

/**
 * description: 个人中心<br>
 */
@ContentView(R.layout.menu_list_layout)
public class MenuListActivity extends BaseActivity {

    private CircleImageView userImage;
    private TextView userName;
    private RatingBar expressScore;
    /**
     * Kept as a field because the row builder reads its items back through adapter.getItem.
     */
    private ListViewAdapter adapter;

    /**
     *
     * 初始化
     */
    private void assignViews() {
        userImage = (CircleImageView) findViewById(R.id.user_image);
        userName = (TextView) findViewById(R.id.user_name);
        expressScore = (RatingBar) findViewById(R.id.expressScore);
    }


    @Event({R.id.user_info, R.id.btn_share_gift})
    private void menuListOnClick(View view) {
        switch (view.getId()) {
            case R.id.user_info:
                AppCore.getInstance().openActivity(UserInfoActivity.class);
                break;
            case R.id.btn_share_gift:
                // Shares fixed text, a title, the launcher icon and a target URL from Constant;
                // the outcome arrives in umShareListener.
                new ShareAction(MenuListActivity.this).setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withText(Constant.SHARETEXT)
                        .withTitle(Constant.SHARETITLE)
                        .withMedia(new UMImage(this, R.mipmap.ic_launcher))
                        .withTargetUrl(Constant.SHAREURL)
                        .setCallback(umShareListener)
                        .open();
                break;
        }
    }

    /**
     * 初始化头部
     */
    @Override
    protected void initHead() {
        setTitle(R.string.home_page);
    }

    /**
     * 初始化试图
     */
    @Override
    protected void initView() {
        assignViews();
        initList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, not just at creation, so the header reflects the current user
        // each time the screen is shown.
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The avatar is the first entry of the user's image list, with user_default_img passed as
        // the placeholder resource.
        ImageUtils.getInstance().bind(userImage, IpEpApplication.getInstance().getUserImg(0).getImage_url(), R.mipmap.user_default_img);
        userName.setText(IpEpApplication.getInstance().getCurrentUser().getNickname());
        // An empty level gives 0 stars; otherwise the string is parsed as a float, e.g. "4.5"
        // shows four and a half stars, and anything unparsable also falls back to 0.
        if (ValidateUtils.isEmpty(IpEpApplication.getInstance().getCurrentUser().getLevel())) {
            expressScore.setRating(0.0f);
        } else {
            try {
                expressScore.setRating(Float.valueOf(IpEpApplication.getInstance().getCurrentUser().getLevel()));
            } catch (Exception e) {
                expressScore.setRating(0.0f);
            }
        }
    }

    /**
     * 初始化adapter
     */
    private void initList() {
        String[] mPlanetTitles = getResources().getStringArray(R.array.planets_array);
        // Seven icons. The loop length comes from this array, so planets_array needs at least
        // seven titles in matching order or indexing fails.
        final int[] imagePaths = new int[]{R.mipmap.icon_menu1, R.mipmap.icon_menu2, R.mipmap.icon_menu3, R.mipmap.icon_menu4, R.mipmap.icon_menu5, R.mipmap.icon_menu6, R.mipmap.icon_menu7};
        List<MenuBean> menuBeen = new ArrayList<>();
        List<Object> surList = new ArrayList<>();
        for (int i = 0; i < imagePaths.length; i++) {
            MenuBean menuBean = new MenuBean();
            menuBean.setName(mPlanetTitles[i]);
            menuBean.setImagePath(imagePaths[i]);
            surList.add(menuBean);
        }
        NoScrollListView listview = (NoScrollListView) findViewById(R.id.listview);
        listview.setFocusable(false);
        adapter = new ListViewAdapter(surList, new InitAdapterView() {
            @Override
            public View init(View convertView, Object object, int index) {
                // Reads the item by index from the adapter instead of using the object argument.
                MenuBean bean = (MenuBean) adapter.getItem(index);
                MenuItemHolder menuItemHolder;
                // A fresh row view gets a new holder stored in its tag, and a recycled view reuses
                // its holder, so each row binds icon and name the same way.
                if (convertView == null) {
                    convertView = LayoutInflater.from(MenuListActivity.this).inflate(R.layout.menu_list_item, null);
                    menuItemHolder = new MenuItemHolder(convertView);
                    convertView.setTag(menuItemHolder);
                } else {
                    menuItemHolder = (MenuItemHolder) convertView.getTag();
                }
                menuItemHolder.getMenuImg().setImageResource(bean.getImagePath());
                menuItemHolder.getMenuName().setText(bean.getName());
                return convertView;
            }
        });
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the order of the two arrays above, so reordering those arrays
                // means reordering these cases as well; position 5 opens BugAddActivity.
                switch (position) {
                    case 0://我的账单
                        AppCore.getInstance().openActivity(MyBillActivity.class);
                        break;
                    case 1://我的订单
                        AppCore.getInstance().openActivity(OrdersActivity.class);
                        break;
                    case 2://我的钱包
                        AppCore.getInstance().openActivity(MyWalletActivity.class);
                        break;
                    case 3://推广中心
                        AppCore.getInstance().openActivity(PromotionCenterActivity.class);
                        break;
                    case 4://爱拍指南
                        AppCore.getInstance().openActivity(IPaiGuideActivity.class);
                        break;
                    case 5:
                        AppCore.getInstance().openActivity(BugAddActivity.class);
                        break;
                    case 6://设置
                        AppCore.getInstance().openActivity(SettingActivity.class);
                }
            }
        });
    }

    /**
     * 分享领取礼品 回调
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            // Only a successful share reports to the server; errors and cancels are just logged.
            KLog.i("分享成功啦");
            shareReward();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            KLog.i(" 分享失败啦");

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            KLog.i(" 分享取消了");

        }
    };

    /**
     * 分享成功，回传服务器
     */
    private void shareReward() {
        RequestParams params = new RequestParams(ApiUrl.SHAREREWARD);
        params.addBodyParameter("token", IpEpApplication.getUserToekn());
        params.addBodyParameter("user_id", IpEpApplication.getUserID());
        // The response is not examined, so success or failure of the reward request leaves the
        // screen unchanged.
        ApiUtils.getInstance().post(params, new IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(AppResponse response) {
            }
        });
    }
}
