/*
 * Binds discovered devices into list rows that each have a checkbox, and keeps a selection list in
 * step with the beans' checked flags. Each row shows the device name and either its added state or
 * a tip for its last error. A checkbox click checks the local device limit, updates the bean, and
 * posts the new selected count on the default EventBus. getSelectedSize both counts and reconciles
 * the shared selection list by device IP, and notifyDataSetChanged reruns it so listeners see the
 * count after each data refresh.
 */
package com.elladex.ezviewer.controller.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.conster.ViewEventConster;
import com.elladex.base.mvp.model.LocalDataModel;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.utils.ErrorCodeUtils;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.lanvitia.app.smb.phone.en.ezview.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchDeviceListAdapter extends BaseAdapter implements ViewEventConster {

    private List<DeviceInfoBean> deviceLists;
    Context mContext;
    private static final boolean debug = true;
    /**
     * Static, so it is shared by every instance; each constructor call replaces it with an empty
     * list, dropping any earlier selection.
     */
    private static ArrayList<DeviceInfoBean> mCheckedList;

    public SearchDeviceListAdapter(Context context,
                                   List<DeviceInfoBean> deviceLists) {
        this.deviceLists = deviceLists;
        this.mContext = context;
        mCheckedList = new ArrayList<DeviceInfoBean>();
    }

    @Override
    public int getCount() {
        return deviceLists == null ? 0 : deviceLists.size();
    }

    @Override
    public Object getItem(int position) {
        return deviceLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the live list, not a copy, and it only reflects checks as of the last
     * getSelectedSize call.
     */
    public ArrayList<DeviceInfoBean> getSelectedDeviceLists() {
        return mCheckedList;
    }

    /**
     * Counts the checked beans and, in the same pass, syncs mCheckedList: a checked bean is added
     * unless an entry with the same IP is already present, and an unchecked bean removes every
     * entry with its IP. For example, beans A (checked) and B (unchecked) with the list holding
     * [B] give a count of 1 and the list [A].
     */
    public int getSelectedSize() {

        int count = 0;
        boolean exite = false;
        if (this.deviceLists != null) {
            for (DeviceInfoBean deviceInfoBean : deviceLists) {
                if (deviceInfoBean.isChecked()) {
                    count++;
                    for (DeviceInfoBean infoBeanChecked : mCheckedList) {
                        if (deviceInfoBean.getsDevIP().equals(infoBeanChecked.getsDevIP())) {
                            exite = true;
                            break;
                        }
                    }
                    if (!exite) {
                        mCheckedList.add(deviceInfoBean);
                    } else {
                        // Resets the flag so the next checked bean starts its own lookup instead
                        // of inheriting a match.
                        exite = false;
                    }
                } else {
                    // Removing through the iterator avoids a ConcurrentModificationException while
                    // walking the list.
                    Iterator<DeviceInfoBean> it = mCheckedList.iterator();
                    while (it.hasNext()) {
                        DeviceInfoBean infoBean = it.next();
                        if (deviceInfoBean.getsDevIP().equals(infoBean.getsDevIP())) {
                            it.remove();
                        }
                    }
                }
            }
        }
        return count;
    }

    private void getSelectSize() {


        // Posts the freshly computed count so listeners can update; computing it also resyncs
        // mCheckedList.
        EventBus.getDefault().post(new ViewMessage(57423, getSelectedSize()));
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_research_device_list, null);
            holder.devName = (TextView) convertView
                    .findViewById(R.id.devName);
            holder.moduleName = (TextView) convertView
                    .findViewById(R.id.moduleName);
            holder.addStatus = (TextView) convertView
                    .findViewById(R.id.addStatus);
            holder.devType = (ImageView) convertView
                    .findViewById(R.id.devtype);
            holder.devChoose = (CheckBox) convertView
                    .findViewById(R.id.devchoose);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ViewHolder clickHolder = holder;

        final DeviceInfoBean deviceInfoBean = deviceLists.get(position);
        holder.devName.setText(deviceInfoBean.getN2());

        // Clears both texts first because a recycled row may still show another device's status or
        // error tip.
        holder.moduleName.setText("");
        holder.addStatus.setText("");
        if (deviceInfoBean.isAdd()) {
            holder.addStatus.setText(mContext.getString(R.string.search_device_is_added));
            holder.addStatus.setTextColor(mContext.getResources()
                    .getColor(R.color.global_color));
            // Hides the checkbox for devices that are already added, so they cannot be picked from
            // this row.
            holder.devChoose.setVisibility(View.GONE);
        } else {
            holder.devChoose.setVisibility(View.VISIBLE);
            // 存在错误码时，显示错误码对应的提示以便定位问题
            if (deviceInfoBean.getLastError() != 0) {
                int eCode = deviceInfoBean.getLastError();
                String tips = ErrorCodeUtils.getStringByErrorCode(deviceInfoBean.getMediaProtocol(),
                        mContext, eCode, true);

                holder.addStatus.setText(mContext.getString(R.string.search_device_is_added_failed));
                holder.addStatus.setTextColor(mContext.getResources().getColor(R.color.red4));
                holder.moduleName.setText(tips);
                holder.moduleName.setTextColor(mContext.getResources().getColor(R.color.gray));
            }
        }

        holder.devType.setBackgroundResource(R.drawable.local_device_on_line);

        holder.devChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int currentOfDeviceCounts = LocalDataModel
                        .getInstance().getLocalDeviceCount();

                // The checkbox has already toggled before onClick runs, while getSelectedSize
                // still counts this bean's old flag. With 60 local devices and 4 selected, the
                // total of 64 reaches the limit, so a new check is undone and a toast is shown; an
                // uncheck at the limit simply stays unchecked.
                if (currentOfDeviceCounts + getSelectedSize() >= 64) {
                    if (clickHolder.devChoose.isChecked()) {
                        ToastUtil.shortShow(mContext, R.string.device_add_local_max_value);
                    }
                    deviceInfoBean.setChecked(false);
                } else {
                    deviceInfoBean.setChecked(clickHolder.devChoose.isChecked());
                }
                // Writes the bean's final state back so the box matches when a check was rejected.
                clickHolder.devChoose.setChecked(deviceInfoBean.isChecked());
                getSelectSize();
            }
        });
        // Sets the state from the bean on every bind, since a recycled checkbox keeps the previous
        // row's checked state.
        holder.devChoose.setChecked(deviceInfoBean.isChecked());

        return convertView;
    }

    static class ViewHolder {
        TextView devName;
        TextView moduleName;
        TextView addStatus;
        ImageView devType;
        CheckBox devChoose;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Recomputes and posts the count after every data change, so listeners track the selection
        // whenever the list is refreshed.
        EventBus.getDefault().post(new ViewMessage(57423, getSelectedSize()));
    }
}
