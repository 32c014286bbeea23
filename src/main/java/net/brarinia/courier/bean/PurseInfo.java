/*
 * Holds the wallet response, whose amounts arrive from the server as display strings rather than
 * numbers, grouped inside a nested Purse object.
 */
package net.brarinia.courier.bean;

/**
 * 钱包: 金额为服务端给出的文字
 */
public class PurseInfo extends JavaBean {
    private Purse account;

    public Purse getAccount() {
        // Creates an empty Purse on first access when none was set, so callers never get null; the
        // created instance is kept and reused by later calls.
        if (account == null) account = new Purse();
        return account;
    }

    public void setAccount(Purse account) {
        this.account = account;
    }

    public static class Purse extends JavaBean {
        private String total;// 余额
        private String used;// 可提现
        private String collect;// 待入账

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public String getUsed() {
            return used;
        }

        public void setUsed(String used) {
            this.used = used;
        }

        public String getCollect() {
            return collect;
        }

        public void setCollect(String collect) {
            this.collect = collect;
        }
    }
}
