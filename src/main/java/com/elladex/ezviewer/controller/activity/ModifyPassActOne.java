/*
 * Runs the first step of changing the password. It checks the entered old password against the MD5
 * hash stored under "passwordAfterMD5", and on a match opens ModifyPassActTwo with that hash.
 * iniTheme sets the title, hides the right-hand area and keeps Next disabled until the field holds
 * text. nextStep checks, in order, for empty input, then the AbInputRules format, then the hash
 * comparison, and shows a different toast for each failure. Leaving through event 57356 or the
 * left tap hides the keyboard, finishes the activity and posts event 40991.
 */
package com.elladex.ezviewer.controller.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.utils.AbInputRules;
import com.elladex.base.utils.AbMd5;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.view.EditTextDel;
import com.lanvitia.app.smb.phone.en.ezview.R;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.modify_pass_activity_one)
public class ModifyPassActOne extends FragActBase {




    //====================================View Define===========================
    @ViewById(R.id.textView_main_title)
    TextView tvTitle;
    @ViewById(R.id.imageView_left)
    ImageView ivBack;
    @ViewById(R.id.linearLayout_right)
    LinearLayout llRight;

    @ViewById(R.id.et_pass)
    EditTextDel etPass;
    @ViewById(R.id.arpvNext)
    Button btnNext;

    //====================================View Define===========================

    @Click(R.id.arpvNext)
    void nextStep() {//步骤1 点击下一步

        // The text is trimmed, so input made only of spaces counts as empty, and the trimmed value
        // is what gets hashed.
        String pass = etPass.getText().toString().trim();

        // The button state is based on the untrimmed text, so "   " enables Next but is rejected
        // here.
        if (TextUtils.isEmpty(pass)) {
            ToastUtil.shortShow(mContext, R.string.reg_error);
        } else if (!AbInputRules.isCorectPassWord(pass)) {
            ToastUtil.shortShow(mContext, R.string.reg_error_count);
        } else {
            String oldPasswordMD5 = SharedXmlUtil.getInstance(this).read("passwordAfterMD5","");
            if (!oldPasswordMD5.equals(AbMd5.MD5(pass))){
                ToastUtil.shortShow(this, R.string.NETDEV_E_USER_WRONG_PASSWD);
            }else {
                Intent intent = new Intent();
                // The stored hash is passed on, not the password the user typed.
                intent.putExtra("passwordAfterMD5", oldPasswordMD5);
                openAct(intent, ModifyPassActTwo.class, true);//步骤2
            }

        }
    }


    @Override
    public void onEventMainThread(ViewMessage messgae) {

        // The base class handles the event first, then this switch runs.
        super.onEventMainThread(messgae);
        switch (messgae.event) {

            // 导航栏返回事件
            case 57356:
                hideInputMethod();
                finish();
                // The post still runs because finish only schedules the close.
                post(new ViewMessage(40991, null));
                break;
            default:
                break;

        }
    }

    @Override
    public void onEventMainThread(APIMessage message) {


    }

    @Override
    public void setSubClassContext() {
    }

    @Override
    public void iniTheme() {

        ivBack.setBackgroundDrawable(getResources().getDrawable(R.drawable.back));
        tvTitle.setText(getString(R.string.modify_title));
        llRight.setVisibility(View.GONE);
        etPass.setHint(R.string.input_old_pass);
        setButtonState(false);
        setListener();
    }

    @Override
    public void refreshUI() {
    }

    private void setListener() {

        etPass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Any character at all, spaces included, enables the button; the checks in
                // nextStep reject bad input.
                if (TextUtils.isEmpty(s)) {
                    setButtonState(false);
                } else {
                    setButtonState(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    // 返回上一个界面
    @Click(R.id.linearLayout_left)
    void goBack(){
        hideInputMethod();
        finish();
        post(new ViewMessage(40991, null));
    }

    @Override
    protected void onActivityResultCallback(int requestCode, int resultCode, Intent data) {

    }
    /**
     * true shows the selectable style with white text; false shows the disabled background with
     * grey text.
     */
    private void setButtonState(boolean click) {

        if (click) {
            btnNext.setClickable(true);
            Drawable background = getResources().getDrawable(R.drawable.button_reg_selector);
            btnNext.setBackgroundDrawable(background);
            btnNext.setTextColor(Color.WHITE);
        } else {
            btnNext.setClickable(false);
            Drawable background = getResources().getDrawable(R.drawable.button_reg_disbale);
            btnNext.setBackgroundDrawable(background);
            btnNext.setTextColor(Color.parseColor("#b2b2b2"));
        }
    }
}
