package com.briteria.heberer.ipaikuaidi.express.bean;

/**
 * The courier joined to an order ("courier" in the order JSON).
 */
public class CourierEntity extends BaseBean {

    private String courier_company;         //快递公司名
    private String courier_company_code;    //快递公司编码(快递100)

    public String getCourier_company() {
        return courier_company;
    }

    public String getCourier_company_code() {
        return courier_company_code;
    }
}
