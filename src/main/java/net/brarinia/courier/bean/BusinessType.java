/*
 * Business type for e-waybill selection, filled through public fields; it is its own selector
 * instance and carries no data list.
 */
package net.brarinia.courier.bean;

import java.util.List;

import kelvin.views.selector.Selector;

/**
 * 电子面单的业务类型: business_type 作为选择项id, business_name 作为显示名
 */
public class BusinessType extends JavaBean implements Selector<BusinessType> {
    public String business_type;
    public String business_name;

    @Override
    public String getSelectorId() {
        return business_type;
    }

    @Override
    public String getSelectorName() {
        return business_name;
    }

    /**
     * Returns null, so this item has no sub-list; getInstance returns the item itself.
     */
    @Override
    public List<BusinessType> getData() {
        return null;
    }

    @Override
    public BusinessType getInstance() {
        return this;
    }
}
