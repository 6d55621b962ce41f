/*
 * Binds alarm snapshot pictures into a list view and works in two modes chosen by setChecked. In
 * select mode each row shows a checkbox whose state is stored on its AlarmPictureWrapperBean, and
 * tapping the picture toggles it. In normal mode tapping a picture opens ActAlarmPic_ at that
 * index. Each bind loads the picture from its local path when that file exists, and otherwise
 * queues a DownLoadAlarmPicTask. The task gets a URL rebuilt to point at the device's current IP
 * and port.
 */
package com.elladex.ezviewer.controller.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.elladex.base.asynctask.DownLoadAlarmPicTask;
import com.elladex.base.executor.ExecutorPool;
import com.elladex.base.utils.AbDateUtil;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.PicassoUtil;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.controller.activity.ActAlarmPic;
import com.elladex.ezviewer.controller.activity.ActAlarmPic_;
import com.elladex.ezviewer.model.db.bean.AlarmPictureBean;
import com.elladex.ezviewer.model.db.bean.AlarmPictureWrapperBean;
import com.elladex.ezviewer.model.db.bean.EvenListBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.play.utils.DeviceListManager;

import java.io.File;
import java.util.List;

public class AlarmPicAdapter extends BaseAdapter {
    private static final boolean debug = true;
    private List<AlarmPictureWrapperBean> sAlarmPictureWrapperBeen;
    private EvenListBean mEvenListBean;
    private int logInfo;
    /**
     * Selects the mode on the next bind; callers must refresh the list after changing it for rows
     * to switch.
     */
    private boolean isChecked;
    private DeviceInfoBean mDeviceInfoBean;

    public void setChecked(boolean isCheck) {
        isChecked = isCheck;
    }

    private Context mContext;

    /**
     * The passed device bean must not be null, because its device ID is read right away.
     */
    public AlarmPicAdapter(Context mContext, List<AlarmPictureWrapperBean> alarmPictureWrapperBeen, int isCenterServer,
                           EvenListBean mEvenListBean, DeviceInfoBean mDeviceInfoBean) {
        this.mContext = mContext;
        sAlarmPictureWrapperBeen = alarmPictureWrapperBeen;
        logInfo = isCenterServer;
        this.mEvenListBean = mEvenListBean;
        this.mDeviceInfoBean = mDeviceInfoBean;
        // Prefers the bean DeviceListManager holds for the same device ID, so login address and
        // type are current; if none is found, the passed bean is kept.
        DeviceInfoBean tmpDeviceInfoBean = DeviceListManager.getInstance().getDeviceInfoBeanByDeviceId(mDeviceInfoBean.getDeviceId());
        if (tmpDeviceInfoBean != null) {
            this.mDeviceInfoBean = tmpDeviceInfoBean;
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty, but getItem and getView index the list directly and need it
        // non-null.
        return sAlarmPictureWrapperBeen == null ? 0 : sAlarmPictureWrapperBeen.size();
    }

    @Override
    public Object getItem(int arg0) {
        return sAlarmPictureWrapperBeen.get(arg0);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View mView, ViewGroup arg2) {
        ViewHold hold;
        if (mView == null) {
            hold = new ViewHold();
            mView = View.inflate(mContext, R.layout.item_file_pic, null);
            hold.ivPic = mView.findViewById(R.id.ifpimager);
            hold.cbCheck = mView.findViewById(R.id.ifpcheckImageView1);
            hold.tvTime = mView.findViewById(R.id.ifptimetextView1);
            hold.linearLayout1 = mView.findViewById(R.id.linearLayout1);
            mView.setTag(hold);
        } else {
            hold = (ViewHold) mView.getTag();
        }

        // Hidden on every bind, in both modes.
        hold.linearLayout1.setVisibility(View.GONE);
        if (isChecked) {
            hold.cbCheck.setVisibility(View.VISIBLE);
            final ViewHold finalHold = hold;
            // The listener is attached before setChecked below, so if binding changes the state,
            // the row's bean and the checkbox background are updated too.
            hold.cbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    KLog.dKV(debug, "isChecked", isChecked);
                    sAlarmPictureWrapperBeen.get(position).setChecked(isChecked);
                    if (isChecked) {
                        finalHold.cbCheck.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.checked_selected));
                    } else {
                        finalHold.cbCheck.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.checked_disable));
                    }
                }
            });
            hold.cbCheck.setChecked(sAlarmPictureWrapperBeen.get(position).isChecked());
            // In select mode a picture tap only flips the checkbox, which then runs the listener
            // above.
            hold.ivPic.setOnClickListener(new ImageViewOnClickListener(hold.cbCheck));
        } else {
            hold.cbCheck.setVisibility(View.GONE);
            // Cleared so a recycled checkbox from select mode no longer writes into the list.
            hold.cbCheck.setOnCheckedChangeListener(null);
            hold.ivPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    KLog.d(debug, "onClick");
                    Intent intent = new Intent(CustomApplication.getInstance(), ActAlarmPic_.class);
                    intent.putExtra("picIndex", position);
                    intent.putExtra("getEvenListBean", mEvenListBean);
                    // 将集合数据对象通过静态变量保存到自定义类中，传递到新的activity中
                    CustomApplication.sAlarmPictureWrapperBeen = sAlarmPictureWrapperBeen;
                    mContext.startActivity(intent);
                }
            });
        }
        // Every row shows the date of the event's alert time, not a time per picture.
        String timeFormatted = AbDateUtil.getFormatDateString(mEvenListBean.getAlertTime(), "yyyy/MM/dd");
        hold.tvTime.setText(timeFormatted);
        final AlarmPictureBean mAlarmPictureBean = sAlarmPictureWrapperBeen.get(position).getmAlarmPictureBean();

        String getUrl = ActAlarmPic.getLocalPicURL(mAlarmPictureBean.getURL(), mAlarmPictureBean.getID());
        String newURL = generateURL(getUrl, mDeviceInfoBean.getLoginInfoBean().getIp(), mDeviceInfoBean.getLoginInfoBean().getPort() + "");
        // The URL is kept as the image view's tag for this row's load.
        hold.ivPic.setTag(newURL);

        // A gray placeholder replaces any picture left on a recycled view until the new one loads.
        hold.ivPic.setImageResource(R.color.gray);

        File mFile = new File(sAlarmPictureWrapperBeen.get(position).getLocalPicPath());
        String mDeviceUserName;
        // Login type 1 takes the user name from getDu; every other type uses getsUserName.
        if (mDeviceInfoBean.getLoginType() == 1) {
            mDeviceUserName = mDeviceInfoBean.getDu();
        } else {
            mDeviceUserName = mDeviceInfoBean.getsUserName();
        }
        // A cached file is shown directly; otherwise the task downloads to that same local path,
        // so later binds find it.
        if (mFile.exists() && mFile.isFile()) {
            //read from local
            PicassoUtil.getInstance().showLocalImage(hold.ivPic, sAlarmPictureWrapperBeen.get(position).getLocalPicPath());
        } else {
            DownLoadAlarmPicTask mDownLoadAlarmPicTask = new DownLoadAlarmPicTask(mDeviceInfoBean, mAlarmPictureBean, newURL, hold.ivPic, logInfo,
                    sAlarmPictureWrapperBeen.get(position).getLocalPicPath(), mDeviceUserName);
            //download from net
            ExecutorPool.getInstance().execute(mDownLoadAlarmPicTask);
        }
        return mView;
    }

    private String generateURL(String oldURL, String ip, String port) {
        String newURL = "";
        int indexSlash = oldURL.indexOf("/", 8);//字符串"http://"中有7个字符，以"/"开始，位置在7上，所以从8开始
        newURL = "http://" + ip + ":" + port + oldURL.substring(indexSlash);
        KLog.dKV(debug, "newURL", newURL);
        return newURL;
    }

    static class ViewHold {
        private ImageView ivPic;
        private TextView tvTime;
        private View linearLayout1;
        private CheckBox cbCheck;
    }

    /**
     * Static so it holds only the checkbox it toggles, with no reference to the adapter.
     */
    private static class ImageViewOnClickListener implements View.OnClickListener {
        private CheckBox checkImage;

        private ImageViewOnClickListener(CheckBox checkImage) {
            super();
            this.checkImage = checkImage;
        }

        @Override
        public void onClick(View v) {
            this.checkImage.setChecked(!this.checkImage.isChecked());
        }
    }

}
