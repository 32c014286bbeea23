package com.briteria.heberer.ipaikuaidi.express.utils;

/**
 * 主线程显示的Toast：showLong / showShort / showLongCenter / showShortCenter，同 kelvin.framework.utils.Toast
 */
public class Toast extends kelvin.framework.utils.Toast {
}
