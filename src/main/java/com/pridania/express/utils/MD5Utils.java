package com.pridania.express.utils;

/**
 * MD5摘要（小写十六进制），同 kelvin.framework.utils.MD5Utils.getMD5
 */
public class MD5Utils extends kelvin.framework.utils.MD5Utils {
}
