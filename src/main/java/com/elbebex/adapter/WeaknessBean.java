/*
 * Plain holder for one drug category's name and id, both set in the constructor and replaceable
 * through setters; toString prints the two fields for logging.
 */
package com.elbebex.adapter;

public class WeaknessBean {
	private String drug_cla_name;
	private String drug_cla_id;
	/**
	 * No null checks are made, so either value may be null.
	 */
	public WeaknessBean(String drug_cla_name,String drug_cla_id){
		this.drug_cla_name=drug_cla_name;
		this.drug_cla_id=drug_cla_id;
	}
	public String getDrug_cla_name() {
		return drug_cla_name;
	}
	public void setDrug_cla_name(String drug_cla_name) {
		this.drug_cla_name = drug_cla_name;
	}
	public String getDrug_cla_id() {
		return drug_cla_id;
	}
	public void setDrug_cla_id(String drug_cla_id) {
		this.drug_cla_id = drug_cla_id;
	}
	@Override
	public String toString() {
		return "WeaknessBean [drug_cla_name=" + drug_cla_name
				+ ", drug_cla_id=" + drug_cla_id + "]";
	}
	
}
