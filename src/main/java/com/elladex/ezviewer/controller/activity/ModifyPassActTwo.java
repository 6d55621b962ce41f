/*
 * Second step of a password change: it takes the current password, already hashed, from the
 * launching Intent and collects a new password typed twice. It sends an MD5-hashed change request
 * through HttpDataModel. Two TextWatchers keep the submit button clickable only while both fields
 * hold text, and nextStep checks the network, equality and the password rules before sending. The
 * reply comes back as an APIMessage in onEventMainThread. On event 40976 it clears the stored
 * login flag and MainAct.uid, posts two ViewMessages (the second carries the plain new password
 * and is sent 500 ms later) and closes the screen.
 */
package com.elladex.ezviewer.controller.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.mvp.model.HttpDataModel;
import com.elladex.base.mvp.model.consts.AppConster;
import com.elladex.base.utils.AbInputRules;
import com.elladex.base.utils.AbMd5;
import com.elladex.base.utils.DialogUtil;
import com.elladex.base.utils.NetworkUtil;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.base.utils.StringUtils;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.model.http.bean.ModifyPasswordBean;
import com.elladex.ezviewer.view.EditTextDel;
import com.lanvitia.app.smb.phone.en.ezview.R;

import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 新密码设置
 */
@EActivity(R.layout.modify_pass_activity_two)
public class ModifyPassActTwo extends FragActBase implements AppConster{
    @ViewById(R.id.arpvNext)
    Button btnNext;

    @ViewById(R.id.et_pass1)
    EditTextDel etPass1;

    @ViewById(R.id.et_pass2)
    EditTextDel etPass2;

    @ViewById(R.id.textView_main_title)
    TextView tvTitle;

    @ViewById(R.id.linearLayout_right)
    LinearLayout llRight;
    @ViewById(R.id.imageView_left)
    ImageView ivBack;
    /**
     * Read in iniTheme from the "passwordAfterMD5" extra and sent as it is, with no second
     * hashing; it is null if the extra is missing.
     */
    private String oldPass;
    /**
     * Set only just before the request is sent, in its plain trimmed form, so the delayed
     * ViewMessage in onEventMainThread can carry it.
     */
    private String newPass;
    @Override
    public void setSubClassContext() {

    }

    // 确认是否放弃修改并返回
    @Click(R.id.imageView_left)
    void goBack(){

        // Only button id 1 closes the screen and hides the keyboard; any other id falls out of the
        // switch and the user stays on this step.
        DialogUtil.showAskDialogNotitle(mContext,
                R.string.are_you_sure_start_over,
                R.string.button_ok, R.string.cancel, new DialogUtil.OnClickDialogBtnListenner() {
                    @Override
                    public void onClickDialogBtn(int btnId) {
                        switch (btnId) {
                            case 1:
                                finish();
                                hideInputMethod();
                                return;
                        }
                    }
                },false);
    }


    @Override
    protected void onActivityResultCallback(int requestCode, int resultCode,
                                            Intent data) {

    }

    @Override
    public void iniTheme() {
        // Must run before nextStep, because the request uses oldPass as its P value.
        oldPass=getIntent().getStringExtra("passwordAfterMD5");
        //左箭头
        Drawable drawable = getResources().getDrawable(R.drawable.back);
        ivBack.setBackgroundDrawable(drawable);
        //标题
        String title = getString(R.string.modify_title);
        tvTitle.setText(title);
        // 右视图
        llRight.setVisibility(View.GONE);

        //初始化按钮状态
        setButtonState(false);

        //输入框监听
        setListener();

    }

    @Override
    public void refreshUI() {


    }


    private void setListener(){


        // The two watchers mirror each other: each tests its own new text (s is already updated in
        // onTextChanged) together with the other field's current text. For example, with etPass2
        // holding "a", typing "b" in etPass1 enables the button, and clearing either field
        // disables it.
        etPass1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                if (!TextUtils.isEmpty(s) && !TextUtils.isEmpty(etPass2.getText())) {
                    setButtonState(true);
                } else {
                    setButtonState(false);


                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etPass2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                if (!TextUtils.isEmpty(s) && !TextUtils.isEmpty(etPass1.getText())) {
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
    // 完成按钮状态改变
    private void setButtonState(boolean isRegOrFind){
        // Disabling uses setClickable(false) plus a grey background and text colour. nextStep
        // still re-checks for empty input on its own.
        if(isRegOrFind){
            btnNext.setClickable(true);
            Drawable drawable = getResources().getDrawable(R.drawable.button_reg_selector);
            btnNext.setBackgroundDrawable(drawable);
            btnNext.setTextColor(0xffffffff);
        }
        else{
            btnNext.setClickable(false);
            Drawable drawable = getResources().getDrawable(R.drawable.button_reg_disbale);
            btnNext.setBackgroundDrawable(drawable);
            btnNext.setTextColor(Color.parseColor("#b2b2b2"));
        }
    }


    //处理切换
    @CheckedChange(R.id.cbLoginShowPass)
    void changeVisible(Boolean isCheck){

        // Only etPass2 is affected. Checked masks the text and unchecked shows it, while etPass1
        // keeps its layout setting.
        if (isCheck) {
            etPass2.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            etPass2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }

    }

    //处理提交
    @Click(R.id.arpvNext)
    void nextStep(){

        // Without a connection nothing is validated or sent; only a toast is shown.
        if(!NetworkUtil.isConnect(mContext)){
            ToastUtil.shortShow(mContext, R.string.net_none);
        } else {

            // Both inputs are trimmed before they are compared, so " abc" and "abc " count as
            // equal and "abc" is what gets hashed and stored.
            String pass1 = etPass1.getText().toString().trim();
            String confirePass = etPass2.getText().toString().trim();
            String name = StringUtils.getUserName(mContext);
            // The hash is computed before validation and is used only if every check below passes.
            String passMd5 = AbMd5.MD5(pass1);

            if (!StringUtils.isEmpty(pass1) && !StringUtils.isEmpty(confirePass)) {
                // The rule check runs on confirePass, which equals pass1 at that point.
                if (!pass1.equals(confirePass)) {
                    ToastUtil.shortShow(mContext, R.string.reg_error_twice);

                } else if (!AbInputRules.isCorectPassWord(confirePass)) {
                    // 密码规则校验
                    ToastUtil.shortShow(mContext, R.string.reg_error_count);
                } else {

                    DialogUtil.showProgressDialog(mContext, null, getString(R.string.dialog_message_please_waiting));
                    ModifyPasswordBean bean = new ModifyPasswordBean();
                    // Np gets the MD5 of the new password, while P gets oldPass, which is already
                    // hashed.
                    bean.setT("Register");
                    bean.setCf("false");
                    bean.setNp(passMd5);
                    bean.setP(oldPass);
                    bean.setU(name);

                    DialogUtil.showProgressDialog(mContext, null, getString(R.string.dialog_modifying));
                    newPass = confirePass;
                    // The call returns without the result; the outcome arrives later as an
                    // APIMessage in onEventMainThread.
                    HttpDataModel.getInstance(mContext).modifyPassWord(bean);

                }
            }else{
                ToastUtil.shortShow(mContext, R.string.reg_error);
            }
        }
    }

    @Override
    public void onEventMainThread(APIMessage apiMessage) {
        // Dismissed first so that both success and failure replies clear the waiting dialog.
        DialogUtil.dismissProgressDialog();
        if (apiMessage.success) {
            switch (apiMessage.event) {
                // Only event 40976 is acted on; other successful events just close the dialog.
                case 40976:
                     ToastUtil.shortShow(mContext, apiMessage.description);
                    EventBusUtil.getInstance().post(new ViewMessage(57356,"success"));

                        SharedXmlUtil.getInstance(mContext).write("islogin",false);
                        MainAct.uid=null;
                         hideInputMethod();
                    // The Timer runs its task on its own thread after 500 ms, so the post happens
                    // after finish() below. timer.cancel() inside run ends the timer after this
                    // single use.
                    final Timer timer = new Timer();
                    TimerTask task = new TimerTask() {
                        public void run() {
                            EventBusUtil.getInstance().post(new ViewMessage(57455,newPass));
                            timer.cancel();
                        }
                    };
                    timer.schedule(task, 500);
                    // Runs straight away, before the delayed post of the new password.
                    finish();

                    break;

            }
        } else {
            // On failure the screen stays open so the user can retry.
            ToastUtil.longShow(mContext, apiMessage.description);
        }
    }

}
