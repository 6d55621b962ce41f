/*
 * Launch screen that decides where the app goes next. onCreate closes any instance that is not the
 * task root; otherwise it forces full screen and portrait and runs main. main picks the guide
 * pages on the first start of a version, a text or gesture password screen when "isEncryption" is
 * set, or else the main screen. Password screens are opened for a result with REQUEST_CODE, and
 * onActivityResult turns their "result" extra into either finishing this screen or moving on to
 * MainAct. The openAct and openActForResult overrides build intents either directly from the class
 * or through AbInnerUtil.parse, then start them.
 */
package com.elladex.ezviewer.controller.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.elladex.base.clientcustomization.Clientsetting;
import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.utils.AbInnerUtil;
import com.elladex.base.utils.AbScreenUtil;
import com.elladex.base.utils.AbSysUtil;
import com.elladex.base.utils.ImageloadUtil;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.ezviewer.application.CustomApplication;
import com.lanvitia.airimos.wrapper.PlayerWrapper;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

@SuppressFBWarnings("DM_EXIT")
public class WelcomeAct extends FragActBase implements PlayerWrapper.OnNotifyLastErrorListener {

    private static final boolean debug = true;//调试输出日志总开关
    /**
     * One request code is shared by both password screens, and onActivityResult reacts only to
     * this value.
     */
    private int REQUEST_CODE = 1;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;


        //不是任务栈根部时直接结束，避免重复启动
        if (!WelcomeAct.this.isTaskRoot()) {
            // Another activity already lies below in this task, so this instance only closes
            // instead of running the start-up flow again.
            finish();
        } else {
            //设置全屏模式
            AbScreenUtil.setFullScreen(WelcomeAct.this);
            //锁定竖屏
            AbScreenUtil.setPortrait(WelcomeAct.this);
            //主流程开始
            main();
        }

    }

    void main() {
        // The first-run key is tied to the version code; version 42 gives "Welcome42". Each new
        // version therefore starts as a first run until its key is written false.
        String welcomeStr = "Welcome" + AbSysUtil.getVersionCode(mContext);
        KLog.i(debug, KLog.wrapKeyValue("key", welcomeStr));
        boolean first = SharedXmlUtil.getInstance(this).read(welcomeStr, true);
        KLog.i(debug, KLog.wrapKeyValue("first", first));
        if (first) {
            // 首次安装需要判定可否显示欢迎相关页面
            Clientsetting clientsetting = CustomApplication.getInstance().mCurrentSetting;
            if (clientsetting.isNeedWelcomePages) {
                // The guide pages are opened as a plain class and this screen closes; the
                // first-run key is not written on this branch.
                openAct(GuideActivity.class, false);
                finish();
            } else {
                //下次不显示---用SharePeferences写一个值---只有第新一次进会显示
                SharedXmlUtil.getInstance(this).write(welcomeStr, false);
                gotoMain();
            }

        } else {
            // Password protection is on when "isEncryption" is true. passType picks the screen: 1
            // opens the text password, 2 the gesture password, and any other value opens no
            // screen.
            boolean isNotActive = SharedXmlUtil.getInstance(mContext).read("isEncryption", false);
            if (isNotActive) {
                int passType = SharedXmlUtil.getInstance(mContext).read("passType", 0);
                switch (passType) {
                    case 1:
                        Intent intent = new Intent();
                        // Marks the launch as coming from outside, which makes WelcomeTextPassAct
                        // hide its back control.
                        intent.putExtra("isFromBackground",true);

                        openActForResult(intent, WelcomeTextPassAct.class, REQUEST_CODE, true);
                        CustomApplication.isAppNeedPasswdProtect = false; //恢复标志位
                        FragActBase.isHasShowOnce = true;//显示过一次
                        break;
                    case 2:
                    	Intent intent2 = new Intent(mContext, UnlockGesturePasswordAct.class);
                        intent2.putExtra("validationGuest", "isEncryption");
                        startActivityForResult(intent2, REQUEST_CODE);
                        CustomApplication.isAppNeedPasswdProtect = false; //恢复标志位
                        FragActBase.isHasShowOnce = true; //显示过一次
                        break;
                }
            } else {
                gotoMain();
            }

        }

    }


    public void gotoMain() {
        KLog.i(debug);
        // MainAct is opened through the annotation path, and the welcome screen then closes so it
        // does not stay below MainAct.
        openAct(MainAct.class, true);
        finish();
        KLog.i(debug, "end");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // JPush is told when this screen pauses and resumes.
        JPushInterface.onPause(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
        //锁定竖屏
        AbScreenUtil.setPortrait(WelcomeAct.this);
    }

    @Override
    protected void onDestroy() {
        ImageloadUtil.clearAllImageCache();
        super.onDestroy();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQUEST_CODE) {
            // Only RESULT_OK (-1) is handled, and the password screens signal both outcomes with
            // it. "finish" closes this screen, "pass" continues to MainAct, and any other value
            // leaves the screen as it is.
            if (resultCode == -1) {
                String strResult = data.getStringExtra("result");
                if ("finish".equals(strResult)) {
                    finish();
                } else if ("pass".equals(strResult)) {
                    gotoMain();
                }
            }

        }
    }


    @Override
    protected void openAct(Class<?> clz, boolean isAnnotationsClass) {
        Intent it;
        // With isAnnotationsClass true, the target class is resolved through AbInnerUtil.parse
        // before the intent is built. false uses clz directly, as is done for GuideActivity.
        if (isAnnotationsClass) {
            it = new Intent(this, AbInnerUtil.parse(clz));
        } else {
            it = new Intent(this, clz);
        }
        openAct(it);
    }

    @Override
    protected void openAct(Intent intent) {
        startActivity(intent);
    }

    @Override
    protected void openActForResult(Class<?> clz, int requestCode, boolean isAnnotationsClass) {
        Intent it;
        if (isAnnotationsClass) {
            it = new Intent(this, AbInnerUtil.parse(clz));
        } else {
            it = new Intent(this, clz);
        }
        openActForResult(it, requestCode);
    }

    @Override
    protected void openActForResult(Intent intent, Class<?> clz, int requestCode, boolean isAnnotationsClass) {
        // A null intent is replaced by an empty one, so callers need not pass extras. An intent
        // passed in keeps its extras and only has its target class set.
        if (intent == null) {
            intent = new Intent();
        }
        if (isAnnotationsClass) {
            intent.setClass(this, AbInnerUtil.parse(clz));
        } else {
            intent.setClass(this, clz);
        }
        openActForResult(intent, requestCode);
    }

    @Override
    protected void openActForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);

    }


    @Override
    public void nativeNotifyLastError(int oldError) {
        // Logs the reported error code and the current one from a new PlayerWrapper, then goes on
        // to MainAct whatever the codes are.
        KLog.e(debug, KLog.wrapKeyValue("LastError", oldError));
        int currentError = new PlayerWrapper().GetLastErrorEx();
        KLog.e(debug, KLog.wrapKeyValue("getLastErrorEx", currentError));

        gotoMain();
    }

    @Override
    public void onBackPressed() {
        // Back ends the whole process, not just this screen.
        System.exit(0);
    }

    @Override
    public void onEventMainThread(APIMessage msg) {

    }

    @Override
    public void setSubClassContext() {

    }

    @Override
    public void iniTheme() {

    }

    @Override
    public void refreshUI() {

    }

    @Override
    protected void onActivityResultCallback(int requestCode, int resultCode, Intent intent) {

    }
}
