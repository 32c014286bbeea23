/*
 * Branch record carrying identifiers, location text, three quantity counters and a status, and
 * acting as a selector entry. The selector shows branch_name and identifies the entry by
 * branch_code, not by the numeric surface_branch_id. getData returns null, so the entry has no
 * child list, and getInstance returns the branch itself for callers to read the chosen item back.
 * It extends JavaBean, so its toString lists every field declared here, including private ones.
 */
package net.brarinia.courier.bean;

import java.util.List;

import kelvin.views.selector.Selector;

public class Branch extends JavaBean implements Selector {

    private int surface_branch_id;
    private int user_id;
    private String surface_express;
    private String branch_name;
    private String branch_code;
    private String cityname;
    private String detail;
    /**
     * The allocated, cancelled and printed quantities are independent ints; no relation between
     * them is enforced here.
     */
    private int allocated_quantity;
    private int cancel_quantity;
    private int print_quantity;
    private int is_status;
    /**
     * Stored as an int, unlike the long create_time in other beans.
     */
    private int create_time;

    public int getSurface_branch_id() {
        return surface_branch_id;
    }

    public void setSurface_branch_id(int surface_branch_id) {
        this.surface_branch_id = surface_branch_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getSurface_express() {
        return surface_express;
    }

    public void setSurface_express(String surface_express) {
        this.surface_express = surface_express;
    }

    public String getBranch_name() {
        return branch_name;
    }

    public void setBranch_name(String branch_name) {
        this.branch_name = branch_name;
    }

    public String getBranch_code() {
        return branch_code;
    }

    public void setBranch_code(String branch_code) {
        this.branch_code = branch_code;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getAllocated_quantity() {
        return allocated_quantity;
    }

    public void setAllocated_quantity(int allocated_quantity) {
        this.allocated_quantity = allocated_quantity;
    }

    public int getCancel_quantity() {
        return cancel_quantity;
    }

    public void setCancel_quantity(int cancel_quantity) {
        this.cancel_quantity = cancel_quantity;
    }

    public int getPrint_quantity() {
        return print_quantity;
    }

    public void setPrint_quantity(int print_quantity) {
        this.print_quantity = print_quantity;
    }

    public int getIs_status() {
        return is_status;
    }

    public void setIs_status(int is_status) {
        this.is_status = is_status;
    }

    public int getCreate_time() {
        return create_time;
    }

    public void setCreate_time(int create_time) {
        this.create_time = create_time;
    }


    /**
     * Display text is branch_name, so a null name gives null display text.
     */
    @Override
    public String getSelectorName() {
        return branch_name;
    }

    /**
     * Selector id is the branch code string, not surface_branch_id.
     */
    @Override
    public String getSelectorId() {
        return branch_code;
    }

    /**
     * Null signals a leaf entry with no nested choices.
     */
    @Override
    public List getData() {
        return null;
    }

    @Override
    public Object getInstance() {
        return this;
    }
}
