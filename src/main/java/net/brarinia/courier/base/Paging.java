/*
 * Generic page wrapper whose data list serves as the selector's children; selector id and name are
 * always null.
 */
package net.brarinia.courier.base;

import java.util.ArrayList;

import kelvin.views.selector.GetSelector;

public class Paging<T> implements GetSelector<T> {

    /**
     * Paging counters are held as strings, not numbers.
     */
    public String current_page;

    public String last_page;

    public String per_page;

    public String total;

    public ArrayList<T> data;

    @Override
    public ArrayList<T> getChild() {
        return data;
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
