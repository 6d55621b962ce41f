/*
 * Pairs an index and a display name with a checked flag, all set together by the only constructor
 * and changed afterward through setters.
 */
package com.fenrora.airplayer.bean;

public class TypeTimeSelectBean {
	/**
	 * Left package-private, so code in the same package can change it without setIndex.
	 */
	int index;
	private boolean isChecked;
	private String strName;
	
    public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getStrName() {
		return strName;
	}

	public void setStrName(String strName) {
		this.strName = strName;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public TypeTimeSelectBean(int index,boolean isChecked,String name) {
    	super();
    	this.index = index;   	
    	this.isChecked=isChecked;
    	this.strName=name;
    }
    
    public String toString() {
		// Reports the index under the label id.
		return "RemoteChannelListBean [id=" + index + ", isChecked="
				+ isChecked + ", name=" + strName+ "]";
	}
	
}
