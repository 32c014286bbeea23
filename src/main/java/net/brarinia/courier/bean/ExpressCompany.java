/*
 * Express company selector entry, shown by ename and identified by code. getData returns null and
 * getInstance returns this object.
 */
package net.brarinia.courier.bean;

import java.util.List;

import kelvin.views.selector.Selector;

public class ExpressCompany extends JavaBean implements Selector<ExpressCompany>{

    public String logo;
    public String ename;
    public String code;

    @Override
    public String getSelectorName() {
        return ename;
    }

    @Override
    public String getSelectorId() {
        return code;
    }

    @Override
    public List<ExpressCompany> getData() {
        return null;
    }

    @Override
    public ExpressCompany getInstance() {
        return this;
    }
}
