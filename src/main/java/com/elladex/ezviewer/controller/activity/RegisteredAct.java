/*
 * Runs a cloud-account sign-up screen in up to three steps: an optional country choice, then an
 * email or mobile number confirmed with a server-sent verification code, then a password that is
 * sent as an MD5 hash. STEP selects which views initViews shows. clickNextStep, clickBack and the
 * server replies handled in onEventMainThread move STEP, and onResume redraws the screen each time
 * the activity returns. HttpUrl.VERSION_TYPE 0 selects email handling and other values select
 * mobile-number handling. A Timer posts one message per second to a main-thread Handler to run the
 * resend countdown, and a non-null mTimer marks that countdown as running.
 */
package com.elladex.ezviewer.controller.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.elladex.base.countryCodePicker.Country;
import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.eventbus.conster.ViewEventConster;
import com.elladex.base.http.HttpUrl;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.mvp.model.HttpDataModel;
import com.elladex.base.mvp.model.consts.AppConster;
import com.elladex.base.utils.AbInputRules;
import com.elladex.base.utils.AbMd5;
import com.elladex.base.utils.DialogUtil;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.base.utils.StringUtils;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.model.db.bean.UserInfo;
import com.elladex.ezviewer.model.http.bean.RegisteredBean;
import com.elladex.ezviewer.presenter.AlarmPushPresenter;
import com.elladex.ezviewer.presenter.UserInfoPresenter;
import com.elladex.ezviewer.utils.ClickTimeUtil;
import com.elladex.ezviewer.view.EditTextDel;
import com.lanvitia.app.smb.phone.en.ezview.R;

import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/*
 * 注册
 */
@EActivity(R.layout.act_registered)
public class RegisteredAct extends FragActBase implements AppConster, ViewEventConster {
    /**
     * Agreement checkbox. Its state gates the commit button, gates the get-code buttons when
     * VERSION_TYPE is non-zero, and is stored through SharedXmlUtil under "agreeCheck" so
     * initViews can restore it.
     */
    @ViewById
    CheckBox arAgree;
    @ViewById
    TextView arService;
    @ViewById(R.id.button_next)
    Button button_next;
    @ViewById(R.id.button_commit)
    Button button_commit;
    @ViewById
    Button btn_phone_verification_code;

    /**
     * Shown only after a code was sent for a mobile number; tv_hint_phone_number then echoes the
     * number with a +86 prefix.
     */
    @ViewById
    TextView tv_hint_phone, tv_hint_phone_number;

    @ViewById(R.id.arNewPass)
    EditTextDel etPass;
    @ViewById(R.id.arRegname)
    EditText etPhone;
    @ViewById(R.id.arPassSwitch)
    CheckBox cbPassSwitch;
    @ViewById(R.id.arPassSwitch)
    CheckBox cbSwitchPass;
    @ViewById(R.id.arRegVerification)
    EditText etVerification;
    @ViewById(R.id.arGetVerificationCode)
    Button btnGetVerification;
    @ViewById(R.id.tv_pwd_format_hint)
    TextView tv_pwd_format_hint;
    @ViewById(R.id.linearLayout_server_agreement)
    LinearLayout linearLayout_server_agreement;
    @ViewById(R.id.relativeLayout_country_select)
    RelativeLayout relativeLayout_country_select;
    @ViewById(R.id.relativeLayout_user_input)
    RelativeLayout relativeLayout_user_input;
    @ViewById(R.id.relativeLayout_VerificationCode)
    RelativeLayout relativeLayout_VerificationCode;
    @ViewById(R.id.relativeLayout_password)
    RelativeLayout relativeLayout_password;

    @ViewById
    RelativeLayout relativeLayout_VerificationCode_input;

    /**
     * Static, so its value outlives a single activity instance. This class only reads it in
     * onResume, initViews and the register request, and clears it in onDestroy.
     */
    static String countryCode;
    @ViewById(R.id.textView_country)
    TextView textView_country;

    @ViewById(R.id.textView_select_country_hint)
    TextView textView_select_country_hint;

    @ViewById(R.id.imageView_country)
    ImageView imageView_country;

    /**
     * Volatile because the Timer thread reads it while the main thread can set it to null at the
     * end of the countdown or in onDestroy.
     */
    private volatile Handler mHandler;
    /**
     * Captured from the code box when Next is pressed in step two; registerCloudAcount only checks
     * that it is non-empty before registering.
     */
    private String vertification;
    /**
     * Current step, 1 to 3. It is kept in that range by the clamps in clickNextStep and
     * onEventMainThread, and by decrements that run only from steps two and three.
     */
    private int STEP = 1;
    private static final int STEP_ONE = 1;
    private static final int STEP_TWO = 2;
    private static final int STEP_THREE = 3;
    private String inputText;
    private String passWord;

    @ViewById(R.id.linearLayout_left)
    View view_title_left;
    @ViewById(R.id.linearLayout_right)
    View view_title_right;
    @ViewById(R.id.imageView_left)
    ImageView imageView_left;
    @ViewById(R.id.imageView_right)
    ImageView imageView_right;
    @ViewById(R.id.textView_main_title)
    TextView textView_main_title;
    private static final boolean debug = true;
    private Timer mTimer;
    private static final int ACTION_PLAY = 10;
    /**
     * Countdown counter. The handler decrements it before display, so starting at 61 shows 60s
     * first.
     */
    private int daoJiShi = 61;
    // 定时任务执行的间隔时间
    private int mDuration = 1000;
    /**
     * Set once a code request succeeds. It makes leaving step two ask for confirmation, and lets
     * onResume restore the post-code layout.
     */
    private boolean getCodeSuccess = false;


    @Click(R.id.linearLayout_left)
    void clickBack() {
        // A back press counts only when isFastClick does not flag it as a repeat within 200 ms, so
        // a double tap cannot open two dialogs.
        if (!ClickTimeUtil.isFastClick(200)) {
            switch (STEP) {
                case STEP_ONE:
                    finish();
                    hideInputMethod();
                    break;
                // With the email flow and distributed setup, step two has a step one before it, so
                // back returns there. Otherwise step two is the first step and back leaves the
                // screen, asking first if a code was already sent.
                case STEP_TWO:

                    //国外
                    if (HttpUrl.VERSION_TYPE == 0 && CustomApplication.getInstance().mCurrentSetting.isNeedDistributed && MainAct.distributedFlag) {
                        DialogUtil.showAskDialogNotitle(mContext, R.string.are_you_sure_start_over, R.string.button_ok, R.string.cancel, new DialogUtil.OnClickDialogBtnListenner() {
                            @Override
                            public void onClickDialogBtn(int btnId) {
                                // Only a btnId of 1 acts. Any other button leaves STEP and the
                                // views as they are.
                                if (btnId == 1) {
                                    STEP--;
                                    initViews();
                                }
                            }
                        }, false);
                    } else {
                        //国内
                        if (getCodeSuccess) {
                            DialogUtil.showAskDialogNotitle(mContext, R.string.are_you_sure_start_over, R.string.button_ok, R.string.cancel, new DialogUtil.OnClickDialogBtnListenner() {
                                @Override
                                public void onClickDialogBtn(int btnId) {
                                    if (btnId == 1) {
                                        finish();
                                        hideInputMethod();
                                    }
                                }
                            }, false);
                        } else {
                            finish();
                            hideInputMethod();
                        }
                    }

                    break;
                // Leaving the password step always asks first, because the entered code and number
                // would be shown again for re-entry.
                case STEP_THREE:
                    DialogUtil.showAskDialogNotitle(mContext, R.string.are_you_sure_start_over, R.string.button_ok, R.string.cancel, new DialogUtil.OnClickDialogBtnListenner() {
                        @Override
                        public void onClickDialogBtn(int btnId) {

                            if (btnId == 1) {
                                STEP--;
                                initViews();
                                // The email flow clears the stored agreement so step two starts
                                // unchecked. The mobile flow instead re-shows the post-code
                                // layout, because initViews for step two hides the code input
                                // until a code is sent.
                                if (HttpUrl.VERSION_TYPE == 0) {
                                    SharedXmlUtil.getInstance(mContext).delete("agreeCheck");
                                } else {
                                    //国内
                                    linearLayout_server_agreement.setVisibility(View.GONE);
                                    btnGetVerification.setVisibility(View.GONE);
                                    button_next.setVisibility(View.VISIBLE);
                                    relativeLayout_user_input.setVisibility(View.GONE);
                                    btn_phone_verification_code.setVisibility(View.VISIBLE);
                                    relativeLayout_VerificationCode_input.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }, false);
                    break;
            }
        }

    }

    @Click(R.id.arService)
    void clickService() {
        openAct(ServiceAgreementAct.class, true);
    }

    @Click(R.id.arGetVerificationCode)
    void clickGetVerificationCode() {
        // checkEmailAndPhone(true) shows a toast for bad input and fills inputText. The buttons
        // stay disabled until the reply in onEventMainThread either starts the countdown or
        // re-enables them.
        if (checkEmailAndPhone(true)) {
            setVertificationButtonState(false);
            DialogUtil.showProgressDialog(mContext, null, mContext.getString(R.string.dialog_message_please_waiting));
            UserInfoPresenter.getVerificationCode(inputText, mContext, true);
        }
    }

    @Click(R.id.btn_phone_verification_code)
    void clickResendVerificationCode() {
        // Same request as the first get-code button. This one is the resend button shown in the
        // post-code layout.
        if (checkEmailAndPhone(true)) {
            setVertificationButtonState(false);
            DialogUtil.showProgressDialog(mContext, null, mContext.getString(R.string.dialog_message_please_waiting));
            UserInfoPresenter.getVerificationCode(inputText, mContext, true);
        }
    }


    /**
     * 勾选服务协议
     *
     * @param isChecked
     */
    @CheckedChange(R.id.arAgree)
    void onCheckedAgree(boolean isChecked) {
        // The commit button turns on only when the box is checked and a password is present. The
        // etPass watcher enforces the same pair of conditions from the other side.
        if (isChecked) {
            //密码不为空时设置注册按钮可点击
            if (!StringUtils.isEmpty(etPass.getText().toString())) {
                setButtonState(button_commit, true);
            }
        } else {
            setButtonState(button_commit, false);
        }
        // Persisted so that initViews, which calls arAgree.setChecked with the stored value, does
        // not lose the user's choice when the step views are redrawn.
        SharedXmlUtil.getInstance(mContext).write("agreeCheck", isChecked);

        //国内勾选按钮判断
        if (HttpUrl.VERSION_TYPE != 0) {
            // For the mobile flow the get-code buttons also depend on the box. They stay off while
            // a countdown runs (mTimer non-null) or while the number field is empty.
            if (isChecked && mTimer == null) {
                //手机号不为空时设置获取验证码按钮可点击
                if (!StringUtils.isEmpty(etPhone.getText().toString())) {
                    setVertificationButtonState(true);
                }
            } else {
                setVertificationButtonState(false);
            }
        }
    }


    /**
     * 设置按钮背景
     *
     * @param button
     * @param isChecked
     */
    void setButtonState(Button button, boolean isChecked) {
        // Enabling changes clickability, background and text colour, and does not call setEnabled.
        // Click listeners only fire while the button is clickable.
        if (isChecked) {
            button.setClickable(true);
            Drawable mDrawable = getResources().getDrawable(R.drawable.button_reg_selector);
            button.setBackgroundDrawable(mDrawable);
            button.setTextColor(0xFFFFFFFF);
        } else {
            button.setClickable(false);
            Drawable mDrawable = getResources().getDrawable(R.drawable.button_reg_disbale);
            button.setBackgroundDrawable(mDrawable);
            button.setTextColor(Color.parseColor("#b2b2b2"));
        }
    }

    /**
     * 设置获取验证码按钮背景
     *
     * @param isChecked
     */
    void setVertificationButtonState(boolean isChecked) {
        // Both the first get-code button and the resend button are switched together, so they
        // always share one state.
        if (isChecked) {
            Drawable mDrawable = getResources().getDrawable(R.drawable.button_reg_selector);
            //设置可以发送
            Drawable mDrawable_resend = getResources().getDrawable(R.drawable.btn_vertify_resend_selector);
            //设置可发送时按钮背景
            this.btnGetVerification.setClickable(true);
            this.btnGetVerification.setBackgroundDrawable(mDrawable);
            this.btnGetVerification.setTextColor(getResources().getColorStateList(R.color.button_reg_textcolor_selector));

            //设置可发送时按钮背景
            this.btn_phone_verification_code.setClickable(true);
            this.btn_phone_verification_code.setBackgroundDrawable(mDrawable_resend);
            this.btn_phone_verification_code.setTextColor(getResources().getColorStateList(R.color.button_reg_textcolor_selector));
        } else {
            // The disabled branch is used both while a request is pending and for the whole
            // countdown.
            Drawable mDrawable2 = getResources().getDrawable(R.drawable.button_reg_disbale);
            //设置不可发送
            Drawable mDrawable_resend_unenable = getResources().getDrawable(R.drawable.btn_resend_disable);
            //设置按钮为不可点
            this.btnGetVerification.setClickable(false);
            this.btn_phone_verification_code.setClickable(false);
            //设置按钮背景为不可点
            this.btnGetVerification.setBackgroundDrawable(mDrawable2);
            this.btn_phone_verification_code.setBackgroundDrawable(mDrawable_resend_unenable);
            //设置按钮文字颜色
            this.btnGetVerification.setTextColor(Color.parseColor("#b2b2b2"));
            this.btn_phone_verification_code.setTextColor(Color.parseColor("#b2b2b2"));
        }
    }


    @Click(R.id.button_commit)
    void clickRegistered() {
        registerCloudAcount();
    }

    /**
     * 注册云账号
     */
    public void registerCloudAcount() {

        // Requires inputText and vertification, which were captured in step two by
        // checkEmailAndPhone and clickNextStep. If either is empty, or the password is empty, the
        // request is refused with reg_error.
        passWord = this.etPass.getText().toString().trim();
        if (StringUtils.isEmpty(inputText) || StringUtils.isEmpty(vertification) || StringUtils.isEmpty(passWord)) {
            ToastUtil.shortShow(this.mContext, R.string.reg_error);
            return;
        }
        // 判断密码是否合法
        if (!AbInputRules.isCorectPassWord(passWord)) {
            // AbInputRules.isCorectPassWord decides the allowed format; reg_error_count is shown
            // when it fails.
            ToastUtil.shortShow(this.mContext, R.string.reg_error_count);
            return;
        }

        // The progress dialog is dismissed when the registration reply reaches onEventMainThread.
        DialogUtil.showProgressDialog(mContext, null, mContext.getString(R.string.dialog_message_please_waiting));
        getInputInfoToRegister();
    }

    @CheckedChange(R.id.arPassSwitch)
    void checkedPass(boolean isChecked) {
        // Also refreshes passWord. When checked the text is masked, when unchecked it is shown,
        // and setSelection places the cursor after the trimmed text.
        passWord = this.etPass.getText().toString().trim();

        if (isChecked) {
            etPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
            etPass.setSelection(passWord.length());
        } else {

            etPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            etPass.setSelection(passWord.length());
        }

    }

    @AfterViews
    void main() {
        // Runs once after view binding. It picks the starting step from VERSION_TYPE and the
        // distributed flags, and sets the input type for email or phone.
        view_title_right.setVisibility(View.GONE);
        imageView_left.setBackgroundDrawable(getResources().getDrawable(R.drawable.back));
        textView_main_title.setText(getString(R.string.reg_title));


        arService.setText("《" + getString(R.string.reg_service) + "》");

        if (HttpUrl.VERSION_TYPE == 0) {
            etPhone.setHint(R.string.signup_international_enteremail);
            //国际第一步
            KLog.e(debug, "register_location" + CustomApplication.getInstance().mCurrentSetting.isNeedDistributed + "   " + MainAct.distributedFlag);
            // Only the email flow with both distributed flags true starts at the country step.
            // Every other case starts at step two.
            if (CustomApplication.getInstance().mCurrentSetting.isNeedDistributed && MainAct.distributedFlag) {
                STEP = STEP_ONE;
            } else {
                //第二步
                STEP = STEP_TWO;
            }
        } else {
            //第二步
            etPhone.setHint(R.string.signup_enterphonenumber_enter);
            etPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
            // A limit of 13 leaves room for 11 digits plus the two spaces the phone watcher
            // inserts after the 3rd and 7th digit.
            etPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
            STEP = STEP_TWO;

        }

        //密码默认设置
        cbPassSwitch.setChecked(true);
        // Matches the checkbox set to true just above, which means the password starts masked.
        etPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
        setTextWatcher();

    }


    /**
     * 接收处理事件
     */
    @Override
    public void onEventMainThread(APIMessage result) {
        // Results come back here on the main thread. Each branch dismisses the progress dialog,
        // and the get-code branch starts the countdown.
        switch (result.event) {
            case 40975:
                //注册结果
                if (result.success) {
                    // A success without data neither finishes the screen nor shows a toast; only
                    // the progress dialog is dismissed.
                    if (result.data != null) {
                        UserInfo userInfo = (UserInfo) result.data;
                        ToastUtil.shortShow(mContext, R.string.reg_successful);

                        Intent mIntent = new Intent();
                        // Returns the user name from the reply and the plain password to the
                        // caller through setResult before finishing.
                        mIntent.putExtra("name", userInfo.getU());
                        mIntent.putExtra("password", passWord);
                        setResult(RESULT_OK, mIntent);

                        // The current JPush connection state is passed on so the push terminal
                        // information reflects it after registering.
                        boolean jpushState = JPushInterface.getConnectionState(mContext);

                        AlarmPushPresenter.getInstance(this).terminalInformationSet(false, jpushState, false);
                        finish();
                        hideInputMethod();
                    }
                } else {
                    ToastUtil.shortShow(mContext, result.description);
                }
                DialogUtil.dismissProgressDialog();
                break;

            case 40977:
                //获取验证码结果
                KLog.i(debug, "APIEVENT_GET_VERIFICATION_CODE");
                if (result.success) {
                    // initHandler must run before initTimmer, because the timer task drops ticks
                    // while mHandler is null.
                    getCodeSuccess = true;
                    ToastUtil.shortShow(mContext, R.string.already_send);
                    initHandler();
                    initTimmer();
                    //国内获取验证码成功
                    setCodeGetSuccessView();
                } else {
                    // A failure whose data is the Integer 25 shows the mobile_error text. Other
                    // Integer codes show the server description, and non-Integer data shows no
                    // toast.
                    if (result.data instanceof Integer) {
                        if ((Integer) result.data == 25) {
                            ToastUtil.shortShow(mContext, getString(R.string.mobile_error));
                        } else {
                            ToastUtil.shortShow(mContext, result.description);
                        }
                    }
                    // Re-enables both get-code buttons so the user can retry at once, even though
                    // the agreement box or input may have changed.
                    setVertificationButtonState(true);
                }
                DialogUtil.dismissProgressDialog();
                break;
            case 40978:
                //校验验证码结果
                DialogUtil.dismissProgressDialog();
                if (result.success) {
                    // Advances from step two to the password step once the server accepts the
                    // code. The clamp keeps STEP at 3 if a late reply arrives.
                    STEP++;
                    if (STEP > STEP_THREE) {
                        STEP = STEP_THREE;
                    }
                    initViews();
                } else {
                    ToastUtil.shortShow(mContext, result.description);
                }
                break;
        }
    }

    /**
     * Mobile flow only. It swaps the number entry and first button for the code input, Next, the
     * resend button and a hint echoing "+86 " plus the raw field text, spaces included.
     */
    public void setCodeGetSuccessView() {
        if (HttpUrl.VERSION_TYPE != 0) {
            //国内
            relativeLayout_user_input.setVisibility(View.GONE);
            btnGetVerification.setVisibility(View.GONE);
            linearLayout_server_agreement.setVisibility(View.GONE);
            relativeLayout_VerificationCode_input.setVisibility(View.VISIBLE);
            button_next.setVisibility(View.VISIBLE);
            tv_hint_phone.setVisibility(View.VISIBLE);
            tv_hint_phone_number.setVisibility(View.VISIBLE);
            tv_hint_phone_number.setText("+86 " + etPhone.getText());
            btn_phone_verification_code.setVisibility(View.VISIBLE);
        }
    }

    public void getInputInfoToRegister() {
        //MD5加密
        String passWordMD5 = AbMd5.MD5(passWord);
        // Only the MD5 of the password is sent. The identifier goes in E for email or M for
        // mobile, and countryCode is sent as R whatever its current value.
        RegisteredBean bean = new RegisteredBean();
        bean.setCf("true");
        bean.setP(passWordMD5);
        bean.setT("Register");
        bean.setR(countryCode);
        if (HttpUrl.VERSION_TYPE == 0) {
            bean.setE(inputText);
        } else {
            bean.setM(inputText);
        }
        // The reply arrives in onEventMainThread under the registration result branch.
        HttpDataModel.getInstance(mContext).userRegister(bean);
    }

    /**
     * 初始化倒计时定时器
     */
    private void initTimmer() {
        // mTimer doubles as the "countdown running" flag checked by the watchers and initViews, so
        // a second call while a countdown runs does nothing.
        if (mTimer == null) {
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Copies the volatile field once so the null check and the send use the same
                    // reference.
                    Handler handler = mHandler;
                    if (handler == null) {
                        return;
                    }

                    // The task runs on the Timer's thread, so it only posts a message and lets the
                    // Handler touch the views on the main thread.
                    handler.sendEmptyMessage(ACTION_PLAY);
                }
            }, 0, mDuration); // 为0表示任务立即执行，之后每隔mDuration毫秒执行一次任务
        }
    }

    private void initHandler() {
        if (mHandler == null) {
            // Built inside onEventMainThread, so it is bound to the main thread's looper and
            // handleMessage can update views.
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case ACTION_PLAY:
                            // Messages already queued when the countdown ended or the activity was
                            // destroyed reach a handler that is no longer mHandler, and they are
                            // ignored.
                            if (this != mHandler) {
                                break;
                            }
                            // Trace: 61 ticks show 60s down to 0s, and the 62nd tick drops the
                            // counter to -1 and takes the reset branch.
                            daoJiShi--;
                            if (daoJiShi >= 0) {
                                if (HttpUrl.VERSION_TYPE == 0) {
                                    btnGetVerification.setText(String.valueOf(daoJiShi) + "s");
                                } else {
                                    btnGetVerification.setText(String.valueOf(daoJiShi) + "s");
                                    btn_phone_verification_code.setText(String.valueOf(daoJiShi) + "s");

                                }
                            } else {
                                // Resets the counter for the next request and clears the timer and
                                // handler, so a later success can create fresh ones.
                                daoJiShi = 61;
                                mTimer.cancel();
                                mTimer = null;
                                mHandler = null;
                                btnGetVerification.setText(R.string.reg_get_verification_code);
                                btn_phone_verification_code.setText(R.string.reg_get_verification_code);

                                // After the countdown the buttons come back only if the agreement
                                // box is checked, because the mobile flow requires it for a code
                                // request.
                                if (arAgree.isChecked()) {
                                    setVertificationButtonState(true);
                                }
                            }
                            break;

                    }
                }
            };
        }

    }

    @Override
    public void setSubClassContext() {

    }

    @Override
    public void refreshUI() {

    }


    @Override
    protected void onActivityResultCallback(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void iniTheme() {

    }

    @Click(R.id.relativeLayout_country_select)
    void clickCountrySelect() {
        openAct(CountryCodePickerAct.class, true);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The country row is refreshed only on step one. A known code shows its name and flag; a
        // null code shows the grey "select country" prompt with a 17 px left padding.
        if (STEP == STEP_ONE) {
            if (countryCode != null) {
                // A code that is not in the library list leaves the row unchanged.
                Country country = Country.getCountryForNameCodeFromLibraryMasterList(countryCode);
                if (country != null) {
                    imageView_country.setVisibility(View.VISIBLE);
                    textView_country.setPadding(0, 0, 0, 0);
                    textView_country.setText(country.getName());
                    textView_country.setTextColor(Color.BLACK);
                    imageView_country.setImageResource(country.getFlagID());
                }
            } else {
                textView_country.setText(R.string.select_country);
                textView_country.setGravity(Gravity.LEFT);
                textView_country.setPadding(17, 0, 0, 0);
                textView_country.setTextColor(Color.GRAY);
                imageView_country.setVisibility(View.GONE);
            }
        }
        // Redrawing on every resume keeps the views in step with STEP and countryCode after
        // returning from the country picker or the agreement page.
        initViews();
        // initViews for step two hides the code input in the mobile flow, so it is re-shown here
        // once a code was sent.
        if (getCodeSuccess && STEP == STEP_TWO) {
            setCodeGetSuccessView();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the stored agreement and the static country so the next sign-up starts fresh.
        SharedXmlUtil.getInstance(mContext).delete("agreeCheck");
        STEP = STEP_ONE;
        countryCode = null;
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // Nulling the handler makes the guard in handleMessage ignore any tick still queued.
        mHandler = null;
    }

    /**
     * Shows and hides the views for the current STEP and recomputes button states from the field
     * contents. It can run at any time without changing STEP.
     */
    private void initViews() {
        switch (STEP) {
            case STEP_ONE:
                KLog.d(debug, "STEP_ONE");
                relativeLayout_country_select.setVisibility(View.VISIBLE);
                relativeLayout_user_input.setVisibility(View.GONE);
                relativeLayout_VerificationCode.setVisibility(View.GONE);

                relativeLayout_password.setVisibility(View.GONE);
                tv_pwd_format_hint.setVisibility(View.GONE);
                button_next.setVisibility(View.VISIBLE);
                button_commit.setVisibility(View.GONE);
                linearLayout_server_agreement.setVisibility(View.GONE);
                textView_select_country_hint.setVisibility(View.VISIBLE);
                // Next on step one stays off until a country is known.
                if (countryCode == null) {
                    setButtonState(button_next, false);
                } else {
                    setButtonState(button_next, true);
                }
                break;

            case STEP_TWO:
                relativeLayout_user_input.setVisibility(View.VISIBLE);
                relativeLayout_country_select.setVisibility(View.GONE);
                relativeLayout_password.setVisibility(View.GONE);
                tv_pwd_format_hint.setVisibility(View.GONE);
                button_commit.setVisibility(View.GONE);
                textView_select_country_hint.setVisibility(View.GONE);
                relativeLayout_VerificationCode.setVisibility(View.VISIBLE);
                if (HttpUrl.VERSION_TYPE == 0) {
                    KLog.d(debug, "STEP_TWO");
                    button_next.setVisibility(View.VISIBLE);
                    linearLayout_server_agreement.setVisibility(View.GONE);

                    // Assumes the phone field sits directly in a RelativeLayout; the cast fails
                    // otherwise.
                    RelativeLayout relParent = (RelativeLayout) etPhone.getParent();
                    setMargins(relParent, 0, 30, 0, 0);
                    setMargins(button_next, 0, 20, 0, 0);

                } else {
                    button_next.setVisibility(View.GONE);
                    //国内协议
                    linearLayout_server_agreement.setVisibility(View.VISIBLE);
                    // setBelow replaces the layout params with fresh ones, so the margin must be
                    // set after it, or it would be lost.
                    setBelow(linearLayout_server_agreement, R.id.linearLayout_inputs);
                    setMargins(linearLayout_server_agreement, 0, -20, 0, 0);
                    RelativeLayout rel = (RelativeLayout) btnGetVerification.getParent();
                    setMargins(rel, 0, 58, 0, 0);

                    // setChecked fires onCheckedAgree only when the state changes, which then
                    // recomputes the commit and code buttons.
                    boolean isAgreeCheck = SharedXmlUtil.getInstance(mContext).read("agreeCheck", false);
                    arAgree.setChecked(isAgreeCheck);

                    btnGetVerification.setVisibility(View.VISIBLE);
                    //国内发完验证码后才显示验证码输入框
                    relativeLayout_VerificationCode_input.setVisibility(View.GONE);
                }
                // Get-code is offered only for a well-formed identifier and when no countdown is
                // running.
                if (checkEmailAndPhone(false) && mTimer == null) {
                    setVertificationButtonState(true);
                } else {
                    setVertificationButtonState(false);
                }
                // Next needs both an identifier and a code; the watchers keep this rule while the
                // user types.
                if (StringUtils.isEmpty(etPhone.getText().toString()) || StringUtils.isEmpty(etVerification.getText().toString())) {
                    setButtonState(button_next, false);
                } else {
                    setButtonState(button_next, true);
                }

                break;
            case STEP_THREE:
                KLog.d(debug, "STEP_THREE");
                relativeLayout_country_select.setVisibility(View.GONE);
                relativeLayout_user_input.setVisibility(View.GONE);
                relativeLayout_VerificationCode.setVisibility(View.GONE);
                relativeLayout_password.setVisibility(View.VISIBLE);
                tv_pwd_format_hint.setVisibility(View.VISIBLE);
                button_next.setVisibility(View.GONE);
                button_commit.setVisibility(View.VISIBLE);

                // Moves the agreement row under the commit button for this step. The margin of 40
                // is reapplied because setBelow discarded the old one.
                setBelow(linearLayout_server_agreement, R.id.button_commit);
                setMargins(linearLayout_server_agreement, 0, 40, 0, 0);

                if (HttpUrl.VERSION_TYPE == 0) {
                    linearLayout_server_agreement.setVisibility(View.VISIBLE);
                } else {
                    linearLayout_server_agreement.setVisibility(View.GONE);
                }

                // Restores the persisted agreement state, which onCheckedAgree then uses to decide
                // whether commit is clickable.
                boolean isAgreeCheck = SharedXmlUtil.getInstance(mContext).read("agreeCheck", false);
                arAgree.setChecked(isAgreeCheck);

                textView_select_country_hint.setVisibility(View.GONE);
                // Commit starts enabled only if a password was already typed. The etPass watcher
                // takes over from here.
                if (StringUtils.isEmpty(etPass.getText().toString())) {
                    setButtonState(button_commit, false);
                } else {
                    setButtonState(button_commit, true);
                }
                break;
        }
    }

    @Click(R.id.button_next)
    void clickNextStep() {
        // Step two checks the code with the server, and STEP advances only in the reply. Other
        // steps advance locally.
        if (!ClickTimeUtil.isFastClick()) {
            switch (STEP) {
                case STEP_TWO:
                    // Also refreshes inputText, the identifier later sent by registerCloudAcount.
                    if (checkEmailAndPhone(true)) {
                        vertification = this.etVerification.getText().toString().trim();
                        if (StringUtils.isEmpty(vertification)) {
                            ToastUtil.shortShow(mContext, R.string.reg_error);
                        } else {
                            UserInfoPresenter.checkVerificationCode(inputText, vertification, mContext);
                        }

                    }
                    break;
                // From step one this moves to step two. From step three the clamp keeps STEP at 3,
                // though Next is hidden there.
                default:
                    STEP++;
                    if (STEP > STEP_THREE) {
                        STEP = STEP_THREE;
                    }
                    initViews();
                    break;

            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Routes the hardware back key through clickBack so its confirmation dialogs apply, and
        // returns true so the default back handling does not also close the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            clickBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 设置输入框监听
     */
    private void setTextWatcher() {
        // Three watchers keep the get-code, Next and commit buttons in step with what is typed.
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                //国内
                if (HttpUrl.VERSION_TYPE == 1) {
                    // Only a single typed character triggers formatting. Example: typing the 3rd
                    // digit of "138" yields "138 ", and the 8th character yields "138 1234 ".
                    if (count == 1) {
                        int length = s.toString().length();
                        if (length == 3 || length == 8) {
                            // setText fires this watcher again with count equal to the whole new
                            // length, so no extra space is added and deleting never re-adds one.
                            etPhone.setText(s + " ");
                            etPhone.setSelection(etPhone.getText().toString().length());
                        }
                    }

                    // The mobile flow also requires the agreement box. Both flows require a valid
                    // identifier and no countdown running.
                    if (arAgree.isChecked() && checkEmailAndPhone(false) && mTimer == null) {
                        setVertificationButtonState(true);
                        //验证码不为空
                        if (!StringUtils.isEmpty(etVerification.getText().toString())) {
                            setButtonState(button_next, true);
                        }
                    } else {
                        setVertificationButtonState(false);
                        setButtonState(button_next, false);
                    }
                } else {
                    //国外
                    if (checkEmailAndPhone(false) && mTimer == null) {
                        setVertificationButtonState(true);
                        //验证码不为空
                        if (!StringUtils.isEmpty(etVerification.getText().toString())) {
                            setButtonState(button_next, true);
                        }
                    } else {
                        setVertificationButtonState(false);
                        setButtonState(button_next, false);
                    }
                }


            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
        etVerification.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Next turns on only with a non-empty code and a non-empty identifier field; it
                // does not check the identifier's format.
                if (s.length() > 0 && !StringUtils.isEmpty(etPhone.getText().toString())) {
                    setButtonState(button_next, true);
                } else {
                    setButtonState(button_next, false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        etPass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Commit needs both a password and the agreement box; onCheckedAgree covers
                // changes to the box.
                if (arAgree.isChecked() && s.length() > 0) {
                    setButtonState(button_commit, true);
                } else {
                    setButtonState(button_commit, false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
    }


    /**
     * Sets inputText as a side effect, so callers read it after this returns. isSuggest decides
     * whether a failure also shows a toast.
     */
    private boolean checkEmailAndPhone(boolean isSuggest) {
        inputText = this.etPhone.getText().toString().trim();
        // Strips the spaces the phone watcher inserted, so "138 1234 5678" is checked and sent as
        // "13812345678".
        inputText = inputText.replaceAll(" ", "");
        //国际
        if (HttpUrl.VERSION_TYPE == 0) {
            if (!AbInputRules.isEmail(inputText)) {
                if (isSuggest) {
                    ToastUtil.shortShow(mContext, R.string.email_error);
                }
                return false;
            }
        } else if (HttpUrl.VERSION_TYPE == 1) {
            //国内
            if (!AbInputRules.isMobileNumber(inputText)) {
                if (isSuggest) {
                    ToastUtil.shortShow(mContext, R.string.mobile_error);
                }
                return false;
            }
        }

        // VERSION_TYPE values other than 0 and 1 pass without any format check.
        return true;
    }

    /**
     * Margins are in pixels. Views whose params are not MarginLayoutParams are left unchanged.
     */
    public void setMargins(View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    /**
     * Replaces the view's whole layout params with WRAP_CONTENT, below the given id and centred
     * horizontally. Earlier margins and rules are dropped, and the rules only apply inside a
     * RelativeLayout.
     */
    public void setBelow(View v, int resIDforBelow) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, resIDforBelow);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        v.setLayoutParams(layoutParams);
    }
}
