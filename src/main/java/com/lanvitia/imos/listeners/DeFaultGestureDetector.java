/*
 * Wraps the platform gesture detector so that a primary touch-down first posts a fixed view
 * message on the app event bus. The event then goes to normal detection, which drives the
 * listener's callbacks. getAction is not masked, so only a plain first-finger down matches.
 */
package com.lanvitia.imos.listeners;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.conster.ViewEventConster;
import com.elladex.base.eventbus.utils.EventBusUtil;

public class DeFaultGestureDetector extends GestureDetector implements ViewEventConster {

	public DeFaultGestureDetector(Context context, DeFaultGestureListener listener) {
		super(context, listener);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:

			EventBusUtil.getInstance().post(new ViewMessage(57431, null));

			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}
}
