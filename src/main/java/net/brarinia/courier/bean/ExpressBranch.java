/*
 * Express branch used as a leaf selector entry, shown by branch_name and identified by branch_id
 * as text.
 */
package net.brarinia.courier.bean;

import java.util.ArrayList;

import kelvin.views.selector.GetSelector;

public class ExpressBranch extends JavaBean implements GetSelector<ExpressBranch> {
    public int branch_id;
    public String branch_name;
    public String express_code;
    public String branch_code;
    public String branch_address;
    public String branch_tel;
    public int is_status;

    @Override
    public String getSelectorName() {
        return branch_name;
    }

    @Override
    public String getSelectorId() {
        // The int id is turned into a string, for example 12 becomes "12".
        return String.valueOf(branch_id);
    }

    /**
     * Null children mark this as a leaf.
     */
    @Override
    public ArrayList<ExpressBranch> getChild() {
        return null;
    }
}
