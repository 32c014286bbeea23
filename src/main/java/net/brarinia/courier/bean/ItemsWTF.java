/*
 * Generic list wrapper for the Selector interface: getData returns items, and getInstance, id and
 * name are null.
 */
package net.brarinia.courier.bean;

import java.util.List;

import kelvin.views.selector.Selector;

public class ItemsWTF<T> extends JavaBean implements Selector<T>{
    public List<T> items;

    @Override
    public List<T> getData() {
        return items;
    }

    @Override
    public T getInstance() {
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
