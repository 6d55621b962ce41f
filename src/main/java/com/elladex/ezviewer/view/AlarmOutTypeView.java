/*
 * Five check boxes, numbered 0 to 4, edit the semicolon-separated list in the at field of a
 * channelAlarmOutBean. That bean is shared through a static field on LocalDeviceAlarmTypeAct or,
 * when isCloudType is true, on DeviceAlarmSettingAct. main runs after the views are bound and
 * ticks boxes from the stored string, ticking all five when it contains "all". Each box click
 * calls setAlalrmTypeList. It appends the number when the box is ticked or removes it when
 * cleared, expanding "all" into the explicit list of the other four, and writes the result back to
 * the same bean.
 */
package com.elladex.ezviewer.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.elladex.ezviewer.controller.activity.DeviceAlarmSettingAct;
import com.elladex.ezviewer.controller.activity.LocalDeviceAlarmTypeAct;
import com.lanvitia.app.smb.phone.en.ezview.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.dialog_alarm_out_type)
public class AlarmOutTypeView extends RelativeLayout {

    private Activity activity;

    /**
     * Set only by the three-argument constructor. Views built from XML keep false and so use
     * LocalDeviceAlarmTypeAct's bean.
     */
    private boolean isCloudType;

    @ViewById(R.id.daot_alarmtype_1) CheckBox alarmType1;

    @ViewById(R.id.daot_alarmtype_2) CheckBox alarmType2;

    @ViewById(R.id.daot_alarmtype_3) CheckBox alarmType3;

    @ViewById(R.id.daot_alarmtype_4) CheckBox alarmType4;

    @ViewById(R.id.daot_alarmtype_0) CheckBox alarmType0;

    /**
     * How many type numbers (0 to 4) "all" expands to when one of them is cleared.
     */
    private static final int alarmTypeSum = 5;

    @Click(R.id.daot_alarmtype_1)
    void switchAlarmType1(){
        setAlalrmTypeList(alarmType1,1);
    }

    @Click(R.id.daot_alarmtype_2)
    void switchAlarmType2(){
        setAlalrmTypeList(alarmType2,2);
    }

    @Click(R.id.daot_alarmtype_3)
    void switchAlarmType3(){
        setAlalrmTypeList(alarmType3,3);
    }

    @Click(R.id.daot_alarmtype_4)
    void switchAlarmType4(){
        setAlalrmTypeList(alarmType4,4);
    }

    @Click(R.id.daot_alarmtype_0)
    void switchAlarmType0(){
        setAlalrmTypeList(alarmType0,0);
    }

    /**
     * Needs the chosen static bean and its at string to be non-null. Examples: ticking 2 turns "1"
     * into "1;2", and clearing 3 turns "1;3" into "1".
     */
    public void setAlalrmTypeList(CheckBox alarmTypeCB, int alarmTypeNum){
        String alarmTypeStr;
        if (!isCloudType){
            alarmTypeStr =LocalDeviceAlarmTypeAct.channelAlarmOutBean.getAt();
        }else {
            alarmTypeStr =DeviceAlarmSettingAct.channelAlarmOutBean.getAt();
        }
        if (alarmTypeCB.isChecked()){
            if (alarmTypeStr.equals("")){
                alarmTypeStr = alarmTypeNum +"";
            }else {
                alarmTypeStr = alarmTypeStr + ";" + alarmTypeNum;
            }
        }else {
            // Nothing to remove from an empty list, so the bean is left unchanged.
            if (alarmTypeStr.equals("")){
                return;
            }
            // Clearing 2 while the string holds "all" gives "0;1;3;4".
            if (alarmTypeStr.contains("all")){
                StringBuilder sb = new StringBuilder();
                for (int i=0;i < alarmTypeSum; i++){
                    if (!(alarmTypeNum == i)){
                        sb.append(i).append(";");
                    }
                }
                alarmTypeStr = sb.toString();
                if (!alarmTypeStr.equals("")){
                    // Drops the trailing semicolon that the loop leaves.
                    alarmTypeStr = alarmTypeStr.substring(0, alarmTypeStr.length() - 1);
                }
            }else {
                // Removes every token equal to the number, e.g. clearing 1 in "1;4;1" gives "4".
                String[] alarmTypeArr = alarmTypeStr.split(";");
                if (alarmTypeArr.length > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < alarmTypeArr.length; i++) {
                        if (!alarmTypeArr[i].equals("" + alarmTypeNum)) {
                            sb.append(alarmTypeArr[i]).append(";");
                        }
                    }
                    alarmTypeStr = sb.toString();
                    if (!alarmTypeStr.equals("")) {
                        alarmTypeStr = alarmTypeStr.substring(0, alarmTypeStr.length() - 1);
                    }
                }
            }
        }
        if (!isCloudType) {
            LocalDeviceAlarmTypeAct.channelAlarmOutBean.setAt(alarmTypeStr);
        }else {
            DeviceAlarmSettingAct.channelAlarmOutBean.setAt(alarmTypeStr);
        }
    }

    @AfterViews
    void main() {
        String atStr;
        if (!isCloudType) {
            atStr = LocalDeviceAlarmTypeAct.channelAlarmOutBean.getAt();
        }else {
            atStr = DeviceAlarmSettingAct.channelAlarmOutBean.getAt();
        }
        // "all" is checked before emptiness, so a string holding it ticks every box whatever else
        // it holds. setChecked fires no click listener, so restoring the boxes here does not
        // rewrite the bean.
        if (atStr.contains("all")) {
            setAlarmCbStatusOpen();
        }else if (!TextUtils.isEmpty(atStr)) {
            String[] at = atStr.split(";");
            for (int i = 0; i < at.length; i++) {
                setAlarmCbStatus(at[i]);
            }
        }
    }

    public void setAlarmCbStatusOpen(){
        alarmType1.setChecked(true);
        alarmType2.setChecked(true);
        alarmType3.setChecked(true);
        alarmType4.setChecked(true);
        alarmType0.setChecked(true);
    }

    /**
     * Any token other than "1" to "4" ticks box 0, including "0" and unrecognised tokens.
     */
    public void setAlarmCbStatus(String alarmTypeNum){
        if (alarmTypeNum.equals("1")){
            alarmType1.setChecked(true);
        }else if (alarmTypeNum.equals("2")){
            alarmType2.setChecked(true);
        }else if (alarmTypeNum.equals("3")){
            alarmType3.setChecked(true);
        }else if (alarmTypeNum.equals("4")){
            alarmType4.setChecked(true);
        }else {
            alarmType0.setChecked(true);
        }
    }

    public AlarmOutTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlarmOutTypeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The only constructor that sets isCloudType and activity.
     */
    public AlarmOutTypeView(Context context, boolean isCloudType, Activity activity) {
        super(context);
        this.isCloudType = isCloudType;
        this.activity = activity;
    }
}
