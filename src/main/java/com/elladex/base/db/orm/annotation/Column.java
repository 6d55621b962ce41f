/*
 * Runtime-retained field annotation that AbDBHelper and AbDBDaoImpl read through reflection to get
 * column names.
 */
package com.elladex.base.db.orm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 列名，只有带此注解的字段才会存入数据库
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    String name();
}
