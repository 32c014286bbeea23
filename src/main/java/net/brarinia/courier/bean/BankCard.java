/*
 * Bank card bean that also acts as a selector item: the card id identifies it and the bank name
 * labels it, so two cards from one bank show the same name.
 */
package net.brarinia.courier.bean;

import java.util.ArrayList;

import kelvin.views.selector.GetSelector;

/**
 * 银行卡: card_id 作为选择项id, 银行名作为显示名
 */
public class BankCard extends JavaBean implements GetSelector<BankCard> {
    private String card_id;
    private String card_no;// 卡号
    private String bank_name;// 银行
    /**
     * There is no boolean helper here; callers compare this value against 1 themselves.
     */
    private int is_default;// 是否默认 1是 0否

    public String getCard_id() {
        return card_id;
    }

    public void setCard_id(String card_id) {
        this.card_id = card_id;
    }

    public String getCard_no() {
        return card_no;
    }

    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public int getIs_default() {
        return is_default;
    }

    public void setIs_default(int is_default) {
        this.is_default = is_default;
    }

    @Override
    public String getSelectorId() {
        return card_id;
    }

    @Override
    public String getSelectorName() {
        return bank_name;
    }

    /**
     * Null here means a card has no nested level.
     */
    @Override
    public ArrayList<BankCard> getChild() {
        return null;
    }
}
