/*
 * Backs a list of channels, each row showing a name and a checkbox. The check states live in a
 * Boolean list parallel to the channel list, copied from the caller when the adapter is built.
 * Ticking a box updates that list and reports the new selected count to the listener. setCheckbox
 * and setAllCheckbox change states from code and redraw the list.
 */
package com.elladex.ezviewer.controller.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.lanvitia.app.smb.phone.en.ezview.R;

import java.util.ArrayList;
import java.util.List;

public class ChannelListSelsctAdapter extends BaseAdapter{
	
	private List<ChannelInfoBean> mChannelInfoBeans = new ArrayList<ChannelInfoBean>();
	private Context mContext;
	private CheckedChangeListener checkboxListener;
    private List<Boolean> list = new ArrayList<Boolean>();
    

	public ChannelListSelsctAdapter(Context mContext,CheckedChangeListener checkboxListener,
			List<ChannelInfoBean> mChannelInfoBeans,List<Boolean> checkList){
		this.mContext = mContext;
		this.checkboxListener = checkboxListener;
		this.mChannelInfoBeans = mChannelInfoBeans;
	
		  // The flags are copied one by one, so changes made here do not reach the caller's list.
		  // Entry i must match channel i, and there must be at least as many flags as channels, or
		  // getView's list.get throws.
		  for(int i=0;i<checkList.size();i++)
		    {
		        list.add(checkList.get(i));
		    }
	
	}
	
	@Override
	public int getCount() {
		return mChannelInfoBeans.size();
	}

	@Override
	public DeviceInfoBean getItem(int position) {
		// No item object is provided; callers index mChannelInfoBeans themselves.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder;
		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_list_select,
					null);
			viewHolder.imgDevice = (ImageView) convertView
					.findViewById(R.id.list_icon);
			viewHolder.tvName = (TextView) convertView
					.findViewById(R.id.list_tv_name);
			viewHolder.cbBtn = (CheckBox) convertView.findViewById(R.id.list_checkbox);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.imgDevice.setVisibility(View.VISIBLE);
		ChannelInfoBean channelInfoBean = mChannelInfoBeans.get(position);	
		String strName = channelInfoBean.getVideoChlDetailInfoBean().getSzChlName();
		viewHolder.tvName.setText(strName);
		
		// The old listener is removed before setChecked so that binding a recycled checkbox does
		// not fire the previous row's listener and overwrite that row's flag.
		viewHolder.cbBtn.setOnCheckedChangeListener(null);
		
        viewHolder.cbBtn.setChecked(list.get(position));

        viewHolder.cbBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked)
            {
            	// The flag is stored before counting, so the count already includes this change.
            	// For example, with three channels and only the first ticked, ticking the second
            	// reports checkNum 2.
            	list.set(position, isChecked);
            	int size = getSelectedSize();
                checkboxListener.checkChange(buttonView,size,isChecked,position);
            
            }
        });
		
		return convertView;
	}
	public interface CheckedChangeListener
    {
     public void checkChange(CompoundButton myCompoundButton,int checkNum,boolean isChecked,int position);
    }
	
	public List<Boolean> getCheckList(){
		// The live internal list is returned, so the caller's edits change the flags without
		// redrawing the rows.
		return list;
	}
   /**
     * 更新checkBox 列表
     * @param position
     * @param bSelect
     */
    public void setCheckbox(int position,boolean bSelect)
    {
        list.set(position, bSelect);
        // The redraw rebinds the checkboxes with their listeners removed, so changing a state from
        // code does not call checkChange.
        notifyDataSetChanged();
    }
    /**
     * 设置所有CheckBox为选择或不选择状态
     * @param bSelect
     */
    public void setAllCheckbox(boolean bSelect) {
    	 for(int i=0;i<list.size();i++)
         {
             list.set(i, bSelect);
         }
        notifyDataSetChanged();
    }
    /**
     * 获取对应某个checkbox状态
     * @param position
     * @return
     */
    public boolean getCheckbox(int position)
    {
        return list.get(position);
    }
    
    public int getSelectedSize()
    {
        int s = 0;
        // Counts the true entries with a full pass, so each call costs time proportional to the
        // number of rows.
        for(int i=0;i<list.size();i++)
        {
            if(list.get(i))
                s++;
        }
        return s;
    }
	static class ViewHolder {
		ImageView  imgDevice;
		TextView tvName;
		CheckBox  cbBtn;
	}
}
