/*
 * Logs a user-chosen set of discovered devices in with one user name and password typed on screen,
 * and reports how many succeeded. loginDevice stamps the credentials and stream defaults onto each
 * checked device. It then hands devices to DeviceListManager for a local login, or, when the app
 * account is signed in, first registers devices that carry an active code with the cloud through
 * CloudBindRunnable tasks on a ten-thread pool. A bind that succeeds fetches the device record
 * with getSingleDevice and saves or logs it in as a cloud device, and one that fails falls back to
 * a local login. Results arrive as ViewMessage events, which onEventMainThread counts against
 * allsize until toastInit shows the totals and closes the screen; main must run first, since it
 * reads the calling screen's name and fills loginList.
 */
package com.elladex.ezviewer.controller.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ab.http.AbHttpClient;
import com.elladex.base.async_http.LAPIAsyncTask;
import com.elladex.base.clientcustomization.ClientManagerUtils;
import com.elladex.base.clientcustomization.Clientsetting;
import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.http.HttpResponse;
import com.elladex.base.http.HttpUrl;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.mvp.model.LocalDataModel;
import com.elladex.base.mvp.model.consts.AppConster;
import com.elladex.base.utils.DialogUtil;
import com.elladex.base.utils.HttpDigestAuth;
import com.elladex.base.utils.LanguageEnvUtils;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.base.utils.StringUtils;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.model.http.bean.BindEquipmentBean;
import com.elladex.ezviewer.presenter.AlarmPushPresenter;
import com.elladex.ezviewer.utils.ErrorCodeUtils;
import com.elladex.ezviewer.view.EditTextDel;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.play.utils.DeviceListManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.act_device_login)
public class DeviceLoginAct extends FragActBase implements AppConster {

    @ViewById(R.id.UserName)
    EditText acaUserName;
    @ViewById(R.id.PassWord)
    EditTextDel acaPassWord;
    @ViewById(R.id.Login)
    Button loginBtn;
    /**
     * Name of the calling screen from the intent extra; main, loginDevice and getLoginList compare
     * it with "AutoDetectAct" and "SearchDeviceListAct" to pick the source list and what the
     * button does.
     */
    private String fromWhichAcitvity;
    /**
     * Devices that were checked on the source list, built in main; the event handler matches
     * incoming results against it by device id.
     */
    private ArrayList<DeviceInfoBean> loginList;
    /**
     * Success and failure counts for the current batch, changed only in the main-thread event
     * handler and reset by loginDevice and toastInit.
     */
    private int successNumber = 0;
    private int failedNumber = 0;
    /**
     * The ten threads bound how many cloud binds can wait at once; further tasks queue until a
     * thread is free.
     */
    private ExecutorService bindCloudThreadExecutor = Executors.newFixedThreadPool(10); //获取固定数量的线程池
    /**
     * Static, so it is shared by every instance of this screen; maps device id to its last error
     * for each counted result, is posted by toastInit and then cleared.
     */
    private static HashMap<String, Integer> mHashMap;
    /**
     * Number of results expected before the summary; static, set in loginDevice and set back to 0
     * by toastInit, and the handler never finishes while it is 0.
     */
    private static int allsize;

    @Click(R.id.topbar_back)
    void finshAct() {
        finish();
    }

    /**
     * Listens to the password field despite its name: the login button is enabled and given the
     * active background only while the password holds text.
     */
    @TextChange(R.id.PassWord)
    void userNameChange(TextView tv, CharSequence text) {

        if (TextUtils.isEmpty(text)) {
            loginBtn.setBackgroundResource(R.drawable.button_reg_disbale);
        } else {
            loginBtn.setBackgroundResource(R.drawable.button_reg_selector);
        }

        loginBtn.setEnabled(!TextUtils.isEmpty(text));
        loginBtn.setClickable(!TextUtils.isEmpty(text) ? true : false);

    }

    @CheckedChange(R.id.AlaChangeVisible)
    void changeVisible(Boolean isCheck) {

        // Checked masks the password, unchecked shows it as plain text.
        if (isCheck) {
            acaPassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            acaPassWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
    }

    @Click(R.id.Login)
    void loginDevice() {
        String userName = acaUserName.getText().toString();
        String passWord = acaPassWord.getText().toString();
        //添加设备
        if (userName.isEmpty()) {
            // Only the user name is checked here; the password watcher already keeps the button
            // disabled while the password is empty.
            ToastUtil.longShow(mContext, R.string.new_username_not_null);
        } else {
            // Stored app account sign-in flag, false when never written; it decides whether any
            // device is tried against the cloud first.
            boolean islogin  = SharedXmlUtil.getInstance(mContext).read("islogin", false);
            List<DeviceInfoBean> cloudLoginFirstList = new ArrayList<DeviceInfoBean>();
            List<DeviceInfoBean> localLoginList = new ArrayList<DeviceInfoBean>();
            // Every selected device gets the same credentials, uid "0", login type 0 and stream 3
            // for live and playback, set on the beans held in loginList before sorting.
            for (DeviceInfoBean deviceInfoBean : loginList) {
                deviceInfoBean.setsUserName(userName);
                deviceInfoBean.setsPassword(passWord);
                //设置默认登录
                deviceInfoBean.setUid("0");
                deviceInfoBean.setLoginType(0);
                deviceInfoBean.setRealPlayStream(3);
                deviceInfoBean.setPlayBackStream(3);
                // A name containing "VMS" sets DVR type 2, which also lets the device into the
                // cloud branch below.
                if (deviceInfoBean.getN2().contains("VMS")) {
                    deviceInfoBean.setByDVRType(2);
                }
                if (fromWhichAcitvity.equals("SearchDeviceListAct")) {
                    deviceInfoBean.setIsAutoSearch(true);
                }
                // 有激活码且没有登陆云，先登录云，登陆成功再登录本地
                if (islogin) {
                    // Only DVR types 1 and 2 with a non-empty active code and a cloud user name
                    // that is present but empty go to the cloud first; for example type 2 with
                    // active code set and cloud user name "" joins cloudLoginFirstList, while a
                    // null cloud user name sends it to local login.
                    if (deviceInfoBean.getByDVRType() == 1 || deviceInfoBean.getByDVRType() == 2) {
                        if (deviceInfoBean.getActiveCode() != null && !deviceInfoBean.getActiveCode().equals("") &&
                                deviceInfoBean.getCloudUserName() != null && deviceInfoBean.getCloudUserName().equals("")) {
                            cloudLoginFirstList.add(deviceInfoBean);
                            continue;
                        }
                    }
                    localLoginList.add(deviceInfoBean);
                } else {
                    localLoginList.add(deviceInfoBean);
                }

            }
            // From AutoDetectAct no login is started here: in a zh locale it posts 57466, which
            // this screen's own handler answers by finishing, otherwise it opens DSTConfigAct.
            if (fromWhichAcitvity.equals("AutoDetectAct")) {
                String string = LanguageEnvUtils.getLanguage(mContext);
                if ("zh".equalsIgnoreCase(string)) {
                    post(new ViewMessage(57466, null));

                } else {
                    openAct(DSTConfigAct.class, true);

                }
            } else {
                // allsize counts every selected device, cloud and local alike, and the counters
                // are reset before any request starts so no early result is lost.
                allsize = loginList.size();
                successNumber = 0;
                failedNumber = 0;
                DialogUtil.showAutoDeviceLoginProgressDialog(DeviceLoginAct.this);    //登录进度
                if (islogin) {
                    // The local list is handed over first; bindDeviceToCloud only queues tasks and
                    // returns at once.
                    DeviceListManager.getInstance().loginPlayDevicesList(localLoginList, false, true, true);    //只有局域网设备的登录或者只有有激活码的设备离线登录
                    bindDeviceToCloud(cloudLoginFirstList);//有激活码的设备先登录云，再登录本地
                } else {
                    // Not signed in means cloudLoginFirstList stayed empty, so the full loginList
                    // goes to local login.
                    DeviceListManager.getInstance().loginPlayDevicesList(loginList, false, true, true);    //只有局域网设备的登录或者只有有激活码的设备离线登录
                }
            }
        }
    }

    /**
     * Builds one Register request per device from the app account's name and MD5 password plus the
     * device's active code and N2, and queues it; the method does not wait for replies.
     */
    public void bindDeviceToCloud(List<DeviceInfoBean> cloudLoginFirstList) {
        String md5pass = StringUtils.getPassWordAfterMD5(mContext);
        String user = StringUtils.getUserName(mContext);
        Gson gson = new Gson();
        for (DeviceInfoBean cloudDevice : cloudLoginFirstList) {
            BindEquipmentBean deviceBean = new BindEquipmentBean();
            deviceBean.setCf("false");
            deviceBean.setN2(cloudDevice.getN2());
            deviceBean.setP(md5pass);
            deviceBean.setSn(cloudDevice.getActiveCode());
            deviceBean.setT("Register");
            deviceBean.setU(user);
            String paraString = gson.toJson(deviceBean);
            bindCloudThreadExecutor.execute(new CloudBindRunnable(cloudDevice, paraString));
        }


    }

    /**
     * Runs one cloud bind on a pool thread; the request itself runs on a further thread so this
     * one can stop waiting after ten seconds.
     */
    private class CloudBindRunnable implements Runnable {
        public DeviceInfoBean cloudDevice;
        /**
         * isFinish and httpResult are volatile because the inner thread writes them while the
         * polling loop in run reads them.
         */
        public volatile boolean isFinish;
        public String paraString;
        public volatile String httpResult;

        public CloudBindRunnable(DeviceInfoBean cloudDevice, String paraString) {
            this.cloudDevice = cloudDevice;
            this.paraString = paraString;
        }

        @Override
        public void run() {
            final long startTime = System.currentTimeMillis();
            new Thread() {
                public void run() {
                    super.run();
                    httpResult = LAPIAsyncTask.getInstance().doCloudPost(paraString);
                    isFinish = true;
                }
            }.start();
            // 等待请求结束，最多等待10秒
            while (!isFinish) {
                if (System.currentTimeMillis() - startTime >= 10000L) {
                    break;
                }
            }
            //请求结束
            Gson gson = new Gson();
            HttpResponse httpResponse = null;
            try {
                httpResponse = gson.fromJson(httpResult, HttpResponse.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
            // No reply, an empty one or one that is not JSON falls back to a local login below.
            if (httpResponse != null) {
                httpResponse.description = ErrorCodeUtils.matchingErrorCode(mContext, httpResponse.result);
                //绑定成功
                if (httpResponse.result == 0 && httpResponse.data != null) {
                    cloudDevice.setIsAdd(true);
                    cloudDevice.setChecked(false);
                    cloudDevice.setUid(StringUtils.getUserId(mContext));
                    cloudDevice.setLoginType(1);
                    // The data object is written back to JSON and read as a DeviceInfoBean only to
                    // take its N, which getSingleDevice appends to the fetch URL.
                    String temp = gson.toJson(httpResponse.data);
                    DeviceInfoBean backDevice = gson.fromJson(temp, DeviceInfoBean.class);
                    cloudDevice.setN(backDevice.getN());
                    // Login type 1 set just above makes the handler count this success without
                    // touching loginList or the database.
                    EventBusUtil.getInstance().post(new ViewMessage(41046, cloudDevice));
                    // Runs synchronously, so the network fetch blocks this pool thread, not the
                    // main thread.
                    getSingleDevice(cloudDevice);
                } else {
                    // A single-device list retries only this device with a local login.
                    ArrayList<DeviceInfoBean> localList = new ArrayList<DeviceInfoBean>();
                    localList.add(cloudDevice);
                    DeviceListManager.getInstance().loginPlayDevicesList(localList, false, true, true);    //只有局域网设备的登录或者只有有激活码的设备离线登录
                }
            } else {
                ArrayList<DeviceInfoBean> localList = new ArrayList<DeviceInfoBean>();
                localList.add(cloudDevice);

                DeviceListManager.getInstance().loginPlayDevicesList(localList, false, true, true);    //只有局域网设备的登录或者只有有激活码的设备离线登录
            }
        }
    }

    /**
     * Fetches the cloud record for a just-bound device by HTTP GET and stores it; any status other
     * than 200, a non-zero result or an empty list ends without further action, and IOException is
     * only logged.
     */
    private void getSingleDevice(DeviceInfoBean cloudSingleDevice) {
        String url = HttpUrl.baseUrl_m_s + cloudSingleDevice.getN();
        URL urlPath = null;
        HttpURLConnection conn = null;
        InputStream input = null;
        Gson gson = new Gson();
        try {
            urlPath = new URL(url);
            conn = (HttpURLConnection) urlPath.openConnection();
            if (conn != null) {
                // The Authorization header comes from the map HttpDigestAuth returns, read under
                // the key "Authorization".
                Map authMap = HttpDigestAuth.getBasicAuthHeader();
                String authstring = (String) authMap.get("Authorization");
                conn.addRequestProperty("Authorization", authstring);
                //设置请求方式
                conn.setRequestMethod("GET");
                //设置连接超时
                conn.setConnectTimeout(5000);
                //设置响应超时
                conn.setReadTimeout(5000);
                // getResponseCode sends the request; the 5000 ms connect and read timeouts set
                // above bound how long it can block.
                int code = conn.getResponseCode();
                //当返回值是200，请求成功
                if (code == 200) {
                    input = conn.getInputStream();
                    String json = AbHttpClient.convertStreamToString(input);
                    HttpResponse httpResponse = gson.fromJson(json, HttpResponse.class);
                    httpResponse.description = ErrorCodeUtils.matchingErrorCode(mContext, httpResponse.result);
                    if (httpResponse.result == 0) {
                        String temp = gson.toJson(httpResponse.data);
                        // data is re-serialized and read back as a typed list, and only its first
                        // entry is used.
                        List<DeviceInfoBean> backList = gson.fromJson(temp, new TypeToken<List<DeviceInfoBean>>() {
                        }.getType());
                        //获取list
                        if (backList == null || backList.isEmpty()) {
                            return;
                        }
                        DeviceInfoBean singleDevice = backList.get(0);
                        // The device id is MainAct.uid followed by n, and the preference key built
                        // below reuses it.
                        singleDevice.setDeviceId(MainAct.uid + singleDevice.n);
                        DeviceListManager.getInstance().saveSingleCloudDeviceToLocal(singleDevice);
                        //更新设备信息
                        //sn长度为30时取前20位为序列号，长度为25时sn即激活码
                        if (singleDevice.getSn() != null) {
                            if (singleDevice.getSn().length() == 30) {
                                singleDevice.setSerailNum(singleDevice.getSn().substring(0, 20));
                            } else if (singleDevice.getSn().length() == 25) {
                                singleDevice.setActiveCode(singleDevice.getSn());
                            }
                        }
                        //添加的设备不是绑定的，有用户名密码
                        singleDevice.setCloudUserName(StringUtils.getUserName(mContext));
                        singleDevice.setCloudPassWord(StringUtils.getPassWordAfterMD5(mContext));
                        singleDevice.setRealPlayStream(3);
                        singleDevice.setPlayBackStream(3);
                        //绑定后，设置UID
                        singleDevice.setUid(StringUtils.getUserId(mContext));
                        //若为录像机，设置设备类型
                        if (singleDevice.getT() != null && singleDevice.getT().contains("VMS")) {
                            singleDevice.setByDVRType(2);
                        }
                        //检测设备所允许的最大连接数
                        SharedXmlUtil util = SharedXmlUtil.getInstance(this);
                        String key = singleDevice.deviceId + "cloudDeviceLoginType";
                        // Counts devices already in the cloud memory list: with 64 or more stored,
                        // this device is saved with login type 2 and not logged in, so with 64
                        // present the 65th is kept but skipped.
                        int deviceNum2 = DeviceListManager.getInstance().getCloudMemoryDeviceList(mContext).size();    //获取当前的总设备数
                        if (deviceNum2 >= 64) {
                            singleDevice.setLoginType(2);
                            // The chosen login type is also written to preferences under deviceId
                            // plus "cloudDeviceLoginType", 2 here and 1 below.
                            util.write(key, 2);
                            DeviceListManager.getInstance().checkDeviceList(singleDevice);
                            DeviceListManager.getInstance().saveSingleCloudDevice(singleDevice, mContext);
                            //设置设备报警推送默认关闭
                            AlarmPushPresenter.getInstance(this).receiveDeviceAlarmSet(singleDevice, Boolean.valueOf(false));
                            SharedXmlUtil.getInstance(CustomApplication.getInstance()).write("alarmpush" + singleDevice.getSn(), false);
                            return;
                        }
                        // Below the limit the device gets login type 1 and loginAndSaveSingleCloud
                        // logs it in and saves it.
                        util.write(key, 1);
                        singleDevice.setLoginType(1);
                        DeviceListManager.getInstance().loginAndSaveSingleCloud(singleDevice);
                        //第一次登陆，设置报警默认关闭
                        AlarmPushPresenter.getInstance(mContext).receiveDeviceAlarmSet(singleDevice, Boolean.valueOf(false));
                        SharedXmlUtil.getInstance(CustomApplication.getInstance()).write("alarmpush" + singleDevice.getSn(), false);
                    }

                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the response stream if one was opened, even when parsing threw.
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }

    }

    @AfterViews
    void main() {
        // The extra must be present, since fromWhichAcitvity is compared directly here and in
        // getLoginList.
        Intent intent = getIntent();
        if (intent != null) {
            fromWhichAcitvity = intent.getStringExtra("fromWhichActivity");
        }
        Clientsetting mCurrentSetting = ClientManagerUtils.getInstance(this).getCurrentSettingByClientName();
        // Fields start with the default credentials of the current client setting.
        acaUserName.setText(mCurrentSetting.defalut_userName);
        acaPassWord.setText(mCurrentSetting.defalut_passWord);
        // The auto-detect path outside a zh locale labels the button as a next step, matching
        // loginDevice opening DSTConfigAct there.
        if (fromWhichAcitvity.equals("AutoDetectAct")) {
            String string = LanguageEnvUtils.getLanguage(mContext);
            if ("zh".equalsIgnoreCase(string)) {
                loginBtn.setText(getString(R.string.search_device_login_add_device));
            } else {
                loginBtn.setText(getString(R.string.next_step));
            }


        } else {
            loginBtn.setText(getString(R.string.search_device_login_add_device));

        }
        // The list, static map and counters are rebuilt each time the views are bound, before the
        // checked devices are copied in.
        loginList = new ArrayList<DeviceInfoBean>();
        mHashMap = new HashMap<String, Integer>();
        successNumber = 0;
        failedNumber = 0;
        loginList.addAll(getLoginList());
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
    protected void onDestroy() {
        super.onDestroy();
        // shutdown refuses new binds but lets queued and running ones finish.
        bindCloudThreadExecutor.shutdown();
    }

    /**
     * Picks the detect list for AutoDetectAct and the discovery list otherwise, keeping only
     * devices whose checked flag is set.
     */
    private List<DeviceInfoBean> getLoginList() {
        List<DeviceInfoBean> deviceInfoBeanList;
        if (fromWhichAcitvity.equals("AutoDetectAct")) {
            deviceInfoBeanList = DeviceListManager.getInstance().getDetectDeviceList();
        } else {
            deviceInfoBeanList = DeviceListManager.getInstance().getDiscoveryDeviceList();
        }
        ArrayList<DeviceInfoBean> loginList = new ArrayList();
        for (int i = 0; i < deviceInfoBeanList.size(); i++) {
            DeviceInfoBean deviceInfoBean = deviceInfoBeanList.get(i);
            if (deviceInfoBean.isChecked()) {
                loginList.add(deviceInfoBean);
            }
        }

        return loginList;
    }

    @Override
    protected void onActivityResultCallback(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onEventMainThread(APIMessage info) {
    }

    //消息对象循环处理接口
    @Override
    public void onEventMainThread(ViewMessage viewMessage) {
        switch (viewMessage.event) {
            case 41046:
                // Every 41046 event counts as a success, whether or not its device is in
                // loginList.
                successNumber++;
                DeviceInfoBean deviceCustom = (DeviceInfoBean) viewMessage.data;
                //云设备不刷新
                if (deviceCustom.getLoginType() != 1) {
                    for (DeviceInfoBean login : loginList) {
                        if (deviceCustom.getDeviceId().equals(login.getDeviceId())) {
                            login.setIsAdd(true);
                            login.setChecked(false);
                            login.setIsAutoSearch(false);
                            LocalDataModel.getInstance(mContext).saveDeviceToDB(login);
                            mHashMap.put(deviceCustom.getDeviceId(), deviceCustom.getLastError());
                            break;
                        }

                    }
                }
                // With allsize 3, two successes and one failure make the sum 3 and trigger
                // toastInit; allsize 0 blocks it.
                if (successNumber + failedNumber >= allsize && allsize != 0) {
                    toastInit();
                }

                break;
            case 41047:
                DeviceInfoBean deviceInfoBean = (DeviceInfoBean) viewMessage.data;
                // A failure is counted only when a device with the same id is in loginList and the
                // posted bean has isAutoSearch set, which loginDevice sets for devices from
                // SearchDeviceListAct.
                for (DeviceInfoBean login : loginList) {
                    if (deviceInfoBean.getDeviceId().equals(login.getDeviceId())) {
                        if (deviceInfoBean.isAutoSearch()) {
                            mHashMap.put(deviceInfoBean.getDeviceId(), deviceInfoBean.getLastError());
                            failedNumber++;
                            break;
                        }

                    }
                }

                if (successNumber + failedNumber >= allsize && allsize != 0) {
                    toastInit();
                }

                break;
            case 57466:
                // Answers the 57466 posted by loginDevice on the zh auto-detect path.
                finish();
                break;
        }
    }

    //搜索设备登录完毕后toast提示
    private void toastInit() {
        // Posts 57401 and 57386, shows the success and failure counts, posts 57425 with the error
        // map, then dismisses the progress dialog and finishes.
        post(new ViewMessage(57401, null));
        post(new ViewMessage(57386, null));
        String str = String.format(getString(R.string.search_device_result_new), successNumber, failedNumber);
        ToastUtil.longShow(mContext, str);
        post(new ViewMessage(57425, mHashMap));
        DialogUtil.dismissAutoDeviceLoginProgressDialog();
        finish();
        // Counters, allsize and the map are reset last so a later batch starts from zero and stray
        // events cannot finish it again.
        successNumber = 0;
        failedNumber = 0;
        allsize = 0;
        mHashMap.clear();
    }

}
