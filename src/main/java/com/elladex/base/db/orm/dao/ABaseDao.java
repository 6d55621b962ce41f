/*
 * Wraps inherited AbDBDaoImpl operations in im-prefixed methods that each hold the instance's
 * daoLock, open the database, make one call and close it again. Reads open a readable database
 * without a transaction. Most writes open a writable database inside a transaction, mark it
 * successful after the call and close with the transaction flag, so each write forms one unit.
 * imUpdate(String, String[]) is the exception and writes without a transaction. A list insert
 * without the clear flag also posts a ViewMessage through EventBusUtil when it inserts anything.
 */
package com.elladex.base.db.orm.dao;

import android.database.sqlite.SQLiteOpenHelper;

import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.conster.ViewEventConster;
import com.elladex.base.eventbus.utils.EventBusUtil;

import java.util.List;
import java.util.Map;

public abstract class ABaseDao<T> extends AbDBDaoImpl<T> implements ViewEventConster {

	/**
	 * An empty array used only as a monitor; each DAO instance has its own, so calls on one
	 * instance run one at a time, but separate instances are not serialized against each other
	 * here.
	 */
	public byte[] daoLock = new byte[0];

	public ABaseDao(SQLiteOpenHelper dbHelper, Class<T> entityClass) {
		super(dbHelper, entityClass);
	}

	@Override
	public SQLiteOpenHelper getDbHelper() {
		return super.getDbHelper();
	}

	public T imQueryOne(int primaryKey) {
		synchronized (daoLock) {
			// Every read wrapper follows this open-call-close order inside the lock, so no other
			// wrapper on this instance can open or close the database in between.
			startReadableDatabase(false);
			T backT = super.queryOne(primaryKey);
			closeDatabase(false);
			return backT;
		}

	}

	public List<T> imRawQuery(String sql, String[] selectionArgs, Class<T> entityClass) {
		synchronized (daoLock) {
			startReadableDatabase(false);
			List<T> list = super.rawQuery(sql, selectionArgs, entityClass);
			closeDatabase(false);
			return list;
		}
	}

	public boolean imIsExist(String selection, String[] selectionArgs) {
		synchronized (daoLock) {
			startReadableDatabase(false);
			boolean isexist = super.isExist(selection, selectionArgs);
			closeDatabase(false);
			return isexist;
		}
	}

	public List<T> imQueryList() {
		synchronized (daoLock) {
			startReadableDatabase(false);
			List<T> list = super.queryList();
			closeDatabase(false);
			return list;
		}
	}

	public void imUpdate(String sql, String[] selectionArgs) {
		synchronized (daoLock) {
			startWritableDatabase(false);
			// Calls the inherited execSql directly, which bypasses the transactional override
			// below, so this SQL runs without a transaction.
			super.execSql(sql, selectionArgs);
			closeDatabase(false);
		}
	}

	public List<T> imQueryList(String[] columns, String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy, String limit) {
		synchronized (daoLock) {
			startReadableDatabase(false);
			List<T> list = super.queryList(columns, selection, selectionArgs, groupBy, having, orderBy, limit);
			closeDatabase(false);
			return list;
		}
	}
	
	public List<T> imQueryList(String selection, String[] selectionArgs) {
		synchronized (daoLock) {
			startReadableDatabase(false);
			List<T> list = super.queryList(selection, selectionArgs);
			closeDatabase(false);
			return list;
		}
	}

	public long imInsert(T entity) {
		synchronized (daoLock) {
			// Opens a transaction; marking it successful before closeDatabase(true) is what lets
			// the insert be kept under SQLite transaction rules.
			startWritableDatabase(true);
			long insert = super.insert(entity);
			setTransactionSuccessful();
			closeDatabase(true);
			return insert;
		}
	}

	public long imInsert(T entity, boolean isClearAllData) {
		synchronized (daoLock) {
			startWritableDatabase(true);
			long insert = super.insert(entity, isClearAllData);
			setTransactionSuccessful();
			closeDatabase(true);
			return insert;
		}
	}

	public long imInsertList(List<T> entityList) {
		synchronized (daoLock) {
			startWritableDatabase(true);
			long insertList = super.insertList(entityList);
			setTransactionSuccessful();
			closeDatabase(true);

			// The event is posted only for a positive count and only after the database is closed;
			// a return of 0 posts nothing.
			if (insertList > 0) {
				// Posts a ViewMessage with code 57435 and no payload.
				EventBusUtil.getInstance().post(new ViewMessage(57435, null));
			}
			return insertList;
		}

	}

	/**
	 * Unlike the overload above, this posts no event whatever the count.
	 */
	public long imInsertList(List<T> entityList, boolean isClearAllData) {
		synchronized (daoLock) {
			startWritableDatabase(true);
			long insertList = super.insertList(entityList, isClearAllData);
			setTransactionSuccessful();
			closeDatabase(true);
			return insertList;

		}

	}

	public long imDelete(int primaryKey) {
		synchronized (daoLock) {
			startWritableDatabase(true);
			long delete = super.delete(primaryKey);
			setTransactionSuccessful();
			closeDatabase(true);
			return delete;
		}
	}

	/**
	 * All the keys passed in are deleted within one transaction opened by this wrapper.
	 */
	public long imDelete(Integer... primaryKeys) {
		synchronized (daoLock) {
			startWritableDatabase(true);
			long delete = super.delete(primaryKeys);
			setTransactionSuccessful();
			closeDatabase(true);
			return delete;
		}
	}

	public long imDelete(String whereClause, String[] whereArgs) {
		synchronized (daoLock) {
			startWritableDatabase(true);
			long delete = super.delete(whereClause, whereArgs);
			setTransactionSuccessful();
			closeDatabase(true);
			return delete;
		}
	}

	public long imDeleteAll() {
		synchronized (daoLock) {
			startWritableDatabase(true);
			long delteAll = super.deleteAll();
			setTransactionSuccessful();
			closeDatabase(true);
			return delteAll;
		}
	}

	public long imUpdate(T modelClass) {
		synchronized (daoLock) {
			startWritableDatabase(true);
			long update = super.update(modelClass);
			setTransactionSuccessful();
			closeDatabase(true);
			return update;
		}

	}

	public long imUpdateList(List<T> entityList) {
		synchronized (daoLock) {
			startWritableDatabase(true);
			long updateList = super.updateList(entityList);
			setTransactionSuccessful();
			closeDatabase(true);
			return updateList;
		}
	}

	/**
	 * Same read pattern, returning rows as the column-to-string maps the parent builds.
	 */
	public List<Map<String, String>> imQueryMapList(String sql, String[] selectionArgs) {
		synchronized (daoLock) {
			startReadableDatabase(false);
			List<Map<String, String>> queryMapList = super.queryMapList(sql, selectionArgs);
			closeDatabase(false);
			return queryMapList;
		}
	}

	public int imQueryCount(String sql, String[] selectionArgs) {
		synchronized (daoLock) {
			startReadableDatabase(false);
			int count = super.queryCount(sql, selectionArgs);
			closeDatabase(false);
			return count;
		}

	}

	/**
	 * Overriding execSql makes direct calls to it transactional and guarded by daoLock, unlike
	 * imUpdate(String, String[]).
	 */
	@Override
	public void execSql(String sql, Object[] whereArgs) {
		synchronized (daoLock) {
			startWritableDatabase(true);
			super.execSql(sql, whereArgs);
			setTransactionSuccessful();
			closeDatabase(true);
		}
	}

	/**
	 * These overrides only delegate; because the wrappers call them virtually, a subclass that
	 * overrides any of them changes every wrapper.
	 */
	@Override
	public void startWritableDatabase(boolean isTransaction) {
		super.startWritableDatabase(isTransaction);
	}

	@Override
	public void startReadableDatabase(boolean isTransaction) {
		super.startReadableDatabase(isTransaction);
	}

	@Override
	public void setTransactionSuccessful() {
		super.setTransactionSuccessful();
	}

	@Override
	public void closeDatabase(boolean isTransaction) {
		super.closeDatabase(isTransaction);

	}

}
