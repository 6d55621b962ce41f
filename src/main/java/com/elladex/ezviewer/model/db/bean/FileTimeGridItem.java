/*
 * Pairs one hour slot of a time grid with the file found for that slot, if any; both are set in
 * the constructor and can be replaced later.
 */
package com.elladex.ezviewer.model.db.bean;

public class FileTimeGridItem {
    /**
     * 时间段 0-23
     */
    private int section;
    /**
     * 是否有录像文件
     */
    private FileBean mFileBean;

    /**
     * Neither argument is checked, so a section outside 0-23 or a null fileBean is stored as
     * given.
     */
    public FileTimeGridItem(int section, FileBean fileBean) {
        this.section = section;
        this.mFileBean = fileBean;
    }

    public int getSection() {
        return section;
    }

    public void setSection(int section) {
        this.section = section;
    }

    public FileBean getFileBean() {
        return mFileBean;
    }

    public void setFileBean(FileBean mFileBean) {
        this.mFileBean = mFileBean;
    }
}
