package com.pridania.express.utils.wedget;

/**
 * 沉浸式状态栏，同 kelvin.framework.utils.SystemBarTintUtils
 */
public class SystemBarTintUtils extends kelvin.framework.utils.SystemBarTintUtils {
}
