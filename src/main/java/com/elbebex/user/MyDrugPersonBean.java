/*
 * Holds five string values for one person record, with a getter and setter for each and a toString
 * that prints them all in bracketed name=value form.
 */
package com.elbebex.user;

public class MyDrugPersonBean {
     private String mem_file_uptime;
     private String mem_file_sex;
     private String mem_file_age;
     private String mem_file_role;
     private String mem_file_id;
    
     
	public String getMem_file_uptime() {
		return mem_file_uptime;
	}
	public void setMem_file_uptime(String mem_file_uptime) {
		this.mem_file_uptime = mem_file_uptime;
	}
	public String getMem_file_sex() {
		return mem_file_sex;
	}
	public void setMem_file_sex(String mem_file_sex) {
		this.mem_file_sex = mem_file_sex;
	}
	public String getMem_file_age() {
		return mem_file_age;
	}
	public void setMem_file_age(String mem_file_age) {
		this.mem_file_age = mem_file_age;
	}
	public String getMem_file_role() {
		return mem_file_role;
	}
	public void setMem_file_role(String mem_file_role) {
		this.mem_file_role = mem_file_role;
	}
	public String getMem_file_id() {
		return mem_file_id;
	}
	public void setMem_file_id(String mem_file_id) {
		this.mem_file_id = mem_file_id;
	}
	/**
	 * The only constructor takes all five values in field order (uptime, sex, age, role, id), so
	 * every instance starts with all five given, nulls included.
	 */
	public MyDrugPersonBean(String mem_file_uptime, String mem_file_sex,
			String mem_file_age, String mem_file_role, String mem_file_id) {
		super();
		this.mem_file_uptime = mem_file_uptime;
		this.mem_file_sex = mem_file_sex;
		this.mem_file_age = mem_file_age;
		this.mem_file_role = mem_file_role;
		this.mem_file_id = mem_file_id;
	}
	@Override
	public String toString() {
		// Example: values t, 1, 30, r, 7 print as MyDrugPersonBean [mem_file_uptime=t,
		// mem_file_sex=1, mem_file_age=30, mem_file_role=r, mem_file_id=7]; a null field prints as
		// null.
		return "MyDrugPersonBean [mem_file_uptime=" + mem_file_uptime
				+ ", mem_file_sex=" + mem_file_sex + ", mem_file_age="
				+ mem_file_age + ", mem_file_role=" + mem_file_role
				+ ", mem_file_id=" + mem_file_id + "]";
	}
     
     
     
}
