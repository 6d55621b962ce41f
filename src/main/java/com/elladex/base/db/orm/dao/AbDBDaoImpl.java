/*
 * Generic reflection-based DAO for one entity class. The constructor resolves the table name, the
 * @Column fields and the @Id field once, and every query or write goes through the SQLiteDatabase
 * held in db. Writes turn an entity into ContentValues, skipping the id. Reads create new
 * instances through the no-arg constructor and fill their fields from matching cursor columns. A
 * caller opens db with a start method, runs its operations, marks success when using a
 * transaction, then calls closeDatabase with the same transaction flag.
 */
package com.elladex.base.db.orm.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elladex.base.db.orm.annotation.Column;
import com.elladex.base.db.orm.annotation.Id;
import com.elladex.base.db.orm.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 实体类的增删改查，表和列由 @Table、@Column、@Id 注解决定
 * 调用前先 startReadableDatabase / startWritableDatabase，调用后 closeDatabase
 */
public class AbDBDaoImpl<T> {

	private SQLiteOpenHelper dbHelper;
	/**
	 * 当前打开的数据库
	 */
	private SQLiteDatabase db;
	/**
	 * This is the entity type whose no-arg constructor getListFromCursor calls; that constructor
	 * may be private.
	 */
	private Class<T> clazz;
	private String tableName;
	/**
	 * 带 @Column 注解的字段
	 */
	private List<Field> allFields = new ArrayList<Field>();
	/**
	 * 主键字段和列名
	 */
	private Field idField;
	private String idColumn;

	public AbDBDaoImpl(SQLiteOpenHelper dbHelper, Class<T> clazz) {
		this.dbHelper = dbHelper;
		this.clazz = clazz;

		if (clazz.isAnnotationPresent(Table.class)) {
			tableName = clazz.getAnnotation(Table.class).name();
		} else {
			tableName = clazz.getSimpleName();
		}

		for (Field field : clazz.getDeclaredFields()) {
			if (!field.isAnnotationPresent(Column.class)) {
				continue;
			}
			field.setAccessible(true);
			allFields.add(field);
			if (field.isAnnotationPresent(Id.class)) {
				idField = field;
				idColumn = field.getAnnotation(Column.class).name();
			}
		}
	}

	public SQLiteOpenHelper getDbHelper() {
		return dbHelper;
	}

	/**
	 * This replaces db with whatever the helper returns. Passing true starts a transaction that
	 * closeDatabase(true) ends.
	 */
	public void startReadableDatabase(boolean isTransaction) {
		db = dbHelper.getReadableDatabase();
		if (isTransaction) {
			db.beginTransaction();
		}
	}

	public void startWritableDatabase(boolean isTransaction) {
		db = dbHelper.getWritableDatabase();
		if (isTransaction) {
			db.beginTransaction();
		}
	}

	/**
	 * Without this call before closeDatabase(true), endTransaction rolls back every change made
	 * since the transaction began.
	 */
	public void setTransactionSuccessful() {
		db.setTransactionSuccessful();
	}

	/**
	 * isTransaction must match the flag used at start so that endTransaction pairs with
	 * beginTransaction. A db that is null or already closed is left alone.
	 */
	public void closeDatabase(boolean isTransaction) {
		if (db != null && db.isOpen()) {
			if (isTransaction) {
				db.endTransaction();
			}
			db.close();
		}
	}

	public T queryOne(int id) {
		// Matches the id as text against the id column and returns the first row, or null when no
		// row has that id.
		List<T> list = queryList(null, idColumn + "=?", new String[]{String.valueOf(id)}, null, null, null, null);
		if (list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	public List<T> rawQuery(String sql, String[] selectionArgs, Class<T> clazz) {
		Cursor cursor = db.rawQuery(sql, selectionArgs);
		try {
			return getListFromCursor(clazz, cursor);
		} finally {
			// The cursor is closed even when mapping a row throws.
			cursor.close();
		}
	}

	/**
	 * selection 是 where 条件，例 "deviceId=?"
	 */
	public boolean isExist(String selection, String[] selectionArgs) {
		return queryCount(selection, selectionArgs) > 0;
	}

	public List<T> queryList() {
		return queryList(null, null, null, null, null, null, null);
	}

	public List<T> queryList(String selection, String[] selectionArgs) {
		return queryList(null, selection, selectionArgs, null, null, null, null);
	}

	public List<T> queryList(String[] columns, String selection, String[] selectionArgs, String groupBy,
							 String having, String orderBy, String limit) {
		// All-null arguments select every column of every row. Columns left out of a projection
		// keep the entity's default field values.
		Cursor cursor = db.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
		try {
			return getListFromCursor(clazz, cursor);
		} finally {
			cursor.close();
		}
	}

	/**
	 * 插入一条，主键自增长，返回新行的 rowid
	 */
	public long insert(T entity) {
		return insert(entity, false);
	}

	public long insert(T entity, boolean isClearAllData) {
		// With isClearAllData the table is emptied first. db.insert returns -1 on failure instead
		// of throwing.
		if (isClearAllData) {
			deleteAll();
		}
		return db.insert(tableName, null, getContentValues(entity));
	}

	/**
	 * 返回插入成功的条数
	 */
	public long insertList(List<T> entityList) {
		return insertList(entityList, false);
	}

	public long insertList(List<T> entityList, boolean isClearAllData) {
		if (isClearAllData) {
			deleteAll();
		}
		long count = 0;
		for (T entity : entityList) {
			// Only inserts that did not return -1 are counted; for example, 3 entities with one
			// failing give 2. Outside a transaction, each insert commits on its own.
			if (db.insert(tableName, null, getContentValues(entity)) != -1) {
				count++;
			}
		}
		return count;
	}

	public long delete(int id) {
		return db.delete(tableName, idColumn + "=?", new String[]{String.valueOf(id)});
	}

	public long delete(Integer... ids) {
		long count = 0;
		// Ids are deleted one at a time and the removed rows are summed. A null element throws
		// when it is unboxed.
		for (Integer id : ids) {
			count += delete(id.intValue());
		}
		return count;
	}

	public long delete(String whereClause, String[] whereArgs) {
		return db.delete(tableName, whereClause, whereArgs);
	}

	public long deleteAll() {
		// A null where clause removes every row of the table.
		return db.delete(tableName, null, null);
	}

	/**
	 * 按主键更新
	 */
	public long update(T entity) {
		try {
			// Reads the id field as text and rewrites all non-id columns of the matching row. It
			// returns the number of rows changed, which is 0 when no row has that id.
			String id = String.valueOf(idField.get(entity));
			return db.update(tableName, getContentValues(entity), idColumn + "=?", new String[]{id});
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public long updateList(List<T> entityList) {
		long count = 0;
		for (T entity : entityList) {
			// The sum of rows changed across all entities. Each update stands alone unless the
			// caller opened a transaction.
			count += update(entity);
		}
		return count;
	}

	/**
	 * 每一行是 列名-值 的 Map
	 */
	public List<Map<String, String>> queryMapList(String sql, String[] selectionArgs) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Cursor cursor = db.rawQuery(sql, selectionArgs);
		try {
			while (cursor.moveToNext()) {
				Map<String, String> map = new HashMap<String, String>();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					// Every value is read with getString, so numbers come back as text and SQL
					// NULL comes back as null. If the result has duplicate column names, the last
					// one wins in the map.
					map.put(cursor.getColumnName(i), cursor.getString(i));
				}
				list.add(map);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * where 是查询条件，例 "uid=?"，为 null 时统计全表
	 */
	public int queryCount(String where, String[] selectionArgs) {
		// For example, where "uid=?" gives "select count(*) from <tableName> where uid=?". The
		// where text is appended as is, and selectionArgs fill its placeholders.
		String sql = "select count(*) from " + tableName;
		if (where != null) {
			sql += " where " + where;
		}
		Cursor cursor = db.rawQuery(sql, selectionArgs);
		try {
			// count(*) always yields exactly one row, so moving to the first row succeeds even on
			// an empty table.
			cursor.moveToFirst();
			return cursor.getInt(0);
		} finally {
			cursor.close();
		}
	}

	public void execSql(String sql, Object[] selectionArgs) {
		// The one-argument execSQL is used when there are no bind arguments.
		if (selectionArgs == null) {
			db.execSQL(sql);
		} else {
			db.execSQL(sql, selectionArgs);
		}
	}

	/**
	 * 主键不放入，由数据库自增长
	 */
	private ContentValues getContentValues(T entity) {
		ContentValues values = new ContentValues();
		try {
			for (Field field : allFields) {
				// The id column is left out so that SQLite assigns it on insert and update never
				// rewrites it.
				if (field == idField) {
					continue;
				}
				String column = field.getAnnotation(Column.class).name();
				Object value = field.get(entity);
				if (value == null) {
					// A null field writes SQL NULL, so an update clears that column.
					values.putNull(column);
				} else if (value instanceof Boolean) {
					// Booleans are stored as the strings "true" or "false", which
					// getListFromCursor reads back with parseBoolean. Unlisted types fall to
					// toString text at the end.
					values.put(column, value.toString());
				} else if (value instanceof Integer) {
					values.put(column, (Integer) value);
				} else if (value instanceof Long) {
					values.put(column, (Long) value);
				} else if (value instanceof Short) {
					values.put(column, (Short) value);
				} else if (value instanceof Float) {
					values.put(column, (Float) value);
				} else if (value instanceof Double) {
					values.put(column, (Double) value);
				} else {
					values.put(column, value.toString());
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return values;
	}

	/**
	 * 按列名给字段赋值，查询结果中没有的列保持默认值
	 */
	private List<T> getListFromCursor(Class<T> clazz, Cursor cursor) {
		List<T> list = new ArrayList<T>();
		try {
			// The entity needs a no-arg constructor, which may be private. A missing constructor
			// or any reflection failure is rethrown as a RuntimeException.
			Constructor<T> constructor = clazz.getDeclaredConstructor();
			constructor.setAccessible(true);
			while (cursor.moveToNext()) {
				T entity = constructor.newInstance();
				for (Field field : allFields) {
					int index = cursor.getColumnIndex(field.getAnnotation(Column.class).name());
					// SQL NULL also leaves the field at the value the constructor gave it.
					if (index == -1 || cursor.isNull(index)) {
						continue;
					}
					Class<?> type = field.getType();
					// Field types outside these branches, such as a Date, are left unset on read,
					// even though writes stored their toString text.
					if (type == String.class) {
						field.set(entity, cursor.getString(index));
					} else if (type == int.class || type == Integer.class) {
						field.set(entity, cursor.getInt(index));
					} else if (type == long.class || type == Long.class) {
						field.set(entity, cursor.getLong(index));
					} else if (type == boolean.class || type == Boolean.class) {
						// Only the text "true", in any case, reads as true, so an INTEGER 1 stored
						// in the column reads back as false.
						field.set(entity, Boolean.parseBoolean(cursor.getString(index)));
					} else if (type == short.class || type == Short.class) {
						field.set(entity, cursor.getShort(index));
					} else if (type == float.class || type == Float.class) {
						field.set(entity, cursor.getFloat(index));
					} else if (type == double.class || type == Double.class) {
						field.set(entity, cursor.getDouble(index));
					}
				}
				list.add(entity);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return list;
	}
}
