/*
 * History page with page and size numbers and a list of orders, each adding is_printway to
 * OrderUncomplleted.
 */
package net.brarinia.courier.bean;

import java.util.List;

public class OrderHistory extends JavaBean {

    public int page;
    public int size;
    private List<OrderHistoryBean> items;

    public List<OrderHistoryBean> getItems() {
        return items;
    }

    public void setItems(List<OrderHistoryBean> items) {
        this.items = items;
    }

    public static class OrderHistoryBean extends OrderUncomplleted {

        public int is_printway;
    }
}
