/*
 * Text password screen shown at launch when text protection is on. The entry is trimmed, hashed
 * with AbMd5.MD5 and compared with the stored "saveTextPass" value. A match returns "pass" and the
 * back control returns "finish", both with RESULT_OK. Five wrong entries in a row save the time in
 * "errorLongTimes" and start a 30-second lockout, during which a Timer sends a tick each second to
 * ProcessHandler to count daoJiShi down. Because that time is saved, main resumes the countdown
 * when the screen opens again inside the window.
 */
package com.elladex.ezviewer.controller.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.utils.AbMd5;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.view.EditTextDel;
import com.lanvitia.app.smb.phone.en.ezview.R;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@SuppressFBWarnings("LI_LAZY_INIT_UPDATE_STATIC")
@EActivity(R.layout.act_welcome_text_pass)
public class WelcomeTextPassAct extends FragActBase {
    private static final boolean debug = true;

    /**
     * Static, so it outlives this screen: once a correct entry has set it, a later instance calls
     * finish at the start of main.
     */
    public static boolean isEnterPasswd = false;
    @ViewById
    LinearLayout back;

    @Click(R.id.global_back)
    void clickBack() {
        failFinish();
    }

    /**
     * Reports "finish" with RESULT_OK, which makes WelcomeAct close itself. It stops any countdown
     * timer and drops the handler before closing.
     */
    public void failFinish() {
        Intent itIntent = new Intent();
        itIntent.putExtra("result", "finish");
        setResult(RESULT_OK, itIntent);
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = null;
        mHandler = null;
        finish();
    }

    @ViewById(R.id.pass)
    EditTextDel etPass;
    @ViewById(R.id.determine)
    Button btnDetermine;



    /**
     * Counted per instance, so it starts at zero each time the screen is created; only the lockout
     * time is saved.
     */
    private int errorTimes = 0;             // 暂存每次失败后的次数
    private static final int MAX_ERROR_TIMES = 5; // 最大失败重试次数
    /**
     * Seconds left in the lockout, used in the toast. Set to 31 when a lockout starts and lowered
     * by one on each tick.
     */
    private int daoJiShi;
    private Timer mTimer;
    private int mDuration = 1000;// 刷新监听的最小时间间隔 毫秒为单位
    private static final int ACTION_PLAY = 10;
    private ProcessHandler mHandler;
    private static final int TOTAL_DAOJISHI = 30;
    private String textPass;

    @Click(R.id.determine)
    void clickDetermine() {
        // The lockout check uses the saved time: a lockout 10 s ago gives time 10, under 30, so
        // the entry is rejected and the toast shows daoJiShi. The default -1, meaning never
        // locked, skips the check.
        long sTime = SharedXmlUtil.getInstance(this).read("errorLongTimes", -1L);
        long time = (System.currentTimeMillis() - sTime) / 1000;
        if (sTime > 0 && time < TOTAL_DAOJISHI) {
            String error = String.format(getString(R.string.password_protection_input_error_5time), daoJiShi);
            ToastUtil.shortShow(mContext, error);
            etPass.setText("");
        } else {
            String gesture = etPass.getText().toString().trim();
            String passCode = AbMd5.MD5(gesture);

            // A null hash never matches, and neither does any entry while no password is stored.
            if (passCode != null && passCode.equals(textPass)) {
                Intent itIntent = new Intent();
                itIntent.putExtra("result", "pass");
                setResult(RESULT_OK, itIntent);
                isEnterPasswd = true;//设置flag

                finish();
                isHasShowOnce = true;//显示过一次
            } else {
                errorTimes++;
                etPass.setText("");

                // On the fifth miss the time is saved, the counter resets and daoJiShi starts at
                // 31. Earlier misses show how many tries remain: after the second miss, 5 - 2 = 3.
                if (errorTimes == MAX_ERROR_TIMES) {
                    long errorLongTime = System.currentTimeMillis();
                    SharedXmlUtil.getInstance(mContext).write("errorLongTimes", errorLongTime);
                    String error = String.format(getString(R.string.password_protection_input_error_5time), TOTAL_DAOJISHI);
                    ToastUtil.shortShow(mContext, error);

                    errorTimes = 0;
                    daoJiShi = TOTAL_DAOJISHI + 1;

                    // The handler is created here, on the main thread, before the timer starts.
                    // The timer task then finds it set, and its messages are handled on the main
                    // looper.
                    initHandler();
                    initTimer();

                } else {
                    String error2 = String.format(getString(R.string.password_protection_input_error_times), MAX_ERROR_TIMES - errorTimes);
                    ToastUtil.shortShow(mContext, error2);

                }

            }
        }
    }
    @Override
    protected void onResume() {
        CustomApplication.isAppNeedPasswdProtect = false; //恢复标志位
        FragActBase.isHasShowOnce= true;//显示过一次
        super.onResume();
    }

    @AfterViews
    void main() {
        if (isEnterPasswd) {
            finish();
        }

        // 从后台唤起时隐藏返回按钮
        boolean isFromBrack = getIntent().getBooleanExtra("isFromBackground", false);
        if (isFromBrack) {
            back.setVisibility(View.GONE);
        }

        long sLongTime = SharedXmlUtil.getInstance(mContext).read("errorLongTimes", -1L);
        long nTime = System.currentTimeMillis();

        long longTime = (nTime - sLongTime) / 1000;
        KLog.i(debug, KLog.wrapKeyValue("errorLong", sLongTime) +
                KLog.wrapKeyValue("currentTimeMillis", longTime));

        // Resumes an active lockout: 10 s elapsed gives daoJiShi = 31 - 10 = 21. At 31 s or more,
        // or with no saved time, no countdown starts.
        if (sLongTime > 0 && longTime < TOTAL_DAOJISHI + 1) {
            daoJiShi = TOTAL_DAOJISHI + 1 - (int) longTime;
            KLog.i(debug, KLog.wrapKeyValue("daoJiShi", daoJiShi));
            initHandler();
            initTimer();
        }

        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(etPass, InputMethodManager.SHOW_FORCED);
        }

        // The stored password value that hashed entries are compared against; null is the default
        // when none has been saved.
        textPass = SharedXmlUtil.getInstance(mContext).read("saveTextPass", null);
    }

    @Override
    public void onEventMainThread(APIMessage msg) {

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

    @Override
    protected void onActivityResultCallback(int requestCode, int resultCode, Intent intent) {

    }

    /**
     * Schedules the tick with no initial delay and a period of mDuration (1000 ms). A call while a
     * timer already exists does nothing.
     */
    private void initTimer() {
        if (mTimer == null) {
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (mHandler == null) {
                        Looper.prepare();
                        mHandler = new ProcessHandler(WelcomeTextPassAct.this);
                    }

                    mHandler.sendEmptyMessage(ACTION_PLAY);
                }
            }, 0, mDuration);
        }


    }

    private void initHandler() {
        if (mHandler == null) {
            mHandler = new ProcessHandler(WelcomeTextPassAct.this);
        }

    }


    /**
     * Static and holding the screen only through a WeakReference, so queued messages do not keep a
     * strong reference to it.
     */
    private static class ProcessHandler extends Handler {
        WeakReference<WelcomeTextPassAct> mActivity;


        public ProcessHandler(WelcomeTextPassAct activity) {
            mActivity = new WeakReference<WelcomeTextPassAct>(activity);

        }

        @Override
        public void handleMessage(Message msg) {
            WelcomeTextPassAct act = mActivity.get();

            switch (msg.what) {
                case ACTION_PLAY:
                    // Each tick takes one off daoJiShi. When it drops below zero, the confirm
                    // button becomes clickable with its normal text, the counter goes back to 31,
                    // and the timer and handler are cleared so the next lockout starts fresh. From
                    // 31 this takes 32 ticks, the first one fired with no delay.
                    act.daoJiShi--;
                    if (act.daoJiShi < 0) {
                        act.btnDetermine.setClickable(true);
                        act.btnDetermine.setText(R.string.determine);
                        act.daoJiShi = TOTAL_DAOJISHI + 1;
                        act.mTimer.cancel();
                        act.mTimer = null;
                        act.mHandler = null;

                    }
                    break;
            }


        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes back-key down events instead of passing them to the default handling; other
        // keys go to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
