/*
 * SQLite open helper that creates one table per given entity class from its annotations. First
 * creation and every version upgrade run the same CREATE TABLE IF NOT EXISTS statements. As a
 * result, an upgrade adds tables for new classes but leaves existing tables, their columns and
 * their data untouched.
 */
package com.elladex.base.db.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import com.elladex.base.db.orm.annotation.Column;
import com.elladex.base.db.orm.annotation.Id;
import com.elladex.base.db.orm.annotation.Table;

import java.lang.reflect.Field;

/**
 * 数据库帮助类，按传入的实体类（@Table、@Column、@Id 注解）建表
 */
public class AbDBHelper extends SQLiteOpenHelper {

    /**
     * 实体类
     */
    private Class<?>[] modelClasses;

    /**
     * modelClasses must not be null, because createTables iterates it whenever the database is
     * created or upgraded.
     */
    public AbDBHelper(Context context, String name, CursorFactory factory, int version, Class<?>[] modelClasses) {
        super(context, name, factory, version);
        this.modelClasses = modelClasses;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    /**
     * 升级时不删除已有的表和数据，只补建缺少的表；新增的列由子类 ALTER
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        createTables(db);
    }

    private void createTables(SQLiteDatabase db) {
        for (Class<?> clazz : modelClasses) {
            db.execSQL(getCreateTableSql(clazz));
        }
    }

    /**
     * 例：CREATE TABLE IF NOT EXISTS EvenListBean (id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, ...)
     */
    private String getCreateTableSql(Class<?> clazz) {
        // The fallback to the simple class name matches the table name AbDBDaoImpl computes.
        String tableName = clazz.getSimpleName();
        if (clazz.isAnnotationPresent(Table.class)) {
            tableName = clazz.getAnnotation(Table.class).name();
        }

        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" (");
        boolean first = true;
        // Only @Column fields become columns. They appear in the order getDeclaredFields returns,
        // which Java does not promise to be source order.
        for (Field field : clazz.getDeclaredFields()) {
            if (!field.isAnnotationPresent(Column.class)) {
                continue;
            }
            if (!first) {
                sb.append(", ");
            }
            first = false;
            sb.append(field.getAnnotation(Column.class).name()).append(" ");
            // An @Id column is always INTEGER PRIMARY KEY AUTOINCREMENT, whatever its Java type.
            if (field.isAnnotationPresent(Id.class)) {
                sb.append("INTEGER PRIMARY KEY AUTOINCREMENT");
            } else {
                sb.append(getColumnType(field.getType()));
            }
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * boolean 按文本 "true"/"false" 存储
     */
    private String getColumnType(Class<?> type) {
        // Integral types give INTEGER and floating types give REAL; everything else, such as
        // String or a boolean field, falls through to TEXT.
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class) {
            return "INTEGER";
        } else if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        return "TEXT";
    }
}
