/*
 * Sets up and tears down process-wide state for the app: on create it registers an activity
 * tracker, migrates the stored password to an MD5 hash, picks the server base URL, initializes the
 * player SDK, image caches and a Volley queue, and does one-time storage cleanup. Lifecycle
 * callbacks keep a synchronized list of live activities and start a ten-minute timer when none is
 * resumed, finishing every activity and ending the process if the app stays in the background. An
 * event-bus handler reacts to API results for push registration, version checks and push clearing,
 * storing outcomes in shared preferences and retrying failed push clears on a delayed main-thread
 * call. Many public static flags carry UI state between screens.
 */
package com.elladex.ezviewer.application;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.support.multidex.MultiDex;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.elladex.base.application.BaseApplication;
import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.conster.APIEventConster;
import com.elladex.base.eventbus.conster.ViewEventConster;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.http.HttpUrl;
import com.elladex.base.log.HandleExceptionCallBack;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.mvp.model.HttpDataModel;
import com.elladex.base.mvp.model.LocalDataModel;
import com.elladex.base.mvp.model.consts.AppConster;
import com.elladex.base.mvp.model.consts.KeysConster;
import com.elladex.base.utils.AbMd5;
import com.elladex.base.utils.AbScreenUtil;
import com.elladex.base.utils.AbSysUtil;
import com.elladex.base.utils.FileUtil;
import com.elladex.base.utils.ImageloadUtil;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.LanguageEnvUtils;
import com.elladex.base.utils.LogcatHelper;
import com.elladex.base.utils.PicassoUtil;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.base.utils.StringUtils;
import com.elladex.base.utils.SysInfoUtil;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.controller.activity.LoginAct;
import com.elladex.ezviewer.controller.activity.UnlockGesturePasswordAct;
import com.elladex.ezviewer.controller.activity.WelcomeTextPassAct;
import com.elladex.ezviewer.controller.fragment.FileManagementActFrag;
import com.elladex.ezviewer.model.db.bean.AlarmPictureBean;
import com.elladex.ezviewer.model.db.bean.AlarmPictureWrapperBean;
import com.elladex.ezviewer.model.db.bean.LoginAccount;
import com.elladex.ezviewer.model.http.bean.TerminalInformationResponse;
import com.elladex.ezviewer.model.http.bean.TerminalInformationResponseStart;
import com.elladex.ezviewer.model.http.bean.UpdateBean;
import com.elladex.ezviewer.presenter.AddDemoDevicePresenter;
import com.elladex.ezviewer.presenter.AlarmPushPresenter;
import com.elladex.ezviewer.presenter.SectionPlaybackHelper;
import com.elladex.ezviewer.presenter.UserInfoCollectionPresenter;
import com.elladex.ezviewer.pubconst.PublicConst;
import com.elladex.ezviewer.utils.AlarmUtil;
import com.elladex.ezviewer.utils.ContextUtil;
import com.elladex.ezviewer.utils.ListUtils;
import com.google.gson.Gson;
import com.squareup.picasso.LruCache;
import com.lanvitia.airimos.wrapper.PlayerWrapper;
import com.lanvitia.play.utils.DeviceListManager;
import com.lanvitia.play.utils.RealPlayChannel;
import com.lanvitia.play.utils.SdcardPath;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EApplication;
import org.androidannotations.annotations.UiThread;

@SuppressFBWarnings(value = {"MS_CANNOT_BE_FINAL", "MS_PKGPROTECT", "UWF_UNWRITTEN_FIELD", "MS_SHOULD_BE_FINAL"})
@EApplication
public class CustomApplication extends BaseApplication implements HandleExceptionCallBack,
		AppConster, APIEventConster, ViewEventConster, PublicConst, KeysConster {

	// 屏幕额宽高
	public static int SCREEN_WIDTH;

	public static int SCREEN_HEIGHT;

	// Set by setRealScreenLenth to the larger of screen height and width, so it does not change
	// with orientation.
	public static int SCREEN_LONG_LENGTH;

	// Set by setRealScreenLenth to the smaller screen side; for a 1080 x 1920 screen in either
	// orientation this is 1080 and the long side is 1920.
	public static int SCREEN_SHORT_LENGTH;

	public static byte[] lock = new byte[0];

	public static List<AlarmPictureBean> sAlarmPictureBeen;

	public static List<AlarmPictureWrapperBean> sAlarmPictureWrapperBeen;

	// Filled by selectorClients from the stored "serverAddress" value on later launches that are
	// not the domestic version type.
	public static String serverAddress;

	// Capacity 10 * 1024 * 1024 = 10,485,760 bytes, handed to the Picasso setup in onCreate.
	public static final LruCache mPicLruCache = new LruCache(10 * 1024 * 1024);

	// Overwritten on every activity resume, so it holds the most recently resumed activity.
	public static Activity topActivity;

	public static boolean isAskMobileTraffic = false;//是否询问流量

	public static boolean isUpdateVersionHasChecked = false;//是否更新过版本状态的  重置

	public static boolean isUpdateVersionDialogHasShown = false;//是否显示更新版本提示框标志  重置

	// Set true when the background timer starts and false when a resume cancels it.
	public static boolean isAppBackGround = false;//是否应用程序为后台状态，主要应对于密码锁的功能  重置

	// Set true on returning from the background and false on leaving, so a resume after
	// backgrounding asks for the password again.
	public static boolean isAppNeedPasswdProtect = false;//应用是否需要密码保护  重置

	public static boolean isMoveChangeLive = false;//在直播页面进行了分割或者云台旋转操作  重置

	public static boolean isMoveChangePlayback = false;//在回放页面 进行了分割或者云台旋转操作  重置

	public static boolean isAskVoiceTalking = true;//在直播打开了语音对讲是否继续询问  重置

	public static boolean isAskSpeakingLive = true;//在直播关闭了声音是否继续询问  重置

	public static boolean isAskSpeakingPlayback = true;//在回放关闭声音时 是否继续再询问  重置

	public static boolean deviceVoiceTalkOpen = false;//设备是否开启了语音对讲  重置

	public static boolean isTimeChoosePlayback = false;//点击了时间轴回放

	// Incremented by cleanJPushOversea; failure handling retries only while it is below 5.
	public static int cleanOverseaCount = 0;//海外推送清除的重试次数

	// Incremented by cleanJPushDomestic; failure handling retries only while it is below 5.
	public static int cleanDomesticCount = 0;//国内推送清除的重试次数

	// Activities added on create and removed on destroy or exit; every access goes through the
	// synchronized methods at the end of the class.
	private ArrayList<Activity> activityList;

	/**
	 * 用户在后台运行10分钟之后会被退出
	 */
	private Timer backgroundTimer;

	// 600 * 1000 = 600,000 ms, i.e. ten minutes before the background timer calls exit.
	private static final long DELAY_TO_EXIT = 600 * 1000;//退出到后台的10分钟安全退出时间

	// Created at the end of onCreate, so it is null for any code run earlier.
	public RequestQueue queue;

	// Assigned in onCreate, so getInstance returns null until the application has been created.
	private static CustomApplication _sRootApp;

	public static CustomApplication getInstance() {
		return _sRootApp;
	}

	public void clearUserInfo() {
		// Removes the credential keys from the preference store named "user".
		SharedXmlUtil share = SharedXmlUtil.getInstance(getApplicationContext(), "user");
		share.delete("name");
		share.delete("password");
		share.delete("passwordAfterMD5");
		share.delete("mobilephone");
	}

	@Override
	public void onTerminate() {
		// clearUp is a background method, so the log cleanup and super call below can run before
		// the SDK teardown has finished.
		KLog.i(debug);
		clearUp();
		LogcatHelper.getInstance().cleanLog();//清理log日志
		super.onTerminate();
	}

	@Background
	void clearUp() {
		KLog.i(debug);
		RealPlayChannel.getInstance().clearTempChannelList();//清除通道的临时源
		DeviceListManager.getInstance().logoutAllEquipment();//退出所有注册的设备
		PlayerWrapper playerWrapper = new PlayerWrapper();
		playerWrapper.SDKCleanUPEx();//SDK反初始化
		KLog.i(debug, "end");
	}

	// Only initializes the player SDK through a new wrapper; clearUp performs the matching SDK
	// cleanup.
	void initSDKAndLogin() {
		PlayerWrapper playerWrapper = new PlayerWrapper();
		playerWrapper.SDKInitEx();//SDK初始化
	}

	@UiThread
	void loginCloudDevice() {
		KLog.e(debug);
		HttpDataModel.getInstance(getApplicationContext()).getDeviceInfo();
		KLog.i(debug, "end");
	}

	// Passed to most KLog calls here; calls that pass false instead stay silent regardless.
	private static final boolean debug = true;//打印日志控制

	public void saveDemoDeviceToDB() {
		AddDemoDevicePresenter.addDemoDevoiceToDB(this);
	}

	public void updateDemoDeviceToDB() {
		AddDemoDevicePresenter.updateDemoDevoiceToDB(this);
	}

	// Runs once per stored state: only when a user is logged in and no MD5 password is stored yet.
	// The plain password is hashed into "passwordAfterMD5" and the plain value cleared; if a user
	// name exists and no account list is saved, a one-entry list with that name and hash is
	// stored. An empty plain password instead marks the user as logged out.
	private void movePWToMD5() {
		boolean islogin = SharedXmlUtil.getInstance(getApplicationContext()).read("islogin", false);
		if (islogin && StringUtils.isEmpty(StringUtils.getPassWordAfterMD5(getApplicationContext()))) {
			String passWord = StringUtils.getPassWord(getApplicationContext());
			if (!StringUtils.isEmpty(passWord)) {
				SharedXmlUtil.getInstance(getApplicationContext()).write("passwordAfterMD5", AbMd5.MD5(passWord));
				SharedXmlUtil.getInstance(getApplicationContext()).write("password", null);
				LoginAccount loginAccount = new LoginAccount();
				String userName = SharedXmlUtil.getInstance(getApplicationContext()).read("name", null);
				if (!StringUtils.isEmpty(userName) && ListUtils.isListEmpty(LoginAct.loadLoginAccountInfo(getApplicationContext()))) {
					loginAccount.setName(userName);
					loginAccount.setPwMD5(AbMd5.MD5(passWord));
					List<LoginAccount> loginAccounts = new ArrayList<LoginAccount>();
					loginAccounts.add(loginAccount);
					LoginAct.saveLoginAccountInfo(loginAccounts, getApplicationContext());
				}
			} else {
				SharedXmlUtil.getInstance(getApplicationContext()).write("islogin", false);
			}
		}
	}

	private void setRealScreenLenth(Context context) {
		// Without a context the long and short sides fall back to 1280 and 720.
		if (null == context) {
			SCREEN_LONG_LENGTH = 1280;
			SCREEN_SHORT_LENGTH = 720;
		} else {
			int screenHeight = AbScreenUtil.getScreenHeight(context);
			int screenWidth = AbScreenUtil.getScreenWidth(context);
			if (screenHeight > screenWidth) {
				SCREEN_LONG_LENGTH = screenHeight;
				SCREEN_SHORT_LENGTH = screenWidth;
			} else {
				SCREEN_LONG_LENGTH = screenWidth;
				SCREEN_SHORT_LENGTH = screenHeight;
			}
		}
	}

	// Tracks the live activities and drives the background timeout; registered in onCreate right
	// after activityList exists, since the callbacks write into it.
	private Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			addActivity(activity);
		}

		@Override
		public void onActivityStarted(Activity activity) {
		}

		@Override
		public void onActivityResumed(Activity activity) {
			topActivity = activity;
			// A non-null timer means the app came back from the background within the ten-minute
			// window, so the timer is cancelled, the background flags are reset, password
			// protection is required and a view event is posted.
			if (null != backgroundTimer) {
				backgroundTimer.cancel();
				backgroundTimer = null;
				ToastUtil.isAppBackGround = false;
				isAppBackGround = false;
				isAppNeedPasswdProtect = true;
				EventBusUtil.getInstance().post(new ViewMessage(57465, null));
				KLog.i(false, "ActivityLifecycleCallbacks, foreground, cancelTimer, startRepeatAlarm");
			}
		}

		@Override
		public void onActivityPaused(Activity activity) {
		}

		@Override
		public void onActivityStopped(Activity activity) {
			// Reset on every stop, whether or not the app is going to the background.
			FragActBase.isHasShowOnce = false;
			// True when no tracked activity is in its resumed state, i.e. the last visible screen
			// has just stopped.
			if (isAppBackGround()) {
				// Only one timer is ever pending, so several stops in a row do not schedule
				// several exits.
				if (null == backgroundTimer) {//避免多次调用
					backgroundTimer = new Timer();
					backgroundTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							// 到达指定时间后退出程序
							UserInfoCollectionPresenter.isAppBackGroundExit = true;
							// Runs on the Timer's own thread, not the main thread.
							exit();
						}
					}, DELAY_TO_EXIT);
					ToastUtil.isAppBackGround = true;
					isAppBackGround = true;
					isAppNeedPasswdProtect = false;
					WelcomeTextPassAct.isEnterPasswd = false;
					UnlockGesturePasswordAct.isEnterPasswd = false;
					KLog.i(false, "ActivityLifecycleCallbacks, background, cancelAlarm, Timer schedule");
				}
			}
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
			removeActivity(activity);
		}
	};

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Drops every image cached by the image loader when the system reports low memory.
		ImageloadUtil.clearAllImageCache();
	}

	// Returns at once and does the work on a new thread: for each running process whose importance
	// value is greater than IMPORTANCE_FOREGROUND, i.e. less important than foreground, every
	// package in it is restarted and its background processes killed; System.gc is requested once
	// per process entry.
	public void releaseAppMemory() {
		Thread t = new Thread() {
			@SuppressLint("MissingPermission")
			@Override
			public void run() {
				ActivityManager activityManger = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
				List<ActivityManager.RunningAppProcessInfo> list = activityManger.getRunningAppProcesses();
				if (list != null) {
					for (int i = 0; i < list.size(); ++i) {
						ActivityManager.RunningAppProcessInfo apinfo = list.get(i);
						String pkgList[] = apinfo.pkgList;
						if (apinfo.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
							for (int j = 0; j < pkgList.length; j++) {
								activityManger.restartPackage(pkgList[j]);
								activityManger.killBackgroundProcesses(pkgList[j]);
							}
						}
						System.gc();
					}
				}
			}
		};
		t.start();
	}

	@Override
	protected void initDataBase() {
		// Getting the instance is enough to create the local data model.
		LocalDataModel.getInstance(getApplicationContext());
	}

	@Override
	public void onCreate() {
		// Order matters below: the activity list exists before the callbacks that fill it are
		// registered, and the root instance is set before anything that calls getInstance.
		super.onCreate();
		activityList = new ArrayList<Activity>();
		registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
		_sRootApp = this;
		initDemoMes();
		// Registers this object so the event bus delivers API messages to onEventMainThread.
		EventBusUtil.getInstance().register(this);
		PicassoUtil.getInstance().init(this, mPicLruCache);//Picasso初始化
		movePWToMD5();
		// The base URL is chosen here, before the push server address is set up on the next line.
		selectorClients();
		HttpUrl.setAlarmServerURL();//初始化推送的服务地址
		initSDKAndLogin();
		setRealScreenLenth(this);
		if (SharedXmlUtil.getInstance(this).read("LocalLogMode", false)) {
			LogcatHelper.getInstance().start();//开启本地日志记录
		}
		// Runs on every launch while storage is mounted, unlike the one-time directory cleanup on
		// the next line.
		cleanZipTmp();//清楚zimtmp目录下的压缩文件
		cleanUselessDirectory();//清楚lOg和zipTmp目录下面的文件
		// Runs in the background, so onCreate continues before the migration ends.
		movePicAndRecord();//SD卡中图片，录像迁移，在两个单独文件夹中存放

		ImageloadUtil.initImageCacheFramework();//初始化UIL缓存框架

		// 获取请求队列
		queue = Volley.newRequestQueue(getApplicationContext());

		// Created last, once the storage cleanup and migration have been started.
		SectionPlaybackHelper.createSectionPlaybackCacheDir();//创建录像分割后的缓存文件夹
	}

	/*
	* 清除日志压缩文件
	* */
	private void cleanZipTmp() {
		// Nothing is deleted unless external storage is mounted and the diagnosis zip path is
		// known.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String zipFilePath = SdcardPath.getDiagnosisLogZipDirectory();
			if (null != zipFilePath) {
				File zipTmpFileDirectory = new File(zipFilePath);
				FileUtil.deleteFile(zipTmpFileDirectory);
			}
		}
	}

	// Copies the demo device settings into HttpUrl statics; a demo port that is not a decimal
	// integer makes parseInt throw and aborts onCreate.
	private void initDemoMes() {
		HttpUrl.DEMO_NAME = mCurrentSetting.demoName;
		HttpUrl.DEMO_IP = mCurrentSetting.demoIP;
		HttpUrl.DEMO_REAL_PORT = Integer.parseInt(mCurrentSetting.demoPort);
		HttpUrl.DEMO_USER_NAME = mCurrentSetting.demoUserName;
		HttpUrl.DEMO_PASS_WORD = mCurrentSetting.demoPassword;
		HttpUrl.SECOND_DEMO_IP = mCurrentSetting.secondDemoIP;
		HttpUrl.DEMO_ID = mCurrentSetting.demoID;
	}

	public void selectorClients() {
		int versionType;
		// Read here but not written, so it keeps its default true until other code clears it.
		boolean isfirst = SharedXmlUtil.getInstance(this).read("isfirstlogin", true);
		SharedXmlUtil.getInstance(this).write("isFirstCloudLogin", true);
		String language = LanguageEnvUtils.getLanguage(getApplicationContext());
		// First launch: with service-area selection, language "zh" picks the domestic URL (type 1)
		// and any other language the overseas URL (type 0); otherwise a mobile-registration build
		// picks domestic and an email build overseas. The type is stored for later launches.
		if (isfirst) {//表示是第一次登录
			//判断取除对应平台的IP地址
			if (mCurrentSetting.isNeedServiceArea) {//若选择地区并且选择该地区服务器
				if ("zh".equals(language)) {
					HttpUrl.selectVersionType(mCurrentSetting.domestic_base_url);
					versionType = 1;
				} else {
					HttpUrl.selectVersionType(mCurrentSetting.overseas_base_url);
					versionType = 0;
				}
			} else {
				if (mCurrentSetting.isRegMobile) {//手机注册
					HttpUrl.selectVersionType(mCurrentSetting.domestic_base_url);
					versionType = 1;
				} else {//邮箱注册
					HttpUrl.selectVersionType(mCurrentSetting.overseas_base_url);
					versionType = 0;
				}
			}
			if (mCurrentSetting.isNeedDemo) {
				saveDemoDeviceToDB();
			}

			HttpUrl.VERSION_TYPE = versionType;
			SharedXmlUtil.getInstance(getApplicationContext()).write("versionType", versionType);
		} else {
			// A missing value reads as -1, which falls into the overseas branch.
			versionType = SharedXmlUtil.getInstance(getApplicationContext()).read("versionType", -1);

			if (1 == versionType) {//国内版本号
				HttpUrl.selectVersionType(mCurrentSetting.domestic_base_url);
				versionType = 1;
			} else {//其他版本
				// A previously stored server address takes priority over the configured overseas
				// URL.
				serverAddress = SharedXmlUtil.getInstance(getApplicationContext()).read("serverAddress", "");
				if (!StringUtils.isEmpty(serverAddress)) {
					HttpUrl.selectVersionType(serverAddress);
				} else {
					HttpUrl.selectVersionType(mCurrentSetting.overseas_base_url);
				}
				versionType = 0;
			}
			HttpUrl.VERSION_TYPE = versionType;
			// The key includes the version code, e.g. version 42 gives "updateDemo42", so the demo
			// device is updated once after each version change.
			boolean needUpdateDemo = SharedXmlUtil.getInstance(this).read
					("updateDemo" + AbSysUtil.getVersionCode(this), true);
			// All cloud devices are removed on every launch after the first.
			LocalDataModel.getInstance(this).deleteAllCloudDevice();//删除所有的云设备信息
			if (mCurrentSetting.isNeedDemo) {//配置支持demo设备
				if (needUpdateDemo) {
					KLog.i(debug, "update Demo, version update");
					updateDemoDeviceToDB();
					SharedXmlUtil.getInstance(this).write
							("updateDemo" + AbSysUtil.getVersionCode(this), false);
				} else {
					KLog.i(debug, "no update Demo");
				}
			}
		}
	}

	// Dispatches API results from the event bus by event code on the main thread; codes not listed
	// are ignored.
	public void onEventMainThread(APIMessage apiMessage) {
		switch (apiMessage.event) {
			case 40986://设置国内推送
				if (apiMessage.success) {
					KLog.i(debug, "set JPush domestic succeed");
					// A successful set marks the push as not cleared, then stores the limits
					// returned with the result.
					SharedXmlUtil.getInstance(this).write("hasCleanDomesticPush", false);
					getTerminalInformationResponse(apiMessage.data.toString());
				} else {
					KLog.e(debug, "set JPush failed");
				}
				break;
			case 40987://设置海外推送
				if (apiMessage.success) {
					KLog.i(debug, "set JPush oversea succeed");
					SharedXmlUtil.getInstance(this).write("hasCleanOverseaPush", false);
					getTerminalInformationResponse(apiMessage.data.toString());
				} else {
					KLog.e(debug, "set JPush failed");
				}
				break;
			case 40999://版本检查
				if (apiMessage.success) {
					UpdateBean updateBean = (UpdateBean) apiMessage.data;
					// Only two package names are handled; for any other name the result is
					// ignored.
					String pkName = getPackageName();
					int versionCodeBeta = ContextUtil.getBetaVersionCode(this);
					// The version code string must parse as an integer, or parseInt throws here.
					int versionCode = Integer.parseInt(SysInfoUtil.getVersionCode(this));
					if (pkName.equals("com.lanvitia.app.smb.phone.en.ezview")) {
						// With the server's beta switch on and the local beta option enabled, a
						// newer beta version code counts as an update; otherwise the regular
						// version code decides through isNeedUpdateVersion.
						if (updateBean.isBetaSwitch()) {
							SharedXmlUtil.getInstance(this).write("BetaSwitchStatusFromEzcloud", true);
							boolean isOpenBetaSwitch = SharedXmlUtil.getInstance(this).read("OpenBetaSwitch", true);
							if (isOpenBetaSwitch) {
								KLog.e(debug, "mtt versionCodeBetames" + versionCodeBeta);
								if (versionCodeBeta < updateBean.getVerCode_Beta()) {
									SharedXmlUtil.getInstance(this).write("checkingVersion", "checkVersionSuccess");
								} else {
									isNeedUpdateVersion(versionCode, updateBean);
								}
							} else {
								isNeedUpdateVersion(versionCode, updateBean);
							}
						} else {
							SharedXmlUtil.getInstance(this).write("BetaSwitchStatusFromEzcloud", false);
							isNeedUpdateVersion(versionCode, updateBean);
						}
					} else if (pkName.equals("com.lanvitia.app.smb.phone.en.ezview.beta")) {
						// The package whose name ends in ".beta" compares only beta version codes.
						SharedXmlUtil.getInstance(this).write("BetaSwitchStatusFromEzcloud", false);
						if (versionCodeBeta < updateBean.getVerCode_Beta()) {
							SharedXmlUtil.getInstance(this).write("checkingVersion", "checkVersionSuccess");
						} else {
							SharedXmlUtil.getInstance(this).write("checkingVersion", "checkVersionFail");
						}
					}
				}
				break;
			case 41028://清除国内推送
				if (apiMessage.success) {
					KLog.i(debug, "clean JPush domestic succeed");
					SharedXmlUtil.getInstance(this).write("hasCleanDomesticPush", true);
					getTerminalInformationResponse(apiMessage.data.toString());
				} else {
					KLog.iKV(debug, "HttpUrl.VERSION_TYPE", HttpUrl.VERSION_TYPE);
					// A failed clear is retried only for the matching version type and fewer than
					// 5 attempts, each retry running a minute later.
					if (HttpUrl.VERSION_TYPE == 1 && cleanDomesticCount < 5) {
						cleanJPushDomestic();
					}
					KLog.e(debug, "clean JPush domestic failed");
				}
				break;
			case 41029://清除海外推送
				if (apiMessage.success) {
					KLog.i(debug, "clean JPush oversea succeed");
					SharedXmlUtil.getInstance(this).write("hasCleanOverseaPush", true);
					getTerminalInformationResponse(apiMessage.data.toString());
				} else {
					KLog.iKV(debug, "HttpUrl.VERSION_TYPE", HttpUrl.VERSION_TYPE);
					// Same retry rule as the domestic case, keyed to version type 0.
					if (HttpUrl.VERSION_TYPE == 0 && cleanOverseaCount < 5) {
						cleanJPushOversea();
					}
					KLog.e(debug, "clean JPush oversea failed");
				}
				break;
			case 41032://用户信息收集
				if (apiMessage.success) {
					KLog.i(debug, "set userInformationCollection succeed");
				} else {
					KLog.e(debug, "set userInformationCollection failed");
				}
				break;
			default:
				break;
		}
	}

	// Strictly newer only: current 41 and server 42 writes "checkVersionSuccess", while equal
	// codes write "checkVersionFail".
	void isNeedUpdateVersion(int versionCode, UpdateBean updateBean) {
		if (versionCode < updateBean.getVerCode()) {
			SharedXmlUtil.getInstance(this).write("checkingVersion", "checkVersionSuccess");
		} else {
			SharedXmlUtil.getInstance(this).write("checkingVersion", "checkVersionFail");
		}
	}

	// 保存推送设置返回的限制信息
	private void getTerminalInformationResponse(String str) {
		// The literal string "null" means no data came back, and nothing is saved.
		if (!str.equals("null")) {
			// The result is parsed twice: the outer object yields its lim field, whose text is
			// parsed again into the limit fields.
			TerminalInformationResponseStart terminalInformationResponseStart = new Gson()
					.fromJson(str, TerminalInformationResponseStart.class);
			TerminalInformationResponse terminalInformationResponse = new Gson()
					.fromJson(terminalInformationResponseStart.lim.toString(), TerminalInformationResponse.class);
			// Mode 0 is Context.MODE_PRIVATE; commit writes the three limits synchronously.
			SharedPreferences mSharedPreferences = getSharedPreferences("usermessagesLim", 0);
			SharedPreferences.Editor mEditor = mSharedPreferences.edit();
			mEditor.putInt("userInfoSetResponsePn", terminalInformationResponse.pn);
			mEditor.putInt("userInfoSetResponseRt", terminalInformationResponse.rt);
			mEditor.putInt("userInfoSetResponseTu", terminalInformationResponse.tu);
			mEditor.commit();
		}
	}

	// Runs on the main thread 60 seconds after the call and checks the version type again then,
	// since it may have changed during the delay.
	@UiThread(delay = 60000L)
	void cleanJPushOversea() {
		KLog.i(debug);
		if (HttpUrl.VERSION_TYPE == 0) {
			cleanOverseaCount++;
			// Differs from the domestic clear only in its final argument, 2 here and 1 there.
			AlarmPushPresenter.getInstance(getInstance()).terminalInformationSet(false, false, true, 2);
		}
	}

	@UiThread(delay = 60000L)
	void cleanJPushDomestic() {
		KLog.i(debug);
		if (HttpUrl.VERSION_TYPE == 1) {
			cleanDomesticCount++;
			AlarmPushPresenter.getInstance(getInstance()).terminalInformationSet(false, false, true, 1);
		}
	}

	@Override
	protected void main() {
	}

	@Override
	protected void setOnErrorLogListener() {
	}

	@Override
	public void callback(Throwable ex) {
		KLog.e(debug, KLog.wrapKeyValue("Throwable", ex));
	}

	@Override
	protected void initXml() {
		SharedXmlUtil.getInstance(getApplicationContext());//初始化存储类
	}

	@Override
	protected void startAlarm() {
		// Repeats every 6 * 60 * 60 * 1000 = 21,600,000 ms, i.e. six hours, starting now.
		AlarmUtil.getAlarmInstance(getApplicationContext())
				.startRepeatSecretRepeat(System.currentTimeMillis(), 6 * 60 * 60 * 1000L);
	}

	// Runs once, in the background: capture and record files in the app root are copied into their
	// own folders and the originals deleted. The done flag is written inside the loop, so a root
	// folder that lists no entries leaves it unset and the move is tried again on the next launch.
	@Background
	protected void movePicAndRecord() {
		boolean isSet = SharedXmlUtil.getInstance(this).read("hasMovePicAndRecord", false);
		KLog.iKV(debug, "hasMovePicAndRecord", isSet);
		if (!isSet) {
			String rootDirectory = SdcardPath.getAPPRootDirectory();
			if (!(null == rootDirectory)) {
				String captureDirectory = SdcardPath.getCaptureDirectory();
				String recordDirectory = SdcardPath.getRecordDirectory();
				File rootDirectoryFile = new File(rootDirectory);
				File[] files = rootDirectoryFile.listFiles();
				if (null != files) {
					for (File file : files) {
						//移动文件的时候，先拷贝文件，再删除源文件，最后删除数据库中相应的条目
						if (FileManagementActFrag.isCaptureFile(file) && !StringUtils.isEmpty(captureDirectory)) {
							FileUtil.copyFile(file.getAbsolutePath(), captureDirectory
									+ File.separator + file.getName());
							FileUtil.deleteFile(file.getAbsolutePath());
						} else if (FileManagementActFrag.isRecordFile(file) && !StringUtils.isEmpty(recordDirectory)) {
							FileUtil.copyFile(file.getAbsolutePath(), recordDirectory
									+ File.separator + file.getName());
							FileUtil.deleteFile(file.getAbsolutePath());
						}

						// Removes the file-manager rows of types 1 and 2, along with the
						// thumbnails folder below.
						LocalDataModel.getInstance().mFmdao.imDelete("type  = ?", new String[]{"1"});
						LocalDataModel.getInstance().mFmdao.imDelete("type  = ?", new String[]{"2"});

						//删除记录中缩略图存放的子文件夹
						FileUtil.deleteFile(SdcardPath.getAPPRootDirectory() + File.separator + "thumbs");

						SharedXmlUtil.getInstance(this).write("hasMovePicAndRecord", true);
					}
				}
			}
		}
	}

	// Deletes the "log" and "zipTmp" folders under the app root once, then records that it has
	// done so.
	private void cleanUselessDirectory() {
		boolean hasCleanLogDirectory = SharedXmlUtil.getInstance(getApplicationContext()).read("hasCleanLogDirectory", false);
		KLog.iKV(debug, "hasCleanLogDirectory", hasCleanLogDirectory);
		if (!hasCleanLogDirectory) {
			FileUtil.deleteFile(SdcardPath.getAPPRootDirectory() + File.separator + "log");
			FileUtil.deleteFile(SdcardPath.getAPPRootDirectory() + File.separator + "zipTmp");

			SharedXmlUtil.getInstance(getApplicationContext()).write("hasCleanLogDirectory", true);
		}
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Must run before any class from a secondary dex file is loaded.
		MultiDex.install(this);
	}

	public RequestQueue getHttpQueue() {
		return queue;
	}

	// Synchronized on the application instance, like the other list methods, so timer-thread exit
	// and main-thread callbacks do not interleave.
	private synchronized void addActivity(Activity activity) {
		activityList.add(activity);
	}

	private synchronized void removeActivity(Activity activity) {
		activityList.remove(activity);
	}

	// 没有处于resume状态的界面时，表示应用在后台
	private synchronized boolean isAppBackGround() {
		// Assumes each tracked activity is a FragActBase; another activity type fails the cast. An
		// empty list counts as background.
		boolean isOnlyOneStopped = true;
		for (int i = 0; i < activityList.size(); i++) {
			FragActBase activity = (FragActBase) activityList.get(i);
			if (null != activity && activity.isActivityResumeState) {
				isOnlyOneStopped = false;
				break;
			}
		}
		return isOnlyOneStopped;
	}

	// Runs on the timer thread: each activity is removed and finished, with the index stepped back
	// so the element shifted into its slot is not skipped, then System.exit(0) ends the process.
	private synchronized void exit() {
		KLog.i(false, "ActivityLifecycleCallbacks, exit, count = " + activityList.size());
		for (int i = 0; i < activityList.size(); i++) {
			Activity activity = activityList.get(i);
			if (activity != null) {
				activityList.remove(activity);
				i--;
				activity.finish();
			}
		}
		System.exit(0);
	}

}
