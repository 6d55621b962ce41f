/*
 * Stand-in for the annotation com.lidroid.xutils.view.annotation.event.OnFocusChange of xUtils 2,
 * which no package registry serves. It marks a method as the focus-change handler of the views
 * with the given ids; only xUtils' ViewUtils.inject wires it, and nothing in the project calls
 * that, so the annotation is kept for the record only.
 */
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnFocusChange {
    int[] value();
}
