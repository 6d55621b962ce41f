/*
 * Offers the ways to add a device: automatic search, manual entry, QR code scan, or a cloud
 * account, and opens the matching activity for each. While open it keeps MainAct.isAddOrDetect
 * true. The flag is cleared by the back button or back press, by a successful APIMessage 40974
 * (which also finishes), and by a ViewMessage 57463 whose data equals this class's hash code.
 * onResume reads the login flag from shared preferences to switch between the cloud-login views
 * and the cloud P2P view, then posts a ViewMessage 40991. The static isComeFromPlayLive records
 * whether the caller passed "PLAYLIVE".
 */
package com.elladex.ezviewer.controller.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.conster.APIEventConster;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.utils.SharedXmlUtil;
import com.lanvitia.app.smb.phone.en.ezview.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 添加设备方式的界面
 */
@EActivity(R.layout.act_add_ways)
public class AddDeviceWayAct extends FragActBase implements APIEventConster {
    /**
     * Of these three constants, only COME_FROM_CAMERA_LIST is used here, as the "come_from" extra
     * in scanForAdd.
     */
    public static final int COME_FROM_CAMERA_LIST = 1;//  从设备多画面（设备列表）进入添加设备方式
    public static final int COME_FROM_SINGLE_CAMERA_LIST = 2;//  从设备单画面（设备列表）进入添加设备方式
    public static final int COME_FROM_DEVICELIST_ADD = 3;//从设备列表进入添加设备方式


    /**
     * Static, so its value carries over between instances. It starts true and keeps its old value
     * when an intent has no "fromWhichActivity" extra.
     */
    private static boolean isComeFromPlayLive = true;

    private boolean isLogin;//判断当前是否为登录状态

    @ViewById(R.id.top_devider1)
    View devider;

    @ViewById(R.id.login_hint_tv)
    TextView login_hint;//扫码添加下方的提示，未登录时显示

    @ViewById(R.id.login_cloud)
            RelativeLayout rl_cloud_login;
    @ViewById(R.id.login_cloud_p2p)//设备列表界面
            RelativeLayout rl_cloud_p2p;


    @AfterViews
    public void main() {
        MainAct.isAddOrDetect = true;
        Intent intent = getIntent();
        if (intent != null) {
            String listComeFrom = intent.getStringExtra("fromWhichActivity");
            if (listComeFrom != null) {
                // Only the exact string "PLAYLIVE" gives true; any other non-null value sets it to
                // false.
                isComeFromPlayLive = listComeFrom.equals("PLAYLIVE");
            }
        }
    }

    @Click(R.id.ll_auto_search)
    void addByAutoSearch() {
        openAct(SearchDeviceListAct.class, true);
    }

    @Click(R.id.ll_add_by_manual)
    void addByIPDomain() {
        // Sets AddDeviceAct's add way to 1 before opening it; scanForAdd sets it to 0 instead.
        AddDeviceAct.setLocalDeviceAddWay(1);
        openAct(AddDeviceAct.class, true);
    }

    //添加设备方式页面，标记是否从实况界面跳转
    public static boolean getIsPlayLive() {
        return isComeFromPlayLive;
    }

    /**
     * 扫描二维码添加设备
     */
    @Click(R.id.ll_add_from_qrcode)
    void scanForAdd() {
        AddDeviceAct.setLocalDeviceAddWay(0);
        Intent intent = new Intent();
        intent.putExtra("come_from", COME_FROM_CAMERA_LIST);
        openAct(intent, QRCodeScanAct.class, true);
    }

    /**
     * 登录云视通跳转到登陆界面
     */
    @Click(R.id.cloud_to_login)
    void loginCloudAccount() {
        openAct(LoginAct.class, true);
    }

    @Click(R.id.aw_return_layout_aw)
    void clickBack() {
        MainAct.isAddOrDetect = false;
        finish();
    }


    @Click(R.id.ll_add_by_account)
    void clickToUserInfoPage() {
        post(new ViewMessage(40972, null));
    }


    protected void onResume() {
        super.onResume();
        // A missing "islogin" key reads as false, so the logged-out layout is shown.
        isLogin = SharedXmlUtil.getInstance(mContext).read("islogin", false);
        if (!isLogin) {//未登录状态
            rl_cloud_login.setVisibility(View.VISIBLE);//登录云视通界面
            login_hint.setVisibility(View.VISIBLE);//未登录提示框
            devider.setVisibility(View.VISIBLE);//未登录状态
            rl_cloud_p2p.setVisibility(View.GONE);

        } else {//当前为登录状态
            rl_cloud_login.setVisibility(View.GONE);
            login_hint.setVisibility(View.GONE);
            devider.setVisibility(View.GONE);
            rl_cloud_p2p.setVisibility(View.VISIBLE);
        }
        // This event is posted on every resume, including a return from one of the add screens.
        post(new ViewMessage(40991, null));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onEventMainThread(ViewMessage event) {
        switch (event.event) {
            case 57463:
                // The cast expects the event data to be an int. The flag is cleared only when that
                // value equals this class's hashCode.
                if ((int) event.data == this.getClass().hashCode()) {
                    MainAct.isAddOrDetect = false;
                }
                break;
            default:
                break;
        }

        // After the local check, the event is also passed to the base class handler.
        super.onEventMainThread(event);
    }

    @Override
    public void onEventMainThread(APIMessage apiMessage) {
        switch (apiMessage.event) {
            case 40974:
                // Only a successful result clears the flag and closes this screen; a failure
                // leaves it open.
                if (apiMessage.success) {
                    MainAct.isAddOrDetect = false;
                    finish();
                }
                break;
            default:
                break;
        }
    }



    @Override
    public void setSubClassContext() {
        mContext = this;
    }

    @Override
    public void iniTheme() {

    }

    @Override
    public void refreshUI() {

    }

    @Override
    protected void onActivityResultCallback(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onBackPressed() {
        // Here the flag is cleared after super.onBackPressed(), whereas clickBack clears it before
        // finish().
        super.onBackPressed();
        MainAct.isAddOrDetect = false;
    }
}
