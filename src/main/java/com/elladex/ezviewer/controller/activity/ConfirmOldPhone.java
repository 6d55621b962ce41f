/*
 * Walks the user through confirming the account's current phone number or email before changing
 * it, in two steps on one screen. main() fills the contact field from the value saved under
 * "mobilephone" and shows step one. getCode() validates that value and asks UserInfoPresenter for
 * a code; replies are handled in onEventMainThread(APIMessage), where a successful code request
 * switches to step two with getCodeSuccess() and starts a background countdown. nextStep() sends
 * the typed code for checking, and a passing check opens ConfirmNewPhone and closes this screen.
 * The isFirstStep flag records which step is showing and decides what back() does, while the
 * countdown thread and onDestroy share isCountdownStopped and mHandler.
 */
package com.elladex.ezviewer.controller.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.conster.ViewEventConster;
import com.elladex.base.http.HttpUrl;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.mvp.model.consts.AppConster;
import com.elladex.base.utils.AbInputRules;
import com.elladex.base.utils.DialogUtil;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.NetworkUtil;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.base.utils.StringUtils;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.presenter.UserInfoPresenter;
import com.elladex.ezviewer.view.EditTextDel;
import com.lanvitia.app.smb.phone.en.ezview.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.ViewById;

/**
 * 验证原有的手机号码的界面
 */
@EActivity(R.layout.act_confirm_old_phone)
public class ConfirmOldPhone extends FragActBase implements AppConster, ViewEventConster {
    /**
     * Passed as the first argument to every KLog call in this class.
     */
    private static final boolean debug = true;

    @ViewById
    EditTextDel arRegVerification;// 手机验证码
    @ViewById
    TextView et_input_text;// 原有的手机号码
    @ViewById
    Button arGetVerificationCode;// 获取验证码
    /**
     * Second get-code button, shown only in step two; it runs the same getCode() and gets the same
     * countdown text as arGetVerificationCode.
     */
    @ViewById
    Button btn_phone_verification_code;
    /**
     * Row holding the contact field; visible only in step one.
     */
    @ViewById
    RelativeLayout rlOldPhoneNumber;
    @ViewById
    RelativeLayout relativeLayout_VerificationCode_input;
    @ViewById
    TextView tv_hint_phone;
    @ViewById
    TextView tv_hint_phone_number;
    @ViewById
    Button btn_next;
    @ViewById(R.id.textView1)
    TextView tv_Title;
    /** 开始默认是第一步，成功获取验证码后变为第二步 */
    private boolean isFirstStep = true;

    /**
     * Created together with the activity, so it posts to the activity's thread; the countdown
     * thread sends its label updates through it, and onDestroy clears its queue.
     */
    private Handler mHandler = new Handler();
    /**
     * Seconds left in the countdown; -1 until the first countdown starts, then counted down from
     * 60 by TimeRunnable on its own thread, ending at -1.
     */
    int time = -1;
    /** Set in onDestroy so a running countdown ends and posts nothing more. */
    private volatile boolean isCountdownStopped = false;

    /** 返回 */
    @Click(2131624281)
    void back() {
        // Step one closes the screen at once and posts ViewMessage 40991; step two asks first,
        // because the code already sent would be discarded.
        if (isFirstStep) {
            isFirstStep = true;
            finish();
            post(new ViewMessage(40991, null));
        } else {
            DialogUtil.showAskDialogNotitle(mContext, R.string.are_you_sure_start_over, R.string.button_ok,
                    R.string.cancel, new DialogUtil.OnClickDialogBtnListenner() {
                        @Override
                        public void onClickDialogBtn(int btnId) {
                            // Only button id 1 resets; any other id leaves step two as it is.
                            if (btnId == 1) {
                                // Restores the step-one layout; a countdown that is already
                                // running is not stopped by this and keeps updating both button
                                // labels.
                                defaultStatus();
                                isFirstStep = true;
                            }
                        }
                    }, false);
        }
    }

    /** 下一步 */
    @Click(R.id.btn_next)
    void nextStep() {

        // 输入的校验码
        String vertification = arRegVerification.getText().toString().trim();

        // A code that is empty after trimming is rejected here with the password_error toast, and
        // no request is sent.
        if (StringUtils.isEmpty(vertification)) {
            ToastUtil.shortShow(mContext, R.string.password_error);
        } else {
            // 获取预留的手机号码
            String phone = et_input_text.getText().toString().trim();
            // The number sent is read back from et_input_text, which main() filled from
            // preferences; the reply case 40978 in onEventMainThread is where a passing check
            // leads on to ConfirmNewPhone.
            UserInfoPresenter.checkVerificationCode(phone, vertification, mContext);
        }
    }

    /**
     * Runs on every text change, so btn_next is clickable only while the field holds at least one
     * character; a lone space still enables it, and nextStep then rejects it after trimming.
     */
    @TextChange(R.id.arRegVerification)
    void codeChange() {
        if (arRegVerification.getText().length() > 0) {
            setButtonState(btn_next, true);
        } else {
            setButtonState(btn_next, false);
        }
    }

    /** 设置按钮的背景色、字体颜色 */
    void setButtonState(Button button, boolean isChecked) {
        // Clickability and look always change together; setClickable(false) is what keeps nextStep
        // from firing, and the disabled drawable with grey text shows that state.
        Drawable drawable;
        if (isChecked) {
            button.setClickable(true);
            drawable = getResources().getDrawable(R.drawable.button_reg_selector);
            button.setBackgroundDrawable(drawable);
            button.setTextColor(Color.WHITE);
        } else {
            button.setClickable(false);
            drawable = getResources().getDrawable(R.drawable.button_reg_disbale);
            button.setBackgroundDrawable(drawable);
            button.setTextColor(Color.parseColor("#b2b2b2"));
        }
    }

    /** 重新设置两个获取验证的按钮状态 */
    void setVertificationButtonState(boolean isChecked) {
        // Switches both code buttons at once so neither can request another code while the
        // countdown runs; btn_phone_verification_code gets the resend drawables and the other
        // button gets the registration ones.
        Drawable drawable;
        if (isChecked) {
            drawable = getResources().getDrawable(R.drawable.button_reg_selector);
            Drawable drawableResend = getResources().getDrawable(R.drawable.btn_vertify_resend_selector);
            arGetVerificationCode.setClickable(true);
            arGetVerificationCode.setBackgroundDrawable(drawable);
            arGetVerificationCode.setTextColor(getResources().getColorStateList(R.color.button_reg_textcolor_selector));
            btn_phone_verification_code.setClickable(true);
            btn_phone_verification_code.setBackgroundDrawable(drawableResend);
            btn_phone_verification_code.setTextColor(getResources().getColorStateList(
                    R.color.button_reg_textcolor_selector));
        } else {
            drawable = getResources().getDrawable(R.drawable.button_reg_disbale);
            Drawable drawableResend = getResources().getDrawable(R.drawable.btn_resend_disable);
            arGetVerificationCode.setClickable(false);
            btn_phone_verification_code.setClickable(false);
            arGetVerificationCode.setBackgroundDrawable(drawable);
            btn_phone_verification_code.setBackgroundDrawable(drawableResend);
            arGetVerificationCode.setTextColor(Color.parseColor("#b2b2b2"));
            btn_phone_verification_code.setTextColor(Color.parseColor("#b2b2b2"));
        }
    }

    /** 获取验证码 */
    @Click({ R.id.btn_phone_verification_code, R.id.arGetVerificationCode})
    void getCode() {

        // Offline: toast and return before any format check or request.
        if (!NetworkUtil.isConnect(mContext)) {
            ToastUtil.shortShow(mContext, R.string.net_none);
            return;
        }
        String inputText = et_input_text.getText().toString().trim();
        // VERSION_TYPE chooses the kind of contact: 0 requires an email, 1 requires a mobile
        // number, and any other value skips the format check.
        if (HttpUrl.VERSION_TYPE == 0) {

            if (!AbInputRules.isEmail(inputText)) {
                ToastUtil.shortShow(mContext, R.string.email_error);
                return;
            }
        } else if (HttpUrl.VERSION_TYPE == 1) {
            if (!AbInputRules.isMobileNumber(inputText)) {
                ToastUtil.shortShow(mContext, R.string.mobile_error);
                return;
            }
        }

        // The progress dialog is dismissed in the 40977 case of onEventMainThread, on success and
        // on failure alike.
        DialogUtil.showProgressDialog(mContext, null, getString(R.string.dialog_message_please_waiting));
        UserInfoPresenter.getVerificationCode(inputText, mContext, false);
    }

    @AfterViews
    void main() {

        // The title follows the version type; any value other than 0 or 1 keeps the title from the
        // layout.
        if (HttpUrl.VERSION_TYPE == 0) {
            tv_Title.setText(getString(R.string.change_mail));
        } else if (HttpUrl.VERSION_TYPE == 1) {
            tv_Title.setText(getString(R.string.cai_my_phone));
        }

        // Next starts disabled until codeChange sees input.
        setButtonState(btn_next, false);

        // The default is null when nothing is saved, which leaves the field empty.
        String mobileNumber = SharedXmlUtil.getInstance(this).read("mobilephone", null);
        et_input_text.setText(mobileNumber);

        // isFirstStep starts true on a new instance, so a freshly created screen shows step one.
        if (isFirstStep) {
            defaultStatus();
        } else {
            getCodeSuccess();
        }
    }

    @Override
    protected void onActivityResultCallback(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void iniTheme() {
    }

    @Override
    public void setSubClassContext() {
    }

    @Override
    public void refreshUI() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Step-one layout: only the contact row and the first get-code button are visible. This does
     * not change isFirstStep, so callers set it themselves.
     */
    private void defaultStatus() {
        rlOldPhoneNumber.setVisibility(View.VISIBLE);
        arGetVerificationCode.setVisibility(View.VISIBLE);
        tv_hint_phone.setVisibility(View.GONE);
        tv_hint_phone_number.setVisibility(View.GONE);
        relativeLayout_VerificationCode_input.setVisibility(View.GONE);
        btn_next.setVisibility(View.GONE);
        btn_phone_verification_code.setVisibility(View.GONE);
    }

    /** 成功获取验证码后的隐藏或者显示的控件 */
    private void getCodeSuccess() {
        // Clearing the flag first makes back() ask for confirmation from now on. The visibilities
        // set below are the exact inverse of defaultStatus.
        isFirstStep = false;
        rlOldPhoneNumber.setVisibility(View.GONE);
        arGetVerificationCode.setVisibility(View.GONE);
        tv_hint_phone.setVisibility(View.VISIBLE);
        tv_hint_phone_number.setVisibility(View.VISIBLE);
        relativeLayout_VerificationCode_input.setVisibility(View.VISIBLE);
        btn_next.setVisibility(View.VISIBLE);
        btn_phone_verification_code.setVisibility(View.VISIBLE);

        // Version 0 shows the address as entered; any other version puts "+86 " in front of the
        // number, so "123" is shown as "+86 123".
        if (HttpUrl.VERSION_TYPE == 0) {
            tv_hint_phone.setText(getString(R.string.send_code_to_mailbox));
            tv_hint_phone_number.setText("" + et_input_text.getText());
        } else {// 中文版本的文案
            tv_hint_phone.setText(getString(R.string.verification_code_sent));
            tv_hint_phone_number.setText("+86 " + et_input_text.getText());
        }
    }

    @Override
    public void onEventMainThread(APIMessage apiMessage) {
        KLog.iKV(debug, "apiMessage", apiMessage);
        KLog.iKV(debug, "isActivityResumeState", isActivityResumeState);
        // Replies that arrive while the screen is not resumed are dropped entirely, including the
        // progress-dialog dismissal below.
        if (!isActivityResumeState)// 界面已经进入onpause状态
        {
            KLog.i(debug, "Activity is ont onResume state");
            return;
        }
        switch (apiMessage.event) {
        case 40977:
            KLog.i(debug, "APIEVENT_GET_VERIFICATION_CODE");
            // On success: toast, disable both code buttons, switch to step two and start a new
            // countdown thread.
            if (apiMessage.success) {// 请求成功
                ToastUtil.shortShow(mContext, R.string.already_send);
                setVertificationButtonState(false);
                getCodeSuccess();
                new Thread(new TimeRunnable()).start();
            } else {// 请求失败
                // Failure data that is not an Integer produces no toast. Error code 0x19 shows the
                // local mobile_error text, and any other code shows the server's description.
                if (apiMessage.data instanceof Integer) {
                    int errorCode = (Integer) apiMessage.data;
                    if (errorCode == 0x19) {// 手机号码错误
                        ToastUtil.shortShow(mContext, getString(R.string.mobile_error));
                    } else {
                        ToastUtil.shortShow(mContext, apiMessage.description);
                    }
                }
            }
            // Runs after both outcomes of this case.
            DialogUtil.dismissProgressDialog();
            break;
        // On success, opens ConfirmNewPhone, closes this screen and posts ViewMessage 40991, as
        // back() does in step one; on failure, shows the description and stays in step two.
        case 40978:
            DialogUtil.dismissProgressDialog();
            if (apiMessage.success) {
                openAct(ConfirmNewPhone.class, true);
                finish();
                post(new ViewMessage(40991, null));
                isFirstStep = true;
            } else {
                ToastUtil.shortShow(mContext, apiMessage.description);
            }
            break;

        default:
            break;
        }
    }

    @Override
    public void onEventMainThread(ViewMessage viewMessage) {
        // Base handling runs first; then event 57433 closes the screen the same way back() does in
        // step one.
        super.onEventMainThread(viewMessage);
        switch (viewMessage.event) {
        case 57433:
            finish();
            post(new ViewMessage(40991, null));
            break;

        }
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy so the countdown loop stops at its next check, after at most
        // one more second of sleep, and skips its final post; removing the callbacks drops any
        // label update still queued.
        isCountdownStopped = true;
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();

        KLog.i(debug);
    }

    /**
     * Runs on its own thread and posts the remaining seconds to both buttons once a second, from
     * 60 down to 0 (61 updates), then restores the get-code label and re-enables the buttons.
     */
    private class TimeRunnable implements Runnable {

        @Override
        public void run() {
            time = 60;
            while (time >= 0 && !isCountdownStopped) {
                // Copied into a final local because the posted Runnable runs later while time
                // keeps changing on this thread.
                final int finalTime = time;
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        arGetVerificationCode.setText(finalTime + "s");
                        btn_phone_verification_code.setText(finalTime + "s");
                    }
                });
                time--;
                try {
                    // An interruption is only logged, and the loop goes on with the next count.
                    Thread.sleep(1000l);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // Keeps a destroyed screen from having its buttons re-enabled.
            if (isCountdownStopped) {
                return;
            }
            mHandler.post(new Runnable() {

                @Override
                public void run() {

                    arGetVerificationCode.setText(getText(R.string.reg_get_verification_code));
                    btn_phone_verification_code.setText(getText(R.string.reg_get_verification_code));
                    setVertificationButtonState(true);
                }
            });
        }
    }
}
