/*
 * Status codes that ApiUtils compares with each JSON reply's status field; only SUCCESS triggers
 * token and data extraction.
 */
package com.briteria.heberer.ipaikuaidi.library.api.response;

public class AppResponseCode {

	/**
	 * 请求失败
	 */
	public static final int FAIL = 0;

	/**
	 * 请求成功
	 */
	public static final int SUCCESS = 1;

	/**
	 * token 失效,需要重新获取
	 */
	public static final int INVALID = 2;

}
