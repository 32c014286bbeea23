/*
 * Response with nearby orders under JSON key "items" and pushed orders under "assign". Both
 * getters create an empty list when the field is null, so they never return null, even after a
 * setter was given null.
 */
package net.brarinia.courier.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class OrderNearBean extends JavaBean{
    @SerializedName("items")
    private List<OrderNear> orderNears;

    @SerializedName("assign")
    private List<PushOrder> orderPush;

    public List<OrderNear> getOrderNears() {
        if (orderNears == null) {
            orderNears = new ArrayList<>();
        }
        return orderNears;
    }

    public void setOrderNears(List<OrderNear> orderNears) {
        this.orderNears = orderNears;
    }

    public List<PushOrder> getOrderPush() {
        if (orderPush == null) {
            orderPush = new ArrayList<>();
        }
        return orderPush;
    }

    public void setOrderPush(List<PushOrder> orderPush) {
        this.orderPush = orderPush;
    }


}
