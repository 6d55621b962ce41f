/*
 * Gathers the string keys under which values are saved and passed between screens, plus three int
 * tags for returned data. A lookup matches only the string value, not the field name, and the
 * match includes case; several values differ from their field names. Implementing or importing the
 * interface gives unqualified access to all of them.
 */
package com.elladex.base.mvp.model.consts;

public interface KeysConster {
    /**
     * Keys are case-sensitive: this one stores "uid", while UserInfo below uses "userinfo" and
     * user uses "user", so these are three separate entries.
     */
    public static final String uId = "uid";//登陆时保存的用户标识
    public static final String password = "password";//获取：用户信息
    public static final String user = "user";

    public static final String lastNoticeContent = "lastNoticeContent";//平台公告内容
    public static final String cloudDeviceToJson = "cloudDeviceToJson";//平台缓存的DeviceInfo
    public static final String passwordAfterMD5 = "passwordAfterMD5";//存储登陆时的密码，为MD5后的值
    public static final String validationGuest = "validationGuest";//游客状态
    public static final String favoiritesName = "favoiritesName";
    public static final String UserInfo = "userinfo";
    public static final String versionType = "versionType";
    public static final String isEncryption = "isEncryption";//视频加密
    public static final String appCfg = "appCfg";
    public static final String mobilePhone = "mobilephone";//手机号
    public static final String serverAddress = "serverAddress";
    /**
     * The value differs from the field name ("LoginAccountList"), as do modifySuccess ("modify"),
     * tempPassword and privacyPolicyfromWhichActivity; search the code by value when tracing
     * stored data.
     */
    public static final String loginAccounts = "LoginAccountList";
    public static final String modifySuccess = "modify";
    public static final String passType = "passType";
    public static final String userType = "userType";
    public static final String tempPassword = "tempPasswordResultBean";
    public static final String privacyPolicyfromWhichActivity = "privacyPolicy";

    public static final String qrcodeInfo = "qrcodeInfo";///二维码信息

    public static final String isFavored = "isFavored";///scan prepare to add device to favorite

    /**
     * The lower-case values here ("islogin", "isfirstlogin") differ from isFirstCloudLogin, which
     * keeps its camel case.
     */
    public static final String isLogin = "islogin";//当前是否登录
    public static final String isFirstCloudLogin = "isFirstCloudLogin";
    public static final String isFirstLogin = "isfirstlogin";//是否第一次登录

    public static final String isInLive = "isInLive";//是否正在直播界面

    public static final String isSwitchPass = "isswitchpass";//保存用户的切换密码或修改密码状态
    public static final String cloudDevcie = "cloudDevcie";//添加设备界面获取的SN数据

    /**
     * The value carries a trailing S ("deviceIDS") that the field name lacks.
     */
    public static final String deviceID = "deviceIDS";//删除设备的时候传递设备的id

    /**
     * Distinct from DEVICEINFOBEAN further down, whose value is "getDeviceInfoBean", so the two
     * address different entries.
     */
    public static final String deviceInfoBean = "DeviceInfoBean";//传递DeviceInfoBean
    public static final String deviceCache = "deviceCache";//传递获取的设备列表
    public static final String fileManagerBean = "FileManagerBean";//传递FileManagerBean
    public static final String channelBean = "channelBean";//channelBean
    public static final String isNeedBind = "isNeedBind";//是否要绑定

    public static final String alarmPush = "alarmpush";//推送信息
    public static final String localDevicesAlarmSetting = "localDevicesAlarmSetting";
    public static final String localDevicesEvent = "localDevicesEvent";

    public static final String LOGININFO = "loginInfo";//登录信息

    public static final String tvRealLiveType = "tvRealLiveType";//mini电视直播
    public static final String tvPlayBackType = "tvPlayBackType";//mini电视回播

    public static final String cloudDeviceLoginType = "cloudDeviceLoginType";//区分不同的设备登录类型，分别是平台登录和IP登录

    public static final String equipmentName = "equipmentName";//登陆用户从服务器获取的设备列表名称
    /**
     * A separate key from equipmentName even though both carry the same description, so each holds
     * its own value.
     */
    public static final String equipmentName2 = "equipmentName2";//登陆用户从服务器获取的设备列表名称

    //GridView使用这些
    public static final String playLive = "playLive";
    public static final String playBack = "playBack";
    public static final String playBackAddCamrar = "playBackAddCamrar";
    public static final String equipmentSideUser = "equipmentSideUser";
    public static final String channelCache = "channelCache";
    /**
     * gridsize and playbackgridsize are separate keys, so the live and playback layouts each keep
     * their own last value.
     */
    public static final String gridsize = "gridsize";//分屏的状态，保存用户最后的状态
    public static final String playbackgridsize = "playbackgridsize";//回放分屏的状态，保存用户最后的状态
    public static final String gridIndex = "gridIndex";

    //应用被销毁的时候要保存如下信息
    public static final String saveGridsWhenAppKilled = "saveGridsWhenAppKilled";
    public static final String saveGridSizeWhenAppKilled = "saveGridSizeWhenAppKilled";
    public static final String saveSharedObject = "saveSharedObject";
    public static final String opeanEventList = "opeanEventList";
    public static final String opeanGuest = "opeanGuest";

    public static final String cloudUpgradeInfoBean = "CloudUpgradeInfoBean";//用于在service异步共享云升级的数据
    public static final String fromWhichActivity = "fromWhichActivity";

    //播放回放交互
    public static final String saveplaybackgridsinfo = "saveplaybackgridsinfo";//播放视频界面保存gridview的信息
    /**
     * The value is "mplaybackfocusindex", and saveFocusIdinGrid below uses "mFocusIndex"; both are
     * separate from gridIndex.
     */
    public static final String saveplaybackfocusindex = "mplaybackfocusindex";//播放视频界面保存获取焦点的位置

    /**
     * Shares the string "opeanEventList" with opeanEventList above, so reads and writes through
     * either constant reach the same entry.
     */
    public static final String recovergrids = "opeanEventList";
    public static final String isCheckedList = "isCheckedList";

    public static final String saveZone = "saveZone";
    public static final String split_start_time = "split_start_time";
    /**
     * The value is "split__time"; code storing the end time must use this constant rather than
     * building the key from the start-time pattern.
     */
    public static final String split_end_time = "split__time";
    public static final String saveFocusIdinGrid = "mFocusIndex";//回放播放界面保存有焦点的grid的值

    public static final String saveTextPass = "saveTextPass";
    public static final String revolution = "revolution";//录像分辨率值
    public static final String num = "num";//录像数量值
    /**
     * The value is the short "name", distinct from both user and UserInfo.
     */
    public static final String username = "name";
    /**
     * Stored as "PreviousSDK3"; SDK3Flag and SDK3Access use their field names as their values.
     */
    public static final String PreSDK3 = "PreviousSDK3";
    public static final String SDK3Flag = "SDK3Flag";
    public static final String SDK3Access = "SDK3Access";
    public static final String DSTConfig = "DSTConfig";
    /**
     * These three are ints, not keys: 1 for pictures, 2 for video and 3 for QR codes. The values
     * are distinct so a returned result can be told apart by one int, and a new kind needs an
     * unused number.
     */
    public static final int videoType = 0x02;//标记返回来的数据是属于哪个控件的
    public static final int picType = 0x01;//标记返回来的数据是属于哪个控件的
    public static final int qrCodeType = 0x03;//标记返回来的数据是属于哪个控件的
    /**
     * picIndex and PIC_INDEX both hold "picIndex", so either name reads the same entry.
     */
    public static final String picIndex = "picIndex";
    public static final String PIC_INDEX = "picIndex";
    public static final String deviceSn = "deviceSn";
    public static final String userExp = "userExp";
    public static final String page = "page";//需要跳转的页面
    public static final String isAutoDetectEnable = "isAutoDetectEnable";//是否使用自动搜索
    /**
     * These values put "get" in front of the name: "getEvenListBean" and "getPictureList".
     */
    public static final String EVENLISTBEAN = "getEvenListBean";
    public static final String PICTURE_LIST = "getPictureList";

    public static final String DEVICEINFOBEAN = "getDeviceInfoBean";//传递DeviceInfoBean
    public static final String StartBind = "StartBind";
    public static final String ip = "ip";
    public static final String screenShots = "screenShots";
    public static final String realPlayFavorName = "realPlayFavorName";

    /**
     * Lower case with an underscore ("come_from"), unlike the camel-case values around it.
     */
    public static final String COME_FROM = "come_from";

    public static final String IsFirstFromAddDevice = "isFirstFromAddDevice";

    //界面播放回放的拍照和录像动作，是否有过，如果有过则需要刷新
    public static final String  HasMovePicAndRecord = "hasMovePicAndRecord";

    //播放回放的拍照结果回调后需要弹出提示框时，如果是在最小化的时候，就需要保存一个值，等到恢复app的时候再提示
    public static final String  isAPPStart = "isAPPStart";
    /**
     * A separate key from isAPPStart, so the playback value and the other value are stored and
     * cleared independently.
     */
    public static final String  isAPPStartPlayBack = "isAPPStartPlayBack";

    public static final String autoSDK = "autoSDK";

    public static final String checkVersionSuccess = "checkVersionSuccess";
    public static final String checkVersionFail = "checkVersionFail";

    public static final String cancelPosition = "cancelPosition";
    public static final String noDisturb = "noDisturb";
    public static final String isClickTempPasswordTip = "isClickTempPasswordTip";

    //推送id
    public static final String registrationId = "registrationId";
    public static final String isJPush = "isJPush";

    //是否通过平台修改过密码
    public static final String isRemovePass = "isRemovePass";

    public static final String updateDemo = "updateDemo";

    public static final String ezHelp = "ezHelp";
    public static final String apkName = "apkName";


    //是否同意隐私条款
    public static final String agreeCheck = "agreeCheck";
    /**
     * 地区
     */
    public static final String countryCode = "countryCode";
    public static final String preferCountryCode = "preferCountryCode";

    /**
     * Domestic and overseas push cleanup each have their own flag key, so setting one leaves the
     * other's stored value untouched.
     */
    public static final String  hasCleanDomesticPush = "hasCleanDomesticPush";
    public static final String  hasCleanOverseaPush = "hasCleanOverseaPush";


    /** 标记用户是否有设置过夏令时 */
    public static final String  hasSetDst = "hasSetDst";

    public static final String isNeedNVR = "isNeedNVR";

    /**
     * 上次检查版本的时间
     */
    public static final String checkingLastBetaUpdate = "checkingLastTimeBetaVersionUpdateInfo";

    /**
     * 上次检查版本的时间
     */
    public static final String checkingVersion = "checkingVersion";

    /**
     * 是否已经展示过app引导页
     */
    public static final String firstGuide = "firstGuide";

    /**
     * 记录上次打开的live
     */
    public static final String favoiritesId = "favoiritesId";

    /**
     * 手電筒開關狀態
     */
    public static final String isOpenLight = "isOpenLight";


    /**
     * 記錄分享狀態
     */
    public static final String jump="jump";


    /**
     * 記錄更新app後是否清除上次app的所有數據
     */
    public static final String hasCleanLogDirectory="hasCleanLogDirectory";

    /**
     * 记录上次打开网络类型
     */
    public static final String networkType = "networkType";

    /**
     * 记录按钮哪里展开
     */
    public static final String zoomIn="zoomIn";

    /**
     * mivvi能否分布式查询
     */
    public static final String distributedFlag="distributedFlag";

    /**
     * 记录传输类型
     */
    public static final String mediaProtocol="mediaProtocol";


}
