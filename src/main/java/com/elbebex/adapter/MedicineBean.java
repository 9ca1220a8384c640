/*
 * Immutable pair of a drug's name and id, set once by the constructor and only read afterwards.
 */
package com.elbebex.adapter;

public class MedicineBean {
	private String drug_name;
	private String drug_id;
	public MedicineBean(String drug_name,String drug_id){
		this.drug_name=drug_name;
		this.drug_id=drug_id;
	}
	public String getDrug_name() {
		return drug_name;
	}
	public String getDrug_id() {
		return drug_id;
	}
}
