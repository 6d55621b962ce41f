/*
 * Shared constants for device types, login and channel states, upgrade progress, device SDK
 * errors, stream indices, log types, playback speeds, PTZ commands, codecs, and string keys and
 * folder names. Interface fields are implicitly public static final, so each value is a
 * compile-time constant inlined into its callers, and changing one needs those callers rebuilt.
 * Many groups reuse the same small numbers, so a value alone does not tell which group it came
 * from.
 */
package com.elladex.ezviewer.pubconst;


public interface PublicConst {

    String EMPTY_STRING = "";
    /**
     * Three names share -1, so a comparison cannot tell them apart.
     */
    int DEFAULT_ERROR = -1;
    int DEFAULT_ERROR2 = -1;
    int VOICE_TALK_FAIL = -1;

    int START_PLAYER = 0;
    int STOP_PLAYER = 1;

    int FIELD_IT2UTIMEOUT = 15;

    /**
     * LIMIT_TYPE, GOTO_PRESET, VMS_TYPE and VMS_SDK are all 2.
     */
    int LIMIT_TYPE = 2;
    int GOTO_PRESET = 2;
    /**
     * The same codes UserInfoCollectionPresenter tallies from getByDVRType: 0 counts as IPC, 1 as
     * NVR and 2 as VMS.
     */
    int IPC_TYPE = 0;
    int NVR_TYPE = 1;
    int PLAYBACK_TYPE = 1;
    int EC_TYPE = 4;
    int VMS_TYPE = 2;
    int VMS_SDK = 2;
    int LOCAL_TYPE = 0;
    int REALPLAY_TYPE = 0;

    /**
     * SDK3 equals the getMediaProtocol value of 1 that the device tally counts as sdk3.
     */
    int SDK2 = 0;
    int SDK3 = 1;

    /**
     * LOGIN_STATUS_LOGOUT matches the login status of 0 that the device tally counts as off.
     */
    int LOGIN_STATUS_LOGOUT = 0;
    int LOGIN_STATUS_LOGIN = 1;

    int CHANNEL_STATUS_OFFLINE = 0;
    int CHANNEL_STATUS_ONLINE = 1;
    int NETDEV_CHL_STATUS_OFFLINE = 0;
    int NETDEV_CHL_STATUS_ONLINE = 1;
    String THUMBNAIL = "thumbnail";

    int EVENT_NUM_LIMIT = 200;

    int CHANNEL_IS_DEMO = 1;
    int CHANNEL_IS_NOT_DEMO = 0;
    /**
     * Values 0 and 1 mark a plain demo flag, while 2 and 3 combine demo with logout or login.
     */
    int CHANNEL_IS_DEMO_LOGIN = 3;
    int CHANNEL_IS_DEMO_LOGOUT = 2;
    int MAX_DEVICE_COUNT = 64;
    int DELAY_REFRESH_TIME = 3000;

    int DEMO_byIPChanNum = 2;

    /**
     * Twelve app upgrade states numbered 0 to 11.
     */
    int UPDATE_STATUS_INIT = 0;
    int UPDATE_STATUS_SEARCHING = 1;
    int UPDATE_STATUS_DOWNLOADING = 2;
    int UPDATE_STATUS_TRANSPORTING = 3;
    int UPDATE_STATUS_UPDATING = 4;
    int UPDATE_STATUS_UPDATE_ERROR = 5;
    int UPDATE_STATUS_ALREADY_LAST_VERSION = 6;
    int UPDATE_STATUS_HAVE_NEW_VERSION = 7;
    int UPDATE_STATUS_UPDATE_COMPLETE = 8;
    int UPDATE_STATUS_GET_PERCENT_FAIL = 9;
    int UPDATE_STATUS_VERSION_NOT_MATCH = 10;
    int UPDATE_STATUS_ONE_TIME_MULTIPLE_PROCESS_ERROR = 11;

    /**
     * A separate numbering: 5 is an error in both sets, but 4 means updating here and complete in
     * the IPC set.
     */
    int IPC_UPDATE_STATUS_TRANSPORT_COMPLETE = 0;
    int IPC_UPDATE_STATUS_TRANSPORTING = 1;
    int IPC_UPDATE_STATUS_BURN = 2;
    int IPC_UPDATE_STATUS_UPDATING = 3;
    int IPC_UPDATE_STATUS_UPDATE_COMPLETE = 4;
    int IPC_UPDATE_STATUS_UPDATE_ERROR = 5;
    int IPC_UPDATE_STATUS_MEMORY_NOT_ENOUGH = 6;
    int IPC_UPDATE_STATUS_OPEN_FILE_ERROR = 7;
    int IPC_UPDATE_STATUS_FILE_TYPE_NOT_MATCH = 8;
    int IPC_UPDATE_STATUS_VERSION_NOT_MATCH = 9;
    int IPC_UPDATE_STATUS_FLASH_ERROR = 10;
    int IPC_UPDATE_STATUS_ONE_TIME_MULTIPLE_PROCESS_ERROR = 11;
    int IPC_UPDATE_STATUS_CRC_FAIL = 12;
    int IPC_UPDATE_STATUS_INIT_FAIL = 13;
    int IPC_UPDATE_STATUS_MD5_FAIL = 14;
    int NETDEV_E_CONNECT_ERROR = 17;
    /**
     * CLEAN_DOMESTIC_SERVER and DOMESTIC are both 1, but CLEAN_OVERSEA_SERVER is 2 while OVERSEAS
     * is 0, so the two sets cannot be converted by value.
     */
    int CLEAN_OVERSEA_SERVER = 2;

    int CLEAN_BOTH_SERVER = 0;

    int CLEAN_DOMESTIC_SERVER = 1;
    int DOMESTIC = 1;
    int OVERSEAS = 0;

    int UNKNOW_TYPE = -1;

    int NETDEV_DEV_ANALOG_ENCODER = 0x10;
    int NETDEV_DEV_DIGITAL_ENCODER = 0x11;
    int NETDEV_TRANSPROTOCAL_RTPTCP = 1;

    int NETDEV_E_NO_MEMORY = 7;
    int NETDEV_E_FAILED = -1;
    int NETDEV_E_SUCCES = 0;
    int NETDEV_E_USER_NO_AUTH = 105;
    int NETDEV_E_LIVE_CB_NOTEXIST = 153;

    /**
     * These start at 1, while STREAM_INDEX_* starts at 0 and skips 2, so the main stream is 1 in
     * one set and 0 in the other.
     */
    int NETDEV_LIVE_STREAM_INDEX_MAIN = 1;
    int NETDEV_LIVE_STREAM_INDEX_AUX = 2;
    int NETDEV_LIVE_STREAM_INDEX_THIRD = 3;
    int NETDEV_LIVE_STREAM_INDEX_BUTT = 4;

    int NETDEV_ERROR_NET_FAILED = 0;
    int NETDEV_ERROR_NET_TIMEOUT = 1;
    int NETDEV_ERROR_SHAKE_FAILED = 2;
    int NETDEV_ERROR_STREAMNUM_FULL = 3;
    int NETDEV_ERROR_STREAM_THIRDSTOP = 4;
    int NETDEV_ERROR_FILE_END = 5;
    int NETDEV_ERROR_BUT = 6;

    int STREAM_INDEX_MAIN = 0;
    int STREAM_INDEX_AUX = 1;
    int STREAM_INDEX_THIRD = 3;

    /**
     * Both defaults alias STREAM_INDEX_THIRD, which is 3, so changing that constant changes both.
     */
    int DEFALET_NETDEV_PLAYPABACK_STREAM = STREAM_INDEX_THIRD;
    int DEFALET_NETDEV_REALPLAY_STREAM = STREAM_INDEX_THIRD;

    int NETVMS_PLAY_STATUS_4_FORWARD_IFRAME = 15;
    int NETVMS_PLAY_STATUS_STEP_FORWARD = 102;

    int NETDEV_EXCEPTION_EXCHANGE = 0x8000;
    int EXCEPTION_PLAYER_RECV_FAIL = 400;

    int NETDEV_LOG_ALL_SUB_TYPES = 0x101;

    int NETDEV_LOG_MAIN_TYPE_ALARM = 1;
    int NETDEV_LOG_MAIN_TYPE_EXCEPTION = 2;
    /**
     * Alarm subtypes run from 0x15e to 0x167 in order, with each resume code one above its event,
     * e.g. 0x15e and 0x15f.
     */
    int NETDEV_LOG_ALARM_MOTION_DETECT = 0x15e;
    int NETDEV_LOG_ALARM_MOTION_DETECT_RESUME = 0x15f;
    int NETDEV_LOG_ALARM_VIDEO_LOST = 0x160;
    int NETDEV_LOG_ALARM_VIDEO_LOST_RESUME = 0x161;
    int NETDEV_LOG_ALARM_VIDEO_TAMPER_DETECT = 0x162;
    int NETDEV_LOG_ALARM_VIDEO_TAMPER_RESUME = 0x163;
    int NETDEV_LOG_ALARM_INPUT_SW = 0x164;
    int NETDEV_LOG_ALARM_INPUT_SW_RESUME = 0x165;
    int NETDEV_LOG_ALARM_IPC_ONLINE = 0x166;
    int NETDEV_LOG_ALARM_IPC_OFFLINE = 0x167;

    /**
     * Exception subtypes run without gaps from 0x190 to 0x19e.
     */
    int NETDEV_LOG_EXCEP_DISK_ONLINE = 0x190;
    int NETDEV_LOG_EXCEP_DISK_OFFLINE = 0x191;
    int NETDEV_LOG_EXCEP_DISK_ERR = 0x192;
    int NETDEV_LOG_EXCEP_STOR_ERR = 0x193;
    int NETDEV_LOG_EXCEP_STOR_ERR_RECOVER = 0x194;
    int NETDEV_LOG_EXCEP_STOR_DISOBEY_PLAN = 0x195;
    int NETDEV_LOG_EXCEP_STOR_DISOBEY_PLAN_RECOVER = 0x196;
    int NETDEV_LOG_EXCEP_ILLEGAL_ACCESS = 0x197;
    int NETDEV_LOG_EXCEP_IP_CONFLICT = 0x198;
    int NETDEV_LOG_EXCEP_NET_BROKEN = 0x199;
    int NETDEV_LOG_EXCEP_PIC_REC_ERR = 0x19a;
    int NETDEV_LOG_EXCEP_VIDEO_EXCEPTION = 0x19b;
    int NETDEV_LOG_EXCEP_VIDEO_MISMATCH = 0x19c;
    int NETDEV_LOG_EXCEP_RESO_MISMATCH = 0x19d;
    int NETDEV_LOG_EXCEP_TEMP_EXCE = 0x19e;

    int NETDEV_PLAN_STORE_TYPE_ALL = 10;

    int NETDEV_CAMERA_TYPE_FIX = 0;


    int PLAY_CONTROL_STATUS_PLAY = 0;
    /**
     * The field name is used as it stands; it is the pause value in the 0 to 6 play-control set.
     */
    int PlAY_CONTROL_STATUS_PAUSE = 1;
    int PLAY_CONTROL_STATUS_RESUME = 2;
    int PLAY_CONTROL_STATUS_GETPLAYTIME = 3;
    int PLAY_CONTROL_STATUS_SETPLAYTIME = 4;
    int PLAY_CONTROL_STATUS_GETPLAYSPEED = 5;
    int PLAY_CONTROL_STATUS_SETPLAYSPEED = 6;

    /**
     * A speed ladder from 0 to 13 in which 9 is normal forward speed; one step up from 9 to 10
     * moves from 1x to 2x forward.
     */
    int NETDEV_PLAY_STATUS_16_BACKWARD = 0;
    int NETDEV_PLAY_STATUS_8_BACKWARD = 1;
    int NETDEV_PLAY_STATUS_4_BACKWARD = 2;
    int NETDEV_PLAY_STATUS_2_BACKWARD = 3;
    int NETDEV_PLAY_STATUS_1_BACKWARD = 4;
    int NETDEV_PLAY_STATUS_HALF_BACKWARD = 5;
    int NETDEV_PLAY_STATUS_QUARTER_BACKWARD = 6;
    int NETDEV_PLAY_STATUS_QUARTER_FORWARD = 7;
    int NETDEV_PLAY_STATUS_HALF_FORWARD = 8;
    int NETDEV_PLAY_STATUS_1_FORWARD = 9;
    int NETDEV_PLAY_STATUS_2_FORWARD = 10;
    int NETDEV_PLAY_STATUS_4_FORWARD = 11;
    int NETDEV_PLAY_STATUS_8_FORWARD = 12;
    int NETDEV_PLAY_STATUS_16_FORWARD = 13;

    int NETDEV_PTZ_ZOOMWIDE = 0x304;
    int NETDEV_PTZ_ZOOMTELE = 0x302;
    /**
     * Each focus stop code is one below its start code: near is 0x202 and its stop 0x201, far is
     * 0x204 and its stop 0x203.
     */
    int NETDEV_PTZ_FOCUSNEAR = 0x202;
    int NETDEV_PTZ_FOCUSFAR = 0x204;
    int NETDEV_PTZ_ALLSTOP = 0x901;
    int NETDEV_PTZ_FOCUSNEARSTOP = 0x201;
    int NETDEV_PTZ_FOCUSFARSTOP = 0x203;

    /**
     * H265 further down is 1, the same as H264 here, so these codec sets are not interchangeable.
     */
    int NETDEV_VIDEO_CODE_MJPEG = 0;
    int NETDEV_VIDEO_CODE_H264 = 1;
    int NETDEV_VIDEO_CODE_H265 = 2;

    int VMS_STORE_TYPE_CENTRE = 0;
    int VMS_STORE_TYPE_DEVICE = 1;

    int PLAYBACK_EVENT_TYPE_ALL = 0;
    int PLAYBACK_EVENT_TYPE_MOTION = 1;




    String SPEAKING_STATUS_OPEN = "speaking_open";
    String SPEAKING_STATUS_CLOSE = "speaking_close";
    /**
     * These values contain both "close" and "open", so a plain substring check for either word
     * matches them.
     */
    String SPEAKING_STATUS_OPEN_FOCUS = "speaking_close_open_focus";

    String VOICE_TALK_STATUS_OPEN = "voiceTalk_open";
    String VOICE_TALK_STATUS_CLOSE = "voiceTalk_close";
    String VOICE_TALK_STATUS_OPEN_FOCUS = "voiceTalk_close_open_focus";

    String OPEN_BETA_SWITCH = "OpenBetaSwitch";
    String OFFICIAL_PACKAGE_NAME = "com.lanvitia.app.smb.phone.en.ezview";
    /**
     * The beta package name is the official one plus ".beta".
     */
    String BETA_PACKAGE_NAME = "com.lanvitia.app.smb.phone.en.ezview.beta";

    String UPDATE_JSON_MES_FROM_EZCLOUD = "updateJsonMesFromEzcloud";
    String PIXEL = "PIXEL";
    String BIT_RATE = "BIT_RATE";
    String FRAME_RATE = "FRAME_RATE";

    String LANGUAGE_CHINESE = "zh";

    String BETA_SWITCH_STATUS_FROM_EZCLOUD = "BetaSwitchStatusFromEzcloud";

    int H265 = 1;


    String LOCAL_LOG_MODE = "LocalLogMode";
    /**
     * Names used for diagnosis log folders and files.
     */
    String DIAGNOSIS_LOG = "Log";
    String DIAGNOSIS_LOG_RECORD = "Record";
    String DIAGNOSIS_LOG_ZIP = "Zip";
    String DIAGNOSIS_TEMP = "Temp";
    String DIAGNOSIS_ERROR = "Error";
    String DIAGNOSIS_ERROR_SIMPLE = "Simple";
    String DIAGNOSIS_ERROR_COMPLEX = "Complex";
    String DIAGNOSIS = "Diagnosis";
    String DIAGNOSIS_ERROR_COMPLEX_ZIP = "ComplexZip";
    String DIAGNOSIS_BUGLY = "Bugly";

    String START_BIND = "StartBind";


    String RECORD = "Record";
    String THUMB = "Thumb";
    String CAPTURE = "Capture";

    /**
     * Extensions include the leading dot, so they are appended straight to a base name.
     */
    String JPG = ".jpg";
    String AlarmPic = "AlarmPic";
    String MP4 = ".mp4";

    /**
     * Tags naming the screen a request came from.
     */
    String fromSearchDeviceListAct = "SearchDeviceListAct";
    String fromAutoDetectAct = "AutoDetectAct";
    String fromRemoteConfigActivity = "RemoteConfig";
    String fromPlayLiveActivity = "PLAYLIVE";
    String fromFavoritesActivity = "FAVORITES";
    String fromPlaybackActivity = "PLAYBACK";



    /**
     * CLOUD_TYPE shares the value 1 with NVR_TYPE and PLAYBACK_TYPE, so its meaning comes from the
     * field it is stored in.
     */
    int CLOUD_TYPE = 1;
}
