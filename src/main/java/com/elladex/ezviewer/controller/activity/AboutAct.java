/*
 * Runs the About screen: it shows the version line, opens the privacy policy, user experience and
 * guide video screens, shows debug details on every fifth icon tap, and checks for formal and beta
 * updates. Update data is cached as JSON under the preference key updateJsonMesFromEzcloud. When
 * no cache exists it comes from HttpDataModel and returns through onEventMainThread. The checkbox
 * path only refreshes the version row. The check-version path may open an update dialog, but only
 * after clickCheck has set showDialog. The preference keys checkingVersion, OpenBetaSwitch and
 * BetaSwitchStatusFromEzcloud carry the result between visits, and initViews reads them to restore
 * the row.
 */
package com.elladex.ezviewer.controller.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.elladex.base.clientcustomization.Clientsetting;
import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.mvp.model.HttpDataModel;
import com.elladex.base.utils.DialogUtil;
import com.elladex.base.utils.GuideUtil;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.LanguageEnvUtils;
import com.elladex.base.utils.NetUtil;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.base.utils.SysInfoUtil;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.model.http.bean.UpdateBean;
import com.elladex.ezviewer.utils.ContextUtil;
import com.elladex.ezviewer.utils.ThemeUtil;
import com.elladex.softupdate.utils.AbUpdateAppUtil;
import com.elladex.softupdate.utils.UpdateBetaVersionAlertDialog;
import com.elladex.softupdate.utils.UpdateVersionAlertDialog;
import com.elladex.softupdate.utils.VersionInfo;
import com.google.gson.Gson;
import com.lanvitia.app.smb.phone.en.ezview.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * AndroidAnnotations builds a generated subclass that inflates the layout, binds the ViewById
 * fields and wires the Click and CheckedChange methods, so the screen must be started through that
 * subclass.
 */
@EActivity(R.layout.act_about)
public class AboutAct extends FragActBase {

    /**
     * Passed to every KLog call here, so these log lines are always emitted.
     */
    private static final boolean debug = true;


    @ViewById(R.id.ahBack)
    View mAhBack;

    @ViewById(R.id.relative1)
    View mRelative1;

    @ViewById(R.id.textView1)
    View mTextView1;


    public static final int ANNOUNCE = 0;


    @ViewById(R.id.ahIcon)
    ImageView ivIcon;

    @ViewById(R.id.ahCheckVersion)
    RelativeLayout layoutCheckVersion;

    @ViewById(R.id.betaversion_update_switch)
    RelativeLayout betaversion_update_switch;

    @ViewById(R.id.betaversion_cb)
    CheckBox betaVersion_cb;

    @ViewById(R.id.video_guide)
    RelativeLayout layoutVideoGuide;

    @ViewById(R.id.ahVersionCode)
    TextView tvCode;

    @ViewById(R.id.ahCheckingResult)
    TextView tvCheckingResult;

    @ViewById(R.id.iv_red_dot)
    ImageView ivRedDot;

    /**
     * Counts taps on the icon and goes back to zero on the fifth tap, so the debug toast appears
     * on taps 5, 10, 15 and so on.
     */
    private int clickCount = 0;
    private String content;
    private String apkName;
    private Context context;
    /**
     * Stays false until the check-version row is tapped. Update results that arrive earlier only
     * change stored state and never open a dialog.
     */
    private boolean showDialog = false;


    @CheckedChange(R.id.betaversion_cb)
    void changeBetaVersionBtn(boolean isChecked) {
        updateVersionCheck(isChecked);

    }

    /**
     * Shared by the checkbox listener and the beta dialog (codes 3 and 4). It stores the switch,
     * then re-runs the row evaluation against the cached update data. With no cache and a network
     * connection, it requests fresh data, whose reply comes back as event 41000.
     */
    void updateVersionCheck(boolean isChecked) {
        // CompoundButton only notifies listeners when the state actually changes. Setting the
        // value the checkbox already holds therefore does not call back into this method again.
        betaVersion_cb.setChecked(isChecked);
        SharedXmlUtil.getInstance(AboutAct.this).write("OpenBetaSwitch", isChecked);
        String mUpdateJsonMesFromEzcloud = SharedXmlUtil.getInstance(AboutAct.this).read("updateJsonMesFromEzcloud", null);
        if (mUpdateJsonMesFromEzcloud != null) {
            UpdateBean updateBean = new Gson().fromJson(mUpdateJsonMesFromEzcloud, UpdateBean.class);
            updateVersionMesFromChangeBetaSwitch(updateBean);
        } else {
            // Offline with no cached data nothing happens, so the row keeps its previous text and
            // dot.
            boolean net = NetUtil.isConnect(AboutAct.this);
            if (net) {
                //没有请求过
                HttpDataModel.getInstance(mContext).checkUpdateVersionForBetaSwitchChange();
            }
        }

    }


    @Click(R.id.ahBack)
    void clickBack() {
        finish();
    }

    @Click(R.id.abProtocol)
    void click() {
        // The privacy policy page needs the network, so the screen refuses to open while offline.
        boolean netStatus = NetUtil.isConnect(AboutAct.this);
        KLog.i(debug, KLog.wrapKeyValue("net", netStatus));
        if (!netStatus) {
            ToastUtil.longShow(AboutAct.this, R.string.network_disconnect);
            return;
        }

        Intent intent = new Intent();
        // The extra tells PrivacyPolicyActivity that it was opened from this screen.
        intent.putExtra("privacyPolicy", "fromAboutAct");
        openAct(intent, PrivacyPolicyActivity.class, true);
    }


    /*
     * 连续点击图标5次显示调试信息
     * */
    @Click(R.id.ahIcon)
    void clickIcon() {

        ++clickCount;

        if (clickCount == 5) {

            clickCount = 0;
            String buildTime = "";
            try {
                PackageManager pm = getPackageManager();
                ApplicationInfo ai = pm.getApplicationInfo(getPackageName(), 0);
                // The build time is the modification time of the classes.dex entry inside the
                // installed APK. A missing entry or any exception leaves buildTime empty, and the
                // toast is still shown.
                ZipFile zf = new ZipFile(ai.sourceDir);
                ZipEntry ze = zf.getEntry("classes.dex");
                if (ze != null) {
                    long time = ze.getTime();
                    buildTime = SimpleDateFormat.getInstance().format(new Date(time));
                }
                zf.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            boolean isNeedLog = SharedXmlUtil.getInstance(AboutAct.this).read("LocalLogMode", false);
            Clientsetting clientSetting = CustomApplication.getInstance().mCurrentSetting;
            // Uses the stored registration id if there is one, and otherwise falls back to the id
            // JPush reports right now.
            String jpushRid = SharedXmlUtil.getInstance(mContext).read("registrationId", JPushInterface.getRegistrationID(CustomApplication.getInstance()));
            boolean jpushConnectionState = JPushInterface.getConnectionState(CustomApplication.getInstance());
            ToastUtil.longShow(mContext, "Build Time: " + buildTime + "\r\n" + clientSetting.toString() + "\r\nLocalLogMode:" + isNeedLog + "\r\nJPushRegistrationID:" + jpushRid
                    + "\r\nJPushConnectionState:" + jpushConnectionState);
            return;

        }

    }

    @Click(R.id.ahCheckVersion)
    void clickCheck() {
        // Set before the check so that either path below ends in a dialog when an update exists.
        showDialog = true;
        String mUpdateJsonMesFromEzcloud = SharedXmlUtil.getInstance(AboutAct.this).read("updateJsonMesFromEzcloud", null);
        MainAct.isComeFromAboutAct = true;
        MainAct.isComFromMainActFrag = false;
        // Cached update data is reused without a network request. Only a device with no cache asks
        // the server, and that reply arrives as event 40999.
        if (mUpdateJsonMesFromEzcloud != null) {

            UpdateBean updateBean = new Gson().fromJson(mUpdateJsonMesFromEzcloud, UpdateBean.class);
            startGetUpdateVersion(updateBean);

        } else {
            checkUpdate();
        }
    }

    /**
     * Does nothing while offline apart from the toast. When online, the result is delivered later
     * to onEventMainThread.
     */
    private void checkUpdate() {
        boolean netStatus = NetUtil.isConnect(AboutAct.this);
        KLog.i(debug, KLog.wrapKeyValue("net", netStatus));
        if (!netStatus) {
            ToastUtil.longShow(AboutAct.this, R.string.net_none);
            return;
        }
        HttpDataModel.getInstance(mContext).checkUpdateVersion();
    }

    @Click(R.id.ahUserExp)
    void clickUserExp() {
        openAct(UserExperienceAct.class, true);
    }

    @Click(R.id.video_guide)
    void playGuideVideo() {

        GuideUtil.showGuideVideo(AboutAct.this);

    }


    /**
     * Runs once the views are bound. initViews sets the row state first, and then the client
     * settings may hide the whole check-version row.
     */
    @AfterViews
    void main() {

        context = this;
        initViews();
        //是否需要自动升级功能
        if (!CustomApplication.getInstance().mCurrentSetting.isNeedUpdate) {
            layoutCheckVersion.setVisibility(View.GONE);
        }

        if (CustomApplication.getInstance().mCurrentSetting.isNeedGuideVideo) {
            layoutVideoGuide.setVisibility(View.VISIBLE);
        } else {
            layoutVideoGuide.setVisibility(View.GONE);

        }
    }

    private void initViews() {
        // Fixed build label that the client setting isNeedBuildTime can replace below.
        String buildTime = "20180720";
        // 版本号
        PackageManager pm = mContext.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(mContext.getPackageName(), 0);
            String versionName = packageInfo.versionName;
            tvCode.setText(getString(R.string.about_version_code) + ' ' + versionName + " (Build" + buildTime + ")");
            // Overwrites the previous text completely, dropping the localized label prefix and
            // using the build string from the client setting.
            if (CustomApplication.getInstance().mCurrentSetting.isNeedBuildTime) {
                tvCode.setText(versionName + "(Build" + CustomApplication.getInstance().mCurrentSetting.setBuildTime + ")");
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // LOGO
        ivIcon.setImageResource(R.drawable.about_icon);

        // The beta switch row appears only for the main package and only when the server last
        // reported the beta switch as on. Every other package always hides it.
        if (getPackageName().equals("com.lanvitia.app.smb.phone.en.ezview")) {
            boolean isBetaSwitch = SharedXmlUtil.getInstance(AboutAct.this).read("BetaSwitchStatusFromEzcloud", false);
            if (isBetaSwitch) {
                betaversion_update_switch.setVisibility(View.VISIBLE);
            } else {
                betaversion_update_switch.setVisibility(View.GONE);
            }

        } else {
            betaversion_update_switch.setVisibility(View.GONE);

        }
        /**初始化Switch的状态 默认设为打开 */
        boolean open = SharedXmlUtil.getInstance(AboutAct.this).read("OpenBetaSwitch", true);
        betaVersion_cb.setChecked(open);
        //        版本更新提示 的显示和隐藏
        String check_new_version_status = SharedXmlUtil.getInstance(mContext).read("checkingVersion", null);
        // Three stored states: null means no check yet, so there is no dot and the row cannot be
        // tapped. checkVersionSuccess shows the new-version text and dot, and the row keeps its
        // layout clickability. checkVersionFail shows no-update text and disables the row. Any
        // other value leaves the layout defaults.
        if (check_new_version_status == null) {
            layoutCheckVersion.setClickable(false);
            ivRedDot.setVisibility(View.GONE);
        } else if (check_new_version_status.equalsIgnoreCase("checkVersionSuccess")) {
            tvCheckingResult.setText(R.string.find_new_version);
            ivRedDot.setVisibility(View.VISIBLE);
        } else if (check_new_version_status.equalsIgnoreCase("checkVersionFail")) {
            tvCheckingResult.setText(R.string.no_new_version);
            ivRedDot.setVisibility(View.GONE);
            layoutCheckVersion.setClickable(false);
        }
    }

    @Override
    public void onEventMainThread(APIMessage msg) {


        // Unsuccessful messages and messages with null data are ignored, and the UI stays as it
        // was.
        switch (msg.event) {
            // 检测更新版本
            case 40999:
                if (msg.success != true) {
                    return;
                }


                if (msg.success) {
                    if (msg.data != null) {
                        // The payload is assumed to be an UpdateBean. Any other type throws
                        // ClassCastException here.
                        UpdateBean updateBean = (UpdateBean) msg.data;
                        startGetUpdateVersion(updateBean);
                    }
                }
                break;
            // 切换beta开关后检测更新版本
            case 41000:
                if (msg.success != true) {
                    return;
                }
                if (msg.success) {
                    if (msg.data != null) {
                        UpdateBean updateBean = (UpdateBean) msg.data;
                        updateVersionMesFromChangeBetaSwitch(updateBean);
                    }
                }
                break;
        }

    }

    @Override
    public void setSubClassContext() {
        // mContext is the context used below by HttpDataModel and SharedXmlUtil.
        this.mContext = this;

    }

    @Override
    public void iniTheme() {

        // Theme resources are looked up by name and applied to the title bar, the title text and
        // the back button.
        ThemeUtil.loadResourceToView(this, "title_backgroung_color", mRelative1, 0);
        ThemeUtil.loadResourceToView(this, "white", mTextView1, 0);
        ThemeUtil.loadResourceToView(this, "back", mAhBack, 0);

    }

    /**
     * 切换版本升级开关后的结果
     */
    void updateVersionMesFromChangeBetaSwitch(UpdateBean updateBean) {
        // The data is cached before any comparison, so later checks reuse it without a request.
        // Only the main package updates the row; for any other package this method just caches.
        // Example: server beta on, user switch on, installed beta code 5, server beta code 6 gives
        // success and a red dot. With a server beta code of 5, the formal codes decide instead.
        String pkName = getPackageName();
        Gson gson = new Gson();
        String jsonStr = gson.toJson(updateBean);
        SharedXmlUtil.getInstance(AboutAct.this).write("updateJsonMesFromEzcloud", jsonStr);
        if (pkName.equals("com.lanvitia.app.smb.phone.en.ezview")) {
            int mCurrentVersionCode = Integer.parseInt(SysInfoUtil.getVersionCode(AboutAct.this));
            int mCurrentBetaVersionCode = ContextUtil.getBetaVersionCode(AboutAct.this);
            if (updateBean.isBetaSwitch()) {
                SharedXmlUtil.getInstance(AboutAct.this).write("BetaSwitchStatusFromEzcloud", true);
                boolean isOpenBetaSwitch = SharedXmlUtil.getInstance(AboutAct.this).read("OpenBetaSwitch", true);
                if (isOpenBetaSwitch) {
                    if (mCurrentBetaVersionCode < updateBean.getVerCode_Beta()) {
                        //有更新
                        SharedXmlUtil.getInstance(AboutAct.this).write("checkingVersion", "checkVersionSuccess");
                        tvCheckingResult.setText(R.string.find_new_version);
                        ivRedDot.setVisibility(View.VISIBLE);
                        layoutCheckVersion.setClickable(true);
                    } else {
                        //无更新
                        updateVersionUIModefied(mCurrentVersionCode, updateBean);
                    }

                } else {
                    //无更新
                    updateVersionUIModefied(mCurrentVersionCode, updateBean);
                }

            } else {
                SharedXmlUtil.getInstance(AboutAct.this).write("BetaSwitchStatusFromEzcloud", false);
                // Once the server turns beta off, the switch row is hidden at once, not just on
                // the next visit.
                betaversion_update_switch.setVisibility(View.GONE);
                //无更新
                updateVersionUIModefied(mCurrentVersionCode, updateBean);
            }
        }
    }


    /**
     * activity 页面显示的更新修改
     */

    void updateVersionUIModefied(int mCurrentVersionCode, UpdateBean updateBean) {
        // The comparison is strict, so equal codes count as no update. Example: installed 12,
        // server 12 writes checkVersionFail and makes the row untappable; server 13 writes success
        // and shows the dot.
        if (mCurrentVersionCode < updateBean.getVerCode()) {
            //有更新
            SharedXmlUtil.getInstance(AboutAct.this).write("checkingVersion", "checkVersionSuccess");
            tvCheckingResult.setText(R.string.find_new_version);
            ivRedDot.setVisibility(View.VISIBLE);
            layoutCheckVersion.setClickable(true);
        } else {
            //无更新
            SharedXmlUtil.getInstance(AboutAct.this).write("checkingVersion", "checkVersionFail");
            tvCheckingResult.setText(R.string.no_new_version);
            ivRedDot.setVisibility(View.GONE);
            layoutCheckVersion.setClickable(false);
        }
    }

    /**
     * 开始获取更新的版本
     *
     * @param updateBean
     */
    void startGetUpdateVersion(UpdateBean updateBean) {
        Gson gson = new Gson();
        String jsonStr = gson.toJson(updateBean);
        SharedXmlUtil.getInstance(AboutAct.this).write("updateJsonMesFromEzcloud", jsonStr);
        int mCurrentBetaVersionCode = ContextUtil.getBetaVersionCode(AboutAct.this);
        int mCurrentVersionCode = Integer.parseInt(SysInfoUtil.getVersionCode(AboutAct.this));
        String pkName = getPackageName();
        if (pkName.equals("com.lanvitia.app.smb.phone.en.ezview")) {
            if (updateBean.isBetaSwitch()) {
                SharedXmlUtil.getInstance(AboutAct.this).write("BetaSwitchStatusFromEzcloud", true);
                boolean isOpenBetaSwitch = SharedXmlUtil.getInstance(AboutAct.this).read("OpenBetaSwitch", true);
                if (isOpenBetaSwitch) {
                    if (mCurrentBetaVersionCode < updateBean.getVerCode_Beta()) {
                        //有更新
                        setUpdateBetaVersionInfo(updateBean);
                    } else {
                        //无更新
                        isNeedUpdateVersion(mCurrentVersionCode, updateBean);
                    }
                } else {
                    //无更新
                    isNeedUpdateVersion(mCurrentVersionCode, updateBean);
                }

            } else {
                SharedXmlUtil.getInstance(AboutAct.this).write("BetaSwitchStatusFromEzcloud", false);
                //无更新
                isNeedUpdateVersion(mCurrentVersionCode, updateBean);
            }
        } else if (pkName.equals("com.lanvitia.app.smb.phone.en.ezview.beta")) {
            SharedXmlUtil.getInstance(AboutAct.this).write("BetaSwitchStatusFromEzcloud", false);
            if (mCurrentVersionCode < updateBean.getVerCode_Beta()) {
                //有更新
                setUpdateBetaVersionInfo(updateBean);
            } else {
                //无更新
                SharedXmlUtil.getInstance(AboutAct.this).write("checkingVersion", "checkVersionFail");
            }
        }


    }

    /**
     * Formal-release comparison used when beta does not apply or has nothing newer. It is a strict
     * less-than, so equal codes record checkVersionFail.
     */
    void isNeedUpdateVersion(int mCurrentVersionCode, UpdateBean updateBean) {
        if (mCurrentVersionCode < updateBean.getVerCode()) {
            //有更新
            setUpdateFormalVersionInfo(updateBean);
        } else {
            //无更新
            SharedXmlUtil.getInstance(AboutAct.this).write("checkingVersion", "checkVersionFail");
        }
    }

    /**
     * 测试版升级
     */
    public void setUpdateBetaVersionInfo(UpdateBean updateBean) {
        // The success state is stored before any dialog is shown, so the red dot appears on the
        // next visit even when showDialog is false.
        SharedXmlUtil.getInstance(AboutAct.this).write("checkingVersion", "checkVersionSuccess");
        String content;
        // Only the language code zh selects the Chinese notes. Every other language gets English.
        if (LanguageEnvUtils.getLanguage(AboutAct.this).equals("zh")) {
            content = updateBean.getContentZh_Beta();
        } else {
            content = updateBean.getContentEn_Beta();
        }

        VersionInfo currentVersion = new VersionInfo(updateBean.getVerCode_Beta(), updateBean.getApkURL_Beta(), content);
        setUpdateBetaVersionAlertDialog(currentVersion, updateBean.getApkName_Beta());
    }

    /**
     * 正式版升级
     */
    public void setUpdateFormalVersionInfo(UpdateBean updateBean) {
        SharedXmlUtil.getInstance(AboutAct.this).write("checkingVersion", "checkVersionSuccess");
        String content;
        if (LanguageEnvUtils.getLanguage(AboutAct.this).equals("zh")) {
            content = updateBean.getContentZh();
        } else {
            content = updateBean.getContentEn();
        }
        VersionInfo currentVersion = new VersionInfo(updateBean.getVerCode(), updateBean.getApkURL(), content);
        int mCurrentVersionCode = Integer.parseInt(SysInfoUtil.getVersionCode(AboutAct.this));
        boolean isMustUpdateVersion = false;

        // Forcing depends on the minimum version, not on the new version. Example: a minimum of 10
        // with installed 9 forces the update, while installed 10 does not.
        if ((updateBean.getMustUpgradeVersion()) > mCurrentVersionCode) {
            isMustUpdateVersion = true;//当前低于此版本号则强制升级
        }

        setUpdateVersionAlertDialog(currentVersion, isMustUpdateVersion, updateBean.getApkName());
    }

    /**
     * 正式版升级
     *
     * @param version
     * @param isForced
     */
    public void setUpdateVersionAlertDialog(final VersionInfo version, final boolean isForced, String apkName) {


        // Without a tap on the check row, the computed result is kept only in preferences.
        if (showDialog) {
            DialogUtil.showUpdateVersionDialog(new UpdateVersionAlertDialog.OnUpdateVersionAlertListenner() {
                @Override
                public void onUpdateVersionClickButton(VersionInfo versionInfo, int resultCode) {
                    // Code 1 opens the store page for this package. Code 2 leads to the exit
                    // prompt only when the update is forced, and otherwise does nothing. Both
                    // codes require a non-null versionInfo.
                    if (resultCode == 1 && versionInfo != null) {
                        AbUpdateAppUtil.toMarket(AboutAct.this, getPackageName());
                    } else if (resultCode == 2 && versionInfo != null) {
                        if (isForced)
                            tipMesofSystemExit();
                    }
                }
            }, version, isForced, getString(R.string.must_updateapp_tip));
        }

    }

    /**
     * 测试升级
     *
     * @param version
     * @param apkName
     */
    public void setUpdateBetaVersionAlertDialog(final VersionInfo version, String apkName) {
        if (showDialog) {
            DialogUtil.showUpdateBetaVersionDialog(new UpdateBetaVersionAlertDialog.OnUpdateBetaVersionAlertListenner() {
                                                       @Override
                                                       public void onUpdateBetaVersionClickButton(VersionInfo versionInfo, int resultCode) {
                                                           if (resultCode == 1 && versionInfo != null) {
                                                               // Code 1 always opens the store page of the beta
                                                               // package, whatever package is running. Codes 3 and
                                                               // 4 turn the beta switch off or on, which also
                                                               // re-evaluates the version row.
                                                               AbUpdateAppUtil.toMarket(AboutAct.this, "com.lanvitia.app.smb.phone.en.ezview.beta");
                                                           } else if (resultCode == 2 && versionInfo != null) {
                                                           } else if (resultCode == 3) {
                                                               /**屏蔽beta 功能 */
                                                               updateVersionCheck(false);
                                                           } else if (resultCode == 4) {
                                                               /**开启beta 功能 */
                                                               updateVersionCheck(true);
                                                           }
                                                       }
                                                   }, version, getString(R.string.must_updateapp_tip)
            );
        }

    }

    /**
     * 提示系统即将退出
     */
    void tipMesofSystemExit() {
        // Confirming posts view event 41044 on the event bus, and the code that handles that event
        // does the actual exit.
        DialogUtil.showConfirmDialog(AboutAct.this, R.string.system_exit_tip, R.string.sure, new DialogUtil.OnClickDialogBtnListenner() {
            @Override
            public void onClickDialogBtn(int id) {

                post(new ViewMessage(41044, null));
            }
        }, false);
    }


    @Override
    protected void onActivityResultCallback(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void refreshUI() {

    }

}
