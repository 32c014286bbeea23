/*
 * Flat invitation record with date, counts, reward amounts, user display fields and record ids,
 * all public.
 */
package net.brarinia.courier.bean;

public class InvitedDetail extends JavaBean {

    public String address_detail;
    public long create_time;
    public String date;
    public String recommend_count;
    public String recommend_reward;
    public String reward_amount;
    public String reward_amount_text;
    public String user_headimg;
    public String user_nickname;
    public int last_record_id;
    public int record_id;


}
