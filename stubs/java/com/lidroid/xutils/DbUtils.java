/*
 * Stand-in for xUtils 2's DbUtils (xUtils 2 is served by no registry), on Android's own
 * SQLite: each entity class is a table named after the class, its "id" field the
 * autoincrement key and its other fields text columns. Values go in as SQL parameters.
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * save creates the class's table on first use, inserts the non-id fields as text and writes the
 * new row id back into the entity's int id, while find reads rows ordered by id and fills a fresh
 * instance per row through the no-argument constructor. Each column is set back as a String, so a
 * non-String field makes find throw, whereas xUtils 2 converts every column by its field type.
 */
public class DbUtils {
	private static DbUtils instance;
	private final Context context;
	private final SQLiteDatabase database;

	private DbUtils(Context context) {
		this.context = context;
		database = new SQLiteOpenHelper(context, "xUtils.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
	}

	public static synchronized DbUtils create(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new DbUtils(app);
		}
		return instance;
	}

	public void save(Object entity) throws DbException {
		try {
			createTableIfNotExist(entity.getClass());
			ContentValues values = new ContentValues();
			for (Field field : columns(entity.getClass())) {
				Object value = field.get(entity);
				values.put(field.getName(), value == null ? null : String.valueOf(value));
			}
			long id = database.insertOrThrow(tableName(entity.getClass()), null, values);
			idField(entity.getClass()).setInt(entity, (int) id);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void delete(Object entity) throws DbException {
		try {
			if (tableIsExist(entity.getClass())) {
				database.delete(tableName(entity.getClass()), "id = ?",
						new String[] { String.valueOf(idField(entity.getClass()).get(entity)) });
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void deleteAll(List<?> entities) throws DbException {
		if (entities != null) {
			for (Object entity : entities) {
				delete(entity);
			}
		}
	}

	public <T> T findFirst(Selector selector) throws DbException {
		List<T> list = find(selector, "1");
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		return findAll(Selector.from(entityType));
	}

	public <T> List<T> findAll(Selector selector) throws DbException {
		return find(selector, null);
	}

	/** Rows in the order they were saved; null when nothing of that class was ever saved. */
	@SuppressWarnings("unchecked")
	private <T> List<T> find(Selector selector, String limit) throws DbException {
		Class<T> type = (Class<T>) selector.getEntityType();
		if (!tableIsExist(type)) {
			return null;
		}
		List<T> result = new ArrayList<T>();
		List<Field> columns = columns(type);
		try (Cursor cursor = database.query(tableName(type), null, selector.getWhereClause(),
				selector.getWhereArgs(), null, null, "id", limit)) {
			while (cursor.moveToNext()) {
				T entity = type.getDeclaredConstructor().newInstance();
				idField(type).setInt(entity, cursor.getInt(cursor.getColumnIndexOrThrow("id")));
				for (Field field : columns) {
					field.set(entity, cursor.getString(cursor.getColumnIndexOrThrow(field.getName())));
				}
				result.add(entity);
			}
		} catch (SQLiteException e) {
			throw new DbException(e);
		} catch (ReflectiveOperationException e) {
			throw new DbException(e);
		}
		return result;
	}

	private boolean tableIsExist(Class<?> type) {
		return DatabaseUtils.queryNumEntries(database, "sqlite_master", "type = 'table' AND name = ?",
				new String[] { tableName(type) }) > 0;
	}

	private void createTableIfNotExist(Class<?> type) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"")
				.append(tableName(type)).append("\" (id INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field field : columns(type)) {
			sql.append(", \"").append(field.getName()).append("\" TEXT");
		}
		database.execSQL(sql.append(")").toString());
	}

	private static String tableName(Class<?> type) {
		return type.getName().replace('.', '_');
	}

	private static Field idField(Class<?> type) throws NoSuchFieldException {
		Field field = type.getDeclaredField("id");
		field.setAccessible(true);
		return field;
	}

	/** The entity's stored text fields: every instance field but the id. */
	private static List<Field> columns(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for (Field field : type.getDeclaredFields()) {
			int modifiers = field.getModifiers();
			if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)
					&& !field.isSynthetic() && !"id".equals(field.getName())) {
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}
}
