/*
 * Carries one express company's surface record and presents it through Selector: name is the
 * display name, express_code is the id, and the object itself is the instance.
 */
package net.brarinia.courier.bean;

import java.util.List;

import kelvin.views.selector.Selector;

public class PrinterCompany extends JavaBean implements Selector<PrinterCompany> {
    public int surface_id;
    public String surface_type;
    public int user_id;
    public String express_code;
    public String name;
    public String express_logo;
    public String surface_express;

    @Override
    public String getSelectorName() {
        return name;
    }

    @Override
    public String getSelectorId() {
        return express_code;
    }

    @Override
    public List<PrinterCompany> getData() {
        // Always returns null, so callers of getData must allow for a null list.
        return null;
    }

    @Override
    public PrinterCompany getInstance() {
        return this;
    }
}
