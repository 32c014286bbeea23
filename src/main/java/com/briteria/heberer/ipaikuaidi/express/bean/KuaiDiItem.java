package com.briteria.heberer.ipaikuaidi.express.bean;

import java.util.List;

/**
 * A kuaidi100 tracking answer. status "1" means the query succeeded; state is the parcel state
 * (0 in transit, 1 collected, 2 problem, 3 signed, 4 returned-signed, 5 delivering, 6 returned);
 * data lists the steps, newest first.
 */
public class KuaiDiItem extends BaseBean {

    private String status;
    private int state = -1;
    private List<DataEntity> data;

    public String getStatus() {
        return status;
    }

    public int getState() {
        return state;
    }

    public List<DataEntity> getData() {
        return data;
    }
}
