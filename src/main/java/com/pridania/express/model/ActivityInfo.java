/*
 * Serializable holder of a single url value, exposed read-only through getUrl.
 */
package com.pridania.express.model;

import java.io.Serializable;

/**
 * 活动信息
 */
public class ActivityInfo implements Serializable {

    private String url;

    public String getUrl() {
        return url;
    }
}
