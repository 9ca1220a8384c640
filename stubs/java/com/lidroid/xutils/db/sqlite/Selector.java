/*
 * Stand-in for xUtils 2's query builder (xUtils 2 is served by no registry): the entity
 * class to read and the column conditions, each further where() narrowing the ones before.
 */
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class Selector {
	private final Class<?> entityType;
	private final List<String> conditions = new ArrayList<String>();
	private final List<String> args = new ArrayList<String>();

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Selector where(String columnName, String op, Object value) {
		conditions.add("\"" + columnName + "\" " + op + " ?");
		args.add(String.valueOf(value));
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	public String getWhereClause() {
		return conditions.isEmpty() ? null : String.join(" AND ", conditions);
	}

	public String[] getWhereArgs() {
		return args.toArray(new String[0]);
	}
}
