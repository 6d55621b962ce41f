/*
 * ViewPager that catches IllegalArgumentException thrown by its own touch handling, prints it and
 * reports the event as not handled.
 */
package com.elladex.ezviewer.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 图片浏览的ViewPager。页面里的图片双指缩放时，ViewPager 取到已抬起的手指会抛出
 * IllegalArgumentException，这里忽略这次事件
 */
public class PicViewPage extends ViewPager {

	public PicViewPage(Context context) {
		super(context);
	}

	public PicViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			// Returning false means the event is not intercepted and stays with the child page.
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			// false here marks the event as not consumed.
			return false;
		}
	}
}
