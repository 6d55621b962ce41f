/*
 * Holds the state of one time slot on a playback timeline: a start time rounded down to a whole
 * second, an end time, a correction time, and flags for timeout, load success, recorded footage
 * and capture completion. The constructor sets validTime to the raw start, and reset() clears the
 * load flags and moves validTime back to the rounded start. setRecordBeanList stores fresh
 * RecordBean objects rebuilt from the given list. A public QueryPlaybackResult field lets a caller
 * be told whether the recording query for this slot succeeded or failed.
 */
package com.elladex.ezviewer.model.db.bean;

import com.lanvitia.airimos.bean.RecordBean;

import java.io.Serializable;
import java.util.ArrayList;

public class TimeBean implements Serializable {
    private int index;
    private boolean finishCapture =false;

    public boolean isFinishCapture() {
        return finishCapture;
    }

    public void setFinishCapture(boolean finishCapture) {
        this.finishCapture = finishCapture;
    }

    /**
     * volatile makes a write from one thread visible to reads on other threads, but there is only
     * a plain getter and setter, so a get-then-set increment is not atomic.
     */
    private volatile  int frameCount = 0;

    public int getFrameCount() {
        return frameCount;
    }

    public void setFrameCount(int frameCount) {
        this.frameCount = frameCount;
    }

    /**
     * 是否超时
     */
    private boolean timeOut = false;
    /**
     * 是否加载成功
     */
    private boolean loadSuccess = false;
    /**
     * 指定时间图片
     */
    private String imageUri;
    /**
     * 指定时间
     */
    private long mStartTime;
    private long mEndTime;
    /**
     * 做校正用的时间
     */
    private long validTime;
    /**
     * 加载到这个时间，这个时间所在的段是否有录像
     */
    private boolean hasRecord = false;

    public TimeBean(long start, long end) {
        // 重置到开始时间的整秒
        mStartTime = start  - (start % 1000);
        mEndTime = end;
        // validTime keeps the unrounded start, so right after construction it can differ from
        // mStartTime (12345 against 12000); reset() later sets it to the rounded value.
        validTime = start;
    }

    /**
     * Clears only the load and record flags and validTime; index, imageUri, frameCount,
     * finishCapture, the record list and token keep their values.
     */
    public void reset() {
        timeOut = false;
        loadSuccess = false;
        validTime = mStartTime;
        hasRecord = false;
    }

    public String getImageUri() {
        return imageUri;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    public long getmStartTime() {
        return mStartTime;
    }

    public void setmStartTime(long mStartTime) {
        this.mStartTime = mStartTime;
    }

    public long getmEndTime() {
        return mEndTime;
    }

    public void setmEndTime(long mEndTime) {
        this.mEndTime = mEndTime;
    }

    public long getValidTime() {
        return validTime;
    }

    public void setValidTime(long validTime) {
        this.validTime = validTime;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isTimeOut() {
        return timeOut;
    }

    public void setTimeOut(boolean timeOut) {
        this.timeOut = timeOut;
    }

    public boolean isLoadSuccess() {
        return loadSuccess;
    }

    public void setLoadSuccess(boolean loadSuccess) {
        this.loadSuccess = loadSuccess;
    }

    public boolean isHasRecord() {
        return hasRecord;
    }

    public void setHasRecord(boolean hasRecord) {
        this.hasRecord = hasRecord;
    }

    private ArrayList<RecordBean> recordBeanList;
    private long token;

    /**
     * 设置该段的录像分段集合
     */
    public void setRecordBeanList(ArrayList<RecordBean> data) {
        // Each call replaces the previous list with a new one, and every entry is a new RecordBean
        // built from begin time, end time and channel id. A null argument throws in the loop after
        // the field has already been set to an empty list.
        recordBeanList = new ArrayList<>();
        for (RecordBean bean : data) {
            RecordBean r = new RecordBean(bean.getlBeginTime(), bean.getlEndTime(), bean.getChlId());
            recordBeanList.add(r);
        }
    }

    /**
     * 获取该段的录像分段集合
     */
    public ArrayList<RecordBean> getRecordBeanList() {
        // Returns the stored list itself, so edits by the caller change this object's list; it is
        // null until setRecordBeanList has been called.
        return recordBeanList;
    }

    public long getToken() {
        return token;
    }

    public void setToken(long token) {
        this.token = token;
    }

    /**
     * Public and without a setter, so callers assign it directly; it stays null unless assigned.
     */
    public QueryPlaybackResult mResultListener;

    @Override
    public String toString() {
        // Prints only index, the two load flags and the image URI; times, hasRecord and token are
        // left out.
        return "TimeBean{" +
                "index=" + index +
                ", timeOut=" + timeOut +
                ", loadSuccess=" + loadSuccess +
                ", imageUri='" + imageUri + '\'' +
                '}';
    }

    /**
     * 查询到字段录像情况的情况
     */
    public interface QueryPlaybackResult {
        /**
         * 查询成功
         */
        void onSuccess();

        /**
         * 查询失败
         */
        void onFail();
    }
}
