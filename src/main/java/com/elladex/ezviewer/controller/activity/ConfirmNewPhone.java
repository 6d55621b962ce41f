/*
 * A two-step screen for replacing the account's phone number, or its email when
 * HttpUrl.VERSION_TYPE is 0. In step one the user enters the new value and requests a verification
 * code. When that request's event succeeds, the layout switches to step two: it shows where the
 * code was sent, a code input, and a 60-second resend countdown run on a background thread.
 * Confirming sends the code for checking; a successful check sends the modify request, and a
 * successful modify stores the value under "mobilephone", posts view message 57433 and finishes.
 * The isFirstStep flag and the shared time counter link the steps, the back button and the button
 * states.
 */
package com.elladex.ezviewer.controller.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.conster.ViewEventConster;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.http.HttpUrl;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.mvp.model.HttpDataModel;
import com.elladex.base.mvp.model.consts.AppConster;
import com.elladex.base.utils.AbInputRules;
import com.elladex.base.utils.DialogUtil;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.NetworkUtil;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.base.utils.StringUtils;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.model.http.bean.ModifyUserInfoBean;
import com.elladex.ezviewer.presenter.UserInfoPresenter;
import com.elladex.ezviewer.view.EditTextDel;
import com.lanvitia.app.smb.phone.en.ezview.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.ViewById;

/**
 * 确认新手机
 */
@EActivity(R.layout.act_confirm_new_phone)
public class ConfirmNewPhone extends FragActBase implements AppConster, ViewEventConster {
    /**
     * Always true, so every KLog call in the event handler writes its log.
     */
    private final static boolean debug = true;

    @ViewById
    Button arGetVerificationCode;
    @ViewById
    Button btn_phone_verification_code;
    @ViewById
    RelativeLayout relativeLayout_VerificationCode_input;
    @ViewById
    TextView tv_hint_phone;
    @ViewById
    TextView tv_hint_phone_number;
    @ViewById
    EditText etNewPhone;
    @ViewById
    EditTextDel arRegVerification;
    @ViewById
    RelativeLayout rlNewPhoneNumber;
    @ViewById
    Button btConfirmNewPhone;
    @ViewById(R.id.textView1)
    TextView tvTitle;

    /**
     * Last trimmed value from the input, set by getCode() and clickOK(). changePhoneNumber() sends
     * it and the modify-success branch stores it, so it must still hold the confirmed value when
     * that event arrives.
     */
    String mNewPhoneNum;
    String mVertification;

    /**
     * Both branches ask for confirmation first, and only button id 1 acts. In step one the screen
     * closes; in step two it goes back to step one without closing, so the user can enter a
     * different value.
     */
    @Click(R.id.ll_view_back)
    void back() {
        if (isFirstStep) {
            DialogUtil.showAskDialogNotitle(mContext, R.string.are_you_sure_start_over, R.string.button_ok, R.string.cancel, new DialogUtil.OnClickDialogBtnListenner() {
                @Override
                public void onClickDialogBtn(int btnId) {
                    if (btnId == 1) {
                        isFirstStep = true;
                        finish();
                    }
                }
            }, false);
        } else {
            DialogUtil.showAskDialogNotitle(mContext, R.string.are_you_sure_start_over, R.string.button_ok, R.string.cancel, new DialogUtil.OnClickDialogBtnListenner() {
                @Override
                public void onClickDialogBtn(int btnId) {
                    if (btnId == 1) {
                        defaultStatus();
                        isFirstStep = true;
                    }
                }
            }, false);
        }

    }

    @TextChange(R.id.etNewPhone)
    void getEtVertifyCode() {
        if (etNewPhone.getText().length() > 0
                && time < 0) {
            setVertificationButtonState(true);
        } else {
            setVertificationButtonState(false);
        }
    }

    @TextChange(R.id.arRegVerification)
    void codeChange() {
        if (arRegVerification.getText().length() > 0) {
            setButtonState(btConfirmNewPhone, true);
        } else {
            setButtonState(btConfirmNewPhone, false);
        }
    }

    /**
     * Enablement works by setting clickable and swapping the background and text color, not by
     * setEnabled, so a "disabled" button is still enabled as a View but ignores taps.
     */
    void setButtonState(Button button, boolean isChecked) {
        if (isChecked) {
            button.setClickable(true);
            Drawable drawable = getResources().getDrawable(R.drawable.button_reg_selector);
            button.setBackgroundDrawable(drawable);
            button.setTextColor(0xFFFFFFFF);
        } else {
            button.setClickable(false);
            Drawable drawable = getResources().getDrawable(R.drawable.button_reg_disbale);
            button.setBackgroundDrawable(drawable);
            button.setTextColor(Color.parseColor("#b2b2b2"));
        }
    }

    /**
     * Switches both get-code buttons together, the step-one button and the step-two resend button,
     * each with its own pair of backgrounds, so their states never differ.
     */
    void setVertificationButtonState(boolean isChecked) {
        if (isChecked) {
            Drawable drawable = getResources().getDrawable(R.drawable.button_reg_selector);
            Drawable drawableResend = getResources().getDrawable(R.drawable.btn_vertify_resend_selector);
            arGetVerificationCode.setClickable(true);
            arGetVerificationCode.setBackgroundDrawable(drawable);
            arGetVerificationCode.setTextColor(getResources().getColorStateList(R.color.button_reg_textcolor_selector));

            btn_phone_verification_code.setClickable(true);
            btn_phone_verification_code.setBackgroundDrawable(drawableResend);
            btn_phone_verification_code.setTextColor(getResources().getColorStateList(R.color.button_reg_textcolor_selector));
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.button_reg_disbale);
            Drawable drawableResend = getResources().getDrawable(R.drawable.btn_resend_disable);
            arGetVerificationCode.setClickable(false);
            btn_phone_verification_code.setClickable(false);
            arGetVerificationCode.setBackgroundDrawable(drawable);
            btn_phone_verification_code.setBackgroundDrawable(drawableResend);
            arGetVerificationCode.setTextColor(Color.parseColor("#b2b2b2"));
            btn_phone_verification_code.setTextColor(Color.parseColor("#b2b2b2"));
        }
    }

    /**
     * Used by both the step-one button and the resend button. Validation depends on VERSION_TYPE:
     * 0 requires an email, 1 requires a mobile number, and any other value skips the format check.
     * The progress dialog shown here is dismissed when the code-request event is handled.
     */
    @Click({R.id.arGetVerificationCode, R.id.btn_phone_verification_code})
    void getCode() {
        if (!NetworkUtil.isConnect(mContext)) {
            ToastUtil.shortShow(mContext, R.string.net_none);
            return;
        }
        mNewPhoneNum = etNewPhone.getText().toString().trim();
        if (HttpUrl.VERSION_TYPE == 0) {
            if (!AbInputRules.isEmail(mNewPhoneNum)) {
                ToastUtil.shortShow(mContext, R.string.email_error);
                return;
            }
        } else if (HttpUrl.VERSION_TYPE == 1) {
            if (!AbInputRules.isMobileNumber(mNewPhoneNum)) {
                ToastUtil.shortShow(mContext, R.string.mobile_error);
                return;
            }
        }
        DialogUtil.showProgressDialog(mContext, null, getString(R.string.dialog_message_please_waiting));
        UserInfoPresenter.getVerificationCode(mNewPhoneNum, mContext, true);
    }

    @Click(R.id.btConfirmNewPhone)
    void clickOK() {
        //手机号或验证码都不能为空
        mNewPhoneNum = etNewPhone.getText().toString().trim();
        mVertification = arRegVerification.getText().toString().trim();
        if (StringUtils.isEmpty(mNewPhoneNum) || StringUtils.isEmpty(mVertification)) {
            ToastUtil.shortShow(mContext, R.string.password_error);
            return;
        }
        // Same format rule as getCode(), applied to the value just read again. The check's result
        // arrives as event 40978.
        if (HttpUrl.VERSION_TYPE == 0) {
            if (!AbInputRules.isEmail(mNewPhoneNum)) {
                ToastUtil.shortShow(mContext, R.string.email_error);
                return;
            }
        } else if (HttpUrl.VERSION_TYPE == 1) {
            if (!AbInputRules.isMobileNumber(mNewPhoneNum)) {
                ToastUtil.shortShow(mContext, R.string.mobile_error);
                return;
            }
        }
        UserInfoPresenter.checkVerificationCode(mNewPhoneNum, mVertification, mContext);
    }

    /**
     * Sets the input mode and hint for the current VERSION_TYPE, disables both button groups, then
     * shows the step that matches isFirstStep. That flag starts as true, so a new screen opens on
     * step one.
     */
    @AfterViews
    void main() {
        if (HttpUrl.VERSION_TYPE == 0) {
            etNewPhone.setHint(R.string.enter_new_mail_hint);
            tvTitle.setText(R.string.change_mail);
        } else if (HttpUrl.VERSION_TYPE == 1) {
            etNewPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
            etNewPhone.setHint(R.string.enter_new_phone_hint);
        }

        setVertificationButtonState(false);
        setButtonState(btConfirmNewPhone, false);
        if (isFirstStep) {
            defaultStatus();
        } else {
            getCodeSuccess();
        }
    }


    // 初始化状态
    private void defaultStatus() {
        // Step one: only the new-value row and the get-code button are visible; the hint texts,
        // code input, confirm button and resend button are hidden.
        rlNewPhoneNumber.setVisibility(View.VISIBLE);
        arGetVerificationCode.setVisibility(View.VISIBLE);
        tv_hint_phone.setVisibility(View.GONE);
        tv_hint_phone_number.setVisibility(View.GONE);
        relativeLayout_VerificationCode_input.setVisibility(View.GONE);
        btConfirmNewPhone.setVisibility(View.GONE);
        btn_phone_verification_code.setVisibility(View.GONE);
    }

    //获取验证码成功
    private void getCodeSuccess() {
        // Entering step two sets isFirstStep to false, so back() returns to step one instead of
        // closing. The destination shown is read from the input field, not from mNewPhoneNum.
        isFirstStep = false;
        rlNewPhoneNumber.setVisibility(View.GONE);
        arGetVerificationCode.setVisibility(View.GONE);
        tv_hint_phone.setVisibility(View.VISIBLE);
        tv_hint_phone_number.setVisibility(View.VISIBLE);
        relativeLayout_VerificationCode_input.setVisibility(View.VISIBLE);
        btConfirmNewPhone.setVisibility(View.VISIBLE);
        btn_phone_verification_code.setVisibility(View.VISIBLE);
        // Email mode shows the address as typed; any other VERSION_TYPE shows the number after the
        // literal "+86 " prefix.
        if (HttpUrl.VERSION_TYPE == 0) {
            tv_hint_phone.setText(getString(R.string.send_code_to_mailbox));
            tv_hint_phone_number.setText("" + etNewPhone.getText());
        } else {
            tv_hint_phone.setText(getString(R.string.verification_code_sent));
            tv_hint_phone_number.setText("+86 " + etNewPhone.getText());
        }
    }

    @Click(R.id.tv_reg_service_agreement)
    void clickService() {
        openAct(ServiceAgreementAct.class, true);
    }

    @Override
    public void setSubClassContext() {

    }

    @Override
    protected void onActivityResultCallback(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void iniTheme() {

    }

    @Override
    public void refreshUI() {

    }


    //验证码倒计时
    private class TimeRunnable implements Runnable {
        /**
         * Counts time down from 60 to 0, posting each value to the main thread as button text and
         * sleeping one second between values, so 61 labels appear over about 61 seconds. The loop
         * leaves time at -1, which lets getEtVertifyCode() enable the buttons again, and the final
         * post restores the label and enables the buttons. An interrupt during sleep returns at
         * once and skips that final post.
         */
        @Override
        public void run() {
            time = 60;
            while (time >= 0) {
                // time changes on the next line, so its current value is copied into a final local
                // for the posted Runnable; reading time inside the Runnable could show a later
                // count.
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
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    return;
                }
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

    /**
     * Starts true; getCodeSuccess() clears it, and back() or a successful modify sets it again.
     */
    private boolean isFirstStep = true;
    /**
     * Created on the thread that builds the activity, so the posted label updates run on that
     * thread.
     */
    private Handler mHandler = new Handler();
    private Thread mTimeThread;
    /**
     * Countdown value shared between TimeRunnable's thread and the UI; -1 means no countdown is
     * running.
     */
    int time = -1;

    @Override
    protected void onDestroy() {
        // The interrupt wakes the countdown thread from sleep so it returns. Removing all
        // callbacks drops any label updates already posted, so none run after the activity is
        // destroyed.
        if (mTimeThread != null) {
            mTimeThread.interrupt();
        }
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onEventMainThread(APIMessage apiMessage) {
        KLog.iKV(debug, "apiMessage", apiMessage);

        KLog.iKV(debug, "isActivityResumeState", isActivityResumeState);
        // Results that arrive while the activity is not resumed are logged and not otherwise
        // handled.
        if (!isActivityResumeState) {
            KLog.i(debug, "Activity is ont onResume state");
        } else {
            switch (apiMessage.event) {
                // Code-request result. On success the screen moves to step two and a new countdown
                // thread starts. On failure, Integer data equal to 25 shows the mobile-format
                // message, any other Integer shows the server description, and non-Integer data
                // shows nothing. The progress dialog is dismissed in every case.
                case 40977:
                    KLog.i(debug, "APIEVENT_GET_VERIFICATION_CODE");
                    if (apiMessage.success) {
                        ToastUtil.shortShow(mContext, R.string.already_send);
                        setVertificationButtonState(false);
                        getCodeSuccess();
                        mTimeThread = new Thread(new TimeRunnable());
                        mTimeThread.start();

                    } else {
                        if (apiMessage.data instanceof Integer) {
                            if ((Integer) apiMessage.data == 25) {
                                ToastUtil.shortShow(mContext, getString(R.string.mobile_error));
                            } else {
                                ToastUtil.shortShow(mContext, apiMessage.description);
                            }
                        }

                    }
                    DialogUtil.dismissProgressDialog();
                    break;
                // Verification result. Success goes straight to the modify request; failure shows
                // the server description and stays on step two.
                case 40978:
                    KLog.i(debug, "APIEVENT_CHECK_VERIFICY_CODE");
                    DialogUtil.dismissProgressDialog();
                    if (apiMessage.success) {
                        changePhoneNumber();
                    } else {
                        ToastUtil.shortShow(mContext, apiMessage.description);
                    }
                    break;
                // Modify result. On success the new value is saved under "mobilephone", then the
                // screen finishes and view message 57433 is posted for other listeners.
                case 41026:
                    KLog.i(debug, "APIEVENT_MODIFY_PHONE_NUMBER");
                    DialogUtil.dismissProgressDialog();

                    if (apiMessage.success) {
                        KLog.i(debug, mNewPhoneNum);
                        SharedXmlUtil.getInstance(this).write("mobilephone", mNewPhoneNum);
                        ToastUtil.shortShow(mContext, R.string.modify_scucess);
                        finish();
                        isFirstStep = true;
                        EventBusUtil.getInstance().post(new ViewMessage(57433, null));

                    } else {
                        ToastUtil.shortShow(mContext, apiMessage.description);
                    }
                    break;
            }
        }
    }

    /**
     * Builds the modify request from the stored password hash and the "name" preference, with
     * setNu(null). The new value goes through setE when VERSION_TYPE is 0 or through setM when it
     * is 1, and the other is set to null. The response is handled as event 41026.
     */
    private void changePhoneNumber() {
        String pwMD5 = StringUtils.getPassWordAfterMD5(mContext);
        String name = SharedXmlUtil.getInstance(this).read("name", null);
        ModifyUserInfoBean userInfo = new ModifyUserInfoBean();
        userInfo.setT("Register");
        userInfo.setCf("false");
        userInfo.setP(pwMD5);
        userInfo.setU(name);
        userInfo.setNu(null);
        if(HttpUrl.VERSION_TYPE == 0){
            userInfo.setE(mNewPhoneNum);
            userInfo.setM(null);
        }else if(HttpUrl.VERSION_TYPE == 1){
            userInfo.setE(null);
            userInfo.setM(mNewPhoneNum);
        }
        DialogUtil.showProgressDialog(mContext, null, getString(R.string.dialog_message_please_waiting));
        HttpDataModel.getInstance(this).modifyPhoneNum(userInfo);
    }

    /**
     * Passes view messages to the base class and handles none of them here.
     */
    @Override
    public void onEventMainThread(ViewMessage viewMessage) {
        super.onEventMainThread(viewMessage);
    }

}
