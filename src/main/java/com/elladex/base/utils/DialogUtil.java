/*
 * Builds and shows the app's Android dialogs from static helpers: confirm and ask dialogs,
 * bottom-anchored action menus, list pickers, a date picker and loading spinners. Each spinner
 * lives in its own static slot, one per screen or task. A show method dismisses whatever its slot
 * still shows before storing a new one, and the matching dismiss method hides it and clears the
 * slot, so paired show and dismiss calls must use the same slot. Button presses reach callers
 * through the callback interfaces declared here as small integer ids, 1 for confirm and 2 for
 * cancel. Several app-level dialogs are guarded by flags on MainAct and handed to
 * MainAct.showDialog instead of being shown directly.
 */
package com.elladex.base.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.mvp.view.datetimepicker.DatePicker;
import com.elladex.base.mvp.view.datetimepicker.DateTimePickDialogUtil;
import com.elladex.base.utils.dateTime.DSTBean;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.controller.activity.MainAct;
import com.elladex.ezviewer.model.db.bean.ChannelBean;
import com.elladex.ezviewer.model.db.bean.FavoritesChannelBean;
import com.elladex.ezviewer.model.db.bean.PlayBackFileBean;
import com.elladex.ezviewer.model.http.bean.NoticeBean;
import com.elladex.ezviewer.presenter.CloudUpgradeManager;
import com.elladex.ezviewer.view.AddDeviceDialog;
import com.elladex.ezviewer.view.CustomCalendarDialog;
import com.elladex.ezviewer.view.DSTBiasDialog;
import com.elladex.ezviewer.view.DSTChooseDialog;
import com.elladex.ezviewer.view.NoticeAlertDialog;
import com.elladex.ezviewer.view.TimeLimitDialog;
import com.elladex.softupdate.utils.UpdateBetaVersionAlertDialog;
import com.elladex.softupdate.utils.UpdateVersionAlertDialog;
import com.elladex.softupdate.utils.VersionInfo;
import com.fenrora.airplayer.bean.ChannelAlarmOutBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.play.utils.DeviceListManager;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.Calendar;
import java.util.List;

/**
 * Every member is static, so dialogs kept in fields outlive the call that made them and are shared
 * by every caller in the process.
 */
@SuppressFBWarnings("LI_LAZY_INIT_UPDATE_STATIC")
public class DialogUtil {

	/**
	 * Scale factor for dialog widths set in units of 311; at 2.0 a dialog becomes 622 pixels wide.
	 * It starts at 0, and the overloads without a density argument read it, so it must be set
	 * before they run.
	 */
	@SuppressFBWarnings("MS_CANNOT_BE_FINAL")
    public static float density = 0;
	/**
	 * Slot shared by showProgressDialog(Context, String, String) and both auto-dismiss variants,
	 * so opening any of them closes the others; dismissProgressDialog clears it.
	 */
	private static CustomProgress _customProgress;
	/**
	 * Slot for the camera list refresh spinner, paired with dismissCameraListProgressDialog.
	 */
	private static CustomProgress _postProgressDialog;
	/**
	 * Slot for the remote configuration spinner, paired with dismissRemoteConfigDialog.
	 */
	private static CustomProgress _postRemoteConfigDialog;
	/**
	 * Shared by showDefineProgressDialog and showProgressDialog(Context), which do the same thing;
	 * it is cleared together with _customProgress.
	 */
	private static CustomProgress _sDialog;
	/**
	 * Slot for the automatic device login spinner.
	 */
	private static CustomProgress _sDeviceLoginDialog;
	/**
	 * Slot for the alarm event spinner, paired with dismissProgressDialogAlarmEvent.
	 */
	private static CustomProgress progressDialogAlarmEventFrag;
	private static CustomProgress _progressDialogInDeviceEditAct;
	private static CustomProgress _progressDialogInDeviceListFrag;
	private static CustomProgress _progressBindCloud;
	private static CustomProgress _progressDialogDeleteDevice;
	/**
	 * Slot for the auto-detect spinner; its show method also returns it.
	 */
	private static CustomProgress autoDetectProgressDialog;
	/**
	 * Slot for the voice talk spinner, which may also be closed by its own timeout runnable.
	 */
	private static CustomProgress _voiceTalkProgressDialog;
	private static UpdateVersionAlertDialog updateVersionAlertDialog;
	private static UpdateBetaVersionAlertDialog updateBetaVersionAlertDialog;
	/**
	 * Plain Dialog with the picture toast layout; kept so dismissCatchPicDialog can close it from
	 * elsewhere.
	 */
	private static Dialog catchPicDialog;
	@SuppressFBWarnings("MS_CANNOT_BE_FINAL")
    public static boolean isCheckedNotTip = false;
	/**
	 * Compile-time true, so every KLog call guarded by it always runs.
	 */
	private static final boolean debug = true;
	private static NoticeAlertDialog noticeDialog;
	/**
	 * Public so callers can close it: showPrivacyPolicyDialog makes it non-cancelable and none of
	 * its buttons dismiss it.
	 */
	public static AlertDialog mPrivacyPolicyDialog;
    /**
     * Holds the last dialog built by showAddDeviceDialog; it is only assigned when
     * MainAct.isAddDeviceDialogShow is false.
     */
    public static AddDeviceDialog addDeviceDialog;
	/**
	 * Kept so dismissPlaybackEventDialog can close the portrait event type list, whose own cancel
	 * button is hidden.
	 */
	private static Dialog playbackEventTypeDialog;
	private static Dialog playbackEventTypeDialogLand;
	/**
	 * Cleared by its own dismiss listener, so a non-null value means the latest calendar dialog
	 * has not been dismissed yet.
	 */
	private static CustomCalendarDialog customCalendarDialog;
	private static TimeLimitDialog mTimeLimitDialog;
	/**
	 * Replaced on each showDSTChooseDialog call after any showing instance is dismissed.
	 */
	public static DSTChooseDialog dstChooseDialog;
	private static DSTBiasDialog biasDialog;

    /**
     * Callback for dialog buttons; the int passed is one of the constants below, and the methods
     * here pass the literals 1 and 2 with the same meaning as CONFIRM_BUTTON_ID and
     * CANCEL_BUTTON_ID.
     */
    public interface OnClickDialogBtnListenner {
		int CONFIRM_BUTTON_ID = 1;
		int CANCEL_BUTTON_ID = 2;
		int PRIVACY_POLICY_ID = 3;
		void onClickDialogBtn(int dialogBtnId);
	}

	public interface OnClickDateListener {
		void onClickDate(int year, int month, int day);
	}

	/**
	 * Used by showAskDialogWithCheckBox: onCheckChange fires on every checkbox toggle,
	 * onClickDialogBtn with 1 or 2 on the buttons.
	 */
	public interface OnCheckBoxDialogListener {
		void onCheckChange(boolean isChecked);

		void onClickDialogBtn(int dialogBtnId);
	}

	public interface OnItemClickBtnListner {
		void onItemClick(AdapterView<?> parent, View view, int position,
				long id);
	}

	/**
	 * Ids reported by the bottom action menus; each menu reports only the ids of the rows it
	 * leaves visible and wires up.
	 */
	public interface OnDeviceListIconsClickListener {
		int ITEM_EDIT_ID = 1;
		int ITEM_DELETE_ID = 2;
		int ITEM_SPEED_TEST_ID = 3;
		int ITEM_UPGRADE_ID = 4;
		int ITEM_ALARM_OUT_ID = 5;
		int ITEM_SHARE_ID = 6;
		int ITEM_LIVE_ID = 7;
		int ITEM_BIND_ID = 8;

		void clickButton(int id);
	}

	/**
	 * Receives the zero-based row index picked in showTitleAndListDialog or showTitleListDialog.
	 */
	public interface ItemListClickListener {
		void itemClick(int position);
	}

	/**
	 * Called by showVoiceTalkProgressDialogAutoDismiss only when its timer fires while that same
	 * spinner is still showing.
	 */
	public interface timeOutCallBack {

		void timeout();
	}


	/**
	 * Resolves both string resources, then delegates to the String overload with the same density.
	 * Exceptions, including a missing resource, are printed and the dialog is not shown.
	 */
	public static void showConfirmDialog(Context context, int textId, int btnResId, OnClickDialogBtnListenner listenner, boolean isCance,float density) {
		try {
			showConfirmDialog(context, context.getString(textId), context.getString(btnResId), listenner, isCance,density);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows a one-button message dialog set to density times 311 pixels wide. Pressing the button
	 * reports 1 and then dismisses; the dismiss sits inside the listener check, so with a null
	 * listener the button does nothing.
	 */
	public static void showConfirmDialog(Context context, String info, String btnText, final OnClickDialogBtnListenner listenner, boolean isCance,float density) {
		try {
			if (debug) {
				KLog.i(debug);
			}
			View view = LayoutInflater.from(context).inflate(R.layout.dialog_no_title_no_cancelbtn,null);
			TextView messageTv = (TextView) view.findViewById(R.id.dc_dialog_message);
			messageTv.setText(info);
			Button positiveTv = (Button) view.findViewById(R.id.dwc_positiveButton);
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setCancelable(isCance);
			 // builder.show() first creates the window, and setContentView then replaces the
			 // AlertDialog's default content with the inflated layout.
			 final AlertDialog dialog = builder.show();
			dialog.setContentView(view);
			// The width must be set after show, since the window's layout is only in its final
			// state once shown; height wraps the content.
			dialog.getWindow().setLayout((int) (311 * density),LayoutParams.WRAP_CONTENT);
			// The layout may lack the button, so it is only wired when found.
			if (positiveTv != null) {
				positiveTv.setText(btnText);
				positiveTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if(listenner!=null){
							listenner.onClickDialogBtn(1);
							dialog.dismiss();
						}
					}
				});
			}
			if (debug) {
				KLog.i(debug, "end");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	} 

	
	/**
	 * Message-only ask dialog built from string resources; cancel reports 2 and OK reports 1. Each
	 * button dismisses only after the listener has run, so with a null listener both buttons leave
	 * the dialog open.
	 */
	public static void showAskDialogNotitle(Activity context, int alertStringResId, int confirmBtnTextResId, int cancelBtnTextResId, final OnClickDialogBtnListenner listenner, boolean isCance) {
		try {
			LayoutInflater li = LayoutInflater.from(context);
			View view = li.inflate(R.layout.ask_dialog_notitle, null);
			TextView dialog_message = (TextView) view.findViewById(R.id.dialog_message);
			dialog_message.setText(context.getString(alertStringResId));
			Button btnCancle = (Button) view.findViewById(R.id.cancel_btn);
			btnCancle.setText(context.getString(cancelBtnTextResId));
			Button btnOk = (Button) view.findViewById(R.id.ok_btn);
			btnOk.setText(context.getString(confirmBtnTextResId));
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setView(view);
			builder.setCancelable(isCance);
			final AlertDialog askDialog = builder.create();// 创建对话框

			btnCancle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listenner != null) {
						listenner.onClickDialogBtn(2);
						askDialog.dismiss();
					}
				}
			});
			btnOk.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listenner != null) {
						listenner.onClickDialogBtn(1);
						askDialog.dismiss();
					}
				}
			});
			askDialog.show();
			if (debug) {
				KLog.i(debug, "end");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same flow as showAskDialogNotitle but with the title_nomal_dialog layout, which adds a title
	 * text from the title resource.
	 */
	public static void showAskDialog(Context context, int title, int description, int confirmBtnTextResId,
			int cancelBtnTextResId, final OnClickDialogBtnListenner listenner, boolean isCance) {
		try {
			LayoutInflater li = LayoutInflater.from(context);
			View view = li.inflate(R.layout.title_nomal_dialog, null);
			TextView dialog_title = (TextView) view.findViewById(R.id.dialog_title);			
			dialog_title.setText(context.getString(title));
			TextView dialog_message = (TextView) view.findViewById(R.id.dialog_message);
			dialog_message.setText(context.getString(description));
			Button btnCancle = (Button) view.findViewById(R.id.cancel_btn);
			btnCancle.setText(context.getString(cancelBtnTextResId));
			Button btnOk = (Button) view.findViewById(R.id.ok_btn);
			btnOk.setText(context.getString(confirmBtnTextResId));
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setView(view);
			builder.setCancelable(isCance);
			final AlertDialog askDialog = builder.create();// 创建对话框

			// Wired after create() because the anonymous classes need the final askDialog
			// reference to dismiss it.
			btnCancle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listenner != null) {
						listenner.onClickDialogBtn(2);
						askDialog.dismiss();
					}
				}
			});
			btnOk.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listenner != null) {
						listenner.onClickDialogBtn(1);
						askDialog.dismiss();
					}
				}
			});
			askDialog.show();
			if (debug) {
				KLog.i(debug, "end");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Replaces whatever _customProgress shows with a new spinner that displays message.
	 */
	public static void showProgressDialog(Context context,String title,String message){
		try {
			if (debug) {
				KLog.i(debug);
			}
			// Closing the previous spinner first keeps only one on screen for this slot; the old
			// reference is then overwritten.
			if (_customProgress != null && _customProgress.isShowing()) {
				_customProgress.dismiss();
			}
			_customProgress = CustomProgress.show(context, message, false, null, true);
			if (debug) {
				KLog.i(debug, "end");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Resolves apiResultId to the text toasted when the timer closes the spinner, then delegates.
	 */
	public static void showProgressDialogAutoDismiss(final Context context,
			String title,String message, int apiResultId, int showTime, Handler uIHandler) {
		DialogUtil.showProgressDialogAutoDismiss(context, title,message,
				context.getString(apiResultId), showTime, uIHandler);
	}

	/**
	 * Shows a spinner and schedules its closing after showTime milliseconds on uIHandler, with a
	 * long toast of apiResult at that moment.
	 */
	private static void showProgressDialogAutoDismiss(final Context context,
			String title,String message, final String apiResult, int showTime,
			Handler uIHandler) {
		try {
			if (_customProgress != null && _customProgress.isShowing()) {
				_customProgress.dismiss();
			}
			_customProgress = CustomProgress.show(context, message, false, null,
					true);
			// Captures this exact instance so a timer left over from an earlier call cannot close,
			// or toast over, a spinner shown later in the same slot.
			final CustomProgress progressDialog = _customProgress;
			uIHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Nothing happens if the spinner was already dismissed, for example by
					// dismissProgressDialog, so no toast appears after a normal finish.
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
						ToastUtil.longShow(context, apiResult);
					}
				}
			}, showTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Non-cancelable guide dialog with a close action and a play action; both post the same
	 * ViewMessage on the event bus before dismissing.
	 */
	public static void showGuideDialog(final Context context){
		try {
			if (debug) {
				KLog.i(debug);
			}
			View view = LayoutInflater.from(context).inflate(R.layout.guide_video_dialog, null);
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setCancelable(false);
			// show() is needed before setContentView can replace the content, so the later show()
			// call runs on an already visible dialog.
			final AlertDialog dialog = builder.show();
			dialog.setContentView(view);
			dialog.show();
			View closeTv = view.findViewById(R.id.close_dialog);
			closeTv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// event id that closes the guide view
					EventBusUtil.getInstance().post(new ViewMessage(57464,null));
					dialog.dismiss();
				}
			});
			View playTv = view.findViewById(R.id.play_video);
			playTv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Starts the guide video first, then posts the same message as the close
					// button and dismisses.
					GuideUtil.showGuideVideo(context);
					EventBusUtil.getInstance().post(new ViewMessage(57464,null));
					dialog.dismiss();
				}
			});
			
			if (debug) {
				KLog.i(debug, "end");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Null-safe dismiss for any dialog; a dialog that is not showing is left as is.
	 */
	public static void dismissDialog(Dialog progressDialog) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	/**
	 * Null-safe show that skips dialogs already on screen, avoiding a second show on the same
	 * instance.
	 */
	public static void showDialog(Dialog dialog){
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}
	/**
	 * Shows a spinner with no message in the _sDialog slot and returns it. The return is whatever
	 * the slot holds, so it may be null if creation failed on the first call.
	 */
	public static Dialog showDefineProgressDialog(Context context){
		try {
			if (_sDialog != null && _sDialog.isShowing()) {
				_sDialog.dismiss();
			}
			_sDialog = CustomProgress.show(context, null, false, null, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return _sDialog;
	} 
	/**
	 * Same slot pattern for the alarm event screen, returning the new spinner or null on failure.
	 */
	public static Dialog showProgressDialogAlarmEvent(Context context) {
		try {
			if (progressDialogAlarmEventFrag != null
					&& progressDialogAlarmEventFrag.isShowing()) {
				progressDialogAlarmEventFrag.dismiss();
			}
			progressDialogAlarmEventFrag = CustomProgress.show(context, null, false, null, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return progressDialogAlarmEventFrag;
	}

	public static void dismissProgressDialogAlarmEvent() {
		try {
			if (progressDialogAlarmEventFrag != null && progressDialogAlarmEventFrag.isShowing()) {
				progressDialogAlarmEventFrag.dismiss();
			}
			// Cleared even when the dialog was not showing, so the next show starts fresh.
			progressDialogAlarmEventFrag = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Identical to showDefineProgressDialog; both write and return _sDialog.
	 */
	public static Dialog showProgressDialog(Context context){
		try {
			if (_sDialog != null && _sDialog.isShowing()) {
				_sDialog.dismiss();
			}
			_sDialog = CustomProgress.show(context, null, false, null, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return _sDialog;
	}

	/**
	 * Replaces any showing picture dialog with a new cancelable one and returns it, or the old
	 * value if building failed.
	 */
	public static Dialog showCatchPicDialog(Context context) {
		try {
			if (catchPicDialog != null && catchPicDialog.isShowing()) {
				catchPicDialog.dismiss();
			}
			// Uses the CustomProgressDialog style with the progressdialog_toast layout instead of
			// CustomProgress.
			catchPicDialog = new Dialog(context,R.style.CustomProgressDialog);
			View v = LayoutInflater.from(context).inflate(
					R.layout.progressdialog_toast, null);
			catchPicDialog.setContentView(v);
			catchPicDialog.setCancelable(true);
			catchPicDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return catchPicDialog;
	}

	
	public static void dismissCatchPicDialog() {
		try {
			if (catchPicDialog != null && catchPicDialog.isShowing()) {
				catchPicDialog.dismiss();
			}
			catchPicDialog = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Closes and clears both _customProgress and _sDialog in one call, the only dismiss here
	 * covering two slots.
	 */
	public static void dismissProgressDialog() {
		try {
			if (_customProgress != null && _customProgress.isShowing()) {
				_customProgress.dismiss();
			}
			if (_sDialog != null && _sDialog.isShowing()) {
				_sDialog.dismiss();
			}
			_sDialog = null;
			_customProgress = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Closes and clears the automatic device login spinner slot.
	 */
	public static void dismissAutoDeviceLoginProgressDialog() {
		try {
			if (_sDeviceLoginDialog != null && _sDeviceLoginDialog.isShowing()) {
				_sDeviceLoginDialog.dismiss();
			}
			_sDeviceLoginDialog = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows a message-less spinner in the device login slot and returns it.
	 */
	public static Dialog showAutoDeviceLoginProgressDialog(Context context){
		try {
			if (_sDeviceLoginDialog != null && _sDeviceLoginDialog.isShowing()) {
				_sDeviceLoginDialog.dismiss();
			}
			_sDeviceLoginDialog = CustomProgress.show(context, null, false, null, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return _sDeviceLoginDialog;
	}

	/**
	 * Affects only _customProgress and _sDialog, and only while they are showing; a spinner shown
	 * later gets its own setting from CustomProgress.show.
	 */
	public static void setCancelable(boolean isCacel) {
		if (_customProgress != null && _customProgress.isShowing()) {
			_customProgress.setCancelable(isCacel);
		}
		if (_sDialog != null && _sDialog.isShowing()) {
			_sDialog.setCancelable(isCacel);
		}
	}

	//刷新设备CameraList列表对话框
	public static void showCameraListProgressDialog(Context context, String message) {
		// Camera list refresh spinner in the _postProgressDialog slot; message is the text shown.
		try {
			if (debug) {
				KLog.i(debug);
			}
			if (_postProgressDialog != null
					&& _postProgressDialog.isShowing()) {
				_postProgressDialog.dismiss();
			}
			_postProgressDialog = CustomProgress.show(context, message, false,
					null, true);
			if (debug) {
				KLog.i(debug, "end");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Remote configuration spinner with its own slot, so it can coexist with the other spinners.
	 */
	public static void showRemoteConfigDialog(Context context, String message) {
		try {
			if (debug) {
				KLog.i(debug);
			}
			if (_postRemoteConfigDialog != null
					&& _postRemoteConfigDialog.isShowing()) {
				_postRemoteConfigDialog.dismiss();
			}
			_postRemoteConfigDialog = CustomProgress.show(context, message, false,
					null, true);
			if (debug) {
				KLog.i(debug, "end");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Closes and clears the camera list slot; safe to call when nothing is showing.
	 */
	public static void dismissCameraListProgressDialog() {
		try {
			if (_postProgressDialog != null
					&& _postProgressDialog.isShowing()) {
				_postProgressDialog.dismiss();
			}
			_postProgressDialog = null;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public static void dismissRemoteConfigDialog() {
		try {
			if (_postRemoteConfigDialog != null
					&& _postRemoteConfigDialog.isShowing()) {
				_postRemoteConfigDialog.dismiss();
			}
			_postRemoteConfigDialog = null;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Device edit spinner in its own slot, showing message.
	 */
	public static void showDeviceEditProgressDialog(Context context,
			String message) {
		try {
			if (debug) {
				KLog.i(debug);
			}
			if (_progressDialogInDeviceEditAct != null
					&& _progressDialogInDeviceEditAct.isShowing()) {
				_progressDialogInDeviceEditAct.dismiss();
			}
			_progressDialogInDeviceEditAct = CustomProgress.show(context,
					message, false, null, true);
			if (debug) {
				KLog.i(debug, "end");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void dismissDeviceEditProgressDialog() {
		try {
			if (_progressDialogInDeviceEditAct != null
					&& _progressDialogInDeviceEditAct.isShowing()) {
				_progressDialogInDeviceEditAct.dismiss();
			}
			_progressDialogInDeviceEditAct = null;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	
	/**
	 * Device list spinner in its own slot; the spinner is created with a null message.
	 */
	public static void showDeviceListProgressDialog(Context context,
			String message) {
		try {
			if (debug) {
				KLog.i(debug);
			}
			if (_progressDialogInDeviceListFrag != null
					&& _progressDialogInDeviceListFrag.isShowing()) {
				_progressDialogInDeviceListFrag.dismiss();
			}
			_progressDialogInDeviceListFrag = CustomProgress.show(context,
					null, false, null, true);
			if (debug) {
				KLog.i(debug, "end");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void dismissDeviceListProgressDialog() {
		try {
			if (_progressDialogInDeviceListFrag != null
					&& _progressDialogInDeviceListFrag.isShowing()) {
				_progressDialogInDeviceListFrag.dismiss();
			}
			_progressDialogInDeviceListFrag = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cloud binding spinner in its own slot, created with no message.
	 */
	public static void showBindCloudProgressDialog(Context context) {
		try {
			if (debug) {
				KLog.i(debug);
			}
			if (_progressBindCloud != null
					&& _progressBindCloud.isShowing()) {
				_progressBindCloud.dismiss();
			}
			_progressBindCloud = CustomProgress.show(context,
					null, false, null, true);
			if (debug) {
				KLog.i(debug, "end");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void dismissBindCloudProgressDialog() {
		try {
			if (_progressBindCloud != null
					&& _progressBindCloud.isShowing()) {
				_progressBindCloud.dismiss();
			}
			_progressBindCloud = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void showDeleteDeviceProgressDialog(Context context) {
		try {
			if (debug) {
				KLog.i(debug);
			}
			if (_progressDialogDeleteDevice != null
					&& _progressDialogDeleteDevice.isShowing()) {
				_progressDialogDeleteDevice.dismiss();
			}
			// An empty string is passed as the message here where other slots pass null.
			_progressDialogDeleteDevice = CustomProgress.show(context,
					"", false, null, true);
			if (debug) {
				KLog.i(debug, "end");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void dismissDeleteDeviceProgressDialog() {
		try {
			if (_progressDialogDeleteDevice != null
					&& _progressDialogDeleteDevice.isShowing()) {
				_progressDialogDeleteDevice.dismiss();
			}
			_progressDialogDeleteDevice = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds but does not show a bottom-anchored dialog around a caller-supplied view, so the
	 * caller must call show(). Only the confirm view is wired: it reports 1 and leaves dismissal
	 * to the caller.
	 */
	public static Dialog getCustomAlertDialog(Context context,String title,String confirmBtnTextResId,String cancelBtnTextResId,View view,final OnClickDialogBtnListenner listenner, boolean isCance){
		Dialog askDialog = new Dialog(context);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		if(tv_title!=null){
			tv_title.setText(title);
			tv_title.setGravity(Gravity.START);
		}
		// The view is looked up by id in the caller's layout; if absent, no title or confirm
		// handling is set up.
		TextView btPositive = (TextView) view.findViewById(R.id.btPositive);
		if(btPositive!=null){
			btPositive.setText(confirmBtnTextResId);
			btPositive.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(listenner!=null){
						listenner.onClickDialogBtn(1);
					}
				}
			});
		}
		// no information title display
		askDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature has to come first: Android throws if a window feature is requested
		// after content is set.
		askDialog.setContentView(view);
		// Set to true to press the Return button to cancel, and let go to return
		askDialog.setCancelable(isCance);

		Window dialogWindow = askDialog.getWindow();
		// Set display location at the bottom
		dialogWindow.setGravity(Gravity.BOTTOM);
		// Set entry and exit animation pop-up window animation
		dialogWindow.setWindowAnimations(R.style.deviceListItemIcons);
		// Clearing the decor view padding lets the content reach the screen edges together with
		// the full-width layout below.
		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
		// Get the window's layout parameters
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The width is the width of the screen
		lp.width = -1;
		// Height wraps the content
		lp.height = -2;
		// No margins
		lp.horizontalMargin = 0.0f;
		lp.verticalMargin = 0.0f;
		dialogWindow.setAttributes(lp);
		return askDialog;

	}
	/**Shows the alarm output list dialog at the bottom of the screen
	 * */
	public static void showAlarmOutListDialog(Activity act,View view){
		try {
			// The btn_cancel button must exist in the supplied view; otherwise the exception is
			// printed after the dialog is already on screen, with no close handler wired.
			Button confirmTv = (Button) view.findViewById(R.id.btn_cancel);
			// The dialog is local, so it can be closed only by its cancel button or the back key.
			final Dialog askDialog = new Dialog(act);
			// no information title display
			askDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			askDialog.setContentView(view);
			// Set to true to press the Return button to cancel, and let go to return
			askDialog.setCancelable(true);
			// Show custom dialog
			askDialog.show();

			Window dialogWindow = askDialog.getWindow();
			// Set display location at the bottom
			dialogWindow.setGravity(Gravity.BOTTOM);
			// Set entry and exit animation pop-up window animation
			dialogWindow.setWindowAnimations(R.style.deviceListItemIcons);
			dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
			// Get the window's layout parameters
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			// The width is the width of the screen
			lp.width = -1;
			// Height wraps the content
			lp.height = -2;
			// No margins
			lp.horizontalMargin = 0.0f;
			lp.verticalMargin = 0.0f;
			dialogWindow.setAttributes(lp);

			// Wired after show; the button simply dismisses without notifying anyone.
			confirmTv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					askDialog.dismiss();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * show playback record type dialog
	 * @param act
	 * @param view
	 */
	public static void showPlaybackTypeListDialog(Activity act, View view) {
		try {
			// The view must contain btn_cancel; it is hidden at the end, so this dialog is closed
			// by back or by dismissPlaybackEventDialog.
			Button cancelTv = (Button) view.findViewById(R.id.btn_cancel);
			// Each call creates a new dialog without closing the one stored before, and the field
			// then tracks only the newest.
			playbackEventTypeDialog = new Dialog(act);
			// no information title display
			playbackEventTypeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			playbackEventTypeDialog.setContentView(view);
			// Set to true to press the Return button to cancel, and let go to return
			playbackEventTypeDialog.setCancelable(true);
			// Show custom dialog
			playbackEventTypeDialog.show();

			Window dialogWindow = playbackEventTypeDialog.getWindow();
			// Set display location at the bottom
			dialogWindow.setGravity(Gravity.BOTTOM);
			// Set entry and exit animation pop-up window animation
			dialogWindow.setWindowAnimations(R.style.deviceListItemIcons);
			dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
			// Get the window's layout parameters
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			// The width is the width of the screen
			lp.width = -1;
			// Height wraps the content
			lp.height = -2;
			// No margins
			lp.horizontalMargin = 0.0f;
			lp.verticalMargin = 0.0f;
			dialogWindow.setAttributes(lp);
			// Hidden last, after the window has been set up, so the list fills the sheet without a
			// cancel row.
			cancelTv.setVisibility(View.GONE);
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Closes the portrait event type list; the field keeps its reference.
	 */
	public static void dismissPlaybackEventDialog() {
		if (playbackEventTypeDialog != null && playbackEventTypeDialog.isShowing()) {
			playbackEventTypeDialog.dismiss();
		}
	}

	/**
	 * Landscape form of the event type list: centered, 960 pixels wide, no enter animation, and
	 * its cancel button stays visible and closes it.
	 */
	public static void showPlayBackRecordTypeDialogLand(Activity act, View view) {
		try {
			Button cancelTv = (Button) view.findViewById(R.id.btn_cancel);
			playbackEventTypeDialogLand = new Dialog(act);
			// no information title display
			playbackEventTypeDialogLand.requestWindowFeature(Window.FEATURE_NO_TITLE);
			playbackEventTypeDialogLand.setContentView(view);
			// Set to true to press the Return button to cancel, and let go to return
			playbackEventTypeDialogLand.setCancelable(true);
			// Show custom dialog
			playbackEventTypeDialogLand.show();

			// Layout parameters are changed after show, as in the bottom sheets, and applied
			// through setAttributes.
			Window dialogWindow = playbackEventTypeDialogLand.getWindow();
			// Set display location at the center
			dialogWindow.setGravity(Gravity.CENTER);
			dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
			// Get the window's layout parameters
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			// Fixed width in landscape
			lp.width = 960;
			// Height wraps the content
			lp.height = -2;
			// No margins
			lp.horizontalMargin = 0.0f;
			lp.verticalMargin = 0.0f;
			dialogWindow.setAttributes(lp);
			// Refers to the static field, so it closes whichever landscape dialog the field holds
			// when clicked.
			cancelTv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					playbackEventTypeDialogLand.dismiss();
				}
			});
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Closes the landscape event type list if showing; the field is not cleared.
	 */
	public static void dismissPlaybackEventDialogLand() {
		if (playbackEventTypeDialogLand != null && playbackEventTypeDialogLand.isShowing()) {
			playbackEventTypeDialogLand.dismiss();
		}
	}

	/**
	 * Bottom list dialog with a title, one row per string and a grey "cancel" footer. A row click
	 * reports its index through itemListClickListener and dismisses; the footer only dismisses.
	 */
	public static void showTitleAndListDialog(final Context ctx, String title, final List<String> strings,final ItemListClickListener itemListClickListener){
		final Dialog dialog = new Dialog(ctx);
		View view=LayoutInflater.from(ctx).inflate(R.layout.dialog_title_and_list,null);
		TextView tv_title= (TextView) view.findViewById(R.id.tv_dialog_title);
		tv_title.setText(title);
		ListView lv= (ListView) view.findViewById(R.id.itemList);
		// The footer reuses the row layout, so it looks like another entry.
		View footerView=LayoutInflater.from(ctx).inflate(R.layout.dialog_text_item,null);
		TextView tvFooter= (TextView) footerView.findViewById(R.id.country_choice);
		tvFooter.setText(ctx.getString(R.string.cancel));
		tvFooter.setTextColor(ctx.getResources().getColor(R.color.deviceTypeGray));
		tvFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Added before setAdapter, which older ListView versions require for footers.
		lv.addFooterView(footerView);
		// Adapter over strings; a null list gives zero rows, leaving only the footer.
		lv.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return strings==null?0:strings.size();
			}

			@Override
			public Object getItem(int i) {
				// Returns the index, not the string; the rows call the listener themselves instead
				// of using onItemClick.
				return i;
			}

			@Override
			public long getItemId(int i) {
				return i;
			}

			@Override
			public View getView(final int i, View view, ViewGroup viewGroup) {
				ViewHolder viewHolder;
				if(view==null){
					viewHolder=new ViewHolder();
					view=View.inflate(ctx,R.layout.dialog_text_item,null);
					viewHolder.textView= (TextView) view.findViewById(R.id.country_choice) ;
					view.setTag(viewHolder);
				}else{
					viewHolder= (ViewHolder) view.getTag();
				}
				viewHolder.textView.setText(strings.get(i));
				// Set again on every bind because rows are recycled: a reused view must report its
				// new index i, not the one it showed before.
				viewHolder.textView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						itemListClickListener.itemClick(i);
						dialog.dismiss();
					}
				});
				return view;
			}
		});
		// no information title display
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		// Set to true to press the Return button to cancel, and let go to return
		dialog.setCancelable(true);
		// Show custom dialog
		dialog.show();

		Window dialogWindow = dialog.getWindow();
		// Set display location at the bottom
		dialogWindow.setGravity(Gravity.BOTTOM);
		// Set entry and exit animation pop-up window animation
		dialogWindow.setWindowAnimations(R.style.deviceListItemIcons);
		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
		// Get the window's layout parameters
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The width is the width of the screen
		lp.width = -1;
		// Height wraps the content
		lp.height = -2;
		// No margins
		lp.horizontalMargin = 0.0f;
		lp.verticalMargin = 0.0f;
		dialogWindow.setAttributes(lp);
	}

	/**
	 * Same bottom list as showTitleAndListDialog without the cancel footer, with a bold black
	 * title and a grey divider; it is closed by picking a row or with back.
	 */
	public static void showTitleListDialog(final Context ctx, String title, final List<String> strings,final ItemListClickListener itemListClickListener){
		final Dialog dialog = new Dialog(ctx);
		View view=LayoutInflater.from(ctx).inflate(R.layout.dialog_title_and_list,null);
		TextView tv_title= (TextView) view.findViewById(R.id.tv_dialog_title);
		// The divider must exist in dialog_title_and_list; a missing id throws here, outside any
		// try.
		View devide_line = view.findViewById(R.id.dividing_line);
		devide_line.setBackgroundColor(Color.parseColor("#c4c4c4"));
		tv_title.setText(title);
		tv_title.setTextColor(Color.BLACK);
		tv_title.setTypeface(Typeface.DEFAULT_BOLD);
		ListView lv= (ListView) view.findViewById(R.id.itemList);
		lv.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return strings==null?0:strings.size();
			}

			@Override
			public Object getItem(int i) {
				return i;
			}

			@Override
			public long getItemId(int i) {
				return i;
			}

			@Override
			public View getView(final int i, View view, ViewGroup viewGroup) {
				ViewHolder viewHolder;
				if(view==null){
					viewHolder=new ViewHolder();
					view=View.inflate(ctx,R.layout.dialog_text_item,null);
					viewHolder.textView= (TextView) view.findViewById(R.id.country_choice) ;
					view.setTag(viewHolder);
				}else{
					viewHolder= (ViewHolder) view.getTag();
				}
				viewHolder.textView.setText(strings.get(i));
				viewHolder.textView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						itemListClickListener.itemClick(i);
						dialog.dismiss();
					}
				});
				return view;
			}
		});
		// no information title display
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		// Set to true to press the Return button to cancel, and let go to return
		dialog.setCancelable(true);
		// Show custom dialog
		dialog.show();

		Window dialogWindow = dialog.getWindow();
		// Set display location at the bottom
		dialogWindow.setGravity(Gravity.BOTTOM);
		// Set entry and exit animation pop-up window animation
		dialogWindow.setWindowAnimations(R.style.deviceListItemIcons);
		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
		// Get the window's layout parameters
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The width is the width of the screen
		lp.width = -1;
		// Height wraps the content
		lp.height = -2;
		// No margins
		lp.horizontalMargin = 0.0f;
		lp.verticalMargin = 0.0f;
		dialogWindow.setAttributes(lp);
	}

	/**
	 * Row cache for the list adapters: holds the TextView so recycled rows skip findViewById.
	 */
	static class ViewHolder{
		TextView textView;
	}

	/**Shows the action menu for a favorites group at the bottom of the screen
	 *
	 */
	public static void showFavoriteItemDialog(final Activity act,FavoritesChannelBean favoritesChannelBean,final OnDeviceListIconsClickListener listener){

		// Reuses the device menu layout for a favorites group; the title is the group name.
		final View view = LayoutInflater.from(act).inflate(R.layout.dialog_devicelist_icons,
				(ViewGroup) act.findViewById(R.id.device_list_icons));
		TextView tv_title = (TextView) view.findViewById(R.id.tv_dialog_title);
		// favoritesChannelBean must be non-null; this code has no try block, so an exception
		// reaches the caller.
		tv_title.setText(favoritesChannelBean.getFavoritesName());

		RelativeLayout live = (RelativeLayout) view.findViewById(R.id.ddi_rl_live);
		RelativeLayout edit = (RelativeLayout) view.findViewById(R.id.ll_edit);
		RelativeLayout speedTest = (RelativeLayout) view.findViewById(R.id.ll_speed_test);
		RelativeLayout delete = (RelativeLayout) view.findViewById(R.id.ll_delete);
		// The speed test item is reused as the rename item
		ImageView iv_speed_test = (ImageView) view.findViewById(R.id.ivSpeedTest);
		iv_speed_test.setImageResource(R.drawable.rename);
		TextView tv_speed_test = (TextView) view.findViewById(R.id.tv_speed_test);
		// The speed test row is repurposed; a click on it still reports ITEM_SPEED_TEST_ID, which
		// the caller must read as rename.
		tv_speed_test.setText(act.getResources().getStringArray(R.array.favoritesMenu)[0]);
		RelativeLayout upgrade = (RelativeLayout) view.findViewById(R.id.ll_upgrade);

		RelativeLayout bindAccount = (RelativeLayout) view.findViewById(R.id.ddi_rl_bind);
		RelativeLayout alarmOut = (RelativeLayout) view.findViewById(R.id.ll_alarm_out);
		RelativeLayout share = (RelativeLayout) view.findViewById(R.id.ll_share);
		// Only live, edit, rename (speed test) and delete rows stay visible for a group.
		upgrade.setVisibility(View.GONE);
		bindAccount.setVisibility(View.GONE);
		alarmOut.setVisibility(View.GONE);
		share.setVisibility(View.GONE);
		final Dialog askDialog = new Dialog(act);
		// no information title display
		askDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		askDialog.setContentView(view);
		// Set to true to press the Return button to cancel, and let go to return
		askDialog.setCancelable(true);
		// Show custom dialog
		askDialog.show();
		// With a null listener the rows get no handlers and the window keeps its default
		// placement, since the bottom setup also sits inside this block.
		if(listener!=null){
			live.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.clickButton(OnDeviceListIconsClickListener.ITEM_LIVE_ID);
					askDialog.dismiss();
				}
			});
			edit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.clickButton(OnDeviceListIconsClickListener.ITEM_EDIT_ID);
					askDialog.dismiss();
				}
			});
			speedTest.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.clickButton(OnDeviceListIconsClickListener.ITEM_SPEED_TEST_ID);
					askDialog.dismiss();
				}
			});
			delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.clickButton(OnDeviceListIconsClickListener.ITEM_DELETE_ID);
					askDialog.dismiss();
				}
			});
			
			// Set display location at the bottom
			Window window = askDialog.getWindow();
			// Guarded because getWindow may return null; the showDeviceListIcons variant does not
			// check.
			if (window != null) {
				window.setGravity(Gravity.BOTTOM);
				// Set entry and exit animation pop up window animation
				window.setWindowAnimations(R.style.deviceListItemIcons);
				window.getDecorView().setPadding(0, 0, 0, 0);
				// Get the window's layout parameters
				WindowManager.LayoutParams lp = window.getAttributes();
				// The width is the width of the screen
				lp.width = -1;
				// Height wraps the content
				lp.height = -2;
				window.setAttributes(lp);
			}
		}	

	}
	/**
	 * Menu for a single channel that leaves only the delete row; a click reports ITEM_DELETE_ID
	 * and dismisses.
	 */
	public static void showChannelDeleteDialog(final Activity act,ChannelBean channelBean,final OnDeviceListIconsClickListener listener){
		final View view = LayoutInflater.from(act).inflate(R.layout.dialog_devicelist_icons,
				(ViewGroup) act.findViewById(R.id.device_list_icons));
		TextView tv_title = (TextView) view.findViewById(R.id.tv_dialog_title);
		// channelBean must be non-null; there is no try block here.
		tv_title.setText(channelBean.getChannelName());
		
		RelativeLayout delete = (RelativeLayout) view.findViewById(R.id.ll_delete);
		RelativeLayout live = (RelativeLayout) view.findViewById(R.id.ddi_rl_live);
		RelativeLayout edit = (RelativeLayout) view.findViewById(R.id.ll_edit);
		RelativeLayout speedTest = (RelativeLayout) view.findViewById(R.id.ll_speed_test);
		RelativeLayout upgrade = (RelativeLayout) view.findViewById(R.id.ll_upgrade);
		RelativeLayout bindAccount = (RelativeLayout) view.findViewById(R.id.ddi_rl_bind);
		RelativeLayout alarmOut = (RelativeLayout) view.findViewById(R.id.ll_alarm_out);
		RelativeLayout share = (RelativeLayout) view.findViewById(R.id.ll_share);
		// All other rows are hidden, so the channel name and delete are the only visible content.
		live.setVisibility(View.GONE);
		edit.setVisibility(View.GONE);
		speedTest.setVisibility(View.GONE);
		upgrade.setVisibility(View.GONE);
		bindAccount.setVisibility(View.GONE);
		alarmOut.setVisibility(View.GONE);
		share.setVisibility(View.GONE);
		final Dialog askDialog = new Dialog(act);
		// no information title display
		askDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		askDialog.setContentView(view);
		// Set to true to press the Return button to cancel, and let go to return
		askDialog.setCancelable(true);
		// Show custom dialog
		askDialog.show();
		// As in showFavoriteItemDialog, the delete handler and bottom placement are applied only
		// when a listener is given.
		if(listener!=null){
			delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.clickButton(OnDeviceListIconsClickListener.ITEM_DELETE_ID);
					askDialog.dismiss();
				}
			});
			
			// Set display location at the bottom
			Window window = askDialog.getWindow();
			if (window != null) {
				window.setGravity(Gravity.BOTTOM);
				// Set entry and exit animation pop up window animation
				window.setWindowAnimations(R.style.deviceListItemIcons);
				window.getDecorView().setPadding(0, 0, 0, 0);
				// Get the window's layout parameters
				WindowManager.LayoutParams lp = window.getAttributes();
				// The width is the width of the screen
				lp.width = -1;
				// Height wraps the content
				lp.height = -2;
				window.setAttributes(lp);
			}
		}	
		
	}
	/**
	 * Set dialog bottom icons
	 * */
	public static void showDeviceListIcons(Activity context,DeviceInfoBean device,
			final OnDeviceListIconsClickListener listener) {
		// Bottom action menu for a device. Row visibility is decided from the copy held by
		// DeviceListManager, looked up by device id, not from the passed bean; the title and
		// active code come from the passed bean.
		try {
			// May be null when the device is not in the manager's list; every branch below handles
			// that case.
			DeviceInfoBean deviceInMemory = DeviceListManager.getInstance().getDeviceInfoBeanByDeviceId(device.getDeviceId());

			LayoutInflater li = LayoutInflater.from(context);
			View view = li.inflate(R.layout.dialog_devicelist_icons,
					(ViewGroup) context.findViewById(R.id.device_list_icons));
			TextView dialog_title = (TextView) view
					.findViewById(R.id.tv_dialog_title);// Title
			// Shows N2 when set, otherwise N.
			if (device.getN2() != null) {
				dialog_title.setText(device.getN2());
			} else {
				dialog_title.setText(device.getN());
			}

			RelativeLayout ll_edit = (RelativeLayout) view
					.findViewById(R.id.ll_edit);
			RelativeLayout ll_delete = (RelativeLayout) view
					.findViewById(R.id.ll_delete);
			RelativeLayout ll_speed_test = (RelativeLayout) view
					.findViewById(R.id.ll_speed_test);// Internet test
			RelativeLayout ll_upgrade = (RelativeLayout) view
					.findViewById(R.id.ll_upgrade);
			RelativeLayout ll_alarm_out = (RelativeLayout) view
					.findViewById(R.id.ll_alarm_out);
			RelativeLayout ll_share = (RelativeLayout) view
					.findViewById(R.id.ll_share);
			RelativeLayout ll_live = (RelativeLayout) view
					.findViewById(R.id.ddi_rl_live);
			RelativeLayout ll_bind = (RelativeLayout) view
					.findViewById(R.id.ddi_rl_bind);// Bind to account
			// The red dot appears only when the in-memory device has login status 1,
			// CloudUpgradeManager reports a newer version for it or its channels, and cloud update
			// is enabled in the current settings; otherwise it is INVISIBLE, which keeps its
			// space.
			ImageView imageView_redDot = (ImageView) view
					.findViewById(R.id.imageView_redDot);

			// login status 1 means logged in
			if (deviceInMemory != null
					&& deviceInMemory.getmLoginStatus() == 1&&CloudUpgradeManager.getInstance().isNVRAndChannelsHasNewVersion(deviceInMemory)
					&&CustomApplication.getInstance().mCurrentSetting.isNeedCloudUpdate) {
				//Update Prompt
				imageView_redDot.setVisibility(View.VISIBLE);
			} else {
				imageView_redDot.setVisibility(View.INVISIBLE);
			}
			// Demo equipment without alarm output
			if (deviceInMemory == null
					|| deviceInMemory.getmLoginStatus()!= 1
					|| deviceInMemory.isDemoDevice()||deviceInMemory.getByDVRType()!=1) {
				// Alarm output stays only for a logged-in (status 1), non-demo device whose DVR
				// type is 1.
				ll_alarm_out.setVisibility(View.GONE);
			}

			// Login type 0: share, upgrade and speed test go; bind to account stays only if the
			// passed bean has a non-empty active code.
			if (deviceInMemory != null && deviceInMemory.getLoginType() == 0) {
				ll_share.setVisibility(View.GONE);
				ll_upgrade.setVisibility(View.GONE);
				ll_speed_test.setVisibility(View.GONE);
				if (device.getActiveCode() == null
						|| device.getActiveCode().equals("")) {
					ll_bind.setVisibility(View.GONE);
				} else {
					ll_bind.setVisibility(View.VISIBLE);
				}
			} else if(deviceInMemory != null && deviceInMemory.getLoginType() == 1){
				// Login type 1: bind is always hidden. If sf is "true", speed test, share and
				// upgrade are hidden; otherwise share is shown, upgrade follows the cloud update
				// setting, and DVR type 2 drops speed test and upgrade.
				ll_speed_test.setVisibility(View.VISIBLE);
				ll_bind.setVisibility(View.GONE);
				// Compared as the text "true", so sf must be non-null here.
				if (deviceInMemory.sf.equals("true")) {
					// No Internet Test, sharing or upgrade
					ll_speed_test.setVisibility(View.GONE);
					ll_share.setVisibility(View.GONE);
					ll_share.setClickable(false);
					ll_upgrade.setVisibility(View.GONE);
				} else {
					//Whether to upgrade according to the configuration parameters
					if(!CustomApplication.getInstance().mCurrentSetting.isNeedCloudUpdate){
						ll_upgrade.setVisibility(View.GONE);
					}
					// Re-tests deviceInMemory, which this branch already knows is non-null.
					if (deviceInMemory != null
							&& deviceInMemory.getByDVRType() == 2) {
						ll_speed_test.setVisibility(View.GONE);
						ll_upgrade.setVisibility(View.GONE);
					} else {
						ll_speed_test.setVisibility(View.VISIBLE);
					}
					ll_share.setVisibility(View.VISIBLE);
					ll_share.setClickable(true);
				}
			}else{
				// Reached for any other login type or when the device is not in memory: only edit
				// and delete remain.
				ll_edit.setVisibility(View.VISIBLE);
				ll_delete.setVisibility(View.VISIBLE);
				ll_speed_test.setVisibility(View.GONE);
				ll_upgrade.setVisibility(View.GONE);
				ll_alarm_out.setVisibility(View.GONE);
				ll_share.setVisibility(View.GONE);
				ll_live.setVisibility(View.GONE);
				ll_bind.setVisibility(View.GONE);
			}

			// Live is decided last and overrides the branches above: demo devices always get it,
			// others only when logged in with a login type other than 2. With no in-memory device,
			// the earlier else branch has already hidden it.
			if (deviceInMemory != null) {
				if (deviceInMemory.isDemoDevice()) {
					ll_live.setVisibility(View.VISIBLE);
				} else if(deviceInMemory.getmLoginStatus()==1&&deviceInMemory.getLoginType()!=2){
					ll_live.setVisibility(View.VISIBLE);
				}else{
					ll_live.setVisibility(View.GONE);
				}
			}
			
			// no information title display
			Dialog askDialog = new Dialog(context);
			// The dialog is shown before the handlers are attached; rows are not clickable until
			// then.
			askDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			askDialog.setContentView(view);
			// Set to true to press the Return button to cancel, and let go to return
			askDialog.setCancelable(true);
			// Show custom dialog
			askDialog.show();
			// Each row reports its own ITEM_* id and then dismisses; with a null listener no row
			// reacts.
			if (listener != null) {
				ll_edit.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.clickButton(OnDeviceListIconsClickListener.ITEM_EDIT_ID);
						askDialog.dismiss();
					}
				});
				ll_delete.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.clickButton(OnDeviceListIconsClickListener.ITEM_DELETE_ID);
						askDialog.dismiss();
					}
				});
				ll_speed_test.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.clickButton(OnDeviceListIconsClickListener.ITEM_SPEED_TEST_ID);
						askDialog.dismiss();
					}
				});
				ll_upgrade.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.clickButton(OnDeviceListIconsClickListener.ITEM_UPGRADE_ID);
						askDialog.dismiss();
					}
				});
				ll_alarm_out.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.clickButton(OnDeviceListIconsClickListener.ITEM_ALARM_OUT_ID);
						askDialog.dismiss();
					}
				});
				ll_share.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.clickButton(OnDeviceListIconsClickListener.ITEM_SHARE_ID);
						askDialog.dismiss();
					}
				});
				ll_live.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.clickButton(OnDeviceListIconsClickListener.ITEM_LIVE_ID);
						askDialog.dismiss();
					}
				});
				ll_bind.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.clickButton(OnDeviceListIconsClickListener.ITEM_BIND_ID);
						askDialog.dismiss();
					}
				});
			}

			// Display at the bottom
			Window window = askDialog.getWindow();
			// Window setup happens after show and after the handlers, so the first frame may draw
			// at default placement before moving to the bottom.
			window.setGravity(Gravity.BOTTOM);
			// Set entry and exit animation pop up window animation
			window.setWindowAnimations(R.style.deviceListItemIcons);
			window.getDecorView().setPadding(0, 0, 0, 0);
			// Get the window's layout parameters
			WindowManager.LayoutParams lp = window.getAttributes();
			// The width is the width of the screen
			lp.width = -1;
			// Height wraps the content
			lp.height = -2;

			window.setAttributes(lp);

			if (debug) {
				KLog.i(debug, "end");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Two-button AlertDialog using the checkbox layout with the checkbox row hidden; content is
	 * the title and info the message. The builder's own buttons dismiss automatically after
	 * reporting 1 or 2.
	 */
	public static void showAskDialogNew(Activity context,String content,String info,CharSequence confirmBtnTextResId,CharSequence cancelBtnTextResId,final OnClickDialogBtnListenner listener, boolean isCance){
		try {
			LayoutInflater li = LayoutInflater.from(context);
			View view = li.inflate(R.layout.dialog_with_checkbox_mes, (ViewGroup) context.findViewById(R.id.dwcm_dialog_with_checkbox));
			TextView textView  = (TextView) view.findViewById(R.id.dwcm_dialog_message);
			textView.setText(info);
			TextView textView_title  = (TextView) view.findViewById(R.id.dwcm_dialog_title);
			textView_title.setText(content);
			final CheckBox checkBox  = (CheckBox) view.findViewById(R.id.dwcm_checkbox_not_ask_again);
			TextView textView_not_ask_again  = (TextView) view.findViewById(R.id.dwcm_textView_not_ask_again);
			// Hidden so this variant never offers "don't ask again".
			checkBox.setVisibility(View.GONE);
			textView_not_ask_again.setVisibility(View.GONE);
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setView(view);
			builder.setCancelable(isCance);
			// The span covers the whole text length: the confirm label is colored and bold, the
			// cancel label only colored.
			SpannableStringBuilder style_confirm = new SpannableStringBuilder(confirmBtnTextResId);
			style_confirm.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.confirm_text_color)), 0,confirmBtnTextResId.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			style_confirm.setSpan(new StyleSpan(Typeface.BOLD),0,confirmBtnTextResId.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			SpannableStringBuilder style_cancel = new SpannableStringBuilder(cancelBtnTextResId);
			style_cancel.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.confirm_text_color)), 0,cancelBtnTextResId.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Builder buttons close the dialog themselves, so the listener only records the
			// choice.
			builder.setPositiveButton(style_confirm, new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					if(listener!=null){
						listener.onClickDialogBtn(1);
					}
				}
			});
			builder.setNegativeButton(style_cancel, new DialogInterface.OnClickListener() { 
			

				public void onClick(DialogInterface dialog, int which) {
					if(listener!=null){
						listener.onClickDialogBtn(2);
						
					}
				}
			});
			builder.create().show();
			if(debug){
				KLog.i(debug,"end");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	/**
	 * Confirm dialog with a "don't ask again" checkbox whose state goes to isCheckedNotTip. The
	 * density parameter shadows the static field and sets the width. channelAlarmOutBean must be
	 * non-null, since its fields form a preference key.
	 */
	public static void showNotAskAgainDialog(Activity context,String content,String info,CharSequence confirmBtnTextResId,CharSequence cancelBtnTextResId,final OnClickDialogBtnListenner listener, boolean isCance,final ChannelAlarmOutBean channelAlarmOutBean,float density){
		try {
			LayoutInflater li = LayoutInflater.from(context);
			View view = li.inflate(R.layout.dialog_with_checkbox, (ViewGroup) context.findViewById(R.id.ll_dialog_with_checkbox));
			TextView textView  = (TextView) view.findViewById(R.id.tv_dialog_message);
			textView.setText(info);
			TextView textView_title  = (TextView) view.findViewById(R.id.tv_dialog_title);
			textView_title.setText(content);
			final CheckBox checkBox  = (CheckBox) view.findViewById(R.id.checkbox_not_ask_again);
			// Each dialog starts with "don't ask again" unchecked, as its box shows.
			isCheckedNotTip = false;
			Button positiveButton  = (Button) view.findViewById(R.id.dwc_positiveButton);
			positiveButton.setText(confirmBtnTextResId);
			Button negativeButton = (Button) view.findViewById(R.id.dwc_negativeButton);
			negativeButton.setText(cancelBtnTextResId);
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setCancelable(isCance);
			final AlertDialog dialog = builder.show();
			dialog.setContentView(view);
			// Width set after show; 311 times density, for example 933 pixels at 3.0.
			dialog.getWindow().setLayout((int) (311 * density),
					LayoutParams.WRAP_CONTENT);
			// Each time the dialog opens, writes false under "saveZone" followed by the bean's tz
			// and sn.
			SharedXmlUtil.getInstance(context).write("saveZone"+channelAlarmOutBean.getTz()+channelAlarmOutBean.getSn(), false);
			positiveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(listener!=null){
						listener.onClickDialogBtn(1);
						dialog.dismiss();
					}
				}
			});
			negativeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(listener!=null){
						listener.onClickDialogBtn(2);
						dialog.dismiss();
					}
				}
			});
			// Only the flag is updated; the listener is not told about checkbox changes.
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
											 boolean isChecked) {
					if(isChecked){
						isCheckedNotTip = true;
					}else{
						isCheckedNotTip = false;
					}
				}
			});
			if(debug){
				KLog.i(debug,"end");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Resolves the three string resources and delegates to showAskDialogDeleteALarm, whose name
	 * differs only in letter case.
	 */
	public static void showAskDialogDeleteAlarm(Activity context,int msgId,int confirmBtnTextResId,int cancelBtnTextResId,final OnClickDialogBtnListenner listenner, boolean isCance,float density) {
		try {
			showAskDialogDeleteALarm(context, context.getString(msgId), context.getString(confirmBtnTextResId), context.getString(cancelBtnTextResId), listenner,isCance,density);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Two-button confirm using the delete_channel layout at 311 times density pixels wide. OK
	 * reports 1 and cancel 2, each dismissing only when a listener is set.
	 */
	public static void showAskDialogDeleteALarm(Activity context,String info,String confirmBtnText,String cancelBtnText,final OnClickDialogBtnListenner listener, boolean isCance,float density) {
		try {
			if (debug) {
				KLog.i(debug);
			}
			LayoutInflater li = LayoutInflater.from(context);
			View view = li.inflate(R.layout.delete_channel, (ViewGroup) context.findViewById(R.id.ll_dialog_with_checkbox));
			TextView textView  = (TextView) view.findViewById(R.id.dc_dialog_message);
			textView.setText(info);
			Button positiveButton  = (Button) view.findViewById(R.id.dc_sureButton);
			positiveButton.setText(confirmBtnText);
			Button negativeButton = (Button) view.findViewById(R.id.dc_cancelButton);
			negativeButton.setText(cancelBtnText);
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setCancelable(isCance);
			final AlertDialog dialog = builder.show();
			dialog.setContentView(view);
			dialog.getWindow().setLayout((int) (311 * density), LayoutParams.WRAP_CONTENT);
			positiveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(listener!=null){
						listener.onClickDialogBtn(1);
						dialog.dismiss();
					}
				}
			});
			negativeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(listener!=null){
						listener.onClickDialogBtn(2);
						dialog.dismiss();
					}
				}
			});

			if (debug) {
				KLog.i(debug, "end");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Cancelable message dialog for the temporary password QR code layout; idsSting is the string
	 * resource shown and the i_know_tv text closes it.
	 */
	public static void showQRImageDialog(Context context,int idsSting){
		try {
			View view = LayoutInflater.from(context).inflate(R.layout.dialog_temp_password_qrcode, null);
			TextView tv_text = (TextView) view.findViewById(R.id.showText);
			TextView tv_know = (TextView) view.findViewById(R.id.i_know_tv);
			tv_text.setText(context.getString(idsSting));
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setView(view);
			builder.setCancelable(true);
			final AlertDialog aDialog = builder.create();
			aDialog.show();
			tv_know.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					aDialog.dismiss();
				}
			});

			if (debug) {
				KLog.i(debug, "end");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Date picker dialog that cannot be closed with back. Both buttons send the picker's current
	 * date as "year-month-day" text to onClickAddDialogListener along with the pressed button's
	 * id, and neither closes the dialog: the listener gets the dialog to do that.
	 */
	public static void showDateDialog(Context context,int year,int month,int day,final DatePicker.OnDateChangedListener listener,final DateTimePickDialogUtil.OnClickAddDialogListener onClickAddDialogListener){
		try {
			View view = LayoutInflater.from(context).inflate(R.layout.date_choose_dialog, null);
			final DatePicker datePicker = (DatePicker) view.findViewById(R.id.tcd_dp_date);
			Button buttonCancel  = (Button) view.findViewById(R.id.tcd_bt_cancel);
			Button buttonOk  = (Button) view.findViewById(R.id.tcd_bt_confirm);

			// Builds "year-month-day" with no zero padding, so month 3 and day 5 give text ending
			// in "-3-5" for the helper to turn into a Calendar.
			final Calendar calendar = DateTimePickDialogUtil.getCalendarByInitDate(year+"-"+month+"-"+day);
			// Calendar.MONTH counts from zero, so one is added before passing it to
			// DatePicker.init.
			datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)+1, calendar.get(Calendar.DAY_OF_MONTH),listener);
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setView(view);
			builder.setCancelable(false);
			final AlertDialog dialog = builder.create();
			// The cancel button reports the picked date too; the view id lets the listener tell it
			// from the OK button.
			buttonCancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					int mYear = datePicker.getYear();
					int mMonth = datePicker.getMonth();
					int mDay = datePicker.getDayOfMonth();
					if(onClickAddDialogListener!=null){
						onClickAddDialogListener.onClick(dialog, view.getId(), mYear+"-"+mMonth+"-"+mDay);
					}
				}
			});
			buttonOk.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					int mYear = datePicker.getYear();
					int mMonth = datePicker.getMonth();
					int mDay = datePicker.getDayOfMonth();
					if(onClickAddDialogListener!=null){
						onClickAddDialogListener.onClick(dialog, view.getId(), mYear+"-"+mMonth+"-"+mDay);
					}
				}
			});
			dialog.show();

			if (debug) {
				KLog.i(debug, "end");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Shows a notice only when MainAct.isNoticeDialogShow is false, handing it to
	 * MainAct.showDialog with a tag instead of showing it directly.
	 */
	public static void showNoticeDialog(Context context,NoticeBean noticeBean,String userId) {
		if (!MainAct.isNoticeDialogShow) {
			// A new dialog is built on every call that passes the flag; the field keeps only the
			// latest.
			noticeDialog = new NoticeAlertDialog(context,noticeBean,userId);
			noticeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			noticeDialog.setDialogTag("NoticeAlertDialog");
			MainAct.showDialog(noticeDialog);
		}
	}

	/**
	 * Shows the new version update dialog
	 * 
	 * */
	public static void showUpdateVersionDialog(
			UpdateVersionAlertDialog.OnUpdateVersionAlertListenner listenner,
			VersionInfo versionInfo, boolean mustUpgrade, String upgradeContent) {
		// Built on CustomApplication.topActivity instead of a caller context, so a top activity
		// must exist when this runs.
		if (!MainAct.isUpdateVersionDialogShow) {
			updateVersionAlertDialog = new UpdateVersionAlertDialog(CustomApplication.topActivity,
					listenner, versionInfo, mustUpgrade, upgradeContent);		
			updateVersionAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			updateVersionAlertDialog.setDialogTag("UpdateVersionAlertDialog");//setting label
			MainAct.showDialog(updateVersionAlertDialog);
		}
	}

	/**
	 * Shows the beta version update dialog
	 * */
	public static void showUpdateBetaVersionDialog(
			UpdateBetaVersionAlertDialog.OnUpdateBetaVersionAlertListenner listenner,
			VersionInfo versionInfo, String upgradeContent) {
		// Guarded by the same isUpdateVersionDialogShow flag as the regular update dialog, so
		// either one blocks the other; mustUpgrade is always false here.
		if (!MainAct.isUpdateVersionDialogShow) {
			updateBetaVersionAlertDialog = new UpdateBetaVersionAlertDialog(CustomApplication.topActivity,
					listenner, versionInfo, false, upgradeContent);		
			updateBetaVersionAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			updateBetaVersionAlertDialog.setDialogTag("updateBetaVersionAlertDialog");//setting label
			MainAct.showDialog(updateBetaVersionAlertDialog);
		}
	}
	 /**
     * Set up a dialogue box with a checkbox
     */
    public static void showAskDialogWithCheckBox(Activity context,int titleMsgId,int msgId,int confirmBtnTextResId,int cancelBtnTextResId,final OnCheckBoxDialogListener listener, boolean isCance) {
        // Checkbox ask dialog sized from the static density field. Both buttons report 1 or 2 and
        // dismiss even without a listener, and each checkbox toggle goes to onCheckChange.
        try {
            LayoutInflater li = LayoutInflater.from(context);
            View view = li.inflate(R.layout.dialog_with_checkbox, (ViewGroup) context.findViewById(R.id.ll_dialog_with_checkbox));
            TextView textView  = (TextView) view.findViewById(R.id.tv_dialog_message);
            textView.setText(context.getString(msgId));
            TextView textView_title  = (TextView) view.findViewById(R.id.tv_dialog_title);
            textView_title.setText(context.getString(titleMsgId));
            final CheckBox checkBox  = (CheckBox) view.findViewById(R.id.checkbox_not_ask_again);
            CharSequence confirmBtnText = context.getString(confirmBtnTextResId);
            CharSequence cancelBtnText = context.getString(cancelBtnTextResId);
            Button positiveButton  = (Button) view.findViewById(R.id.dwc_positiveButton);
            positiveButton.setText(confirmBtnText);
            Button negativeButton = (Button) view.findViewById(R.id.dwc_negativeButton);
            negativeButton.setText(cancelBtnText);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(isCance);
            final AlertDialog dialog = builder.show();
            dialog.setContentView(view);
            // Uses the static density, not a parameter; at 0 the computed width is 0.
            dialog.getWindow().setLayout((int) (311 * density),
                    LayoutParams.WRAP_CONTENT);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onClickDialogBtn(1);
                    }
                    // Outside the null check, so the dialog closes whether or not a listener
                    // exists.
                    dialog.dismiss();
                }
            });
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onClickDialogBtn(2);
                    }
                    dialog.dismiss();
                }
            });
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (listener != null) {
                        listener.onCheckChange(b);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	

	/**
	 * Shows a "please wait" spinner for voice talk and arms a timeout of showTime milliseconds on
	 * uIHandler. If that spinner is still showing when it fires, it is closed, a server timeout
	 * toast appears and callBack.timeout runs.
	 */
	public static void showVoiceTalkProgressDialogAutoDismiss(final Context context,int showTime, Handler uIHandler,final timeOutCallBack callBack) {
		try {
			if (_voiceTalkProgressDialog != null&& _voiceTalkProgressDialog.isShowing()) {
				_voiceTalkProgressDialog.dismiss();
			}
			_voiceTalkProgressDialog = CustomProgress.show(context, context.getString(R.string.dialog_message_please_waiting), false, null,
					true);
			// Held per call so an old timer checks only its own spinner; if
			// dismissVoiceTalkProgressDialog closed it first, the timeout does nothing.
			final CustomProgress progressDialog = _voiceTalkProgressDialog;
			uIHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
						ToastUtil.longShow(context,context.getString(R.string.api_server_is_timeout));
						if(callBack!=null){
							callBack.timeout();
						}
					}
				}
			}, showTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Closing here before the timer fires is what stops the timeout toast and callback.
	 */
	public static void dismissVoiceTalkProgressDialog() {
		try {
			if (_voiceTalkProgressDialog != null&& _voiceTalkProgressDialog.isShowing()) {
				_voiceTalkProgressDialog.dismiss();
			}
			_voiceTalkProgressDialog = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Same as the density overload but sizes the dialog from the static density field.
	 */
	public static void showConfirmDialog(Context context, int textId, int btnResId, OnClickDialogBtnListenner listenner, boolean isCance) {
		try {
			showConfirmDialog(context, context.getString(textId), context.getString(btnResId), listenner, isCance);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void showConfirmDialog(Context context, String info, String btnText, final OnClickDialogBtnListenner listenner, boolean isCance) {
		try {
			if (debug) {
				KLog.i(debug);
			}
			View view = LayoutInflater.from(context).inflate(R.layout.dialog_no_title_no_cancelbtn,null);
			TextView messageTv = (TextView) view.findViewById(R.id.dc_dialog_message);
			messageTv.setText(info);
			Button positiveTv = (Button) view.findViewById(R.id.dwc_positiveButton);
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setCancelable(isCance);
			 final AlertDialog dialog = builder.show();
			dialog.setContentView(view);
			// Width comes from the static density field, so it must already be set.
			dialog.getWindow().setLayout((int) (311 * density),LayoutParams.WRAP_CONTENT);
			if (positiveTv != null) {
				positiveTv.setText(btnText);
				positiveTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if(listenner!=null){
							listenner.onClickDialogBtn(1);
							dialog.dismiss();
						}
					}
				});
			}
			
			if (debug) {
				KLog.i(debug, "end");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Daylight Saving Time dialog window
	 */
	public static void showDSTChooseDialog(Context context,DSTBean dstbean,DSTChooseDialog.OnDSTClickDialogListener onClickDialogListener){
		// Dismisses any showing DST dialog so only one is on screen, then builds a new one without
		// a title bar.
		if(dstChooseDialog!=null&&dstChooseDialog.isShowing()){
			dstChooseDialog.dismiss();
		}
		dstChooseDialog = new DSTChooseDialog(context, dstbean, onClickDialogListener);
		dstChooseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dstChooseDialog.show();
	}
	/**
	 * Daylight Saving Time Offset dialog window
	 */
	public static void showDSTBiasChooseDialog(Context context,DSTBean dstbean,DSTBiasDialog.OnBiasClickDialogListener onClickDialogListener){
		// Same replace-then-show pattern for the DST bias dialog.
		if(biasDialog!=null&&biasDialog.isShowing()){
			biasDialog.dismiss();
		}
		biasDialog = new DSTBiasDialog(context, dstbean, onClickDialogListener);
		biasDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		biasDialog.show();
	}
	/**  Shows the add device prompt dialog
	 * @param isDetect
	 * @param listener
	 */
	public static void showAddDeviceDialog(Context context, boolean isDetect, AddDeviceDialog.OnClickDialogBtnListener listener) {
		// Builds the dialog only while MainAct.isAddDeviceDialogShow is false, then passes it to
		// MainAct.showDialog with a tag; MainAct decides when it appears.
		if (!MainAct.isAddDeviceDialogShow) {
			addDeviceDialog = new AddDeviceDialog(context,isDetect,listener);
			addDeviceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			addDeviceDialog.setDialogTag("AddDeviceDialog");//Setting labels
			MainAct.showDialog(addDeviceDialog);
		}
	}

	/**
	 * @param ctx  Active Context
	 * @return  progress dialog shown during auto detection
	 */

	public static Dialog showAutoDetectProgressDialog(Context ctx) {
		// Auto-detect spinner with no message; returns the slot, which stays null if the first
		// creation failed.
		try {
			if (autoDetectProgressDialog != null
					&& autoDetectProgressDialog.isShowing()) {
				autoDetectProgressDialog.dismiss();
			}
			autoDetectProgressDialog = CustomProgress.show(ctx, null, false,
					null, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Callers can keep this reference, though dismissAutoDetectProgressDialog works through
		// the field.
		return autoDetectProgressDialog;
	}

	public static void dismissAutoDetectProgressDialog() {
		try {
			if (autoDetectProgressDialog != null
					&& autoDetectProgressDialog.isShowing()) {
				autoDetectProgressDialog.dismiss();
			}
			autoDetectProgressDialog = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Calendar control pop up window プレイバック
	 */
	public static CustomCalendarDialog showCustomCalendarDialog(Context context,List<PlayBackFileBean> coloredDateList, String currentDate, CustomCalendarDialog.OnCalendaronDayClickListenner listenner){
		// Dismisses any showing calendar before building a new one with the dates to color and the
		// current date.
		if(customCalendarDialog!=null&&customCalendarDialog.isShowing()){
			customCalendarDialog.dismiss();
		}
		customCalendarDialog = new CustomCalendarDialog(context,coloredDateList, currentDate,listenner);
		customCalendarDialog.show();
		setDialogShowFromBottom(customCalendarDialog);
		// Set after show, so the listener covers every later dismissal of this instance.
		customCalendarDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				// The identity check matters because the dismiss callback may run after a newer
				// calendar has been stored; without it, closing the old dialog would clear the new
				// one.
				if (customCalendarDialog == dialogInterface) {
					customCalendarDialog=null;
				}
			}
		});
		return customCalendarDialog;
	}

	/**
	 * @param dialog 在窗口底部显示
	 */
	public static void setDialogShowFromBottom(Dialog dialog){
		// Anchors a shown or unshown dialog at the screen bottom, full width and content height,
		// with the bottom slide animation.
		Window dialogWindow = dialog.getWindow();
		// Set display location at the bottom
		dialogWindow.setGravity(Gravity.BOTTOM);
		// Set entry and exit animation pop-up window animation
		dialogWindow.setWindowAnimations(R.style.dialog_animation_bottom);
		// A white window background goes with the cleared padding so the sheet has no transparent
		// inset.
		dialogWindow.setBackgroundDrawableResource(R.color.white);
		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
		// Get the window's layout parameters
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The width is the width of the screen
		lp.width = -1;
		// Height wraps the content
		lp.height = -2;
		dialogWindow.setAttributes(lp);
	}

	/**
	 * Replaces any showing time limit dialog with a new one without a title bar.
	 */
	public static void showTimeLimitDialog(Context context){
		if (mTimeLimitDialog != null && mTimeLimitDialog.isShowing()) {
			mTimeLimitDialog.dismiss();
		}
		mTimeLimitDialog = new TimeLimitDialog(context);
		mTimeLimitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mTimeLimitDialog.show();
	}

	/**
	 * Dismisses the time limit dialog if showing; the field and context are left as they are.
	 */
	public static void dimissTimeLimitDialog(Context context) {
		if (mTimeLimitDialog != null && mTimeLimitDialog.isShowing()) {
			mTimeLimitDialog.dismiss();
		}
	}

	/**
	 * Privacy policy prompt with an underlined link text and two buttons, 311 times the static
	 * density wide. The link reports PRIVACY_POLICY_ID, the buttons CONFIRM_BUTTON_ID and
	 * CANCEL_BUTTON_ID, and nothing here closes it.
	 */
	public static void showPrivacyPolicyDialog(Activity context,CharSequence confirmBtnTextResId,CharSequence cancelBtnTextResId,final OnClickDialogBtnListenner listener){
		try {
			LayoutInflater li = LayoutInflater.from(context);
			View view = li.inflate(R.layout.privacy_policy_dialog, (ViewGroup) context.findViewById(R.id.ppd_dialog_rl));
			TextView textView  = (TextView) view.findViewById(R.id.ppd_privacy_policy_btn);
			// setFlags replaces every paint flag with only the underline flag.
			textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			Button positiveButton  = (Button) view.findViewById(R.id.dc_sureButton);
			positiveButton.setText(confirmBtnTextResId);
			Button negativeButton = (Button) view.findViewById(R.id.dc_cancelButton);
			negativeButton.setText(cancelBtnTextResId);
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			// Back and outside taps cannot close it, so the caller must dismiss
			// mPrivacyPolicyDialog after reading a choice.
			builder.setCancelable(false);
			// Stored before the content is set so callers can reach it from their button handler.
			mPrivacyPolicyDialog = builder.show();
			mPrivacyPolicyDialog.setContentView(view);
			mPrivacyPolicyDialog.getWindow().setLayout((int) (311 * density),LayoutParams.WRAP_CONTENT);
			textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (listener != null) {
						listener.onClickDialogBtn(OnClickDialogBtnListenner.PRIVACY_POLICY_ID);
					}
				}
			});
			positiveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Only reports the choice; the dialog stays on screen until the caller
					// dismisses it.
					if(listener!=null){
						listener.onClickDialogBtn(OnClickDialogBtnListenner.CONFIRM_BUTTON_ID);

					}
				}
			});
			negativeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(listener!=null){
						listener.onClickDialogBtn(OnClickDialogBtnListenner.CANCEL_BUTTON_ID);
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
