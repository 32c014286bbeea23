/*
 * Wraps one shared Gson instance for parsing and writing JSON; Gson keeps no state between calls,
 * so one instance serves all callers.
 */
package com.briteria.heberer.ipaikuaidi.library.api;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * 描述：Gson 解析工具（单例）
 */
public class GsonUtils {

    private static GsonUtils gsonUtils;

    private final Gson gson = new Gson();

    public static synchronized GsonUtils getInstance() {
        if (gsonUtils == null) {
            gsonUtils = new GsonUtils();
        }
        return gsonUtils;
    }

    /**
     * json 转对象；json 为 null 或空时返回 null
     */
    public <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    /**
     * json 转泛型对象，如 new TypeToken&lt;List&lt;OrderBean&gt;&gt;(){}.getType()
     */
    public <T> T fromJson(String json, Type typeOfT) {
        // Use this overload for generic targets, because a Class object loses its type arguments.
        return gson.fromJson(json, typeOfT);
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }
}
