package com.lanvitia.imos.listeners;

/**
 * Description：播放视图的播放状态监听接口
 */
public interface OnPlayViewStateChangeListener {

    /**
     * 左上
     */
    public final static int leftup = 0;
    /**
     * 左下
     */
    public final static int leftdown = 1;
    /**
     * 右上
     */
    public final static int rightup = 2;
    /**
     * 右下
     */
    public final static int rightdown = 3;

    /**
     * 右
     */
    public final static int right = 4;

    /**
     * 左
     */
    public final static int left = 5;

    /**
     * 上
     */
    public final static int up = 6;

    /**
     * 下
     */
    public final static int down = 7;

    /**
     * 播放成功
     */
    void onPlayOk();

    /**
     * 播放失败
     *
     * @param error     错误码
     * @param errortype 错误内部类型
     * @param errormsg  错误类型
     */
    void onPlayFail(int error, int errortype, String errormsg);

    /**
     * 云台操作成功
     */
    void onYunTaiOperateOk();

    /**
     * 云台点击失败
     *
     * @param error
     */
    void onYunTaiOperateFail(int error);

    /**
     * 手势监听
     *
     * @param type
     */
    void onGestureDetected(int type);
}
