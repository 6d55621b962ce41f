/*
 * Two view helpers: one ties a clear button to an EditText so the button shows only while the
 * field has text and empties it on tap, the other fades a view out over FADE_DURATION and then
 * hides it.
 */
package com.elladex.base.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;

/**
 * View 工具类
 */
public class AbViewUtil {

    /**
     * Fade length in milliseconds.
     */
    private static final long FADE_DURATION = 500;

    /**
     * 输入框有内容时显示删除按钮，点击删除按钮清空输入框
     */
    public static void bindOneKeyDelete(final EditText editText, final View deleteView) {
        // Sets the starting visibility now, because the watcher below only fires on later edits.
        deleteView.setVisibility(editText.getText().length() > 0 ? View.VISIBLE : View.GONE);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                deleteView.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged with an empty Editable, which hides
                // this button again.
                editText.setText("");
            }
        });
    }

    /**
     * 淡出，结束后隐藏 View
     */
    public static void startFadeAnim(final View view) {
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(FADE_DURATION);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // An AlphaAnimation changes only how the view is drawn, so without GONE here the
                // view would reappear fully opaque and keep its layout space.
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }
}
