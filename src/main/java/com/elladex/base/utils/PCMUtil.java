/*
 * Runs voice intercom audio through one shared instance: microphone PCM is pushed into a
 * PlayerWrapper voice session, and received PCM is played through an AudioTrack. The static login
 * handle, voice handle and device ID are shared state. Callers log in with sdk3Login, open a
 * session with startInputVoice, and run recordToByteArr on a worker thread. stopInputVoice then
 * ends the loop, closes the session, stops playback and may log out.
 */
package com.elladex.base.utils;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import com.elladex.base.http.HttpUrl;
import com.elladex.ezviewer.presenter.DeviceLogin;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.fenrora.airplayer.bean.SdkLoginNatInfo;
import com.lanvitia.airimos.wrapper.PlayerWrapper;
import com.lanvitia.play.utils.DeviceListManager;
import com.lanvitia.play.utils.RealPlayChannel;

import java.util.List;

/**
 * 实时监听，边录音边播放
 */
public class PCMUtil {
    private static final boolean debug = true;
    /**
     * These mirror AudioFormat encodings so callers can pass them as the audioFormat argument.
     */
    public static final int ENCODING_INVALID = AudioFormat.ENCODING_INVALID; // 无效编码 0
    public static final int ENCODING_DEFAULT = AudioFormat.ENCODING_DEFAULT; // 默认编码 1
    public static final int ENCODING_PCM_16BIT = AudioFormat.ENCODING_PCM_16BIT; // 16位类型 2
    public static final int ENCODING_PCM_8BIT = AudioFormat.ENCODING_PCM_8BIT; // 8位类型 3


    public static final int ESQUENCY_44100 = 44100;
    public static final int ESQUENCY_8000 = 8000;
    public static final int ESQUENCY_16000 = 16000;

    /**
     * Created under the class lock in getInstance.
     */
    private static volatile PCMUtil mPcmUtil;
    private AudioRecord mAudioRecorder;
    private AudioTrack mAudioPlayer;
    /**
     * -1 means no open voice session. mSDK3LoginHandler uses -1 the same way for no login.
     */
    public static int mVoiceComHandle = -1; // 对讲句柄
    private PlayerWrapper playerWrapper = new PlayerWrapper();
    public static int mSDK3LoginHandler = -1;
    private static String mVoiceDeviceID = "";
    private int mChannelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_MONO;
    /**
     * Volatile so that stopInputVoice, called from another thread, ends the recording loop.
     */
    private volatile boolean isRecording = false;

    public static PCMUtil getInstance(){
        synchronized (PCMUtil.class){
            if(mPcmUtil == null){
                mPcmUtil = new PCMUtil();
            }
            return mPcmUtil;
        }
    }

    /**
     * 播放音频
     * @param pcmData 音频数据
     * @param bufferSize 长度
     * @param sampleRateInHz 采样频率
     * @param audioFormat 采样精度
     */
    public void playAudio(byte[] pcmData, int bufferSize, int sampleRateInHz, int audioFormat,AudioTrack.OnPlaybackPositionUpdateListener listener) {
        try {
            // The track is built only on the first call, from that call's rate, format and
            // bufferSize. Later calls reuse it whatever they pass until stopPlayAudio releases it.
            // Each call writes bufferSize bytes from offset 0, so pcmData must hold at least that
            // many.
            if (mAudioPlayer == null) {
                mAudioPlayer = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRateInHz, mChannelConfiguration, audioFormat, bufferSize, AudioTrack.MODE_STREAM);
            }
            //(byte[] audioData, int offsetInBytes, int sizeInBytes)
            mAudioPlayer.write(pcmData, 0, bufferSize);
            mAudioPlayer.play();
            if (listener != null) {
                mAudioPlayer.setPlaybackPositionUpdateListener(listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 录音并将数据传给对讲
     * @param sampleRateInHz
     * @param audioFormat
     */
    public void recordToByteArr(final int sampleRateInHz, final int audioFormat) {
        // 640 bytes of 16-bit mono is 320 samples, which is 40 ms at 8000 Hz or 20 ms at 16000 Hz.
        int bufferSize = 640;
        if (mAudioRecorder == null) {
            //音频输入-麦克
            mAudioRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRateInHz, mChannelConfiguration, audioFormat, bufferSize);
        }
        byte[] buffer = new byte[bufferSize];
        isRecording = true;
        try {
            mAudioRecorder.startRecording();
            // Blocks the calling thread until isRecording is cleared.
            while (isRecording) {
                mAudioRecorder.read(buffer, 0, buffer.length);
                // The read count is not checked, and the full buffer is forwarded. Frames read
                // while no voice handle is set are dropped.
                if (playerWrapper != null && mVoiceComHandle != -1) {
                    playerWrapper.InputVoiceData(mVoiceComHandle, buffer, bufferSize);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // Releasing and clearing the recorder makes the next call build a new one.
            if (mAudioRecorder != null) {
                mAudioRecorder.stop();
                mAudioRecorder.release();//释放资源
                mAudioRecorder = null;
            }
        }
    }

    /**
     * 停止播放
     */
    public void stopPlayAudio() {
        if (mAudioPlayer != null) {
            mAudioPlayer.stop();
            mAudioPlayer.release();
            mAudioPlayer = null;
        }
    }

    /**
     * 开始传递对讲数据
     */
    public boolean startInputVoice(int userId, int channelID) {
        boolean result = false;
        MutableInteger prInputVoiceHandle = new MutableInteger(-1);
        if (playerWrapper != null
                && playerWrapper.StartInputVoiceSrv(1, userId, prInputVoiceHandle) == 0) {
            mVoiceComHandle = prInputVoiceHandle.getValue();
            result = true;
        }
        return result;
    }

    /**
     * 停止传递对讲数据
     */
    public boolean stopInputVoice() {
        boolean result = false;
        int returnValue = 0;
        // Cleared first so the recording loop exits before the session is closed.
        isRecording = false;
        if (playerWrapper != null && mVoiceComHandle != -1) {
            returnValue = playerWrapper.StopInputVoiceSrv(mVoiceComHandle);
            mVoiceComHandle = -1;
        }
        // Reports success when there was no session to stop or when StopInputVoiceSrv returned 0.
        if (returnValue == 0) {
            result = true;
        }
        // 停止播放音频数据
        stopPlayAudio();
        // Logs out only when the device is found and its media protocol is 0. Otherwise the login
        // handle and device ID stay set.
        if (mSDK3LoginHandler != -1
                && !StringUtils.isEmpty(mVoiceDeviceID)) {
            // 根据设备ID获取DeviceInfoBean
            DeviceInfoBean deviceInfoBean = DeviceListManager.getInstance().getDeviceInfoBeanByDeviceId(mVoiceDeviceID);
            if (deviceInfoBean != null
                    && deviceInfoBean.getMediaProtocol() == 0) {
                playerWrapper.LogoutEx(1, mSDK3LoginHandler);
                mSDK3LoginHandler = -1;
            }
        }
        return result;
    }

    /**
     * 关闭所有设备的对讲数据
     */
    public void closeAllVoiceTalk() {
        // All of this runs in one try block, so an exception stops the resets partway through.
        try {
            if (mVoiceComHandle != -1) stopInputVoice();
            // 重置所有通道的对讲状态
            List<ChannelInfoBean> channelInfoBeans = RealPlayChannel
                    .getInstance().getmListChannelInfoBean();
            for (int i = 0; i < channelInfoBeans.size(); i++) {
                ChannelInfoBean curChannelInfoBean = channelInfoBeans.get(i);
                if (curChannelInfoBean.isVoiceTalking) {
                    curChannelInfoBean.isVoiceTalking = false;
                }
            }
            // 重置所有设备的对讲状态
            List<DeviceInfoBean> allDevicesList = DeviceListManager.getInstance().getAllDevicesBeans();
            for (int i = 0; i < allDevicesList.size(); i++) {
                DeviceInfoBean curDeviceInfoBean = allDevicesList.get(i);
                if (curDeviceInfoBean.voiceTalkingHandle != -1) {
                    curDeviceInfoBean.voiceTalkingHandle = -1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录
     */
    public int sdk3Login(DeviceInfoBean deviceInfoBean) {
        int loginResult = -1;
        MutableInteger userHandle = new MutableInteger(-1);
        // 登录类型：0 本地登录，1 云登录
        if (deviceInfoBean.getLoginType() == 0) {
            String sDevIP = deviceInfoBean.getsDevIP();
            int wDevPort = deviceInfoBean.getwDevPort();
            String sUserName = deviceInfoBean.getsUserName();
            String sPassword = deviceInfoBean.getsPassword();
            loginResult = playerWrapper.SDK3Login(sDevIP, wDevPort, sUserName, sPassword, userHandle);
        } else if (deviceInfoBean.getLoginType() == 1) {
            SdkLoginNatInfo sdkLoginInfo = DeviceLogin.getInstance()
                    .getSdkLoginNatInfo(deviceInfoBean);
            if (StringUtils.isEmpty(sdkLoginInfo.szServerUrl)) {
                sdkLoginInfo.szServerUrl = HttpUrl.SDK_SERVER_URL_STRING;
            }
            loginResult = playerWrapper.SDK3LoginCloud(deviceInfoBean,
                    sdkLoginInfo, userHandle, deviceInfoBean.getsUserName());
        }
        // The handle and device ID are stored whatever the login result, so a failed login
        // overwrites an earlier handle.
        mSDK3LoginHandler = userHandle.getValue();
        mVoiceDeviceID = deviceInfoBean.getDeviceId();
        return loginResult;
    }

}
