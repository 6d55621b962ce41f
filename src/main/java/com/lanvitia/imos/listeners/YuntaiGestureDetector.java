package com.lanvitia.imos.listeners;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class YuntaiGestureDetector extends GestureDetector {
    public YuntaiGestureListener mYuntaiGestureListener = null;

    public YuntaiGestureDetector(Context context, YuntaiGestureListener listener) {
        super(context, listener);
        mYuntaiGestureListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only the last finger's ACTION_UP, or a cancelled gesture, stops movement. Lifting one
        // of several fingers does not.
        int actionMask = ev.getAction();
        switch (actionMask & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mYuntaiGestureListener.stopCommand();
                break;
        }
        return super.onTouchEvent(ev);
    }
}
