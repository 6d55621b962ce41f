/*
 * Unlock screen that checks a drawn gesture against the stored pattern through LockPatternUtils.
 * On success it opens the protection-selection screen when the "validationGuest" extra is missing
 * or equals that same string; otherwise it returns a "pass" result to the caller. Wrong patterns
 * of at least four cells count toward a limit of five. On the fifth, the current time is saved in
 * shared preferences, and for the next 30 seconds new cells and finished patterns are both
 * rejected by comparing against that saved time. A handler-posted TimerRunnable runs a
 * CountDownTimer whose finish resets the failure count, and onResume rebuilds it from the saved
 * time.
 */
package com.elladex.ezviewer.controller.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.mvp.view.gesturespassword.LockPatternUtils;
import com.elladex.base.mvp.view.gesturespassword.LockPatternView;
import com.elladex.base.utils.AbInnerUtil;
import com.elladex.base.utils.AbScreenUtil;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.application.CustomApplication;
import com.lanvitia.app.smb.phone.en.ezview.R;

import java.util.List;

public class UnlockGesturePasswordAct extends FragActBase{

    /**
     * Preference key holding the lockout start time in milliseconds. A read default of -1 means no
     * lockout has been recorded.
     */
    private static final String KEY_SP_CURRENT_TIME = "errorLongTimes";

    private TextView mHeadTextView;

    /**
     * Static, so it is shared by all instances; it is set to true after a successful unlock.
     */
    public static boolean isEnterPasswd = false;
    /**
     * Counts wrong patterns of four or more cells; only the CountDownTimer's onFinish resets it.
     */
    private int mFailedPatternAttemptsSinceLastTimeout = 0;

    private CountDownTimer mCountdownTimer = null;
    private Handler mHandler = new Handler();
    private Animation mShakeAnim;
    private boolean first = true;
    private LinearLayout mLayout;
    private Runnable totalRunnable;

    private Runnable backRunnable;

    private String stringExtra;
    /**
     * Remaining lockout seconds shown in the lockout toast. onResume and onTick update it.
     */
    private int mCurrentSeconds = 0;
    /**
     * Lockout length in seconds. It is compared with elapsed whole seconds and multiplied by 1000
     * for the timers.
     */
    private static final long TOTAL_DOJISHI = 30;

    /**
     * Posted on the view 500 ms after a wrong or blocked attempt. It is removed when a new drawing
     * starts or the pattern clears, so a fresh drawing is not wiped.
     */
    private Runnable mClearPatternRunnable = new Runnable() {

        @Override
        public void run() {
            mLockPatternView.clearPattern();
        }
    };


    @Override
    public void onEventMainThread(APIMessage message) {
    }

    @Override
    public void setSubClassContext() {
    }

    @Override
    public void iniTheme() {

    }

    @Override
    public void refreshUI() {

    }

    // 手势密码视图
    private LockPatternView mLockPatternView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_gesturepassword_unlock);

        mLockPatternView = (LockPatternView) findViewById(R.id.gesturepwd_unlock_lockview);
        mLockPatternView.setOnPatternListener(mChooseNewLockPatternListener);
        mLockPatternView.setTactileFeedbackEnabled(true);

        mHeadTextView = (TextView) findViewById(R.id.gesturepwd_unlock_text);

        mShakeAnim = AnimationUtils.loadAnimation(this,R.anim.shake_x);

        mLayout = (LinearLayout) findViewById(R.id.agBack);
         setOnClick();

        // The extra chooses the success path: without it the value defaults to "validationGuest"
        // and the back area stays visible.
        stringExtra = getIntent().getStringExtra("validationGuest");
        if (stringExtra == null){
            stringExtra = "validationGuest";
        }else {
            // When a caller supplies the extra, the back area that finishes this screen is hidden.
            mLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // 加载视图时候再重置GesturePasswordView，这时候宽度高度才是对的。
        if (first) {
            first = false;
            resizePattern();
        }

    }

    /**
     * 只对横屏时候的手势密码做了变化，需要放大。
     */
    private void resizePattern() {
        // In landscape the view becomes a square 480/720 of the shorter screen side, e.g. 1080
        // gives 720 px, and its top margin drops to a third. In portrait only a relayout is
        // requested.
        if (AbScreenUtil.isLandscape(this)) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mLockPatternView.getLayoutParams();
            int scHeight = AbScreenUtil.getScreenHeight(this);
            int orientation = 720;
            lp.height = (int) (480 * (Math.min(AbScreenUtil.getScreenWidth(this), scHeight) / (float) orientation));
            lp.width = lp.height;
            lp.topMargin = lp.topMargin / 3;
        }
        mLockPatternView.requestLayout();
    }

    private void setOnClick(){
        mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    protected LockPatternView.OnPatternListener mChooseNewLockPatternListener = new LockPatternView.OnPatternListener() {

        @Override
        public void onPatternStart() {
            // Cancels a pending clear so the pattern now being drawn is not wiped mid-gesture.
            mLockPatternView.removeCallbacks(mClearPatternRunnable);
            patternInProgress();
        }


        @Override
        public void onPatternCleared() {
            mLockPatternView.removeCallbacks(mClearPatternRunnable);
        }

        @Override
        public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

            // Elapsed time is in whole seconds. The > 0 test excludes the -1 default, and during
            // lockout every added cell schedules a clear after 500 ms.
            long longErrorTime = SharedXmlUtil.getInstance(UnlockGesturePasswordAct.this).read(KEY_SP_CURRENT_TIME, -1L);
            long errorTime =  (System.currentTimeMillis() - longErrorTime) / 1000;
            if (longErrorTime > 0 && errorTime < TOTAL_DOJISHI){
                mLockPatternView.postDelayed(mClearPatternRunnable, 500);
                return;
            }

        }

        @Override
        public void onPatternDetected(List<LockPatternView.Cell> pattern) {

            long longErrorTime = SharedXmlUtil.getInstance(UnlockGesturePasswordAct.this).read(KEY_SP_CURRENT_TIME, -1L);
            long errorTime = (System.currentTimeMillis() - longErrorTime)/1000;


            // During lockout a finished pattern is not checked at all; the toast shows
            // mCurrentSeconds as the time left.
            if (longErrorTime > 0 && errorTime < TOTAL_DOJISHI) {

                    ToastUtil.longShow(UnlockGesturePasswordAct.this, String.format(getString(R.string.password_protection_input_error_5time),
                            mCurrentSeconds));

            }else {
                if (pattern != null) {

                    LockPatternUtils lpUtils = new LockPatternUtils(UnlockGesturePasswordAct.this.getApplicationContext());
                    if (lpUtils.checkPattern(pattern)) {
                        mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
                        if ("validationGuest".equals(stringExtra)) {
                            openAct(PassWordProtectionSelectAct.class, true);
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("result", "pass");
                            setResult(RESULT_OK, intent);
                        }
                        // finish() does not end this method, so isHasShowOnce is still set before
                        // the return.
                        isEnterPasswd = true;
                        finish();
                        isHasShowOnce = true;
                        return;
                    } else {
                        mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                        // 至少4个点时才算错误次数
                        if (pattern.size() >= 4) {
                            mFailedPatternAttemptsSinceLastTimeout++;

                            // retry is the number of attempts left, e.g. 2 after the third
                            // failure. At 0 the lockout start time is saved and the header text
                            // cleared; negative values do nothing.
                            int retry = 5 - mFailedPatternAttemptsSinceLastTimeout;
                            if (retry >= 0) {
                                if (retry != 0) {
                                    String temp = String.format(getResources().getString(R.string.password_protection_input_error_times), retry);
                                    mHeadTextView.setText(temp);
                                    mHeadTextView.setTextColor(Color.RED);
                                    mHeadTextView.startAnimation(mShakeAnim);
                                } else {
                                    ToastUtil.longShow(UnlockGesturePasswordAct.this, String.format(getString(R.string.password_protection_input_error_5time), TOTAL_DOJISHI));
                                    SharedXmlUtil.getInstance(UnlockGesturePasswordAct.this).write(KEY_SP_CURRENT_TIME, System.currentTimeMillis());
                                    mHeadTextView.setText("");
                                }
                            }
                        } else {

                            ToastUtil.longShow(UnlockGesturePasswordAct.this, R.string.password_lenght_erroe);
                        }
                        // At five failures the pattern is left on screen, and a TimerRunnable of
                        // 30 001 ms is posted after a 1 s delay. Below five, the pattern is just
                        // cleared after 500 ms.
                        if (mFailedPatternAttemptsSinceLastTimeout >= 5) {
                            totalRunnable = new TimerRunnable(TOTAL_DOJISHI * 1000 + 1);
                            mHandler.postDelayed(totalRunnable,1000);
                        } else {
                            mLockPatternView.postDelayed(mClearPatternRunnable, 500);
                        }
                    }
                }
            }
        }

        private void patternInProgress() {

        }
    };


    @Override
    protected void onResume() {
        // Both flags are set before super.onResume(), so the base class's resume already sees
        // them.
        CustomApplication.isAppNeedPasswdProtect = false;
        FragActBase.isHasShowOnce = true;
        super.onResume();

        long longErrorTime = SharedXmlUtil.getInstance(this).read(KEY_SP_CURRENT_TIME, -1L);

        long errorTime = (System.currentTimeMillis() -  longErrorTime) / 1000;
        // While under 31 s have passed since the lockout start, the remaining time is 31 minus
        // elapsed, e.g. reopening 10 s in gives 21. Earlier runnables and the earlier timer are
        // cancelled first, so only one countdown runs.
        if (longErrorTime > 0 && errorTime < TOTAL_DOJISHI + 1){

            mCurrentSeconds = (int) (TOTAL_DOJISHI + 1 - errorTime);

            if (mHandler != null) {
                if (totalRunnable != null) {
                    mHandler.removeCallbacks(totalRunnable);
                }
                if (backRunnable != null) {
                    mHandler.removeCallbacks(backRunnable);
                }
                if (mCountdownTimer != null) {
                    mCountdownTimer.cancel();
                }

                backRunnable = new TimerRunnable(mCurrentSeconds * 1000);
                mHandler.postDelayed(backRunnable, 1000);
            }

        }
    }

    @Override
    protected void onActivityResultCallback(int requestCode, int resultCode, Intent data) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every runnable still queued on mHandler, including pending TimerRunnables. Clears
        // posted on the view are not covered by this call.
        mHandler.removeCallbacksAndMessages(null);
        if (mCountdownTimer != null) {
            mCountdownTimer.cancel();
        }
    }

    private class TimerRunnable implements Runnable{

        /**
         * Countdown length in milliseconds, passed straight to CountDownTimer.
         */
        private long daoJiShi;
        public TimerRunnable(long djs){

            daoJiShi = djs;
        }

        @Override
        public void run() {

            mLockPatternView.clearPattern();
            mCountdownTimer = new CountDownTimer(daoJiShi, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    synchronized (this) {
                        // Uses one less than the whole seconds left, e.g. 25 400 ms gives 24. At 0
                        // or below, the header text is cleared instead, and mCurrentSeconds is
                        // left for onFinish to zero.
                        int seconds = (int) (millisUntilFinished / 1000) - 1;
                        if (seconds > 0) {
                            mCurrentSeconds = seconds;
                        } else {
                            mHeadTextView.setText("");
                        }
                    }
                }

                @Override
                public void onFinish() {
                    // Resetting the count lets wrong patterns count again. The saved time stays,
                    // but the 30-second checks no longer block once it has passed.
                    mLockPatternView.setEnabled(true);
                    mFailedPatternAttemptsSinceLastTimeout = 0;
                    mCurrentSeconds = 0;
                }
            }.start();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press is consumed. Every other key, including repeated back events, returns
        // false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            return true;
        }
        return false;
    }

    @Override
    protected void openAct(Class<?> actClass, boolean isAnnotationsClass) {
        Intent intent;
        // For annotated classes the class is first passed through AbInnerUtil.parse before the
        // intent is built.
        if (isAnnotationsClass) {
            intent = new Intent(this, AbInnerUtil.parse(actClass));
        } else {
            intent = new Intent(this, actClass);
        }
        openAct(intent);
    }

    @Override
    protected void openAct(Intent intent) {
        // Starts the activity directly with no request code, so nothing comes back to
        // onActivityResultCallback.
        startActivity(intent);
    }
}
