/*
 * Orders FileBean items newest first: compare returns 1 when lhs has the smaller time, -1 when it
 * is larger, and 0 when they are equal.
 */
package com.elladex.ezviewer.controller.fragment;

import com.elladex.ezviewer.model.db.bean.FileBean;

import java.io.Serializable;
import java.util.Comparator;

class TimeComparator implements Comparator<FileBean>, Serializable {
    @Override
    public int compare(FileBean lhs, FileBean rhs) {
        return (lhs.getTime() < rhs.getTime() ? 1
                : (lhs.getTime() > rhs.getTime() ? -1 : 0));
    }
}
