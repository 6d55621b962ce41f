/*
 * Lists one event's alarm pictures in a grid and lets the user pick some to export to the album or
 * share. onCreate reads the login info, device bean and event bean from the intent, and takes the
 * picture list from CustomApplication. main() shows a progress dialog and runs initData on a
 * background thread, which wraps each picture with an unchecked flag and its local cache path
 * built by ActAlarmPic's static helpers. setAdapter then binds the grid on the UI thread and
 * closes the dialog. Edit mode shows the bottom bar and turns on the adapter's checked mode; the
 * wrapper beans' checked flags drive select-all, export and share.
 */
package com.elladex.ezviewer.controller.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.utils.AbDateUtil;
import com.elladex.base.utils.DialogUtil;
import com.elladex.base.utils.FileUtil;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.controller.adapter.AlarmPicAdapter;
import com.elladex.ezviewer.model.db.bean.AlarmPictureBean;
import com.elladex.ezviewer.model.db.bean.AlarmPictureWrapperBean;
import com.elladex.ezviewer.model.db.bean.EvenListBean;
import com.elladex.ezviewer.utils.ShareUtil;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.lanvitia.app.smb.phone.en.ezview.R;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 显示报警图片列表
 */
@EActivity(R.layout.act_alarm_pictures)
public class ActAlarmPicList extends FragActBase {

    /**
     * Read from the "loginInfo" extra and only passed on to the adapter.
     */
    public int loginInfo;
    /**
     * Taken from CustomApplication.sAlarmPictureBeen, or an empty list if that is null. An empty
     * list gives an empty grid.
     */
    List<AlarmPictureBean> alarmPictureBeans;
    /**
     * Stays null until initData has built it. The selection, export and share methods all loop
     * over it, so they need the data loaded first.
     */
    List<AlarmPictureWrapperBean> alarmPictureWrapperBeanList;
    AlarmPicAdapter alarmPicAdapter;

    /**
     * Set in onCreate and used as the context for the export dialog and for sharing.
     */
    private Context mContext;


    @ViewById
    LinearLayout llPicsBottomBar;

    @ViewById(R.id.apPictureBack)
    LinearLayout ll_back;
    @ViewById
    CheckBox cbEdit;
    @ViewById(R.id.alarmpic_ll_close)
    LinearLayout ll_close;

    @ViewById
    GridView gvAlarmPic;
    @ViewById
    ImageButton ibExport, ibShare, ibAllSelect;

    DeviceInfoBean mDeviceInfoBean;
    EvenListBean mEvenListBean;

    @Click(R.id.cbPicEdit)
    void intoEditMode() {
        ll_back.setVisibility(View.GONE);
        ll_close.setVisibility(View.VISIBLE);
        cbEdit.setVisibility(View.GONE);
        // Clears every checked flag so edit mode always starts with nothing selected.
        cancelAllSelected();//设置进编辑模式时，先清空所有被选项（checked = false）
        setEditMode();//设置编辑模式UI
        alarmPicAdapter.notifyDataSetChanged();//刷新
        alarmPicAdapter.setChecked(true);
    }

    @Click(R.id.alarmpic_ll_close)
    void exitEditMode() {
        ll_back.setVisibility(View.VISIBLE);
        ll_close.setVisibility(View.GONE);
        cbEdit.setVisibility(View.VISIBLE);
        setReadMode();
        alarmPicAdapter.notifyDataSetChanged();//刷新
        alarmPicAdapter.setChecked(false);
    }

    private void setEditMode() {
        llPicsBottomBar.setVisibility(View.VISIBLE);
    }

    private void setReadMode() {
        llPicsBottomBar.setVisibility(View.GONE);
    }

    /**
     * 点击全选按钮：若已全部选中则全部取消，否则将图片选择框全部设置为checked
     */
    @Click(R.id.ibAllSelect)
    void switchSelect() {
        // The first pass tests whether every picture is checked; an empty list counts as all
        // checked. For example, with 3 pictures of which 2 are checked, the test fails and all 3
        // get checked. A second click then finds all checked and clears them all.
        boolean isAllSelect = true;
        for (AlarmPictureWrapperBean alarmPictureWrapperBean : alarmPictureWrapperBeanList) {
            if (!alarmPictureWrapperBean.isChecked()) {
                isAllSelect = false;
            }
        }
        if (isAllSelect) {
            for (AlarmPictureWrapperBean alarmPictureWrapperBean : alarmPictureWrapperBeanList) {
                alarmPictureWrapperBean.setChecked(false);
            }
        } else {
            for (AlarmPictureWrapperBean alarmPictureWrapperBean : alarmPictureWrapperBeanList) {
                alarmPictureWrapperBean.setChecked(true);
            }
        }

        alarmPicAdapter.notifyDataSetChanged();
    }

    /**
     * Returns true as soon as one checked picture is found. Export and share use it to refuse to
     * run with nothing selected.
     */
    public boolean isPicChecked() {
        for (AlarmPictureWrapperBean alarmPictureWrapperBean : alarmPictureWrapperBeanList) {
            if (alarmPictureWrapperBean.isChecked()) {
                return true;
            }
        }
        return false;
    }

    public void cancelAllSelected() {
        for (AlarmPictureWrapperBean alarmPictureWrapperBean : alarmPictureWrapperBeanList) {
            if (alarmPictureWrapperBean.isChecked()) {
                alarmPictureWrapperBean.setChecked(false);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The extras must not be null. A missing "loginInfo" reads as 0, and missing beans read as
        // null.
        Bundle savedInstanceState1 = getIntent().getExtras();
        loginInfo = savedInstanceState1.getInt("loginInfo");
        alarmPictureBeans = CustomApplication.sAlarmPictureBeen;
        if (alarmPictureBeans == null) {
            alarmPictureBeans = new ArrayList<>();
        }
        mDeviceInfoBean = (DeviceInfoBean) savedInstanceState1.getSerializable("getDeviceInfoBean");
        mEvenListBean = (EvenListBean) savedInstanceState1.getSerializable("getEvenListBean");
    }

    @Click(R.id.apPictureBack)
    void back() {
        finish();
    }

    @Click(R.id.ibExport)
    void exportPic() {
        // With nothing checked, a toast asks the user to select, and no dialog opens.
        if (!isPicChecked()) {
            ToastUtil.longShow(this, R.string.event_list_check);
        } else {
            exportDialog();
        }
    }

    /**
     * Runs on a background thread. Each checked picture gets its own stamp taken at the moment it
     * is exported. The progress dialog is dismissed after the whole loop, or as soon as an export
     * throws.
     */
    @Background
    void exportPicOnBackground() {
        try {
            // An exception on one picture ends the loop, so any later checked pictures are not
            // exported and the success toast is not shown.
            for (AlarmPictureWrapperBean alarmPictureWrapperBean : alarmPictureWrapperBeanList) {
                if (alarmPictureWrapperBean.isChecked()) {
                    FileUtil.exportPicToAlbum(this,
                            alarmPictureWrapperBean.getLocalPicPath(),
                            AbDateUtil.getFormatDateString(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS")
                    );
                }
            }
            // The success toast is posted once, after every checked picture has been exported.
            toast(R.string.file_export_success);
        } catch (Exception e) {
            KLog.eKV(true, "exportPic", e.toString());
        } finally {
            DialogUtil.dismissProgressDialog();
        }
    }

    @UiThread
    void toast(int intForString) {
        ToastUtil.shortShow(this, intForString);
    }

    public void exportDialog() {
        DialogUtil.showAskDialog(mContext, R.string.file_export,//
                R.string.file_export_confirm, R.string.file_confirm,
                R.string.cancel, new DialogUtil.OnClickDialogBtnListenner() {
                    @Override
                    public void onClickDialogBtn(int btnId) {
                        switch (btnId) {
                            case 1:
                                // Only button id 1 shows the progress dialog and starts the
                                // background export. Any other id does nothing.
                                DialogUtil.showDefineProgressDialog(ActAlarmPicList.this);
                                exportPicOnBackground();
                                break;
                            default:
                                break;
                        }
                    }
                }, false);
    }

    @Click(R.id.ibShare)
    void sharePic() {
        if (!isPicChecked()) {
            ToastUtil.longShow(this, R.string.event_list_check);
        } else {
        // Paths are collected in grid order, only from checked pictures.
        List<String> listPath = new ArrayList<>();
        for (AlarmPictureWrapperBean alarmPictureWrapperBean : alarmPictureWrapperBeanList) {
            if (alarmPictureWrapperBean.isChecked()) {
                listPath.add(alarmPictureWrapperBean.getLocalPicPath());
            }
        }
        // The array is sized to the list, so it holds exactly the checked paths.
        final String[] paths = listPath.toArray(new String[listPath.size()]);
        ShareUtil.shareMutiple(mContext, null, paths);
        }
    }

    @Background
    void initData() {
        // A fresh list is built on each call, and only setAdapter hands it to a new adapter.
        alarmPictureWrapperBeanList = new ArrayList<>();
        for (AlarmPictureBean alarmPictureBean : alarmPictureBeans) {
            // Each wrapper starts unchecked. Its path is the MD5 of the URL with "&ID=<ID>"
            // appended, stored under a folder named by the event's alert time in yyyy-MM-dd form.
            alarmPictureWrapperBeanList.add(new AlarmPictureWrapperBean(alarmPictureBean,
                    false, ActAlarmPic.getLocalPicPath(
                    ActAlarmPic.getLocalPicURL(alarmPictureBean.getURL(), alarmPictureBean.getID()),
                    AbDateUtil.getFormatDateString(mEvenListBean.getAlertTime(), "yyyy-MM-dd"))
            ));
        }
        // setAdapter is a @UiThread method, so calling it here posts the grid binding to the UI
        // thread.
        setAdapter();
    }

    @UiThread
    void setAdapter() {
        alarmPicAdapter = new AlarmPicAdapter(this, alarmPictureWrapperBeanList, loginInfo, mEvenListBean, mDeviceInfoBean);
        gvAlarmPic.setAdapter(alarmPicAdapter);
        // Closes the progress dialog that main() opened before loading began.
        dismissProgressDialog();
    }

    @AfterViews
    void main() {
        KLog.i(true);
        // The bottom bar starts hidden; it only appears once edit mode is entered.
        setReadMode();
        // The dialog stays up until setAdapter runs after the background load.
        showProgressDialog();
        initData();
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
