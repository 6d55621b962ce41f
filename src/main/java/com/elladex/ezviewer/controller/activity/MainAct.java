/*
 * Hosts the app's home screen: a sliding side menu whose item clicks post ViewMessage events,
 * which onEventMainThread(ViewMessage) turns into content fragment switches, after which
 * setSlideItemBG highlights the row that matches mContent. onCreate builds the shared
 * PlayerWrapper, the dialog queue and a one-worker executor before views exist; main() then logs
 * in the demo, cloud and local devices, loads cached server flags and requests fresh ones whose
 * replies arrive in onEventMainThread(APIMessage). Public static fields hold state that other
 * classes can read and write. Network, battery and shutdown broadcasts, back presses and touches
 * drive device logout and relogin, user-data saving, a two-press exit and the time limit timer.
 * Live and playback streams stop one second after their screens report destruction, unless the
 * screen reports creation again within that window.
 */
package com.elladex.ezviewer.controller.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.elladex.base.clientcustomization.Clientsetting;
import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.conster.APIEventConster;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.http.AbHttpHandler;
import com.elladex.base.http.HttpUrl;
import com.elladex.base.http.HttpUtil;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.mvp.model.HttpDataModel;
import com.elladex.base.mvp.model.LocalDataModel;
import com.elladex.base.mvp.model.consts.AppConster;
import com.elladex.base.utils.AbInnerUtil;
import com.elladex.base.utils.AbScreenUtil;
import com.elladex.base.utils.DialogUtil;
import com.elladex.base.utils.FileUtil;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.LanguageEnvUtils;
import com.elladex.base.utils.NetUtil;
import com.elladex.base.utils.NetworkUtil;
import com.elladex.base.utils.SDKUtil;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.base.utils.StringUtils;
import com.elladex.base.utils.SysInfoUtil;
import com.elladex.base.utils.ToastInterceptor;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.controller.fragment.DeviceListFrag;
import com.elladex.ezviewer.controller.fragment.DeviceListFrag_;
import com.elladex.ezviewer.controller.fragment.EventListActFrag;
import com.elladex.ezviewer.controller.fragment.EventListActFrag_;
import com.elladex.ezviewer.controller.fragment.FavoritesActFrag;
import com.elladex.ezviewer.controller.fragment.FavoritesActFrag_;
import com.elladex.ezviewer.controller.fragment.FileManagementActFrag;
import com.elladex.ezviewer.controller.fragment.FileManagementActFrag_;
import com.elladex.ezviewer.controller.fragment.HelpFrag;
import com.elladex.ezviewer.controller.fragment.HelpFrag_;
import com.elladex.ezviewer.controller.fragment.LocalConfigActFrag;
import com.elladex.ezviewer.controller.fragment.LocalConfigActFrag_;
import com.elladex.ezviewer.controller.fragment.MainActFrag;
import com.elladex.ezviewer.controller.fragment.MainActFrag_;
import com.elladex.ezviewer.controller.fragment.PlayBackActFrag;
import com.elladex.ezviewer.controller.fragment.PlayBackActFrag_;
import com.elladex.ezviewer.controller.fragment.RemoteConfigFrag;
import com.elladex.ezviewer.controller.fragment.RemoteConfigFrag_;
import com.elladex.ezviewer.model.db.bean.EvenListBean;
import com.elladex.ezviewer.model.db.bean.UserInfo;
import com.elladex.ezviewer.model.http.bean.AppCfg;
import com.elladex.ezviewer.model.http.bean.LocationInfo;
import com.elladex.ezviewer.model.http.bean.LoginBean;
import com.elladex.ezviewer.model.http.bean.NoticeBean;
import com.elladex.ezviewer.model.http.bean.TempPasswordResultBean;
import com.elladex.ezviewer.model.http.bean.UpdateBean;
import com.elladex.ezviewer.presenter.AlarmPushPresenter;
import com.elladex.ezviewer.presenter.CloudUpgradeManager;
import com.elladex.ezviewer.presenter.DeviceDataManager;
import com.elladex.ezviewer.presenter.UserInfoCollectionPresenter;
import com.elladex.ezviewer.utils.ContextUtil;
import com.elladex.ezviewer.utils.ListUtils;
import com.elladex.ezviewer.utils.ThemeUtil;
import com.elladex.ezviewer.utils.TrafficStatisticsUtil;
import com.elladex.ezviewer.view.AddDeviceDialog;
import com.elladex.ezviewer.view.QueueDialog;
import com.elladex.ezviewer.view.TimeLimitTimer;
import com.elladex.softupdate.utils.AbUpdateAppUtil;
import com.elladex.softupdate.utils.UpdateBetaVersionAlertDialog;
import com.elladex.softupdate.utils.UpdateVersionAlertDialog;
import com.elladex.softupdate.utils.VersionInfo;
import com.fenrora.airplayer.bean.ChannelAlarmOutBean;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.google.gson.Gson;
import com.jeremyfeinstein.slidingmenu.lib.sideview.CustomRelativeLayout;
import com.jeremyfeinstein.slidingmenu.lib.sideview.SlidingMenu2;
import com.lanvitia.airimos.wrapper.PlayerWrapper;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.play.utils.DeviceListManager;
import com.lanvitia.play.utils.FavoriteListManager;
import com.lanvitia.play.utils.PlayBackChannel;
import com.lanvitia.play.utils.RealPlayChannel;
import com.lanvitia.play.utils.SdcardPath;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

/**
 * 首页界面.
 * <p/>
 */
@SuppressFBWarnings("MS_CANNOT_BE_FINAL")
@EActivity(R.layout.act_main)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class MainAct extends FragActBase implements APIEventConster, AppConster {
	private final static boolean DEBUG = true;
	/**
	 * The dialog from the queue that is now on screen, or null when none is; showDialog shows the
	 * next queued dialog only while this is null, and each shown dialog's dismiss listener clears
	 * it again.
	 */
	public static Dialog currentDialog;
	/**
	 * FIFO of pending QueueDialog objects, matched by getDialogTag(); it is created in onCreate,
	 * so showDialog and isAddDeviceDialogInQueue need onCreate to have run first.
	 */
	public static Queue<QueueDialog> dialogQueue;
	/**
	 * Set by autoDetect; events 40989 and 41031 start detection only while this is still false.
	 */
	public static boolean hasAutoDetect = false;
	public static boolean distributedFlag = false;
	public static boolean SDK3Flag = false;
	public static String SDK3Access = "B3503";
	public static boolean isNoticeDialogShow = false;
	public static boolean isUpdateVersionDialogShow = false;
	public static boolean bHasSetNetInfo = false;
	public static boolean isAPPStartResumePlayViews = false;
	public static boolean isPlayBackDelete = false;
	public static boolean isFirst = true;
	public static String uid = null;
	public static boolean hasMatchJson = false; 
	public static boolean isComeFromAboutAct = false;
	public static boolean isComFromMainActFrag = false;
	public static boolean isInPlayBack = false;
	public static boolean isInPlaylive = false;
	public static boolean isAddDeviceDialogShow = false;
	public static boolean isAddOrDetect = false;
	public static boolean isInCloudAccountAct = false;
	public static boolean isInLoginAct;
	/**
	 * Last known app configuration, restored from the "appCfg" preference in main() and replaced
	 * and re-saved as JSON when event 41049 succeeds.
	 */
	public static AppCfg mAppCfg;
	/**
	 * 单线程池，将耗时操作（数据库、云设备登录等）放入线程池执行，防止对主线程造成阻塞
	 */
	public static ThreadPoolExecutor mDBThreadPoolExecutor;

	/**
	 * Player bridge used by the static stop helpers and the network handlers; each onCreate
	 * replaces it with a new instance.
	 */
	static PlayerWrapper mPlayerWrapper;

	/**
	 * Server time taken from a device's et field; once a non-zero et has been seen,
	 * mRunnableDynamicPW adds 30 to it every ETUPDATEDELAY ms.
	 */
	public static long etRefreshValue;

	private static Runnable mStopAllPlayChannelRunable;

	private static final int MSG_WHAT_REALPLAY_STOP_ALL_CHANNEL = 0; // 实时预览界面播放停止
	private static final int MSG_WHAT_PLAYBACK_STOP_ALL_CHANNEL = 1;// 回放页面播放停止
	private static final long STOP_ALL_CHANNEL_TIME = 1000;// 停止播放的延时时间，当从实时预览跳转到回放界面时，会先销毁实时预览界面，并延时1s来停止播放，如果在1s钟内重新实例化实时预览界面，则不停止播放
	/**
	 * Interval in milliseconds between mRunnableDynamicPW ticks, paired with the 30 added per
	 * tick: 1000 becomes 1030 after one tick and 1060 after the next.
	 */
	private static final int ETUPDATEDELAY = 30000;
	/**
	 * Runs the deferred stop requests that events 41015 and 41017 schedule; events 41014 and 41016
	 * call removeMessages for the same what, so a screen recreated within STOP_ALL_CHANNEL_TIME
	 * keeps its streams. Example: destroy posted at 0 ms and create at 600 ms, so nothing stops;
	 * create at 1200 ms comes after the stop has already run.
	 */
	private static Handler mhandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			KLog.i(DEBUG, KLog.wrapKeyValue("msg.what", msg.what));
			switch (msg.what) {
				case MSG_WHAT_REALPLAY_STOP_ALL_CHANNEL:
					stopRealPlayAllPlayChannel();
					break;
				case MSG_WHAT_PLAYBACK_STOP_ALL_CHANNEL:
					stopPlayBackAllPlayChannel();
					break;
				default:
					break;
			}
		}
	};
	private static boolean isNeedStopRealPlayChannel = false;// 是否需要停止播放实时视频
	private static boolean isNeedStopPlayBackChannel = false;// 是否需要停止回放，
	@ViewById(R.id.evenIsread)
	ImageView evenimg;
	@ViewById(R.id.heIsread)
	ImageView heimg;
	@ViewById(R.id.account_user_name)
	public TextView mCloudAccountTV2;
	@ViewById(R.id.content_frame)
	View contentFrame;
	@ViewById(R.id.mainMenu)
	View mMainMenu;
	@ViewById(R.id.relative1)
	View mRelative1;
	@ViewById(R.id.main_title)
	View mMain_title;
	@ViewById(R.id.slide_menu)
	SlidingMenu2 slidingMenu2;

	@ViewById
	RelativeLayout menu_live;// 实况按键
	@ViewById
	RelativeLayout menu_play_back;// 回放按键
	@ViewById
	RelativeLayout menu_devicd_management;// 设备管理按键
	@ViewById
	RelativeLayout menuFileManagement;// 文件管理按键
	@ViewById
	RelativeLayout menu_favorites;// 收藏夹
	@ViewById
	RelativeLayout menu_event_list;// 事件列表按键
	@ViewById
	RelativeLayout menu_settings;// 配置按键
	@ViewById
	RelativeLayout menuHelp;// 帮助按键
	@ViewById
	RelativeLayout menu_rl_romote_config;// 远程配置按键
	/**
	 * Counts down the usage limit. It is created in main() with mTimeT, stopped on network loss
	 * and in onStop, started and stopped by events 57486 and 57487, and reset on every touch.
	 */
	private TimeLimitTimer mTimeLimitTimer;
	/**
	 * Limit taken from SDKUtil; onStop writes it back to TimeLimitTimer.countTime, so the next
	 * countdown starts from the full value.
	 */
	private int mTimeT;

	private BatteryReceiver batteryReceiver;
	
	private ShutdownReceiver shutdownReceiver;

	/**
	 * False only from an onStop that finds the app in the background until the next onResume, so
	 * onResume restarts the foreground clock once per return.
	 */
	private boolean isForeground = true;
	private int REQUEST_CODE = 1;
	/**
	 * Set after the first low-battery save, so further battery broadcasts below the threshold save
	 * user data only once per activity instance.
	 */
	private boolean mBatteryLowSaveData = false;

	/**
	 * Menu rows by index: 0 live, 1 playback, 2 device management, 3 file management, 4 favorites,
	 * 5 event list, 6 settings, 7 remote config, 8 help. setSlideItemBG and initSortZH rely on
	 * these indexes and expect a TextView at child 0 and an ImageView at child 2 of each row.
	 */
	RelativeLayout[] slideItems = new RelativeLayout[9];

	/**
	 * Applies themed resources to the title bar, the title text and the menu container; all three
	 * are injected views, so this works only after view binding.
	 */
	@Override
	public void iniTheme() {
		ThemeUtil.loadResourceToView(this, "shape_top_corner", mRelative1, 0);
		ThemeUtil.loadResourceToView(this, "global_text_color", mMain_title, 0);
		ThemeUtil.loadResourceToView(this, "menu", mMainMenu, 0);
	}

	/**
	 * Stores the screen density for DialogUtil, fills slideItems before initSortZH reads them and
	 * hides both dots. Each time the menu opens, the listener refreshes the event dot, the update
	 * dot, the account name and the highlighted row.
	 */
	void initSildingMenu() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		DialogUtil.density = dm.density;
		initSlideMenuItem();
		initSortZH();
		evenimg.setVisibility(View.GONE);
		heimg.setVisibility(View.GONE);
		slidingMenu2.setStateChangeListener(new SlidingMenu2.SlidingMenuStateListener() {
			@Override
			public void stateChanged(boolean isOpen) {
				if(isOpen){
					setUnReadDotState(evenimg);
					// The update dot is evaluated only for builds whose client setting asks for
					// update checks.
					if (CustomApplication.getInstance().mCurrentSetting.isNeedUpdate) {
						checkUpdate();
					}
					initAccountDisplay(mCloudAccountTV2);
					setSlideItemBG(mContent);
				}
			}
		});
	}

	/**
	 * Replaces five menu labels with spaced variants, only when the client setting allows Chinese
	 * and the current language is "zh". It indexes slideItems, so initSlideMenuItem must run
	 * first.
	 */
	private void initSortZH() {
		if(CustomApplication.getInstance().mCurrentSetting.isContainChinese &&LanguageEnvUtils.getLanguage(mContext).equalsIgnoreCase("zh")){
			((TextView)slideItems[0].getChildAt(0)).setText("实　　况");
			((TextView)slideItems[1].getChildAt(0)).setText("回　　放");
			((TextView)slideItems[4].getChildAt(0)).setText("收  藏  夹");
			((TextView)slideItems[6].getChildAt(0)).setText("配　　置");
			((TextView)slideItems[8].getChildAt(0)).setText("帮　　助");
		}
	}

	/**
	 * Copies the injected menu views into slideItems in the fixed index order that the other
	 * methods use.
	 */
	private void initSlideMenuItem() {
		slideItems[0] = menu_live;
		slideItems[1] = menu_play_back;
		slideItems[2] = menu_devicd_management;
		slideItems[3] = menuFileManagement;
		slideItems[4] = menu_favorites;
		slideItems[5] = menu_event_list;
		slideItems[6] = menu_settings;
		slideItems[7] = menu_rl_romote_config;
		slideItems[8] = menuHelp;
	}

	/**
	 * Resets every row, then highlights at most one. The first generated fragment class that
	 * matches gets the selected background, white text and its selected icon. A fragment of any
	 * other class, or null, leaves every row in the normal state.
	 */
	private void setSlideItemBG(Fragment fragment) {
		clearSlideItemBG();
		if (fragment instanceof MainActFrag_ && slideItems[0] != null) {
			slideItems[0].setBackgroundResource(R.drawable.slide_menu_item_selected);
			((TextView)slideItems[0].getChildAt(0)).setTextColor(getResources().getColor(R.color.white));
			((ImageView)slideItems[0].getChildAt(2)).setImageDrawable(getResources().getDrawable(
					R.drawable.live_video_selected));
		}else if (fragment instanceof PlayBackActFrag_ && slideItems[1] != null) {
			slideItems[1].setBackgroundResource(R.drawable.slide_menu_item_selected);
			((TextView)slideItems[1].getChildAt(0)).setTextColor(getResources().getColor(R.color.white));
			((ImageView)slideItems[1].getChildAt(2)).setImageDrawable(getResources().getDrawable(
					R.drawable.playback_selected));
		}else if (fragment instanceof DeviceListFrag_ && slideItems[2] != null) {
			slideItems[2].setBackgroundResource(R.drawable.slide_menu_item_selected);
			((TextView)slideItems[2].getChildAt(0)).setTextColor(getResources().getColor(R.color.white));
			((ImageView)slideItems[2].getChildAt(2)).setImageDrawable(getResources().getDrawable(
					R.drawable.device_selected));
		}else if (fragment instanceof FileManagementActFrag_ && slideItems[3] != null) {
			slideItems[3].setBackgroundResource(R.drawable.slide_menu_item_selected);
			((TextView)slideItems[3].getChildAt(0)).setTextColor(getResources().getColor(R.color.white));
			((ImageView)slideItems[3].getChildAt(2)).setImageDrawable(getResources().getDrawable(
					R.drawable.files_selected));
		}else if (fragment instanceof FavoritesActFrag_ && slideItems[4] != null) {
			slideItems[4].setBackgroundResource(R.drawable.slide_menu_item_selected);
			((TextView)slideItems[4].getChildAt(0)).setTextColor(getResources().getColor(R.color.white));
			((ImageView)slideItems[4].getChildAt(2)).setImageDrawable(getResources().getDrawable(
					R.drawable.favorites_selected_menu));
		}else if (fragment instanceof EventListActFrag_ && slideItems[5] != null) {
			slideItems[5].setBackgroundResource(R.drawable.slide_menu_item_selected);
			((TextView)slideItems[5].getChildAt(0)).setTextColor(getResources().getColor(R.color.white));
			((ImageView)slideItems[5].getChildAt(2)).setImageDrawable(getResources().getDrawable(
					R.drawable.event_inform_selected));
		}else if (fragment instanceof LocalConfigActFrag_ && slideItems[6] != null) {
			slideItems[6].setBackgroundResource(R.drawable.slide_menu_item_selected);
			((TextView)slideItems[6].getChildAt(0)).setTextColor(getResources().getColor(R.color.white));
			((ImageView)slideItems[6].getChildAt(2)).setImageDrawable(getResources().getDrawable(
					R.drawable.config_selected));
		}else if (fragment instanceof RemoteConfigFrag_ && slideItems[7] != null) {
			slideItems[7].setBackgroundResource(R.drawable.slide_menu_item_selected);
			((TextView)slideItems[7].getChildAt(0)).setTextColor(getResources().getColor(R.color.white));
			((ImageView)slideItems[7].getChildAt(2)).setImageDrawable(getResources().getDrawable(
					R.drawable.remote_configuration_selected));
		}else if (fragment instanceof HelpFrag_ && slideItems[8] != null) {
			slideItems[8].setBackgroundResource(R.drawable.slide_menu_item_selected);
			((TextView)slideItems[8].getChildAt(0)).setTextColor(getResources().getColor(R.color.white));
			((ImageView)slideItems[8].getChildAt(2)).setImageDrawable(getResources().getDrawable(
					R.drawable.help_selected));
		}
	}

	/**
	 * Sets each row back to its selector background and grey text, then resets the icons. If any
	 * slot is null, it refills slideItems from the injected views and skips the icon reset for
	 * this pass, because those casts index every slot.
	 */
	private void clearSlideItemBG() {
		boolean hasNull = false;
		for (RelativeLayout slideItem : slideItems) {
			if (slideItem != null) {
				slideItem.setBackgroundResource(R.drawable.menu_item_selector);
				((TextView)slideItem.getChildAt(0)).setTextColor(Color.parseColor("#9fa7bb"));
			}else{
				hasNull = true;
				initSlideMenuItem();
			}
		}
		if (!hasNull) {
			((ImageView)slideItems[0].getChildAt(2)).setImageDrawable(getResources().getDrawable(
					R.drawable.live_video_normal));
			((ImageView)slideItems[1].getChildAt(2)).setImageDrawable(getResources().getDrawable(
					R.drawable.playback_normal));
			((ImageView)slideItems[2].getChildAt(2)).setImageDrawable(getResources().getDrawable(
					R.drawable.device_normal));
			((ImageView)slideItems[3].getChildAt(2)).setImageDrawable(getResources().getDrawable(
					R.drawable.files_normal));
			((ImageView)slideItems[4].getChildAt(2)).setImageDrawable(getResources().getDrawable(
					R.drawable.favorites_normal_menu));
			((ImageView)slideItems[5].getChildAt(2)).setImageDrawable(getResources().getDrawable(
					R.drawable.event_inform_normal));
			((ImageView)slideItems[6].getChildAt(2)).setImageDrawable(getResources().getDrawable(
					R.drawable.config_normal));
			((ImageView)slideItems[7].getChildAt(2)).setImageDrawable(getResources().getDrawable(
					R.drawable.remote_configuration_normal));
			((ImageView)slideItems[8].getChildAt(2)).setImageDrawable(getResources().getDrawable(
					R.drawable.help_normal));
		}
	}

	/**
	 * Shows the saved user name only when the "islogin" flag is set and a non-empty name is
	 * stored; otherwise it shows the not-logged-in text.
	 */
	void initAccountDisplay(TextView mCloudAccountTV) {
		String userName = SharedXmlUtil.getInstance(mContext).read("name", null);
		boolean isLogin = SharedXmlUtil.getInstance(mContext).read("islogin", false);
		if (isLogin && !StringUtils.isEmpty(userName)) {
			mCloudAccountTV.setText(userName);
		} else {
			mCloudAccountTV2.setText(mContext.getString(R.string.you_have_not_log_in));
		}
	}

	public TextView getAccountTextView(){
		return mCloudAccountTV2;
	}

	/**
	 * Shows the update dot only when the last version check stored "checkVersionSuccess". A
	 * missing key reads as "checkVersionFail" and hides the dot. startGetUpdateVersion and its
	 * helpers write this key.
	 */
	public void checkUpdate() {
		String noticeUpdate = SharedXmlUtil.getInstance(this).read("checkingVersion",
				"checkVersionFail");
		if (noticeUpdate.equals("checkVersionSuccess")) {
			heimg.setVisibility(View.VISIBLE);
		} else {
			heimg.setVisibility(View.GONE);
		}
	}

	/**
	 * Brings devices online at startup in this order: the demo device, then favorites, then one of
	 * two paths, and finally every local device in the background. A logged-in user gets the cloud
	 * devices from the local store on the single-worker executor; a user who is not logged in gets
	 * auto-detection, unless this is the first launch.
	 */
	private void login() {
		String deviceID = HttpUrl.DEMO_ID;
		String secondID = HttpUrl.SECOND_DEMO_IP;
		List<DeviceInfoBean> list = LocalDataModel.getInstance().mDeviceInfoBeanDao.imQueryList(
				"deviceId=?", new String[] { deviceID });
		// Falls back to the second demo ID only when the first finds nothing and the second ID is
		// not empty.
		if (list.size() == 0 && secondID != null && !"".equals(secondID)) {
			list = LocalDataModel.getInstance().mDeviceInfoBeanDao.imQueryList("deviceId=?",
					new String[] { secondID });
		}
		if (!ListUtils.isListEmpty(list)) {
			DeviceInfoBean deviceInfoBean = list.get(0);
			// The demo entry gets login status 0 before it is checked into the device list;
			// stopAllChannel acts only on channels whose device has status 1.
			deviceInfoBean.setmLoginStatus(0);
			DeviceListManager.getInstance().checkDeviceList(deviceInfoBean);
			DeviceListManager.getInstance().addDemoChannel(deviceInfoBean);
		}
		boolean isLogin = SharedXmlUtil.getInstance(this).read(
				"islogin", false);
		FavoriteListManager.getInstance().addFavorites(this);
		if (isLogin) {
			final List<DeviceInfoBean> list1 = DeviceListManager.getInstance().getCloudDeviceFromLocal();
			if (list1 != null && list1.size() > 0) {
				// Checked before each submission, because the executor's queue is bounded and
				// execute on a full queue is rejected.
				checkThreadPoolQueue();
				mDBThreadPoolExecutor.execute(new Runnable() {
					@Override
					public void run() {
						// Order inside the task: server time first, then the one-time STUN and
						// update URL setup guarded by bHasSetNetInfo, then cloud login.
						if (list1.size() > 0) {
							updateEtValueFromServer(list1);
						}
						if (!bHasSetNetInfo) {
							queryAndSetURLAddress(list1);
						}
						loginCloud(list1, false);
					}
				});
			}
		}else{
			// Local variable that shadows the static isFirst; the stored preference, not the
			// field, decides whether auto-detection runs.
			boolean isFirst = SharedXmlUtil.getInstance(this).read("isfirstlogin", true);
			if (!isFirst) {
				autoDetect();
			}
		}
		// Runs right after the cloud task is queued and does not wait for it; loginLocal runs in
		// the background.
		loginLocal();
		KLog.i(DEBUG, "end");
	}

	/**
	 * The latest unread-count task, kept so that the next setUnReadDotState call can cancel it
	 * before posting a new one.
	 */
	private Runnable mEvenlistIreadRunable;

	/**
	 * Recomputes the event-list unread dot. An earlier request that has not run yet is removed
	 * from mhandler, and a new task reads the current user's event records and passes them to
	 * countNums, which sets the view on the UI thread.
	 */
	@Background
	public void setUnReadDotState(ImageView IvUnReadDot){
		mhandler.removeCallbacks(mEvenlistIreadRunable);
		mEvenlistIreadRunable = new Runnable(){
			@Override
			public void run() {
				int count = 0;
				String userId = LocalDataModel.getInstance(getApplicationContext()).getUserId();
				List<EvenListBean> mEvenBeans = LocalDataModel.getInstance(getApplicationContext()).getEvenListBeanInfo(userId);
				countNums(IvUnReadDot,mEvenBeans,count);
			}
		};
		mhandler.post(mEvenlistIreadRunable);
	}

	/**
	 * Adds to the passed count each record that is neither read nor deleted. Example: three
	 * records, one read, one deleted and unread, one unread, so count becomes 1 and the dot is
	 * VISIBLE. A null or empty list makes the dot INVISIBLE.
	 */
	@UiThread
	void countNums(ImageView IvUnReadDot,List<EvenListBean> mEvenBeans,int count){
		if (mEvenBeans != null) {
			KLog.i(DEBUG,KLog.wrapKeyValue("mEvenBeans.size()", mEvenBeans.size()));
		}
		if (mEvenBeans != null && mEvenBeans.size() > 0) {
			for (int i = 0; i < mEvenBeans.size(); i++) {
				if (!mEvenBeans.get(i).isRead && !mEvenBeans.get(i).isDelete) {
					count += 1;
				}
			}
			KLog.i(DEBUG,KLog.wrapKeyValue("count", count));
			if (count > 0) {
				IvUnReadDot.setVisibility(View.VISIBLE);
			} else {
				IvUnReadDot.setVisibility(View.INVISIBLE);
			}
		} else {
			IvUnReadDot.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Handles connectivity broadcasts. With a usable network it tells the player about the change.
	 * If the active type differs from the one saved under "networkType", it logs out all devices,
	 * clears the stream handles, posts 57422 and stops the timer. It then re-logs devices and
	 * saves the new type. With no network it shows a debounced toast, posts 57452, stops the
	 * timer, clears the handles and logs the devices out.
	 */
	@Receiver(actions = ConnectivityManager.CONNECTIVITY_ACTION)
	public void receivedConnectivity(Intent intent) {
		KLog.e(DEBUG,"CloudUpgrade");
		KLog.i(DEBUG);
		ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		int iNetWorkType = SharedXmlUtil.getInstance(mContext).read("networkType", 0);
		int iNetWorkTypeNow = NetworkUtil.getActiveNetworkType(mContext);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if ((info != null) && (info.isAvailable())) {
			final String name = info.getTypeName();
			// NetWorkChange runs on its own thread, so the broadcast callback does not wait for
			// the player.
			new Thread(){
				@Override
				public void run(){
					super.run();
					if (mPlayerWrapper != null) {
						mPlayerWrapper.NetWorkChange();
					}
				}
			}.start();
			// Example: the saved type is 1 and the active type is now 0, so every device is logged
			// out before checkAndReloginEquipment logs them back in; the same type skips the
			// logout.
			if(iNetWorkType != iNetWorkTypeNow){
				KLog.i(DEBUG, "network changed");
				DeviceListManager.getInstance().logoutAllDevice();
				stopAllPlayingChannel();
				EventBusUtil.getInstance().post(new ViewMessage(57422, null));
				if (mTimeLimitTimer != null) {
					mTimeLimitTimer.stopTimer();
				}
			}
			// Runs on every broadcast with an available network, not only when the type changes.
			checkAndReloginEquipment();
			EventBusUtil.getInstance().post(new ViewMessage(57490, null));
			KLog.i(DEBUG,KLog.wrapKeyValue("NetWorkName", name));
			// Saved last, so the next broadcast compares against this network's type.
			SharedXmlUtil.getInstance(mContext).write("networkType", iNetWorkTypeNow);
		} else {
			ToastInterceptor.debounceToast(R.string.network_disconnect);
			EventBusUtil.getInstance().post(new ViewMessage(57452,null));
			if (mTimeLimitTimer != null) {
				mTimeLimitTimer.stopTimer();
			}
			stopAllPlayingChannel();
			DeviceListManager.getInstance().logoutAllDevice();
			// Event 57422 is held back while isAPPStartResumePlayViews is true; the flag is
			// cleared at the end of every call, so only the first broadcast after it is set is
			// affected.
			if (!isAPPStartResumePlayViews) {
				EventBusUtil.getInstance().post(new ViewMessage(57422, null));
			}
			KLog.i(DEBUG,"NO NETWORK");
		}
		isAPPStartResumePlayViews = false;
	}
	
	/**
	 * In the background, sets the live stream handle of every live channel to -1 without asking
	 * the player to stop.
	 */
	@Background
	void stopAllPlayingChannel(){
		List<ChannelInfoBean> listChannel = RealPlayChannel.getInstance().getmListChannelInfoBean();
		for (int i = 0; i < listChannel.size(); i++) {
			listChannel.get(i).setRealPlayUlStreamHandle(-1);
		}
	}
	
	void loginOutAllEquipment(){
		DeviceListManager.getInstance().logoutAllEquipment();
	}
	
	/**
	 * Logs in and saves the given cloud devices only while the "islogin" preference is true. The
	 * flag is read at call time, so a logout after the task was queued turns this into a no-op.
	 */
	void loginCloud(List<DeviceInfoBean> beans,boolean isLogining) {
		if (SharedXmlUtil.getInstance(this).read(
				"islogin", false)) {
			DeviceListManager.getInstance().loginAndSaveCloudDevice(beans, this , isLogining);
		}
	}
	
	/**
	 * Shows queued dialogs one at a time. A non-null dialog is added unless one with an equal tag
	 * is already waiting; the tag check covers only the queue, not currentDialog. Example: A is
	 * showing and B is offered twice, so the second B is dropped, and dismissing A shows B.
	 */
	public static void showDialog(QueueDialog queueDialog){
		if(queueDialog != null){
			boolean isExist = false;
			Iterator<QueueDialog> queueIt = dialogQueue.iterator();
			while(queueIt.hasNext()){
				QueueDialog dialog = queueIt.next();
				if (dialog.getDialogTag().equals(queueDialog.getDialogTag())) {
					isExist = true;
					KLog.i(DEBUG,"QueueDialog----showDialog, isExist:"+queueDialog.getDialogTag());
					break;
				}
			}
			if (!isExist) {
				dialogQueue.offer(queueDialog);
				KLog.i(DEBUG,"QueueDialog----showDialog, offer:"+queueDialog.getDialogTag());
			}
		}
		// A null argument only advances the queue; when a dialog is shown, its dismiss listener
		// clears currentDialog and calls back with null to show the next one.
		if(currentDialog == null){
			currentDialog = dialogQueue.poll();
			if(currentDialog != null){
				currentDialog.show();
				currentDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
					@Override
					public void onDismiss(DialogInterface dialog) {
						currentDialog = null;
						showDialog(null);
					}
				});
				
			}
		}
	}
	
	/**
	 * Runs after view injection: starts the logins, checks version and notice unless this is the
	 * first launch, loads cached server flags and requests fresh ones, ties the content frame to
	 * the sliding menu, builds the menu and the first fragment, looks up network info and creates
	 * the time limit timer.
	 */
	@AfterViews
	void main() {
		login();
		boolean isFirst = SharedXmlUtil.getInstance(this).read("isfirstlogin", true);
		if (!isFirst) {
			checkVersionAndNotice();
		}
		// The cached distributedFlag is read before the request goes out; a successful 41035 reply
		// later overwrites both the field and the same preference key.
		if (CustomApplication.getInstance().mCurrentSetting.isNeedDistributed) {
			distributedFlag = SharedXmlUtil.getInstance(mContext).read("distributedFlag", false);
			String pkName = getPackageName();
			HttpDataModel.getInstance(mContext).getDistributedflag(pkName);
		}
		// The cached values keep SDK3Flag and SDK3Access usable until a reply replaces them;
		// "B3503" is the default when nothing is stored.
		SDK3Flag = SharedXmlUtil.getInstance(mContext).read("SDK3Flag", false);
		SDK3Access =SharedXmlUtil.getInstance(mContext).read("SDK3Access", "B3503");
		String appCfg = SharedXmlUtil.getInstance(mContext).read("appCfg", "");
		if (!StringUtils.isEmpty(appCfg)) {
			Gson gson = new Gson();
			mAppCfg = gson.fromJson(appCfg,AppCfg.class);
		}
		
		// Both requests return asynchronously, so the cached values read above stay in effect
		// until the APIMessage cases that write "SDK3Flag", "SDK3Access" and "appCfg" run.
		HttpDataModel.getInstance(mContext).getSDK3Flag(getPackageName());
		HttpDataModel.getInstance(mContext).getAppCfg();
		
		((CustomRelativeLayout) contentFrame).setSlidingMenu2(slidingMenu2);
		// The menu is built before initFragment, so slideItems is filled before any content switch
		// and highlight.
		initSildingMenu();
		initFragment();
		getNetInfo();
		// mTimeLimitTimer exists only from this point; onStop, dispatchTouchEvent and events 57486
		// and 57487 use it.
		mTimeT = SDKUtil.getTimeLimitTimeT();
		mTimeLimitTimer = new TimeLimitTimer(this, mTimeT);
	}

	/**
	 * Requests a version check at most once while CustomApplication.isUpdateVersionHasChecked
	 * stays false, and only when the client setting wants updates. The cloud notice is requested
	 * only for a logged-in user on builds that show notices.
	 */
	public void checkVersionAndNotice(){
		if (!CustomApplication.isUpdateVersionHasChecked
				&& CustomApplication.getInstance().mCurrentSetting.isNeedUpdate) {
			HttpDataModel.getInstance(mContext).checkUpdateVersion();
		}
		boolean isLogin = SharedXmlUtil.getInstance(this).read("islogin",
				false);
		if (isLogin) {
			Clientsetting mCurrentSetting = CustomApplication.getInstance().mCurrentSetting;
			if (mCurrentSetting.isNeedNotice) {
				String pkName = getPackageName();
				HttpDataModel.getInstance(mContext).getEZCloudNotice(pkName);
			}
		}
	}
	
	/**
	 * True when a dialog tagged "AddDeviceDialog" is waiting in dialogQueue; the dialog now on
	 * screen is not in the queue and is not checked.
	 */
	public boolean isAddDeviceDialogInQueue(){
		boolean isExist = false;
		Iterator<QueueDialog> queueIt = dialogQueue.iterator();
		while(queueIt.hasNext()){
			QueueDialog dialog = queueIt.next();
			if (dialog.getDialogTag().equals("AddDeviceDialog")) {
				isExist = true;
				break;
			}
		}
		return isExist;
	}

	/**
	 * Starts a LAN device probe only when all of these hold: the device is on Wi-Fi; no add or
	 * detect flow is active; no add-device dialog is showing or queued; the login screen is not
	 * open; and both the client setting and "isAutoDetectEnable" (default true) allow it. The
	 * discovery and detect lists are cleared first, and detectShow checks the results three
	 * seconds later.
	 */
	public void autoDetect() {
		// Set before the checks, so a call that stops early still counts as detection having run
		// for events 40989 and 41031.
		hasAutoDetect = true;
		int netWorkType = NetworkUtil.getActiveNetworkType(mContext);
		if (netWorkType == ConnectivityManager.TYPE_WIFI
				&& !isAddOrDetect && !isAddDeviceDialogShow && !isAddDeviceDialogInQueue()
				&& !isInLoginAct) {
			boolean isAutoDetectEnable = SharedXmlUtil.getInstance(mContext).read("isAutoDetectEnable", true);
			if (CustomApplication.getInstance().mCurrentSetting.isNeedAutoDetect && isAutoDetectEnable) {
				DeviceListManager.getInstance().clearDiscoveryDeviceList();
				DeviceListManager.getInstance().clearDetectDeviceList();

				DeviceListManager.getInstance().isInitDiscovery();
				DeviceListManager.getInstance().startSendProbe();
				detectShow();
			}
		}
	}

	/**
	 * Re-tests the same conditions after the three-second delay, since the network or the screen
	 * may have changed. When at least one device was discovered, it takes the filtered detect list
	 * and passes it through the executor to checkAddDevice.
	 */
	@Background(delay = 3000)
	public void detectShow() {
		int netWorkType = NetworkUtil.getActiveNetworkType(mContext);
		if (netWorkType == ConnectivityManager.TYPE_WIFI
				&& !isAddOrDetect && !isAddDeviceDialogShow && !isAddDeviceDialogInQueue()
				&& !isInLoginAct) {
			boolean isAutoDetectEnable = SharedXmlUtil.getInstance(mContext).read("isAutoDetectEnable", true);
			Clientsetting mCurrentSetting = CustomApplication.getInstance().mCurrentSetting;
			if (mCurrentSetting.isNeedAutoDetect && isAutoDetectEnable) {
				if (DeviceListManager.getInstance().getDiscoveryDeviceList().size() != 0) {
					List<DeviceInfoBean> detectDeviceList = DeviceListManager.getInstance()
							.getDetectDeviceListWithFilter();
					checkThreadPoolQueue();
					final List<DeviceInfoBean> finalDetectDeviceList = detectDeviceList;
					mDBThreadPoolExecutor.execute(new Runnable() {
						@Override
						public void run() {
							checkAddDevice(finalDetectDeviceList);
						}
					});
				}
			}
		}
	}
	
	/**
	 * Chooses which dialog to offer. Any newly detected device brings up the detect dialog.
	 * Otherwise the add-device dialog appears only when there are no local devices, or one that is
	 * a demo device, and the user is either not logged in or has no cloud devices. Example: one
	 * local demo device, logged in, zero cloud devices, so the add dialog shows; two local
	 * devices, so nothing shows.
	 */
	@UiThread
	public void checkAddDevice(List<DeviceInfoBean> detectDeviceList){
		if(detectDeviceList.size() > 0){
			showDetectDeviceDialog();
		}else{
			List<DeviceInfoBean> localDevice = LocalDataModel.getInstance().getLocalDeviceList();
			if(localDevice != null && localDevice.size()>1){
				KLog.i(DEBUG,"add_dialog"+"本地设备数量大于1，不show");
			}else{
				if(localDevice != null){
					for(DeviceInfoBean deviceInfoBean : localDevice){
						if(!deviceInfoBean.isDemoDevice()){
							KLog.i(DEBUG,"add_dialog"+"本地有1个不是demo的设备，不show");
							return;
						}
					}
				}
				KLog.e(DEBUG,"add_dialog"+"本地没有或仅有1个demo设备");
				boolean isLogin = SharedXmlUtil.getInstance(mContext)
						.read("islogin", false);
				if(!isLogin){
					KLog.i(DEBUG,"add_dialog"+"没登录 本地没有，show");
					showAddDeviceDialog();
				}else{
					List<DeviceInfoBean> cloudDevices = DeviceListManager.getInstance().getCloudDeviceList(mContext);
					if(cloudDevices == null || cloudDevices.size()<=0){
						showAddDeviceDialog();
					}
				}
			}
		}
	}
	
	/**
	 * Not shown while the cloud account screen is open; OK opens the add-device flow from the top
	 * activity.
	 */
	private void showAddDeviceDialog() {
		if(!isInCloudAccountAct){
			DialogUtil.showAddDeviceDialog(CustomApplication.topActivity, false,
					new AddDeviceDialog.OnClickDialogBtnListener() {
						@Override
						public void onClickDialogBtn(int btnId) {
							switch (btnId) {
							case R.id.ok_btn:
								openAct(AddDeviceWayAct.class, true);
								break;
							default:
								break;
							}
						}
					});
		}
	}
	
	/**
	 * OK opens the auto-detect screen; any other button does nothing in this listener.
	 */
	private void showDetectDeviceDialog() {
		DialogUtil.showAddDeviceDialog(CustomApplication.topActivity, true,
				new AddDeviceDialog.OnClickDialogBtnListener() {
					@Override
					public void onClickDialogBtn(int btnId) {
						switch (btnId) {
						case R.id.ok_btn:
							openAct(AutoDetectAct.class, true);
							break;
						default:
							break;
						}
					}
				});
	}

	/**
	 * Stores the new intent so that getIntent returns it, then switches to the event list (40969)
	 * when the intent's push flag extra is true.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		KLog.i(DEBUG);
		boolean booleanExtra = getIntent().getBooleanExtra("JPushInterface", false);
		KLog.i(DEBUG,KLog.wrapKeyValue("booleanExtra", booleanExtra));
		if (booleanExtra) {
			post(new ViewMessage(40969, null));
		}
	}

	/**
	 * Logs in each locally stored device on a background thread; a null or empty list does
	 * nothing.
	 */
	@Background
	public void loginLocal(){
		List<DeviceInfoBean> deviceLists = LocalDataModel.getInstance(mContext).getLocalDeviceList();
		if (!ListUtils.isListEmpty(deviceLists)) {
			for (int i = 0; i < deviceLists.size(); i++) {
				DeviceInfoBean device = deviceLists.get(i);
				DeviceListManager.getInstance().loginDevice(device);
			}
		}
	}
	
	/**
	 * Opens the login screen on first launch and sets "isFirstCloudLogin". An intent with the push
	 * flag goes straight to the event list; the extra is reset to false on the intent and a push
	 * preference is saved. Any other intent shows the live fragment.
	 */
	private void initFragment() {
		boolean isFirst = SharedXmlUtil.getInstance(this).read("isfirstlogin", true);
		SharedXmlUtil.getInstance(this).write("isFirstCloudLogin", true);
		if(isFirst){
			openAct(LoginAct.class, true);
		}
		Intent i = getIntent();
		boolean booleanExtra = i.getBooleanExtra("JPushInterface", false);
		KLog.i(DEBUG,KLog.wrapKeyValue("booleanExtra", booleanExtra));
		if (booleanExtra) {
			i.putExtra("JPushInterface", false);
			SharedXmlUtil.getInstance(this).write("isJPush", true);
			post(new ViewMessage(40969, null));
		} else {
			AbScreenUtil.clearFullScreen(this);
			try {
				MainActFrag fragment = (MainActFrag) AbInnerUtil.parse(MainActFrag.class)
						.newInstance();
				switchContent(fragment);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Synchronized on lock, so overlapping connectivity broadcasts run these relogin steps one at
	 * a time; the playing demo device is logged in before the general recheck.
	 */
	@Background
	void checkAndReloginEquipment() {
		synchronized(lock) {
			KLog.i(DEBUG);
			DeviceListManager.getInstance().loginPlayingDemoDevice();
			DeviceListManager.getInstance().checkAndReLoginEquipment(mContext);
		}
	}

	@UiThread
	void dismissDefineProgressDialog() {
		DialogUtil.showDefineProgressDialog(this);
	}
	
	@Override
	public void setSubClassContext() {
		mContext = this;
	}

	/**
	 * Routes view events from the menu and other screens. Most cases switch the content fragment;
	 * others open activities, toggle the menu, or manage the delayed stream stops and the timer.
	 * Fragment creation failures are only printed. Every event, handled or not, ends with
	 * setSlideItemBG so that the highlight follows mContent.
	 */
	@Override
	public void onEventMainThread(ViewMessage viewMessage) {
		switch (viewMessage.event) {
		case 40962:{
			Object object = viewMessage.data;
			try {
				MainActFrag fragment = (MainActFrag) AbInnerUtil.parse(MainActFrag.class)
						.newInstance();
				switchContent(fragment);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// With subEvent 40963 and a device in data, two 57463 events carrying the two list
			// activities' class hash codes are posted, and then the live list screen opens for
			// that device.
			if (viewMessage.subEvent == 40963 && object != null && object instanceof DeviceInfoBean) {
				DeviceInfoBean deviceInfoBean = (DeviceInfoBean) object;
		        Intent intent = new Intent();
		        intent.putExtra("deviceIDS", deviceInfoBean.getDeviceId());
		        intent.putExtra("fromWhichActivity", "PLAYLIVE");
				KLog.d(DEBUG,"APIEVENT_MENU_LIVE_VMS");
				post(new ViewMessage(
						57463, CameraLiveListAct_.class.hashCode()));
				post(new ViewMessage(
						57463, CameraLiveOneListAct_.class.hashCode()));
		        openAct(intent,CameraLiveListAct.class, true);
			}
			break;
		}
		case 40964:
			try {
				PlayBackActFrag fragment = (PlayBackActFrag) AbInnerUtil.parse(PlayBackActFrag.class)
						.newInstance();
				switchContent(fragment);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 40965:
			try {
				DeviceListFrag fragment = (DeviceListFrag) AbInnerUtil.parse(DeviceListFrag.class)
						.newInstance();
				switchContent(fragment);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 40966:
			try {
				FileManagementActFrag fragment = (FileManagementActFrag) AbInnerUtil.parse(FileManagementActFrag.class)
						.newInstance();
				switchContent(fragment);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 40967:
			try {
				FavoritesActFrag fragment = (FavoritesActFrag) AbInnerUtil.parse(FavoritesActFrag.class)
						.newInstance();
				switchContent(fragment);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 40969:
			try {
				EventListActFrag fragment = (EventListActFrag) AbInnerUtil.parse(EventListActFrag.class)
						.newInstance();
				switchContent(fragment);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 40970:
			try {
				LocalConfigActFrag fragment = (LocalConfigActFrag) AbInnerUtil.parse(LocalConfigActFrag.class)
						.newInstance();
				switchContent(fragment);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 40971:
			try {
				RemoteConfigFrag remoteConfigFrag = (RemoteConfigFrag) AbInnerUtil.parse(RemoteConfigFrag.class)
						.newInstance();
				switchContent(remoteConfigFrag);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 40972:{
			boolean islogin = SharedXmlUtil.getInstance(mContext).read("islogin", false);
			if(islogin ){
				enterUserInfo();
			}else{
				enterUserLogin();
			}
			break;
		}
		case 40973:
			try {
				HelpFrag helpAct = (HelpFrag) AbInnerUtil.parse(HelpFrag.class)
						.newInstance();
				switchContent(helpAct);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// Toggles the menu and hides the soft keyboard.
		case 40990:
			slidingMenu2.toggle(contentFrame);
			hideInputMethod();
			break;
		// Toggles twice, then keeps toggling while the menu reports open, so the menu ends closed
		// whatever its starting state.
		case 40991:
			slidingMenu2.toggle(contentFrame);
			slidingMenu2.toggle(contentFrame);
			while (slidingMenu2.isOpen()) {
				slidingMenu2.toggle(contentFrame);
			}
			break;
		case 41001:
			try {
				MainActFrag fra = (MainActFrag) AbInnerUtil.parse(MainActFrag.class)
						.newInstance();
				switchContent(fra);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 41005:{
			KLog.d(DEBUG,"CloudUpgrade login success!");
			break;
		}
		case 41006:
			// 设备已离线
			if (viewMessage.data != null) {
				DeviceInfoBean device = (DeviceInfoBean) viewMessage.data;
				String deviceId = device.getDeviceId();
				KLog.i(DEBUG,KLog.wrapKeyValue("deviceId", deviceId));
				offlineDevice(deviceId);
			}
			break;
		case 41007:{
			Object liveObj = viewMessage.data;
			if (liveObj instanceof EvenListBean) {
				EvenListBean ebean = (EvenListBean) liveObj;
				KLog.i(DEBUG,KLog.wrapKeyValue("ebean",ebean));
				try {
					MainActFrag frag = (MainActFrag) AbInnerUtil.parse(MainActFrag.class).newInstance();
					Bundle args = new Bundle();
					args.putSerializable("playLive", ebean);
					frag.setArguments(args);
					switchContent(frag);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (liveObj instanceof ChannelInfoBean) {
				ChannelInfoBean liveBean = (ChannelInfoBean) liveObj;
				KLog.e(DEBUG,"cjf","turn to realplay from playbackid:"+ liveBean.getDeviceId() + "dwindex:" + liveBean.getChannel());
				try {
					MainActFrag frag = (MainActFrag) AbInnerUtil.parse(MainActFrag.class).newInstance();
					Bundle args = new Bundle();
					args.putSerializable("jump", liveBean);
					frag.setArguments(args);
					switchContent(frag);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}
		case 41008:{
			Object videoObj = viewMessage.data;
			if (videoObj instanceof EvenListBean) {
				EvenListBean ebean1 = (EvenListBean) videoObj;
				KLog.i(DEBUG,KLog.wrapKeyValue("ebean1", ebean1));
				try {
					PlayBackActFrag.isClickCancel = false;
					PlayBackActFrag playBackFrag = (PlayBackActFrag) AbInnerUtil.parse(PlayBackActFrag.class).newInstance();
					Bundle args = new Bundle();
					args.putSerializable("playLive", ebean1);
					playBackFrag.setArguments(args);
					switchContent(playBackFrag);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (videoObj instanceof ChannelInfoBean) {
				ChannelInfoBean videoBean = (ChannelInfoBean) videoObj;
				KLog.e(DEBUG,"cjf","turn to playback from playback realplayid:"+ videoBean.getDeviceId() + "dwindex:" + videoBean.getChannel());
				try {
					PlayBackActFrag.isClickCancel = false;
					PlayBackActFrag playBackFrag = (PlayBackActFrag) AbInnerUtil.parse(PlayBackActFrag.class).newInstance();
					Bundle args = new Bundle();
					args.putSerializable("jump", videoBean);
					playBackFrag.setArguments(args);
					switchContent(playBackFrag);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}
		case 41014:
			// 实时预览界面重新创建，取消延时停止
			isNeedStopRealPlayChannel = false;
			mhandler.removeMessages(MSG_WHAT_REALPLAY_STOP_ALL_CHANNEL);
			break;
		// Schedules the live stream stop STOP_ALL_CHANNEL_TIME ms later; event 41014 within that
		// time cancels it.
		case 41015:
			isNeedStopRealPlayChannel = true;
			mhandler.sendEmptyMessageDelayed(MSG_WHAT_REALPLAY_STOP_ALL_CHANNEL, STOP_ALL_CHANNEL_TIME);
			KLog.i(DEBUG, KLog.wrapKeyValue("info", "APIEVENT_REALPLAY_DESTROY"));
			break;
		case 41016:
			isNeedStopPlayBackChannel = false;
			mhandler.removeMessages(MSG_WHAT_PLAYBACK_STOP_ALL_CHANNEL);
			KLog.i(DEBUG, KLog.wrapKeyValue("info", "APIEVENT_PLAYBACK_CREATE"));
			break;
		// Same delayed stop scheme as 41015, for playback channels; event 41016 cancels it.
		case 41017:
			isNeedStopPlayBackChannel = true;
			mhandler.sendEmptyMessageDelayed(MSG_WHAT_PLAYBACK_STOP_ALL_CHANNEL, STOP_ALL_CHANNEL_TIME);
			KLog.i(DEBUG, KLog.wrapKeyValue("info", "APIEVENT_PLAYBACK_DESTROY"));
			break;
		// Cases 41039 and 41040 both switch back to the live or playback fragment, chosen by
		// AddDeviceWayAct.getIsPlayLive(), and then open a list screen with matching extras:
		// CameraLiveListAct here, CameraLiveOneListAct in 41040.
		case 41039:{
			Intent intentFromAct2 = new Intent();
			if (AddDeviceWayAct.getIsPlayLive()) {
				intentFromAct2.putExtra("fromWhichActivity", "PLAYLIVE");
				intentFromAct2.putExtra("isInLive", true);
				post(new ViewMessage(40962, null));
			} else {
				intentFromAct2.putExtra("fromWhichActivity", "PLAYBACK");
				intentFromAct2.putExtra("isInLive", false);
				post(new ViewMessage(40964, null));
			}
			openAct(intentFromAct2, CameraLiveListAct.class, true);
			break;
		}
		case 41040:{
			Intent intentFromAct = new Intent();
			if (AddDeviceWayAct.getIsPlayLive()) {
				intentFromAct.putExtra("fromWhichActivity", "PLAYLIVE");
				intentFromAct.putExtra("isInLive", true);
				post(new ViewMessage(40962, null));
			} else {
				intentFromAct.putExtra("fromWhichActivity", "PLAYBACK");
				intentFromAct.putExtra("isInLive", false);
				post(new ViewMessage(40964, null));
			}
			openAct(intentFromAct, CameraLiveOneListAct.class, true);
			break;
		}
		case 41044:
			exitAppDisposeMethod();
			break;
		case 57398:
			KLog.e(DEBUG,KLog.wrapKeyValue("info", "get alarm push"));
			break;
		case 57411:
			editDevice(viewMessage);
			break;
		case 57413:
			evenimg.setVisibility(View.INVISIBLE);
			break;
		case 57426:{
			// 扫码结果：分享二维码需登录后处理，其余进入添加设备
			Intent intent = new Intent();
			String str = (String) viewMessage.data;
			int len = str.length();
			// Share codes are recognised by their first 22 characters, compared ignoring case, and
			// the length test keeps substring from throwing on shorter text. Example: a
			// 10-character string skips the check and goes to AddDeviceAct.
			if (len > 22 && str.substring(0, 22).equalsIgnoreCase("{\"type\":\"share\",\"qrid\"")) {
				boolean isLogin = SharedXmlUtil.getInstance(CustomApplication.getInstance())
						.read("islogin", false);
				if (!isLogin) {
					post(new ViewMessage(57453, null));
				} else {
					intent.putExtra("qrcodeInfo", str);
					openAct(intent, QRCodePassWordAct.class, true);
				}
			} else {
				intent.putExtra("qrcodeInfo", str);
				openAct(intent, AddDeviceAct.class, true);
			}
			break;
		}
		case 57435: {
			KLog.i(DEBUG);
			DeviceDataManager.getInstance().refreshDeviceNodes();
			break;
		}
		case 57442:
			if (slidingMenu2.isOpen()) {
				slidingMenu2.toggle(contentFrame);
			}
			break;
		case 57453:
			openAct(LoginAct.class, true);
			initAccountDisplay(mCloudAccountTV2);
			break;
		case 57464:
			checkVersionAndNotice();
			break;
		case 57465:
			autoDetect();
			break;
		case 57472:{
			FragActBase.isHasShowOnce = true;
			// passType 1 opens the text password screen and 2 opens the gesture screen; any other
			// value opens nothing. The protect flag is cleared in every case.
			int passType = (Integer) viewMessage.data;
			if (passType == 1) {
				Intent intent1 = new Intent();
				intent1.putExtra("isFromBackground", true);
				openActForResult(intent1, WelcomeTextPassAct.class, REQUEST_CODE, true);
			} else if (passType == 2) {
				Intent intentPasswd = new Intent(mContext, UnlockGesturePasswordAct.class);
				intentPasswd.putExtra("validationGuest", "isEncryption");
				startActivityForResult(intentPasswd, REQUEST_CODE);
			}
			CustomApplication.isAppNeedPasswdProtect = false;
			break;
		}
		// The timer restarts only while a network is connected.
		case 57486:
			if (NetUtil.isConnect(this)) {
				mTimeLimitTimer.startTimer();
			}
			break;	
		case 57487:
			mTimeLimitTimer.stopTimer();
			break;		
		default:
			break;
		}
		// Runs after every case, so the highlighted row matches the current content fragment.
		setSlideItemBG(mContent);
	}

	/**
	 * Marks the device offline through DeviceListManager on a background thread.
	 */
	@Background
	public void offlineDevice(String deviceID){
		DeviceListManager.getInstance().setOfflineDeviceByDeviceID(deviceID);
	}

	private void enterUserInfo() {
		openAct(AccountInfoAct.class, true);
	}

	private void enterUserLogin() {
		post(new ViewMessage(57453, null));
	}

	@Override
	public void refreshUI() {

	}

	@Override
	protected void onActivityResultCallback(int requestCode, int resultCode, Intent intent) {

	}

	// 返回键：菜单打开时关闭菜单，否则两次点击退出程序
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// mkeyTime starts at 0, so the first back press is always more than 2000 ms after it.
		// Example: back at 10 000 ms with the menu closed stores the time and shows the toast;
		// back at 11 500 ms is within 2000 ms and exits; back at 12 500 ms would instead store a
		// new time.
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (System.currentTimeMillis() - mkeyTime > 2000) {
				// Closing the menu does not update mkeyTime, so it does not count as the first of
				// the two presses.
				if (slidingMenu2.isOpen()) {
					slidingMenu2.toggle(contentFrame);
				} else {
					mkeyTime = System.currentTimeMillis();
					ToastUtil.shortShow(mContext, R.string.press_again_exit);
					EventBusUtil.getInstance().post(new ViewMessage(57419,false));
				}
			} else {
				exitAppDisposeMethod();
			}
		} else {
			// Only keys other than back, or back events other than ACTION_DOWN, reach the default
			// handling.
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * Zero-length array used only as a monitor by checkAndReloginEquipment.
	 */
	byte[] lock = new byte[0];

	/**
	 * On a background thread, replaces files/EZViewBeta and files/ezviewer in the app's files
	 * directory with copies of the shared preferences XML named after the app name string and of
	 * databases/ezviewer.db. Each target is deleted before it is copied.
	 */
	@Background
	public void copyDataToSdcard(Context context) {
		String dbFileName = "ezviewer";
		String spFileName = "EZViewBeta";
		String spTarget = context.getFilesDir().getPath() + File.separator + spFileName;
		String dbTarget = context.getFilesDir().getPath() + File.separator + dbFileName;

		String spPath = context.getFilesDir().getParent() + File.separator + "shared_prefs"
				+ File.separator + context.getString(R.string.app_name) + ".xml";
		String dbPath = context.getFilesDir().getParent() + File.separator + "databases"
				+ File.separator + "ezviewer.db";
		FileUtil.deleteFile(spTarget);
		FileUtil.deleteFile(dbTarget);
		FileUtil.copyFile(spPath, spTarget);
		FileUtil.copyFile(dbPath, dbTarget);
	}

	/**
	 * Closes the menu on return and, after a return from the background, restarts the foreground
	 * clock that UserInfoCollectionPresenter uses.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (slidingMenu2.isOpen()) {
			slidingMenu2.toggle(contentFrame);
		}
		if (!isForeground) {
			isForeground = true;
			UserInfoCollectionPresenter.startRunTimeFromBackToFore = System.currentTimeMillis();
		}
		KLog.i(DEBUG);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Adds the whole seconds spent in the foreground once the whole app has left it. Example:
		// started at 100 000 ms and stopped at 160 500 ms adds 60.
		if (!UserInfoCollectionPresenter.isAppOnForeground(mContext)) {
			isForeground = false;
			UserInfoCollectionPresenter.foreRunAPPTime = UserInfoCollectionPresenter.foreRunAPPTime
					+ (System.currentTimeMillis() - UserInfoCollectionPresenter.startRunTimeFromBackToFore)
					/ 1000;
		}
		// These steps run on every stop, whether or not the app stays in the foreground: take a
		// data snapshot, hide the time limit dialog, stop the timer and refill its count.
		copyDataToSdcard(this);
		DialogUtil.dimissTimeLimitDialog(mContext);
		mTimeLimitTimer.stopTimer();
		TimeLimitTimer.countTime = mTimeT;
	}

	/**
	 * Saves user data, releases the two receivers registered in onCreate and cancels the server
	 * time ticker.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		DialogUtil.dismissProgressDialog();
		UserInfoCollectionPresenter.saveUserMessage(mContext);
		unregisterReceiver(batteryReceiver);
		unregisterReceiver(shutdownReceiver);
		if(mRunnableDynamicPW != null){
			mHandlerDynamicPW.removeCallbacks(mRunnableDynamicPW);
		}
	}

	/**
	 * Builds shared state before views exist: a new PlayerWrapper and dialog queue, and a new
	 * single-worker executor, after shutting down the previous one held in the static field. A
	 * fresh start with no saved state records "isAPPStart" true, uploads pending user messages and
	 * re-logs the cloud account; a recreation records false. It then takes a data snapshot, starts
	 * the foreground clock, registers the receivers, resets the static dialog flags, reloads uid
	 * and starts the device heartbeat.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			getTintManager().setStatusBarTintResource(R.color.transparent);
		}
		
		mPlayerWrapper = new PlayerWrapper();
		dialogQueue = new LinkedList<>();
		if (mDBThreadPoolExecutor != null) {
			mDBThreadPoolExecutor.shutdown();
		}
		// One core thread and one maximum thread, so queued tasks run in submission order; the
		// queue holds 15 tasks, and checkThreadPoolQueue replaces the executor when the queue is
		// full.
		mDBThreadPoolExecutor = new ThreadPoolExecutor(1, 1, 2L,
				TimeUnit.MINUTES, new LinkedBlockingDeque<Runnable>(15));
		// The 57435 case of onEventMainThread(ViewMessage) refreshes device nodes.
		EventBusUtil.getInstance().post(new ViewMessage(57435, null));
		if (savedInstanceState == null) {
			SharedXmlUtil.getInstance(mContext).write("isAPPStart", true);
			sendUserMessage();
			cloudAccountReLogin();
		}else{
			SharedXmlUtil.getInstance(mContext).write("isAPPStart", false);
		}
		copyDataToSdcard(this);
		UserInfoCollectionPresenter.startRunTimeFromBackToFore = System.currentTimeMillis();
		
		batteryReceiver = new BatteryReceiver();
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		registerReceiver(batteryReceiver, intentFilter);

		shutdownReceiver = new ShutdownReceiver();
		IntentFilter intentShutDownFilter = new IntentFilter(Intent.ACTION_SHUTDOWN);
		registerReceiver(shutdownReceiver, intentShutDownFilter);
		
		// Static flags outlive the activity, so each new instance clears the dialog and
		// version-check state.
		isNoticeDialogShow = false;
		isUpdateVersionDialogShow = false;
		CustomApplication.isUpdateVersionHasChecked = false;
		CustomApplication.isUpdateVersionDialogHasShown = false;

		currentDialog = null;
		isAddDeviceDialogShow = false;
		uid = SharedXmlUtil.getInstance(mContext).read("uid", null);
		DeviceListManager.getInstance().startBeat();
	}

	/**
	 * Saves user data once when the battery "level" extra is below 2, that is 0 or 1; a broadcast
	 * without the extra reads as 0 and also triggers the save.
	 */
	public class BatteryReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 电池电量，数字
			int level = intent.getIntExtra("level", 0);
			if (level < 2) {
				if (!mBatteryLowSaveData) {
					mBatteryLowSaveData = true;
					UserInfoCollectionPresenter.saveUserMessage(mContext);
				}
			}
		}
	}
	/**
	 * Saves user data when the system broadcasts a shutdown.
	 */
	public class ShutdownReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			UserInfoCollectionPresenter.saveUserMessage(mContext);
		}
	}
	
	/**
	 * Adds 30 to etRefreshValue and re-posts itself every ETUPDATEDELAY ms.
	 * updateEtValueFromServer and event 41034 remove any pending tick before setting a new value,
	 * so only one chain is queued on mHandlerDynamicPW.
	 */
	private Runnable mRunnableDynamicPW = new Runnable() {
		@Override
		public void run() {
			etRefreshValue = etRefreshValue + 30;
			mHandlerDynamicPW.postDelayed(mRunnableDynamicPW, ETUPDATEDELAY);
		}
	};
	/**
	 * Handler bound to the thread that creates the activity; onDestroy removes the ticker from it.
	 */
	private Handler mHandlerDynamicPW = new Handler();

	
	/**
	 * Stops all playback channels in mode 1 on a new thread; mhandler calls this when the delayed
	 * stop fires.
	 */
	public static void stopPlayBackAllPlayChannel() {
		List<ChannelInfoBean> listChannel = PlayBackChannel.getInstance().getmListChannelInfoBean();
		stopAllChannel(listChannel, MSG_WHAT_PLAYBACK_STOP_ALL_CHANNEL);
	}
	/**
	 * Replaces the executor once 15 tasks are waiting, which is the queue's capacity. shutdownNow
	 * interrupts the running task and drops the waiting ones, so the next execute goes to an empty
	 * executor and is not rejected. Example: with 15 queued, the next call sees num 15 and gets a
	 * new pool.
	 */
	public static void checkThreadPoolQueue(){
		int num = mDBThreadPoolExecutor.getQueue().size();
		if (num >= 15) {
			mDBThreadPoolExecutor.shutdownNow();
			mDBThreadPoolExecutor = new ThreadPoolExecutor(1, 1, 2L,
					TimeUnit.MINUTES, new LinkedBlockingDeque<Runnable>(15));
		}
	}

	/**
	 * Uploads the collected user message when "isSendUserInfo" is set in the "usermessages"
	 * preferences, then clears that file as soon as the request is issued, without waiting for the
	 * reply.
	 */
	void sendUserMessage(){
		SharedPreferences sharedPreferences = getSharedPreferences("usermessages",0);
		String userMessage = sharedPreferences.getString("usermessage", "");
		boolean isSendInfoMessage = sharedPreferences.getBoolean("isSendUserInfo", false);
		if (isSendInfoMessage) {
			AbRequestParams params = new AbRequestParams();
			params.put("userMessageColection", userMessage);
			HttpUtil.post(mContext, HttpUrl.baseUrl, params, new AbHttpHandler(41032, String.class));
			SharedPreferences.Editor mEditor = sharedPreferences.edit();
			mEditor.clear();
			KLog.i(DEBUG,"usermessage：clear() ");
			mEditor.commit();
		}
	}
	/**
	 * 停止播放列表中所有通道的数据流，释放资源
	 *
	 * @param channelList 通道信息
	 * @param mode 0 停止实时预览通道，1 停止回放通道
	 */
	private static void stopAllChannel(final List<ChannelInfoBean> channelList, final int mode) {
		// Works on a new thread. Each channel is stopped under its own lock, and only when its
		// device has login status 1.
		new Thread() {
			@Override
			public void run() {
				super.run();
				KLog.i(DEBUG,KLog.wrapKeyValue("channelList", channelList));
				ChannelInfoBean channelInfoBean;
				if (channelList != null) {
					for (int i = 0; i < channelList.size(); i++) {
						channelInfoBean = channelList.get(i);
						if (channelInfoBean != null) {
							synchronized (channelInfoBean.getLock()) {
								if (channelInfoBean.getDeviceInfoBean() != null  && channelInfoBean
										.getDeviceInfoBean().getmLoginStatus() == 1) {

									// Mode 0 stops the live video and sets the handle to -1.
									if (mode == MSG_WHAT_REALPLAY_STOP_ALL_CHANNEL) {
										mPlayerWrapper.stopEx(channelInfoBean);
										channelInfoBean.setRealPlayUlStreamHandle(-1);
									} else if (mode == MSG_WHAT_PLAYBACK_STOP_ALL_CHANNEL) {

										// Playback stops only if a handle is set. The media
										// protocol is 2 for channels whose DVR type is 2;
										// otherwise it is the device's protocol, or 0 when there
										// is no device.
										int streamHandle = channelInfoBean.getPlayBackUlStreamHandle();
										if (streamHandle != -1) {
											int mediaProtocol = 0;
											if (channelInfoBean.getByDVRType() == 2) {

												mediaProtocol = 2;
											} else {
												DeviceInfoBean deviceInfoBean = channelInfoBean.getDeviceInfoBean();
												if(deviceInfoBean != null){
													mediaProtocol = deviceInfoBean.getMediaProtocol();
												}
											}

											mPlayerWrapper.stopPlayBackEx(streamHandle, mediaProtocol);
											channelInfoBean.setPlayBackUlStreamHandle(-1);
										}
									}

								}
							}
						}
					}
				}
			}
		}.start();
	}
	
	/**
	 * Stops every live channel in mode 0; isNeedStopRealPlayChannel is only logged here.
	 */
	public static void stopRealPlayAllPlayChannel() {
		KLog.i(DEBUG,KLog.wrapKeyValue("info", isNeedStopRealPlayChannel));
		List<ChannelInfoBean> listChannel = RealPlayChannel.getInstance().getmListChannelInfoBean();
		stopAllChannel(listChannel, MSG_WHAT_REALPLAY_STOP_ALL_CHANNEL);
	}
	
	/**
	 * Handles server replies. Device list replies are processed on the single-worker executor; the
	 * others update flags, preferences, dialogs or the server time on the main thread.
	 */
	@Override
	public void onEventMainThread(APIMessage apiMessage) {
		KLog.i(DEBUG,KLog.wrapKeyValue("apiMessage", apiMessage));
        switch (apiMessage.event) {
        // Login reply: stores uid and, for distributed builds with the flag set, the server
        // address, country code and user type. It then shows the user name and requests device
        // info only if a name and an MD5 password are stored.
        case 40974: {
			if (apiMessage.success && apiMessage.data != null) {
				UserInfo info = (UserInfo) apiMessage.data;
				uid = info.getUid();
				if (CustomApplication.getInstance().mCurrentSetting.isNeedDistributed
						&& distributedFlag) {
					if (!StringUtils.isEmpty(info.getSa())) {
						HttpUrl.selectVersionType(info.getSa());
						SharedXmlUtil.getInstance(mContext).write("serverAddress", info.getSa());
						CustomApplication.serverAddress = info.getSa();
					}
					SharedXmlUtil.getInstance(mContext).write("countryCode", info.getR());
					SharedXmlUtil.getInstance(mContext).write("userType", info.getUt());
				}
				mCloudAccountTV2.setText(info.u);
				String name = SharedXmlUtil.getInstance(mContext).read("name", null);
				String md5pass = StringUtils.getPassWordAfterMD5(mContext);
				if (name != null && md5pass != null) {
					HttpDataModel.getInstance(mContext).getDeviceInfoByLogin();
				}
			}else if (apiMessage.description != null) {
				toastShow(apiMessage.description);
			}
			break;
		}
		case 40989: {
			if (!hasAutoDetect) {
				autoDetect();
			}
			checkThreadPoolQueue();
			final String listUid = uid; // 列表只属于收到它时登录的账号，执行时账号已切换则丢弃
			mDBThreadPoolExecutor.execute(new Runnable() {
				@Override
				public void run() {
					if (!TextUtils.equals(listUid, uid)) {
						return;
					}
					if (apiMessage.success) {
						KLog.e(DEBUG,"deviceInfo_add APIEVENT_GET_EQUIPMENT_INFO:");
						// A successful reply without data means the account has no devices: every
						// cloud device is removed locally, then 57401 and 57435 are posted.
						if (apiMessage.data == null) {
							DeviceListManager.getInstance().deleteCloudDeviceFromLocal(mContext);
							DeviceListManager.getInstance().deleteAllCloudDevice(mContext, true);
							EventBusUtil.getInstance().post(new ViewMessage(57401, "null"));
							EventBusUtil.getInstance().post(new ViewMessage(57435, null));
						} else {
							KLog.e(DEBUG,"deviceInfo_add APIEVENT_GET_EQUIPMENT_INFO:40989");
							List<DeviceInfoBean> deviceInfoBeans = (List<DeviceInfoBean>) apiMessage.data;
							// Same order as in login(): server time, then the one-time network
							// setup, then cloud login.
							if (deviceInfoBeans.size() > 0) {
								updateEtValueFromServer(deviceInfoBeans);
							}
							if (!bHasSetNetInfo) {
								queryAndSetURLAddress(deviceInfoBeans);
							}
							loginCloud(deviceInfoBeans, false);
						}
					} else {
						toastShow(apiMessage.description);
					}
				}
			});
			break;
		}
		case 40997: {
			if (apiMessage.success) {
				KLog.i(false, "AlarmPushSetting, success");
			} else {
				KLog.i(false, "AlarmPushSetting, failed");
			}
			break;
		}
        case 40999:
			KLog.i(DEBUG, KLog.wrapKeyValue("apiMessage", apiMessage));
			// Ignored while isComeFromAboutAct is set. A failed or empty reply falls back to the
			// last update JSON that startGetUpdateVersion saved, if any.
			if (!isComeFromAboutAct) {
				if (apiMessage.success && apiMessage.data != null) {
					UpdateBean updateBean = (UpdateBean) apiMessage.data;
					startGetUpdateVersion(updateBean);
				}else {
					String updateJSonMessFromEZCloud = SharedXmlUtil.getInstance(this)
							.read("updateJsonMesFromEzcloud",null);
					if (updateJSonMessFromEZCloud != null) {
						UpdateBean updateBean = new Gson().fromJson(updateJSonMessFromEZCloud, UpdateBean.class);
						startGetUpdateVersion(updateBean);
					}
				}
			}
			break;
		// A successful reply with data opens the temporary device password screen; the progress
		// dialog is dismissed in every case.
		case 41030: {
			DialogUtil.dismissProgressDialog();
			if (apiMessage.success) {
				if (apiMessage.data != null) {
					String temPass = ((TempPasswordResultBean) apiMessage.data).getDevpwd();
					Intent intent = new Intent();
					intent.putExtra("tempPasswordResultBean", temPass);
					openAct(intent, TempPasswordAct.class, true);
				}
			} else {
				ToastUtil.shortShow(mContext, apiMessage.description);
			}
			break;
		}
		// Same as 40989, except that it posts 57473 with the outcome, logs in with isLogining
		// true, and posts 57489 when the reply carries a non-empty description.
		case 41031:
			if (!hasAutoDetect) {
				autoDetect();
			}
			checkThreadPoolQueue();
			final String listUid = uid; // 列表只属于收到它时登录的账号，执行时账号已切换则丢弃
			mDBThreadPoolExecutor.execute(new Runnable() {
				@Override
				public void run() {
					if (!TextUtils.equals(listUid, uid)) {
						return;
					}
					if (apiMessage.success) {
						EventBusUtil.getInstance().post(new ViewMessage(57473, true));
						if (apiMessage.data == null) {
							DeviceListManager.getInstance().deleteCloudDeviceFromLocal(mContext);
							DeviceListManager.getInstance().deleteAllCloudDevice(mContext, true);
							EventBusUtil.getInstance().post(new ViewMessage(57401, "null"));
							EventBusUtil.getInstance().post(new ViewMessage(57435, null));
						} else {
							KLog.e(DEBUG,"deviceInfo_add APIEVENT_GET_EQUIPMENT_INFO:40989");
							List<DeviceInfoBean> deviceInfoBeans = (List<DeviceInfoBean>) apiMessage.data;
							if (deviceInfoBeans.size() > 0) {
								updateEtValueFromServer(deviceInfoBeans);
							}
							if (!bHasSetNetInfo) {
								queryAndSetURLAddress(deviceInfoBeans);
							}
							loginCloud(deviceInfoBeans, true);
							if (apiMessage.description != null && !apiMessage.description.isEmpty()) {
								post(new ViewMessage(57489,null));
							}
						}
					} else {
						EventBusUtil.getInstance().post(new ViewMessage(57473, false));
						toastShow(apiMessage.description);
					}
				}
			});
			break;
        case 41033: {
			if (apiMessage.success) {
				if (apiMessage.data != null) {
					SharedXmlUtil sharedXmlUtil = SharedXmlUtil.getInstance(mContext);
					String userId = sharedXmlUtil.read("uid", null);
					// The last shown notice is stored per user, under the uid followed by
					// "lastNoticeContent".
					String lastNoticeContent = sharedXmlUtil.read(userId + "lastNoticeContent", "");
					NoticeBean noticeBean = (NoticeBean) apiMessage.data;
					boolean isNoticeflag = noticeBean.isNoticeflag();
					long validTimeBegin = noticeBean.getValidTimeBegin();
					long validTimeEnd = noticeBean.getValidTimeEnd();
					String contentDefault = noticeBean.getContent_default();
					long currentTime = System.currentTimeMillis() / 1000;
					// A notice shows only if it is flagged, the current time in seconds falls
					// within its valid range (ends included), and its default content differs from
					// the last one shown. Example: begin 100, end 200, now 150 and new text, so it
					// shows; now 201, so it does not.
					if (isNoticeflag && validTimeBegin <= currentTime && validTimeEnd >= currentTime
							 && !lastNoticeContent.equals(contentDefault)) {
						DialogUtil.showNoticeDialog(CustomApplication.topActivity, noticeBean, userId);
					}
				}
			} else {
				ToastUtil.shortShow(mContext, apiMessage.description);
			}
			break;
		}
		case 41012:
		case 41045: {
			// 绑定后单个设备的应答也带服务器时间 et
			if (apiMessage.success && apiMessage.data != null) {
				updateEtValueFromServer((List<DeviceInfoBean>) apiMessage.data);
			}
			break;
		}
		// Uses only the first device: updates it in memory, passes the list on for alarm settings
		// and, for a non-zero et, resets the server time the same way updateEtValueFromServer
		// does. An empty list makes get(0) throw, and an et that is not a number makes parseLong
		// throw.
		case 41034: {
			if (apiMessage.success && apiMessage.data != null) {
				List<DeviceInfoBean> data = (List<DeviceInfoBean>) apiMessage.data;
				DeviceInfoBean deviceInfoBean = data.get(0);
				DeviceListManager.getInstance().updateSingleDeviceFromMemory(deviceInfoBean);
				AlarmPushPresenter.getInstance(mContext).receiveDeviceAlarmSet(data);
				String et = deviceInfoBean.getEt();
				if (!StringUtils.isEmpty(et)) {
					long millTime = Long.parseLong(et);
					if (0 != millTime) {
						if (mRunnableDynamicPW != null) {
							mHandlerDynamicPW.removeCallbacks(mRunnableDynamicPW);
						}
						etRefreshValue = millTime;
						mPlayerWrapper.SetServerUtc(et);
						mHandlerDynamicPW.postDelayed(mRunnableDynamicPW, ETUPDATEDELAY);
					}
				}
			}
			break;
		}
		case 41035:{
			if (apiMessage.success && apiMessage.data != null) {
				NoticeBean noticeBean = (NoticeBean) apiMessage.data;
				distributedFlag = noticeBean.isDistributedflag();
				SharedXmlUtil.getInstance(mContext).write("distributedFlag",distributedFlag);
			}

			break;
		}
		// SDK3Flag changes only for "true" or "false", ignoring case; any other non-empty text
		// keeps the current value. Both values are saved afterwards, changed or not.
		case 41036:
			if (apiMessage.success && apiMessage.data != null) {
				NoticeBean noticeBean = (NoticeBean) apiMessage.data;
				
				if (!StringUtils.isEmpty(noticeBean.getSDK3Flag())) {
					if (noticeBean.getSDK3Flag().equalsIgnoreCase("true")) {
						SDK3Flag = true;
					}else if(noticeBean.getSDK3Flag().equalsIgnoreCase("false")){
						SDK3Flag = false;
					}
				}
				if (!StringUtils.isEmpty(noticeBean.getSDK3Access())) {
					SDK3Access = noticeBean.getSDK3Access();
				}
				SharedXmlUtil.getInstance(mContext).write("SDK3Flag", SDK3Flag);
				SharedXmlUtil.getInstance(mContext).write("SDK3Access", SDK3Access);
			}
			break;
		// Replaces the alarm-out list as a whole: it is cleared, then filled from the reply.
		case 41037: {
			if (apiMessage.success && apiMessage.data != null) {
				AlarmPushPresenter.getInstance(mContext).clearChannelAlarmOutBeanList();
				AlarmPushPresenter.getInstance(mContext).addChannelAlarmOutBeanList((List<ChannelAlarmOutBean>)apiMessage.data);
			}
			break;
		}
		// Keeps the new config in memory and as JSON under "appCfg", which main() restores on the
		// next start.
		case 41049:
			if (apiMessage.success && apiMessage.data != null) {
				mAppCfg = (AppCfg) apiMessage.data;
				Gson gson = new Gson();
				String json = gson.toJson(mAppCfg);
				SharedXmlUtil.getInstance(mContext).write("appCfg", json);
			}
			break;
		default:
			break;
		}
    }

	/**
	 * True when the semicolon-separated ac text has an element that is exactly "0". Example:
	 * "3;0;5" gives true; "1;2" or "10" gives false; null or empty gives false.
	 */
	private boolean isOpenDeviceAlarmSet(ChannelAlarmOutBean channelAlarmOutBean) {
		boolean found = false;
		String acInfo = channelAlarmOutBean.getAc();
		if (acInfo != null && !acInfo.equals("")) {
			String[] chlIndexs = acInfo.split(";");
			for (int j = 0; j < chlIndexs.length; j++) {
				boolean equals = chlIndexs[j].equals("0");
				if (equals) {
					found = true;
					break;
				}
			}
		}
		return found;
	}

	/**
	 * Sets the server time from the first device with a non-empty, non-zero et: it cancels any
	 * pending tick, stores the value, passes the text to the player and schedules the next tick.
	 * If no device qualifies, the ticker is cancelled and etRefreshValue keeps its last value.
	 * Example: et values "", "0", "1700" pick 1700.
	 */
	void updateEtValueFromServer(List<DeviceInfoBean> deviceInfoBeans){
		boolean isUpdateEtValue = false;
		for (int i = 0; i < deviceInfoBeans.size(); i++) {
			DeviceInfoBean deviceInfo = deviceInfoBeans.get(i);
			String et = deviceInfo.getEt();
			if (!StringUtils.isEmpty(et)) {
				long millTime = Long.parseLong(et);
				if (0 != millTime) {
					if (mRunnableDynamicPW != null) {
						mHandlerDynamicPW.removeCallbacks(mRunnableDynamicPW);
					}
					etRefreshValue = millTime;
					mPlayerWrapper.SetServerUtc(et);
					mHandlerDynamicPW.postDelayed(mRunnableDynamicPW, ETUPDATEDELAY);
					isUpdateEtValue = true;
					break;
				}
			}
		}
		if (!isUpdateEtValue) {
			if (mRunnableDynamicPW != null) {
				mHandlerDynamicPW.removeCallbacks(mRunnableDynamicPW);
			}
		}
	}
	
	/*
	 * 通过 uiThread 注解处理从线程(handler)中更新ui线程（toast）
	 */
	@UiThread
	void toastShow(String string) {
		ToastUtil.shortShow(mContext, string);
	}

	/**
	 * Saves the reply as JSON for the fallback in 40999, then chooses beta or release handling by
	 * package name. In the release package, an open beta switch (server flag set and
	 * "OpenBetaSwitch", default true) offers the beta when its code is above the installed beta
	 * code; otherwise the release check runs. The beta package compares the installed code with
	 * the beta code only. Any other package just saves the JSON.
	 */
	void startGetUpdateVersion(UpdateBean updateBean){
		SharedXmlUtil.getInstance(this).write("updateJsonMesFromEzcloud",new Gson().toJson(updateBean));
        int versionCodeBeta = ContextUtil.getBetaVersionCode(this);
		int versionCode = Integer.parseInt(SysInfoUtil.getVersionCode(this));
        String pkName = getPackageName();
        if (pkName.equals("com.lanvitia.app.smb.phone.en.ezview")) {
            if (updateBean.isBetaSwitch()) {
				SharedXmlUtil.getInstance(this).write("BetaSwitchStatusFromEzcloud",true);
				boolean isOpenBetaSwitch = SharedXmlUtil.getInstance(this).read("OpenBetaSwitch", true);
				if (isOpenBetaSwitch) {
					if (versionCodeBeta < updateBean.getVerCode_Beta()) {
						setUpdateBetaVersionInfo(updateBean);
                    } else {
						isNeedUpdateVersion(versionCode, updateBean);
                    }
				}else {
					isNeedUpdateVersion(versionCode, updateBean);
                }
			}else {
				SharedXmlUtil.getInstance(this).write("BetaSwitchStatusFromEzcloud",false);
				isNeedUpdateVersion(versionCode, updateBean);
            }

        } else if (pkName.equals("com.lanvitia.app.smb.phone.en.ezview.beta")) {
			SharedXmlUtil.getInstance(this).write("BetaSwitchStatusFromEzcloud",false);
			if (versionCode < updateBean.getVerCode_Beta()) {
				setUpdateBetaVersionInfo(updateBean);
            }else {
				SharedXmlUtil.getInstance(this).write("checkingVersion", "checkVersionFail");
            }
        }
	}
	/**
	 * Offers the release update when the installed code is lower; otherwise it records
	 * "checkVersionFail" so that checkUpdate hides the dot. Example: installed 120, server 121, so
	 * the update is offered.
	 */
	void isNeedUpdateVersion(int versionCode,UpdateBean updateBean){
		if (versionCode < updateBean.getVerCode()) {
			setUpdateFormalVersionInfo(updateBean);
		}else {
			SharedXmlUtil.getInstance(this).write("checkingVersion", "checkVersionFail");
		}
	}
	
	/**
	 * Records success for the update dot, picks the Chinese or English notes by language and
	 * builds the beta VersionInfo for the dialog.
	 */
	public void setUpdateBetaVersionInfo(UpdateBean updateBean) {
        SharedXmlUtil.getInstance(this).write("checkingVersion", "checkVersionSuccess");
        String content;
        if (LanguageEnvUtils.getLanguage(this).equals("zh")) {
            content = updateBean.getContentZh_Beta();
        } else {
            content = updateBean.getContentEn_Beta();
        }
        VersionInfo versionInfo = new VersionInfo(updateBean.getVerCode_Beta(),updateBean.getApkURL_Beta(),content);
        setUpdateBetaVersionAlertDialog(versionInfo,updateBean.getApkName_Beta());
    }


    /**
     * Works like the beta variant, but marks the upgrade mandatory when the installed code is
     * below the server's must-upgrade code. Example: installed 118, must-upgrade 120, so the
     * update is mandatory.
     */
    public void setUpdateFormalVersionInfo(UpdateBean updateBean) {
        SharedXmlUtil.getInstance(this).write("checkingVersion", "checkVersionSuccess");
        String content;
        if (LanguageEnvUtils.getLanguage(this).equals("zh")) {
            content = updateBean.getContentZh();
        } else {
            content = updateBean.getContentEn();
        }
        VersionInfo versionInfo = new VersionInfo(updateBean.getVerCode(),updateBean.getApkURL(),content);
        int versionCode = Integer.parseInt(SysInfoUtil.getVersionCode(this));
        boolean isMustUpgradeVersion = false;
        if (updateBean.getMustUpgradeVersion() > versionCode) {
            isMustUpgradeVersion = true;
        }
        setUpdateVersionAlertDialog(versionInfo,isMustUpgradeVersion,updateBean.getApkName());
    }

	/**
	 * A set isComFromMainActFrag suppresses one optional update prompt and is then cleared;
	 * mandatory prompts still show. Nothing shows while
	 * CustomApplication.isUpdateVersionDialogHasShown is true. Button 1 opens the store page for
	 * this package; button 2 on a mandatory update asks to exit the app.
	 */
	public void setUpdateVersionAlertDialog(VersionInfo versionInfo, boolean isMustUpgradeVersion, String versionName) {
        if (isComFromMainActFrag && !isMustUpgradeVersion) {
            isComFromMainActFrag = false;
        }else {
			if (!CustomApplication.isUpdateVersionDialogHasShown) {
				DialogUtil.showUpdateVersionDialog(new UpdateVersionAlertDialog.OnUpdateVersionAlertListenner() {
					@Override
					public void onUpdateVersionClickButton(VersionInfo versionInfo, int clickButton) {
						if (clickButton == 1 && versionInfo != null ) {
							AbUpdateAppUtil.toMarket(MainAct.this,getPackageName());
						}else if (clickButton == 2
								&& versionInfo != null && isMustUpgradeVersion) {
							tipMesofSystemExit();
						}
					}
				},versionInfo,isMustUpgradeVersion,getString(R.string.must_updateapp_tip));
			}
        }
	}

    /**
     * Same one-time suppression, applied to every beta prompt; button 1 opens the store page of
     * the beta package.
     */
    public void setUpdateBetaVersionAlertDialog(VersionInfo versionInfo, String versionName) {
		if(isComFromMainActFrag){
			isComFromMainActFrag = false;
		}else {
			if (!CustomApplication.isUpdateVersionDialogHasShown) {
				DialogUtil.showUpdateBetaVersionDialog(new UpdateBetaVersionAlertDialog.OnUpdateBetaVersionAlertListenner() {
					@Override
					public void onUpdateBetaVersionClickButton(VersionInfo versionInfo, int clickButton) {
						if (clickButton == 1 && versionInfo != null) {
							AbUpdateAppUtil.toMarket(MainAct.this, "com.lanvitia.app.smb.phone.en.ezview.beta");
						}
					}
				}, versionInfo, getString(R.string.must_updateapp_tip));
			}
		}
    }
	
	/**
	 * Any button of the confirm dialog exits through exitAppDisposeMethod.
	 */
	void tipMesofSystemExit() {
		DialogUtil.showConfirmDialog(this, R.string.system_exit_tip,
				R.string.sure, new DialogUtil.OnClickDialogBtnListenner() {
					@Override
					public void onClickDialogBtn(int btnId) {
						exitAppDisposeMethod();
					}
				}, false);
	}
	
	/**
	 * Exit sequence: save user data, log out all devices, post 57443 and take a data snapshot;
	 * then finish at 500 ms and kill the process at 1000 ms, so finish is requested before the
	 * process ends. Each delay runs on its own Timer thread.
	 */
	void exitAppDisposeMethod(){
		UserInfoCollectionPresenter.saveUserMessage(mContext);
		loginOutAllEquipment();
		EventBusUtil.getInstance().post(new ViewMessage(57443, null));
		copyDataToSdcard(this);
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				finish();
			}
		}, 500);
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}, 1000);
	}
	
	/**
	 * Applies the edited device to the device list and to both channel lists, so that live and
	 * playback use its new details.
	 */
	private void editDevice(ViewMessage viewMessage) {
		DeviceInfoBean deviceInfoBean = (DeviceInfoBean) viewMessage.data;
		DeviceListManager.getInstance().editDevice(deviceInfoBean);
		RealPlayChannel.getInstance().editDevice(deviceInfoBean);
		PlayBackChannel.getInstance().editDevice(deviceInfoBean);
	}

	
	/**
	 * Once per process (bHasSetNetInfo), takes the first device with a serial number, passes its
	 * sip to the player as the STUN address and queries the update server URL for that serial. The
	 * loop stops at that device even when the player is null; the flag then stays false and a
	 * later call tries again.
	 */
	public void queryAndSetURLAddress(List<DeviceInfoBean> deviceInfoList) {
		if (!bHasSetNetInfo) {
			if (deviceInfoList != null && deviceInfoList.size()>0) {
				for (int i = 0; i < deviceInfoList.size(); i++) {
					DeviceInfoBean deviceInfoBean = deviceInfoList.get(i);
					String serialNumber = deviceInfoBean.getSn();
					if (serialNumber != null) {
						if (mPlayerWrapper != null) {
							mPlayerWrapper.SetStunAddress(deviceInfoBean.getSip());
							CloudUpgradeManager.getInstance().queryUpdateServerURL(serialNumber);
							bHasSetNetInfo = true;
						}
						break;
					}
				}
			}
    		
        }
	}
		
	/**
	 * At a fresh start, re-logs the cloud account when both a name and a stored MD5 password
	 * exist.
	 */
	void cloudAccountReLogin() {

		String userName = SharedXmlUtil.getInstance(mContext).read("name",null);
		String passWord = SharedXmlUtil.getInstance(mContext).read("passwordAfterMD5",null);
		if (!StringUtils.isEmpty(userName) && !StringUtils.isEmpty(passWord)) {
			loginUserInfo(userName,passWord);
		}
	}
	
	/**
	 * Builds a login request with the MD5 password, and network info formatted as the type and the
	 * provider joined by a semicolon.
	 */
	void loginUserInfo(String userName,String md5Pass){
		LoginBean loginBean = new LoginBean();
		loginBean.setCf("false");
		loginBean.setP(md5Pass);
		loginBean.setT("Register");
		loginBean.setU(userName);
		loginBean.setNi(NetworkUtil.getActiveNetworkTypeInfo(this)+";"+NetworkUtil.getProviderMessage(this) );
		HttpDataModel.getInstance(mContext).userLogin(loginBean);
	}
	/**
	 * On the "secretrepeat" broadcast, requests device info from the server when the user is
	 * logged in and a network is available.
	 */
	@Receiver(actions = "secretrepeat")
	public void receivedNewStaticSecret(Intent intent) {
		boolean islogin = SharedXmlUtil.getInstance(mContext).read("islogin", false);
		TrafficStatisticsUtil.getInstance(this);
		ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if (islogin) {
			if ((info != null) && (info.isAvailable())) {
				HttpDataModel.getInstance(this).getDeviceInfo();

			}
		}

	}
	
	/**
	 * On a background thread, saves the IP the player reports and, if the location lookup returns
	 * "success", the country code as "preferCountryCode"; an empty IP stops early.
	 */
	@Background
	void getNetInfo(){
		String ip = mPlayerWrapper.GetNetInfo();
		if (!StringUtils.isEmpty(ip)) {
			SharedXmlUtil.getInstance(this).write("ip",ip);
		}else {
			return;
		}
		LocationInfo locationInfo = NetworkUtil.getLocationInfo(ip);
		if (locationInfo != null && locationInfo.getStatus() != null && locationInfo.getStatus().equalsIgnoreCase("success")) {
			SharedXmlUtil.getInstance(this).write("preferCountryCode",locationInfo.getCountryCode());
		}
	}
	
	/**
	 * Each menu click toggles the menu and posts the event whose case in onEventMainThread
	 * switches the content.
	 */
	@Click(R.id.menu_devicd_management)
	void clickDeviceManagment(){
		slidingMenu2.toggle(contentFrame);
		EventBusUtil.getInstance().post(new ViewMessage(40965,null));
	}
	
	@Click(R.id.menu_event_list)
	void clickEventList(){
		slidingMenu2.toggle(contentFrame);
		EventBusUtil.getInstance().post(new ViewMessage(40969,null));
	}
	
	@Click(R.id.menu_live)
	void clickLive(){
		slidingMenu2.toggle(contentFrame);
		EventBusUtil.getInstance().post(new ViewMessage(40962,null));
	}
	
	// 回放按键操作
	@Click(R.id.menu_play_back)
	void clickPalyBack() {
		slidingMenu2.toggle(contentFrame);
		EventBusUtil.getInstance().post(new ViewMessage(40964,null));
	}

	// 文件管理按键操作
	@Click(R.id.menuFileManagement)
	void clickFile() {
		slidingMenu2.toggle(contentFrame);
		EventBusUtil.getInstance().post(new ViewMessage(40966,null));
		FileManagementActFrag.setFromFragment(0);
	}
	
	@Click(R.id.menu_favorites)
	void clickFavorites(){
		slidingMenu2.toggle(contentFrame);
		EventBusUtil.getInstance().post(new ViewMessage(40967,null));
	}
	
	@Click(R.id.menu_settings)
	void clickLocal(){
		slidingMenu2.toggle(contentFrame);
		EventBusUtil.getInstance().post(new ViewMessage(40970,null));
	}
	@Click(R.id.menu_rl_romote_config)
	void clickRemoteConfig(){
		slidingMenu2.toggle(contentFrame);
		EventBusUtil.getInstance().post(new ViewMessage(40971,null));
	}

	/**
	 * Posts 40972, which opens account info when logged in and the login flow otherwise.
	 */
	@Click(R.id.menu_cloud_account)
	void clickCloudAccount(){
		slidingMenu2.toggle(contentFrame);
		EventBusUtil.getInstance().post(new ViewMessage(40972,null));
	}
	
	@Click(R.id.menuHelp)
	void clickCl(){
		slidingMenu2.toggle(contentFrame);
		EventBusUtil.getInstance().post(new ViewMessage(40973,null));
	}

	/**
	 * Time of the last back press that armed the exit; 0 until the first one.
	 */
	private long mkeyTime = 0;
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Landscape, meaning wider than tall in dp, uses the 1024x768 background; anything else
		// uses the 1080x1920 one.
		if (newConfig.screenWidthDp > newConfig.screenHeightDp) {
			slidingMenu2.setBackgroundResource(R.drawable.menu_background_1024_768);
		} else {
			slidingMenu2.setBackgroundResource(R.drawable.menu_background_1080_1920);
		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Every touch restarts the time limit countdown at mTimeT before normal dispatch;
	 * mTimeLimitTimer must already have been created in main().
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		mTimeLimitTimer.resetTimer(mTimeT);
		return super.dispatchTouchEvent(ev);
	}
}
