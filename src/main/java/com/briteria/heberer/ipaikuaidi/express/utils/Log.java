package com.briteria.heberer.ipaikuaidi.express.utils;

/**
 * 日志打印：同 pridania.utils.Log（IS_DEBUG / isDebug / setIsDebug，长消息分段）
 */
public class Log extends pridania.utils.Log {
}
