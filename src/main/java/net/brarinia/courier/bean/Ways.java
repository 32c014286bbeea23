/*
 * Groups a list of BankCard entries, a card number string and an Alipay entry. Each getter returns
 * the stored reference, so callers get null for any value never set and share the same ArrayList.
 */
package net.brarinia.courier.bean;

import java.util.ArrayList;

/**
 * @Description: 银行卡类
 */
public class Ways {
    private ArrayList<BankCard> card_lists;
    private String card_num;
    private Alipay alipay;

    public ArrayList<BankCard> getCard_lists() {
        return card_lists;
    }

    public void setCard_lists(ArrayList<BankCard> card_lists) {
        this.card_lists = card_lists;
    }

    public String getCard_num() {
        return card_num;
    }

    public void setCard_num(String card_num) {
        this.card_num = card_num;
    }

    public Alipay getAlipay() {
        return alipay;
    }

    public void setAlipay(Alipay alipay) {
        this.alipay = alipay;
    }
}
