/*
 * Shows alarm pictures from the list shared through CustomApplication in a pager, starting at the
 * index passed in the intent. The title shows the event's alert time, and the current picture's
 * local file can be exported to the album or shared. onCreate reads the list, the start index and
 * the event bean. main() binds the adapter, keeps picIndex in step with page changes and, in
 * landscape only, goes full screen and toggles the title and bottom bar on picture taps. The two
 * static helpers build the cache URL and cache file path that ActAlarmPicList uses for each
 * picture.
 */
package com.elladex.ezviewer.controller.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.utils.AbDateUtil;
import com.elladex.base.utils.AbMd5;
import com.elladex.base.utils.AbScreenUtil;
import com.elladex.base.utils.DialogUtil;
import com.elladex.base.utils.FileUtil;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.controller.adapter.AlarmPicVPAdapter;
import com.elladex.ezviewer.model.db.bean.AlarmPictureWrapperBean;
import com.elladex.ezviewer.model.db.bean.EvenListBean;
import com.elladex.ezviewer.utils.ShareUtil;
import com.elladex.ezviewer.view.PicViewPage;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.play.utils.SdcardPath;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 查看单张报警图片
 */
@EActivity(R.layout.act_alarm_picture)
public class ActAlarmPic extends FragActBase {

    @ViewById
    PicViewPage alarmPicVP;
    @ViewById
    View llBottomBar;

    @ViewById(R.id.alarm_title_time)//用于显示年月日
            TextView tv_title;
    @ViewById(R.id.relative_top_title)
            View include_title_bar;

    @ViewById(R.id.main_title_data)//用于显示拍摄图片时的，竖屏状态下的年月日
            TextView tv_port_date;
    @ViewById(R.id.main_title_time)//用于显示拍摄图片时的，竖屏状态下的时分
            TextView tv_port_time;

    /**
     * This is the same list object held in CustomApplication.sAlarmPictureWrapperBeen. When that
     * is null, an empty list takes its place so the adapter and the get calls always have a list.
     */
    private List<AlarmPictureWrapperBean> mAlarmPictureWrapperBeanList;
    private AlarmPicVPAdapter mAlarmPicVPAdapter;

    /**
     * Starts as the intent's "picIndex" and is then updated by onPageSelected, so export and share
     * act on the page on screen.
     */
    private int picIndex;
    /**
     * Read once in onCreate. setTitle compares the two values to choose between the landscape
     * title and the portrait title.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;

    /**
     * Comes from the "getEvenListBean" extra. Its alert time, a millisecond count stored as a
     * string, feeds both title layouts.
     */
    private EvenListBean mEvenListBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() must not be null. If the "picIndex" key is missing, getInt returns 0 and the
        // first picture is shown.
        picIndex = getIntent().getExtras().getInt("picIndex");
        mAlarmPictureWrapperBeanList = CustomApplication.sAlarmPictureWrapperBeen;
        if (mAlarmPictureWrapperBeanList == null) {
            mAlarmPictureWrapperBeanList = new ArrayList<>();
        }
        screenWidth = AbScreenUtil.getScreenWidth(this);
        screenHeight = AbScreenUtil.getScreenHeight(this);
        mEvenListBean = (EvenListBean) getIntent().getSerializableExtra("getEvenListBean");
    }


    private void setTitle() {
        // Height below width counts as landscape, and the date and time go into one title view.
        // Otherwise setPortTitle splits them over two views.
        if (screenHeight < screenWidth) {//横屏
            String strAlertTime = mEvenListBean.getAlertTime();
            // Long.valueOf throws NumberFormatException if the alert time is not a plain number.
            String videoDate = AbDateUtil.getStringByFormat(Long.valueOf(strAlertTime), "yyyy/MM/dd HH:mm");
            tv_title.setText(videoDate);
        }else {
            setPortTitle();
        }
    }

    /**
     * 设置竖屏标题
     */
    private void setPortTitle() {
        String strAlertTime = mEvenListBean.getAlertTime();//报警时间为获取到的毫秒数
        long milliTime = Long.valueOf(strAlertTime);
        // The same millisecond value is formatted twice: once as a date for tv_port_date and once
        // as hours and minutes for tv_port_time.
        String picDate = AbDateUtil.getStringByFormat(milliTime, "yyyy/MM/dd");
        String pic_Time = AbDateUtil.getStringByFormat(milliTime, "HH:mm");
        tv_port_date.setText(picDate);//设置竖屏时间
        tv_port_time.setText(pic_Time);
    }


    @Click(R.id.ac_alarm_pic_export)
    void export() {
        exportDialog();
    }


    public void exportDialog() {
        // Only button id 1 starts the export. Any other id closes the dialog without doing
        // anything.
        DialogUtil.showAskDialog(mContext, R.string.file_export,//
                R.string.file_export_confirm, R.string.file_confirm,
                R.string.cancel, new DialogUtil.OnClickDialogBtnListenner() {
                    @Override
                    public void onClickDialogBtn(int btnId) {
                        switch (btnId) {
                            case 1:
                                // The progress dialog is shown on the UI thread before the
                                // background export starts. The export's finally block always
                                // dismisses it.
                                DialogUtil.showDefineProgressDialog(ActAlarmPic.this);
                                exportPicOnBackground();
                                break;
                            default:
                                break;
                        }
                    }
                }, false);
    }

    @Background
    void exportPicOnBackground() {
        try {
            // Exports the file of the picture at picIndex, together with the current time
            // formatted to milliseconds.
            FileUtil.exportPicToAlbum(this,
                    mAlarmPictureWrapperBeanList.get(picIndex).getLocalPicPath(),
                    AbDateUtil.getFormatDateString(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS")
            );
            // This method runs on a background thread, so the toast goes through the @UiThread
            // toast() method.
            toast(R.string.file_export_success);
        } catch (Exception e) {
            // On failure the error is only logged. No toast appears, and the finally block still
            // closes the progress dialog.
            KLog.eKV(true, "exportPic", e.toString());
        } finally {
            DialogUtil.dismissProgressDialog();
        }
    }

    @UiThread
    void toast(int intForString) {
        ToastUtil.shortShow(this, intForString);
    }

    @Click(R.id.ac_alarm_pic_share)
    void share() {
        // Shares the local file of the picture currently shown, passing null as the second
        // argument.
        ShareUtil.shareSingle(this, null, mAlarmPictureWrapperBeanList.get(picIndex).getLocalPicPath());
    }

    @Click(R.id.include_title_left)
    void back() {
        finish();
    }

    /**
     * Stays true while the title bar and bottom bar are hidden. The guards in hideTitleAndBar and
     * showTitleAndBar turn a repeated call into a no-op.
     */
    private boolean hasGone = false;//判断是否已经将状态栏和底部按钮隐藏

    /**
     * 隐藏标题、底部工具栏
     * 并将图片背景色设置为黑色
     */
    private void hideTitleAndBar() {
        if (!hasGone) {
            alarmPicVP.setBackgroundColor(Color.BLACK);
            include_title_bar.setVisibility(View.INVISIBLE);
            llBottomBar.setVisibility(View.INVISIBLE);
            hasGone = true;
        }
    }

    /**
     * 显示标题、底部工具栏
     * 并将图片背资色设为白色
     */
    private void showTitleAndBar() {
        if (hasGone) {
            alarmPicVP.setBackgroundColor(Color.WHITE);
            include_title_bar.setVisibility(View.VISIBLE);
            llBottomBar.setVisibility(View.VISIBLE);
            hasGone = false;
        }
    }

    @AfterViews
    void main() {
        // The adapter gets the same list instance that export and share index into with picIndex.
        mAlarmPicVPAdapter = new AlarmPicVPAdapter(mAlarmPictureWrapperBeanList);
        alarmPicVP.setAdapter(mAlarmPicVPAdapter);
        // The start page is set before the listener is attached, so onPageSelected does not fire
        // for it. That is why setTitle() is called again at the end of main().
        alarmPicVP.setCurrentItem(picIndex);
        alarmPicVP.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                picIndex = position;//获取滑动之后的现在的pic的后缀，用于输出
                setTitle();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Orientation is measured again here through the application context. Only landscape gets
        // full screen and the tap listener, so in portrait a tap does not hide the bars.
        int w = AbScreenUtil.getScreenWidth(CustomApplication.getInstance());
        int h = AbScreenUtil.getScreenHeight(CustomApplication.getInstance());
        if (w > h) {
            KLog.i(true, "land");
            AbScreenUtil.setFullScreen(this);
            mAlarmPicVPAdapter.setOnPhotoViewClickListener(new
                                                                   AlarmPicVPAdapter.onPhotoViewClickListener
                                                                   () {
                                                               @Override
                                                               public void click() {
                                                                   onPagerClick();
                                                               }
                                                           }
            );
        } else {
            KLog.i(true, "port");
        }
        // Sets the title for the start page, since the page listener was not yet attached when
        // that page was selected.
        setTitle();
    }

    /**
     * Each tap flips between hidden and shown. The first tap hides the bars and blackens the
     * background; the next restores them on white.
     */
    private void onPagerClick() {
        KLog.i(true);
        if (hasGone) {//当状态栏和底栏未显示时，显示状态栏和底部按钮
            showTitleAndBar();
        } else {//当状态栏和底栏显示时，则将二者隐藏。
            hideTitleAndBar();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Appends the ID as a query parameter. For example, URL "u?x=1" with ID "7" gives
     * "u?x=1&ID=7", so the result assumes the URL already holds a '?'.
     */
    public static String getLocalPicURL(String URL, String ID) {
        return URL + "&ID=" + ID;
    }

    /**
     * The path is the alarm cache dir, then fileName, then the MD5 of picURL plus ".jpg". The same
     * URL always maps to the same file, and ActAlarmPicList passes the alert date as fileName, so
     * pictures are grouped in one folder per day.
     */
    public static String getLocalPicPath(String picURL, String fileName) {
        String alarmPicDir = SdcardPath.getAlarmPicCacheDirectory();
        String picPath = alarmPicDir + File.separator + fileName + File.separator + AbMd5.MD5(picURL) +
                ".jpg";
        KLog.eKV(true, "picPath", picPath);
        return picPath;
    }

    @Override
    protected void onActivityResultCallback(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onEventMainThread(APIMessage event) {

    }

    @Override
    public void setSubClassContext() {

    }

    @Override
    public void iniTheme() {

    }

    @Override
    public void refreshUI() {

    }

}
