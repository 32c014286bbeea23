/*
 * Wraps the list of start-page images. The outer toString prints the list, which in turn prints
 * each entry's url through the nested class's toString.
 */
package com.pridania.express.model;

import java.util.List;

/**
 * 启动页信息 (STARTPAGE)
 */
public class StartpageInfo {

    private List<Startpage> startpageList;

    public List<Startpage> getStartpageList() {
        return startpageList;
    }

    @Override
    public String toString() {
        return "StartpageInfo{startpageList=" + startpageList + "}";
    }

    /**
     * 一张启动页图片
     */
    public static class Startpage {
        private String url;

        public String getUrl() {
            return url;
        }

        @Override
        public String toString() {
            return url;
        }
    }
}
