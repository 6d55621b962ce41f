/*
 * Looks up the list of alarm pictures for one event in the background and, on the UI thread,
 * reveals a button that opens them. Results already stored on the event bean are reused. Otherwise
 * protocol 0 requests JSON over HTTP digest login, and protocol 1 queries the PlayerWrapper by
 * channel, event type and time. onPostExecute caches a non-empty list back on the bean and sets
 * its searched flag, so later tasks for the same event skip the lookup, and then it calls super to
 * fire the finish listener.
 */
package com.elladex.base.asynctask;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import com.elladex.base.lapi_bean.LAPIResponse;
import com.elladex.base.lapi_bean.Response;
import com.elladex.base.mvp.model.LocalDataModel;
import com.elladex.base.utils.HttpDigestAuth;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.StringUtils;
import com.elladex.ezviewer.controller.adapter.EvenListAdapter;
import com.elladex.ezviewer.model.db.bean.AlarmPictureBean;
import com.elladex.ezviewer.model.db.bean.EvenListBean;
import com.elladex.ezviewer.model.http.bean.Data;
import com.elladex.ezviewer.utils.ErrorCodeUtils;
import com.elladex.ezviewer.utils.ListUtils;
import com.elladex.ezviewer.utils.SetAnimaionUtlis;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanvitia.airimos.wrapper.PlayerWrapper;

import java.util.ArrayList;
import java.util.List;

public class SearchPicURLTask extends AsyncTaskWithCallback<Object, Integer, List<AlarmPictureBean>> {
    private static final boolean debug = true;

    private EvenListBean mEvenListBean;
    private DeviceInfoBean mDeviceInfoBean;
    private ImageButton mImageButton;
    private EvenListAdapter.OnEventListClickListener mEventButtonListener;

    private String mUrl;
    private Context mContext;
    private int mLoginInfo;
    //是否是云告警，如果是，图片URL的地址改用登录信息中的IP和端口
    private boolean mIsCloud;

    public SearchPicURLTask(Context context, EvenListBean evenListBean, DeviceInfoBean deviceInfoBean
            , ImageButton imageButton, String url, int loginInfo, boolean isCloud, EvenListAdapter.OnEventListClickListener mOnEventListClickListener) {
        mEvenListBean = evenListBean;
        mDeviceInfoBean = deviceInfoBean;
        mImageButton = imageButton;
        mUrl = url;
        mContext = context;
        mLoginInfo = loginInfo;
        mIsCloud = isCloud;
        mEventButtonListener = mOnEventListClickListener;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected List<AlarmPictureBean> doInBackground(Object[] params) {
        KLog.dKV(debug, "mUrl", mUrl);
        List<AlarmPictureBean> alarmPictureBeans = null;
        String mDeviceUserName;
        // Login type 1 takes the user name from getDu and every other type from getsUserName. The
        // name is then passed to the digest login.
        if (mDeviceInfoBean.getLoginType() == 1) {
            mDeviceUserName = mDeviceInfoBean.getDu();
        } else {
            mDeviceUserName = mDeviceInfoBean.getsUserName();
        }

        //内存中已经有相应的数据
        if (mEvenListBean.isHasSearchAlarmPic()) {
            alarmPictureBeans = mEvenListBean.getAlarmPictureBeans();
        } else {
            if (mDeviceInfoBean.getMediaProtocol() == 0) {
                String responseContent = HttpDigestAuth.getAuthResponseContent(mUrl, mLoginInfo, mDeviceUserName);
                if (!StringUtils.isEmpty(responseContent)) {
                    mEvenListBean.setPicResponse(responseContent);
                    // The raw response text is saved before parsing, so it is stored even if the
                    // parsing below finds no data.
                    LocalDataModel.getInstance().saveEventAlarmPicResponse(mEvenListBean);
                    LAPIResponse lapiResponse = new Gson().fromJson(responseContent, new TypeToken<LAPIResponse>() {
                    }.getType());

                    if (lapiResponse != null) {
                        Response response = lapiResponse.getResponse();
                        if (response != null) {
                            if (response.getData() != null) {
                                // getData is typed as Object, so it is written back to JSON and
                                // read again as Data to get typed picture entries.
                                Object dataObject = lapiResponse.getResponse().getData();
                                String data2Json = new Gson().toJson(dataObject);
                                Data data = new Gson().fromJson(data2Json, new TypeToken<Data>() {
                                }.getType());
                                alarmPictureBeans = data.getPictureList();

                                // For cloud alarms, each URL keeps its path but takes the login IP
                                // and port in place of its host.
                                if (mIsCloud) {
                                    for (AlarmPictureBean alarmPictureBean : alarmPictureBeans) {
                                        String oldPicURL = alarmPictureBean.getURL();
                                        alarmPictureBean.setURL(generateURL(oldPicURL
                                                , mDeviceInfoBean.getLoginInfoBean().getIp(), mDeviceInfoBean.getLoginInfoBean().getPort() + ""));
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (mDeviceInfoBean.getMediaProtocol() == 1) {

                long timeSeconds = -1;
                try {
                    String tmeString = mEvenListBean.getAlertTime();
                    // Alert time is read as milliseconds and turned into seconds, so "1500" gives
                    // 1. A parse failure leaves -1, which is logged but still sent to the query.
                    timeSeconds = Long.parseLong(tmeString) / 1000;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (timeSeconds <= 0) {
                    KLog.e(debug, "timeSeconds <= 0");
                }
                ArrayList<AlarmPictureBean> alarmPictureBeanArrayList = new ArrayList<>();
                PlayerWrapper playerWrapper = new PlayerWrapper();
                playerWrapper.FindAlarmSnapShotURL(mDeviceInfoBean.getlUserID(), mEvenListBean.getDwChannel(), ErrorCodeUtils
                        .convertToLAPIEvent(mEvenListBean.getEnSubType()), timeSeconds, alarmPictureBeanArrayList);
                // Copies the found entries into a new list that becomes the result.
                alarmPictureBeans = new ArrayList<>();
                alarmPictureBeans.addAll(alarmPictureBeanArrayList);
            }
        }
        // The result is null when no cached list exists and the protocol is neither 0 nor 1, or
        // when the protocol 0 response is empty or holds no data.
        return alarmPictureBeans;
    }


    private String generateURL(String oldURL, String ip, String port) {
        int index = oldURL.indexOf("/", 8);
        String newURL = "http://" + ip + ":" + port + oldURL.substring(index);
        KLog.dKV(debug, "newURL", newURL);
        return newURL;
    }

    @Override
    protected void onPostExecute(List<AlarmPictureBean> alarmPictureBeans) {
        KLog.d(debug);
        if (!ListUtils.isListEmpty(alarmPictureBeans)) {
            KLog.i(debug, "nvripc alarmPictureBeans.size:" + alarmPictureBeans.size());
            Object tagObject = mImageButton.getTag();
            String tag = tagObject == null ? null : tagObject.toString();
            if (tag != null) {
                // The button is shown only if its tag still matches this event, since the button
                // may by now serve another row. The list is cached either way.
                if (tag.equals(EvenListAdapter.getAlarmPicTag(mEvenListBean))) {
                    mImageButton.setVisibility(View.VISIBLE);
                    SetAnimaionUtlis.showWithAnimation(mImageButton);
                    // The click listener receives the found pictures and the login info so it can
                    // open them for this event.
                    mImageButton.setOnClickListener(new EvenListAdapter().new BtAlarmPicListener(mLoginInfo, alarmPictureBeans
                            , mEvenListBean, mDeviceInfoBean, mContext, mEventButtonListener));
                }
            }

            mEvenListBean.setAlarmPictureBeans(alarmPictureBeans);
            mEvenListBean.setHasSearchAlarmPic(true);
        }

        super.onPostExecute(alarmPictureBeans);
    }
}
