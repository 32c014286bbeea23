package kelvin.framework.utils;

import org.xutils.common.util.MD5;

/**
 * MD5摘要: lower-case hex of the UTF-8 bytes, computed by xUtils' MD5.
 */
public class MD5Utils {

    public static String getMD5(String text) {
        return MD5.md5(text);
    }
}
