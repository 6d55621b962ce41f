/*
 * First step of password reset: the user types an email or a mobile number, which is checked
 * silently while typing and again with toasts on tap, and a verification code is then requested
 * through UserInfoPresenter. HttpUrl.VERSION_TYPE picks the mode: 0 expects an email, while other
 * values switch the field to digits, and only 1 adds mobile validation and 3-4-4 auto-spacing.
 * checkEmailAndPhone refreshes the shared rawInput and formattedInput fields, which the reply
 * handler later reads. The reply arrives as an APIMessage in onEventMainThread, and on success it
 * opens ForgetPassActTwo with both forms of the input. A flow-end ViewMessage closes this screen.
 */
package com.elladex.ezviewer.controller.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.http.HttpUrl;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.utils.AbInputRules;
import com.elladex.base.utils.DialogUtil;
import com.elladex.base.utils.NetworkUtil;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.presenter.UserInfoPresenter;
import com.elladex.ezviewer.view.EditTextDel;
import com.lanvitia.app.smb.phone.en.ezview.R;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 重置密码 Step 1
 */
@EActivity(R.layout.forget_pass_activity_one)
public class ForgetPassActOne extends FragActBase {
    private static final String TAG = "fantasy";
    /**
     * Intent extra key for the space-free input passed to step two, which reads the same literal
     * "formattedInput" in its iniTheme.
     */
    public static final String FORMATTED_INPUT = "formattedInput";
    @ViewById(R.id.imageView_left)
    ImageView ivBack;
    @ViewById(R.id.textView_main_title)
    TextView tvTitle;
    @ViewById(R.id.linearLayout_right)
    LinearLayout llRight;
    @ViewById(R.id.arRegname)
    EditTextDel etPhone;
    /**
     * The get-code button; its clickable state follows input validity through setButtonState and
     * is locked during startCountDown.
     */
    @ViewById(R.id.arpvNext)
    Button btnGetCode;
    @ViewById(R.id.arAgree)
    CheckBox cbAgree;
    @ViewById(R.id.arService)
    TextView tvService;

    /**
     * 倒计时，获取验证码
     */
    private int coundDownNum = 0;
    /**
     * 去除空格的 手机号/邮箱
     */
    private String formattedInput;

    /**
     * 用户输入的 手机号/邮箱
     */
    private String rawInput;

    /**
     * True between onResume and onPause. The code reply is acted on only while this screen is in
     * front, so a reply that lands after leaving does not open step two.
     */
    private boolean isFront = false;

    @Click(R.id.imageView_left)
    void goBack() {
        hideInputMethod();
        finish();
    }

    /**
     * The network is checked first, then the input is validated with toasts enabled. The progress
     * dialog shown here is dismissed in onEventMainThread when the reply arrives.
     */
    @Click(R.id.arpvNext)
    void getCode() {
        if (!NetworkUtil.isConnect(mContext)) {
            ToastUtil.shortShow(mContext, R.string.net_none);
        } else {
            if (checkEmailAndPhone(true)) {
                DialogUtil.showProgressDialog(this, null, getString(R.string.dialog_message_please_waiting));
                // formattedInput was just refreshed by checkEmailAndPhone, so the request carries
                // the current text with spaces removed.
                UserInfoPresenter.getVerificationCode(formattedInput, mContext, false);
            }
        }
    }

    @Click(R.id.arService)
    void clickService() {
        openAct(ServiceAgreementAct.class, true);
    }


    /**
     * iniTheme hides the cursor when the field is prefilled, and tapping the field shows it again.
     */
    @Click(R.id.arRegname)
    public void clickRegname() {
        etPhone.setCursorVisible(true);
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
     * 获取验证码成功回调，跳转第二步
     */
    @Override
    public void onEventMainThread(final APIMessage apiMessage) {
        switch (apiMessage.event) {
            case 40977: // 获取验证码
                DialogUtil.dismissProgressDialog();
                // The dialog is dismissed even when the screen is in the background, but the
                // result is then ignored.
                if (isFront) {
                    if (apiMessage.success) {
                        ToastUtil.shortShow(mContext, R.string.already_send);
                        /*验证码和邮箱/手机号*/
                        Intent intent = new Intent();
                        // In any non-email mode, only the displayed form gets the prefix, e.g.
                        // "138 1234 5678" becomes "+86 138 1234 5678". The request already used
                        // formattedInput, which stays without the prefix.
                        if (HttpUrl.VERSION_TYPE != 0) {
                            rawInput = "+86 " + rawInput;
                        }
                        intent.putExtra("mobilephone", rawInput);
                        intent.putExtra(FORMATTED_INPUT, formattedInput);
                        // Locks this screen's button for 60 seconds, so returning here does not
                        // allow an immediate second request.
                        startCountDown(60);
                        openAct(intent, ForgetPassActTwo.class, true);
                    } else {
                        // A failure whose data is not an Integer shows no toast. Data 25 gets the
                        // local mobile_error text, and other values show the server description.
                        if (apiMessage.data instanceof Integer) {
                            if ((Integer) apiMessage.data == 25) {
                                ToastUtil.shortShow(mContext,
                                        getString(R.string.mobile_error));
                            } else {
                                ToastUtil.shortShow(mContext, apiMessage.description);
                            }
                        }
                        return;
                    }
                }
                break;
        }
    }

    @Override
    public void onEventMainThread(ViewMessage viewMessage) {
        super.onEventMainThread(viewMessage);
        switch (viewMessage.event) {
            // ForgetPassActThree posts this after a successful reset, so this earlier step closes
            // as well.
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
        ivBack.setBackgroundDrawable(getResources().getDrawable(R.drawable.back));
        tvTitle.setText(getString(R.string.retrieve_title));
        // The caller passes "mobilephone". The literal "no" means no prefill and leaves the button
        // disabled; any other value is shown and enables the button without being validated.
        String phone = getIntent().getStringExtra("mobilephone");
        if (phone.equals("no")) {
            setButtonState(false);
        } else {
            etPhone.setText(phone);
            etPhone.setCursorVisible(false);
            setButtonState(true);
        }
        llRight.setVisibility(View.GONE);
        tvService.setText("《" + getString(R.string.reg_service) + "》");
        if (HttpUrl.VERSION_TYPE == 0) {
            etPhone.setHint(R.string.signup_international_enteremail);
        } else {
            etPhone.setHint(R.string.signup_enterphonenumber_enter);
            etPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
            // 13 fits an 11-digit number plus the two spaces the watcher inserts.
            etPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
        }
        // The watcher is attached only after the prefill above, so the prefilled text goes through
        // neither auto-spacing nor validation.
        setListener();
    }

    private void setListener() {
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // count == 1 limits spacing to single-character inserts, so deleting does not add
                // spaces back. Typing 1,3,8 gives "138 ", then 1,2,3,4 gives "138 1234 ", then
                // four more digits reach 13 characters.
                if (HttpUrl.VERSION_TYPE == 1 && count == 1) {
                    int length = s.toString().length();
                    if (length == 3 || length == 8) {
                        // setText calls onTextChanged again with count equal to the whole new
                        // length, 4 or 9, so that nested call adds no further space.
                        etPhone.setText(s + " ");
                        // Puts the cursor back at the end of the replaced text so typing continues
                        // after the space.
                        etPhone.setSelection(etPhone.getText().toString().length());
                    }
                }
                // Silent validation on every change keeps the button state in step with the input.
                if (checkEmailAndPhone(false)) {
                    setButtonState(true);
                } else {
                    setButtonState(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void refreshUI() {

    }

    @Override
    protected void onActivityResultCallback(int requestCode, int resultCode,
                                            Intent data) {

    }

    /**
     * 判断输入的手机号码或者邮箱是否符合规范
     */
    private boolean checkEmailAndPhone(boolean isToast) {
        // Both shared fields are refreshed as a side effect; for example, " 138 1234 5678" becomes
        // "13812345678" after trim and space removal.
        rawInput = etPhone.getText().toString();
        formattedInput = rawInput.trim().replaceAll(" ", "");
        // Mode 0 requires an email and mode 1 a mobile number. Any other mode accepts the input
        // unchecked and returns true.
        if (HttpUrl.VERSION_TYPE ==  0) {
            if (!AbInputRules.isEmail(formattedInput)) {
                // isToast is false while typing and true on tap, so errors are only shown when the
                // button is pressed.
                if (isToast) {
                    ToastUtil.shortShow(mContext, R.string.email_error);
                }
                return false;
            }
        } else if (HttpUrl.VERSION_TYPE == 1) {
            if (!AbInputRules.isMobileNumber(formattedInput)) {
                if (isToast) {
                    ToastUtil.shortShow(mContext, R.string.mobile_error);
                }
                return false;
            }
        }
        return true;
    }

    /**
     * @param clickable 是否可以点击
     */
    @SuppressWarnings("deprecation")
    private void setButtonState(boolean clickable) {
        // Besides clickability, the background and text color are swapped. The disabled look
        // matches the one startCountDown uses.
        if (clickable) {
            btnGetCode.setClickable(true);
            Drawable drawableNext = getResources().getDrawable(R.drawable.button_reg_selector);
            btnGetCode.setBackgroundDrawable(drawableNext);
            btnGetCode.setTextColor(getResources().getColor(R.color.button_reg_textcolor_selector));
        } else {
            btnGetCode.setClickable(false);
            Drawable drawableNext = getResources().getDrawable(R.drawable.button_reg_disbale);
            btnGetCode.setBackgroundDrawable(drawableNext);
            btnGetCode.setTextColor(Color.parseColor("#b2b2b2"));
        }
    }
    @SuppressWarnings("deprecation")
    private void startCountDown(int time) {
        // The countdown runs on the button's message queue, one tick per second. With 60 the label
        // reads 60s, then 59s, and so on down to 1s. At 0 the selector look and the get-code label
        // come back.
        btnGetCode.setClickable(false);
        btnGetCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_reg_disbale));
        btnGetCode.setTextColor(Color.parseColor("#b2b2b2"));
        coundDownNum = time;
        btnGetCode.setText(coundDownNum + "s");
        btnGetCode.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (btnGetCode != null) {
                    coundDownNum--;
                    btnGetCode.setText(coundDownNum + "s");
                    // The runnable reposts itself only while the count is still positive.
                    if (coundDownNum > 0) {
                        btnGetCode.postDelayed(this, 1000);
                    } else {
                        btnGetCode.setClickable(true);
                        btnGetCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_reg_selector));
                        btnGetCode.setTextColor(getResources().getColorStateList(R.color.button_reg_textcolor_selector));
                        btnGetCode.setText(R.string.reg_get_verification_code);

                    }
                }
            }
        }, 1000);
    }

}
