/*
 * Wrapper for a list response whose JSON key items is mapped by Gson onto companies; as a selector
 * it only supplies that list and returns null for its own id, name and instance.
 */
package net.brarinia.courier.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import kelvin.views.selector.Selector;

/**
 * 可开通电子面单的快递公司列表, 来自 JSON 键 items
 */
public class ExpressCompanyListRequest extends JavaBean implements Selector<ExpressCompany> {
    @SerializedName("items")
    private List<ExpressCompany> companies;

    @Override
    public List<ExpressCompany> getData() {
        // Null when the response has no items key.
        return companies;
    }

    @Override
    public ExpressCompany getInstance() {
        return null;
    }

    @Override
    public String getSelectorId() {
        return null;
    }

    @Override
    public String getSelectorName() {
        return null;
    }
}
