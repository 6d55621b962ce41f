/*
 * Hosts the cloud account info fragment in its own activity and marks this on the static
 * MainAct.isInCloudAccountAct flag. main() sets the flag and puts the fragment into R.id.content,
 * and onBackPressed clears the flag again.
 */
package com.elladex.ezviewer.controller.activity;

import android.content.Intent;

import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.utils.AbInnerUtil;
import com.elladex.ezviewer.controller.fragment.CloudAccountInfoActFrag_;
import com.lanvitia.app.smb.phone.en.ezview.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.act_account_login)
public class  AccountInfoAct extends FragActBase {

    @AfterViews
    void main() {
        //标记在CloudAccountInfoAct里面
        MainAct.isInCloudAccountAct = true;

        CloudAccountInfoActFrag_ frg = null;
        try {
            // The fragment comes from the class that AbInnerUtil.parse returns for
            // CloudAccountInfoActFrag_. It is built through that class's no-argument constructor
            // and then cast back to CloudAccountInfoActFrag_.
            frg = (CloudAccountInfoActFrag_) AbInnerUtil.parse(CloudAccountInfoActFrag_.class).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // commitAllowingStateLoss lets the replace go through even after the activity has saved
        // its instance state. In that case the transaction is not kept in the saved state.
        getSupportFragmentManager().beginTransaction().replace(R.id.content,frg).commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResultCallback(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onEventMainThread(APIMessage event) {

    }

    @Override
    public void setSubClassContext() {
        mContext = this;
    }

    @Override
    public void iniTheme() {

    }

    @Override
    public void refreshUI() {

    }

    @Override
    public void onBackPressed() {
        // The flag is cleared before super.onBackPressed(), so it is already false when the
        // activity starts to finish.
        MainAct.isInCloudAccountAct = false;
        super.onBackPressed();
    }
}
