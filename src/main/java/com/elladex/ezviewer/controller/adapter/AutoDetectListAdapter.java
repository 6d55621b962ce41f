/*
 * Shows devices found by a detection scan, marking those already added and letting the user tick
 * the rest. Each tick writes to the row's DeviceInfoBean, recounts every checked bean in the list,
 * and reports the count to the registered OnItemCheckedChangeListener. getItem and getItemId
 * return fixed values, so callers use the list they supplied, not the adapter, to read rows.
 */
package com.elladex.ezviewer.controller.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.lanvitia.app.smb.phone.en.ezview.R;

import java.util.List;

public class AutoDetectListAdapter extends BaseAdapter {
    Context mContext;
    private List<DeviceInfoBean> deviceLists;
    private OnItemCheckedChangeListener mOnItemCheckedChangeListener;

    public interface OnItemCheckedChangeListener {
        public void countSize(int count);
    }
    /**
     * With no listener set, checkbox changes still update the beans but no count is reported.
     */
    public void setOnItemCheckedChangeListener(OnItemCheckedChangeListener onItemCheckedChangeListener){
        this.mOnItemCheckedChangeListener = onItemCheckedChangeListener;
    }
    public AutoDetectListAdapter(Context mContext,List<DeviceInfoBean> deviceLists) {
        super();
        this.deviceLists = deviceLists;
        this.mContext = mContext;
    }

    /**
     * Only swaps the list; the caller must call notifyDataSetChanged for the view to redraw.
     */
    public void initData(List<DeviceInfoBean> deviceLists){
        this.deviceLists = deviceLists;
    }

    @Override
    public int getCount() {
        return deviceLists ==null ? 0: deviceLists.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup arg2) {
        ViewHolder holder;
        if(view==null){
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.item_detect_device, null);
            holder.deviceName = (TextView)view.findViewById(R.id.idd_mtv_name);
            holder.errorReason = (TextView)view.findViewById(R.id.idd_mtv_error_reason);
            holder.addStatus = (TextView)view.findViewById(R.id.idd_tv_add_status);
            holder.deviceChoose = (CheckBox)view.findViewById(R.id.idd_cb_select);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }

        final DeviceInfoBean deviceInfoBean = deviceLists.get(position);
        holder.deviceName.setText(deviceInfoBean.getN2());
        // Cleared first so a recycled row does not keep an old status.
        holder.addStatus.setText("");
        if(deviceInfoBean.isAdd()){
            holder.addStatus.setText(mContext.getString(R.string.search_device_is_added));
            holder.addStatus.setTextColor(mContext.getResources().getColor(R.color.global_color));
            // Already-added devices cannot be selected, so their checkbox is hidden.
            holder.deviceChoose.setVisibility(View.GONE);
        }else {
            holder.deviceChoose.setVisibility(View.VISIBLE);
            // A non-empty error reason marks an earlier failed add in red; getErrorReason must not
            // return null here.
            if(!deviceInfoBean.getErrorReason().equals("")){
                holder.addStatus.setText(mContext.getString(R.string.search_device_is_added_failed));
                holder.addStatus.setTextColor(mContext.getResources().getColor(R.color.red4));
            }
        }
        holder.errorReason.setText(deviceInfoBean.getErrorReason());
        // A DST failure replaces the error reason text set just above.
        if(deviceInfoBean.isDSTFailed()){
            holder.errorReason.setText(mContext.getString(R.string.dst_set_failed));
        }

        // The new listener is attached before setChecked below, so a state change during binding
        // writes the row's own value back to its bean and reports a fresh count.
        holder.deviceChoose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                deviceInfoBean.setChecked(isChecked);
                getSelectSize();
            }
        });
        holder.deviceChoose.setChecked(deviceInfoBean.isChecked);
        return view;
    }

    public class ViewHolder{
        TextView deviceName;
        TextView errorReason;
        TextView addStatus;
        CheckBox deviceChoose;

    }

    private void getSelectSize(){
        if(mOnItemCheckedChangeListener !=null){
            mOnItemCheckedChangeListener.countSize(getSelectedSize());
        }
    }

    /**
     * Counts every checked bean, hidden ones included; a null list counts as 0.
     */
    private int getSelectedSize(){
        int selectedSizes = 0;
        if(deviceLists ==null){
            return  selectedSizes;
        }
        for(DeviceInfoBean deviceBean: deviceLists){
            if(deviceBean.isChecked()){
                selectedSizes++;
            }
        }
        return selectedSizes;
    }
}
