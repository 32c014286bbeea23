/*
 * Wraps a list of OrderUncomplleted entries; @SerializedName maps the JSON key "items" onto the
 * field, and the getter returns the list as stored, null until set.
 */
package net.brarinia.courier.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderUncomplletedBean extends JavaBean {
    @SerializedName(value = "items")
    private List<OrderUncomplleted> uncomplleteds;//待取件列表

    public List<OrderUncomplleted> getUncomplleteds() {
        return uncomplleteds;
    }

    public void setUncomplleteds(List<OrderUncomplleted> uncomplleteds) {
        this.uncomplleteds = uncomplleteds;
    }
}
