/*
 * Names date-time patterns by enum constant; getPattern gives the text to hand to a date
 * formatter.
 */
package com.pridania.express.model.enums;

/**
 * 时间格式
 */
public enum TimePattern {
	/**
	 * 服务器返回的时间格式，如 2017-05-20 13:14:00
	 */
	formatType("yyyy-MM-dd HH:mm:ss"),
	;

	private String pattern;

	TimePattern(String pattern) {
		this.pattern = pattern;
	}

	public String getPattern() {
		return pattern;
	}
}
