/*
 * Tracks an estimated decode-memory budget for live video streams and refuses new streams that
 * would exceed it. The budget is 40% of the total RAM read from /proc/meminfo, in MB.
 * queryEncodeFmt fills a per-channel cache of stream formats and resolutions, either synchronously
 * through PlayerWrapper or later from an HTTP response. calculateMemory and reduceMemory look up
 * the stream the channel plays in that cache, charge or refund its cost against usedMemory, and
 * must be called in matching pairs. Channels not yet queried find no cache entry and fall back to
 * an unconfigured EncodeFmtBean.
 */
package com.elladex.ezviewer.presenter;

import com.elladex.base.async_http.LAPIAsyncTask;
import com.elladex.base.async_http.LAPIAsyncTaskCallBack;
import com.elladex.base.lapi_bean.VideoEncode.LAPIResponse;
import com.elladex.base.lapi_bean.VideoEncode.VideoEncoderCfg;
import com.elladex.base.utils.KLog;
import com.elladex.ezviewer.model.db.bean.CustomStreamBean;
import com.elladex.ezviewer.model.db.bean.EncodeFmtBean;
import com.elladex.ezviewer.model.db.bean.LoginInfoBean;
import com.elladex.ezviewer.model.db.bean.VideoStreamBean;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.google.gson.Gson;
import com.lanvitia.airimos.wrapper.PlayerWrapper;
import com.lanvitia.play.utils.ChannelListManager;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemoryManager {

    /**
     * Running total in MB of the cost of every stream admitted by calculateMemory and not yet
     * released by reduceMemory.
     */
    private int usedMemory = 0;
    /**
     * Field initialisers run in declaration order, so totalMemory is read before streamMemory is
     * derived from it below.
     */
    private int totalMemory = getTotalMemory();
    //将所有可用内存的40%作为解码上限
    private int streamMemory = totalMemory / 10 * 4;

    /**
     * Cache keyed by "deviceId-channelIndex"; each value lists one EncodeFmtBean per stream the
     * device reported for that channel.
     */
    private Map<String, List<EncodeFmtBean>> listMap = new HashMap<>();

    private static MemoryManager INSTANCE = null ;

    private static final byte[] lock = new byte[0];

    /**
     * Lazily creates the single shared instance under the class monitor, so concurrent first calls
     * still produce one object.
     */
    public static MemoryManager getInstance() {
        synchronized (MemoryManager.class) {
            if ( INSTANCE == null ) {
                INSTANCE = new MemoryManager();
            }
        }

        return INSTANCE;
    }

    private MemoryManager() {
    }

    /**
     * Returns total system memory in MB, or 0 if the file cannot be read or parsed.
     */
    private int getTotalMemory() {
        int iTotalMemory = 0;
        String str1 = "/proc/meminfo";// 系统内存信息文件
        String str2;
        String[] arrayOfString;
        try {
            InputStreamReader inputReader = new InputStreamReader(new FileInputStream(str1), "utf-8");
            BufferedReader localBufferedReader = new BufferedReader(inputReader, 8192);

            str2 = localBufferedReader.readLine();// 读取meminfo第一行，系统总内存大小
            if (str2 != null) {
                // A first line such as "MemTotal:   3991840 kB" splits into ["MemTotal:",
                // "3991840", "kB"]. Index 1 is therefore the size in kB, and 3991840 / 1024 = 3898
                // MB.
                arrayOfString = str2.split("\\s+");
                iTotalMemory = Integer.parseInt(arrayOfString[1]) / 1024;//获得系统总内存，单位是MB
            }
            localBufferedReader.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return iTotalMemory;
    }

    /**
     * Cost model: only beans whose encodeFmt is 1 are charged, at width*height/20000 + 25 MB with
     * integer division. For example, 1920x1080 gives 2073600 / 20000 = 103, plus 25, which is 128.
     * Any other format, or an exception, costs 0.
     */
    private int calculateH265Memory(EncodeFmtBean encodeFmtBean) {
        int mem = 0;
        try {
            if (encodeFmtBean.getEncodeFmt() == 1) {
                mem = encodeFmtBean.getmWidth() * encodeFmtBean.getmHeight() / 20000 + 25;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mem;
    }

    /**
     * Admission check: looks up the channel's current stream, and if its cost fits in the
     * remaining budget, adds it to usedMemory and returns true. It returns false when the stream
     * does not fit or on any exception.
     */
    public boolean calculateMemory(ChannelInfoBean channelInfoBean) {
        try {

            EncodeFmtBean encodeFmtBean = getEncodeFmtBean(channelInfoBean);

            int mem = calculateH265Memory(encodeFmtBean);

            // The comparison uses the 40% budget, not total RAM. For example, with 1556 MB allowed
            // and 1500 used, a 128 MB stream is refused.
            if (usedMemory + mem > streamMemory) {
                return false;
            } else {
                synchronized (lock) {
                    // 累计需要消耗的内存
                    usedMemory += mem;
                    return true;
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Refunds a stream's cost. The cost is recomputed from the cache rather than remembered, so
     * the channel's realPlayStream and cache entry must be the same as when calculateMemory
     * charged it, or a different amount is subtracted.
     */
    public void reduceMemory(ChannelInfoBean channelInfoBean) {
        try {

            EncodeFmtBean encodeFmtBean = getEncodeFmtBean(channelInfoBean);


            synchronized (lock) {
                // 累计需要消耗的内存
                if (usedMemory > 0) {
                    int mem = calculateH265Memory(encodeFmtBean);

                    usedMemory -= mem;

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**************************************************************************************/

    public void queryEncodeFmt(DeviceInfoBean infoBean) {
        if ((infoBean.getByDVRType() != 0 && infoBean.getByDVRType() != 1)
                || infoBean.isDemoDevice())
            return;
        List<ChannelInfoBean> channelInfoBeanList = ChannelListManager.getInstance().getChannelInfoByDeviceId(infoBean.getDeviceId());

        for (ChannelInfoBean channelInfoBean : channelInfoBeanList) {
            queryEncodeFmt(infoBean, channelInfoBean);
        }
    }

    /**
     * Builds the channel's list of stream descriptions and stores it in listMap. Protocol 1
     * devices, and protocol 0 devices with DVR type 1, are queried synchronously through
     * PlayerWrapper. Protocol 0 devices with DVR type 0 are queried asynchronously over HTTP, so
     * their entry appears only after the callback runs. Any other combination stores nothing.
     */
    private void queryEncodeFmt(DeviceInfoBean deviceInfoBean, ChannelInfoBean channelInfo) {
        final String key = channelInfo.getDeviceId() + "-" + channelInfo.getVideoChlDetailInfoBean().getDwChlIndex();

        if (deviceInfoBean.getMediaProtocol() == 1 ||
                (deviceInfoBean.getMediaProtocol() == 0 && deviceInfoBean.getByDVRType() == 1)) {
            ArrayList<CustomStreamBean> mCustomStreamBeanArrayList = new ArrayList<>();

            PlayerWrapper playerWrapper = new PlayerWrapper();
            VideoStreamBean mMainStream = new VideoStreamBean();

            // GetStreamCfg fills mCustomStreamBeanArrayList in place; an empty list leaves an
            // empty entry in the cache.
            playerWrapper.GetStreamCfg(deviceInfoBean.getMediaProtocol(), deviceInfoBean.getlUserID(),
                    channelInfo.getVideoChlDetailInfoBean().getDwChlIndex(), mCustomStreamBeanArrayList, mMainStream);

            CustomStreamBean customStreamBean;
            EncodeFmtBean encodeFmtBean;
            // 遍历码流，整理出各码流的类型、编码格式和分辨率
            List<EncodeFmtBean> encodeFmtBeanList = new ArrayList<>();
            for (int i = 0; i < mCustomStreamBeanArrayList.size(); i++) {
                customStreamBean = mCustomStreamBeanArrayList.get(i);

                encodeFmtBean = new EncodeFmtBean();

                // Device stream types 3, 1 and 0 map to stored types 3, 2 and 1. Those stored
                // values are what getEncodeFmtBean compares against the channel's realPlayStream.
                // Any other device value leaves streamType unset.
                if (customStreamBean.getStreamType() == 3) {
                    encodeFmtBean.setStreamType(3);
                } else if (customStreamBean.getStreamType() == 1) {
                    encodeFmtBean.setStreamType(2);
                } else if (customStreamBean.getStreamType() == 0) {
                    encodeFmtBean.setStreamType(1);
                    KLog.e(true, "h02659 name:" + channelInfo.getVideoChlDetailInfoBean().getSzChlName()
                            + " EncodeFmt:" + customStreamBean.getEncodeFmt()
                    + " width:" + customStreamBean.getmPixelBean().getmWidth()
                    + "  height:" + customStreamBean.getmPixelBean().getmHeight());
                }

                // 保存h265的码流
                if ((deviceInfoBean.getMediaProtocol() == 1 && customStreamBean.getEncodeFmt() == 2) ||
                        (deviceInfoBean.getMediaProtocol() == 0 && customStreamBean.getEncodeFmt() == 7)) {
                    encodeFmtBean.setEncodeFmt(1);
                }

                encodeFmtBean.setmHeight(customStreamBean.getmPixelBean().getmHeight());
                encodeFmtBean.setmWidth(customStreamBean.getmPixelBean().getmWidth());

                encodeFmtBeanList.add(encodeFmtBean);

            }

            // Replaces any earlier list for this channel rather than merging into it.
            listMap.put(key, encodeFmtBeanList);

        } else if (deviceInfoBean.getMediaProtocol() == 0 &&
                deviceInfoBean.getByDVRType() == 0) {
            LoginInfoBean tmpLoginInfoBean = deviceInfoBean.getLoginInfoBean();

            // Without an address or port there is no URL to request, so the channel keeps whatever
            // entry it already had.
            if (tmpLoginInfoBean.getIp() == null || tmpLoginInfoBean.getPort() == -1) {
                return;
            }

            String url = "http://" + tmpLoginInfoBean.getIp() + ":" + tmpLoginInfoBean.getPort()
                    + "/LAPI/V1.0/Channel/0/Media/VideoEncode";

            // The callback runs after this method returns. Until it succeeds, calculateMemory for
            // this channel finds no cached entry.
            LAPIAsyncTask.getInstance().doGet(url, deviceInfoBean, new LAPIAsyncTaskCallBack() {

                @Override
                public void onSuccess(String rsp) {
                    KLog.i(true, "CloudUpgrade " + rsp);

                    try {

                        Gson gson = new Gson();
                        LAPIResponse lapiResponse = gson.fromJson(rsp, LAPIResponse.class);
                        if (lapiResponse.getResponse().getData().equals("null")) {
                            return;
                        }

                        List<VideoEncoderCfg> videoEncoderCfgList = lapiResponse.getResponse().getData().getVideoEncoderCfg();
                        List<EncodeFmtBean> encodeFmtBeanList = new ArrayList<>();

                        EncodeFmtBean encodeFmtBean;
                        VideoEncoderCfg videoEncoderCfg;
                        for (int i = 0; i < videoEncoderCfgList.size(); i++) {
                            encodeFmtBean = new EncodeFmtBean();
                            videoEncoderCfg = videoEncoderCfgList.get(i);

                            // For this protocol StreamID 2 maps to 3 and 1 maps to 2, and every
                            // other ID falls to 1. The stored types therefore line up with the
                            // PlayerWrapper branch.
                            if (videoEncoderCfg.getStreamID() == 2) {
                                encodeFmtBean.setStreamType(3);
                            } else if (videoEncoderCfg.getStreamID() == 1) {
                                encodeFmtBean.setStreamType(2);
                            } else {
                                encodeFmtBean.setStreamType(1);
                            }

                            // 保存h265的码流
                            if (videoEncoderCfg.getVideoStreamCfg().getEncodeFmt() == 13) {
                                encodeFmtBean.setEncodeFmt(1);
                            }

                            encodeFmtBean.setmHeight(videoEncoderCfg.getVideoStreamCfg().getResolution().getHeight());
                            encodeFmtBean.setmWidth(videoEncoderCfg.getVideoStreamCfg().getResolution().getWidth());

                            encodeFmtBeanList.add(encodeFmtBean);
                        }

                        listMap.put(key, encodeFmtBeanList);

                    } catch (Exception e) {
                        // A malformed or partial response is logged and leaves the cache unchanged
                        // for this channel.
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(int errorCode) {
                    KLog.e(true, "lapi fail " + errorCode);


                }
            });

        }
    }


    /**
     * Returns the first cached bean whose streamType equals the channel's realPlayStream. When the
     * channel has no cache entry or no match, it returns a new unconfigured bean.
     */
    private EncodeFmtBean getEncodeFmtBean(ChannelInfoBean channelInfo) {
        final String key = channelInfo.getDeviceId() + "-" + channelInfo.getVideoChlDetailInfoBean().getDwChlIndex();
        List<EncodeFmtBean> encodeFmtBeanList = listMap.get(key);
        EncodeFmtBean encodeFmtBean = new EncodeFmtBean();

        if (encodeFmtBeanList != null) {

            for (EncodeFmtBean tempEncodeFmt : encodeFmtBeanList) {
                if (tempEncodeFmt.getStreamType() == channelInfo.getRealPlayStream()) {
                    encodeFmtBean = tempEncodeFmt;
                    break;
                }
            }
        }
        return encodeFmtBean;
    }
}
