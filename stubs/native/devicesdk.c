/*
 * Stand-in for the device SDK behind com.lanvitia.airimos.wrapper.PlayerWrapper (the vendor's native player and
 * network libraries). build.sh compiles this file into libEzviewerPlayer.so and empty files into the other 14 library
 * names that PlayerWrapper loads. Each of the 101 natives only forwards to the static Java method of the same name in
 * devicesim.Sdk (stubs/devicesim/Sdk.java), passing the PlayerWrapper and the arguments; the bookkeeping is there.
 * The Java side takes every app class as Object. A Java exception is printed and cleared, and the native then
 * returns a failure (-1, false or null).
 */
#include <jni.h>

#define SDK_CLASS "devicesim/Sdk"

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    return JNI_VERSION_1_6;
}

/* Prints and clears a pending exception; returns 1 if there was one. */
static int cleared(JNIEnv *env)
{
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
        return 1;
    }
    return 0;
}

/* Looks up devicesim.Sdk (through the class loader of PlayerWrapper) and the static method. */
static jmethodID find(JNIEnv *env, jclass *cls, const char *name, const char *sig)
{
    jmethodID m = NULL;
    *cls = (*env)->FindClass(env, SDK_CLASS);
    if (*cls != NULL) {
        m = (*env)->GetStaticMethodID(env, *cls, name, sig);
    }
    cleared(env);
    return m;
}

#define FORWARD(CType, Kind, fail, name, sig, ...) \
    jclass c; \
    jmethodID m = find(env, &c, name, sig); \
    CType r; \
    if (m == NULL) { \
        return fail; \
    } \
    r = (CType) (*env)->CallStatic##Kind##Method(env, c, m, __VA_ARGS__); \
    if (cleared(env)) { \
        return fail; \
    } \
    return r

#define FORWARD_VOID(name, sig, ...) \
    jclass c; \
    jmethodID m = find(env, &c, name, sig); \
    if (m != NULL) { \
        (*env)->CallStaticVoidMethod(env, c, m, __VA_ARGS__); \
        cleared(env); \
    }

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_GetRecordList(JNIEnv *env, jobject thiz, jint sdkType, jint lUserID, jint lChannel, jint streamType, jint eventType, jlong beginTime, jlong endTime, jobject recordBeen, jobject deviceInfoBean)
{
    FORWARD(jint, Int, -1, "GetRecordList", "(Ljava/lang/Object;IIIIIJJLjava/util/ArrayList;Ljava/lang/Object;)I", thiz, sdkType, lUserID, lChannel, streamType, eventType, beginTime, endTime, recordBeen, deviceInfoBean);
}

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_ForceIFrame(JNIEnv *env, jobject thiz, jint sdkType, jint lUserID, jint lChannel, jint streamType)
{
    FORWARD(jint, Int, -1, "ForceIFrame", "(Ljava/lang/Object;IIII)I", thiz, sdkType, lUserID, lChannel, streamType);
}

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_setPlayStatus(JNIEnv *env, jobject thiz, jint sdkType, jint ulStreamHandle, jint realPlayOrPlaybackType, jint mode)
{
    FORWARD(jint, Int, -1, "setPlayStatus", "(Ljava/lang/Object;IIII)I", thiz, sdkType, ulStreamHandle, realPlayOrPlaybackType, mode);
}

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_play(JNIEnv *env, jobject thiz, jobject previewInfoBean, jobject ulStreamHandle)
{
    FORWARD(jint, Int, -1, "play", "(Ljava/lang/Object;Ljava/lang/Object;Ljava/lang/Object;)I", thiz, previewInfoBean, ulStreamHandle);
}

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_startRecordBySDK(JNIEnv *env, jobject thiz, jint sdkType, jstring filePath, jint ulStreamHandle)
{
    FORWARD(jint, Int, -1, "startRecordBySDK", "(Ljava/lang/Object;ILjava/lang/String;I)I", thiz, sdkType, filePath, ulStreamHandle);
}

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_isLastSecondReceiveFrame(JNIEnv *env, jobject thiz, jlong timeStamp)
{
    FORWARD(jint, Int, -1, "isLastSecondReceiveFrame", "(Ljava/lang/Object;J)I", thiz, timeStamp);
}

JNIEXPORT void JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_requestDecodeCallback(JNIEnv *env, jobject thiz, jboolean enable)
{
    FORWARD_VOID("requestDecodeCallback", "(Ljava/lang/Object;Z)V", thiz, enable);
}

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_stopRecordBySDK(JNIEnv *env, jobject thiz, jint sdkType, jint ulStreamHandle)
{
    FORWARD(jint, Int, -1, "stopRecordBySDK", "(Ljava/lang/Object;II)I", thiz, sdkType, ulStreamHandle);
}

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_initialize(JNIEnv *env, jobject thiz)
{
    FORWARD(jint, Int, -1, "initialize", "(Ljava/lang/Object;)I", thiz);
}

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_destroy(JNIEnv *env, jobject thiz)
{
    FORWARD(jint, Int, -1, "destroy", "(Ljava/lang/Object;)I", thiz);
}

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_snatch(JNIEnv *env, jobject thiz, jstring fileUrl)
{
    FORWARD(jint, Int, -1, "snatch", "(Ljava/lang/Object;Ljava/lang/String;)I", thiz, fileUrl);
}

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_initializeRenderer(JNIEnv *env, jobject thiz)
{
    FORWARD(jint, Int, -1, "initializeRenderer", "(Ljava/lang/Object;)I", thiz);
}

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_rendererRender(JNIEnv *env, jobject thiz)
{
    FORWARD(jint, Int, -1, "rendererRender", "(Ljava/lang/Object;)I", thiz);
}

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_SendProbe(JNIEnv *env, jobject thiz)
{
    FORWARD(jint, Int, -1, "SendProbe", "(Ljava/lang/Object;)I", thiz);
}

JNIEXPORT jboolean JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_InitDiscovery(JNIEnv *env, jobject thiz)
{
    FORWARD(jboolean, Boolean, JNI_FALSE, "InitDiscovery", "(Ljava/lang/Object;)Z", thiz);
}

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_SDKInit(JNIEnv *env, jobject thiz)
{
    FORWARD(jint, Int, -1, "SDKInit", "(Ljava/lang/Object;)I", thiz);
}

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_FileOpen(JNIEnv *env, jobject thiz, jstring fileName)
{
    FORWARD(jint, Int, -1, "FileOpen", "(Ljava/lang/Object;Ljava/lang/String;)I", thiz, fileName);
}

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_FileClose(JNIEnv *env, jobject thiz)
{
    FORWARD(jint, Int, -1, "FileClose", "(Ljava/lang/Object;)I", thiz);
}

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_FilePlay(JNIEnv *env, jobject thiz, jboolean play)
{
    FORWARD(jint, Int, -1, "FilePlay", "(Ljava/lang/Object;Z)I", thiz, play);
}

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_FileGetTotalTime(JNIEnv *env, jobject thiz)
{
    FORWARD(jint, Int, -1, "FileGetTotalTime", "(Ljava/lang/Object;)I", thiz);
}

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_FileGetPlayTime(JNIEnv *env, jobject thiz)
{
    FORWARD(jint, Int, -1, "FileGetPlayTime", "(Ljava/lang/Object;)I", thiz);
}

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_FileSetPlayTime(JNIEnv *env, jobject thiz, jint time)
{
    FORWARD(jint, Int, -1, "FileSetPlayTime", "(Ljava/lang/Object;I)I", thiz, time);
}

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_GetAlarmTrigger(JNIEnv *env, jobject thiz, jint type, jint userID, jobject list)
{
    FORWARD(jint, Int, -1, "GetAlarmTrigger", "(Ljava/lang/Object;IILjava/util/ArrayList;)I", thiz, type, userID, list);
}

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_SetAlarmTrigger(JNIEnv *env, jobject thiz, jint type, jint userID, jstring resID, jboolean enable, jstring eventType, jint creator, jint duration)
{
    FORWARD(jint, Int, -1, "SetAlarmTrigger", "(Ljava/lang/Object;IILjava/lang/String;ZLjava/lang/String;II)I", thiz, type, userID, resID, enable, eventType, creator, duration);
}

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_vmsLogout(JNIEnv *env, jobject thiz, jint lUserID)
{
    FORWARD(jint, Int, -1, "vmsLogout", "(Ljava/lang/Object;I)I", thiz, lUserID);
}

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_vmsGetDevList(JNIEnv *env, jobject thiz, jint userid, jobject deviceInfoBeen)
{
    FORWARD(jint, Int, -1, "vmsGetDevList", "(Ljava/lang/Object;ILjava/util/ArrayList;)I", thiz, userid, deviceInfoBeen);
}

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_vmsGetDevChnList(JNIEnv *env, jobject thiz, jint userid, jint devId, jobject videoChlDetailInfoBeen)
{
    FORWARD(jint, Int, -1, "vmsGetDevChnList", "(Ljava/lang/Object;IILjava/util/ArrayList;)I", thiz, userid, devId, videoChlDetailInfoBeen);
}

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_vmsGetOrgList(JNIEnv *env, jobject thiz, jint userid, jobject orglist)
{
    FORWARD(jint, Int, -1, "vmsGetOrgList", "(Ljava/lang/Object;ILjava/util/ArrayList;)I", thiz, userid, orglist);
}

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_vmsStartLive(JNIEnv *env, jobject thiz, jobject previewInfoBean, jobject ulStreamHandle)
{
    FORWARD(jint, Int, -1, "vmsStartLive", "(Ljava/lang/Object;Ljava/lang/Object;Ljava/lang/Object;)I", thiz, previewInfoBean, ulStreamHandle);
}

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_vmsStopLive(JNIEnv *env, jobject thiz, jint ulStreamHandle)
{
    FORWARD(jint, Int, -1, "vmsStopLive", "(Ljava/lang/Object;I)I", thiz, ulStreamHandle);
}

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_vmsGetRecordList(JNIEnv *env, jobject thiz, jint userid, jint chlid, jint dwStreamType, jint dwFileType, jint fileLocation, jlong beginTime, jlong endTime, jobject recordBeen)
{
    FORWARD(jint, Int, -1, "vmsGetRecordList", "(Ljava/lang/Object;IIIIIJJLjava/util/ArrayList;)I", thiz, userid, chlid, dwStreamType, dwFileType, fileLocation, beginTime, endTime, recordBeen);
}

JNIEXPORT jobject JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_PlayBackControl(JNIEnv *env, jobject thiz, jint ulStreamHandle, jint dwControlCode, jint param, jint playSpeed, jobject dt)
{
    FORWARD(jobject, Object, NULL, "PlayBackControl", "(Ljava/lang/Object;IIIILjava/lang/Object;)Ljava/lang/Object;", thiz, ulStreamHandle, dwControlCode, param, playSpeed, dt);
}

JNIEXPORT jlong JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_vmsPlaybackControl(JNIEnv *env, jobject thiz, jint ulStreamHandle, jint dwControlCode, jlong playSpeed)
{
    FORWARD(jlong, Long, -1, "vmsPlaybackControl", "(Ljava/lang/Object;IIJ)J", thiz, ulStreamHandle, dwControlCode, playSpeed);
}

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_sdk3PlaybackControl(JNIEnv *env, jobject thiz, jint ulStreamHandle, jint dwControlCode, jlong param)
{
    FORWARD(jint, Int, -1, "sdk3PlaybackControl", "(Ljava/lang/Object;IIJ)I", thiz, ulStreamHandle, dwControlCode, param);
}

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_PlayBackByTime(JNIEnv *env, jobject thiz, jint lUserID, jint dwChannel, jint streamType, jlong struBeginTime, jobject beginTime, jlong struEndTime, jobject endTime, jobject playTime, jint dwDelayRenderTime, jint dwBufferSize, jobject ulStreamHandle, jint sdkType, jboolean bFastPlay)
{
    FORWARD(jint, Int, -1, "PlayBackByTime", "(Ljava/lang/Object;IIIJLjava/lang/Object;JLjava/lang/Object;Ljava/lang/Object;IILjava/lang/Object;IZ)I", thiz, lUserID, dwChannel, streamType, struBeginTime, beginTime, struEndTime, endTime, playTime, dwDelayRenderTime, dwBufferSize, ulStreamHandle, sdkType, bFastPlay);
}

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_stopPlayBack(JNIEnv *env, jobject thiz, jint sdkType, jint lRealHandle)
{
    FORWARD(jint, Int, -1, "stopPlayBack", "(Ljava/lang/Object;II)I", thiz, sdkType, lRealHandle);
}

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_vmsStartPlayback(JNIEnv *env, jobject thiz, jint lUserID, jint dwChannel, jint streamType, jlong struBeginTime, jlong struEndTime, jint dwDelayRenderTime, jint dwBufferSize, jobject queryResult, jboolean bFastPlay)
{
    FORWARD(jint, Int, -1, "vmsStartPlayback", "(Ljava/lang/Object;IIIJJIILjava/lang/Object;Z)I", thiz, lUserID, dwChannel, streamType, struBeginTime, struEndTime, dwDelayRenderTime, dwBufferSize, queryResult, bFastPlay);
}

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_vmsStopPlayback(JNIEnv *env, jobject thiz, jint lRealHandle)
{
    FORWARD(jint, Int, -1, "vmsStopPlayback", "(Ljava/lang/Object;I)I", thiz, lRealHandle);
}

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_vmsGetAlarmList(JNIEnv *env, jobject thiz, jint userID, jint enMainType, jint enSubType, jlong beginTime, jlong endTime, jobject alarmBeen)
{
    FORWARD(jint, Int, -1, "vmsGetAlarmList", "(Ljava/lang/Object;IIIJJLjava/util/ArrayList;)I", thiz, userID, enMainType, enSubType, beginTime, endTime, alarmBeen);
}

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_Login(JNIEnv *env, jobject thiz, jint sdkType, jobject deviceInfoBean, jobject lUserID)
{
    FORWARD(jint, Int, -1, "Login", "(Ljava/lang/Object;ILjava/lang/Object;Ljava/lang/Object;)I", thiz, sdkType, deviceInfoBean, lUserID);
}

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_LoginCloud(JNIEnv *env, jobject thiz, jint sdkType, jobject deviceInfoBean, jobject sdkLoginNatInfo, jobject lUserID, jstring userName)
{
    FORWARD(jint, Int, -1, "LoginCloud", "(Ljava/lang/Object;ILjava/lang/Object;Ljava/lang/Object;Ljava/lang/Object;Ljava/lang/String;)I", thiz, sdkType, deviceInfoBean, sdkLoginNatInfo, lUserID, userName);
}

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_Logout(JNIEnv *env, jobject thiz, jint sdkType, jint lUserID)
{
    FORWARD(jint, Int, -1, "Logout", "(Ljava/lang/Object;II)I", thiz, sdkType, lUserID);
}

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_vmsLogin(JNIEnv *env, jobject thiz, jobject deviceInfoBean, jobject lUserID)
{
    FORWARD(jint, Int, -1, "vmsLogin", "(Ljava/lang/Object;Ljava/lang/Object;Ljava/lang/Object;)I", thiz, deviceInfoBean, lUserID);
}

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_stop(JNIEnv *env, jobject thiz, jint sdkType, jint ulStreamHandle)
{
    FORWARD(jint, Int, -1, "stop", "(Ljava/lang/Object;II)I", thiz, sdkType, ulStreamHandle);
}

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_pause(JNIEnv *env, jobject thiz, jint ulStreamHandle)
{
    FORWARD(jint, Int, -1, "pause", "(Ljava/lang/Object;I)I", thiz, ulStreamHandle);
}

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_resume(JNIEnv *env, jobject thiz, jint ulStreamHandle)
{
    FORWARD(jint, Int, -1, "resume", "(Ljava/lang/Object;I)I", thiz, ulStreamHandle);
}

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_setRendererViewport(JNIEnv *env, jobject thiz, jint w, jint h)
{
    FORWARD(jint, Int, -1, "setRendererViewport", "(Ljava/lang/Object;II)I", thiz, w, h);
}

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_Scale(JNIEnv *env, jobject thiz, jfloat scaleRatio, jfloat x, jfloat y)
{
    FORWARD(jint, Int, -1, "Scale", "(Ljava/lang/Object;FFF)I", thiz, scaleRatio, x, y);
}

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_SDKCleanUp(JNIEnv *env, jobject thiz)
{
    FORWARD(jint, Int, -1, "SDKCleanUp", "(Ljava/lang/Object;)I", thiz);
}

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_GetLastError(JNIEnv *env, jobject thiz)
{
    FORWARD(jint, Int, -1, "GetLastError", "(Ljava/lang/Object;)I", thiz);
}

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_GetBitRate(JNIEnv *env, jobject thiz, jint sdkType, jint ulStreamHandle, jobject bitRate)
{
    FORWARD(jint, Int, -1, "GetBitRate", "(Ljava/lang/Object;IILjava/lang/Object;)I", thiz, sdkType, ulStreamHandle, bitRate);
}

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_GetLostRate(JNIEnv *env, jobject thiz, jint sdkType, jint ulStreamHandle, jobject lostRate)
{
    FORWARD(jint, Int, -1, "GetLostRate", "(Ljava/lang/Object;IILjava/lang/Object;)I", thiz, sdkType, ulStreamHandle, lostRate);
}

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_vmsPTZControlOther(JNIEnv *env, jobject thiz, jint lUserID, jint lChannel, jint dwPTZCommand, jint dwSpeed)
{
    FORWARD(jint, Int, -1, "vmsPTZControlOther", "(Ljava/lang/Object;IIII)I", thiz, lUserID, lChannel, dwPTZCommand, dwSpeed);
}

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_PTZControlOther(JNIEnv *env, jobject thiz, jint sdkType, jint lUserID, jint lChannel, jint dwPTZCommand, jint dwSpeed)
{
    FORWARD(jint, Int, -1, "PTZControlOther", "(Ljava/lang/Object;IIIII)I", thiz, sdkType, lUserID, lChannel, dwPTZCommand, dwSpeed);
}

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_vmsPTZPresetOther(JNIEnv *env, jobject thiz, jint lUserID, jint lChannel, jint dwPTZPresetCmd, jint dwPresetIndex)
{
    FORWARD(jint, Int, -1, "vmsPTZPresetOther", "(Ljava/lang/Object;IIII)I", thiz, lUserID, lChannel, dwPTZPresetCmd, dwPresetIndex);
}

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_PTZPresetOther(JNIEnv *env, jobject thiz, jint sdkType, jint lUserID, jint lChannel, jint dwPTZPresetCmd, jint dwPresetIndex)
{
    FORWARD(jint, Int, -1, "PTZPresetOther", "(Ljava/lang/Object;IIIII)I", thiz, sdkType, lUserID, lChannel, dwPTZPresetCmd, dwPresetIndex);
}

JNIEXPORT jboolean JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_BindUnBindNotify(JNIEnv *env, jobject thiz, jint Type, jint lUserID)
{
    FORWARD(jboolean, Boolean, JNI_FALSE, "BindUnBindNotify", "(Ljava/lang/Object;II)Z", thiz, Type, lUserID);
}

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_StartPlayAudio(JNIEnv *env, jobject thiz, jint realHandle)
{
    FORWARD(jint, Int, -1, "StartPlayAudio", "(Ljava/lang/Object;I)I", thiz, realHandle);
}

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_StopPlayAudio(JNIEnv *env, jobject thiz, jint realHandle)
{
    FORWARD(jint, Int, -1, "StopPlayAudio", "(Ljava/lang/Object;I)I", thiz, realHandle);
}

JNIEXPORT jstring JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_GetNetInfo(JNIEnv *env, jobject thiz)
{
    FORWARD(jstring, Object, NULL, "GetNetInfo", "(Ljava/lang/Object;)Ljava/lang/String;", thiz);
}

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_PlayBackFindClose(JNIEnv *env, jobject thiz, jint hFind)
{
    FORWARD(jint, Int, -1, "PlayBackFindClose", "(Ljava/lang/Object;I)I", thiz, hFind);
}

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_EnableCloudService(JNIEnv *env, jobject thiz, jint sdkType, jint lUserID, jint enable)
{
    FORWARD(jint, Int, -1, "EnableCloudService", "(Ljava/lang/Object;III)I", thiz, sdkType, lUserID, enable);
}

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_GetStreamCfg(JNIEnv *env, jobject thiz, jint sdkType, jint lUserID, jint lChannel, jobject streamList, jobject videoStreamBean)
{
    FORWARD(jint, Int, -1, "GetStreamCfg", "(Ljava/lang/Object;IIILjava/util/ArrayList;Ljava/lang/Object;)I", thiz, sdkType, lUserID, lChannel, streamList, videoStreamBean);
}

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_SetStreamCfg(JNIEnv *env, jobject thiz, jint sdkType, jint lUserID, jint lChannel, jobject list)
{
    FORWARD(jint, Int, -1, "SetStreamCfg", "(Ljava/lang/Object;IIILjava/util/ArrayList;)I", thiz, sdkType, lUserID, lChannel, list);
}

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_SetDSTConfig(JNIEnv *env, jobject thiz, jint sdkType, jint lUserID, jobject deviceTime, jobject dstBean)
{
    FORWARD(jint, Int, -1, "SetDSTConfig", "(Ljava/lang/Object;IILjava/lang/Object;Ljava/lang/Object;)I", thiz, sdkType, lUserID, deviceTime, dstBean);
}

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_GetStreamCap(JNIEnv *env, jobject thiz, jint sdkType, jint lUserID, jint lChannel, jobject count)
{
    FORWARD(jint, Int, -1, "GetStreamCap", "(Ljava/lang/Object;IIILjava/lang/Object;)I", thiz, sdkType, lUserID, lChannel, count);
}

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_GetIPCAlarmList(JNIEnv *env, jobject thiz, jint lUserID, jint alarmType, jint alarmLevel, jlong begintime, jlong endtime, jobject alarmEventBeanList)
{
    FORWARD(jint, Int, -1, "GetIPCAlarmList", "(Ljava/lang/Object;IIIJJLjava/util/ArrayList;)I", thiz, lUserID, alarmType, alarmLevel, begintime, endtime, alarmEventBeanList);
}

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_GetAlarmList(JNIEnv *env, jobject thiz, jint sdkType, jint lUserID, jint alarmType, jint alarmLevel, jlong begintime, jlong endtime, jobject alarmEventBeanList)
{
    FORWARD(jint, Int, -1, "GetAlarmList", "(Ljava/lang/Object;IIIIJJLjava/util/ArrayList;)I", thiz, sdkType, lUserID, alarmType, alarmLevel, begintime, endtime, alarmEventBeanList);
}

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_UpgradeDevice(JNIEnv *env, jobject thiz, jint sdkType, jint lUserID, jintArray channels)
{
    FORWARD(jint, Int, -1, "UpgradeDevice", "(Ljava/lang/Object;II[I)I", thiz, sdkType, lUserID, channels);
}

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_GetUpgradeStatus(JNIEnv *env, jobject thiz, jint sdkType, jint lUserID, jint lChannel, jobject upgradeStatus)
{
    FORWARD(jint, Int, -1, "GetUpgradeStatus", "(Ljava/lang/Object;IIILjava/lang/Object;)I", thiz, sdkType, lUserID, lChannel, upgradeStatus);
}

JNIEXPORT jstring JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_GetResourceID(JNIEnv *env, jobject thiz, jint sdkType, jint lUserID, jint lChannel)
{
    FORWARD(jstring, Object, NULL, "GetResourceID", "(Ljava/lang/Object;III)Ljava/lang/String;", thiz, sdkType, lUserID, lChannel);
}

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_vmsLoginCloud(JNIEnv *env, jobject thiz, jobject deviceInfoBean, jobject sdkLoginNatInfo, jstring url, jobject ulStreamHandle)
{
    FORWARD(jint, Int, -1, "vmsLoginCloud", "(Ljava/lang/Object;Ljava/lang/Object;Ljava/lang/Object;Ljava/lang/String;Ljava/lang/Object;)I", thiz, deviceInfoBean, sdkLoginNatInfo, url, ulStreamHandle);
}

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_QueryVideoChlDetailList(JNIEnv *env, jobject thiz, jint sdkType, jstring strDeviceID, jint lUserID, jstring strUserName, jobject list)
{
    FORWARD(jint, Int, -1, "QueryVideoChlDetailList", "(Ljava/lang/Object;ILjava/lang/String;ILjava/lang/String;Ljava/util/ArrayList;)I", thiz, sdkType, strDeviceID, lUserID, strUserName, list);
}

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_InputVoiceData(JNIEnv *env, jobject thiz, jint lVoiceComHandle, jbyteArray pSendBuf, jint dwBufSize)
{
    FORWARD(jint, Int, -1, "InputVoiceData", "(Ljava/lang/Object;I[BI)I", thiz, lVoiceComHandle, pSendBuf, dwBufSize);
}

JNIEXPORT jboolean JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_SetNetworkDiagnosis(JNIEnv *env, jobject thiz, jint sdkType, jint lUserID, jint dwChlIndex, jint dwType, jint dwPingIntervel, jstring szDstAddr)
{
    FORWARD(jboolean, Boolean, JNI_FALSE, "SetNetworkDiagnosis", "(Ljava/lang/Object;IIIIILjava/lang/String;)Z", thiz, sdkType, lUserID, dwChlIndex, dwType, dwPingIntervel, szDstAddr);
}

JNIEXPORT jboolean JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_NetWorkChange(JNIEnv *env, jobject thiz)
{
    FORWARD(jboolean, Boolean, JNI_FALSE, "NetWorkChange", "(Ljava/lang/Object;)Z", thiz);
}

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_GetHandleWithSession(JNIEnv *env, jobject thiz, jint ulSession)
{
    FORWARD(jint, Int, -1, "GetHandleWithSession", "(Ljava/lang/Object;I)I", thiz, ulSession);
}

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_GetDeviceChlInfo(JNIEnv *env, jobject thiz, jint sdkType, jint lUserID, jint lChannel, jobject chlInfo)
{
    FORWARD(jint, Int, -1, "GetDeviceChlInfo", "(Ljava/lang/Object;IIILjava/lang/Object;)I", thiz, sdkType, lUserID, lChannel, chlInfo);
}

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_GetUpgradeInfo(JNIEnv *env, jobject thiz, jint sdkType, jint lUserID, jint lChannel, jobject cloudUpgradeInfoBean)
{
    FORWARD(jint, Int, -1, "GetUpgradeInfo", "(Ljava/lang/Object;IIILjava/lang/Object;)I", thiz, sdkType, lUserID, lChannel, cloudUpgradeInfoBean);
}

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_FindUpgradeStatuses(JNIEnv *env, jobject thiz, jint lUserID, jobject statusList)
{
    FORWARD(jint, Int, -1, "FindUpgradeStatuses", "(Ljava/lang/Object;ILjava/util/ArrayList;)I", thiz, lUserID, statusList);
}

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_FindAlarmSnapShotURL(JNIEnv *env, jobject thiz, jint devId, jint serial, jint type, jlong alertDatetime, jobject list)
{
    FORWARD(jint, Int, -1, "FindAlarmSnapShotURL", "(Ljava/lang/Object;IIIJLjava/util/ArrayList;)I", thiz, devId, serial, type, alertDatetime, list);
}

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_LoginCloudAccount(JNIEnv *env, jobject thiz, jstring UserName, jstring password, jstring url)
{
    FORWARD(jint, Int, -1, "LoginCloudAccount", "(Ljava/lang/Object;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)I", thiz, UserName, password, url);
}

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_FindDeviceChlInfo(JNIEnv *env, jobject thiz, jint lUserID, jobject chlInfoList)
{
    FORWARD(jint, Int, -1, "FindDeviceChlInfo", "(Ljava/lang/Object;ILjava/util/ArrayList;)I", thiz, lUserID, chlInfoList);
}

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_SDK3Login(JNIEnv *env, jobject thiz, jstring ip, jint port, jstring userName, jstring password, jobject lUserID)
{
    FORWARD(jint, Int, -1, "SDK3Login", "(Ljava/lang/Object;Ljava/lang/String;ILjava/lang/String;Ljava/lang/String;Ljava/lang/Object;)I", thiz, ip, port, userName, password, lUserID);
}

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_SDK3LoginCloud(JNIEnv *env, jobject thiz, jobject deviceInfoBean, jobject sdkLoginNatInfo, jobject lUserID, jstring userName)
{
    FORWARD(jint, Int, -1, "SDK3LoginCloud", "(Ljava/lang/Object;Ljava/lang/Object;Ljava/lang/Object;Ljava/lang/Object;Ljava/lang/String;)I", thiz, deviceInfoBean, sdkLoginNatInfo, lUserID, userName);
}

JNIEXPORT jboolean JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_SetStunAddress(JNIEnv *env, jobject thiz, jstring address)
{
    FORWARD(jboolean, Boolean, JNI_FALSE, "SetStunAddress", "(Ljava/lang/Object;Ljava/lang/String;)Z", thiz, address);
}

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_StartInputVoiceSrv(JNIEnv *env, jobject thiz, jint sdkType, jint lUserID, jobject handle)
{
    FORWARD(jint, Int, -1, "StartInputVoiceSrv", "(Ljava/lang/Object;IILjava/lang/Object;)I", thiz, sdkType, lUserID, handle);
}

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_StopInputVoiceSrv(JNIEnv *env, jobject thiz, jint handle)
{
    FORWARD(jint, Int, -1, "StopInputVoiceSrv", "(Ljava/lang/Object;I)I", thiz, handle);
}

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_GetDevInfo(JNIEnv *env, jobject thiz, jint sdkType, jint lUserID, jobject deviceInfoBean)
{
    FORWARD(jint, Int, -1, "GetDevInfo", "(Ljava/lang/Object;IILjava/lang/Object;)I", thiz, sdkType, lUserID, deviceInfoBean);
}

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_GetLoginInfo(JNIEnv *env, jobject thiz, jint lUserID, jobject loginInfoBean)
{
    FORWARD(jint, Int, -1, "GetLoginInfo", "(Ljava/lang/Object;ILjava/lang/Object;)I", thiz, lUserID, loginInfoBean);
}

JNIEXPORT jboolean JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_SetServerUtc(JNIEnv *env, jobject thiz, jstring distTime)
{
    FORWARD(jboolean, Boolean, JNI_FALSE, "SetServerUtc", "(Ljava/lang/Object;Ljava/lang/String;)Z", thiz, distTime);
}

JNIEXPORT jboolean JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_UpgradeNVR(JNIEnv *env, jobject thiz, jint lUserID)
{
    FORWARD(jboolean, Boolean, JNI_FALSE, "UpgradeNVR", "(Ljava/lang/Object;I)Z", thiz, lUserID);
}

JNIEXPORT jboolean JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_CapturePicture(JNIEnv *env, jobject thiz, jstring bmpFileName, jint quality)
{
    FORWARD(jboolean, Boolean, JNI_FALSE, "CapturePicture", "(Ljava/lang/Object;Ljava/lang/String;I)Z", thiz, bmpFileName, quality);
}

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_SaveSnapShotFile(JNIEnv *env, jobject thiz, jint deviceType, jstring realUrl, jstring szFileName, jint quality)
{
    FORWARD(jint, Int, -1, "SaveSnapShotFile", "(Ljava/lang/Object;ILjava/lang/String;Ljava/lang/String;I)I", thiz, deviceType, realUrl, szFileName, quality);
}

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_QuickSearchPlayBackFile(JNIEnv *env, jobject thiz, jint userID, jint dwChannelID, jobject calendarDateBean, jobject list)
{
    FORWARD(jint, Int, -1, "QuickSearchPlayBackFile", "(Ljava/lang/Object;IILjava/lang/Object;Ljava/util/List;)I", thiz, userID, dwChannelID, calendarDateBean, list);
}

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_VMSQuickSearchPlayBack(JNIEnv *env, jobject thiz, jint userID, jint dwChannelID, jobject calendarDateBean, jobject list)
{
    FORWARD(jint, Int, -1, "VMSQuickSearchPlayBack", "(Ljava/lang/Object;IILjava/lang/Object;Ljava/util/List;)I", thiz, userID, dwChannelID, calendarDateBean, list);
}

JNIEXPORT jboolean JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_setVideoRecordPlan(JNIEnv *env, jobject thiz, jint lUserID, jint dwChannelID, jboolean isPlanEnable, jboolean isRedundantStorageEnable, jobject pRecordRule, jobject weekPlan)
{
    FORWARD(jboolean, Boolean, JNI_FALSE, "setVideoRecordPlan", "(Ljava/lang/Object;IIZZLjava/lang/Object;Ljava/lang/Object;)Z", thiz, lUserID, dwChannelID, isPlanEnable, isRedundantStorageEnable, pRecordRule, weekPlan);
}

JNIEXPORT jboolean JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_getVideoRecordPlan(JNIEnv *env, jobject thiz, jint lUserID, jint dwChannelID, jobject pRecordRule, jobject weekplan)
{
    FORWARD(jboolean, Boolean, JNI_FALSE, "getVideoRecordPlan", "(Ljava/lang/Object;IILjava/lang/Object;Ljava/lang/Object;)Z", thiz, lUserID, dwChannelID, pRecordRule, weekplan);
}

JNIEXPORT jboolean JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_nvrReboot(JNIEnv *env, jobject thiz, jint lUserID)
{
    FORWARD(jboolean, Boolean, JNI_FALSE, "nvrReboot", "(Ljava/lang/Object;I)Z", thiz, lUserID);
}

JNIEXPORT jboolean JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_setNVRFullStrategy(JNIEnv *env, jobject thiz, jint userID, jint fullStrategyStatus)
{
    FORWARD(jboolean, Boolean, JNI_FALSE, "setNVRFullStrategy", "(Ljava/lang/Object;II)Z", thiz, userID, fullStrategyStatus);
}

JNIEXPORT jint JNICALL Java_com_lanvitia_airimos_wrapper_PlayerWrapper_getNVRFullStrategy(JNIEnv *env, jobject thiz, jint userID)
{
    FORWARD(jint, Int, -1, "getNVRFullStrategy", "(Ljava/lang/Object;I)I", thiz, userID);
}
