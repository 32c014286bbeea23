/*
 * Generic list wrapper used as a selector; getChild returns the public items list, and id and name
 * are null.
 */
package net.brarinia.courier.bean;

import java.util.ArrayList;

import kelvin.views.selector.GetSelector;

public class Items<T> extends JavaBean implements GetSelector<T>{
    public ArrayList<T> items;

    @Override
    public ArrayList<T> getChild() {
        return items;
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
