/*
 * Pairs one browse time string with its ChildStatusEntity rows, as a parent item built by
 * XutilsDBUtils.find.
 */
package com.elbebex.db;

import java.util.List;

/**
 * 父item实体类
 */
public class GroupStatusEntity {
	
	private String groupTime;
	private List<ChildStatusEntity>childList;
	
	/**
	 * With this constructor childList stays null until setChildList is called.
	 */
	public GroupStatusEntity(String groupTime) {
		super();
		this.groupTime = groupTime;
	}
	public String getGroupTime() {
		return groupTime;
	}
	public GroupStatusEntity(String groupTime,
			List<ChildStatusEntity> childList) {
		this.groupTime = groupTime;
		this.childList = childList;
	}

	public List<ChildStatusEntity> getChildList() {
		return childList;
	}
	public void setChildList(List<ChildStatusEntity> childList) {
		this.childList = childList;
	}
	
}
