/*
 * Shows one row per weekday name with a checkbox, taking the checked state from the wk string of
 * DeviceAlarmSettingAct.channelAlarmOutBean, which is shared static state. That string is either
 * empty, contains "all", or lists 1-based day numbers separated by ';'. getView reads it to check
 * the boxes, and each checkbox listener rewrites it in place. Any other screen reading that bean
 * sees the change at once.
 */
package com.elladex.ezviewer.controller.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elladex.ezviewer.controller.activity.DeviceAlarmSettingAct;
import com.lanvitia.app.smb.phone.en.ezview.R;

import java.util.ArrayList;
import java.util.List;

public class WeekListAdapter extends BaseAdapter {
    private List<String>weekName=new ArrayList<String>();
    private Context context;

    public WeekListAdapter(List<String> weekName, Context context) {
        this.weekName = weekName;
        this.context = context;
    }

    @Override
    public int getCount() {
        return weekName==null?0:weekName.size();
    }

    @Override
    public Object getItem(int position) {
        return weekName.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        if (convertView==null){
            holder=new ViewHolder();
            convertView= View.inflate(context, R.layout.dialog_week_bar,null);
            holder.tvName=(TextView)convertView.findViewById(R.id.dwb_tv_week);
            holder.isChooseWeek=(CheckBox) convertView.findViewById(R.id.dwb_Group_1);
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder) convertView.getTag();
        }
        // A recycled row drops the listener of the day it showed before, and starts unchecked.
        holder.isChooseWeek.setOnCheckedChangeListener(null);
        holder.isChooseWeek.setChecked(false);
        // wk must not be null, since equals and contains are called on it.
        String week= DeviceAlarmSettingAct.channelAlarmOutBean.getWk();
        // An empty wk checks nothing, "all" checks every row, and otherwise row n is checked when
        // n+1 is in the list: "1;3" checks rows 0 and 2. A part that is not a number throws
        // NumberFormatException.
        if(week.equals("")){
            holder.isChooseWeek.setChecked(false);
        }else{
        if(week.contains("all")){
            holder.isChooseWeek.setChecked(true);
        }
        String[] weekStr;
         if(!week.contains("all")) {
            weekStr = week.split(";");
            for (int i = 0; i < weekStr.length; i++) {
                if (Integer.parseInt(weekStr[i]) == position + 1) {
                    holder.isChooseWeek.setChecked(true);
                }
            }
        }}

        holder.tvName.setText(weekName.get(position));

        holder.isChooseWeek.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                String week=DeviceAlarmSettingAct.channelAlarmOutBean.getWk();
                // Checking appends this day: "" becomes "2", and "1;3" with row 4 becomes "1;3;5".
                // An existing entry for the day is not looked for, so duplicates can build up.
                if(b){
                  if(week.equals("")){
                      week=(position+1)+"";
                  }else{
                      week=week+";"+(position+1);
                  }
                }else{
                    // Unchecking one day from "all" lists days 1 to 7 except this one; row 2 gives
                    // "1;2;4;5;6;7" once the trailing ';' is cut. The range is fixed at seven days
                    // whatever the list size.
                    if(week.contains("all")){
                      StringBuilder sb=new StringBuilder();
                        for (int i=1;i<8;i++){
                            if(i!=(position+1)){
                            sb.append(i).append(";");

                        }

                    }  week=sb.toString();
                        if(!week.equals("")){
                        week = week.substring(0, week.length() - 1);}
                    }else {
                        // Otherwise every entry equal to this day is dropped: unchecking row 2
                        // turns "1;3;5" into "1;5", and removing the only entry leaves "".
                        String []weekStr1=week.split(";");
                    if(weekStr1.length>0){
                        StringBuilder sb=new StringBuilder();
                        for (int i=0;i<weekStr1.length;i++){
                            if (Integer.parseInt(weekStr1[i])!=position+1){
                                sb.append(weekStr1[i]).append(";");

                            }

                        }
                        week=sb.toString();
                        if(!week.equals("")){
                        week = week.substring(0, week.length() - 1);}}
                                }
                }

                // Writing the string back is what makes the next getView show this change.
                DeviceAlarmSettingAct.channelAlarmOutBean.setWk(week);


            }
        });

        return convertView;
    }


    static class ViewHolder{
        CheckBox isChooseWeek;
        TextView tvName;
    }

}
