/*
 * Shows a fixed list of help topics, each of which opens a document screen by index, plus links to
 * the about, feedback and customer service screens. The menu button posts event 40990, as the
 * favorites screen's menu button does. The array order is the only link between a row and the
 * document it opens.
 */
package com.elladex.ezviewer.controller.fragment;

import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.mvp.controller.FragBase;
import com.elladex.ezviewer.controller.activity.AboutAct;
import com.elladex.ezviewer.controller.activity.AboutLoadHtml;
import com.elladex.ezviewer.controller.activity.CustomServiceAct;
import com.elladex.ezviewer.controller.activity.FeedBackAct;
import com.elladex.ezviewer.utils.ThemeUtil;
import com.lanvitia.app.smb.phone.en.ezview.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

/**
 * 帮助界面：帮助文档、关于、意见反馈、客户服务
 */
@EFragment(R.layout.act_help)
public class HelpFrag extends FragBase {

	@ViewById(R.id.ah_menu)
	ImageView ivMenu;

	@ViewById(R.id.ah_title)
	TextView tvTitle;

	@ViewById(R.id.ah_lv_help)
	ListView lvHelp;

	@ViewById(R.id.ah_tv_about)
	TextView tvAbout;

	@ViewById(R.id.ah_tv_feedback)
	TextView tvFeedback;

	@ViewById(R.id.ah_tv_customer_service)
	TextView tvCustomerService;

	@AfterViews
	void main() {
		ThemeUtil.loadResourceToView(getActivity(), "menu", ivMenu, 0);
		tvTitle.setText(R.string.menu_help);
		tvAbout.setText(R.string.help_about);
		tvFeedback.setText(R.string.help_feedback);
		tvCustomerService.setText(R.string.customer_service);
		// 与 AboutLoadHtml 的帮助文档顺序一致，序号即 ezHelp
		String[] helpItems = new String[] { getString(R.string.about_announce_title), getString(R.string.menu_live),
				getString(R.string.menu_play_back), getString(R.string.menu_devicd_management),
				getString(R.string.pic_video_manage), getString(R.string.menu_favorites),
				getString(R.string.about_item_cloud_account), getString(R.string.about_item_problems),
				getString(R.string.about_icondescription_title), getString(R.string.alarm_push) };
		// There are ten topics, so row positions run from 0 to 9.
		lvHelp.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, helpItems));
	}

	@Click(R.id.ah_menu)
	void clickMenu() {
		// The same event 40990 that the favorites screen posts from its menu button.
		post(new ViewMessage(40990, null));
	}

	@ItemClick(R.id.ah_lv_help)
	void clickHelpItem(int position) {
		Intent intent = new Intent();
		// The row position is the only extra. For example, tapping the favorites row, sixth in the
		// array, sends ezHelp 5.
		intent.putExtra("ezHelp", position);
		openAct(intent, AboutLoadHtml.class, true);
	}

	@Click(R.id.ah_tv_about)
	void clickAbout() {
		// The about, feedback and customer service screens open with no extras.
		openAct(AboutAct.class, true);
	}

	@Click(R.id.ah_tv_feedback)
	void clickFeedback() {
		openAct(FeedBackAct.class, true);
	}

	@Click(R.id.ah_tv_customer_service)
	void clickCustomerService() {
		openAct(CustomServiceAct.class, true);
	}

	@Override
	public void onEventMainThread(APIMessage mAPIMessage) {

	}

	@Override
	public void setSubClassContext() {
		mContext = this;
	}

	@Override
	public void iniTheme() {

	}
}
