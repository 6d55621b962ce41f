package com.elladex.base.utils;

/**
 * 可变的 int，用于 native 方法回传句柄等输出参数
 */
public class MutableInteger {

    /**
     * native 层通过 setValue 写入
     */
    private int value;

    public MutableInteger(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void addValue(int add) {
        this.value += add;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
