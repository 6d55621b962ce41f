package com.elladex.ezviewer.controller.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.mvp.view.gesturespassword.LockPatternUtils;
import com.elladex.base.mvp.view.gesturespassword.LockPatternView;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.base.utils.ToastUtil;
import com.lanvitia.app.smb.phone.en.ezview.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置手势密码：绘制两次相同的图案后保存，密码类型改为手势密码
 */
public class PassWordProtectionGesturesAct extends FragActBase {

    /**
     * 图案至少连接的点数
     */
    private static final int MIN_PATTERN_SIZE = 4;

    private LockPatternView mLockPatternView;

    private TextView mHeadTextView;

    /**
     * 第一次绘制的图案，为空表示还在第一次绘制
     */
    private List<LockPatternView.Cell> mFirstPattern;

    /**
     * 错误的图案保留500ms后清除
     */
    private Runnable mClearPatternRunnable = new Runnable() {

        @Override
        public void run() {
            mLockPatternView.clearPattern();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_gesturepassword_create);

        mLockPatternView = (LockPatternView) findViewById(R.id.gesturepwd_create_lockview);
        mLockPatternView.setOnPatternListener(mOnPatternListener);
        mLockPatternView.setTactileFeedbackEnabled(true);

        mHeadTextView = (TextView) findViewById(R.id.gesturepwd_create_text);
        mHeadTextView.setText(R.string.gesture_password_draw);

        LinearLayout back = (LinearLayout) findViewById(R.id.agcBack);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private LockPatternView.OnPatternListener mOnPatternListener = new LockPatternView.OnPatternListener() {

        @Override
        public void onPatternStart() {
            mLockPatternView.removeCallbacks(mClearPatternRunnable);
        }

        @Override
        public void onPatternCleared() {
            mLockPatternView.removeCallbacks(mClearPatternRunnable);
        }

        @Override
        public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

        }

        @Override
        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            if (pattern == null) {
                return;
            }
            if (pattern.size() < MIN_PATTERN_SIZE) {
                mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                ToastUtil.longShow(PassWordProtectionGesturesAct.this, R.string.password_lenght_erroe);
                mLockPatternView.postDelayed(mClearPatternRunnable, 500);
                return;
            }
            if (mFirstPattern == null) {
                // 第一次绘制，记下图案，再绘制一次确认
                mFirstPattern = new ArrayList<LockPatternView.Cell>(pattern);
                mHeadTextView.setText(R.string.gesture_password_draw_again);
                mHeadTextView.setTextColor(Color.BLACK);
                mLockPatternView.clearPattern();
            } else if (isSamePattern(mFirstPattern, pattern)) {
                mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
                savePattern(pattern);
            } else {
                // 两次不一致，从第一次重新绘制
                mFirstPattern = null;
                mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                mHeadTextView.setText(R.string.gesture_password_not_match);
                mHeadTextView.setTextColor(Color.RED);
                mLockPatternView.postDelayed(mClearPatternRunnable, 500);
            }
        }
    };

    private boolean isSamePattern(List<LockPatternView.Cell> first, List<LockPatternView.Cell> second) {
        if (first.size() != second.size()) {
            return false;
        }
        for (int i = 0; i < first.size(); i++) {
            LockPatternView.Cell a = first.get(i);
            LockPatternView.Cell b = second.get(i);
            if (a.getRow() != b.getRow() || a.getColumn() != b.getColumn()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 保存手势密码，打开密码保护，密码类型为手势密码
     */
    private void savePattern(List<LockPatternView.Cell> pattern) {
        new LockPatternUtils(getApplicationContext()).saveLockPattern(pattern);
        SharedXmlUtil.getInstance(this).write("isEncryption", true);
        SharedXmlUtil.getInstance(this).write("passType", PassWordProtectionSelectAct.GESTURES_PASS_TYPE);
        post(new ViewMessage(57372, null));
        post(new ViewMessage(57370, null));
        ToastUtil.shortShow(this, R.string.gesture_password_set_success);
        finish();
    }

    @Override
    protected void onActivityResultCallback(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onEventMainThread(APIMessage message) {
    }

    @Override
    public void setSubClassContext() {
        mContext = this;
    }

    @Override
    public void iniTheme() {

    }

    @Override
    public void refreshUI() {

    }
}
