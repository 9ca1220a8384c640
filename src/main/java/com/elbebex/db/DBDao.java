/*
 * Wraps an xUtils DbUtils handle that keeps search history as History_bean rows matched by name.
 * Saving replaces any stored row with the same name, delete removes the stored match, and find
 * returns every row.
 */
package com.elbebex.db;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class DBDao {
	DbUtils db;
	public DBDao(Context context) {
		db=DbUtils.create(context);
	}
	public void saveHistory(History_bean history){
		try {
			// Deleting the old match before saving keeps at most one row per name.
			History_bean old=db.findFirst(Selector.from(History_bean.class).where("name", "=", history.getName()));
			if (old!=null) {
				db.delete(old);
			}
			db.save(history);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	public void delete(History_bean bean){
		try {
			History_bean stored=db.findFirst(Selector.from(History_bean.class).where("name", "=",bean.getName()));
			if (stored!=null) {
				db.delete(stored);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	public List<History_bean> find(){
			List<History_bean>list=null;
		try {
			list=db.findAll(History_bean.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		// Stays null when the query throws, so callers must handle a null list.
		return list;
	}
}
