/*
 * One search history entry with a time and a name; only the name is read back.
 */
package com.elbebex.db;

/**
 * 搜索历史
 */
public class History_bean {
	private int id;
	private String time;
	private String name;

	public History_bean() {
	}

	public History_bean(String time, String name) {
		this.time = time;
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
