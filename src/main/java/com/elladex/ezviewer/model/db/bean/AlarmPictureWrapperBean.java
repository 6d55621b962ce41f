/*
 * Serializable holder that pairs one alarm picture record with a selection flag and a local file
 * path; values come from the full constructor or the setters, and none is checked.
 */
package com.elladex.ezviewer.model.db.bean;

import java.io.Serializable;

public class AlarmPictureWrapperBean implements Serializable {
	private AlarmPictureBean mAlarmPictureBean;
	/**
	 * Starts unchecked when built with the no-argument constructor.
	 */
	private boolean isChecked = false;
	/**
	 * Null until it is set through the constructor or setLocalPicPath.
	 */
	private String localPicPath;

	public AlarmPictureWrapperBean() {
	}

	public AlarmPictureWrapperBean(AlarmPictureBean mAlarmPictureBean,
			boolean isChecked, String localPicPath) {
		this.mAlarmPictureBean = mAlarmPictureBean;
		this.isChecked = isChecked;
		this.localPicPath = localPicPath;
	}

	public String getLocalPicPath() {
		return localPicPath;
	}

	public void setLocalPicPath(String localPicPath) {
		this.localPicPath = localPicPath;
	}

	public AlarmPictureBean getmAlarmPictureBean() {
		return mAlarmPictureBean;
	}

	public void setmAlarmPictureBean(AlarmPictureBean mAlarmPictureBean) {
		this.mAlarmPictureBean = mAlarmPictureBean;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

}
