/*
 * Adapts a list of ScreenShotBean into rows that show each shot count with an X suffix and a
 * selected or unselected marker image. getView reuses rows through a ViewHolder stored in the
 * view's tag.
 */
package com.elladex.ezviewer.controller.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elladex.ezviewer.model.db.bean.ScreenShotBean;
import com.lanvitia.app.smb.phone.en.ezview.R;

import java.util.List;

public class ScreenShotsAdapter extends BaseAdapter{
    List<ScreenShotBean> shotbeans ;
    Context mContext ;
    static class ViewHolder{
        TextView tvShots;
        ImageView mImage ;
    }

    public ScreenShotsAdapter(List<ScreenShotBean> shotbeans , Context mContext){
        this.shotbeans = shotbeans;
        this.mContext = mContext ;
    }
    @Override
    public int getCount() {
        // A null list yields zero rows.
        return shotbeans==null?0:shotbeans.size();
    }

    @Override
    public Object getItem(int position) {
        return shotbeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the positions themselves, so an id follows the position, not the bean.
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        ViewHolder mViewHolder ;
        if(contentView==null){
            mViewHolder = new ViewHolder();
            contentView = View.inflate(mContext,R.layout.item_screen_shots,null);
            mViewHolder.tvShots = (TextView)contentView.findViewById(R.id.issScreenText);
            mViewHolder.mImage = (ImageView)contentView.findViewById(R.id.issImag);
            contentView.setTag(mViewHolder);
        }else{
        mViewHolder = (ViewHolder) contentView.getTag();
        }

        // The count text is the shots value followed by X; for example, shots 2 gives "2X".
        mViewHolder.tvShots.setText((shotbeans.get(position).getShots())+"X");
        ScreenShotBean shotBean = shotbeans.get(position);
        // isShow picks the marker: radio_button when true and choose otherwise. Both branches set
        // the image, so a recycled row does not keep the previous row's marker.
        if(shotBean.isShow()){
            mViewHolder.mImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.radio_button));
        }else
        {
            mViewHolder.mImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.choose));
        }
        return contentView;
    }
}
