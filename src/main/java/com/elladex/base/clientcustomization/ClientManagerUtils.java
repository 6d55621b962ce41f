/*
 * Lazily builds one shared instance whose constructor reads the first asset XML through Dom4JUtil
 * into a Clientsetting. getCurrentSettingByClientName then returns that parsed object unchanged.
 */
package com.elladex.base.clientcustomization;

import android.content.Context;

import com.elladex.base.utils.Dom4JUtil;

/**
 * @des evn参数配置管理工具类
 */
public class ClientManagerUtils {
    private static ClientManagerUtils managerUtils;
    static Clientsetting clientsetting;

    private ClientManagerUtils(Context contxt){
        clientsetting = Dom4JUtil.getInstance().readFirstAssetXml(contxt);
    }

    /**
     * The Context is used only on the first call; later calls return the existing instance and
     * ignore their argument.
     */
    public static ClientManagerUtils getInstance(Context contxt){
        if (managerUtils == null)
            managerUtils = new ClientManagerUtils(contxt);
        return managerUtils;
    }


    public Clientsetting getCurrentSettingByClientName(){
        return clientsetting;
    }

}
