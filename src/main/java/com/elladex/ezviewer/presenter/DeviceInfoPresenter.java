/*
 * Holds one shared presenter that prepares device account requests from a DeviceInfoBean and the
 * user's credentials. Renaming a shared device is sent at once through HttpDataModel, while
 * renaming and unbinding only build and return request beans for the caller to send. The Context
 * given on first use is kept for the HTTP model and for reading stored credentials.
 */
package com.elladex.ezviewer.presenter;

import android.content.Context;

import com.elladex.base.mvp.model.HttpDataModel;
import com.elladex.base.mvp.presenter.BasePresenter;
import com.elladex.base.utils.StringUtils;
import com.elladex.ezviewer.model.http.bean.CancelEquipmentBind;
import com.elladex.ezviewer.model.http.bean.ModifyDeviceName;
import com.elladex.ezviewer.model.http.bean.ModifySharedEquiomentName;
import com.fenrora.airplayer.bean.DeviceInfoBean;

public class DeviceInfoPresenter extends BasePresenter {

    private static DeviceInfoPresenter equipmentInfoPresenter;

    private Context mContext;

    private static byte[] lock = new byte[0];


    private DeviceInfoPresenter(Context mContext) {
        this.mContext = mContext;
    }


    /**
     * Creates the instance with the first non-null context; later contexts are ignored, and null
     * is returned when no instance exists yet and mContext is null.
     */
    public static DeviceInfoPresenter getInstance(Context mContext) {
        synchronized (lock) {
            if (equipmentInfoPresenter == null) {
                if (mContext == null)
                    return null;
                equipmentInfoPresenter = new DeviceInfoPresenter(mContext);
            }
            return equipmentInfoPresenter;
        }
    }

    /**
     * 修改共享设备名称
     */

    public void modifySharedEquiomentName(DeviceInfoBean _equipment, String _newname, String md5pass, String userName) {
        // The old name comes from the device's getN, the new one from _newname.
        ModifySharedEquiomentName share = new ModifySharedEquiomentName();
        share.setNn2(_newname);
        share.setOn(_equipment.getN());
        share.setT("ShareModify");
        share.setP(md5pass); //md5密码
        share.setU(userName);
        HttpDataModel.getInstance(mContext).modifyShareEquipmentName(share);
    }

    /**
     * Builds the request only; nothing is sent here.
     */
    public ModifyDeviceName modifyDeviceName(DeviceInfoBean _equipment, String _newname, String md5pass, String userName) {
        ModifyDeviceName name = new ModifyDeviceName();
        name.setCf("false");
        name.setN(_equipment.getN());
        name.setN2(_newname);
        name.setP(md5pass);
        name.setSn(_equipment.getSn());
        name.setT("Register");
        name.setU(userName);
        return name;
    }

    public CancelEquipmentBind cancelDeviceBind(DeviceInfoBean deviceInfoBean) {

        // Unlike the rename methods, credentials are read from storage through mContext instead of
        // being passed in.
        String userName = StringUtils.getUserName(mContext);
        String passWordMD5 = StringUtils.getPassWordAfterMD5(mContext);

        CancelEquipmentBind bind = new CancelEquipmentBind();
        bind.setT("Register");
        bind.setCf("false");
        bind.setN2("");
        bind.setSn(deviceInfoBean.getSn());
        bind.setU(userName);
        bind.setP(passWordMD5);

        return bind;
    }


}
