/*
 * Binds the text views, containers and divider views of a detail row, and also stores per-row
 * values that the caller sets: two strings, a double and a fee string. The constructor looks up
 * the weight and fee text views inside zhongliangLy and the kuaididanNo text view inside
 * addOrderNo, so both containers must exist in the layout. The stored values start as null or 0.0
 * and are never derived from the views; callers write them through setters.
 */
package com.briteria.heberer.ipaikuaidi.express.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briteria.heberer.ipaikuaidi.express.R;

public class ShoujianDetailItemHolder {

    private TextView tvSenderTip; //姓名
    private TextView tvSender;
    private TextView tvPhone;  //手机
    private TextView tvProvincialCity;  //所在城市
    private TextView tvAddressDetail;  //收件人详细地址
    private TextView tvZhongliang;  //重量
    private TextView tvFeiyong;  //费用


    private LinearLayout zhongliangLy;
    private LinearLayout addOrderNo;
    private TextView kuaididanNo;

    private View zhonglangLine,addOrderLine;

    /**
     * Both are null until their setters run. kuaididanNoValue is not taken from the kuaididanNo
     * view, so keeping the two consistent is up to the caller.
     */
    private String ship_id, kuaididanNoValue;  //快递单编号

    /**
     * Held as a double, so a fractional value such as 1.5 is kept exactly as given. It defaults to
     * 0.0.
     */
    private double zhongliang;  //重量数值

    /**
     * A string rather than a number, so getStrFeiyong returns whatever the caller passed,
     * including null, without any parsing.
     */
    private String strFeiyong;

    private LinearLayout pay_type_ly, tv_zhongliang_ly;
    private View pay_type_line;
    private TextView tv_pay_type;

    /**
     * Each getter for a stored value returns exactly what its setter last received; nothing here
     * validates or converts the value.
     */
    public String getShip_id() {
        return ship_id;
    }

    public void setShip_id(String ship_id) {
        this.ship_id = ship_id;
    }

    public String getKuaididanNoValue() {
        return kuaididanNoValue;
    }

    public void setKuaididanNoValue(String kuaididanNoValue) {
        this.kuaididanNoValue = kuaididanNoValue;
    }

    public String getStrFeiyong() {
        return strFeiyong;
    }

    public void setStrFeiyong(String strFeiyong) {
        this.strFeiyong = strFeiyong;
    }

    public ShoujianDetailItemHolder(View view){
        this.tvSenderTip = (TextView) view.findViewById(R.id.tv_sender_tip);
        this.tvSender = (TextView) view.findViewById(R.id.tv_sender);
        this.tvPhone = (TextView) view.findViewById(R.id.tv_phone);
        this.tvProvincialCity = (TextView) view.findViewById(R.id.tv_provincial_city);
        this.tvAddressDetail = (TextView) view.findViewById(R.id.tv_address_detail);

        this.zhongliangLy = (LinearLayout) view.findViewById(R.id.zhongliang_ly);
        // Searched inside zhongliangLy rather than the whole row, so zhongliangLy must be assigned
        // first. If the layout lacks zhongliang_ly, this call throws NullPointerException, and a
        // tv_zhongliang outside that container is not found.
        this.tvZhongliang = (TextView) zhongliangLy.findViewById(R.id.tv_zhongliang);
        this.tvFeiyong = (TextView) zhongliangLy.findViewById(R.id.tv_feiyong);

        this.addOrderNo = (LinearLayout) view.findViewById(R.id.add_order_no);
        // Scoped the same way as the weight views: addOrderNo must be found before this line, and
        // a null container makes the constructor throw NullPointerException.
        this.kuaididanNo = (TextView) addOrderNo.findViewById(R.id.kuaididan_no);

        // The dividers are kept as plain View, so no cast is needed and any view class works under
        // these ids.
        this.zhonglangLine = view.findViewById(R.id.zhonglang_line);
        this.addOrderLine = view.findViewById(R.id.add_order_line);

        // Unlike the scoped lookups above, these three search the whole row, so a missing id only
        // leaves its field null and does not make the constructor fail.
        this.pay_type_line = view.findViewById(R.id.pay_type_line);
        this.pay_type_ly = (LinearLayout) view.findViewById(R.id.pay_type_ly);
        this.tv_pay_type = (TextView) view.findViewById(R.id.tv_pay_type);

        // Looked up on the whole row rather than through zhongliangLy, so it is found whether or
        // not it sits inside that container.
        this.tv_zhongliang_ly = (LinearLayout) view.findViewById(R.id.tv_zhongliang_ly);

    }

    public View getPay_type_line() {
        return pay_type_line;
    }

    public LinearLayout getPay_type_ly() {
        return pay_type_ly;
    }

    public TextView getTv_pay_type() {
        return tv_pay_type;
    }

    public LinearLayout getTv_zhongliang_ly() {
        return tv_zhongliang_ly;
    }

    public double getZhongliang() {
        return zhongliang;
    }

    public void setZhongliang(double zhongliang) {
        this.zhongliang = zhongliang;
    }

    public View getZhonglangLine() {
        return zhonglangLine;
    }

    public View getAddOrderLine() {
        return addOrderLine;
    }

    public TextView getTvProvincialCity() {
        return tvProvincialCity;
    }

    public TextView getTvFeiyong() {
        return tvFeiyong;
    }

    public TextView getTvAddressDetail() {
        return tvAddressDetail;
    }

    public TextView getKuaididanNo() {
        return kuaididanNo;
    }

    public TextView getTvSender() {
        return tvSender;
    }

    public TextView getTvZhongliang() {
        return tvZhongliang;
    }

    public TextView getTvPhone() {
        return tvPhone;
    }

    public TextView getTvSenderTip() {
        return tvSenderTip;
    }

    public LinearLayout getZhongliangLy() {
        return zhongliangLy;
    }

    public LinearLayout getAddOrderNo() {
        return addOrderNo;
    }
}
