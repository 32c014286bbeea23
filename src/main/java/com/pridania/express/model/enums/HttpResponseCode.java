/*
 * Integer response codes: success is 1, failure 0, and 2 marks an invalid result.
 */
package com.pridania.express.model.enums;

/**
 * 网络响应码
 */
public class HttpResponseCode {

    public static final int SUCCESS = 1;
    public static final int FAIL = 0;
    public static final int INVALID = 2;

}
