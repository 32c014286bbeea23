/*
 * Displays one order taken from the "orderBean" intent extra. initView reads the bean and passes
 * its ship orders to orderDetail. That method fills the sender block from the first ship order and
 * inflates one receiver view per ship order. It then fills the price, income, reward and time
 * rows. The presenter is created only when the order status is waitpayment; the edit button and
 * scan results are routed through it, and onActivityResult forwards the first scanned barcode for
 * request code 345940.
 */
package com.briteria.heberer.ipaikuaidi.express.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridania.express.presenter.OrderDetailPresenterCompl;
import com.umeng.analytics.MobclickAgent;
import com.briteria.heberer.ipaikuaidi.express.R;
import com.briteria.heberer.ipaikuaidi.express.base.BaseActivity;
import com.briteria.heberer.ipaikuaidi.express.bean.OrderBean;
import com.briteria.heberer.ipaikuaidi.express.bean.ShipOrderEntity;
import com.briteria.heberer.ipaikuaidi.express.bean.enums.OrderStatus;
import com.briteria.heberer.ipaikuaidi.express.utils.Log;
import com.briteria.heberer.ipaikuaidi.library.Util.ValidateUtils;
import com.briteria.heberer.ipaikuaidi.library.adapter.ListViewAdapter;
import com.briteria.heberer.ipaikuaidi.library.api.GsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 订单详细界面
 */
@ContentView(R.layout.activity_order_detail)
public class OrderDetailActivity extends BaseActivity implements OrderDetailView{

    /**
     * Captured when the field is initialised; it refers to this activity instance, so it is usable
     * by the time the lifecycle methods run.
     */
    private final Context context = this;

    private OrderBean orderBean; //订单实体
    private ListViewAdapter adapter;
    private OrderDetailPresenterCompl orderDetailPresenter; //订单详细状态管理实例
    private List<Object> parcels;

    @ViewInject(R.id.sender_name_TV)
    private TextView senderNameTV;

    @ViewInject(R.id.sender_phone_TV)
    private TextView senderPhoneTV;

    @ViewInject(R.id.sender_address_TV)
    private TextView senderAddressTV;

    @ViewInject(R.id.order_detail_LL)
    private LinearLayout orderDetailLL;

    @ViewInject(R.id.courierPrice_TV)
    private TextView courierPriceTV;

    @ViewInject(R.id.weight_TV)
    private TextView weightTV;

    @ViewInject(R.id.price_TV)
    private TextView priceTV;

    @ViewInject(R.id.orderId_TV)
    private TextView orderIdTV;

    @ViewInject(R.id.createdAt_TV)
    private TextView createdAtTV;

    @ViewInject(R.id.editorOrder_BT)
    private TextView editorOrderBT;

    @ViewInject(R.id.courierTime_TV)
    private TextView courierTimeTV;

    @ViewInject(R.id.updateAt_TV)
    private TextView updateAt_TV;

    @ViewInject(R.id.order_detail_contentView)
    private LinearLayout contentView;


    @Override
    protected void initHead() {

        // Uses the "title" extra when it is not empty and falls back to the order_detail_2 string
        // otherwise.
        setTitle(ValidateUtils.isEmpty(getIntent().getStringExtra("title"))?getString(R.string.order_detail_2): getIntent().getStringExtra("title"));
        TAG = "订单详细界面";
    }

    @Override
    protected void initView() {


        parcels = new ArrayList<>();

        // The extra must hold an OrderBean; the bean is dereferenced right away, so starting this
        // screen without it throws.
        orderBean = (OrderBean) getIntent().getSerializableExtra("orderBean");
        Log.e(TAG, "订单＝" + GsonUtils.getInstance().toJson(orderBean));



        for (int i = 0 ; i < orderBean.getShip_order().size() ; i++){
            if(i == 0) parcels.add(orderBean.getShip_order().get(i));
            parcels.add(orderBean.getShip_order().get(i));
        }

        orderDetail(orderBean.getShip_order());

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the first string of the "result" list is used, and it is forwarded only when "num"
        // is 0 (missing also counts as 0); other values do nothing.
        if(requestCode == 345940){ //扫描结果
            if(data != null){
                ArrayList<String>  codeList = data.getStringArrayListExtra("result");
                String orderBarcode = codeList.get(0);
                if(orderBarcode != null){
                    int numBack = data.getIntExtra("num",0);
                    switch (numBack){
                        case 0: //不需要矫正
                            orderDetailPresenter.UpdateOrderBarcode(orderBarcode);
                            break;
                    }
                }
            }
        }else if(requestCode == 404){ //没有扫描到订单号，转而通过手动输入
            // Shows a warning only; no input screen is opened from here.
            warningDialog("没有扫描到订单号,请通过手动输入");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("OrderDetailActivity");
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("OrderDetailActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void myOnClick(View view) {

        switch (view.getId()){
            case R.id.editorOrder_BT:
                // The presenter receives the whole content view so it can work on the displayed
                // order.
                orderDetailPresenter.editorOrder(contentView);
                break;

            // Clicks on any other view fall through to BaseActivity's handling.
            default: super.myOnClick(view);
                break;
        }

    }

    @Override
    public void orderDetail(final List<ShipOrderEntity> shipOrderEntities) {//填充所有控件
        // The sender block comes from the first ship order, so the list must not be empty.
        senderNameTV.setText(shipOrderEntities.get(0).getSend_name());
        senderPhoneTV.setText(shipOrderEntities.get(0).getSend_tel());

        // stringRemoveSeparator is applied to the region part with " " as the separator, and the
        // street detail is appended after it.
        String city = ValidateUtils.stringRemoveSeparator(shipOrderEntities.get(0).getSend_address(), " ");
        senderAddressTV.setText(city + shipOrderEntities.get(0).getSend_address_detail());

        senderPhoneTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When callTel returns false, the same number is handed to callService instead.
                if (!callTel(shipOrderEntities.get(0).getSend_tel())) {
                    callService(shipOrderEntities.get(0).getSend_tel());
                }
            }
        });

        boolean isWaitpayment = OrderStatus.waitpayment.toString().equals(orderBean.getStatus());
        // Only orders whose status string equals waitpayment get a presenter, and the edit and
        // scan paths use it.
        if(isWaitpayment)   //只有在待支付的时候可以修改订单
            orderDetailPresenter = new OrderDetailPresenterCompl(context,orderBean,this);


        int i = 0 ;
        for(ShipOrderEntity shipOrderEntity : shipOrderEntities){
            i++;

            // Inflated without a parent and attached by the addView below, so each ship order gets
            // its own independent view.
            View receiverView = LayoutInflater.from(context).inflate(R.layout.layout_order_receiver_detail,null);
            TextView orderReceiverTV = (TextView) receiverView.findViewById(R.id.order_receiver_TV);
            TextView receiverNameTV = (TextView) receiverView.findViewById(R.id.receiver_name_TV);
            TextView receiverPhoneTV = (TextView) receiverView.findViewById(R.id.receiver_phone_TV);
            TextView receiverAddressTV = (TextView) receiverView.findViewById(R.id.receiver_address_TV);
            TextView orderNoTV = (TextView) receiverView.findViewById(R.id.order_no_TV);

            LinearLayout weightPriceScanLL = (LinearLayout) receiverView.findViewById(R.id.weight_price_LL);

            // The weight, price and scan row inside each receiver view is always hidden here.
            weightPriceScanLL.setVisibility(View.GONE);

            // Numbering appears only for multiple ship orders; with 3 they read "运单 1" to "运单 3",
            // while a single one keeps the layout's text.
            if(shipOrderEntities.size() > 1){
                orderReceiverTV.setText("运单 " + String.valueOf(i));
            }

            receiverNameTV.setText(shipOrderEntity.getReceive_name());
            receiverPhoneTV.setText(shipOrderEntity.getReceive_tel());

            String receiverCity = ValidateUtils.stringRemoveSeparator(shipOrderEntity.getReceive_address()," ");
            receiverAddressTV.setText(receiverCity + shipOrderEntity.getReceive_address_detail());

            orderNoTV.setText("运单编号：" + shipOrderEntity.getShip_no());

            orderDetailLL.addView(receiverView);

        }


        // The edit button remains visible only when the order is waitpayment and Log.isDebug() is
        // true; every other combination hides it.
        if(!isWaitpayment){
            editorOrderBT.setVisibility(View.GONE);
        }else if(!Log.isDebug()){//非调试模式隐藏掉
            editorOrderBT.setVisibility(View.GONE);
        }

        // Weight is shown only for a single ship order, because it is read from that one entry.
        if(shipOrderEntities.size() > 1){
            weightTV.setVisibility(View.GONE);
        }else{
            weightTV.setText("重量：" + shipOrderEntities.get(0).getWeight() + " KG");
        }

        priceTV.setText("运费：" + orderBean.getPrice() +" 元");

        // When fill_in_receipt is "1", income is courier_price plus fillin_receipt_price, for
        // example "12.5" and "3" give 15.5. If either value fails to parse, the raw courier_price
        // is shown instead.
        if(orderBean.getFill_in_receipt().equals("1")){
            try {
                courierPriceTV.setText("收益：" +( Double.parseDouble(orderBean.getCourier_price())+Double.parseDouble(orderBean.getFillin_receipt_price())) +" 元");
            } catch (Exception e) {
                courierPriceTV.setText("收益：" + orderBean.getCourier_price() +" 元");
            }
        }else{
            courierPriceTV.setText("收益：" + orderBean.getCourier_price() +" 元");
        }
        // The reward is appended to the same view, after whichever income text was set above.
        courierPriceTV.append("  奖励：" + orderBean.getAging_reward() +" 元");

        // The order id and creation time come from the first ship order, while the accept and
        // pickup times come from the order bean.
        orderIdTV.setText("订单编号：" + shipOrderEntities.get(0).getOrder_id());
        createdAtTV.setText("下单时间：" + shipOrderEntities.get(0).getCreated_at());
        courierTimeTV.setText("接单时间：" + orderBean.getCourier_time());
        updateAt_TV.setText("取件时间：" + orderBean.getReceive_time());

    }
}
