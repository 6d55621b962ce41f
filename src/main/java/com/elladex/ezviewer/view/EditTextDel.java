/*
 * Edit box that shows a clear icon as its right compound drawable only while it has focus and
 * holds text, and empties itself when an up event lands on that icon. Focus changes and text
 * changes both go through updateClearIcon. The icon is taken once in init, from the layout's right
 * drawable or else a default.
 */
package com.elladex.ezviewer.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.lanvitia.app.smb.phone.en.ezview.R;

/**
 * 带一键清除按钮的输入框：有焦点且有内容时右侧显示清除按钮，点击清空输入
 */
public class EditTextDel extends EditText {

	/**
	 * 清除按钮，布局中没有设置右侧图片时使用默认图片
	 */
	private Drawable mClearDrawable;

	private OnDeleteAllInputListner mOnDeleteAllInputListner;

	private OnTouchETListner mOnTouchETListner;

	/**
	 * 点击清除按钮清空输入后回调
	 */
	public interface OnDeleteAllInputListner {
		void onDeleteAllInput();
	}

	/**
	 * 触摸输入框时回调
	 */
	public interface OnTouchETListner {
		void onTouch(MotionEvent event);
	}

	public EditTextDel(Context context) {
		super(context);
		init();
	}

	public EditTextDel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EditTextDel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Index 2 of getCompoundDrawables is the right drawable.
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(R.drawable.delete_normal);
		}
		// setCompoundDrawables draws with the drawable's own bounds, so they are set here to the
		// intrinsic size or the icon would have no size.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
		setClearIconVisible(false);
	}

	public void setOnDeleteAllInputListner(OnDeleteAllInputListner listener) {
		this.mOnDeleteAllInputListner = listener;
	}

	public void setOnTouchETListner(OnTouchETListner listener) {
		this.mOnTouchETListner = listener;
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] drawables = getCompoundDrawables();
		// Keeps the left, top and bottom drawables and swaps only the right one.
		setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
	}

	private void updateClearIcon() {
		// 构造过程中 TextView 会先回调 onTextChanged
		if (mClearDrawable != null) {
			setClearIconVisible(hasFocus() && length() > 0);
		}
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateClearIcon();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		updateClearIcon();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The listener sees every touch event, including the up event that then clears the text.
		if (mOnTouchETListner != null) {
			mOnTouchETListner.onTouch(event);
		}
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			// 点在清除按钮上
			int left = getWidth() - getTotalPaddingRight();
			int right = getWidth() - getPaddingRight();
			if (event.getX() > left && event.getX() < right) {
				setText("");
				if (mOnDeleteAllInputListner != null) {
					mOnDeleteAllInputListner.onDeleteAllInput();
				}
				// Consuming the up event keeps the base class from also treating it as a tap in
				// the text.
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
}
