/*
 * Fills the finished-order detail page from the OrderDone held by the host OrderDetailActivity and
 * lets the user copy the ship number or either address. initVariable must run before initLayout,
 * since it fetches the activity and its order; initLayout then writes times, parties, addresses
 * and prices, mostly as hints. Clicks bound through @Event read those hints back, so what is
 * copied is what was displayed. The ship number goes through the activity's copy method, addresses
 * through this fragment's own copy, which shows a toast and logs the clip.
 */
package com.pridania.express.view.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.pridania.express.model.OrderDone;
import com.pridania.express.utils.wedget.UnitsUtils;
import com.pridania.express.view.activity.OrderDetailActivity;
import com.briteria.heberer.ipaikuaidi.express.R;
import com.briteria.heberer.ipaikuaidi.express.bean.ShipOrderEntity;
import com.briteria.heberer.ipaikuaidi.express.bean.enums.OrderStatus;
import com.briteria.heberer.ipaikuaidi.express.utils.Log;
import com.briteria.heberer.ipaikuaidi.express.utils.Toast;
import com.briteria.heberer.ipaikuaidi.library.Util.ValidateUtils;

import java.util.Locale;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_order_done)
public class OrderDoneDetailFragment extends BaseFragment {

  private OrderDetailActivity detailActivity;

  private OrderDone orderDone;

  @ViewInject(R.id.doneOrder_time_TV)
  private TextView timeTV;

  @ViewInject(R.id.doneOrder_updateAt_TV)
  private TextView updateAtTV;

  @ViewInject(R.id.doneOrder_courierTime_TV)
  private TextView courierTimeTV;

  @ViewInject(R.id.doneOrder_companyName_TV)
  private TextView companyNameTV;

  @ViewInject(R.id.doneOrder_shipNo_TV)
  private TextView shipNoTV;

  @ViewInject(R.id.doneOrder_sendUser_TV)
  private TextView sendUserTV;

  @ViewInject(R.id.doneOrder_sendAddress_TV)
  private TextView sendAddressTV;

  @ViewInject(R.id.doneOrder_receiverUser_TV)
  private TextView receiverUserTV;

  @ViewInject(R.id.doneOrder_receiverAddress_TV)
  private TextView receiverAddressTV;

  @ViewInject(R.id.doneOrder_weight2_TV)
  private TextView weightTV;

  @ViewInject(R.id.doneOrder_toPrice_TV)
  private TextView toPriceTV;

  @ViewInject(R.id.doneOrder_toExtraPrice_TV)
  private TextView toExtraPriceTV;

  @ViewInject(R.id.doneOrder_agingReward_TV)
  private TextView agingRewardTV;

  @ViewInject(R.id.doneOrder_estimatePrive_TV)
  private TextView estimatePriveTV;

  @Override protected void initVariable() {
    // The cast requires this fragment to be hosted by OrderDetailActivity.
    detailActivity = (OrderDetailActivity) getActivity();
    orderDone = detailActivity.orderDetail;
  }

  /**
   * 初始化页面布局
   */
  @Override protected void initLayout() {
    // With no order every view keeps its layout default.
    if (orderDone != null) {

      // Only the first ship order is shown, so the list must hold at least one entry.
      ShipOrderEntity shipOrder = orderDone.getShip_order().get(0);

      timeTV.setText("耗时：" + orderDone.getConsume_time());
      courierTimeTV.setHint("抢单时间：" + orderDone.getCourier_time());
      updateAtTV.setHint("取件时间：" + orderDone.getReceive_time());

      companyNameTV.setText(shipOrder.getCompany_name());
      // The trailing space is trimmed again before the number is copied.
      shipNoTV.setHint(shipOrder.getShip_no() + " ");
      Drawable nav_up = getResources().getDrawable(R.drawable.ic_copy);
      // Places the copy icon, 12 by 14 dip, at the right end of the ship number.
      nav_up.setBounds(UnitsUtils.dip2px(context, 0f), 0, UnitsUtils.dip2px(context, 12f),
              UnitsUtils.dip2px(context, 14f));
      shipNoTV.setCompoundDrawables(null, null, nav_up, null);

      String sendUser = shipOrder.getSend_name() + " " + shipOrder.getSend_tel();
      String sendAddress = ValidateUtils.stringRemoveSeparator(shipOrder.getSend_address(), " ")
              + "\n" + shipOrder.getSend_address_detail();
      String receiveUser = shipOrder.getReceive_name() + " " + shipOrder.getReceive_tel();
      String receiveAddress =
              ValidateUtils.stringRemoveSeparator(shipOrder.getReceive_address(), " ")
                      + "\n"
                      + shipOrder.getReceive_address_detail();

      // Extra weight is counted as weight minus 1: for a weight of 3 the label shows 2, and the
      // extra price below is to_extra_price times 2.
      String weight = "续重(" + (shipOrder.getWeight() - 1) + "kg)";
      String toPrive = shipOrder.getTo_price() + "元";
      String toExtraPrice = shipOrder.getTo_extra_price() * (shipOrder.getWeight() - 1) + "元";
      String agingReward = orderDone.getAging_reward() + "元";
      // Income is printed with two decimals and followed by the Chinese name of the order status,
      // e.g. 12.5 becomes "12.50元(...)".
      String estimatePrive =
              String.format("%.2f元(%s)".toLowerCase(Locale.getDefault()), orderDone.getIncome(),
                      OrderStatus.valueOf(orderDone.getStatus()).getChName());

      toPriceTV.setHint(toPrive);
      toExtraPriceTV.setHint(toExtraPrice);
      agingRewardTV.setHint(agingReward);
      estimatePriveTV.setText(estimatePrive);
      weightTV.setHint(weight);
      sendUserTV.setText(sendUser);
      sendAddressTV.setHint(sendAddress);
      receiverUserTV.setText(receiveUser);
      receiverAddressTV.setHint(receiveAddress);
    }
  }

  @Event({ R.id.doneOrder_shipNo_TV, R.id.doneOrder_sendAddress_TV,
      R.id.doneOrder_receiverAddress_TV }) private void myOnClick(View view) {
    switch (view.getId()) {
      case R.id.doneOrder_shipNo_TV:
        // These reads depend on initLayout storing the ship number and addresses as hints; if they
        // were set as text instead, the hints would not hold these values.
        detailActivity.copy(shipNoTV.getHint().toString().trim());
        break;
      case R.id.doneOrder_sendAddress_TV:
        copy(sendAddressTV.getHint().toString());
        break;
      case R.id.doneOrder_receiverAddress_TV:
        copy(receiverAddressTV.getHint().toString());
        break;
    }
  }

  /**
   * Copies plain text to the system clipboard under the label "Label", then confirms with a toast
   * that shows the copied text.
   */
  @SuppressWarnings("deprecation") private void copy(String string) {
    // 得到剪贴板管理器  
    ClipboardManager cmb =
            (ClipboardManager) detailActivity.getSystemService(Context.CLIPBOARD_SERVICE);
    ClipData mClipData = ClipData.newPlainText("Label", string);
    // 将ClipData内容放到系统剪贴板里。  
    cmb.setPrimaryClip(mClipData);
    Toast.showLong(context, "已经复制\t" + string);
    Log.i(TAG, "setPrimaryClip/getPrimaryClip/hasPrimaryClip\tClipData=" + cmb.getPrimaryClip());
  }
}
