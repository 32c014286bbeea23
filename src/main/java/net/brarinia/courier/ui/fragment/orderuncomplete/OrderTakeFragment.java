/*
 * Lets a courier record the weight and packaging for an uncompleted pickup order, shows the sender
 * and receiver, and submits the pickup after a code is typed into a popup. initVariable reads the
 * order held by the hosting OrderUncompletedActivity, takes the first and extra postage rates, and
 * wires a weight watcher; initLayout relies on those fields. The weight in weigh is shared by the
 * text watcher and the plus/minus buttons, kept within 0..50, and every change goes through the
 * watcher, which asks the presenter for a new price and toggles the submit button. Packaging fee
 * and types come back from PackTypeActivity through onActivityResult and are sent with the pickup
 * request.
 */
package net.brarinia.courier.ui.fragment.orderuncomplete;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briteria.heberer.ipaikuaidi.express.R;

import java.util.ArrayList;
import java.util.List;

import kelvin.framework.utils.Toast;

import net.brarinia.courier.bean.OrderReceiverBean;
import net.brarinia.courier.bean.OrderSenderBean;
import net.brarinia.courier.bean.OrderUncomplleted;
import net.brarinia.courier.presenter.OrderTakePresenter;
import net.brarinia.courier.ui.activity.PackTypeActivity;
import net.brarinia.courier.ui.activity.order.OrderUncompletedActivity;
import net.brarinia.courier.ui.fragment.BaseFragment;
import net.brarinia.courier.ui.widget.CodePopupWindow;
import net.brarinia.courier.ui.widget.HopeCountdownChronometer;
import net.brarinia.courier.utils.Log;
import net.brarinia.courier.view.OrderTakeView;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_order_take)
public class OrderTakeFragment extends BaseFragment implements OrderTakeView {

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

    @ViewInject(R.id.fraOrderTake_remark_LL)
    private LinearLayout remarkLL;

    @ViewInject(R.id.take_orderPrice_TV)
    private TextView priceOrderTV;
    @ViewInject(R.id.take_weight_ET)
    private EditText weightET;
    @ViewInject(R.id.take_submit_BT)
    private Button submitBT;

    @ViewInject(R.id.uncompletedOrder_notifyTime_CHR)
    private HopeCountdownChronometer chronometer;
    @ViewInject(R.id.fraOrderTake_packFee_TV)
    private TextView packFeeTV;

    /**
     * Whole-number packaging fee from PackTypeActivity; 0 until a result arrives. It is sent back
     * to that activity when the row is reopened, and sent with the pickup request.
     */
    private int packFee;
    /**
     * Null until the first packaging result; after that it holds the list from the result intent.
     */
    private List<String> packTypes;
    private OrderUncompletedActivity activity;
    private OrderUncomplleted order;
    private OrderSenderBean senderBean;
    private OrderReceiverBean receiverBean;
    private CodePopupWindow codePopupWindow;
    private OrderTakePresenter presenter;

    /**
     * Current weight in kg, held within 0..50 by the watcher and the buttons; submit is enabled
     * only when it is above 0.
     */
    private int weigh ;
    private float toPrice;
    private float toExtraPrice;

    @Override
    protected void initVariable() {
        TAG = "收件填单";
        activity = (OrderUncompletedActivity) getActivity();
        order = activity.uncomplleted;
        senderBean = order.getSender();
        receiverBean = order.getReceiver();

        // First and extra rates are passed to the presenter on every recalculation, together with
        // the current weight.
        toPrice = order.getPostage().getFirst();
        toExtraPrice = order.getPostage().getExtra();

        presenter = new OrderTakePresenter(this);

        // Calling setText inside afterTextChanged runs this watcher again, and the second pass
        // parses the rewritten text. For example, typing "07" gives weigh 7 with length 2, so the
        // text becomes "7", and the next pass leaves it alone. Typing "75" is capped to "50" with
        // a toast. The loop stops once the text is in canonical form.
        weightET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    // Keeps the cursor at the end of the text after edits and rewrites.
                    weightET.setSelection(s.toString().length());
                    weigh = Integer.parseInt(s.toString().trim());
                    // strip leading zeros
                    if(weigh < 10 && s.toString().length() > 1){
                        weightET.setText(String.valueOf(weigh));
                    }
                    if (weigh > 50) {
                        weigh = 50;
                        weightET.setText(String.valueOf(weigh));
                        Toast.showShort(context, "重量不能大于50Kg");
                    }
                    // This runs for every non-empty change, including the ones caused by the
                    // rewrites above, so the price always matches the last parsed weight.
                    presenter.calculatePrice(toPrice, toExtraPrice, weigh);
                    setClickable(weigh > 0);
                } else {
                    // Clearing the field writes "0". The watcher then runs again with "0", which
                    // recalculates the price for zero weight and disables submit.
                    weightET.setText(String.valueOf(weigh=0));
                }
            }
        });
    }

    @Override
    protected void initLayout() {
        // The remark row is shown only when the hosting activity's isRemark flag is set.
        remarkLL.setVisibility(activity.isRemark ? View.VISIBLE : View.GONE);

        sendUserTV.setText(senderBean.getName());
        sendPhoneTV.setText(senderBean.getPhone());
        sendAddressTV.setText(senderBean.getAddDetail(" "));

        receiverUserTV.setText(receiverBean.getName());
        receiverPhoneTV.setText(receiverBean.getPhone());
        receiverAddressTV.setText(receiverBean.getAddDetail(" "));
        // Setting the text here also fires the watcher, so the button state and the price follow
        // the initial weight.
        weightET.setText(String.valueOf(weigh));

        presenter.calculatePrice(toPrice, toExtraPrice, weigh);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 18 is the request code used when PackTypeActivity is launched below. Only a result with
        // code 19 is taken.
        if (requestCode == 18
                && resultCode == 19) {
            // If the extra is missing, the fee falls back to 0.
            packFee = data.getIntExtra("PackFee", 0);
            packFeeTV.setText(String.format("%.2f".toLowerCase(), Float.valueOf(packFee) ));
            if (packTypes == null) {
                packTypes = new ArrayList<>();
            }
            packTypes.clear();
            // The list from the intent replaces the field. It is later passed back to
            // PackTypeActivity and to presenter.take.
            packTypes = data.getStringArrayListExtra("PackTypes");
            Log.e(TAG, "packFee=" + packFee + "\t" + packTypes.toString());
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-applies the submit state from the current weight each time the fragment becomes
        // visible, for example after returning from PackTypeActivity.
        setClickable(weigh > 0);
        chronometer.init(order);
    }

    @Event(value = {R.id.fraOrderTake_packFee_LL, R.id.uncompleted_callService_TV, R.id.uncompleted_navi_TV, R
            .id
            .take_weightReduction_TV, R.id.take_weightAdd_TV, R.id.uncompletedOrder_copySendAddress_TV, R.id
            .uncompletedOrder_copyReceiverAddress_TV, R.id.take_submit_BT, R.id.fraOrderTake_remark_LL})
    private void eventOnClick(View view) {

        switch (view.getId()) {
            case R.id.fraOrderTake_remark_LL: {
                activity.showRemark(view);
                break;
            }
            // Hands over the current fee and types so PackTypeActivity starts from the last
            // choice. packTypes is still null before the first result.
            case R.id.fraOrderTake_packFee_LL: {
                Intent intent = new Intent(context, PackTypeActivity.class);
                intent.putExtra("PackFee", packFee);
                intent.putStringArrayListExtra("PackTypes", (ArrayList<String>) packTypes);
                startActivityForResult(intent, 18);
                break;
            }
            case R.id.uncompleted_callService_TV: {
                // callTel returns a boolean. When it returns false, the same sender number is
                // passed to callService instead.
                if (!callTel(senderBean.getPhone())) {
                    callService(senderBean.getPhone());
                }
                break;
            }
            case R.id.uncompleted_navi_TV: {
                activity.navi(order.getLng(), order.getLat(), senderBean.getAddress());
                break;
            }
            // The decrement stops at 0. setText goes through the watcher, which recalculates the
            // price and updates the button.
            case R.id.take_weightReduction_TV: {
                if (weigh > 0) {
                    weigh--;
                    weightET.setText(String.valueOf(weigh));
                    weightET.setSelection(weightET.getText().length());
                }
                break;
            }
            // The increment stops at 50 and shows the same limit toast that the watcher uses.
            case R.id.take_weightAdd_TV: {
                if(weigh < 50){
                    weigh++;
                    weightET.setText(String.valueOf(weigh));
                    weightET.setSelection(weightET.getText().length());
                }else{
                    Toast.showShort(context, "重量不能大于50Kg");
                }

                break;
            }
            // Copies the sender's name, phone, city name and address joined by commas. The
            // receiver case below does the same for the receiver.
            case R.id.uncompletedOrder_copySendAddress_TV: {
                activity.copy(String.format("%s,%s,%s,%s", senderBean.getName(), senderBean.getPhone(),
                        senderBean.getCityname(), senderBean.getAddress()));
                break;
            }
            case R.id.uncompletedOrder_copyReceiverAddress_TV: {
                activity.copy(String.format("%s,%s,%s,%s", receiverBean.getName(), receiverBean.getPhone(),
                        receiverBean.getCityname(), receiverBean.getAddress()));
                break;
            }
            // The popup is created on the first submit tap and reused after that. Its callback
            // sends the pickup request.
            case R.id.take_submit_BT: {
                if (codePopupWindow == null) {
                    initCodePopWindow();
                }
                codePopupWindow.showPopwindow();
                break;
            }
        }
    }

    private void initCodePopWindow() {
        codePopupWindow = new CodePopupWindow(activity, receiverAddressTV);
        codePopupWindow.setCodeListener(new CodePopupWindow.CodeListener() {
            @Override
            public void code(String code) {
                Log.e(TAG, "code entered");
                // Sends weigh, packFee and packTypes as they are when the code is entered, not as
                // they were when submit was tapped.
                presenter.take(order.getOrder_id(), weigh, code, packFee, packTypes);
            }
        });
    }

    /**
     * Enabled state, clickability, background and label are switched together, so the button's
     * look always matches whether it can be pressed.
     */
    private void setClickable(boolean clickNumber) {
        submitBT.setClickable(clickNumber);
        submitBT.setEnabled(clickNumber);
        submitBT.setBackgroundResource(clickNumber ? R.drawable.button_orange : R.drawable.button_gray);
        submitBT.setText(clickNumber ? "确认取件" : "请输入物品重量");
    }

    // *************************** implements ***************************

    @Override
    public void calculatePrice(int toPrice, float toExtraPrice, String orderPrice) {
        // Only the presenter's formatted price string is shown; the two rate arguments are not
        // used here.
        priceOrderTV.setText(orderPrice);
    }

    @Override
    public void takeSuccess(OrderUncomplleted uncomplleted) {
        // On success the returned order replaces the activity's copy, the activity switches to
        // content index 1, and the order is posted as a sticky event so subscribers that register
        // later still receive it.
        activity.uncomplleted = uncomplleted;
        activity.switchConent(1);
        codePopupWindow.showPopwindow();
        EventBus.getDefault().postSticky(uncomplleted);
    }

    @Override
    public void fail(int kind, String info) {
        // code rejected: show the error in the code popup
        if (kind == 11110207) {
            // The popup is null if submit was never tapped. Any other failure kind shows info as a
            // toast, unless info is empty.
            if (codePopupWindow != null)
                codePopupWindow.codeError(info);
        } else if (!TextUtils.isEmpty(info)) {
            Toast.showShort(context, info);
        }
    }
}
