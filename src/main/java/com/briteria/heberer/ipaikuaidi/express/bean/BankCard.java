package com.briteria.heberer.ipaikuaidi.express.bean;

/**
 * A bank card the courier has withdrawn to before.
 */
public class BankCard extends BaseBean {

    private String bank_name;   //银行名称
    private String account;     //卡号

    public String getBank_name() {
        return bank_name;
    }

    public String getAccount() {
        return account;
    }
}
