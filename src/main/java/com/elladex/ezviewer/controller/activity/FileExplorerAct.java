/*
 * Hosts a file management screen by placing a FileManagementActFrag_ into the activity's container
 * in iniTheme. The other overrides do nothing.
 */
package com.elladex.ezviewer.controller.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.app.FragmentTransaction;

import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.ezviewer.controller.fragment.FileManagementActFrag_;
import com.lanvitia.app.smb.phone.en.ezview.R;

import org.androidannotations.annotations.EActivity;

@SuppressLint("Registered")
@EActivity(R.layout.file_explorer_activity)
public class FileExplorerAct extends FragActBase {

	@Override
	public void onEventMainThread(APIMessage apiMessage)
	{

	}

	@Override
	public void iniTheme()
	{
		// replace discards any fragment already in fl_frag_container; commitAllowingStateLoss lets
		// the commit go through even after state is saved, at the cost of that change being lost
		// on restore.
		FragmentTransaction beginTransaction = getSupportFragmentManager()
				.beginTransaction();
		// 文件管理
		beginTransaction.replace(R.id.fl_frag_container, new FileManagementActFrag_())
				.commitAllowingStateLoss();

	}

	@Override
	public void setSubClassContext()
	{

	}

	@Override
	public void refreshUI()
	{

	}

	@Override
	protected void onActivityResultCallback(int requestCode, int resultCode,
			Intent data)
	{

	}
}
