/*
 * Maps numeric codes to user-facing text through three lookup tables of string resource ids,
 * filled once in a static initializer: device SDK errors, cloud server results and live-stream
 * alarm types. Each public lookup picks a table and passes through getString, which falls back to
 * an unknown-error text and can append the code. Alarm subtypes are resolved through
 * AlarmTypeMappedUtil, checking its NVR map before its IPC map, and the hint, linkage and LAPI
 * methods all build on that one lookup.
 */
package com.elladex.ezviewer.utils;

import android.content.Context;
import android.util.SparseIntArray;

import com.lanvitia.app.smb.phone.en.ezview.R;

import java.util.Map;

/**
 * 错误码、告警类型与提示文字的对应
 * <p>
 * 设备（播放库）错误码：
 * -1 失败, 1 通用失败, 2 设备通用失败, 3 系统调用失败, 4 空指针, 5 参数错误, 6 模块ID错误, 7 资源分配失败,
 * 8 不支持, 9 监听失败, 10 互斥锁初始化失败, 11 信号量初始化失败, 12 SDK未初始化, 13 SDK已初始化,
 * 14 日志设置失败, 15 VMP创建失败, 16 创建目录失败, 17 连接失败, 18 发送失败, 19 超时, 20 响应解析失败,
 * 21 接收失败, 22 VMP不存在, 23 资源编码不存在, 24 IE解码失败, 25 IE编码失败, 26 消息数据无效,
 * 27 获取能力失败, 28 IP/域名连接失败, 29 云域名未知, 100 用户不在线, 101 用户名或密码错误,
 * 102 操作失败, 105 无权限, 150 无图像可抓, 151 回放回调不存在, 152 文件回调不存在,
 * 153 实况回调不存在, 300 云台命令失败, 301 云台串口模式不匹配, 500 升级超时。
 * <p>
 * 云服务器 result：
 * 0 成功, 1 请求错误, 2 用户不存在, 3 用户名和密码不匹配, 4 账号已注册, 5 验证码错误或过期,
 * 6 账号未经验证码验证, 7 设备不存在或不在线, 8 设备已被绑定, 9 无权操作设备, 10 分享的用户不存在,
 * 11 不能分享给自己, 12 二维码不存在或过期, 13 二维码密码错误, 14 未授权, 25 邮箱或手机号码错误。
 */
public class ErrorCodeUtils {

	/**
	 * 设备错误码 -> 提示
	 */
	private static final SparseIntArray SDK_ERROR = new SparseIntArray();

	/**
	 * 云服务器 result -> 提示
	 */
	private static final SparseIntArray CLOUD_ERROR = new SparseIntArray();

	/**
	 * 实况推流告警类型 -> 提示
	 */
	private static final SparseIntArray CDN_ERROR = new SparseIntArray();

	static {
		SDK_ERROR.put(0, R.string.err_code_success);
		SDK_ERROR.put(-1, R.string.NETDEV_E_FALIED);
		SDK_ERROR.put(1, R.string.NETDEV_E_COMMON_FAILED);
		SDK_ERROR.put(2, R.string.NETDEV_E_DEV_COMMON_FAILED);
		SDK_ERROR.put(3, R.string.NETDEV_E_SYSCALL_FALIED);
		SDK_ERROR.put(4, R.string.NETDEV_E_NULL_POINT);
		SDK_ERROR.put(5, R.string.NETDEV_E_INVALID_PARAM);
		SDK_ERROR.put(6, R.string.NETDEV_E_INVALID_MODULEID);
		SDK_ERROR.put(7, R.string.NETDEV_E_ALLOC_RESOURCE_ERROR);
		SDK_ERROR.put(8, R.string.NETDEV_E_NOT_SUPPORT);
		SDK_ERROR.put(9, R.string.NETDEV_E_SDK_SOCKET_LSN_FAIL);
		SDK_ERROR.put(10, R.string.NETDEV_E_INIT_MUTEX_FAIL);
		SDK_ERROR.put(11, R.string.NETDEV_E_INIT_SEMA_FAIL);
		SDK_ERROR.put(12, R.string.NETDEV_E_SDK_NOINTE_ERROR);
		SDK_ERROR.put(13, R.string.NETDEV_E_ALREDY_INIT_ERROR);
		SDK_ERROR.put(14, R.string.NETDEV_E_SET_XPLOG_ERROR);
		SDK_ERROR.put(15, R.string.NETDEV_E_CREATE_VMP_ERROR);
		SDK_ERROR.put(16, R.string.NETDEV_E_COMMON_MKDIR_ERR);
		SDK_ERROR.put(17, R.string.NETDEV_E_CONNECT_ERROR);
		SDK_ERROR.put(18, R.string.NETDEV_E_SEND_MSG_ERROR);
		SDK_ERROR.put(19, R.string.NETDEV_E_TIMEOUT);
		SDK_ERROR.put(20, R.string.NETDEV_E_DECODE_RSP_ERROR);
		SDK_ERROR.put(21, R.string.NETDEV_E_SOCKET_RECV_ERROR);
		SDK_ERROR.put(22, R.string.NETDEV_E_VMP_NO_EXIST);
		SDK_ERROR.put(23, R.string.NETDEV_E_RESCODE_NO_EXIST);
		SDK_ERROR.put(24, R.string.NETDEV_E_DECODE_IE_FAILED);
		SDK_ERROR.put(25, R.string.NETDEV_E_ENCODE_IE_FAILED);
		SDK_ERROR.put(26, R.string.NETDEV_E_MSG_DATA_INVALID);
		SDK_ERROR.put(27, R.string.NETDEV_E_GET_CAPABILITY_ERROR);
		SDK_ERROR.put(28, R.string.NETDEV_E_IP_DOMAIN_CONNECT_FAILED);
		SDK_ERROR.put(29, R.string.NETDEV_E_CLOUD_DOMAIN_UNKNOWN);
		SDK_ERROR.put(100, R.string.NETDEV_E_USER_NOT_ONLINE);
		SDK_ERROR.put(101, R.string.NETDEV_E_USER_WRONG_PASSWD);
		// 102 reuses the generic failure string that cloud result 1 also uses.
		SDK_ERROR.put(102, R.string.err_code_false);
		SDK_ERROR.put(105, R.string.NETDEV_E_USER_NO_AUTH);
		SDK_ERROR.put(150, R.string.NETDEV_E_NO_PICTURE_TO_SNATCH);
		SDK_ERROR.put(151, R.string.NETDEV_E_VOD_CB_NOT_FIND);
		SDK_ERROR.put(152, R.string.NETDEV_E_FILE_CB_NOT_FIND);
		SDK_ERROR.put(153, R.string.NETDEV_E_LIVE_CB_NOTEXIST);
		SDK_ERROR.put(300, R.string.NETDEV_E_PTZ_COMMAND_FAILED);
		SDK_ERROR.put(301, R.string.NETDEV_E_PTZ_SERIALMODE_MISMATCH);
		SDK_ERROR.put(500, R.string.NETDEV_E_UPDATE_FAIL_TIMEOUT);

		CLOUD_ERROR.put(0, R.string.err_code_success);
		CLOUD_ERROR.put(1, R.string.err_code_false);
		CLOUD_ERROR.put(2, R.string.err_code_user_not_exist);
		CLOUD_ERROR.put(3, R.string.err_code_usepwd_notmatch);
		CLOUD_ERROR.put(4, R.string.err_code_account_registered);
		CLOUD_ERROR.put(5, R.string.err_code_verification_code);
		CLOUD_ERROR.put(6, R.string.err_code_not_verified);
		CLOUD_ERROR.put(7, R.string.err_code_device_not_found);
		CLOUD_ERROR.put(8, R.string.err_code_equipment_registered);
		CLOUD_ERROR.put(9, R.string.err_code_no_right);
		CLOUD_ERROR.put(10, R.string.err_code_share_user_not_exist);
		CLOUD_ERROR.put(11, R.string.err_code_share_to_self);
		CLOUD_ERROR.put(12, R.string.err_code_qrcode_invalid);
		CLOUD_ERROR.put(13, R.string.err_code_qrcode_password);
		CLOUD_ERROR.put(14, R.string.err_code_not_authorized);
		// Keys jump from 14 to 25, so results 15 to 24 have no entry and come out as unknown
		// errors.
		CLOUD_ERROR.put(25, R.string.mobile_error);

		// 与 PublicConst.NETDEV_ERROR_* 对应
		CDN_ERROR.put(0, R.string.network_disconnect);
		// Type 1 reuses the SDK timeout string.
		CDN_ERROR.put(1, R.string.NETDEV_E_TIMEOUT);
		CDN_ERROR.put(2, R.string.connection_fails);
		CDN_ERROR.put(3, R.string.cdn_stream_num_full);
		CDN_ERROR.put(4, R.string.cdn_stream_stop);
		CDN_ERROR.put(5, R.string.cdn_file_end);
	}

	/**
	 * 设备错误码对应的提示
	 *
	 * @param sdkType 设备协议类型，各协议使用同一套错误码
	 * @param isShowCode 是否在提示后附上错误码，如 "连接失败(17)"
	 */
	public static String getStringByErrorCode(int sdkType, Context context, int errorCode, boolean isShowCode) {
		// sdkType is not read. With isShowCode, code 17 gives the connect-failure text plus
		// "(17)", while code 0 gives the success text with no suffix.
		return getString(SDK_ERROR, context, errorCode, isShowCode);
	}

	/**
	 * 云台操作失败的提示，没有对应的错误码时提示云台命令失败
	 */
	public static String getStringByErrorCodeForYuntai(Context context, int errorCode) {
		// Unknown codes fall back to the PTZ command failure text, and the code is always
		// appended, even 0; for example, an unlisted 999 gives that text plus "(999)".
		int resId = SDK_ERROR.get(errorCode, R.string.NETDEV_E_PTZ_COMMAND_FAILED);
		return context.getString(resId) + "(" + errorCode + ")";
	}

	/**
	 * 实况推流告警对应的提示
	 */
	public static String getCDNErrorString(Context context, int errorType) {
		// Always asks for the code, so type 3 gives its text plus "(3)" while type 0 shows its
		// text alone.
		return getString(CDN_ERROR, context, errorType, true);
	}

	/**
	 * 云服务器返回的 result 对应的提示
	 */
	public static String matchingErrorCode(Context context, int result) {
		// Known results never show the number, but an unlisted result such as 99 still comes back
		// as the unknown-error text with "(99)".
		return getString(CLOUD_ERROR, context, result, false);
	}

	private static String getString(SparseIntArray table, Context context, int code, boolean isShowCode) {
		// Android resource ids are never 0, so a default of 0 can only mean the code has no entry.
		int resId = table.get(code, 0);
		if (resId == 0) {
			// An unknown code is shown whatever isShowCode says.
			return context.getString(R.string.unknown_error) + "(" + code + ")";
		}
		String text = context.getString(resId);
		// Code 0 never gets a suffix, whichever table it came from.
		if (isShowCode && code != 0) {
			text = text + "(" + code + ")";
		}
		return text;
	}

	/**
	 * 设备告警子类型对应的应用告警类型：1 移动侦测，2 智能侦测，3 告警输入，4 视频异常，没有对应时为null
	 */
	private static Integer getAlarmType(int enSubType) {
		AlarmTypeMappedUtil mappedUtil = AlarmTypeMappedUtil.getInstance();
		Map nvrMap = mappedUtil.getNVRAlarmTypeMapped();
		// enSubType is boxed to Integer for the raw-Map lookup, so only Integer keys can match.
		Object type = nvrMap.get(enSubType);
		// The NVR map wins when both maps hold the subtype; the IPC map is read only on a miss.
		if (type == null) {
			Map ipcMap = mappedUtil.getIPCAlarmTypeMapped();
			type = ipcMap.get(enSubType);
		}
		// The cast throws ClassCastException if a mapped value is not an Integer.
		return (Integer) type;
	}

	/**
	 * 告警子类型对应的提示
	 *
	 * @param isShowCode 没有对应的类型时是否附上子类型
	 */
	public static String getAlarmHintType(int sdkType, Context context, int enSubType, boolean isShowCode) {
		Integer type = getAlarmType(enSubType);
		int resId;
		// With no mapped type, the result is the generic alarm text, with the raw subtype appended
		// only if isShowCode is set.
		if (type == null) {
			String text = context.getString(R.string.alarm_comming);
			if (isShowCode) {
				text = text + "(" + enSubType + ")";
			}
			return text;
		}
		switch (type) {
			case 1:
				resId = R.string.motion_detect;
				break;
			case 2:
				resId = R.string.alarm_type_smart_detect;
				break;
			case 3:
				resId = R.string.alarm_type_alarm_input;
				break;
			// Type 4 and any other value outside 1 to 3 land here as a video exception.
			default:
				resId = R.string.alarm_type_video_exception;
				break;
		}
		return context.getString(resId);
	}

	/**
	 * 告警是否关联通道画面（可以跳转实况和回放）：有对应应用告警类型的子类型才关联
	 */
	public static boolean ErrorCodeEvenList(int sdkType, Context context, int enSubType) {
		// sdkType and context are not read; the answer depends only on whether either map holds
		// the subtype.
		return getAlarmType(enSubType) != null;
	}

	/**
	 * 告警子类型转为设备 LAPI 查询告警图片的类型：有对应应用告警类型时用应用类型，否则用子类型
	 */
	public static int convertToLAPIEvent(int enSubType) {
		Integer type = getAlarmType(enSubType);
		// A subtype mapped to type 2 returns 2, while an unmapped subtype such as 57 is returned
		// unchanged.
		return type == null ? enSubType : type;
	}
}
