/*
 * Shared base for the app's FragmentActivity screens: it handles event-bus registration, screen
 * navigation, keyboard hiding, status-bar tinting, fragment switching and the app-lock prompt.
 * onCreate registers the activity with EventBusUtil and onDestroy unregisters it, so the
 * onEventMainThread handlers only receive messages in between. onResume can post a lock event that
 * every registered activity then handles in onEventMainThread. The static isHasShowOnce flag makes
 * only one of them open the prompt. Subclasses supply the context hook, theme, refresh logic,
 * API-event handling and result callback.
 */
package com.elladex.base.mvp.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.conster.APIEventConster;
import com.elladex.base.eventbus.conster.ViewEventConster;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.utils.AbInnerUtil;
import com.elladex.base.utils.AbScreenUtil;
import com.elladex.base.utils.DialogUtil;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.controller.activity.MainAct;
import com.elladex.ezviewer.controller.activity.UnlockGesturePasswordAct;
import com.elladex.ezviewer.controller.activity.WelcomeTextPassAct;
import com.elladex.ezviewer.controller.fragment.PlayBackActFrag;
import com.elladex.ezviewer.pubconst.PublicConst;
import com.elladex.ezviewer.utils.ThemeUtil;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.lanvitia.app.smb.phone.en.ezview.R;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.Serializable;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.WindowFeature;

/**
 *
 * Activity 基类
 */
@WindowFeature({Window.FEATURE_NO_TITLE})
@EActivity()
public abstract class FragActBase extends FragmentActivity implements APIEventConster, ViewEventConster, PublicConst {
    /**
     * 调试是否需要打印日志
     */
    public static final boolean debug = true;
    /**
     * 上下文
     */
    protected Activity mContext;
    // Bus instance obtained in onCreate; post and onDestroy assume onCreate has already run.
    private EventBusUtil mEventBus;
    // Request code used for both password prompts, so their results reach onActivityResultCallback
    // with requestCode 1.
    private int REQUEST_CODE = 1;

    // True only between onResume and onPause of this instance.
    public boolean isActivityResumeState = false;

    /**
     * 右
     */
    protected static final int RIGHT = 0;
    /**
     * 左
     */
    protected static final int LEFT = 1;

    // AndroidAnnotations runs this on the UI thread, so it may be called from background work.
    @UiThread
    public void showProgressDialog() {
        DialogUtil.showProgressDialog(FragActBase.this, null, getString(R.string.dialog_message_please_waiting));
    }

    @UiThread
    public void dismissProgressDialog() {
        DialogUtil.dismissProgressDialog();
    }

    // Runs after AndroidAnnotations has bound the views, so subclasses can apply their theme to
    // views that already exist.
    @AfterViews
    protected void initView() {
        iniTheme();
    }

    /**
     * 扩展 View 事件，子类可以根据需求重写此方法
     * 也可以根据业务需要扩展 ViewMessage-->ViewEventConster
     *
     * @param mViewMessage
     */
    public void onEventMainThread(ViewMessage mViewMessage) {
        //事件携带的 hashCode 与当前页面类一致时销毁当前页面
        if (mViewMessage.event == 57463) {
            // Compares against the runtime class's hashCode, so every open instance of the same
            // subclass finishes, while other screens ignore the event.
            if ((int) mViewMessage.data == this.getClass().hashCode()) finish();
        }

        // Clears the stored user info and shows a toast; the activity itself stays open.
        if (mViewMessage.event == 57354) {
            //token 失效重新登录，您的帐号可能在异地登录
            CustomApplication.getInstance().clearUserInfo();
            ToastUtil.show(this,
                    "token \u5931\u6548\u91cd\u65b0\u767b\u5f55\uff0c\u60a8\u7684\u5e10\u53f7\u53ef\u80fd\u5728\u5f02\u5730\u767b\u5f55",
                    1);
        }

        if (mViewMessage.event == 57472) {//通知启动密码或者手势弹出框
            KLog.d(true, "FragActBase.isHasShowOnce = " + isHasShowOnce);
            // Static flag shared by all subclasses: the first activity to handle this event opens
            // the prompt, and any activity handling it afterwards finishes itself instead.
            if (!isHasShowOnce) {
                isHasShowOnce = true;
                // Payload is the passType read in onResume: 1 opens the text-password screen, 2
                // the gesture screen, and any other value (for example the default 0) opens
                // nothing while the flag still ends up set.
                int passType = (int) mViewMessage.data;
                if (passType == 1) {
                    Intent mIntent = new Intent();
                    mIntent.putExtra("isFromBackground", true);
                    // createNew is true, so the target class goes through AbInnerUtil.parse before
                    // being set on the intent.
                    openActForResult(mIntent, WelcomeTextPassAct.class, REQUEST_CODE, true);
                } else if (passType == 2) {
                    Intent mIntent = new Intent(mContext, UnlockGesturePasswordAct.class);
                    mIntent.putExtra("validationGuest", "isEncryption");
                    // Gesture screen is started directly, without AbInnerUtil.parse.
                    startActivityForResult(mIntent, REQUEST_CODE);
                }
            } else {
                finish();
            }
        }
    }

    // Static so the "prompt already shown" state is shared across every activity instance in the
    // process.
    @SuppressFBWarnings("MS_CANNOT_BE_FINAL")
    public static boolean isHasShowOnce = false;

    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so a subclass can set up its context before the framework's
        // creation work runs.
        setSubClassContext();
        super.onCreate(savedInstanceState);
        mContext = this;

        // Translucent status bar and tint are applied only on API 19 and above; below that
        // tintManager stays null.
        if (Build.VERSION.SDK_INT >= 19) {//4.4以上版本，才允许透明状态栏
        /*透明状态栏*/
            AbScreenUtil.setTranslucentStatus(true, this);

            /*设置状态栏颜色*/
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.title_backgroung_color);
        }

        // Registration here is matched by unregister in onDestroy; both use mContext, which is
        // this activity.
        mEventBus = EventBusUtil.getInstance();
        mEventBus.register(mContext);
    }

    // Routes through the same bus the activity registered on, so other registered activities
    // receive the object too.
    protected void post(Object mObject) {
        mEventBus.post(mObject);
    }

    // Receives every result forwarded by onActivityResult, including the password prompts' results
    // with REQUEST_CODE.
    protected abstract void onActivityResultCallback(int requestCode, int
            resultCode, Intent data);

    public abstract void refreshUI();

    protected void onDestroy() {
        super.onDestroy();
        mEventBus.unregister(mContext);
    }

    protected void doResult(int action) {
        KLog.i(debug, KLog.wrapKeyValue("action", action));
    }

    protected void openAct(Intent mIntent) {
        startActivity(mIntent);
    }

    protected void openActForResult(Intent mIntent, int reCode) {
        startActivityForResult(mIntent, reCode);
    }

    // A null intent is replaced with an empty one. With createNew the class is first passed
    // through AbInnerUtil.parse, otherwise it is used as given.
    protected void openAct(Intent mIntent, Class<?> clsOrTarget, boolean createNew) {
        if (mIntent == null) mIntent = new Intent();
        if (createNew) mIntent.setClass(this, AbInnerUtil.parse(clsOrTarget));
        else mIntent.setClass(this, clsOrTarget);

        openAct(mIntent);
    }

    // Builds a fresh intent carrying one Serializable extra under key, then resolves the target
    // the same way createNew does in the overload above.
    protected void openAct(String key, Serializable value, Class<?> mClass, boolean isFragOrAct) {
        Intent mIntent = new Intent();
        putObjectToIntent(mIntent, key, value);
        if (isFragOrAct) mIntent.setClass(this, AbInnerUtil.parse(mClass));
        else mIntent.setClass(this, mClass);

        openAct(mIntent);
    }

    private void putObjectToIntent(Intent mIntent, String key, Serializable mSerializable) {
        mIntent.putExtra(key, mSerializable);
    }

    protected void openAct(Class<?> clsOrTarget, boolean createNew) {
        Intent mIntent;
        if (createNew) mIntent = new Intent(this, AbInnerUtil.parse(clsOrTarget));
        else mIntent = new Intent(this, clsOrTarget);

        openAct(mIntent);
    }

    // Returns null when no class has the given name; the exception is only printed and logged.
    protected Class<?> getSubClass(String name) {
        Class<?> cls = null;
        try {
            cls = Class.forName(name);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        KLog.i(debug, KLog.wrapKeyValue("cls", cls));
        return cls;
    }

    // Same target resolution as openAct, but starts the activity for a result so
    // onActivityResultCallback receives reCode.
    protected void openActForResult(Intent mIntent, Class<?> clsOrTarget, int reCode, boolean createNew) {
        if (mIntent == null) mIntent = new Intent();
        if (createNew) mIntent.setClass(this, AbInnerUtil.parse(clsOrTarget));
        else mIntent.setClass(this, clsOrTarget);

        openActForResult(mIntent, reCode);
    }

    protected void openActForResult(Class<?> clsOrTarget, int reCode, boolean createNew) {
        Intent mIntent;
        if (createNew) mIntent = new Intent(this, AbInnerUtil.parse(clsOrTarget));
        else mIntent = new Intent(this, clsOrTarget);

        openActForResult(mIntent, reCode);
    }

    public abstract void onEventMainThread(APIMessage mAPIMessage);

    /**
     * 在不同的Activity中拿到对应的context对象<br>
     * 许多方法中，都有context这个参数,而我们有时候并不是在Activity里面写代码<br>
     * 需要重写这个方法
     */
    public abstract void setSubClassContext();

    // Finishes first and then posts a ViewMessage with null data; none of the branches in this
    // class's handler react to that event.
    protected void dismiss() {
        finish();
        post(new ViewMessage(40991, null));
    }

    /**
     * 隐藏输入法
     */
    protected void hideInputMethod() {
        // Uses mContext's decor-view window token; any exception is printed rather than thrown.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mContext.getWindow().getDecorView().getWindowToken(), 0);
        } catch (Exception mE) {
            mE.printStackTrace();
        }
    }

    // Asks the input method to show for the given view; failures are printed and swallowed.
    protected void showInputMethod(View view) {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, 0);
        } catch (Exception mE) {
            mE.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityResumeState = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityResumeState = true;
        // The keyboard is hidden on every resume, before the lock check.
        hideInputMethod();
        AbScreenUtil.setDefaultScreen(FragActBase.this);
        //需要密码保护且尚未弹出时，触发判断密码手势
        if (CustomApplication.isAppNeedPasswdProtect && !isHasShowOnce) {
            KLog.d(true, "FragActBase.isHasShowOnce = " + isHasShowOnce);
            // Both values come from SharedXmlUtil storage, defaulting to false and 0.
            boolean isEncryption = SharedXmlUtil.getInstance(mContext).read("isEncryption", false);
            if (isEncryption) {
                int passType = SharedXmlUtil.getInstance(mContext).read("passType", 0);
                // Delivered through the bus to onEventMainThread, which opens the matching prompt.
                post(new ViewMessage(57472, passType));
                // Cleared only when encryption is on; otherwise later resumes check again.
                CustomApplication.isAppNeedPasswdProtect = false;
            }
        }
    }

    // Called from initView once views are bound.
    public abstract void iniTheme();

    // Static, so the current fragment is shared across all activities using switchContent.
    @SuppressFBWarnings("MS_CANNOT_BE_FINAL")
    protected static Fragment mContent;

    // Fragments are compared by simple class name, ignoring case, so passing another instance of
    // the current fragment's class changes nothing.
    protected void switchContent(Fragment fragment) {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        String simpleName = fragment.getClass().getSimpleName();

        // If nothing is shown yet or the stored fragment belongs to another activity's manager,
        // this fragment is committed at once. The name check below then matches, so
        // MainAct.isInPlayBack keeps its earlier value in this case.
        if (mContent == null || mContent.getFragmentManager() != getSupportFragmentManager()) {
            transaction.replace(R.id.content_frame, fragment).commitAllowingStateLoss();
            mContent = fragment;
        }
        String simpleName2 = mContent.getClass().getSimpleName();
        KLog.i(debug, KLog.wrapKeyValue("simpleName2", simpleName2) + KLog.wrapKeyValue("simpleName", simpleName));

        if (!simpleName.equalsIgnoreCase(simpleName2)) {
            // MainAct.isInPlayBack is true only while a PlayBackActFrag is the shown content.
            if (fragment instanceof PlayBackActFrag) {
                MainAct.isInPlayBack = true;
            } else {
                MainAct.isInPlayBack = false;
            }

            // commitAllowingStateLoss lets the switch proceed even after the activity state has
            // been saved.
            transaction.replace(R.id.content_frame, fragment).commitAllowingStateLoss();
            mContent = fragment;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs after the framework's handling, so each subclass gets every result without
        // overriding onActivityResult.
        onActivityResultCallback(requestCode, resultCode, data);
    }

    private SystemBarTintManager tintManager;

    // Depth-first walk: nested ViewGroups are searched and only non-group TextView leaves
    // (including EditText and Button subclasses) get the theme resource. The groups themselves are
    // left unchanged.
    protected void replaceTextViewColor(ViewGroup malcline, String theme) {
        for (int i = 0; i < malcline.getChildCount(); i++) {
            View v = malcline.getChildAt(i);
            if (v instanceof ViewGroup) replaceTextViewColor((ViewGroup) v, theme);
            else if (v instanceof TextView) {
                ThemeUtil.loadResourceToView(this, theme, v, 0);
            }
        }
    }

    // Returns null on devices below API 19, where onCreate never creates it.
    public SystemBarTintManager getTintManager() {
        return tintManager;
    }

    /**
     * 监控空白区域自动隐藏输入法
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View v = getCurrentFocus();

        // Acts only on up or move events while an EditText that is not a WebView-internal editor
        // has focus.
        if (v != null && (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_MOVE) && v instanceof EditText && !v.getClass().getName().startsWith("android.webkit.")) {
            int[] scrcoords = new int[2];
            v.getLocationOnScreen(scrcoords);
            // Converts the raw screen point into the focused view's parent coordinates. Example:
            // view at screen x 100, getLeft 20, touch at raw x 50 gives x 50+20-100 = -30, which
            // is left of 20, so the touch counts as outside.
            float x = ev.getRawX() + v.getLeft() - scrcoords[0];
            float y = ev.getRawY() + v.getTop() - scrcoords[1];
            if (x < v.getLeft() || x > v.getRight() || y < v.getTop() || y > v.getBottom()) {
                hideInputMethod();
                //若当前焦点在设备搜索框上
                if (v == findViewById(R.id.et_device_search)) {
                    //清除当前搜索框的焦点，把焦点交给 et_fake
                    v.clearFocus();
                    // Focus is handed to et_fake, so the search box loses focus even on layouts
                    // where that view is missing.
                    final EditText et_fake = (EditText) findViewById(R.id.et_fake);
                    if (et_fake != null) {
                        et_fake.requestFocus();
                    }
                } else {//焦点在其他 EditText 上时，检查是否点击了设备搜索框
                    // Same coordinate conversion as above, applied to the search box to tell
                    // whether the outside touch landed on it.
                    final View et = findViewById(R.id.et_device_search);
                    int[] coords = new int[2];
                    boolean click_et_device_search = false;
                    if (et != null) {
                        et.getLocationOnScreen(coords);
                        float x2 = ev.getRawX() + et.getLeft() - coords[0];
                        float y2 = ev.getRawY() + et.getTop() - coords[1];

                        if ((x2 < et.getLeft() || x2 > et.getRight()) || (y2 < et.getTop() || y2 > et.getBottom())) {
                            click_et_device_search = false;
                        } else {
                            click_et_device_search = true;
                        }
                    }

                    // Focus moves to et_fake only when the touch missed the search box, so tapping
                    // the search box keeps its normal focus behaviour.
                    if (!click_et_device_search) {
                        final EditText et_fake = (EditText) findViewById(R.id.et_fake);
                        if (et_fake != null && v != et_fake) {
                            et_fake.requestFocus();
                        }
                    }
                }
            }
        }
        // The event is always passed on, so the keyboard handling above never consumes touches.
        return super.dispatchTouchEvent(ev);
    }
}
