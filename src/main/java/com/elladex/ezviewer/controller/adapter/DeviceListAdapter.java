/*
 * Adapts a list of device beans to a list view, drawing each row's icon, text colours, type label
 * and name from the device's login type, sharing flag, online state and network availability. The
 * constructor and setlEquipments both store the list and recompute the static splitSize, which
 * getView compares with each row's position to decide where the limit title appears. For status,
 * each row uses the live bean that DeviceListManager holds for the same device id, falling back to
 * the list's own bean. The constructor also reads the saved server address and publishes it to
 * CustomApplication.serverAddress.
 */
package com.elladex.ezviewer.controller.adapter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.presenter.CloudUpgradeManager;
import com.elladex.ezviewer.view.NoTouchEventTextView;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.play.utils.DeviceListManager;

import java.util.List;

public class DeviceListAdapter extends BaseAdapter {

    private static final boolean debug = true;

    Context mContext;

    /**
     * Backing list; it may be null, in which case getCount reports no rows.
     */
    List<DeviceInfoBean> lEquipments;
    /**
     * Static, so it is shared by every adapter instance and holds whatever the last constructor or
     * setlEquipments call computed; getView shows the limit title only on the row whose position
     * equals it.
     */
    public static int splitSize = 0;

    private String userServerURL;

    private ConnectivityManager connectivityManager;

    /**
     * Computes splitSize from the login types of the given list, then reads the server address and
     * caches the connectivity service used by getView.
     */
    public DeviceListAdapter(List<DeviceInfoBean> lEquipments, Context mContext) {
        this.lEquipments = lEquipments;
        if (lEquipments != null) {
            int count = 0;
            for (int index = 0; index < lEquipments.size(); index++) {
                DeviceInfoBean bean = lEquipments.get(count);
                if (bean.getLoginType() == 0
                        || bean.getLoginType() == 1) {
                    count++;
                }

            }
            // Only assigned when the list is non-null, so a null list here leaves the previous
            // static value, unlike setlEquipments, which resets it to 0.
            splitSize = count;
        }
        this.mContext = mContext;
        // An empty string is the default when no address was saved; the value is copied into the
        // application-wide field so other code can read it.
        this.userServerURL = SharedXmlUtil
                .getInstance(mContext).read("serverAddress", "");
        CustomApplication.serverAddress = userServerURL;
        // Cached once so each getView call can ask for the active network without another service
        // lookup.
        connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Replaces the list and recomputes splitSize but does not call notifyDataSetChanged, so the
     * view redraws only when the caller triggers it.
     */
    public void setlEquipments(List<DeviceInfoBean> lEquipments) {
        this.lEquipments = lEquipments;
        int count = 0;
        if (lEquipments != null) {
            for (int index = 0; index < lEquipments.size(); index++) {
                DeviceInfoBean bean = lEquipments.get(count);
                if (bean.getLoginType() == 0
                        || bean.getLoginType() == 1) {
                    count++;
                }

            }
        }
        // A null list leaves count at 0, so the title then shows on row 0 if any row is drawn.
        splitSize = count;
    }


    @Override
    public int getCount() {
        return lEquipments == null ? 0 : lEquipments.size();
    }

    @Override
    public DeviceInfoBean getItem(int position) {
        return lEquipments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    /**
     * Builds or reuses a row through the ViewHolder pattern, then resets and restyles every
     * widget, because a recycled view still carries the previous row's state.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_device_list, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.ielName);
            holder.ivType = (ImageView) convertView.findViewById(R.id.equipmentType);
            holder.tvType = (TextView) convertView.findViewById(R.id.tvDeviceType);
            holder.imageView_redDot = (ImageView) convertView.findViewById(R.id.imageView_redDot);
            holder.limit_title = (NoTouchEventTextView) convertView.findViewById(R.id.limit_title);
            // The holder is stored as the tag so later recycles skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Hidden first because a recycled row may still show another device's dot; only the online
        // cloud branch can show it again.
        holder.imageView_redDot.setVisibility(View.INVISIBLE);

        DeviceInfoBean tempB = lEquipments.get(position);

        // The manager's bean supplies live status (login status, os, DVR type), while tempB
        // supplies login type, sharing flag and name.
        DeviceInfoBean eb = DeviceListManager.getInstance()
                .getDeviceInfoBeanByDeviceId(tempB.getDeviceId());

        if (eb == null) {
            eb = tempB;
        }

        // Login type 0 counts as online when the login status is 1 or it is a demo device; network
        // availability is not checked here.
        if (tempB.getLoginType() == 0) {
            holder.limit_title.setVisibility(View.GONE);
            if (eb.getmLoginStatus() == 1 || eb.isDemoDevice()) {
                holder.ivType.setBackgroundResource(R.drawable.local_device_on_line);
                holder.tvName.setTextColor(mContext.getResources().getColor(R.color.black));
                holder.tvType.setTextColor(mContext.getResources().getColor(R.color.deviceTypeOfflineGray));
            } else {
                holder.ivType.setBackgroundResource(R.drawable.local_device_off_line);
                holder.tvName.setTextColor(mContext.getResources().getColor(R.color.deviceOfflineGray));
                holder.tvType.setTextColor(mContext.getResources().getColor(R.color.deviceOfflineGray));
            }

        } else if (tempB.getLoginType() == 1) {
            holder.limit_title.setVisibility(View.GONE);
            // With no active or available network, both shared and cloud devices are drawn offline
            // whatever their os flag says.
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();

            // The sharing flag must equal "true" exactly, whereas os is compared ignoring case.
            if(tempB.sf.equals("true")){
                //共享设备
                if(info != null && info.isAvailable()){
                    if(eb.os != null && eb.os.equalsIgnoreCase("true")){
                        holder.ivType.setBackgroundResource(R.drawable.sharing_device_on_line);
                        holder.tvName.setTextColor(mContext.getResources().getColor(R.color.black));
                        holder.tvType.setTextColor(mContext.getResources().getColor(R.color.deviceTypeOfflineGray));
                    }else{
                        holder.ivType.setBackgroundResource(R.drawable.sharing_device_off_line);
                        holder.tvName.setTextColor(mContext.getResources().getColor(R.color.deviceOfflineGray));
                        holder.tvType.setTextColor(mContext.getResources().getColor(R.color.deviceOfflineGray));
                    }
                } else{
                    holder.ivType.setBackgroundResource(R.drawable.sharing_device_off_line);
                    holder.tvName.setTextColor(mContext.getResources().getColor(R.color.deviceOfflineGray));
                    holder.tvType.setTextColor(mContext.getResources().getColor(R.color.deviceOfflineGray));
                }
            } else {
                if (info != null && info.isAvailable()) {
                    if(eb.os != null && eb.os.equalsIgnoreCase("true")){
                        holder.ivType.setBackgroundResource(R.drawable.cloud_device_on_line);
                        holder.tvName.setTextColor(mContext.getResources().getColor(R.color.black));
                        holder.tvType.setTextColor(mContext.getResources().getColor(R.color.deviceTypeOfflineGray));

                        //判断是否需要有云更新的红点
                        if (eb.getmLoginStatus() == 1 && CloudUpgradeManager.getInstance().isNVRAndChannelsHasNewVersion(eb) && CustomApplication.getInstance().mCurrentSetting.isNeedCloudUpdate) {
                            // Shown only when the device is logged in, CloudUpgradeManager reports
                            // a newer version for the NVR or its channels, and the current setting
                            // asks for cloud updates.
                            holder.imageView_redDot.setVisibility(View.VISIBLE);
                        } else {
                            holder.imageView_redDot.setVisibility(View.INVISIBLE);
                        }

                    }else {
                        holder.ivType.setBackgroundResource(R.drawable.cloud_device_off_line);
                        holder.tvName.setTextColor(mContext.getResources().getColor(R.color.deviceOfflineGray));
                        holder.tvType.setTextColor(mContext.getResources().getColor(R.color.deviceOfflineGray));
                    }
                } else{
                    holder.ivType.setBackgroundResource(R.drawable.cloud_device_off_line);
                    holder.tvName.setTextColor(mContext.getResources().getColor(R.color.deviceOfflineGray));
                    holder.tvType.setTextColor(mContext.getResources().getColor(R.color.deviceOfflineGray));
                }

            }
        } else {
            //是否共享
            if (tempB.sf.equals("true")){
                // Any other login type always gets an offline icon, chosen only by the sharing
                // flag, with both texts in the lighter grey.
                holder.ivType.setBackgroundResource(R.drawable.sharing_device_off_line);
            }else{
                holder.ivType.setBackgroundResource(R.drawable.cloud_device_off_line);
            }
            holder.tvName.setTextColor(mContext.getResources().getColor(R.color.deviceTypeOfflineGray));
            holder.tvType.setTextColor(mContext.getResources().getColor(R.color.deviceTypeOfflineGray));
        }

        // Login type 2 wins over the DVR type; for example, a bean with login type 2 and DVR type
        // 1 is labelled with the limit label, not NVR, while DVR type 2, 1 or 0 gives VMS, NVR or
        // IPC and any other value gives unknown.
        if (eb.getLoginType() == 2) {
            holder.tvType.setText(mContext.getText(R.string.type) + ":"
                    + mContext.getText(R.string.device_list_item_limit_lable));
        } else if (eb.getByDVRType() == 2){
            holder.tvType.setText(mContext.getText(R.string.type) + ":VMS");
        } else if (eb.getByDVRType() == 1) {
            holder.tvType.setText(mContext.getText(R.string.type) + ":" + "NVR");
        } else if (eb.getByDVRType() == 0) {
            holder.tvType.setText(mContext.getText(R.string.type) + ":" + "IPC");
        } else {
            holder.tvType.setText(mContext.getText(R.string.type) + ":" + mContext.getText(R.string.unknown));
        }

        // N2 is preferred whenever it is non-null, even if empty; N is used only when N2 is null.
        if (tempB.getN2() != null){
            holder.tvName.setText(tempB.getN2());
        } else {
            holder.tvName.setText(tempB.getN());
        }

        // This overrides the GONE set in the branches above; for example, with splitSize 3 only
        // the fourth row shows the title, and if splitSize equals the row count no row shows it.
        if (position == splitSize) {
            holder.limit_title.setVisibility(View.VISIBLE);
        } else {
            holder.limit_title.setVisibility(View.GONE);
        }

        return convertView;

    }

    /**
     * Returns the adapter's own list reference, so changes made through it alter the rows without
     * recomputing splitSize.
     */
    public List<DeviceInfoBean> getData() {
        return lEquipments;
    }

    /**
     * Caches the row's child views; it is held in the row view's tag.
     */
    static class ViewHolder {
        ImageView ivType;
        TextView tvName;
        TextView tvType;
        ImageView imageView_redDot;
        NoTouchEventTextView limit_title;
    }

}
