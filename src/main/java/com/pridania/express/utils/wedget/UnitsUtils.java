package com.pridania.express.utils.wedget;

/**
 * 单位换算（dip2px），同 kelvin.framework.utils.UnitsUtils
 */
public class UnitsUtils extends kelvin.framework.utils.UnitsUtils {
}
