/*
 * Static helpers that fill request beans for account verification and share cancellation and pass
 * them to HttpDataModel. HttpUrl.VERSION_TYPE decides whether the account name goes in the e or
 * the m field. getVerificationCode sends at once; the other methods show a please-wait dialog
 * first.
 */
package com.elladex.ezviewer.presenter;

import android.content.Context;

import com.elladex.base.http.AbHttpHandler;
import com.elladex.base.http.HttpUrl;
import com.elladex.base.mvp.model.HttpDataModel;
import com.elladex.base.mvp.presenter.BasePresenter;
import com.elladex.base.utils.DialogUtil;
import com.elladex.ezviewer.model.http.bean.CancelSharedEquipment;
import com.elladex.ezviewer.model.http.bean.CheckVerificationCodeBean;
import com.elladex.ezviewer.model.http.bean.VerificationCodeBean;
import com.lanvitia.app.smb.phone.en.ezview.R;

public class UserInfoPresenter extends BasePresenter{

    public static void getVerificationCode(String accountName, Context context, boolean ifIsRegister){
        VerificationCodeBean verificationCodeBean = new VerificationCodeBean();
        // The boolean is sent as the text "true" or "false" in cf.
        if(ifIsRegister){
            verificationCodeBean.setCf("true");
        }else{
            verificationCodeBean.setCf("false");
        }
        // VERSION_TYPE 0 puts the account in e and clears m; any other value, such as 1, puts it
        // in m and clears e.
        if(HttpUrl.VERSION_TYPE == 0){
           verificationCodeBean.setE(accountName);
            verificationCodeBean.setM("");
        }else{
            verificationCodeBean.setM(accountName);
            verificationCodeBean.setE("");
        }
        verificationCodeBean.setT("Vertify");
        // The code field is empty here because the user has no code yet.
        verificationCodeBean.setC("");
        HttpDataModel.getInstance(context).getVetificationCod(verificationCodeBean);

    }

    /**
     * Same field layout as the request above, but cf is always "false" and c carries the code the
     * user typed.
     */
    public static void checkVerificationCode(String accountName, String code, Context context){
        CheckVerificationCodeBean checkVerificationCodeBean = new CheckVerificationCodeBean();
        checkVerificationCodeBean.setCf("false");
        if(HttpUrl.VERSION_TYPE == 0){
            checkVerificationCodeBean.setE(accountName);
            checkVerificationCodeBean.setM("");
        }else{
            checkVerificationCodeBean.setM(accountName);
            checkVerificationCodeBean.setE("");
        }
        checkVerificationCodeBean.setT("Vertify");
        checkVerificationCodeBean.setC(code);
        // The dialog is shown before the request is sent, so it is up while the check runs.
        DialogUtil.showProgressDialog(context, null, context.getString(R.string.dialog_message_please_waiting));
        HttpDataModel.getInstance(context).checkVetificationCod(checkVerificationCodeBean);

    }


    /**
     * The caller's handler receives the response. The fields map as follows: n is the account, of
     * the user ID, p the type flag, st the password, u the share ID, and t is "ShareCancel".
     */
    public static void cancelEquipmentShared(String emailOrPhone, String userAccountId, Context context, String accountPsw, String typeFlag, String shareId, AbHttpHandler abHttpHandler){
        CancelSharedEquipment cancelSharedEquipment = new CancelSharedEquipment();
        cancelSharedEquipment.setN(emailOrPhone);
        cancelSharedEquipment.setOf(userAccountId);
        cancelSharedEquipment.setP(typeFlag);
        cancelSharedEquipment.setSt(accountPsw);
        cancelSharedEquipment.setT("ShareCancel");
        cancelSharedEquipment.setU(shareId);
        DialogUtil.showProgressDialog(context, null, context.getString(R.string.dialog_message_please_waiting));
        HttpDataModel.getInstance(context).cancelEquipmentShared(cancelSharedEquipment, abHttpHandler);
    }

    /**
     * Builds the same bean as the overload above, but passes a new AbHttpHandler made with 40994
     * and String.class instead of a handler from the caller.
     */
    public static void cancelEquipmentShared(String emailOrPhone, String userAccountId, Context context, String accountPsw, String typeFlag, String shareId){
        CancelSharedEquipment cancelSharedEquipment = new CancelSharedEquipment();
        cancelSharedEquipment.setN(emailOrPhone);
        cancelSharedEquipment.setOf(userAccountId);
        cancelSharedEquipment.setP(typeFlag);
        cancelSharedEquipment.setSt(accountPsw);
        cancelSharedEquipment.setT("ShareCancel");
        cancelSharedEquipment.setU(shareId);
        DialogUtil.showProgressDialog(context, null, context.getString(R.string.dialog_message_please_waiting));
        HttpDataModel.getInstance(context).cancelEquipmentShared(cancelSharedEquipment, new AbHttpHandler(40994,String.class));
    }

}
