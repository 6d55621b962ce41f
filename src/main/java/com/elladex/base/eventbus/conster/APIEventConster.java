/*
 * Declares integer event codes for events that are posted and received, each built as 32768 plus
 * an offset. Offsets 193 through 281 are each used exactly once, so every code is distinct, from
 * 32961 to 33049. None of them overlaps the 57344-based or -2 codes in ViewEventConster. Several
 * lines are out of offset order, so check the whole list before picking an offset; 282 is the
 * first unused one.
 */
package com.elladex.base.eventbus.conster;

/**
 * 事件常量，用于发送和接收事件
 */
public interface APIEventConster {

    /**
     * 32768 + 193 = 32961, the lowest code in this set.
     */
    int APIEVENT_UPDATE_APP_VERSION = 32768 + 193;//升级设备客户端消息

    /*****************************待机界面他按钮弹跳界面*******************************/
    int APIEVENT_MENU_LIVE = 32768 + 194;//实况
    /**
     * Offset 196 is left out here and taken by APIEVENT_MENU_PLAY_BACK below, so playback (32964)
     * falls between live-VMS and device management by value.
     */
    int APIEVENT_MENU_LIVE_VMS = 32768 + 195;//安维直播

    int APIEVENT_MENU_DEVIDE_MANAGEMENT = 32768 + 197;//设备管理
    int APIEVENT_MENU_FILE_MANAGEMENT = 32768 + 198;//文件管理
    int APIEVENT_MENU_FAVORITES = 32768 + 199;//收藏夹
    int APIEVENT_MENU_ALARM = 32768 + 200;//警情
    int APIEVENT_MENU_EVENT_LIST = 32768 + 201;//事件表
    int APIEVENT_MENU_PLAY_BACK = 32768 + 196;//回放
    int APIEVENT_MENU_LOCAL_CONFIG = 32768 + 202;//本地配置
    int APIEVENT_MENU_REMOTE_CONFIG = 32768 + 203;//远程配置
    int APIEVENT_MENU_CLOUD_ACCOUNT = 32768 + 204;//云账号
    int APIEVENT_MENU_HELP = 32768 + 205;//帮助

    int APIEVENT_USER_LOGIN = 32768 + 206;//用户登录
    int APIEVENT_USER_REGISTERED = 32768 + 207;//用户注册
    int APIEVENT_MODIFY_PASSWORD = 32768 + 208;//修改密码
    int APIEVENT_GET_VERIFICATION_CODE = 32768 + 209;//获取验证码
    int APIEVENT_CHECK_VERIFICY_CODE = 32768 + 210;//验证验证码
    int APIEVENT_USERINFO_MODIFY = 32768 + 211;//修改用户信息
    int APIEVENT_RESET_PASSWORD = 32768 + 212;//重设密码
    int APIEVENT_BIND_EQUIPMENT = 32768 + 213;//绑定设备
    /**
     * Offsets 215 and 214 appear in swapped order: unbind is 32983 and rename is 32982.
     */
    int APIEVENT_CANAEL_EQUIPMENT_BIND = 32768 + 215;//解除设备绑定
    int APIEVENT_MODIFTY_EQUIPMENT_NAME = 32768 + 214;//修改设备或解除绑定名称
    int APIEVENT_SHARE_EQUIPMENT = 32768 + 216;//分享设备
    int APIEVENT_MODIFY_SHARE_EQUIPMENT_NAME = 32768 + 217;//修改共享设备备注名
    /**
     * Line selection has two pairs: 218/219 only set the domestic or overseas line, while 260/261
     * further down also clear other settings.
     */
    int APIEVENT_TERMINAL_INFORMATION_SET_DOMESTIC = 32768 + 218;//设置国内线路
    int APIEVENT_TERMINAL_INFORMATION_SET_OVERSEA = 32768 + 219;//设置海外线路
    int APIEVENT_ACCEPT_EQUIPMENT_ALARM = 32768 + 220;//接受设备报警
    int APIEVENT_GET_EQUIPMENT_INFO = 32768 + 221;//查询设备
    int APIEVENT_MENU_TOGGlE = 32768 + 222;//设备切换
    int APIEVENT_MENU_SAFE_CLOSE = 32768 + 223;//安全退出
    int APIEVENT_MENU_USRINFO = 32768 + 224;//用户信息
    int APIEVENT_GET_SHARED_RECORD = 32768 + 225;//获取被分享用户记录
    int APIEVENT_CANCEL_EQUIPMENT_SHARED = 32768 + 226;//取消共享某设备
    int APIEVENT_SHARED_EQUIPMENT_NAME = 32768 + 227;//获得共享设备原始名
    int APIEVENT_DEVICE_ALARM_PUSH = 32768 + 228;//设备报警推送相关处理
    int APIEVENT_DEVICE_ALARM_PUSH_CLOUD_LOGIN_OR_LOGOUT = 32768 + 229;//设备报警推送云登录或者云注销成功
    /**
     * Distinct from APIEVENT_USERINFO_MODIFY despite the same description: 32998 here against
     * 32979 there, so a case on one value does not match the other.
     */
    int APIEVENT_MODIFY_USER_INFO = 32768 + 230;//修改用户信息
    int APIEVENT_CHECK_VERSION = 32768 + 231;//版本检查
    int APIEVENT_CHECK_VERSION_FOR_BETASWITCH_CHANGE = 32768 + 232;//切换抢先更新时的版本检查
    int APIEVENT_PLAY_LIVE = 32768 + 233;//请求播放视频
    int APIEVENT_CHANNEL_IPC = 32768 + 234;//查询当前登录子设备是ipc还是NVR
    /**
     * Same description as APIEVENT_PLAY_LIVE, but offset 235 (33003) against 233 (33001), so the
     * two requests can be told apart.
     */
    int APIEVENT_PLAY_LIVE_FROM_CAMREAR = 32768 + 235;//请求播放视频
    int APIEVENT_SEND_CHANNELINFO = 32768 + 236;//发送获取到当前通道信息码流等
    int APIEVENT_DEVICE_LOGINSUCCESS = 32768 + 237;//设备登陆成功发送
    int APIEVENT_DEVICE_LOGINFAIL = 32768 + 238;//设备登陆失败发送
    /**
     * The FILEMANAGER_ names drop the APIEVENT_ prefix but use the same base and sequence.
     */
    int FILEMANAGER_ADAPTER_LIVEVIEW = 32768 + 239;//文件管理实况视图
    int FILEMANAGER_ADAPTER_VIDEOVIEW = 32768 + 240;//文件管理录像视图
    int APIEVENT_CHANNELINFO_COMPLETE = 32768 + 241;//通道信息获取完成
    int APIEVENT_COVERED_VIEW_CHANGED = 32768 + 242;//覆盖布局变化
    int APIEVENT_PLAYBACK_DELETED = 32768 + 243;//回放删除
    int APIEVENT_GET_SINGLE_DEVICE = 32768 + 244;//获取单个设备
    int APIEVENT_CLOSE_CAMERA = 32768 + 245;//关闭视频窗口
    int APIEVENT_REALPLAY_CREATE = 32768 + 246; //实况新创建
    int APIEVENT_REALPLAY_DESTROY = 32768 + 247; //实况关闭
    int APIEVENT_PLAYBACK_CREATE = 32768 + 248; //回放新创建
    int APIEVENT_PLAYBACK_DESTROY = 32768 + 249; //回放关闭
    int APIEVENT_NVR_OFFLINE_REFESH = 32768 + 250;//nvr离线，刷新列表
    int APIEVENT_NETWORK_TEST = 32768 + 251;//网络测试
    int APIEVENT_GET_NETTEST_RESULT = 32768 + 252;//网络测试返回测试结果
    int APIEVENT_GET_NETDELAY_RESULT = 32768 + 253;//网络延时返回测试结果
    /**
     * Offsets 255 and 254 are declared in swapped order, giving 33023 for share success and 33022
     * for create.
     */
    int APIEVENT_QRCODE_SHARE_SUCCESS = 32768 + 255; //分享二维码成功
    int APIEVENT_CREATE_QRCODE = 32768 + 254;//生成二维码
    int APIEVENT_QRCODE_DELETE_SINGLE_SUCCESS = 32768 + 256;//删除二维码
    int APIEVENT_QRCODE_DELETE_MULTIPLY_SUCCESS = 32768 + 257;//删除多个二维码
    int APIEVENT_MODIFY_PHONE_NUMBER = 32768 + 258;//修改手机号
    int APIEVENT_ENABLE_TOOLBAR = 32768 + 259;//是否显示底栏按钮
    int APIEVENT_TERMINAL_INFORMATION_SET_CLEAN_DOMESTIC = 32768 + 260;//设置国内线路并清除其他设置
    int APIEVENT_TERMINAL_INFORMATION_SET_CLEAN_OVERSEE = 32768 + 261;//设置海外线路并清除其他设置
    int APIEVENT_FIND_DEVICE_TEMP_PASSWORD = 32768 + 262;//通过找回密码id和验证码找回设备临时密码
    int APIEVENT_GET_EQUIPMENT_INFO_BY_LOGIN = 32768 + 263;//登录时查询设备
    int APIEVENT_USER_INFORMATION_SEND_RESULT = 32768 + 264;//发送用户信息结果
    int APIEVENT_EZCLOUD_NOTICE = 32768 + 265;//萤石云数据通知
    int APIEVENT_GET_SINGLE_DEVICE_BY_SERVER_ADDRESS = 32768 + 266;//通过服务器地址获取单个设备
    int APIEVENT_EZCLOUD_DISTRIBUTED_FLAG = 32768 + 267;//萤石云分离服务器通知
    int APIEVENT_EZCLOUD_SDK3_FLAG = 32768 + 268;//萤石云使用SDK3云标识
    int APIEVENT_GET_ALARMPUSH_SETTING = 32768 + 269;//获取报警推送设置
    int APIEVENT_SET_ALARMPUSH_SETTING = 32768 + 270;//设置报警推送设置
    int APIEVENT_START_CAMERA_LIST = 32768 + 271;//启动摄像头列表
    int APIEVENT_START_SINGLE_CAMERA_LIST = 32768 + 272;//启动单个摄像头
    int APIEVENT_GET_CAMERA_NODE_TIP = 32768 + 273;//获取摄像头
    /**
     * These grid and exit codes also lack the prefix, yet they sit in the same 32768-based range.
     */
    int REORDER_GRID_SET_BOOL_STATUS = 32768 + 274; //摄像头重新排布切换的监听
    int DELETE_GRID_SET_BOOL_STATUS = 32768 + 275; //删除摄像头切换的监听
    int EXIT_APP_METHOD = 32768 + 276; //APP退出的监听
    int APIEVENT_GET_SINGLE_DEVICE_BY_ONE_KEY = 32768 + 277;//通过一键监控获取单个设备
    int AUTO_DEVICE_ADD_SUCCESS = 32768 + 278;//自动发现设备添加成功
    int AUTO_DEVICE_ADD_FAIL = 32768 + 279;//自动发现设备添加失败
    int MANUAL_DEVICE_ADD_FAIL = 32768 + 280;//手动发现设备添加失败
    /**
     * 32768 + 281 = 33049, the highest offset in use.
     */
    int APIEVENT_GET_APP_CFG = 32768 + 281;//获取app配置得到结果

}
