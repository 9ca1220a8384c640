/*
 * One medicine seen while browsing: the caller sets its name, and the browse date is stamped with
 * the current date through GYaoDian.getDate when the object is built.
 */
package com.elbebex.db;

import com.elbebex.GYaoDian;

/**
 * 子item实体类：某天浏览过的一个药品
 */
public class ChildStatusEntity {
	private int id;
	/** 浏览日期，新建时为当天 */
	private String browseTime = GYaoDian.getDate(System.currentTimeMillis());
	private String browseName;

	public String getBrowseTime() {
		return browseTime;
	}

	public String getBrowseName() {
		return browseName;
	}

	public void setBrowseName(String browseName) {
		this.browseName = browseName;
	}
}
