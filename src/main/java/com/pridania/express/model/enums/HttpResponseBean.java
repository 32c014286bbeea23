/*
 * Mutable holder for a parsed API reply: status, message, code, count, data text, a separate
 * success flag, the tracking reply fields and the raw JSON object. Every field has a plain getter
 * and setter, and none is derived from another.
 */
package com.pridania.express.model.enums;

import org.json.JSONObject;

/**
 * 接口返回结果：status 1 成功，0 失败，2 token 失效；物流查询另带 num、companyname、tel；
 * 其他接口的原始 JSON 放在 jsonObject
 */
public class HttpResponseBean {

    private int status;
    private String msg;
    private String code;
    private int count;
    private String data;
    /**
     * success has its own setter and is not computed from status, so whoever fills this object
     * must keep the two in step.
     */
    private boolean success;
    private String num;
    private String companyname;
    private String tel;
    /**
     * The org.json object of the reply, for callers that need fields beyond those copied out.
     */
    private JSONObject jsonObject;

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

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getCompanyname() {
        return companyname;
    }

    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }
}
