/*
 * Shows a list of CheckBean items, each with a name and a checkbox whose state is stored on the
 * bean itself. Ticking a box updates the bean, then reports the new count of checked beans and the
 * row position to the DateCheckedChangeListener. setCheckbox changes a bean and redraws, while
 * checkedStateChange changes it without a redraw. The static isSelected map is reset to false for
 * every position in each constructor, and getView does not read it.
 */
package com.elladex.ezviewer.controller.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.fenrora.airplayer.bean.CheckBean;
import com.lanvitia.app.smb.phone.en.ezview.R;

import java.util.ArrayList;
import java.util.List;

public class WeekCheckAdapter extends BaseAdapter {
    private List<CheckBean>list=new ArrayList<CheckBean>();
    /**
     * Static, so every instance shares one map and each new adapter replaces it.
     */
    private static SparseBooleanArray isSelected;
    private ViewHolder iewHolder=null;
    private Context context;
    CheckedAllListener mListener;
    private DateCheckedChangeListener dateCheckboxListener;
    public void setCheckAllListener(CheckedAllListener listener){
        mListener=listener;

    }
    public WeekCheckAdapter(List<CheckBean> list, Context context, DateCheckedChangeListener dateCheckboxListener) {
        this.list=list;
        this.context=context;
        this.dateCheckboxListener = dateCheckboxListener;
        isSelected=new SparseBooleanArray();
        initData();
    }
    private void initData(){
        for (int i=0;i<list.size();i++){
            getIsSelected().put(i,false);
        }
    }

    public static void setIsSelected(SparseBooleanArray isSelected) {
        WeekCheckAdapter.isSelected = isSelected;
    }

    public static SparseBooleanArray getIsSelected() {
        return isSelected;
    }

    public void checkedStateChange(int position,boolean state){
        list.get(position).setChecked(state);


    }


    @Override
    public int getCount() {
        return list==null?0:list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        if (convertView==null){
            holder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.item_list_select,parent,false);
            holder.cb_button=(CheckBox)convertView.findViewById(R.id.list_checkbox);
            holder.tv_name=(TextView)convertView.findViewById(R.id.list_tv_name);
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder) convertView.getTag();
        }
        CheckBean checkBeanItem=list.get(position);
        // The listener is removed first so that setChecked during binding does not report a
        // change.
        holder.cb_button.setOnCheckedChangeListener(null);

        // For a null bean the row keeps the text and box state left by the view it recycled.
        if(checkBeanItem!=null){
            holder.tv_name.setText(checkBeanItem.getName());
            holder.cb_button.setChecked(checkBeanItem.isChecked());
        }
        holder.cb_button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(list.get(position)!=null){
                    list.get(position).setChecked(b);
                }
                // The count is taken after the bean is updated, so it includes this change: with
                // two beans checked, ticking a third reports 3 and true.
                int size = getSelectedSize();
                dateCheckboxListener.dateCheckChange(compoundButton, size, b, position);
            }
        });
        return convertView;
    }


    class ViewHolder{
        private CheckBox cb_button;
        private TextView tv_name;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public void  setCheckbox(int p,boolean b){
        list.get(p).setChecked(b);
        notifyDataSetChanged();
    }
    public boolean getCheckbox(int p){
        return list.get(p).isChecked();
    }

    /**
     * Null entries are skipped rather than counted.
     */
    public int getSelectedSize(){
        int count = 0;
        for(int i=0;i<list.size();i++){
            if(list.get(i)!=null&&list.get(i).isChecked()){
                count++;
            }
        }
        return count;
    }

    public List<CheckBean> getList(){
        return list;
    }

    public interface CheckedAllListener{
        public  void CheckAll(SparseBooleanArray isSelected);

    }

    public interface DateCheckedChangeListener{
        void dateCheckChange(CompoundButton compoundButton, int date, boolean b, int position);
    }
}
