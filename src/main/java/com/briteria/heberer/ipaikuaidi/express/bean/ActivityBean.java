package com.briteria.heberer.ipaikuaidi.express.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of campaigns (ApiUrl.ACTIVITYS): the "row" list.
 */
public class ActivityBean extends BaseBean {

    private List<RowBean> row;

    public List<RowBean> getRow() {
        return row;
    }

    /**
     * One campaign. Passed between screens as a Serializable under "bean".
     */
    public static class RowBean implements Serializable {
        private String title;
        private String img;         //图片路径，拼在 Constant.SERVERS_IP 之后
        private String content;     //HTML 内容

        public String getTitle() {
            return title;
        }

        public String getImg() {
            return img;
        }

        public String getContent() {
            return content;
        }
    }
}
