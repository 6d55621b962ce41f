/*
 * Fills a list of playback event types from the event_type string array resource, one row per
 * entry, each with a colour mark, the name and a chooser image. The row at position currentType,
 * which is set only in the constructor, shows the radio_button drawable, and every other row shows
 * choose. Tapping a row only passes its position to the listener set by setEventTypeListener; the
 * adapter does not move the mark itself.
 */
package com.elladex.ezviewer.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvitia.app.smb.phone.en.ezview.R;

public class PlaybackEventAdapter extends BaseAdapter {

    private String[] mEventTypes;

    public interface IEventTypeClickListener {
        void click(int position);
    }

    private IEventTypeClickListener mListener;

    public void setEventTypeListener(IEventTypeClickListener listener) {
        mListener = listener;
    }

    private Context mContext;
    private int currentType;
    /**
     * getView reads colors[position], so the mark colour is picked by row order and needs an entry
     * for every event type row: the first row takes the all-mark colour and the second the
     * motion-mark colour.
     */
    private int[] colors = new int[]{R.color.playback_event_type_all_mark, R.color.playback_event_type_motion_mark};

    public PlaybackEventAdapter(Context context, int type) {
        this.mContext = context;
        this.currentType = type;
        mEventTypes = context.getResources().getStringArray(R.array.event_type);
    }

    static class ViewHolder {
        ImageView imageViewColorTips;
        TextView textEventName;
        ImageView imageChoose;
        RelativeLayout relativeEventItem;
    }

    @Override
    public int getCount() {
        return mEventTypes.length;
    }

    @Override
    public Object getItem(int position) {
        return mEventTypes[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;

        // A recycled row keeps its ViewHolder in the tag, so the findViewById lookups run only
        // when a row is first inflated.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_playback_eventype, null);
            viewHolder.imageViewColorTips = (ImageView) convertView.findViewById(R.id.eventTip);
            viewHolder.textEventName = (TextView) convertView.findViewById(R.id.eventTypeText);
            viewHolder.imageChoose = (ImageView) convertView.findViewById(R.id.eventTypeChoose);
            viewHolder.relativeEventItem = (RelativeLayout) convertView.findViewById(R.id.eventTypeItem);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.imageViewColorTips.setBackgroundResource(colors[position]);
        viewHolder.textEventName.setText(mEventTypes[position]);

        if (currentType == position) {
            viewHolder.imageChoose.setBackgroundResource(R.drawable.radio_button);
        } else {
            viewHolder.imageChoose.setBackgroundResource(R.drawable.choose);
        }

        // The listener is replaced on each bind so a recycled row reports its current position;
        // with no listener set, the tap is ignored.
        viewHolder.relativeEventItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.click(position);
                }
            }
        });

        return convertView;
    }

}
