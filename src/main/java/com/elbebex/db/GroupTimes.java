/*
 * One date entry of the browsing history, built empty or from its time string.
 */
package com.elbebex.db;

/**
 * 浏览历史的日期索引
 */
public class GroupTimes {
	private int id;
	private String time;

	public GroupTimes() {
	}

	public GroupTimes(String time) {
		this.time = time;
	}

	public String getTime() {
		return time;
	}
}
