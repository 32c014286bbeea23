/*
 * Static helpers for checking and cleaning strings: emptiness with defaults, mobile number
 * checking and masking, separator removal and comma splitting.
 */
package com.briteria.heberer.ipaikuaidi.library.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 描述：字符串校验与处理
 */
public class ValidateUtils {

    /** 大陆手机号：1开头的11位数字 */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * null、空串或只含空白都算空，"null" 也算空
     */
    public static boolean isEmpty(String str) {
        // Trims before both tests, so "  null " counts as empty just as "" does.
        return str == null || str.trim().length() == 0 || "null".equals(str.trim());
    }

    /**
     * 为空时返回空字符串
     */
    public static String getValue(String str) {
        return getValue(str, "");
    }

    /**
     * 为空时返回默认值
     */
    public static String getValue(String str, String defValue) {
        return isEmpty(str) ? defValue : str;
    }

    /**
     * 是否为手机号
     */
    public static boolean isMobileNO(String mobile) {
        // Trims first; the pattern needs a 1, then a digit from 3 to 9, then nine more digits. For
        // example, "13812345678" matches and "12812345678" does not.
        return mobile != null && MOBILE.matcher(mobile.trim()).matches();
    }

    /**
     * 隐藏手机号中间四位：13812345678 → 138****5678；不足7位的原样返回
     */
    public static String getMobile(String mobile) {
        // Short or null input goes through getValue, so null and blank strings come back as "".
        if (mobile == null || mobile.length() < 7) {
            return getValue(mobile);
        }
        // Example: "13812345678" gives "138" + "****" + "5678".
        return mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
    }

    /**
     * 去掉字符串中的空格分隔符
     */
    public static String stringRemoveSeparator(String str) {
        return stringRemoveSeparator(str, " ");
    }

    /**
     * 去掉字符串中的分隔符，如 "北京市 北京市 朝阳区" → "北京市北京市朝阳区"
     */
    public static String stringRemoveSeparator(String str, String separator) {
        if (str == null) {
            return "";
        }
        // Replaces the literal separator text, not a regex.
        return str.replace(separator, "");
    }

    /**
     * 按逗号拆成列表（去掉空项），如 "11,1101,110101" → [11, 1101, 110101]
     */
    public static List<String> stringToList(String str) {
        List<String> list = new ArrayList<>();
        if (str == null) {
            return list;
        }
        // Splits on both the ASCII comma and the full-width comma, trims each piece and drops
        // blank ones, so "a, ,b" gives [a, b].
        for (String s : str.split("[,，]")) {
            if (s.trim().length() > 0) {
                list.add(s.trim());
            }
        }
        return list;
    }
}
