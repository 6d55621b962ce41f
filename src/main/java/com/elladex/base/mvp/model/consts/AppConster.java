/*
 * Holds string constants used when building messages: a platform name, textual true/false flags, a
 * fixed user name and the message-type codes sent with requests. Interfaces that extend it, such
 * as HttpDataInterface, inherit every constant and can use it without qualification.
 */
package com.elladex.base.mvp.model.consts;

public interface AppConster {
    public static final String PLATFORM_SYSTEM = "android";
    /**
     * The new-user and repeat-mark flags are the text "true" and "false", not booleans, so compare
     * them with equals rather than as boolean values.
     */
    public static final String IS_NEW_USER_TRUE = "true";
    public static final String IS_NEW_USER_FALSE = "false";
    public static final String IS_REPEAT_MARK_TRUE = "true";
    public static final String IS_REPEAT_MARK_FALSE = "false";
    public static final String EZDDNS_DETECT_USERNAME = "uniddns";

    /**
     * 注册
     */
    public static final String MESSAGE_TYPE_REGISTER = "Register";
    /**
     * 验证
     */
    public static final String MESSAGE_TYPE_VERTIFY = "Vertify";
    /**
     * 登录
     */
    public static final String MESSAGE_TYPE_LOGIN = "Register";
    /**
     * 重设密码
     */
    public static final String MESSAGE_TYPE_RESET = "Reset";
    /**
     * 设备信息
     */
    public static final String MESSAGE_TYPE_GETDEVINFO = "GetDevInfo";

    /**
     * 分享设备
     */
    public static final String MESSAGE_TYPE_SHARE = "ShareSet";

    /**
     * 取消分享设备
     */
    public static final String MESSAGE_TYPE_CANCEL_SHARE = "ShareCancel";

    /**
     * 分享修改
     */
    public static final String MESSAGE_TYPE_SHARED_MODIFY = "ShareModify";

    /**
     * Message-type codes are case-sensitive strings; "nettest" below is all lower case while the
     * others start with a capital.
     */
    public static final String MESSAGE_TYPE_COLLECTION = "CollectInfo";
    /**
     * 创建二维码
     */
    public static final String MESSAGE_TYPE_CREATE_QRCODE = "CreateQRCode";
    /**
     * 分享时密码确认
     */
    public static final String MESSAGE_TYPE_CONFIRM_QRCODE = "ShareSetAPP";

    /**
     * 删除二维码
     */
    public static final String MESSAGE_TYPE_DELETE_QRCODE = "DeleteQRCode";
    /**
     * 推送消息
     */
    public static final String MESSAGE_TYPE_DEVICE_ALARM_PUSH = "AlarmSet";

    /**
     * 查询设备临时密码
     */
    public static final String MESSAGE_TYPE_FIND_DEVICE_TEMP_PASSWORD = "Getdevpwd";

    /**
     * 网络测试
     */
    public static final String MESSAGE_TYPE_NETTEST = "nettest";

    /**
     * 终端信息设置
     */
    public static final String MESSAGE_TYPE_Terminal_Information_Set = "MobileInfo";

}
