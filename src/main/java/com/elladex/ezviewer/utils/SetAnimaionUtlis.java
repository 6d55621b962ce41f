/*
 * Attaches animations to views: two methods load XML animation resources as an AnimationSet, and
 * showWithAnimation fades a view in over 500 ms.
 */
package com.elladex.ezviewer.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;

import com.lanvitia.app.smb.phone.en.ezview.R;

public class SetAnimaionUtlis {

    /**
     * Loads R.anim.animationout; the cast needs that resource's root to be a set, otherwise it
     * throws ClassCastException. setAnimation attaches it without an explicit start call.
     */
    public static void setAnimation(Context context, View view) {
        AnimationSet set = (AnimationSet) AnimationUtils.loadAnimation(context, R.anim.animationout);
        view.setAnimation(set);
    }

    public static void setAnimationin(Context context, View view) {
        AnimationSet set = (AnimationSet) AnimationUtils.loadAnimation(context, R.anim.animationin);
        view.setAnimation(set);
    }
    /**
     * 动画先行显示
     */
    public static void showWithAnimation(final View view) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1.0f);
        alphaAnimation.setDuration(500);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setAlpha(1.0f);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Clearing first drops any running animation; startNow then begins the fade from 0 to full
        // opacity at once, and onAnimationEnd sets alpha to 1.0 so the view stays fully visible
        // afterwards.
        view.clearAnimation();
        view.setAnimation(alphaAnimation);
        alphaAnimation.startNow();
    }
}
