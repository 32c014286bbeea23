/*
 * Selector wrapping a list of BusinessType. getData returns the constructor's list; instance, id
 * and name are all null.
 */
package net.brarinia.courier.bean;

import android.support.annotation.Nullable;

import java.util.List;

import kelvin.views.selector.Selector;

/**
 * The list reference is kept as given, so changes made by the caller show up through getData.
 */
public class BusinessTypeRequest extends JavaBean implements Selector<BusinessType> {
    private List<BusinessType> types;

    public BusinessTypeRequest(List<BusinessType> types) {
        this.types = types;
    }

    @Override
    public List<BusinessType> getData() {
        return types;
    }

    @Nullable
    @Override
    public BusinessType getInstance() {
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
