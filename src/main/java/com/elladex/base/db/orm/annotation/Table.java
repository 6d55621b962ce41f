/*
 * Runtime-retained class annotation that AbDBHelper and AbDBDaoImpl read to name an entity's
 * table.
 */
package com.elladex.base.db.orm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 表名，没有此注解时使用类名
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
    String name();
}
