/*
 * The name is fixed at construction and only the checked flag can change, so one list item can be
 * toggled in place.
 */
package com.fenrora.airplayer.bean;

/**
 * 带选中状态的列表项（如星期）
 */
public class CheckBean {
    private String name;
    private boolean checked;

    public CheckBean(String name, boolean checked) {
        this.name = name;
        this.checked = checked;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
