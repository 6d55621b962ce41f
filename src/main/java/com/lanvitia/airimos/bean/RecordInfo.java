/*
 * Carries one recording file's begin and end times as formatted strings plus its file name.
 * Timestamps are derived back from those strings through a date-time helper. Identity rests on the
 * begin string alone, because equals and hashCode both read mBeginTime and nothing else.
 */
package com.lanvitia.airimos.bean;

import com.elladex.ezviewer.utils.DateTimeUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 类描述：SDK调用 录像类 使用类
 */
public class RecordInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String mBeginTime;

	private String mEndTime;

	private String mFileName;

	public RecordInfo() {
		
	}

	public RecordInfo(String begin, String end, String fileName) {
		mBeginTime = begin;
		mEndTime = end;
		mFileName = fileName;
	}

	/**
	 * Treats begin and end as seconds since the epoch and widens them to long milliseconds before
	 * multiplying, then formats them in the device's default locale and time zone, so 0 becomes
	 * the epoch instant in local time.
	 */
	public RecordInfo(int begin, int end, String fileName) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		mBeginTime = simpleDateFormat.format(new Date(begin * 1000L));
		mEndTime = simpleDateFormat.format(new Date(end * 1000L));
		mFileName = fileName;
	}

	public String getBeginTime() {
		return mBeginTime;
	}

	public void setBeginTime(String beginTime) {
		this.mBeginTime = beginTime;
	}

	public String getEndTime() {
		return mEndTime;
	}

	public void setEndTime(String endTime) {
		this.mEndTime = endTime;
	}

	public String getFileName() {
		return mFileName;
	}

	public void setFileName(String fileName) {
		this.mFileName = fileName;
	}
	
	public long getBeginTimestamp(){
		return DateTimeUtil.str2ts(getBeginTime());
	}
	
	public long getEndTimestamp(){
		return DateTimeUtil.str2ts(getEndTime());
	}
	
	@Override
	public boolean equals(Object o) {
		if(o instanceof RecordInfo){
			RecordInfo rinfo = (RecordInfo)o;
			// The other record's begin string is dereferenced, so it must be non-null. When the
			// strings differ, the result falls through to plain identity comparison.
			if(rinfo.mBeginTime.equals(this.mBeginTime)){
				return true;
			}
		}
		return super.equals(o);
	}
	
	@Override
	public int hashCode() {
		return this.mBeginTime.hashCode();
	}
	
	@Override
	public String toString() {
		return "RecordInfo [mBeginTime=" + mBeginTime + ", mEndTime=" + mEndTime + ", mFileName=" + mFileName + "]";
	}
	
}
