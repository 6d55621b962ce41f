/*
 * Handles gestures for a playback container, turning taps into event-bus messages. A single tap
 * posts a focus message carrying the play view's id. A double tap posts that focus message and
 * then the fixed double-tap message, so focus moves to the tapped window first. A long press posts
 * the container unless pan-tilt mode is on.
 */
package com.lanvitia.imos.listeners;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.utils.KLog;
import com.fenrora.airplayer.PlayView;
import com.quavelio.jitter.view.PlayBackContainView;

public class DeFaultPlayBackGestureListener extends GestureDetector.SimpleOnGestureListener {

	private static final boolean debug = true;
	protected PlayBackContainView mPlayBackContainView;

	public DeFaultPlayBackGestureListener() {
		
	}

	public DeFaultPlayBackGestureListener(PlayBackContainView mPlayBackContainView) {
		this.mPlayBackContainView = mPlayBackContainView;
	}

	@Override
	public boolean onDown(MotionEvent e) {

		return true;
	}

	// 双击
	@Override
	public boolean onDoubleTap(MotionEvent e) {

		if (mPlayBackContainView != null) {
			int id = mPlayBackContainView.getPlayView().getId();
			KLog.i(debug, KLog.wrapKeyValue("id", id));
			EventBusUtil.getInstance().post(new ViewMessage(57408, id));
		}
		// Posted even without a container, so the double-tap message does not depend on the focus
		// step.
		EventBusUtil.getInstance().post(new ViewMessage(57407, null));
		return true;
	}

	// 单击(可以双击)
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		sendFousMsg();
		return super.onSingleTapConfirmed(e);
	}

	/**
	 * Public so other code can move focus to this window without a tap. It does nothing when the
	 * container or its play view is null.
	 */
	public void sendFousMsg() {
		// 发送消息，将焦点切换到当前窗口
		if (mPlayBackContainView != null) {
			PlayView mPlayView = mPlayBackContainView.getPlayView();
			if (mPlayView != null) {
				int id = mPlayView.getId();
				KLog.i(debug, KLog.wrapKeyValue("playView", mPlayView));
				EventBusUtil.getInstance().post(new ViewMessage(57408, id));
			}
		}
	}

	// 长按操作
	public void onLongPress(MotionEvent e) {

		KLog.i(debug, KLog.wrapKeyValue("e", e));
		
		super.onLongPress(e);

		if (mPlayBackContainView != null) {
			
			PlayView playView = mPlayBackContainView.getPlayView();
			if (playView.isYunTaiEnable()) {
				// 云台暂不支持
			} else {
				EventBusUtil.getInstance().post(new ViewMessage(57434, mPlayBackContainView));
			}
		}

	}

}
