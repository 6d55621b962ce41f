/*
 * Last step of password reset: the user enters a new password, which is checked locally, hashed
 * with MD5 and sent as a Reset request through HttpDataModel. The request also carries the email
 * or mobile number received from step two. VERSION_TYPE decides which ResetPasswordBean field gets
 * that identifier. The reply arrives as an APIMessage; on success two ViewMessages go out on the
 * event bus, one that steps one and two finish on and one carrying the plain password, and then
 * this screen closes.
 */
package com.elladex.ezviewer.controller.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.http.HttpUrl;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.mvp.model.HttpDataModel;
import com.elladex.base.mvp.model.consts.AppConster;
import com.elladex.base.utils.AbInputRules;
import com.elladex.base.utils.AbMd5;
import com.elladex.base.utils.DialogUtil;
import com.elladex.base.utils.NetworkUtil;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.model.db.bean.UserInfo;
import com.elladex.ezviewer.model.http.bean.ResetPasswordBean;
import com.lanvitia.app.smb.phone.en.ezview.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.ViewById;

/**
 * 重置密码 Step 3
 *Description: 忘记密码最后确定新密暗码的页面
 */
@EActivity(R.layout.forget_pass_activity_three)
public class ForgetPassActThree extends FragActBase implements AppConster {
    @ViewById(R.id.arNewPass)
    EditText etPass;
    /**
     * Checked hides the password and unchecked shows it, as set in changePassVisibility.
     */
    @ViewById(R.id.arPassSwitch)
    CheckBox cbPass;
    @ViewById(R.id.arpvNext)
    Button btnComplete;
    @ViewById(R.id.imageView_left)
    ImageView ivBack;
    @ViewById(R.id.textView_main_title)
    TextView tvTitle;
    @ViewById(R.id.linearLayout_right)
    LinearLayout llRight;

    /**
     * Trimmed text of etPass, refreshed on each visibility toggle and on submit. The success
     * handler posts this value.
     */
    private String passWord;
    /**
     * Space-free email or number from the "phone_email" extra, set in iniTheme and sent in the
     * reset request.
     */
    private String phoneEmail;

    @AfterViews
    void init() {
        // Submit starts disabled until nextChange sees text.
        setButtonState(btnComplete, false);
    }

    @Click(R.id.imageView_left)
    void goBack() {
        // Leaving asks for confirmation. Only a dialog id of 1 finishes the screen; any other id
        // keeps it open.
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

    /**
     * 密码输入框的监听器
     */
    @TextChange(R.id.arNewPass)
    void nextChange() {
        // Any non-empty text, even only spaces, enables submit; the full password rules are
        // applied in complete.
        if (etPass.getText().length() > 0) {
            setButtonState(btnComplete, true);
        } else {
            setButtonState(btnComplete, false);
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

    // 密码开关选择。设置密码显示
    @CheckedChange(R.id.arPassSwitch)
    void changePassVisibility() {
        // The cursor goes to the trimmed length, which is never longer than the text, so
        // setSelection stays in range.
        passWord = etPass.getText().toString().trim();
        if (cbPass.isChecked()) {
            etPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
            etPass.setSelection(passWord.length());
        } else {
            etPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            etPass.setSelection(passWord.length());
        }
    }

    /**
     * 提交按钮的点击事件
     */
    @Click(R.id.arpvNext)
    void complete() {
        if (!NetworkUtil.isConnect(mContext)) {
            ToastUtil.shortShow(mContext, R.string.net_none);
        } else {
            passWord = etPass.getText().toString().trim();
            // A password failing isCorectPassWord shows reg_error_count and sends nothing.
            if (!AbInputRules.isCorectPassWord(passWord)) {
                ToastUtil.shortShow(mContext, R.string.reg_error_count);
            } else {
                /*密码转MD5*/
                final String md5pass = AbMd5.MD5(passWord);
                ResetPasswordBean resetPasswordBean = new ResetPasswordBean();
                resetPasswordBean.setCf("false");
                // Mode 0 stores the identifier as email, and every other mode stores it as mobile.
                if (HttpUrl.VERSION_TYPE == 0) {
                    resetPasswordBean.setE(phoneEmail);
                } else {
                    resetPasswordBean.setM(phoneEmail);
                }
                // Only the MD5 hash of the trimmed password is sent; the plain text stays in
                // passWord for the success message.
                resetPasswordBean.setP(md5pass);
                resetPasswordBean.setT("Reset");
                // The dialog is dismissed in onEventMainThread when the reset reply arrives.
                DialogUtil.showProgressDialog(mContext, null, getString(R.string.dialog_message_please_waiting));
                HttpDataModel.getInstance(mContext).resetPassWord(resetPasswordBean);
            }

        }
    }

    @Override
    public void onEventMainThread(APIMessage apiMessage) {
        switch (apiMessage.event) {
            case 40980: // 重置密码
                DialogUtil.dismissProgressDialog();
                if (apiMessage.success) {
                    // On success, data is cast to UserInfo so its u value can be posted.
                    UserInfo userInfo = (UserInfo) apiMessage.data;
                    ToastUtil.shortShow(mContext, R.string.password_modify_success);
                    // 57358 is the flow-end event that ForgetPassActOne and ForgetPassActTwo
                    // finish on.
                    EventBusUtil.getInstance().post(new ViewMessage(57358, userInfo.u));
                    // Carries the plain trimmed password from the last submit, not the hash.
                    EventBusUtil.getInstance().post(new ViewMessage(57455, passWord));
                    finish();
                    hideInputMethod();
                } else {
                    ToastUtil.shortShow(mContext, apiMessage.description);
                }
                break;
        }
    }

    @Override
    public void setSubClassContext() {

    }

    @Override
    public void iniTheme() {
        // The key matches ForgetPassActTwo.PHONE_EMAIL, under which step two passes the space-free
        // value.
        phoneEmail = getIntent().getStringExtra("phone_email");
        ivBack.setBackgroundDrawable(getResources().getDrawable(R.drawable.back));
        tvTitle.setText(getString(R.string.retrieve_title));
        llRight.setVisibility(View.GONE);
    }

    @Override
    public void refreshUI() {
    }

    @Override
    protected void onActivityResultCallback(int requestCode, int resultCode, Intent data) {
    }
}
