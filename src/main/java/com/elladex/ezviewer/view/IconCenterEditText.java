/*
 * Search edit box that, while unfocused and empty, shifts its drawing right so the left icon and
 * hint sit together in the middle. It reports both the keyboard search action and an Enter key-up
 * to one listener. Focus changes go to its own nested listener type.
 */
package com.elladex.ezviewer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

/**
 * 搜索输入框：没有焦点且没有内容时，左侧的搜索图标和提示文字居中显示；按下键盘的搜索键时回调
 */
public class IconCenterEditText extends EditText {

	private OnSearchClickListener mOnSearchClickListener;

	/**
	 * Inside this class the name refers to the nested interface, so the setter below takes that
	 * type rather than View's listener.
	 */
	private OnFocusChangeListener mOnFocusChangeListener;

	/**
	 * 键盘搜索键
	 */
	public interface OnSearchClickListener {
		void onSearchClick(View view);
	}

	/**
	 * 焦点变化
	 */
	public interface OnFocusChangeListener {
		void focusChange(boolean hasFocus);
	}

	public IconCenterEditText(Context context) {
		super(context);
	}

	public IconCenterEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IconCenterEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnSearchClickListener(OnSearchClickListener listener) {
		this.mOnSearchClickListener = listener;
	}

	public void setOnFocusChangeListener(OnFocusChangeListener listener) {
		this.mOnFocusChangeListener = listener;
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		if (mOnFocusChangeListener != null) {
			mOnFocusChangeListener.focusChange(focused);
		}
	}

	@Override
	public void onEditorAction(int actionCode) {
		// Only the search action is taken over, and only when a listener is set; other actions
		// keep the default handling.
		if (actionCode == EditorInfo.IME_ACTION_SEARCH && mOnSearchClickListener != null) {
			mOnSearchClickListener.onSearchClick(this);
			return;
		}
		super.onEditorAction(actionCode);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Returning true consumes the Enter key-up so the default handling does not run.
		if (keyCode == KeyEvent.KEYCODE_ENTER && mOnSearchClickListener != null) {
			mOnSearchClickListener.onSearchClick(this);
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawableLeft = getCompoundDrawables()[0];
		if (!isFocused() && TextUtils.isEmpty(getText()) && drawableLeft != null) {
			// 图标加提示文字的宽度居中
			CharSequence hint = getHint();
			float textWidth = hint == null ? 0 : getPaint().measureText(hint.toString());
			float contentWidth = drawableLeft.getIntrinsicWidth() + getCompoundDrawablePadding() + textWidth;
			// Free width inside the compound paddings minus the content, halved. E.g. 500 free
			// with an icon of 40, padding 10 and a hint of 150 gives dx 150.
			float dx = (getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight() - contentWidth) / 2;
			canvas.save();
			// Clamped at 0 so content wider than the box stays at its normal left position. The
			// save/restore pair keeps the shift from reaching later drawing.
			canvas.translate(Math.max(dx, 0), 0);
			super.onDraw(canvas);
			canvas.restore();
		} else {
			super.onDraw(canvas);
		}
	}
}
