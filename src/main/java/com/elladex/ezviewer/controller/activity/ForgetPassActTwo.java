/*
 * Second step of password reset: the screen shows where the code was sent, lets the user type the
 * code and check it through UserInfoPresenter, and allows a new code once a 60-second countdown
 * ends. ForgetPassActOne supplies the displayed target under "mobilephone" and the space-free one
 * under "formattedInput". Only the space-free value is sent in both requests, and it is passed on
 * to ForgetPassActThree when the check succeeds. Both replies arrive in onEventMainThread, told
 * apart by event. The flow-end ViewMessage closes this screen.
 */
package com.elladex.ezviewer.controller.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.utils.DialogUtil;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.presenter.UserInfoPresenter;
import com.lanvitia.app.smb.phone.en.ezview.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.forget_pass_activity_two)
public class ForgetPassActTwo extends FragActBase {
    /**
     * Extra key that ForgetPassActThree reads in its iniTheme.
     */
    public static final String PHONE_EMAIL = "phone_email";
    /**
     * Shows the target as step one displayed it, including any "+86 " prefix.
     */
    @ViewById(R.id.tv_hint_phone_number)
    TextView tvPhone;
    /**
     * Keeps its layout text unless the target contains "@", in which case it shows the mailbox
     * wording.
     */
    @ViewById(R.id.tv_hint_phone)
    TextView tvHint;
    @ViewById(R.id.arpvNext)
    Button btnNext;
    @ViewById(R.id.imageView_left)
    ImageView ivBack;
    @ViewById(R.id.textView_main_title)
    TextView tvTitle;
    @ViewById(R.id.linearLayout_right)
    LinearLayout llRight;
    @ViewById(R.id.et_sms_code)
    EditText etCode;
    /**
     * Resend button, locked while startCountDown runs.
     */
    @ViewById(R.id.btn_phone_verification_code)
    Button btnCode;

    /**
     * 倒计时，获取验证码
     */
    private int coundDownNum = 60;

    /**
     * Display form only: used for the hint choice and tvPhone, and never sent.
     */
    private String phoneEmail;
    /**
     * Sent in both the resend and check requests, and forwarded to step three.
     */
    private String formattedInput;

    /**
     * Guards only the resend reply; the check reply is handled whether or not the screen is in
     * front.
     */
    private boolean isFront = false;

    @AfterViews
    void init() {
        // Next starts disabled until a code is typed.
        setButtonState(btnNext, false);
    }

    @Click(R.id.imageView_left)
    void goBack() {
        // Leaving asks for confirmation, and only a dialog id of 1 finishes the screen.
        DialogUtil.showAskDialogNotitle(mContext, R.string.are_you_sure_start_over, R.string.button_ok, R.string.cancel, new DialogUtil.OnClickDialogBtnListenner() {
            @Override
            public void onClickDialogBtn(int id) {
                if (id == 1) {
                    finish();
                    hideInputMethod();
                }
            }
        }, false);
    }

    @Click(R.id.btn_phone_verification_code)
    void getCode() {
        DialogUtil.showProgressDialog(mContext, null, getString(R.string.dialog_message_please_waiting));
        // Reuses the space-free target. On success, the 40977 branch below restarts the countdown.
        UserInfoPresenter.getVerificationCode(formattedInput, this, false);
    }

    @Click(R.id.arpvNext)
    void nextStep() {
        String verificationCode = etCode.getText().toString();
        // Only emptiness is checked here; the server decides whether the code is right.
        if (TextUtils.isEmpty(verificationCode)) {
            ToastUtil.shortShow(mContext, R.string.password_error);
        } else {
            DialogUtil.showProgressDialog(mContext, null, getString(R.string.dialog_message_please_waiting));
            UserInfoPresenter.checkVerificationCode(formattedInput, verificationCode, mContext);
        }
    }

    /**
     * 验证码输入框的监听器
     */
    @TextChange(R.id.et_sms_code)
    void nextChange() {
        // Any typed text enables next; it is disabled again when the field is emptied.
        if (etCode.getText().length() > 0) {
            setButtonState(btnNext, true);
        } else {
            setButtonState(btnNext, false);
        }
    }
    @SuppressWarnings("deprecation")
    void setButtonState(Button bt, boolean click) {
        if (click) {
            bt.setClickable(true);
            Drawable drawableNext = getResources().getDrawable(R.drawable.button_reg_selector);
            bt.setBackgroundDrawable(drawableNext);
            bt.setTextColor(Color.WHITE);
        } else {
            bt.setClickable(false);
            Drawable drawableNext = getResources().getDrawable(R.drawable.button_reg_disbale);
            bt.setBackgroundDrawable(drawableNext);
            bt.setTextColor(Color.parseColor("#b2b2b2"));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isFront = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isFront = false;
    }

    /**
     * 获取验证码成功回调，跳转下一步
     */
    @Override
    public void onEventMainThread(final APIMessage apiMessage) {
        switch (apiMessage.event) {
            case 40977: // 获取验证码
                DialogUtil.dismissProgressDialog();
                // A resend reply is ignored while the screen is not in front, although the dialog
                // is still dismissed above.
                if (isFront) {
                    if (apiMessage.success) {
                        ToastUtil.shortShow(mContext, R.string.already_send);
                        // Restarts the lockout so the next resend waits another 60 seconds.
                        startCountDown(60);
                    } else {
                        // Failures with non-Integer data show nothing. Data 25 gets the local
                        // mobile_error text, and other values show the server description.
                        if (apiMessage.data instanceof Integer) {
                            if ((Integer) apiMessage.data == 25) {
                                ToastUtil.shortShow(mContext,
                                        getString(R.string.mobile_error));
                            } else {
                                ToastUtil.shortShow(mContext, apiMessage.description);
                            }
                        }
                    }
                }
                break;
            case 40978: // 校验验证码
                DialogUtil.dismissProgressDialog();
                if (apiMessage.success) {
                    Intent intent = new Intent();
                    // After a successful check, step three receives the space-free target under
                    // PHONE_EMAIL.
                    intent.putExtra(PHONE_EMAIL, formattedInput);
                    openAct(intent, ForgetPassActThree.class, true);
                } else {
                    ToastUtil.shortShow(mContext, apiMessage.description);
                }
                break;
        }
    }

    @Override
    public void onEventMainThread(ViewMessage viewMessage) {
        super.onEventMainThread(viewMessage);
        switch (viewMessage.event) {
            // ForgetPassActThree posts this after a successful reset.
            case 57358: // 结束找回密码流程
                finish();
                break;
        }
    }

    @Override
    public void setSubClassContext() {

    }

    @Override
    public void iniTheme() {
        // "mobilephone" holds the text shown to the user, and "formattedInput" holds the value
        // sent to the server.
        phoneEmail = getIntent().getStringExtra("mobilephone");
        formattedInput = getIntent().getStringExtra("formattedInput");
        // An "@" in the target means the code went to an email address.
        if (phoneEmail.contains("@")) {
            tvHint.setText(R.string.send_code_to_mailbox);
        }
        tvPhone.setText(phoneEmail);
        ivBack.setBackgroundDrawable(getResources().getDrawable(R.drawable.back));
        tvTitle.setText(getString(R.string.retrieve_title));
        llRight.setVisibility(View.GONE);
        // The countdown starts on entry because step one opens this screen right after a code was
        // sent.
        startCountDown(60);
    }
    @SuppressWarnings("deprecation")
    private void startCountDown(int time) {
        // The lock uses btn_resend_disable and grey text. For 60, the label reads 60s, then 59s
        // one second later, and so on; at 0 the resend selector and the get-code label return.
        btnCode.setClickable(false);
        btnCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_resend_disable));
        btnCode.setTextColor(Color.parseColor("#b2b2b2"));
        coundDownNum = time;
        btnCode.setText(coundDownNum + "s");
        btnCode.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (btnCode != null) {
                    coundDownNum--;
                    btnCode.setText(coundDownNum + "s");
                    // The runnable reposts itself each second while the count is positive.
                    if (coundDownNum > 0) {
                        btnCode.postDelayed(this, 1000);
                    } else {
                        btnCode.setClickable(true);
                        btnCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_vertify_resend_selector));
                        btnCode.setText(getString(R.string.reg_get_verification_code));
                        btnCode.setTextColor(getResources().getColorStateList(R.color.button_reg_textcolor_selector));

                    }
                }
            }
        }, 1000);
    }

    @Override
    public void refreshUI() {

    }

    @Override
    protected void onActivityResultCallback(int requestCode, int resultCode, Intent data) {

    }

}
