/*
 * Turns gestures on a live play container into event-bus messages. A double tap posts one fixed
 * message. A long press posts another message carrying the container, unless the container's play
 * view has pan-tilt mode enabled. Single taps keep the default behavior.
 */
package com.lanvitia.imos.listeners;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.utils.KLog;
import com.fenrora.airplayer.PlayView;
import com.quavelio.jitter.view.PlayContainView;

public class DeFaultGestureListener extends GestureDetector.SimpleOnGestureListener {

	private static final boolean debug = true;
	protected PlayContainView mPlayContainView;

	public DeFaultGestureListener() {

	}

	public DeFaultGestureListener(PlayContainView mRealPlayContainView) {
		this.mPlayContainView = mRealPlayContainView;
	}

	@Override
	public boolean onDown(MotionEvent e) {

		// Returning true makes the detector's onTouchEvent report the down as consumed, so a view
		// that returns that result keeps receiving the rest of the gesture.
		return true;
	}

	// 双击
	@Override
	public boolean onDoubleTap(MotionEvent e) {
		EventBusUtil.getInstance().post(new ViewMessage(57407, null));
		return true;
	}

	// 单击(可以双击)
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {

		return super.onSingleTapConfirmed(e);
	}

	// 长按操作
	public void onLongPress(MotionEvent e) {

		KLog.i(debug, KLog.wrapKeyValue("e", e));

		super.onLongPress(e);

		if (mPlayContainView != null) {

			PlayView playView = mPlayContainView.getPlayView();

			if (playView.isYunTaiEnable()) {
				// 云台暂不支持
			} else {
				EventBusUtil.getInstance().post(new ViewMessage(57434, mPlayContainView));
			}
		}

	}

}
