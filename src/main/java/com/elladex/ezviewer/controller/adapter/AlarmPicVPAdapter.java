/*
 * Pages through alarm pictures stored on the device. Each page is a zoomable PhotoView loaded from
 * its bean's local path, and a tap on any picture is forwarded to one optional listener.
 */
package com.elladex.ezviewer.controller.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elladex.base.utils.PicassoUtil;
import com.elladex.ezviewer.model.db.bean.AlarmPictureWrapperBean;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.List;

/**
 * 报警图片浏览：每页一张可缩放的本地报警图片
 */
public class AlarmPicVPAdapter extends PagerAdapter {

    /**
     * Kept by reference and indexed directly by page position, so getCount and instantiateItem
     * both read the caller's current list.
     */
    private List<AlarmPictureWrapperBean> mAlarmPictureWrapperBeans;

    private onPhotoViewClickListener mOnPhotoViewClickListener;

    /**
     * 点击图片
     */
    public interface onPhotoViewClickListener {
        void click();
    }

    public AlarmPicVPAdapter(List<AlarmPictureWrapperBean> alarmPictureWrapperBeans) {
        this.mAlarmPictureWrapperBeans = alarmPictureWrapperBeans;
    }

    public void setOnPhotoViewClickListener(onPhotoViewClickListener listener) {
        this.mOnPhotoViewClickListener = listener;
    }

    @Override
    public int getCount() {
        // A null list gives a pager with no pages.
        return mAlarmPictureWrapperBeans == null ? 0 : mAlarmPictureWrapperBeans.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new view is made for each page. The returned view also serves as the page key, matched
        // by identity in isViewFromObject and removed in destroyItem.
        PhotoView photoView = new PhotoView(container.getContext());
        photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                // When no listener is set, taps are ignored.
                if (mOnPhotoViewClickListener != null) {
                    mOnPhotoViewClickListener.click();
                }
            }
        });
        container.addView(photoView);
        // The picture is read from the bean's local file path; with a list of three beans,
        // position 2 shows the third bean's file.
        PicassoUtil.getInstance().showLocalImage(photoView, mAlarmPictureWrapperBeans.get(position).getLocalPicPath());
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
