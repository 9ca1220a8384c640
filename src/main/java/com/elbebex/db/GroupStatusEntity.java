package com.elbebex.db;

import java.util.List;

/**
 * 父item实体类
 */
public class GroupStatusEntity {
	
	private String groTime;
	private List<ChildStatusEntity>childList;
	
	public GroupStatusEntity(String groTime) {
		super();
		this.groTime = groTime;
	}
	public String getGroTime() {
		return groTime;
	}
	public GroupStatusEntity(String groTime,
			List<ChildStatusEntity> childList) {
		this.groTime = groTime;
		this.childList = childList;
	}

	public List<ChildStatusEntity> getChildList() {
		return childList;
	}
	public void setChildList(List<ChildStatusEntity> childList) {
		this.childList = childList;
	}
	
}
