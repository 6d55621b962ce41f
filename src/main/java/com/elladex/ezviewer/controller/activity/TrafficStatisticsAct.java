/*
 * Shows mobile and Wi-Fi data usage for the day, the month and in total. The values come as byte
 * counts from the DataRate that TrafficStatisticsUtil.initdata returns, and sizeFormat turns them
 * into readable sizes. The labels are filled after the views are bound, again on every resume, and
 * again after the user confirms clearing all records. iniTheme maps theme resource names onto the
 * title bar, back, title and delete views.
 */
package com.elladex.ezviewer.controller.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.utils.DialogUtil;
import com.elladex.base.utils.KLog;
import com.elladex.ezviewer.model.db.bean.DataRate;
import com.elladex.ezviewer.utils.ThemeUtil;
import com.elladex.ezviewer.utils.TrafficStatisticsUtil;
import com.lanvitia.app.smb.phone.en.ezview.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.act_traffic)
public class TrafficStatisticsAct extends FragActBase {

    /**
     * A compile-time constant; the KLog calls in sizeFormat and setTexttTrafficStatistics run only
     * while it is true.
     */
    private static final boolean debug = true;

    /**
     * The order is significant: the index into this array equals the number of times the size was
     * divided by 1024.
     */
    String[] units = {"B", "KB", "MB", "GB", "TB"};

    /**
     * Bound to the same view id as mTrafficDelete, so both fields refer to one delete button.
     */
    @ViewById(R.id.trafficDelete)
    Button butTraDelete;
    @ViewById(R.id.relative1)
    View mRelative1;
    @ViewById(R.id.mobileTitle)
    View mMobileTitle;
    @ViewById(R.id.atBack)
    View mAtBack;
    @ViewById(R.id.textView3)
    View mTextView3;
    @ViewById(R.id.textView1)
    View mTextView1;
    @ViewById(R.id.trafficDelete)
    View mTrafficDelete;
    @ViewById(R.id.mobileTodayData)
    TextView mMobileTodayData;

    @ViewById(R.id.mobileMonthData)
    TextView mMobileMonthData;

    @ViewById(R.id.mobileDataTotal)
    TextView mTobileDataTotal;

    @ViewById(R.id.wifiTodayData)
    TextView mWifiTodayData;

    @ViewById(R.id.wifiMonthData)
    TextView mWifiMonthData;

    @ViewById(R.id.wifiDataTotal)
    TextView mWifiDataTotal;

    @Click(R.id.atBack)
    void clickBack() {
        finish();
    }

    @AfterViews
    void main() {
        setTexttTrafficStatistics();
    }


    /**
     * Divides by 1024 until the value is below 1024 or the unit reaches TB. For example, 1536
     * bytes becomes 1.5 after one division, giving "1.50KB", while 5 bytes stays "5.00B".
     */
    private String sizeFormat(long size) {
        int idex = 0;

        float sizeF = size;

        // The index bound keeps very large values in TB, where the number may exceed 1024.
        while (sizeF >= 1024 && idex < units.length - 1) {
            sizeF /= 1024;
            idex++;

        }
        // String.format uses the default locale, so the decimal separator can be a comma on some
        // devices.
        String result = String.format("%.2f", sizeF) + units[idex];

        if (debug)
            KLog.d(true, KLog.wrapKeyValue("result", result));

        return result;
    }

    public void setTexttTrafficStatistics() {

        TrafficStatisticsUtil trafficStatisticsUtil = TrafficStatisticsUtil.getInstance(this);
        // All six labels are filled from this single DataRate object.
        DataRate initdata = trafficStatisticsUtil.initdata();

        mMobileTodayData.setText(sizeFormat(initdata.getMobDay()));
        mMobileMonthData.setText(sizeFormat(initdata.getMobMon()));
        mTobileDataTotal.setText(sizeFormat(initdata.getMobToal()));

        if (debug)
            KLog.i(true, KLog.wrapKeyValue("rate.getWifiTotal()", initdata.getWifiTotal()));
        mWifiTodayData.setText(sizeFormat(initdata.getWifiDay()));
        mWifiMonthData.setText(sizeFormat(initdata.getWifiMon()));
        mWifiDataTotal.setText(sizeFormat(initdata.getWifiTotal()));

    }

    @Override
    protected void onResume() {
        // onResume also follows the first @AfterViews load, so on first open the figures are read
        // twice. A failure here is only printed, and the labels keep their previous text.
        super.onResume();
        try {
            setTexttTrafficStatistics();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onEventMainThread(APIMessage message) {
    }

    @Override
    public void setSubClassContext() {
        // Points the base class field mContext at this activity.
        mContext = this;
    }

    @Override
    public void refreshUI() {

    }

    @Override
    protected void onActivityResultCallback(int requestCode, int resultCode, Intent data) {

    }
    /*
     *
     * 加载主题
     * */

    @Override
    public void iniTheme() {
        // Each call applies one named theme resource to one view, always with a trailing argument
        // of 0.
        ThemeUtil.loadResourceToView(this,"title_backgroung_color",mRelative1,0);
        ThemeUtil.loadResourceToView(this,"global_text_color",mMobileTitle,0);
        ThemeUtil.loadResourceToView(this,"back",mAtBack,0);
        ThemeUtil.loadResourceToView(this,"title_color",mTextView3,0);
        ThemeUtil.loadResourceToView(this,"title_color",mTextView1,0);
        ThemeUtil.loadResourceToView(this,"gray_btn_selector",mTrafficDelete,0);


    }

    @Click(R.id.trafficDelete)
    void clicktraicDelete(){

        // Asks for confirmation first. Only button value 1 deletes; any other value leaves the
        // data alone.
        DialogUtil.showAskDialog(this, R.string.dialog_title_notify, R.string.data_usage_clearall_confirm,
                R.string.sure, R.string.confirm_delete_no,
                new  DialogUtil.OnClickDialogBtnListenner() {
                    @Override
                    public void onClickDialogBtn(int button) {
                        switch (button) {
                            case 1:
                            {
                                // Uses a new TrafficStatisticsUtil rather than the
                                // getInstance(this) object that reads the data. After deleteData,
                                // main() refills every label from initdata.
                                TrafficStatisticsUtil trafficStatisticsUtil =  new TrafficStatisticsUtil();
                                trafficStatisticsUtil.deleteData();
                                main();
                                break;
                            }
                            default: {
                                break;
                            }

                        }
                    }
                }, true);

    }

}
