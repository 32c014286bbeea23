/*
 * Holds a money-details response: used and unused amounts and the user id as strings, a count, and
 * a list of entries. Each entry carries a status, amount, creation time, atype, aging time and
 * aging reward, all strings except the integer reward. The beans only store what they are given;
 * no field is computed or checked.
 */
package com.briteria.heberer.ipaikuaidi.express.bean;

import java.util.List;

public class MyMoneyDatialsBean extends BaseBean {
    private String use_money;
    private String user_id;
    private String no_use_money;
    /**
     * Set independently of row; nothing keeps it equal to the list size.
     */
    private int count;
    /**
     * Stays null until set, so readers must check before iterating.
     */
    private List<MoneyList> row ;

    public String getUse_money() {
        return use_money;
    }

    public void setUse_money(String use_money) {
        this.use_money = use_money;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getNo_use_money() {
        return no_use_money;
    }

    public void setNo_use_money(String no_use_money) {
        this.no_use_money = no_use_money;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<MoneyList> getRow() {
        return row;
    }

    public void setRow(List<MoneyList> row) {
        this.row = row;
    }

    /**
     * A non-static inner class, so each entry holds a reference to an enclosing MyMoneyDatialsBean
     * and can only be constructed through one.
     */
    public  class MoneyList implements java.io.Serializable{
        private String status;
        private String money;
        private String ctime;
        private String atype;
        private String aging_time;
        /**
         * Kept as an int here, while OrderBean keeps aging_reward as a float, so fractional
         * rewards cannot be held in this field.
         */
        private int aging_reward;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getCtime() {
            return ctime;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }

        public String getAtype() {
            return atype;
        }

        public void setAtype(String atype) {
            this.atype = atype;
        }

        public String getAging_time() {
            return aging_time;
        }

        public void setAging_time(String aging_time) {
            this.aging_time = aging_time;
        }

        public int getAging_reward() {
            return aging_reward;
        }

        public void setAging_reward(int aging_reward) {
            this.aging_reward = aging_reward;
        }
    }
}
