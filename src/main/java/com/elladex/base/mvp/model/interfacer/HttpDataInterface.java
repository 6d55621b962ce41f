/*
 * Declares the request operations of the HTTP data layer: registration, login and password flows,
 * device lookup, naming, sharing and binding, QR-code creation and deletion, version checks and
 * app configuration. Each request takes a bean parameter or plain strings. Every method returns
 * void, so callers get results by other means, and only cancelEquipmentShared takes a handler.
 */
package com.elladex.base.mvp.model.interfacer;

import com.elladex.base.eventbus.conster.APIEventConster;
import com.elladex.base.eventbus.conster.ViewEventConster;
import com.elladex.base.http.AbHttpHandler;
import com.elladex.base.mvp.model.consts.AppConster;
import com.elladex.ezviewer.model.http.bean.BindEquipmentBean;
import com.elladex.ezviewer.model.http.bean.CancelEquipmentBind;
import com.elladex.ezviewer.model.http.bean.CancelSharedEquipment;
import com.elladex.ezviewer.model.http.bean.CheckVerificationCodeBean;
import com.elladex.ezviewer.model.http.bean.ConfirmQRCodePassWord;
import com.elladex.ezviewer.model.http.bean.CreateQRCodeBean;
import com.elladex.ezviewer.model.http.bean.DeleteQRCodeBean;
import com.elladex.ezviewer.model.http.bean.LoginBean;
import com.elladex.ezviewer.model.http.bean.ModifyDeviceName;
import com.elladex.ezviewer.model.http.bean.ModifyPasswordBean;
import com.elladex.ezviewer.model.http.bean.ModifySharedEquiomentName;
import com.elladex.ezviewer.model.http.bean.NetWorkTest;
import com.elladex.ezviewer.model.http.bean.RegisteredBean;
import com.elladex.ezviewer.model.http.bean.ResetPasswordBean;
import com.elladex.ezviewer.model.http.bean.SharedDevice;
import com.elladex.ezviewer.model.http.bean.TempPasswordRequestBean;
import com.elladex.ezviewer.model.http.bean.TerminalInformationSetBean;
import com.elladex.ezviewer.model.http.bean.VerificationCodeBean;

/**
 * Extending the three constant interfaces puts the message-type codes and event constants in scope
 * for every implementation without qualification.
 */
public interface HttpDataInterface extends AppConster, APIEventConster, ViewEventConster {

    /**
     * 手机注册
     */
    void userRegister(RegisteredBean bean);

    void userLogin(LoginBean bean);

    void modifyUserInfoBean(ModifyDeviceName bean);

    void checkVetificationCod(CheckVerificationCodeBean bean);

    void getVetificationCod(VerificationCodeBean bean);

    void resetPassWord(ResetPasswordBean bean);

    void getDeviceInfo();

    void modifyDeviceName(ModifyDeviceName bean);

    void sharedEquipment(SharedDevice bean);

    /**
     * The only method here that takes an AbHttpHandler, so the caller supplies the destination of
     * the result on each call.
     */
    void cancelEquipmentShared(CancelSharedEquipment bean, AbHttpHandler handler);//结果通过handler异步回调

    void modifyPassWord(ModifyPasswordBean bean);

    void getSharedRecord();

    void createQRCode(CreateQRCodeBean bean);

    void confirmQRCode(ConfirmQRCodePassWord bean);

    void getSingleDeviceInfo(String sn);

    /**
     * Does the same lookup as getSingleDeviceInfo, but the caller passes the server address
     * explicitly.
     */
    void getSingleDeviceInfoByServerAddress(String sn, String serverAddress);

    void getSingleDeviceInfoOneKey(String sn);

    void deleteSingleQRCode(DeleteQRCodeBean bean);

    void deleteMultiplyQRCode(DeleteQRCodeBean bean);

    void cancelEquipmentBind(CancelEquipmentBind bean);

    void bindEquipment(BindEquipmentBean bean);

    void modifyShareEquipmentName(ModifySharedEquiomentName bean);

    void checkUpdateVersion();

    void checkUpdateVersionForBetaSwitchChange();

    void findDeviceTempPassword(TempPasswordRequestBean bean);

    /**
     * The target URL is passed on each call rather than fixed, so the test can be pointed at any
     * server.
     */
    void netWorkTest(String url, NetWorkTest bean);

    void getAppCfg();

    void getDistributedflag(String sn);


    void getEZCloudNotice(String countryCode);

    /**
     * Besides the bean, the caller passes whether push registration is to be deleted and the app
     * version as an int.
     */
    void terminalInformationSet(TerminalInformationSetBean bean, boolean isDeletePush, int appVersion);

    void getSDK3Flag(String serverAddress);

}
