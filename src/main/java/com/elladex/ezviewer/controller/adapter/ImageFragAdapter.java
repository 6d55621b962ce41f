/*
 * Pages through a list of FileBeans, one ImageFragment per page, and forwards taps on any page to
 * one listener together with the page's position. A null list is replaced by an empty one.
 * deleteItem removes the file from disk and from the list, and because every page reports
 * POSITION_NONE, the pager then rebuilds its pages so they follow the shortened list.
 */
package com.elladex.ezviewer.controller.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.elladex.base.utils.FileUtil;
import com.elladex.ezviewer.controller.fragment.ImageFragment;
import com.elladex.ezviewer.model.db.bean.FileBean;

import java.util.ArrayList;
import java.util.List;

public class ImageFragAdapter extends FragmentStatePagerAdapter {
    public List<FileBean> mPhotoBeanList;
    private OnPagerClickListner mOnPagerClickListner;

    public ImageFragAdapter(Context context, FragmentManager fm, List<FileBean> newList) {
        super(fm);
        if (newList != null) {
            mPhotoBeanList = newList;
        } else {
            mPhotoBeanList = new ArrayList<>();
        }
    }

    public void setOnPagerClickListner(OnPagerClickListner clickListner) {
        mOnPagerClickListner = clickListner;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // The superclass may hand back a fragment it kept or restored instead of calling getItem,
        // so the click callback is attached here on every instantiation rather than only at
        // creation.
        ImageFragment f = (ImageFragment) super.instantiateItem(container, position);
        f.setOnImageFragmentClick(new ImageFragment.OnImageFragmentClick() {

            @Override
            public void onImageFragmentClick() {
                if (mOnPagerClickListner != null) {
                    mOnPagerClickListner.onPagerClick(container, position);
                }
            }
        });

        return f;
    }

    @Override
    public int getItemPosition(Object object) {
        // Marks every existing page as stale on each data change, so none keeps showing a removed
        // item.
        return POSITION_NONE;
    }

    public void deleteItem(int position) {
        FileUtil.deleteFile(mPhotoBeanList.get(position).getPath());
        mPhotoBeanList.remove(position);
        this.notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return ImageFragment.newInstance(mPhotoBeanList.get(position));
    }

    @Override
    public int getCount() {
        return mPhotoBeanList == null ? 0 : mPhotoBeanList.size();
    }

    public interface OnPagerClickListner {
        void onPagerClick(ViewGroup container, int position);
    }
}
