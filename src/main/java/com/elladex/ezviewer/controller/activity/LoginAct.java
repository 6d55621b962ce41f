/*
 * Runs the login screen. It restores saved accounts from shared preferences and offers them in a
 * drop-down list, filtered by substring match on the typed name. It then sends the user name and
 * an MD5 password hash to both HttpDataModel and the device SDK. The reply arrives on the event
 * bus in onEventMainThread. On success it stores the user data and moves the account to the front
 * of the saved list; on a password mismatch it counts failures and starts a lockout countdown. A
 * shared PwTag records whether the password field holds a placeholder for a stored hash. The
 * hasCompletedinitName and hasCompletedSelected flags keep the text-change handlers quiet while
 * the code itself writes into the fields.
 */
package com.elladex.ezviewer.controller.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.elladex.base.clientcustomization.Clientsetting;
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
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.NetworkUtil;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.base.utils.StringUtils;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.controller.adapter.AccountAdapter;
import com.elladex.ezviewer.model.db.bean.LoginAccount;
import com.elladex.ezviewer.model.db.bean.PwTag;
import com.elladex.ezviewer.model.db.bean.UserInfo;
import com.elladex.ezviewer.model.http.bean.LoginBean;
import com.elladex.ezviewer.presenter.AlarmPushPresenter;
import com.elladex.ezviewer.utils.ListUtils;
import com.elladex.ezviewer.view.EditTextDel;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.bugly.crashreport.CrashReport;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.play.utils.DeviceListManager;
import com.lanvitia.play.utils.FavoriteListManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.BeforeTextChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.act_login)
public class LoginAct extends FragActBase implements AppConster, AccountAdapter.DeleteListner,
        EditTextDel.OnDeleteAllInputListner, EditTextDel.OnTouchETListner, DialogUtil.ItemListClickListener {

    /**
     * Request code for the registration screen; onActivityResult only acts on a result carrying
     * this code together with RESULT_OK.
     */
    public static final int REQUEST_CODE = 1;

    /**
     * Number of consecutive password-mismatch replies that starts the lockout; the counter resets
     * to zero when it is reached.
     */
    private static final int MAX_ERROR_TIMES = 5;
    private final int ACTION_PLAY = 10;
    private static final boolean debug = true;
    /**
     * Placeholder text shown in the password field when a stored hash is loaded; the field never
     * holds the hash itself, which is kept in pwTag.
     */
    private static final String DEFAULT_PASS_SHOW = "aaaaaaaa";
    @ViewById(R.id.acaUserName)
    public EditTextDel etName;
    @ViewById(R.id.acaPassWord)
    public EditTextDel etPass;
    @ViewById(R.id.acaImgSelectLanguage)
    ImageView imgSelectLanguage;

    /**
     * Holds the MD5 hash, not the typed text; it is set in clickLogin or onActivityResult, then
     * read by loginUserInfo callers and saveUserInfo.
     */
    public String passWord;
    public String userName;
    @ViewById(R.id.acaLogin)
    Button btnLogin;

    @ViewById(R.id.acaSelectLanguage)
    LinearLayout llSelectLanguage;

    @ViewById(R.id.acaBack)
    View mAcaBack;
    @ViewById(R.id.acaForgetPassWord)
    View mAcaForgetPassWord;
    @ViewById
    View alMenu;
    @ViewById(R.id.alAvoidLogin)
    View mAlAvoidLogin;
    @ViewById(R.id.account_lv)
    ListView mLvAccount;
    @ViewById(R.id.choice_account_cb)
    CheckBox mCbChoiceAccount;
    private AccountAdapter mAccountAdapter;
    /**
     * False only while main writes the prefilled name, so the name and password watchers ignore
     * that write.
     */
    private boolean hasCompletedinitName;
    /**
     * Name held before the current edit, but only when it equalled the selected account; otherwise
     * null. onUserNameChanged compares against it to tell a move away from the selected name from
     * a return to it.
     */
    private String beforeChangedName;
    /**
     * False only while a list item's name and password are written into the fields, so the
     * watchers do not react to those writes.
     */
    private boolean hasCompletedSelected;

    @Click(R.id.acaBack)
    void clickMenu() {
        // Static flag shared with MainAct; main sets it true and every exit path clears it before
        // the screen closes.
        MainAct.isInLoginAct = false;
        finish();
    }

    @Click(R.id.alAvoidLogin)
    void clickAvoid() {
        MainAct.isInLoginAct = false;
        EventBusUtil.getInstance().post(new ViewMessage(57465, null));
        finish();
    }

    /**
     * Read from the launching intent in main; on a successful login it makes the activity result
     * carry the StartBind extra.
     */
    boolean isNeedBind;
    @ViewById(R.id.relative1)
    View mRelative1;
    @ViewById(R.id.relativeLayout1)
    View mRelativeLayout1;
    @ViewById(R.id.relativeLayout2)
    View mRelativeLayout2;
    @ViewById(R.id.textView1)
    View mTextView1;

    /**
     * Seconds left in the lockout, shown in the lockout toast; the timer thread lowers it once per
     * tick.
     */
    private int daoJiShi;
    private Timer mTimer;
    /**
     * Timer period in milliseconds, so the countdown drops by one each second.
     */
    private int mDuration = 1000;
    private int errorTimes;
    /**
     * Wall-clock time when the lockout began. It is persisted as "errorlongTimes" so that main and
     * clickLogin can still see the lockout after the screen is recreated.
     */
    private long errorlongTimes;

    /**
     * Saved accounts, most recent first; null until initAccounts loads them.
     */
    private List<LoginAccount> mLoginAccounts = null;
    /**
     * Starts as the empty list handed to the adapter; onUserNameChanged replaces it with the
     * result of getMatchedAccounts, which may be null.
     */
    private List<LoginAccount> mMatchedAccounts = new ArrayList<LoginAccount>();

    private String selectedAccountName;
    private String selectedAccountPass;
    /**
     * Created once in initAccounts and kept across reruns of main. isSetMD5 true means the
     * password field shows the placeholder and MD5str holds the real hash to send.
     */
    private PwTag pwTag = null;
    /**
     * True when the adapter shows the full mLoginAccounts list, so an adapter position can be used
     * directly as an index into it; onClickDelete branches on this.
     */
    private boolean isShowAllAccount = false;
    private boolean isFirstInit = true;
    /**
     * Set false only while onUserNameChanged checks the box itself, so the checkbox listener loads
     * the matched list instead of all accounts.
     */
    private boolean hasCompletedMatch = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs once after view injection and again from itemClick after a region change. The
     * isFirstInit block guards the region labels and the name prefill so they happen only on the
     * first run.
     */
    @AfterViews
    void main() {
        if (Build.VERSION.SDK_INT >= 19) {
            getTintManager().setStatusBarTintResource(R.color.transparent);
        }
        Intent intent = getIntent();
        if (intent != null) {
            isNeedBind = intent.getBooleanExtra("isNeedBind", false);
        }
        MainAct.isInLoginAct = true;
        // The first-run flag defaults to true, and it is cleared here and in saveUserInfo. While
        // set, the screen shows the skip-login view and hides the menu.
        boolean isFirstLogin = SharedXmlUtil.getInstance(mContext).read("isfirstlogin", true);
        if (isFirstLogin) {
            mAlAvoidLogin.setVisibility(View.VISIBLE);
            alMenu.setVisibility(View.GONE);
            if (CustomApplication.getInstance().mCurrentSetting.isNeedGuideVideo) {
                DialogUtil.showGuideDialog(mContext);
            } else {
                EventBusUtil.getInstance().post(new ViewMessage(57464, null));
            }
            SharedXmlUtil.getInstance(mContext).write("isfirstlogin", false);
        } else {
            mAlAvoidLogin.setVisibility(View.GONE);
        }

        // The title bar is looked up through the activity and made transparent to match the tinted
        // status bar set above.
        RelativeLayout rltitle = (RelativeLayout) mContext.findViewById(R.id.relative1);
        rltitle.setBackgroundColor(getResources().getColor(R.color.transparent));

        initViews();
        initAccounts();

        etPass.setTypeface(Typeface.SANS_SERIF);
        // Resumes a lockout that began less than 31 seconds ago. For example, with the stored time
        // 12 seconds back, the elapsed value is 12 and daoJiShi becomes 19. The default of -1
        // fails the errorlong > 0 test, so no countdown starts.
        long errorlong = SharedXmlUtil.getInstance(mContext).read("errorlongTimes", -1L);
        long currentTimeMillis = (System.currentTimeMillis() - errorlong) / 1000;
        if (errorlong > 0 && currentTimeMillis < 31) {
            daoJiShi = 31 - (int) (currentTimeMillis);
            KLog.i(debug, KLog.wrapKeyValue("daoJiShi", daoJiShi));
            initTimmer();
        }
        // A stored versionType of 1 shows the domestic map; any other value, including the unset
        // default -1, shows the world map.
        int read = SharedXmlUtil.getInstance(mContext).read("versionType", -1);
        if (1 == read) {
            imgSelectLanguage.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.china_map_1242_2208));
        } else {
            imgSelectLanguage.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.world_map_1242_2208));
        }

        if (HttpUrl.VERSION_TYPE == 0) {// countries - overseas users
            etName.setHint(R.string.input_account_ue);
        } else {// china - domestic users
            etName.setHint(R.string.input_account_um);
        }

        // Index 0 is the most recent successful login, because the success handler inserts there.
        String name = "";
        if (!ListUtils.isListEmpty(mLoginAccounts)) {
            name = mLoginAccounts.get(0).getName();
        }

        if (isFirstInit) {
            // The order of these labels must match itemClick: position 0 selects the domestic
            // server and position 1 the overseas server.
            stringList.add("中国服务区");
            stringList.add("International");

            if (!StringUtils.isEmpty(name)) {
                // The flag is lowered around setText so that the prefill neither opens the match
                // list nor clears the password.
                hasCompletedinitName = false;
                etName.setText(name);
                etName.setSelection(name.length());
                hasCompletedinitName = true;
            }
            isFirstInit = false;
        }
    }

    List<String> stringList = new ArrayList<String>();

    @Click(R.id.acaSelectLanguage)
    void clickSelectLanguage() {
        DialogUtil.showTitleListDialog(mContext, getString(R.string.select_server_region),
                stringList, this);
    }

    /**
     * Matching is a case-sensitive substring test, so the key "13" matches both "13800" and "a13".
     * The method returns null when the key is empty or there are no accounts, and an empty list
     * when accounts exist but none matches.
     */
    private List<LoginAccount> getMatchedAccounts(String key, List<LoginAccount> loginAccounts) {
        List<LoginAccount> matchedAccount = null;
        if (!StringUtils.isEmpty(key)
                && !ListUtils.isListEmpty(loginAccounts)) {
            matchedAccount = new ArrayList<LoginAccount>();

            for (LoginAccount loginAccount : loginAccounts) {
                if (loginAccount.getName().contains(key)) {
                    matchedAccount.add(loginAccount);
                }
            }
        }
        return matchedAccount;
    }

    /**
     * An empty hash clears the field. Otherwise the placeholder is written first and pwTag is
     * marked afterwards, because setText runs onPwChanged, which clears isSetMD5 while the watcher
     * flags are up. Marking pwTag before the write would be undone at once.
     */
    private void setPwMD5ToPwInput(String MD5str) {
        if (StringUtils.isEmpty(MD5str)) {
            etPass.setText("");
        } else {
            etPass.setText(DEFAULT_PASS_SHOW);
            pwTag.setIsSetMD5(true);
            pwTag.setMD5str(MD5str);
        }
    }

    /**
     * Runs before each name edit and captures the old text only if it was exactly the selected
     * account's name.
     */
    @BeforeTextChange(R.id.acaUserName)
    void beforeNameChanged() {
        if (hasCompletedinitName && hasCompletedSelected) {
            if (!StringUtils.isEmpty(selectedAccountName)
                    && selectedAccountName.equals(etName.getText().toString())) {
                beforeChangedName = selectedAccountName;
            } else {
                beforeChangedName = null;
            }
        }
    }

    /**
     * Any user edit to the password clears isSetMD5, so login hashes what was typed. If the
     * placeholder was partly edited, for example by deleting one character from it, the text no
     * longer matches the value captured at selection and the field is emptied.
     */
    @TextChange(R.id.acaPassWord)
    void onPwChanged() {
        if (hasCompletedinitName && hasCompletedSelected) {
            if (!StringUtils.isEmpty(etPass.getText().toString()) && pwTag.isSetMD5()) {
                if (!StringUtils.isEmpty(selectedAccountPass)
                        && !selectedAccountPass.equals(etPass.getText().toString())) {
                    etPass.setText("");
                }
            }
            pwTag.setIsSetMD5(false);
        }
    }

    /**
     * Recomputes the matches on each name edit. It then restores or drops the stored hash.
     * Example: after selecting "alice", deleting the "e" gives "alic", which differs from both
     * beforeChangedName and the selection, so the password is cleared. Typing "e" again matches
     * the selection while beforeChangedName is null, so the placeholder and hash come back.
     */
    @TextChange(R.id.acaUserName)
    void onUserNameChanged() {
        if (hasCompletedinitName && hasCompletedSelected) {
            String name = etName.getText().toString();
            mMatchedAccounts = getMatchedAccounts(name, mLoginAccounts);
            if (ListUtils.isListEmpty(mMatchedAccounts)) {
                mCbChoiceAccount.setChecked(false);
                if (mAccountAdapter != null) {
                    mAccountAdapter.setDataList(null);
                    mAccountAdapter.notifyDataSetChanged();
                }
            } else {
                // Checking the box from here, with hasCompletedMatch lowered, lets the checkbox
                // listener show the matched subset instead of every account.
                if (!mCbChoiceAccount.isChecked()) {
                    hasCompletedMatch = false;
                    mCbChoiceAccount.setChecked(true);
                    hasCompletedMatch = true;
                } else {
                    mAccountAdapter.setDataList(mMatchedAccounts);
                    mAccountAdapter.notifyDataSetChanged();
                }
                // The adapter now shows a subset, so deletion must find entries by name instead of
                // by position.
                isShowAllAccount = false;
            }
            // Puts the placeholder back when the name is typed back to the selected account; pwTag
            // still holds that account's hash.
            if (!StringUtils.isEmpty(selectedAccountName)
                    && selectedAccountName.equals(name)
                    && !name.equals(beforeChangedName)) {
                setPwMD5ToPwInput(pwTag.getMD5str());
            }
            // The name left the selected account while a stored hash was in use, so that hash must
            // not be sent for another name.
            if (pwTag.isSetMD5()) {
                if (!name.equals(beforeChangedName) && !name.equals(selectedAccountName)) {
                    etPass.setText("");
                }
            }
        }
    }

    /**
     * Persists versionType 1 and switches the base URL and the static HttpUrl.VERSION_TYPE. Other
     * methods here read VERSION_TYPE to choose the name hint, the forgot-password format and the
     * saved phone field.
     */
    public void selectorDomestic() {
        Clientsetting clientsetting = CustomApplication.getInstance().mCurrentSetting;
        SharedXmlUtil.getInstance(mContext).write("versionType", 1);
        HttpUrl.selectVersionType(clientsetting.domestic_base_url);
        HttpUrl.VERSION_TYPE = 1;
        imgSelectLanguage.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.china_map_1242_2208));
    }

    /**
     * Mirror of selectorDomestic for the overseas server, storing versionType 0.
     */
    public void selectorOverseas() {
        Clientsetting clientsetting = CustomApplication.getInstance().mCurrentSetting;
        SharedXmlUtil.getInstance(mContext).write("versionType", 0);
        HttpUrl.selectVersionType(clientsetting.overseas_base_url);
        HttpUrl.VERSION_TYPE = 0;
        imgSelectLanguage.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.world_map_1242_2208));
    }

    @Click(2131624651)
    void clickRegister() {
        // Opens registration for a result; the returned name and password are handled in
        // onActivityResult.
        openActForResult(RegisteredAct.class, REQUEST_CODE, true);
    }

    /**
     * Passes the typed name on as "mobilephone" only when it fits the current region's format,
     * otherwise the value "no". A domestic number is regrouped, so "13812345678" becomes "138 1234
     * 5678".
     */
    @Click(R.id.acaForgetPassWord)
    void clickForget() {
        Intent intent = new Intent();
        String findKey = etName.getText().toString();
        if (HttpUrl.VERSION_TYPE == 0) { // countries - overseas users
            if (!AbInputRules.isEmail(findKey)) {
                intent.putExtra("mobilephone", "no");
            } else {
                intent.putExtra("mobilephone", findKey);
            }
        } else if (HttpUrl.VERSION_TYPE == 1) { // china - domestic users
            if (!AbInputRules.isMobileNumber(findKey)) {
                intent.putExtra("mobilephone", "no");
            } else {
                findKey = findKey.substring(0, 3) + " " + findKey.substring(3, 7) + " "
                        + findKey.substring(7);
                intent.putExtra("mobilephone", findKey);
            }
        }
        openAct(intent, ForgetPassActOne.class, true);
    }

    @Click(R.id.acaLogin)
    void clickLogin() {

        // Blocks login for 30 seconds after a lockout began; a start 10 seconds ago shows the
        // lockout toast with the current countdown value.
        long errorlong = SharedXmlUtil.getInstance(mContext).read("errorlongTimes", -1L);
        long currentTimeMillis = (System.currentTimeMillis() - errorlong) / 1000;
        if (errorlong > 0 && currentTimeMillis < 30) {
            ToastUtil.longShow(mContext,
                    String.format(getString(R.string.password_protection_input_error_5time), daoJiShi));
        } else {
            KLog.i(debug);
            if (StringUtils.isEmpty(etName.getText().toString().trim())
                    || StringUtils.isEmpty(etPass.getText().toString().trim())) {
                ToastUtil.shortShow(mContext, R.string.login_error);
            } else {
                userName = etName.getText().toString().trim();
                String pass = etPass.getText().toString().trim();
                // A stored hash is sent unchanged; typed text is trimmed and hashed with AbMd5.
                if (pwTag.isSetMD5()) {
                    passWord = pwTag.getMD5str();
                } else {
                    passWord = AbMd5.MD5(pass);
                }
                // The keyboard is hidden before the network check and the progress dialog.
                hideSoftInputMethod(btnLogin);
                checkNetBeforeLogin();
            }
        }
    }

    /**
     * Runs on the UI thread. It shows the progress dialog that the login reply handler in
     * onEventMainThread later dismisses.
     */
    @UiThread
    public void checkNetBeforeLogin() {
        KLog.i(debug);
        if (!NetworkUtil.isConnect(mContext)) {
            ToastUtil.shortShow(mContext, R.string.net_none);
        } else {
            DialogUtil.showProgressDialog(mContext, null, getString(R.string.dialog_loging));
            loginUserInfo(userName, passWord);
        }
    }

    /**
     * Path taken after registration: it waits for a push registration id before logging in.
     */
    @UiThread
    public void checkNetAndRegID() {
        KLog.i(debug);
        if (!NetworkUtil.isConnect(mContext)) {
            ToastUtil.shortShow(mContext, R.string.net_none);
        } else {
            DialogUtil.showProgressDialog(mContext, null, getString(R.string.dialog_loging));
            checkRegIDBeforeLogin();
        }
    }

    /**
     * Runs on a background thread. It polls every 200 ms for up to 7 seconds until a registration
     * id appears; the read falls back to JPush's current id when the preference is missing.
     */
    @Background
    void checkRegIDBeforeLogin(){
        KLog.i(debug);
        long startTime = System.currentTimeMillis();
        String regId = SharedXmlUtil.getInstance(mContext).read("registrationId",
                JPushInterface.getRegistrationID(CustomApplication.getInstance()));
        while (StringUtils.isEmpty(regId)
                && System.currentTimeMillis() - startTime < 7000) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            regId = SharedXmlUtil.getInstance(mContext).read("registrationId",
                    JPushInterface.getRegistrationID(CustomApplication.getInstance()));
        }

        cleanPushBeforeLogin(regId);
    }

    /**
     * Login goes ahead in both branches. With a registration id, terminal information is first
     * sent through AlarmPushPresenter along with the JPush connection state.
     */
    @UiThread
    void cleanPushBeforeLogin(String regId){
        KLog.i(debug);
        if ("".equals(regId) || regId == null) {
            loginUserInfo(userName, passWord);
        } else {
            boolean connectionState = JPushInterface.getConnectionState(mContext);
            AlarmPushPresenter.getInstance(this).terminalInformationSet(false, connectionState,
                    true, 0);
            loginUserInfo(userName, passWord);
        }
    }

    /**
     * Polls a region-specific flag every 200 ms and gives up after 10 seconds; the key is chosen
     * by VERSION_TYPE.
     */
    @Background
    void checkCleanPushState(){
        KLog.i(debug);
        boolean isTimeOut = false;

        long startTime = System.currentTimeMillis();

        String key;
        if(HttpUrl.VERSION_TYPE == 0){
            key = "hasCleanOverseaPush";
        }else{
            key = "hasCleanDomesticPush";
        }

        while(!SharedXmlUtil.getInstance(mContext).read(key, false)){
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if(System.currentTimeMillis() - startTime > 10000){
                isTimeOut = true;
                break;
            }
        }
        completeCleanPushState(isTimeOut, key);
    }

    /**
     * Re-reads the flag on the UI thread and logs in only when it is set and the wait did not time
     * out; otherwise it closes the dialog and reports a server timeout.
     */
    @UiThread
    void completeCleanPushState(boolean isTimeOut, String key){
        KLog.i(debug);
        if(SharedXmlUtil.getInstance(mContext).read(key, false) && !isTimeOut){
            loginUserInfo(userName, passWord);
        }else{
            DialogUtil.dismissProgressDialog();
            ToastUtil.longShow(mContext, R.string.api_server_is_timeout);
        }
    }

    /**
     * Builds the login request around the hash, with ni joining the network type and provider by
     * ";". The same name and hash also sign in to the device SDK. The screen waits for the reply
     * on the event bus.
     */
    public void loginUserInfo(String userName, String md5Pass) {
        KLog.i(debug);
        LoginBean loginBean = new LoginBean();
        loginBean.setCf("false");
        loginBean.setP(md5Pass);
        loginBean.setT("Register");
        loginBean.setU(userName);
        loginBean.setNi(NetworkUtil.getActiveNetworkTypeInfo(mContext) + ";"
                + NetworkUtil.getProviderMessage(mContext));
        HttpDataModel.getInstance(mContext).userLogin(loginBean);

        DeviceListManager.getInstance().loginCloudAccountBySDK(HttpUrl.SDK_SERVER_URL_STRING,
                userName, md5Pass);
    }

    /**
     * Acts only while the list is open. Both fields are filled with the watchers muted. The box is
     * then unchecked, and that listener empties the list.
     */
    void setOnLVItemClickListner() {
        mLvAccount.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mCbChoiceAccount.isChecked()) {
                    hasCompletedSelected = false;

                    List<LoginAccount> loginAccountLists = mAccountAdapter.getDataList();
                    selectedAccountName = loginAccountLists.get(position).getName();
                    etName.setText(selectedAccountName);
                    setPwMD5ToPwInput(loginAccountLists.get(position).getPwMD5());

                    // Captured after setPwMD5ToPwInput, so it holds the placeholder or "" and
                    // onPwChanged can detect a partial edit of the placeholder.
                    selectedAccountPass = etPass.getText().toString();

                    etName.setSelection(etName.getText().toString().length());
                    etPass.setSelection(etPass.getText().toString().length());

                    mCbChoiceAccount.setChecked(false);
                    hasCompletedSelected = true;

                    mAccountAdapter.setDataList(null);
                    mAccountAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Checking shows all accounts when the user checked the box and the matched subset when
     * onUserNameChanged did; unchecking always empties the list.
     */
    void setChoiceCBListner() {
        mCbChoiceAccount.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (!ListUtils.isListEmpty(mLoginAccounts)) {
                        if (hasCompletedMatch) {
                            mAccountAdapter.setDataList(mLoginAccounts);
                            isShowAllAccount = true;
                            mAccountAdapter.notifyDataSetChanged();
                            KLog.i(debug, "load all account");
                        } else {
                            mAccountAdapter.setDataList(mMatchedAccounts);
                            mAccountAdapter.notifyDataSetChanged();
                            KLog.i(debug, "load match");
                        }
                    }
                } else {
                    mAccountAdapter.setDataList(null);
                    mAccountAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Keeps an existing pwTag so the hash survives a rerun of main. With no saved accounts the
     * checkbox is disabled and no adapter is created. The box opens only when a match list already
     * exists, as after main runs again.
     */
    private void initAccounts() {
        if (pwTag == null) {
            pwTag = new PwTag();
        }

        mLoginAccounts = loadLoginAccountInfo(mContext);
        hasCompletedSelected = true;
        hasCompletedinitName = true;
        if (mLoginAccounts.size() < 1) {
            mCbChoiceAccount.setEnabled(false);
        } else {
            mAccountAdapter = new AccountAdapter(mMatchedAccounts, mContext, this, mLvAccount);
            mLvAccount.setAdapter(mAccountAdapter);
            if (mMatchedAccounts != null) {
                if (mMatchedAccounts.size() > 0) {
                    mCbChoiceAccount.setChecked(true);
                }
            }
            mAccountAdapter.notifyDataSetChanged();
            setChoiceCBListner();
            setOnLVItemClickListner();
        }
        etName.setOnDeleteAllInputListner(this);
        etPass.setOnTouchETListner(this);
        // Clearing the password with delete-all also drops the stored hash for the account
        // currently named and saves the list, so that account comes back later without a password.
        etPass.setOnDeleteAllInputListner(new EditTextDel.OnDeleteAllInputListner() {
            @Override
            public void onDeleteAllInput() {
                int index = findAccount(mLoginAccounts, etName.getText().toString().trim());
                if (index != -1) {
                    mLoginAccounts.get(index).setPwMD5("");
                    saveLoginAccountInfo(mLoginAccounts, mContext);
                }
            }
        });
    }

    private void initViews() {
        if (CustomApplication.getInstance().mCurrentSetting.isNeedServiceArea) {
            llSelectLanguage.setVisibility(View.VISIBLE);
        } else {
            llSelectLanguage.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps at most one timer. It ticks every mDuration ms on the timer's own thread starting at
     * once; when the count reaches 1 or less it cancels itself and nulls mTimer so a later lockout
     * can create a new one.
     */
    private void initTimmer() {
        if (mTimer == null) {
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (daoJiShi <= 1) {
                        mTimer.cancel();
                        daoJiShi = 30;
                        mTimer = null;
                    }
                    daoJiShi--;
                }
            }, 0, mDuration);
        }
    }

    @Override
    public void iniTheme() {

    }

    @Override
    public void setSubClassContext() {
        mContext = this;
    }

    @Override
    public void refreshUI() {

    }

    @Override
    protected void onActivityResultCallback(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Compares names exactly and returns the first matching index, or -1 when there is none.
     */
    private int findAccount(List<LoginAccount> loginAccounts, String keyName) {
        int findReturnCode = -1;
        for (int i = 0; i < loginAccounts.size(); i++) {
            if (loginAccounts.get(i).getName().equals(keyName)) {
                findReturnCode = i;
                break;
            }
        }
        return findReturnCode;
    }

    /**
     * The saved accounts are JSON under "LoginAccountList". A missing or empty value yields a new
     * empty list, and the TypeToken keeps the element type so Gson builds LoginAccount objects.
     */
    public static List<LoginAccount> loadLoginAccountInfo(Context context) {
        List<LoginAccount> loginAccounts = null;
        Gson gson = new Gson();

        String accountsListStr = SharedXmlUtil.getInstance(context).read("LoginAccountList", null);
        if (StringUtils.isEmpty(accountsListStr)) {
            loginAccounts = new ArrayList<LoginAccount>();
        } else {
            loginAccounts = gson.fromJson(accountsListStr,
                    new TypeToken<List<LoginAccount>>() {
                    }.getType());
        }
        return loginAccounts;
    }

    /**
     * An empty list is stored as "", which loadLoginAccountInfo turns back into an empty list.
     */
    public static void saveLoginAccountInfo(List<LoginAccount> loginAccounts, Context context) {
        String loginAccountInfoStr;
        if (ListUtils.isListEmpty(loginAccounts)) {
            loginAccountInfoStr = "";
        } else {
            Gson gson = new Gson();
            loginAccountInfoStr = gson.toJson(loginAccounts);
        }
        SharedXmlUtil.getInstance(context).write("LoginAccountList", loginAccountInfoStr);
    }

    @Override
    public void onEventMainThread(APIMessage apiMessage) {
        KLog.i(debug, KLog.wrapKeyValue("apiMessage", apiMessage));
        // Only event 40974 is handled; its data is read as a UserInfo on success, and as extra
        // detail appended to the error text on failure.
        switch (apiMessage.event) {
            case 40974:
                if (apiMessage.success) {

                    CustomApplication.cleanDomesticCount = 0;
                    CustomApplication.cleanOverseaCount = 0;

                    // saveUserInfo runs before the account list update and before finish, so the
                    // user data is stored even though the screen then closes.
                    UserInfo info = (UserInfo) apiMessage.data;
                    saveUserInfo(info);

                    Clientsetting mCurrentSetting = CustomApplication.getInstance().mCurrentSetting;
                    if (mCurrentSetting.isNeedNotice) {
                        String pkName = mContext.getPackageName();
                        HttpDataModel.getInstance(mContext).getEZCloudNotice(pkName);
                    }

                    LoginAccount loginAccount = new LoginAccount();
                    loginAccount.setName(userName);
                    // Records the hash that was actually sent: the stored one or a fresh hash of
                    // the trimmed typed text.
                    if (pwTag.isSetMD5()) {
                        loginAccount.setPwMD5(pwTag.getMD5str());
                    } else {
                        loginAccount.setPwMD5(AbMd5.MD5(etPass.getText().toString().trim()));
                    }
                    List<DeviceInfoBean> list = DeviceListManager.getInstance()
                            .getCloudDeviceFromLocal();
                    if (list != null && list.size() > 0) {
                        APIMessage message = new APIMessage(41031, true, "", list);
                        EventBus.getDefault().post(message);
                    }

                    HttpDataModel.getInstance(mContext).getDeviceInfoByLogin();
                    FavoriteListManager.getInstance().addFavorites(mContext);

                    // Moves the account to the front so each name appears once; for [b, a, c],
                    // logging in as a gives [a, b, c].
                    int findReturnCode = findAccount(mLoginAccounts, loginAccount.getName());
                    if (findReturnCode != -1) {
                        mLoginAccounts.remove(findReturnCode);
                    }
                    mLoginAccounts.add(0, loginAccount);
                    // Caps the saved list at 32 entries by dropping the one pushed to position 32.
                    if (mLoginAccounts.size() > 32) {
                        mLoginAccounts.remove(32);
                    }
                    saveLoginAccountInfo(mLoginAccounts, mContext);

                    terminalInformationSet();
                    // Allows push delivery from hour 0 to hour 23.
                    JPushInterface.setPushTime(CustomApplication.getInstance(), null, 0, 23);

                    JPushInterface.clearAllNotifications(mContext);
                    JPushInterface.clearLocalNotifications(mContext);

                    MainAct.isInLoginAct = false;
                    // When the launcher asked for binding, the result carries the StartBind extra
                    // under RESULT_CANCELED.
                    if (isNeedBind) {
                        Intent intent = new Intent();
                        intent.putExtra("StartBind", "StartBind");
                        setResult(RESULT_CANCELED, intent);
                    }
                    post(new ViewMessage(57377, null));

                    finish();
                } else {
                    // A mismatch is recognized by comparing the reply text with the localized
                    // mismatch string. Example: on the third mismatch, i = 2 attempts left is
                    // shown. On the fifth, the count resets, daoJiShi becomes 30, the start time
                    // is saved and the timer starts.
                    String description = apiMessage.description;
                    String errorString = getString(R.string.err_code_usepwd_notmatch);
                    if (errorString.equals(description)) {
                        errorTimes++;
                        int i = MAX_ERROR_TIMES - errorTimes;
                        if (errorTimes >= MAX_ERROR_TIMES) {
                            errorTimes = 0;
                            daoJiShi = 30;
                            ToastUtil.longShow(
                                    mContext,
                                    String.format(
                                            getString(R.string.password_protection_input_error_5time),
                                            daoJiShi));
                            errorlongTimes = System.currentTimeMillis();
                            SharedXmlUtil.getInstance(mContext).write("errorlongTimes",
                                    errorlongTimes);
                            initTimmer();
                        } else {
                            ToastUtil.longShow(mContext, String.format(
                                    getString(R.string.password_protection_input_error_times), i));
                        }
                    } else {
                        // Any other failure shows the server text, followed by the data in
                        // parentheses when there is any.
                        StringBuilder stringBuilder = new StringBuilder(apiMessage.description);
                        if (apiMessage.data != null) {
                            stringBuilder.append("(" + apiMessage.data + ")");
                        }
                        ToastUtil.shortShow(mContext, stringBuilder.toString());
                    }
                }
                // Dismissed on both success and failure.
                DialogUtil.dismissProgressDialog();
                break;

        }
    }

    @Override
    public void onEventMainThread(ViewMessage viewMessage) {
        KLog.i(debug, KLog.wrapKeyValue("viewMessage", viewMessage));
        // One event refills the name from the saved "name" preference, another from the message
        // payload; a third fills the password and submits.
        switch (viewMessage.event) {
            case 57356:
                String name = SharedXmlUtil.getInstance(mContext).read("name", null);
                etName.setText(name);
                break;
            case 57358:
                String uName = (String) viewMessage.data;
                etName.setText(uName);
                break;
            case 57455:
                String pass = (String) viewMessage.data;
                etPass.setText(pass);
                // Writing the password runs onPwChanged first, which clears isSetMD5 while the
                // watcher flags are up, so clickLogin hashes the supplied text.
                btnLogin.performClick();
                break;
            default:
                break;
        }
    }

    public void terminalInformationSet() {
        boolean connectionState = JPushInterface.getConnectionState(mContext);
        // Reports terminal information with the current JPush connection state.
        AlarmPushPresenter.getInstance(this).terminalInformationSet(false, connectionState, false);
    }

    // Hide soft keyboard
    public void hideSoftInputMethod(View view) {
        try {
            InputMethodManager im = (InputMethodManager) CustomApplication.getInstance()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // Errors from the system service are caught and printed, so a failure to hide the
            // keyboard never stops the login.
            im.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The persisted hash is the passWord field set before the request. The stored phone value
     * comes from e on the overseas server and from m on the domestic one. The crash-report user id
     * is set only when "userExp" is true, its default.
     */
    public void saveUserInfo(UserInfo info) {
        SharedXmlUtil.getInstance(mContext).write("name", info.getU());
        if (SharedXmlUtil.getInstance(mContext).read("userExp", true)) {
            CrashReport.setUserId(info.getU());
        }
        MainAct.uid = info.getUid();
        SharedXmlUtil.getInstance(mContext).write("passwordAfterMD5", passWord);
        SharedXmlUtil.getInstance(mContext).write("islogin", true);
        SharedXmlUtil.getInstance(mContext).write("uid", info.getUid());
        SharedXmlUtil.getInstance(mContext).delete("isFirstCloudLogin");
        SharedXmlUtil.getInstance(mContext).write("isfirstlogin", false);

        if (HttpUrl.VERSION_TYPE == 0) { // countries - overseas users
            SharedXmlUtil.getInstance(mContext).write("mobilephone", info.e);
        } else if (HttpUrl.VERSION_TYPE == 1) { // china - domestic users
            SharedXmlUtil.getInstance(mContext).write("mobilephone", info.m);
        }
    }

    @Override
    public void onBackPressed() {
        MainAct.isInLoginAct = false;
        // The skip-login view is visible only on first run; backing out then posts the same event
        // as the skip button.
        if (mAlAvoidLogin.getVisibility() == View.VISIBLE) {
            post(new ViewMessage(57465, null));
        }
        super.onBackPressed();
    }

    /**
     * A confirm dialog whose button id 1 deletes. Here position indexes the adapter's shown list.
     */
    @Override
    public void onClickDelete(final int position) {
        DialogUtil.showAskDialog(mContext, R.string.dialog_title_notify,
                R.string.delete_account_confirm, R.string.determine, R.string.cancel,
                new DialogUtil.OnClickDialogBtnListenner() {

                    @Override
                    public void onClickDialogBtn(int btnId) {
                        switch (btnId) {
                            case 1:
                                if (mLoginAccounts.size() >= 1) {
                                    // position indexes the list shown by the adapter
                                    String mName = mAccountAdapter.getDataList().get(position).getName();
                                    // With the full list shown, the position is used directly on
                                    // mLoginAccounts; with a filtered list, the entry is found by
                                    // name and also removed from the shown list.
                                    if (isShowAllAccount) {
                                        mLoginAccounts.remove(position);
                                    } else {
                                        String currentName = mAccountAdapter.getDataList()
                                                .get(position).getName();
                                        int index = findAccount(mLoginAccounts, currentName);
                                        mLoginAccounts.remove(index);
                                        mAccountAdapter.getDataList().remove(position);
                                    }
                                    KLog.i(debug,
                                            KLog.wrapKeyValue("mLoginAccounts.size()",
                                                    mLoginAccounts.size())
                                                    + KLog.wrapKeyValue(
                                                    "mAccountAdapter.getDataList().size())",
                                                    mAccountAdapter.getDataList().size()));
                                    mAccountAdapter.notifyDataSetChanged();
                                    // An empty shown list closes the drop-down; an empty store
                                    // disables the checkbox.
                                    if (ListUtils.isListEmpty(mAccountAdapter.getDataList())) {
                                        mCbChoiceAccount.setChecked(false);
                                        KLog.i(debug, mLvAccount.getHeight());
                                    }
                                    if (ListUtils.isListEmpty(mLoginAccounts)) {
                                        mCbChoiceAccount.setEnabled(false);
                                    }
                                    saveLoginAccountInfo(mLoginAccounts, mContext);
                                    // If the deleted name is in the name field, both fields are
                                    // cleared so its hash is not reused.
                                    if (etName.getText().length() > 0) {
                                        if (mName != null
                                                && mName.equals(etName.getText().toString()
                                                .trim())) {
                                            etName.setText("");
                                            etPass.setText("");
                                        }
                                    }
                                    KLog.i(debug, "deleteName" + mName);
                                    // The saved "name" preference, which one view event uses to
                                    // refill the name field, is removed when it names the deleted
                                    // account.
                                    if (mName != null
                                            && mName.equals(SharedXmlUtil.getInstance(mContext)
                                            .read("name", ""))) {
                                        SharedXmlUtil.getInstance(mContext).delete("name");
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }, false);
    }

    /**
     * Clearing the whole name also clears the password, since a hash belongs to one name.
     */
    @Override
    public void onDeleteAllInput() {
        etPass.setText("");
    }

    /**
     * Touching the password field closes the account drop-down.
     */
    @Override
    public void onTouch(MotionEvent event) {
        dismissLV();
    }

    /**
     * Unchecking the box fires its listener, which empties the list.
     */
    @Click(R.id.relative1)
    void dismissLV() {
        if (mLvAccount.getVisibility() == View.VISIBLE) {
            mCbChoiceAccount.setChecked(false);
        }
    }

    /**
     * Switches the server by dialog position and reruns main to refresh the hint, the map and the
     * accounts; isFirstInit is false by then, so the labels are not added again.
     */
    @Override
    public void itemClick(int position) {
        switch (position) {
            case 0:// 点击中国服务器
                selectorDomestic();
                break;
            case 1:// 点击国际服务器
                selectorOverseas();
                break;
            default:
                break;
        }
        main();
    }

    /**
     * Registration returns the plain password, which is hashed here. Both fields are filled, then
     * login goes through the registration-id wait.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            String name = intent.getStringExtra("name");
            String pass = intent.getStringExtra("password");
            if (!StringUtils.isEmpty(pass) && !StringUtils.isEmpty(name)) {
                passWord = AbMd5.MD5(pass);
                userName = name;
                etName.setText(name);
                etPass.setText(pass);
                checkNetAndRegID();
            }

        }
    }

    /**
     * Cancels the countdown timer so its thread does not outlive the activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mTimer != null){
            mTimer.cancel();
            mTimer = null;
        }
    }
}
