/*
 * SQLiteOpenHelper for the database "mhisroty.db" at version 1, creating a history table and a
 * browse table.
 */
package com.elbebex.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {
	private DBOpenHelper db;

	public DBOpenHelper(Context context) {
		super(context, "mhisroty.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) { 
		String sqlcreate_table_search = "create table history"
				+ "(_id integer primary key autoincrement,id text,title text)";
		String sqlcreate_table_browse = "create table browse"
				+ "(_id integer primary key autoincrement,drugname text,time timestamp )";
		// onCreate runs only when the database file is first created. onUpgrade does nothing, so
		// raising the version leaves existing tables unchanged.
		db.execSQL(sqlcreate_table_search);
		db.execSQL(sqlcreate_table_browse);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
