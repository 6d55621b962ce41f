/*
 * Serves a fixed list of guide pages to a ViewPager. Only the last page responds to a click, which
 * posts event 57491 on the event bus.
 */
package com.elladex.ezviewer.controller.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.utils.EventBusUtil;

import java.util.List;

/**
 * 引导页：点击最后一页时通知弹出隐私政策(57491)
 */
public class ViewPagerAdapter extends PagerAdapter {

    private List<View> views;
    /**
     * @param context 引导页所在的Activity
     */
    public ViewPagerAdapter(List<View> views, Context context) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Pages are the caller's own view objects, so each one must be removed in destroyItem
        // before it can be added to the container again.
        View view = views.get(position);
        container.addView(view);
        // With three pages, only position 2 gets the listener.
        if (position == views.size() - 1) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBusUtil.getInstance().post(new ViewMessage(57491, null));
                }
            });
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
