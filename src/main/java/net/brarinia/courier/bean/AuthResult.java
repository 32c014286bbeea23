/*
 * Parses the map returned by an Alipay auth call. The constructor copies resultStatus, result and
 * memo, then splits result on "&" and keeps result_code, auth_code and alipay_open_id; any key not
 * found leaves its field null.
 */
package net.brarinia.courier.bean;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝授权结果 (AuthTask.authV2 返回的 Map): resultStatus, result, memo;
 * result 形如 success=true&result_code=200&auth_code=xxx&alipay_open_id=xxx&user_id=xxx
 */
public class AuthResult {
    private String resultStatus;
    private String result;
    private String memo;
    private String resultCode;
    private String authCode;
    private String alipayOpenId;

    /**
     * @param removeBrackets 是否去掉值两边的引号和大括号
     */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        // A null map leaves every field null.
        if (rawResult == null) return;
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
        if (TextUtils.isEmpty(result)) return;
        for (String value : result.split("&")) {
            // Only the first "=" splits a pair, so a value containing "=" keeps it; pairs with no
            // "=" are skipped.
            int i = value.indexOf('=');
            if (i < 0) continue;
            String key = value.substring(0, i);
            String v = removeBrackets ? removeBrackets(value.substring(i + 1)) : value.substring(i + 1);
            // Other keys such as success are ignored, and a repeated key keeps its last value;
            // "result_code=200&auth_code=abc" gives resultCode "200" and authCode "abc".
            switch (key) {
                case "alipay_open_id":
                    alipayOpenId = v;
                    break;
                case "auth_code":
                    authCode = v;
                    break;
                case "result_code":
                    resultCode = v;
                    break;
            }
        }
    }

    /**
     * Drops at most one leading quote or brace and one trailing one, each checked on its own, so
     * "{abc\"" becomes abc; an empty string is returned unchanged.
     */
    private static String removeBrackets(String str) {
        if (str.startsWith("\"") || str.startsWith("{")) str = str.substring(1);
        if (str.endsWith("\"") || str.endsWith("}")) str = str.substring(0, str.length() - 1);
        return str;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getAlipayOpenId() {
        return alipayOpenId;
    }
}
