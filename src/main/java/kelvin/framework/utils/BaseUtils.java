/*
 * Static string helpers: one checks for an 11-digit number starting with 1, and one removes all
 * whitespace.
 */
package kelvin.framework.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseUtils {

    /**
     * 验证电话号码
     * @param phone 号码
     * @return 是否为电话号码
     */
    public static boolean isMobile(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        // After trimming, the whole string must be 1 followed by exactly ten digits. A leading "+"
        // or a country prefix fails.
        Pattern pattern = Pattern.compile("^1[0-9]{10}$");
        Matcher matcher = pattern.matcher(phone.trim());
        return matcher.matches();
    }

    /**
     * 去除字符串中所有空格，回车，换行，制表符
     * @param s 待处理字符串
     * @return 已处理字符串
     */
    public static String replaceBlank(String s) {
        // Null input yields an empty string rather than null. The \s* branch already covers tab,
        // carriage return and newline.
        String dest = "";
        if (s != null) {
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(s);
            dest = m.replaceAll("");
        }
        return dest;
    }
}
