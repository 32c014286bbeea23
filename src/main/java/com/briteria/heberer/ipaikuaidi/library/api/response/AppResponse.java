/*
 * Holds the parsed fields of an API reply, keeping both the raw data part and the whole raw reply
 * as text; isSuccess is the one check callers use.
 */
package com.briteria.heberer.ipaikuaidi.library.api.response;

/**
 * 描述：接口返回结果，由 ApiUtils 从响应 JSON 填充；status 取值见 AppResponseCode
 */
public class AppResponse {

    /** 状态：1 成功，0 失败，2 token 失效 */
    private int status;
    private String msg;
    private String code;
    /**
     * Kept as text, not a number, so callers parse it themselves.
     */
    private String count;
    /** data 字段的原文（对象或字符串） */
    private String data;
    private String token;
    /** 完整的响应原文 */
    private String original;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getOriginal() {
        return original;
    }

    public void setOriginal(String original) {
        this.original = original;
    }

    /**
     * 请求是否成功（status == 1）
     */
    public boolean isSuccess() {
        // A reply whose status was never set keeps the int default 0 and is compared as such.
        return status == AppResponseCode.SUCCESS;
    }

    @Override
    public String toString() {
        // Leaves out token and original, so logging this prints neither the token nor the full
        // reply.
        return "AppResponse{status=" + status + ", msg='" + msg + "', code='" + code
                + "', count='" + count + "', data='" + data + "'}";
    }
}
