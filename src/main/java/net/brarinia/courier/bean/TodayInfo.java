/*
 * Wraps a single StatisticsBean holding an order income and an order count.
 */
package net.brarinia.courier.bean;

public class TodayInfo extends JavaBean {

    /**
     * statistics : {"order_income":11.8,"order_number":2}
     */

    private StatisticsBean statistics;

    /**
     * Returns null when statistics was never set, unlike getPostage in OrderUncomplleted, which
     * creates a default.
     */
    public StatisticsBean getStatistics() {
        return statistics;
    }

    public void setStatistics(StatisticsBean statistics) {
        this.statistics = statistics;
    }

    public static class StatisticsBean extends JavaBean {
        /**
         * order_income : 11.8
         * order_number : 2
         */

        private float order_income;
        /**
         * order_income is a float, so a value such as 11.8 is held only approximately;
         * order_number is a whole count.
         */
        private int order_number;

        public float getOrder_income() {
            return order_income;
        }

        public void setOrder_income(float order_income) {
            this.order_income = order_income;
        }

        public int getOrder_number() {
            return order_number;
        }

        public void setOrder_number(int order_number) {
            this.order_number = order_number;
        }
    }
}
