/*
 * Shows the pictures from FileManagementActFrag as swipeable full-size pages, starting at the one
 * whose time matches the FileBean passed in the intent. main runs initData and then
 * initViewPagerRange once the views are bound. initData fills screenWidth and screenHeight, and
 * initViewPagerRange and setTitle read them to pick a landscape or portrait layout. Index is
 * shared state: onPageSelected keeps it in step with the pager, and the share, export and delete
 * buttons all act on mPicFielBeans.get(Index). In landscape the activity goes full screen, and
 * tapping a page toggles the title, bottom bar and date through hasGone.
 */
package com.elladex.ezviewer.controller.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.utils.AbDateUtil;
import com.elladex.base.utils.AbScreenUtil;
import com.elladex.base.utils.DialogUtil;
import com.elladex.base.utils.KLog;
import com.elladex.ezviewer.controller.adapter.ImageFragAdapter;
import com.elladex.ezviewer.controller.fragment.FileManagementActFrag;
import com.elladex.ezviewer.model.db.bean.FileBean;
import com.elladex.ezviewer.presenter.FileManagementPresenter;
import com.elladex.ezviewer.utils.DensityUtil;
import com.elladex.ezviewer.utils.ShareUtil;
import com.elladex.ezviewer.view.PicViewPage;
import com.lanvitia.app.smb.phone.en.ezview.R;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 图片播放界面
 */
@EActivity(R.layout.act_pictures)
public class PictureAct extends FragActBase implements ViewPager.OnPageChangeListener,ImageFragAdapter.OnPagerClickListner {

	@ViewById(R.id.pager)
	public PicViewPage mDirectionalViewPager;
	@ViewById(R.id.apPictureDate)
	TextView tvPictureDate;
	/**
	 * Read from the "FileManagerBean" intent extra and used only to find the starting position by
	 * matching its time.
	 */
	private FileBean managerBean;
	/**
	 * The same list from FileManagementActFrag.getmPicBeans is handed to ImageFragAdapter, so
	 * indexes here line up with pager pages.
	 */
	private List<FileBean> mPicFielBeans;
	private int picID;
	private ImageFragAdapter mAdapter;
	/**
	 * Position of the picture on screen; it stays 0 if no time in the list matches the intent's
	 * bean.
	 */
	private int Index;


	@Click(R.id.imageViewBack)
	void clickBack() {
		finish();
	}

	@Click(R.id.ibPictureViewViewDelete)
	void clickPictureDelete() {
		deleteFile();
	}

	@Click(R.id.ibPictureViewViewShare)
	void clickPictureShare() {
		// Shares the current picture's file path, with an empty string as the second argument.
		ShareUtil.shareSingle(mContext, "", mPicFielBeans.get(Index).getPath());
	}

	@Click(R.id.ibPictureViewViewOut)
	void clickPictureOut() {
		showOutPutDialog();
	}

	private void showOutPutDialog() {
		// Only a dialog button id of 1 exports the current picture through the presenter; any
		// other id does nothing.
		DialogUtil.showAskDialog(mContext, R.string.file_export,
				R.string.file_export_confirm, R.string.file_confirm, R.string.file_cancel,
				new DialogUtil.OnClickDialogBtnListenner() {
					@Override
					public void onClickDialogBtn(int id) {
						switch (id) {
						case 1:
							FileManagementPresenter.getInstance(mContext).exportFile(mPicFielBeans.get(Index));
							break;
						}
					}
				}, true);
	}

	/**
	 * On button id 1 this removes the current page from the adapter, posts a ViewMessage, and then
	 * moves the pager to a valid neighbour or closes the screen.
	 */
	private void deleteFile() {
		DialogUtil.showAskDialog(mContext, R.string.file_delete,
				R.string.file_delete_sure, R.string.file_confirm, R.string.file_cancel,
				new DialogUtil.OnClickDialogBtnListenner() {
					@Override
					public void onClickDialogBtn(int id) {
						switch (id) {
						case 1:
							mAdapter.deleteItem(Index);
							
							post(new ViewMessage(57376, null));
							
							// Example: with 3 pictures, deleting Index 2 leaves count 2, so Index
							// == count and the pager steps back to 1. Deleting Index 0 instead
							// leaves the pager at 0, and onPageSelected is called directly because
							// ViewPager does not report a selection when the position is
							// unchanged.
							int count = mAdapter.getCount();
							if (count == 0) {
								// The last picture is gone, so there is nothing left to show.
								finish();
							} else {
								KLog.iKV2(debug,"Index",Index, "count", count);
								if (Index == count) {
									mDirectionalViewPager.setCurrentItem(Index - 1);
								} else {
									mDirectionalViewPager.setCurrentItem(Index);
									onPageSelected(Index);
								}
							}
							
							tv_indicator.setText(Index+1 + "/" +count);
							mAdapter.notifyDataSetChanged();
							KLog.i(debug, KLog.wrapKeyValue("Index", Index));
							break;
						}
					}
				}, false);
	}

	/**
	 * Views are bound before this runs, and initData must come first because initViewPagerRange
	 * reads the screen size that initData stores.
	 */
	@AfterViews
	void main() {
		initData();
		initViewPagerRange();
	}

	@Override
	protected void onResume() {

		super.onResume();

	}

	private static final boolean debug = true;

	public void initData() {
		long t1 = System.currentTimeMillis();
		KLog.i(debug);
		// hasGone is static, so it is reset here and the bars start out visible.
		hasGone = false;
		mPicFielBeans = FileManagementActFrag.getmPicBeans(); // 获取照片列表
		managerBean = (FileBean) getIntent().getSerializableExtra("FileManagerBean");
		// Matches by time equality; if several pictures share a time, the last match wins.
		for (int i = 0; i < mPicFielBeans.size(); i++) {// 遍历全部照片
			if (mPicFielBeans.get(i).getTime() == managerBean.getTime()) {
				Index = i; // 获取点击到的索引号
			}
		}
		KLog.i(debug, KLog.wrapKeyValue("picID", picID));
		String picTime = AbDateUtil.getStringByFormat(
				mPicFielBeans.get(Index).getTime(), "yyyy/MM/dd HH:mm:ss");
		tvPictureDate.setText(picTime);
		// For example, Index 0 of 5 pictures gives "1/5".
		String indactorStr = (Index + 1) + "/" + mPicFielBeans.size();
		tv_indicator.setText(indactorStr);
		setTitle();
		mAdapter = new ImageFragAdapter(this, getSupportFragmentManager(), mPicFielBeans);
		mDirectionalViewPager.setAdapter(mAdapter);
		mDirectionalViewPager.setOnPageChangeListener(this);
		// Opens the pager on the picture that was tapped in the list.
		mDirectionalViewPager.setCurrentItem(Index);
		KLog.iKV(debug, "Index", Index);

		screenWidth = AbScreenUtil.getScreenWidth(this);
		screenHeight = AbScreenUtil.getScreenHeight(this);
		// A screen wider than tall counts as landscape. Only then is the page-tap listener set, so
		// the bars can be toggled only in landscape.
		if (screenWidth > screenHeight) { //横屏
			KLog.i(debug, "land");
			AbScreenUtil.setFullScreen(this);
			mAdapter.setOnPagerClickListner(this);
		} else { //竖屏
			KLog.i(debug, "port");
		}
		KLog.i(debug, KLog.wrapKeyValue("initData use ", System.currentTimeMillis() - t1));
	}

	@Override
	public void setSubClassContext() {

	}

	@Override
	public void iniTheme() {

	}

	@Override
	public void refreshUI() {

	}

	@Override
	public void onEventMainThread(APIMessage apiMessage) {
		
	}

	@Override
	protected void onActivityResultCallback(int requestCode, int resultCode, Intent data) {
		
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * Keeps Index in step with the visible page and refreshes the indicator, date and title.
	 * deleteFile also calls it directly.
	 */
	@Override
	public void onPageSelected(int arg0) {
		KLog.i(debug, KLog.wrapKeyValue("arg0", arg0));
		Index = arg0;
		String picTime = AbDateUtil.getStringByFormat(
				mPicFielBeans.get(Index).getTime(), "yyyy/MM/dd HH:mm:ss");
		KLog.i(debug, KLog.wrapKeyValue("rW--4085 picTime", picTime));
		String indactorStr = (arg0 + 1) + "/" + mPicFielBeans.size();
		tv_indicator.setText(indactorStr);
		tvPictureDate.setText(picTime);
		setTitle();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * True while the title area, bottom bar and date are hidden. Because it is static, every
	 * instance shares it.
	 */
	static boolean hasGone;
	private static final int HIDE = 0x00;
	@ViewById(R.id.picActLandRela)
	View picActLandRela;
	@ViewById(R.id.plugin_video_player_bottom_layout)
	LinearLayout bottomBar;

	@ViewById(R.id.relative1)
	RelativeLayout relative1;
	@ViewById(R.id.apPictureDate)
	View apPictureDate;
	
	/**
	 * Both stay 0 until initData measures the screen, and layout and title choices compare them.
	 */
	private int screenWidth = 0;
	private int screenHeight = 0;
	@ViewById(R.id.index_indicator)
	TextView tv_indicator;
	@ViewById(R.id.main_title)
	TextView tv_title;
	@ViewById(R.id.main_title_time)
	TextView tv_title_time;

	/**
	 * Flips between shown and hidden on each tap, based on hasGone.
	 */
	private void onPagerClick() {
		KLog.i(debug);
		if (hasGone) {
			showTitleAndBar();
		} else {
			hideTitleAndBar();
		}
	}

	@Override
	public void onPagerClick(ViewGroup container, int page) {
		onPagerClick();
	}

	/**
	 * The hasGone guard turns a second hide into a no-op. The black pager background is set in
	 * both states.
	 */
	private void hideTitleAndBar() {
		if (!hasGone) {
			mDirectionalViewPager.setBackgroundColor(Color.BLACK);
			relative1.setVisibility(View.INVISIBLE);
			bottomBar.setVisibility(View.INVISIBLE);
			apPictureDate.setVisibility(View.INVISIBLE);
			hasGone = true;
		}
	}

	private void showTitleAndBar() {
		if (hasGone) {
			mDirectionalViewPager.setBackgroundColor(Color.BLACK);
			relative1.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.VISIBLE);
			apPictureDate.setVisibility(View.VISIBLE);
			hasGone = false;
		}
	}
	
	/**
	 * Margins are applied only when the view's layout params support them; otherwise the view is
	 * left unchanged.
	 */
	public void setMargins(View v, int left_margin, int top_margin,int right_margin, int bottom_margin) {
	    if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
	        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
	        p.setMargins(left_margin, top_margin, right_margin, bottom_margin);
	        v.requestLayout();
	    }
	}
	
	@SuppressWarnings("deprecation")
	private void initViewPagerRange() {
		if(screenHeight < screenWidth){
			RelativeLayout.LayoutParams lp= (RelativeLayout.LayoutParams)mDirectionalViewPager.getLayoutParams();
			mDirectionalViewPager.setLayoutParams(lp);
			int pixMargin = DensityUtil.dip2px(this, 50.0f);
			setMargins(mDirectionalViewPager, pixMargin, 0, pixMargin, 0);
			
		}else{
			RelativeLayout.LayoutParams lp= (RelativeLayout.LayoutParams)mDirectionalViewPager.getLayoutParams();
			lp.height = screenWidth ;
			mDirectionalViewPager.setLayoutParams(lp);
			int pixMargin = DensityUtil.dip2px(this, 80.0f);
			KLog.i(debug, "rw4085 pixMargin: "+pixMargin);
			setMargins(mDirectionalViewPager, 0, pixMargin, 0, 0);
		}
	}
	
	
	/**
	 * Landscape shows the date and time to the minute in one title. Portrait splits the date and
	 * the time between two views.
	 */
	private void setTitle(){
		if(screenHeight < screenWidth){
			String videoDate = AbDateUtil.getStringByFormat(mPicFielBeans.get(Index).getTime(),
					"yyyy/MM/dd HH:mm");
			tv_title.setText(videoDate);
		}else{
			setPortTitle();
		}
	}
	private void setPortTitle() {
		String picDate = AbDateUtil.getStringByFormat(mPicFielBeans.get(Index).getTime(), "yyyy/MM/dd");
		String pic_Time = AbDateUtil.getStringByFormat(mPicFielBeans.get(Index).getTime(), "HH:mm");
		KLog.i(debug,KLog.wrapKeyValue("rW--4085 picDate:",picDate));
		KLog.i(debug,KLog.wrapKeyValue("rW--4085 pic_Time:", pic_Time));
		tv_title.setText(picDate);
		// tv_title_time is null when the current layout has no main_title_time view, so only the
		// date is shown then.
		if(tv_title_time != null){
			tv_title_time.setVisibility(View.VISIBLE);
			tv_title_time.setText(pic_Time);
		}
	}
}
