package com.briteria.heberer.ipaikuaidi.express.bean;

/**
 * One entry of the wallet's "history" list. No screen reads its fields, so none are declared.
 */
public class HistoryEntity extends BaseBean {
}
