/*
 * Holds one waybill of an order as parsed from JSON: sender and receiver details, waybill number,
 * company, weight and price figures. Most fields are read-only; only the waybill number, weight
 * and estimated price have setters. The two address-list getters build a fresh list from the
 * comma-separated address text on each call through toList, so the raw string stays the single
 * stored form.
 */
package com.briteria.heberer.ipaikuaidi.express.bean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One waybill (parcel) of an order, as found in the order's "ship_order" array.
 * Addresses are held as comma-separated region text, e.g. "广东省,深圳市,南山区".
 */
public class ShipOrderEntity extends BaseBean {

    private String id;
    private String order_id;
    private String ship_no;             //运单号
    private String company_name;        //快递公司
    /**
     * Kept as an int, so only whole numbers are held; setWeight takes an int as well.
     */
    private int weight;                 //重量(kg)
    private String estimate_price;      //预估价格
    private int to_price;               //首重价格
    private int to_extra_price;         //续重单价
    private int is_public_order;        //1 = 公共订单
    private String send_name;
    private String send_tel;
    private String send_province;       //始发地省份ID
    private String send_address;
    private String send_address_detail;
    private String receive_name;
    private String receive_tel;
    private String receive_province;    //目的地省份ID
    private String receive_address;
    private String receive_address_detail;
    private String created_at;

    /**
     * Splits a comma-separated address into its parts; null gives an empty list.
     */
    private static List<String> toList(String address) {
        // Without this guard split would throw a NullPointerException when the address is absent.
        if (address == null) {
            return new ArrayList<>();
        }
        // Arrays.asList is fixed-size, so it is copied into an ArrayList the caller can change.
        // Example: "广东省,深圳市,南山区" gives three elements, and text with no comma gives a one-element
        // list.
        return new ArrayList<>(Arrays.asList(address.split(",")));
    }

    public String getId() {
        return id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getShip_no() {
        return ship_no;
    }

    public void setShip_no(String ship_no) {
        this.ship_no = ship_no;
    }

    public String getCompany_name() {
        return company_name;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getEstimate_price() {
        return estimate_price;
    }

    public void setEstimate_price(String estimate_price) {
        this.estimate_price = estimate_price;
    }

    public int getTo_price() {
        return to_price;
    }

    public int getTo_extra_price() {
        return to_extra_price;
    }

    public int getIs_public_order() {
        return is_public_order;
    }

    public String getSend_name() {
        return send_name;
    }

    public String getSend_tel() {
        return send_tel;
    }

    public String getSend_province() {
        return send_province;
    }

    public String getSend_address() {
        return send_address;
    }

    /**
     * send_address split at its commas: province, city, district.
     */
    public List<String> getSend_address_list() {
        // A new list on each call; editing it leaves send_address unchanged.
        return toList(send_address);
    }

    public String getSend_address_detail() {
        return send_address_detail;
    }

    public String getReceive_name() {
        return receive_name;
    }

    public String getReceive_tel() {
        return receive_tel;
    }

    public String getReceive_province() {
        return receive_province;
    }

    public String getReceive_address() {
        return receive_address;
    }

    /**
     * receive_address split at its commas: province, city, district.
     */
    public List<String> getReceive_address_list() {
        // The uncompleted-order list shows element 0 of this list as the destination.
        return toList(receive_address);
    }

    public String getReceive_address_detail() {
        return receive_address_detail;
    }

    public String getCreated_at() {
        return created_at;
    }
}
