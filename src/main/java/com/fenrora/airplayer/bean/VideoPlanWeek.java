/*
 * Groups the day plans of one week with an enabled flag, starting disabled, with an empty list and
 * a day count of 7.
 */
package com.fenrora.airplayer.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoPlanWeek implements Serializable{
    private boolean bEnabled = false;
    /**
     * The count is stored apart from the list, so adding or removing day plans leaves it
     * unchanged.
     */
    private int iDayNum=7;
	private ArrayList<VideoDayPlan> mVideoPlanWeek;
	
	
	
	
    
    
    public VideoPlanWeek() {
        super();
        this.bEnabled =false;
        this.iDayNum=7;
        this.mVideoPlanWeek=new ArrayList<VideoDayPlan>();
    }
    public boolean isbEnabled() {
        return bEnabled;
    }
    public void setbEnabled(boolean bEnabled) {
        this.bEnabled = bEnabled;
    }
    public int getDayNum() {
        return iDayNum;
    }
    public void setDayNum(int iDayNum) {
        this.iDayNum = iDayNum;
    }
    public ArrayList<VideoDayPlan> getVideoPlanWeek() {
        // Hands out the stored list itself, so changes made by the caller alter this plan.
        return mVideoPlanWeek;
    }
    public void setVideoPlanWeek(ArrayList<VideoDayPlan> mVideoPlanWeeks) {
        this.mVideoPlanWeek = mVideoPlanWeeks;
    }

}
