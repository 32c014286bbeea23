/*
 * Builds a two-level FAQ screen for couriers on an ExpandableListView. initView fills the group
 * titles from a string-array resource, then builds the question-and-answer children in code, keyed
 * by group position. Both collections go to ZhiNanExpandableAdapter. A custom group-click listener
 * keeps at most one group open at a time. onResume and onPause bracket the page's visible time for
 * Umeng analytics.
 */
package com.briteria.heberer.ipaikuaidi.express.activity;

import android.util.SparseArray;
import android.view.View;
import android.widget.ExpandableListView;

import com.umeng.analytics.MobclickAgent;
import com.briteria.heberer.ipaikuaidi.express.R;
import com.briteria.heberer.ipaikuaidi.express.adapter.ZhiNanExpandableAdapter;
import com.briteria.heberer.ipaikuaidi.express.base.BaseActivity;
import com.briteria.heberer.ipaikuaidi.express.bean.ZhiNan;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 *  快递员端-指南
 */
@ContentView(R.layout.ipai_guide_layout)
public class IPaiGuideActivity extends BaseActivity {

    /**
     * Injected from the layout by xUtils' ViewInject, so it is only usable once the content view
     * is set, which is why it is touched in initView and not in field initializers.
     */
    @ViewInject(R.id.listview_zhinan)
    private ExpandableListView listView;

    /**
     * Group rows, one per resource entry, in resource order; list position i is the group position
     * the adapter and click listener use.
     */
    private List<ZhiNan> list;
    /**
     * Children per group, keyed by the 0-based group position; SparseArray.get returns null for
     * any position that setContent never put.
     */
    private SparseArray<List<ZhiNan>> mZhiNanChilds;
    /**
     * Kept as a field because the click listener reads its group count on every tap.
     */
    private ZhiNanExpandableAdapter mAdapter;

    @Override
    protected void initHead() {
        // The same string serves as the TAG value and as the screen title.
        TAG = "阿拉递指南";
        setTitle(TAG);
    }

    @Override
    protected void initView() {
        // Both data builders must run before the adapter is constructed, since it receives list
        // and mZhiNanChilds as they are at that moment.
        setDataNew();
        setContent();
        mAdapter = new ZhiNanExpandableAdapter(this, list, mZhiNanChilds);
        // Passing null removes the default expand arrow.
        listView.setGroupIndicator(null);
        listView.setAdapter(mAdapter);
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Collapses every other group first. For example, with group 2 open, tapping group
                // 0 collapses groups 1 through 4, including 2, and then opens 0.
                for (int i = 0; i < mAdapter.getGroupCount(); i++) { //循环遍历所有的组
                    if (groupPosition != i) { //判断是否不是当前被点击的这个组
                        parent.collapseGroup(i); //折叠
                    }
                }

                //如果当前组展开了
                if (parent.isGroupExpanded(groupPosition)) {
                    parent.collapseGroup(groupPosition);
                } else {
                    // The false argument expands without animation.
                    parent.expandGroup(groupPosition, false); //展开
                }
                // Returning false would let the list run its own toggle after this one, undoing
                // the collapse or expand done here.
                return true; //返回 true 表示自己消费了这个点击事件
            }
        });
    }

    private void setDataNew() {
        String[] catlog = getResources().getStringArray(R.array.zhinan_catlog);
        list = new ArrayList<>();
        for (int i = 0; i < catlog.length; i++) {
            ZhiNan item = new ZhiNan();
            // Ids are 1-based, so the group at position 0 has id 1; the child keys in setContent
            // stay 0-based.
            item.setItmeId(i+1);
            item.setTitle(catlog[i]);
            // Group rows carry only an id and a title; image and content are left blank.
            item.setImgId(0);
            item.setContent("");
            list.add(item);
        }
    }

    private void setContent(){
        // Keys 0 to 4 line up with the first five entries of zhinan_catlog by position, so
        // reordering that array changes which answers appear under which title.
        mZhiNanChilds = new SparseArray<>();
        List<ZhiNan> content0 = new ArrayList<>();
        //奖励
        ZhiNan item01 = new ZhiNan("Q1、平台目前有哪些奖励？", "冲单奖和推荐新用户奖");
        ZhiNan item02 = new ZhiNan("Q2、奖励金额是多少？有什么规则？", "冲单奖：每日接单数3、6、10单对应奖励6、20、40元，当日晚上自动结算至钱包里，取件率大于80%全额奖励、取件率介于70%和80%之间按对应百分比奖励、取件率低于70%没有奖励；取件率=（已完成订单+待支付订单）÷总单数。\n" +
                "\t推荐新用户奖：推荐的新用户首次下单支付奖励5元，第二次起享5%的返现，持续2年，通过微信公众号“阿拉递”生成海报进行推广；每周二可提现，最低提现金额为30元。");
        content0.add(item01);
        content0.add(item02);
        // Puts the reward questions at key 0, under the first catalog title.
        mZhiNanChilds.put(0, content0);
        //提现
        List<ZhiNan> content1 = new ArrayList<>();
        ZhiNan item11 = new ZhiNan("Q1、什么时候可以提现？","每周二为提现日。");
        ZhiNan item12 = new ZhiNan("Q2、如何操作？","您需要输入自己的银行卡号，选择开户银行，输入提现金额，单击提现。（冲单奖和基础面单的钱在快递员端APP提现，推荐新用户奖的钱在公众号提现）");
        ZhiNan item13 = new ZhiNan("Q3、到账时间是多久？","申请成功后一般1到2个工作日到账，具体根据银行为准。");
        ZhiNan item14 = new ZhiNan("Q4、为什么我提现失败或金额有误？","提现失败原因一般为银行账户名与注册时的姓名不一致，金额有误可能涉嫌刷单，以上原因可联系客服0000-00000000");
        content1.add(item11);
        content1.add(item12);
        content1.add(item13);
        content1.add(item14);
        mZhiNanChilds.put(1, content1);
        //我的收益
        List<ZhiNan> content2 = new ArrayList<>();
        ZhiNan item21 = new ZhiNan("Q1、总收益：","账户的总资金，包括可提现部分、待结算部分。");
        ZhiNan item22 = new ZhiNan("Q2、可提现：","可提现的金额。");
        ZhiNan item23 = new ZhiNan("Q3、待受理：","申请提现后待财务受理的金额。");
        ZhiNan item24 = new ZhiNan("Q4、待结算：","暂时不可提现的金额。");
        ZhiNan item25 = new ZhiNan("Q5、抢单收益：","客户支付的金额-0.5元。");
        ZhiNan item26 = new ZhiNan("Q6、面单奖励：","代填面单的收益，0.5元一单。");
        content2.add(item21);
        content2.add(item22);
        content2.add(item23);
        content2.add(item24);
        content2.add(item25);
        content2.add(item26);
        mZhiNanChilds.put(2, content2);
        //接单设置
        List<ZhiNan> content3 = new ArrayList<>();
        // A single long answer about device auto-start and notification settings; the embedded \n
        // breaks become visible line breaks.
        ZhiNan item31 = new ZhiNan("Q1、为什么我的手机没有订单提示？", "小米【MIUI】\n" +
                "自启动管理：需要把应用加到【自启动管理】列表，否则杀进程或重新开机后进程无法开启；\n" +
                "通知栏设置：应用默认都是显示通知栏通知，如果关闭，则收到通知也不会提示；\n" +
                "网络助手：可以手动禁止已安装的第三方程序访问2G/3G和WIFI的网络和设置以后新安装程序是否允许访问2G/3G和WIFI的网络；\n"+
                "MIUI 7 神隐模式： 允许应用进行自定义配置模式，应用在后台保持联网可用，否则应用进入后台时，应用无法正常接收消息。【设置】下电量和性能中【神隐模式】；\n" +
                "\n" +
                "华为【Emotion】\n" +
                "自启动管理：需要把应用加到【自启动管理】列表，否则杀进程或重新开机后进程不会开启，只能手动开启应用；\n" +
                "后台应用保护：需要手动把应用加到此列表，否则设备进入睡眠后会自动杀掉应用进程，只有手动开启应用才能恢复运行；\n" +
                "通知管理：应用状态有三种：提示、允许、禁止。禁止应用则通知栏不会有任何提醒；\n" +
                "\n" +
                "魅族【Flyme】\n" +
                "自启动管理：需要把应用加到【自启动管理】列表，否则杀进程或重新开机后进程无法开启；\n" +
                "通知栏推送：关闭应用通知则收到消息不会有任何展示；\n" +
                "省电管理： 安全中心里设置省电模式，在【待机耗电管理】中允许应用待机时，保持允许，否则手机休眠或者应用闲置一段时间，无法正常接收消息；\n" +
                "\n" +
                "VIVO【Funtouch OS】\n" +
                "内存一键清理：需要将应用加入【白名单】列表，否则系统自带的“一键加速”，会杀掉进程；\n" +
                "自启动管理：需要将应用加入“i管家”中的【自启动管理】列表，否则重启手机后进程不会自启。但强制手动杀进程，即使加了这个列表中，后续进程也无法自启动；\n" +
                "\n" +
                "OPPO【ColorOS】\n" +
                "冻结应用管理：需要将应用加入纯净后台，否则锁屏状态下无法及时收到消息；\n" +
                "自启动管理：将应用加入【自启动管理】列表的同时，还需要到设置-应用程序-正在运行里锁定应用进程，否则杀进程或者开机后进程不会开启，只能手动开启应用。\n");
        content3.add(item31);
        mZhiNanChilds.put(3, content3);
        //抢单
        List<ZhiNan> content4 = new ArrayList<>();
        ZhiNan item41 = new ZhiNan("Q1、如何上线抢单？抢单有什么规则？", "打开app，使用手机号码登陆，输入网点名称、工号提交注册，审核通过后就可以上线抢单了；\n" +
                "每次只能抢一个单，完成收件后才能继续抢下一单。");
        ZhiNan item42 = new ZhiNan("Q2、快递员能不能取消订单？", "快递员不能直接取消订单，如果遇到特殊情况，您可以在已接单页面点击右上角的问号按钮，拨打客服电话，由客服核实情况后，帮助取消订单。");
        ZhiNan item43 = new ZhiNan("Q3、完成收件需要注意什么？", "在完成收件页面，需要选择物品重量，添加快递单号，才能完成收件，完成收件后记得提示用户支付哦。");
        ZhiNan item44 = new ZhiNan("Q4、抢单成功后用户取消订单该怎么操作？", "用户取消订单后，接单页面弹出用户取消订单提示信息，点击我知道了返回抢单页面继续抢下一单吧。");
        ZhiNan item45 = new ZhiNan("Q5、为什么我的手机收不到抢单信息？", "使用华为、小米、魅族、OPPO、VIVO等系列手机需要到相应的安全中心，在自启动管理列表中将【阿拉递】设置为自启动，在应用权限管理中开启拨打电话、使用相机、定位等权限，否则将不能正常使用！");
        content4.add(item41);
        content4.add(item42);
        content4.add(item43);
        content4.add(item44);
        content4.add(item45);
        // After this put, no key above 4 exists in the map, so any catalog entry beyond the fifth
        // has no children.
        mZhiNanChilds.put(4, content4);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the page start before the session resume. The string must match the one passed to
        // onPageEnd so the two calls pair up.
        MobclickAgent.onPageStart("IPaiGuideActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page timing before the session pause, mirroring the order used in onResume.
        MobclickAgent.onPageEnd("IPaiGuideActivity");
        MobclickAgent.onPause(this);
    }

}
