/*
 * Declares the view-side event codes, built as 57344 plus an offset, with one code at -2 outside
 * that base. Offsets 1 through 147 are each used exactly once, though many are declared out of
 * numeric order. All values here are distinct and lie above the 32961–33049 range of
 * APIEventConster, so a single switch can mix both sets without duplicate case labels. The IM
 * connection codes are chained from VIEWEVENT_IM_CONNECTED, so changing that one shifts three
 * others.
 */
package com.elladex.base.eventbus.conster;

/**
 * 事件常量，用于发送和接收事件
 */
public interface ViewEventConster {

    /**
     * -2 lies outside the 57344 base and differs from VIEWEVENT_TOKEN_EXPIRED (57354), so the two
     * token-expiry codes do not match each other.
     */
    int VIEWEVENT_TOKEN_EXPIRE = -2;//token过期
    int VIEWEVENT_GOTO_LOGIN_ACTIVITY = 57344 + 1;//跳入登录界面
    int VIEWEVENT_IM_CONNECTED = 57344 + 2;
    /**
     * Derived codes: 57346 + 1 = 57347 here, then 57348 and 57349. VIEWEVENT_UPDATE_USER_MONEY
     * takes 57350 next, so raising VIEWEVENT_IM_CONNECTED's offset would collide with it.
     */
    int VIEWEVENT_IM_CONNECTTING = VIEWEVENT_IM_CONNECTED + 1;
    int VIEWEVENT_IM_DISCONNECT = VIEWEVENT_IM_CONNECTED + 2;
    int VIEWEVENT_IM_KILLDISCONNECT = VIEWEVENT_IM_CONNECTED + 3;

    /**
     * ************服务器推送状态变化事件通知*************
     */
    int VIEWEVENT_UPDATE_USER_MONEY = 57344 + 6;     //U点数量
    /**
     * Offsets 8 and 9 are skipped here and used by VIEWEVENT_MISSION_STATUS_CHANGED and
     * VIEWEVENT_MISSION_ADD near the end.
     */
    int VIEWEVENT_CLICK_PHOTO_CAMERA_BUTTON = 57344 + 7;
    int VIEWEVENT_TOKEN_EXPIRED = 57344 + 10;//token已过期

    /**
     * ************提示消息*************
     */
    int VIEW_MESSAGE_REGISTERED = 57344 + 11;                 //提示消息，注册成功
    int VIEW_MESSAGE_MODIFY_SUCCESS = 57344 + 12;                //提示消息，修改密码成功
    int VIEW_MESSAGE_QR_TEXT = 57344 + 13;                       //提示消息，codeid不存在
    int VIEW_MESSAGE_RESET_PASS = 57344 + 14;                        //提示消息，重试的提示消息
    int VIEW_MESSAGE_SCREENSHOTS = 57344 + 15;                       //提示消息，截图
    int VIEW_MESSAGE_PLAYBACK = 57344 + 16;                      //提示消息，回放
    /**
     * Offset 18 (57362) is declared before 17 (57361); order here carries no meaning.
     */
    int VIEW_MESSAGE_BIND_EQUIPMENT = 57344 + 18;                    //提示消息，绑定设备成功
    int VIEW_MESSAGE_REVOLUTIONS = 57344 + 17;                       //刷新消息，登录设备成功,传输dvradd
    int VIEW_MESSAGE_CHECKING_VERSION = 57344 + 19;                  //检查更新 提示消息
    int VIEW_MESSAGE_ADD_LOCAL_DEVICE = 57344 + 20;                  //提示消息，本地添加成功
    int VIEW_MESSAGE_GET_CHINNELIFO = 57344 + 21;                    //提示消息，获取通道信息
    int VIEW_MESSAGE_MODIFTY_EQUIPMENT_NAME = 57344 + 22;            //提示消息，修改设备名称

    int VIEW_MESSAGE_CLOUD_ACCOUNT = 57344 + 23;                         //云账号
    int VIEW_MESSAGE_PASSWORD_CORRECT = 57344 + 24;                      //设备密码正确的回调

    int VIEW_MESSAGE_GIVEUP_PASS = 57344 + 25;                       //放弃密码

    int VIEW_MESSAGE_SET_PASSWORD_SUCCESS = 57344 + 26;                       //设置密码成功

    int VIEW_MESSAGE_SET_TEXT_PASSWORD_SUCCESS = 57344 + 27;         //设置仅可查看密码成功

    int VIEW_MESSAGE_SET_GUEST_PASSWORD_SUCCESS = 57344 + 28;        //设置访客密码成功

    int VIEW_MESSAGE_REMOVEPASSWORD_SUCCESS = 57344 + 29;                       //移除密码成功

    int VIEW_MESSAGE_LOGING_SINGLE_DEVICE = 57344 + 30;              //登录单个设备

    int VIEW_UPDATE_FILEMANAGER_VIODE_FRAGMENT = 57344 + 31;       //刷新本地录像

    int VIEW_UPDATE_FILEMANAGER_PIC_FRAGMENT = 57344 + 32;       //刷新本地图片

    int VIEW_UPDATE_FAVORITES = 57344 + 33;       //刷新收藏夹

    int VIEW_MESSAGE_PALYBACK_CHANNELINFO = 57344 + 34;//回放获取通道信息发送mainApplication
    int VIEW_MESSAGE_PALYBACK_TIMES = 57344 + 35; //回放时获取时间点

    int VIEW_UPDATE_FILEMANAGER_FRAGMENT = 57344 + 36;//刷新设备和文件

    int VIEW_UPDATE_MALIU_THIRD = 57344 + 37;  //第三镜头
    int VIEW_UPDATE_MALIU_AUX = 57344 + 38;    //引导镜头
    int VIEW_UPDATE_MALIU_MAIN = 57344 + 39;   //主摄像头
    int VIEW_UPDATE_MALIU_CUSTOM = 57344 + 40; //自定义摄像头
    int VIEW_UPDATE_SEEKBAR_BRIGHTNESS = 57344 + 41;
    int VIEW_CAMEAR_ADD_DEVICE = 57344 + 42;
    int VIEW_MENUVIEW_FOURSCREEN = 57344 + 43;//四分屏
    int VIEW_MENUVIEW_NINESCREEN = 57344 + 44;//九分屏
    int VIEW_MENUVIEW_SIXTEENSCREEN = 57344 + 45;//十六分屏
    int VIEW_MENUVIEW_DELETE = 57344 + 46;//删除
    int VIEW_PLAYBACK_DELETE = 57344 + 47;//回放删除文件
    int VIEW_MENUVIEW_COLLECT = 57344 + 48;//收藏
    int VIEW_MENUVIEW_YUNTAI_DIRECTION = 57344 + 49;//云台方向控制
    int VIEW_MENUVIEW_YUNTAI_TURN = 57344 + 50;//云台转动控制
    int VIEW_MENUVIEW_YUNTAI_FOCUS = 57344 + 51;//云台聚焦控制
    int VIEW_MENUVIEW_YUNTAI_PRESETTING = 57344 + 52;//云台预置位控制
    int VIEW_LOGINUSER_AND_LOGINDEVICE = 57344 + 53;//证明登录的用户和管理本地的用户是一致的
    int VIEW_REFRESH_ALARMPUSH_LIST = 57344 + 54;//刷新报警推送列表
    int VIEW_PLAYCONTAINVIEW_ADDVIEW = 57344 + 55;//PlayContainView添加窗口
    int VIEW_PLAYBACKCONTAINVIEW_ADDVIEW = 57344 + 56;//回放容器添加窗口
    /**
     * Offset 58 (57402) comes before 57 (57401) on the next line.
     */
    int VIEW_LOGIN_AFTER_EDIT_DEVICE = 57344 + 58;  //清除密码后再登陆
    int VIEW_REFRESH_DEVICE_LIST = 57344 + 57;//添加、编辑、删除成功刷新设备列表
    int VIEW_REMOVE_THE_TEXT_PASSWORD = 57344 + 59;//移除本地第一个密码
    int VIEW_REMOVE_THE_GUEST_PASSWORD = 57344 + 60;//移除本地第二个密码
    int VIEW_MESSAGE_LIVEONE_TIMES = 57344 + 61;//第一次实况时间统计
    /**
     * These four run in reverse: 65 (57409) down to 62 (57406), so start-playing has the lowest
     * value.
     */
    int VIEW_SHOW_CAMERAS = 57344 + 65;//展示摄像头
    int VIEW_CLICK_PLAYING = 57344 + 64;//播放中点击
    int VIEW_DOUBLE_CLICK_PLAYING = 57344 + 63;//播放中双击事件
    int VIEW_START_PLAYING = 57344 + 62;//开始播放
    /**
     * Again reversed: 68, 67, 66, that is 57412 down to 57410.
     */
    int VIEW_POST_PLAYBACK_AGAIN = 57344 + 68;//重新发起回放
    int VIEW_POST_DEVICE_EDIT = 57344 + 67;//设备编辑成功后退到与其设备管理
    int VIEW_LOGIN_CLOUD_DEVICE = 57344 + 66;//登陆云账号
    int VIEW_POST_EVENT_LIST = 57344 + 69;  //点击事件表刷新
    int VIEW_POST_EVENT_VIDEO = 57344 + 70; //请求视频
    int VIEW_POST_EVENT_SPEAKER = 57344 + 71; //扬声器
    int VIEW_POST_EVENT_ZOOM = 57344 + 72;//缩放
    int VIEW_POST_EVENT_MALIU = 57344 + 73;//画面亮度对比度锐度变化
    int VIEW_POST_EVENT_MALIU_CHANGE_AUTO = 57344 + 74;//球机画面亮度对比度锐度变化
    int VIEW_SAVE_WHEN_APP_KILLED = 57344 + 75;//APP被杀前保存当前参数设置
    int VIEW_DISABLE_SCROLL = 57344 + 76;//禁止viewpage的scroll
    int VIEW_GET_UPGRADE_DEVICE_ERRORCODE = 57344 + 77;//远程升级时ErrorCode的情况
    int VIEW_PLAYCONTAINVIEW_SHOW_LOADINGVIEW = 57344 + 78;//显示加载视图
    int VIEW_RESEARCH_DEVICE_COUNT = 57344 + 79;//重新获取设备数量
    /**
     * Offsets 81 to 83 come first; 80 (57424) is filled below by VIEW_TOAST_NET_CONNECT.
     */
    int VIEW_SEARCH_DEVICE_ADD_REASON = 57344 + 81;//搜索设备添加原因
    int VIEW_MESSAGE_QRCODE_TEXT = 57344 + 82;//获取二维码回调
    int VIEW_FAVOURITES_STATUS = 57344 + 83;//收藏夹点击判断
    int VIEW_TOAST_NET_CONNECT = 57344 + 80;//点击连接网络toast提示
    int VIEW_VIDEO_HINT_LAGGY = 57344 + 84;//视频卡顿时提示
    /**
     * 86 to 88 come first, and 85 (57429) follows as VIEW_WINDOW_FOCUS_CHANGE.
     */
    int VIEW_WINDOW_DELETE = 57344 + 86;//删除窗口
    int DEFAULT_GESTURE_ACTION_DOWN = 57344 + 87;//点击通知栏操作
    int CLICK_SHUZI_DETECTOR_DOWN = 57344 + 88;//点击数字探测器操作
    int VIEW_WINDOW_FOCUS_CHANGE = 57344 + 85;//焦点变化
    /**
     * 90 (57434) is declared before 89 (57433).
     */
    int DEFAULT_GESTURE_LONG_CLICK = 57344 + 90;//长按通知栏操作
    int CLOSE_CONFIRM_OLD_PHONE_ACT = 57344 + 89;//关闭确认原手机号页面
    int NODE_INFO_UPDATE = 57344 + 91;//获取通道信息刷新
    int LOGIN_VMS_SUCCEED = 57344 + 92;//登录云NVR成功
    int NODE_INFO_COMPLETED = 57344 + 93;//获取通道信息完成. 需要回放的话发Bus
    int NODE_WITHOUT_INFO_COMPLETED = 57344 + 94; //设备没有通道
    int SWITCH_STREAM = 57344 + 95; // 切换流
    int VIEW_QUEUE_DEVICE_INFO_COMPLETED = 57344 + 96; //添加设备完成调用
    int VIEW_SHOW_LOCAL_CONFIG_DELAY_DIALOG = 57344 + 97; //显示延迟加载dialog
    int CLOSE_MENU_WHEN_LAND = 57344 + 98;//关闭菜单栏-横屏时
    int STOP_RECORD_BEFORE_EXIT = 57344 + 99;//退出前停止录像
    int EVENT_NVR_RTSP_EXCEPTION_CALL_BACK = 57344 + 100;//代表nvr的回调
    int EVENT_RTMP_EXCEPTION_CALL_BACK = 57344 + 101;//rtmp异常回调
    /**
     * 57344 + 8 = 57352 and 57344 + 9 = 57353 fill the gap left near the top.
     */
    int VIEWEVENT_MISSION_STATUS_CHANGED = 57344 + 8;
    int VIEWEVENT_MISSION_ADD = 57344 + 9;
    /**
     * 112, 110, 111 and then 113 onward; the one-screen code is 57454.
     */
    int VIEW_DELETE_VIEW_SHOW = 57344 + 112;//删除窗口显示
    int VIEW_MENUVIEW_ONESCREEN = 57344 + 110;//1分窗口
    int VIEW_MESSAGE_AUTO_LOGIN = 57344 + 111;//自动登录
    int VIEW_DELETE_VIEW_HIDE = 57344 + 113;//删除窗口隐藏
    int VIEW_DELETE_VIEW_HIGH_LIGHT = 57344 + 114;//删除窗口高亮
    int VIEW_DELETE_VIEW_SMOTHER = 57344 + 115;//删除窗口消失
    int VIEW_SAVE_RECORD_SUCCESS = 57344 + 116;//保存录像成功
    int VIEW_SPACE_CHANGE = 57344 + 117;//空间变化
    int VIEW_CONFIG_CHANGE = 57344 + 118;//配置改变
    /**
     * Despite its APIEVENT_ prefix, this uses the view base: 57344 + 109 = 57453, far from the
     * 32768-based API codes.
     */
    int APIEVENT_MENU_LOGIN = 57344 + 109;//登录
    int VIEW_TOOLBAR_STATUS = 57344 + 107;//底部工具栏状态
    int FINISH_ACTIVITY = 57344 + 119;//关闭activity
    int CHECK_VERSION_AND_NOTICE = 57344 + 120;//检测版本并通知
    int AUTO_DETECT_DEVICE = 57344 + 121;// 搜索当前网络下局域网的设备列表
    int AUTO_DETECT_START_ADD = 57344 + 122;// 设备检测和添加是从这里开始的第一步
    int AUTO_DETECT_CLOUD_BIND_SUCCESS = 57344 + 123;// 云绑定成功标志
    int AUTO_DETECT_CLOUD_BIND_FAIL = 57344 + 124;// 云绑定失败标志
    int AUTO_DETECT_LOGIN_SUCCESS = 57344 + 125;// 设备监控的第三步骤：登陆设备
    int AUTO_DETECT_LOGIN_FAIL = 57344 + 126;// 设备登陆失败应该重新执行的第二部
    int REFRESH_LOCAL_CONFIG = 57344 + 127;// 刷新本地配置
    int VIEW_SHOW_PASSWORD_PROTECT = 57344 + 128;// 显示密码保护
    int BIND_DEVICE_TO_CLOUD = 57344 + 129;// 设备登录云标识字段
    /**
     * 102 (57446) opens the 102–108 block, whose remaining offsets are scattered over the next
     * lines and around 347.
     */
    int SHOW_BOTTOM_TOOL = 57344 + 102;//是否显示底部工具栏

    int ALL_DEVICE_ENABLED = 57344 + 104;//所有摄像头是否可用
    int NO_DEVICE_FOR_ALARM_CONFIG = 57344 + 105;//没有可用于报警配置的设备
    int EVENT_STOP_VOICE_TALK = 57344 + 108;//停止语音
    int TOAST_ALL_ALARM_CONFIG_RESULT = 57344 + 103;//统计所有警告配置结果的Toast
    int UPDATE_ALARM_SETTING = 57344 + 106;//刷新警报设置
    /**
     * 133 (57477) follows 129; 130 to 132 are declared at the end of the interface.
     */
    int LOGOUT_ACCOUNT_TO_LIVE_OR_PLAYBACK_INIT = 57344 + 133;//登出账号后初始化实况或回放
    int NEW_EDIT_CLOUD_DEVICE = 57344 + 134;//当新建或者编辑云设备结束后通知刷新主页面
    int NEW_EDIT_LIMIT_DEVICE = 57344 + 135;//当新建或者编辑设备具有状态机时通知刷新主页
    int SECTION_CHOOSE_TIME_START = 57344 + 136;// 设置分段策略开始时间后，需要将结束时间设置为24：00
    int SECTION_CHOOSE_TIME_END = 57344 + 137;// 设置分段策略结束时间后，进入添加的页面
    int SECTION_CELEPTE = 57344 + 138;// 分段策略提交成功后在onreceive方法中关闭页面
    int PLAY_TIME_LIMIT_PAUSE = 57344 + 139;// 限时回放暂停状态
    int PLAY_TIME_LIMIT_RECOVER = 57344 + 140;// 限时回放恢复状态
    int PLAY_TIME_LIMIT_TIMEOUT = 57344 + 141;// 限时回放超过截取的范围
    int PLAY_TIME_LIMIT_START = 57344 + 142;// 限时回放开始状态
    int PLAY_TIME_LIMIT_STOP = 57344 + 143;// 限时回放停止状态
    int PLAY_TIME_LIMIT_ISPLAYING = 57344 + 144;// 判断是否在限时播放
    int VIEW_UPDATE_EVENTLIST = 57344 + 145;// 刷新事件列表
    int CDN_DEMO_RESUME = 57344 + 146;// cdn演示中cdn卡顿需要重新连接
    /**
     * 57344 + 147 = 57491, the highest offset in use.
     */
    int PRIVACY_POLITY_TIP = 57344 + 147;// 隐私条约修改过后，让条约页面失活
    /**
     * 131, 132 and then 130 (57474) complete the 130–132 gap.
     */
    int VIEW_CLOSE_NESTED_SPLIT_PLAYBACK = 57344 + 131;// 关闭嵌套分屏回放
    int VIEW_SINGLE_TAP_SINGLE_PLAY_BACK = 57344 + 132;//回放页面单击和双击的处理逻辑
    int VIEW_DOUBLE_TAP_SINGLE_PLAY_BACK = 57344 + 130;
}
