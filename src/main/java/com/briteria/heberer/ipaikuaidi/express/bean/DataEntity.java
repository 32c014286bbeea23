package com.briteria.heberer.ipaikuaidi.express.bean;

/**
 * One tracking step of a kuaidi100 answer: what happened and when.
 */
public class DataEntity extends BaseBean {

    private String context;
    private String time;

    public String getContext() {
        return context;
    }

    public String getTime() {
        return time;
    }
}
