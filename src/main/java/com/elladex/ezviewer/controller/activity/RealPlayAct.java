/*
 * Hosts a MainActFrag in this activity's container and passes it the ChannelInfoBean currently
 * held by SectionPlaybackHelper, under the argument key "jump". All setup happens in iniTheme.
 * Once the fragment's view exists, its menu button is given a back image and made to close the
 * activity.
 */
package com.elladex.ezviewer.controller.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.utils.AbInnerUtil;
import com.elladex.ezviewer.controller.fragment.MainActFrag;
import com.elladex.ezviewer.presenter.SectionPlaybackHelper;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.lanvitia.app.smb.phone.en.ezview.R;

import org.androidannotations.annotations.EActivity;

@SuppressLint("Registered")
@EActivity(R.layout.file_explorer_activity)
public class RealPlayAct extends FragActBase {

	@Override
	public void setSubClassContext() {

	}

	@Override
	public void iniTheme() {
		ChannelInfoBean payBackBean = SectionPlaybackHelper.getsInstance().getChannelInfoBean();

		MainActFrag frag = null;
		try {
			// The fragment class is resolved through AbInnerUtil.parse and then created
			// reflectively; either reflection failure finishes the activity.
			frag = (MainActFrag) AbInnerUtil.parse(MainActFrag.class).newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
			finish();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			finish();
		}
		Bundle bundle = new Bundle();
		bundle.putSerializable("jump", payBackBean);
		frag.setArguments(bundle);
		FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();

		// commitAllowingStateLoss lets the replacement go ahead even if the activity state has
		// already been saved.
		beginTransaction.replace(R.id.fl_frag_container, frag).commitAllowingStateLoss();

		// 顶部菜单的图片替换
		View rootView = findViewById(R.id.fl_frag_container);
		final MainActFrag finalFrag = frag;
		// Posting to the container's queue puts off the button lookup to a later main-thread turn,
		// after this method has returned and the transaction has been committed.
		rootView.post(new Runnable() {
			@Override
			public void run() {
				ImageView ivMenu = (ImageView) finalFrag.getView().findViewById(R.id.mainBtnMenu);
				// The fragment's menu button gets the back drawable, and its click now finishes
				// this activity instead of doing its usual action.
				ivMenu.setBackgroundResource(R.drawable.back);
				ivMenu.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
			}
		});
	}

	@Override
	public void refreshUI() {

	}

	@Override
	public void onEventMainThread(APIMessage message) {

	}

	@Override
	protected void onActivityResultCallback(int requestCode, int resultCode, Intent data) {

	}

}
