/*
 * Fills one list row per favorite channel with the channel name and the name of its device,
 * reusing rows through a view holder.
 */
package com.elladex.ezviewer.controller.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elladex.ezviewer.model.db.bean.ChannelBean;
import com.lanvitia.app.smb.phone.en.ezview.R;

import java.util.List;

/**
 * 收藏夹中的通道列表：通道名和所属设备名
 */
public class FavotitesGroupAdapter extends BaseAdapter {

    private List<ChannelBean> mChannelBeans;
    private Context mContext;

    /**
     * Caches a row's two text views so a recycled row skips findViewById.
     */
    static class ViewHolder {
        TextView tvChannelName;
        TextView tvDeviceName;
    }

    public FavotitesGroupAdapter(List<ChannelBean> channelBeans, Context context) {
        this.mChannelBeans = channelBeans;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return mChannelBeans == null ? 0 : mChannelBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return mChannelBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New rows are inflated without a parent and tagged with their holder; recycled rows get
        // the holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_favorites_group, null);
            holder.tvChannelName = (TextView) convertView.findViewById(R.id.ifg_tv_channel_name);
            holder.tvDeviceName = (TextView) convertView.findViewById(R.id.ifg_tv_device_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every call rebinds both texts, so a recycled row never keeps the previous channel's
        // names.
        ChannelBean channelBean = mChannelBeans.get(position);
        holder.tvChannelName.setText(channelBean.getChannelName());
        holder.tvDeviceName.setText(channelBean.getDeviceName());
        return convertView;
    }
}
