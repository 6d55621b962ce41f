/*
 * Looks up, by reflection, the class named like the given one plus a trailing underscore.
 */
package com.elladex.base.utils;

/**
 * 内部类功能实现
 */
public class AbInnerUtil {

    @SuppressWarnings("rawtypes")
    public static Class parse(Class clazz){
        /*判断clazz是不是一个internal class*/
        if (null == clazz) {
            return null;
        }
        // A class already ending in an underscore counts as its own companion, so passing the
        // result back in returns it unchanged.
        if (clazz.getName().endsWith("_")) {
            return clazz;
        }
        String name = clazz.getName() + "_";
        Class setclazz = null;
        try {
            setclazz = Class.forName(name);
        } catch (ClassNotFoundException e) {
            // A missing companion yields null rather than an exception.
            setclazz = null;
        }
        return setclazz;
    }
}
