package com.briteria.heberer.ipaikuaidi.express.bean;

/**
 * One entry of the "ship" JSON array sent with GET_PACKAGE: waybill number, weight, price and the
 * waybill id. Fields left null are omitted from the JSON.
 */
public class ShipUpdateBean extends BaseBean {

    private String ship_no;
    private String weight;
    private String price;
    private String id;

    public void setShip_no(String ship_no) {
        this.ship_no = ship_no;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setId(String id) {
        this.id = id;
    }
}
