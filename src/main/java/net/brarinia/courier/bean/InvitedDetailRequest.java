/*
 * Invitation detail response. Gson maps the JSON "items" array into details, and each RecordsBean
 * groups one date's invitation records with that date's recommend count and reward. last_record_id
 * is stored beside the list and is exposed only through its getter and setter. RecordsBean does
 * not extend JavaBean, so it is not Serializable and uses the default toString.
 */
package net.brarinia.courier.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InvitedDetailRequest extends JavaBean {

    /**
     * The JSON key "items" is mapped to this differently named field.
     */
    @SerializedName("items")
    private List<RecordsBean> details;
    private int last_record_id;

    public int getLast_record_id() {
        return last_record_id;
    }

    public void setLast_record_id(int last_record_id) {
        this.last_record_id = last_record_id;
    }

    public List<RecordsBean> getDetails() {
        return details;
    }

    public void setDetails(List<RecordsBean> details) {
        this.details = details;
    }

    /**
     * One date group: summary strings plus the InvitedDetail entries for that date.
     */
    public static class RecordsBean {

        private String date;
        private String recommend_count;
        private String recommend_reward;
        private List<InvitedDetail> records;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getRecommend_count() {
            return recommend_count;
        }

        public void setRecommend_count(String recommend_count) {
            this.recommend_count = recommend_count;
        }

        public String getRecommend_reward() {
            return recommend_reward;
        }

        public void setRecommend_reward(String recommend_reward) {
            this.recommend_reward = recommend_reward;
        }

        public List<InvitedDetail> getRecords() {
            return records;
        }

        public void setRecords(List<InvitedDetail> records) {
            this.records = records;
        }


    }
}
