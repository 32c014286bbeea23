/*
 * Carries wallet figures and a list of history entries for one account, with plain float
 * accessors. Only reward_total is reshaped: its getter returns a two-decimal string while its
 * setter takes a Long, so the two are not symmetric.
 */
package com.briteria.heberer.ipaikuaidi.express.bean;

import java.math.BigDecimal;
import java.util.List;

public class WalletBean extends BaseBean {
    private float account_money;
    private float collect_money;
    private float no_use_money;
    private float yestoday_money;
    private float reward_total;     //可提现金额
    private List<HistoryEntity> history;
    private float use_money;
    private float total_money;

    public String getReward_total() {
        // Zero uses the int constructor; other values go through BigDecimal of the widened float
        // and round HALF_UP to two places. For example, 2.5f becomes "2.50" and 0.125f becomes
        // "0.13".
        BigDecimal b = new BigDecimal(reward_total == 0 ? 0 : reward_total);
        return b.setScale(2, BigDecimal.ROUND_HALF_UP) + "";
    }

    public float getTotal_money() {
        return total_money;
    }

    public void setTotal_money(float total_money) {
        this.total_money = total_money;
    }

    public float getUse_money() {
        return use_money;
    }

    public void setUse_money(float use_money) {
        this.use_money = use_money;
    }

    /**
     * The Long is unboxed before widening to float, so a null argument throws
     * NullPointerException.
     */
    public void setReward_total(Long reward_total) {
        this.reward_total = reward_total;
    }

    public List<HistoryEntity> getHistory() {
        return history;
    }

    public void setHistory(List<HistoryEntity> history) {
        this.history = history;
    }

    public float getCollect_money() {
        return collect_money;
    }

    public void setCollect_money(float collect_money) {
        this.collect_money = collect_money;
    }

    public float getAccount_money() {
        return account_money;
    }

    public void setAccount_money(float account_money) {
        this.account_money = account_money;
    }

    public float getNo_use_money() {
        return no_use_money;
    }

    public void setNo_use_money(float no_use_money) {
        this.no_use_money = no_use_money;
    }

    public float getYestoday_money() {
        return yestoday_money;
    }

    public void setYestoday_money(float yestoday_money) {
        this.yestoday_money = yestoday_money;
    }
}
