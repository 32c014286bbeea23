/*
 * Bank item for a selector list, identified by bank_id and labelled by bank_name, with no nested
 * level below it.
 */
package net.brarinia.courier.bean;

import java.util.ArrayList;

import kelvin.views.selector.GetSelector;

/**
 * 银行: bank_id 作为选择项id, bank_name 作为显示名
 */
public class Bank extends JavaBean implements GetSelector<Bank> {
    private String bank_id;
    private String bank_name;

    public String getBank_id() {
        return bank_id;
    }

    public void setBank_id(String bank_id) {
        this.bank_id = bank_id;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    @Override
    public String getSelectorId() {
        return bank_id;
    }

    @Override
    public String getSelectorName() {
        return bank_name;
    }

    /**
     * Returning null marks a bank as having no sub-items.
     */
    @Override
    public ArrayList<Bank> getChild() {
        return null;
    }
}
