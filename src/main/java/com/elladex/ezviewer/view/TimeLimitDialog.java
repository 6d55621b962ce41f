/*
 * Shows a countdown dialog that the user cannot cancel. show() loads the start value into the
 * static countTime, inflates the layout and starts a one-second Timer. Each tick decrements
 * countTime on the timer thread and sends the new value to a Handler. The Handler updates the
 * message text and, at zero, stops the timer, swaps to the recover layout and posts event 57483.
 * Every button dismisses the dialog and stops the timer; confirm also posts 57486, and recover
 * resets TimeLimitTimer.countTime and posts 57484.
 */
package com.elladex.ezviewer.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.utils.SDKUtil;
import com.elladex.ezviewer.controller.activity.MainAct;
import com.lanvitia.app.smb.phone.en.ezview.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 时间限制提示
 */
public class TimeLimitDialog extends AlertDialog {

    private Context context;
    private android.content.DialogInterface.OnCancelListener cancelListener;
    private Activity activity;
    private View mview;  //当前试图的对象
    private boolean isCancel = true;// 是否取消
    /**
     * Static, so the remaining seconds are shared by all instances and survive between shows;
     * getLimitTimeD overwrites it on each show.
     */
    public static int countTime = 30; // 当前的时间
    private RelativeLayout rl_recover; //计时完成视图
    private RelativeLayout rl_countdown; //计时中视图


    private Button bt_cancel;
    private Button bt_recover;
    public Button bt_confirm;

    private Handler mOffHandler;
    private Timer mOffTime;
    private TimeLimitDialog mDialog = this;

    public TimeLimitDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void show() {
        super.show();
        // The start value must be loaded before initView, which formats it into the first message
        // text.
        getLimitTimeD();
        initView();
    }

    @Override
    public boolean isShowing() {
        return super.isShowing();
    }



    private void initView() {
        mview = LayoutInflater.from(context).inflate(R.layout.dialog_time_limit, null);
        TextView tw_tips = (TextView) mview.findViewById(R.id.dtl_dialog_message);
        tw_tips.setText(String.format(context.getResources().getString(R.string.time_limit_pausetips), countTime));
        setContentView(mview);
        setCancelable(false);
        // The handler must exist before the timer starts because every tick sends to it.
        initHandler();
        countDown();

        rl_recover = (RelativeLayout) mview.findViewById(R.id.dtl_rl_recover);
        rl_countdown = (RelativeLayout) mview.findViewById(R.id.dtl_rl_countdown);
        bt_cancel=(Button) mview.findViewById(R.id.dtl_bt_cancel);
        bt_recover = (Button) mview.findViewById(R.id.dtl_bt_recover);
        bt_confirm = (Button) mview.findViewById(R.id.dtl_bt_confirm);
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                // Timer.cancel may be called repeatedly, so cancelling again after dismiss has
                // already done so has no effect.
                mOffTime.cancel();
                EventBusUtil.getInstance().post(new ViewMessage(57486, null));
            }
        });
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                mOffTime.cancel();
            }
        });
        bt_recover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the TimeLimitTimer static count to the SDK value before the dialog
                // closes.
                TimeLimitTimer.countTime = SDKUtil.getTimeLimitTimeT();
                EventBusUtil.getInstance().post(new ViewMessage(57484, null));
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                mOffTime.cancel();
            }
        });
    }

    private void initHandler() {
        // A Handler built with no Looper argument runs handleMessage on the thread that called
        // show, so the view updates happen there rather than on the timer thread.
        mOffHandler = new Handler() {
            public void handleMessage(Message msg) {

                if (msg.what > 0) {
                    TextView tw_tips = (TextView) mview.findViewById(R.id.dtl_dialog_message);
                    tw_tips.setText(String.format(context.getResources().getString(R.string.time_limit_pausetips), msg.what));
                } else {//倒计时完成 显示恢复页面
                    // Once countTime hits 0 the task would keep sending 0 each second, so the
                    // timer is cancelled here to stop repeats.
                    mOffTime.cancel();
                    rl_countdown.setVisibility(View.GONE);
                    rl_recover.setVisibility(View.VISIBLE);
                    EventBusUtil.getInstance().post(new ViewMessage(57483, null));
                }
                super.handleMessage(msg);
            }
        };

    }

    /**
     * 倒计时计算
     */
    private void countDown() {
        // The first tick comes one second after start: starting at 30, the text shows 29 after one
        // second and the recover view after 30 seconds.
        mOffTime = new Timer(true);
        TimerTask tt = new TimerTask() {
            @Override
            public void run() {
                if (countTime > 0) {
                    countTime--;
                }
                Message msg = new Message();
                msg.what = countTime;
                mOffHandler.sendMessage(msg);

            }
        };
        mOffTime.schedule(tt, 1000, 1000);
    }

    private void getLimitTimeD() {
        if (MainAct.mAppCfg != null) {
            // Uses the live config value D when the app config is loaded, else 30 seconds.
            countTime = MainAct.mAppCfg.getLiveCfg().getD();
        } else {
            countTime = 30;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        mOffTime.cancel();
    }
}
