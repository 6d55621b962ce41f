/*
 * Lists captured pictures (.jpg) and recorded videos (.mp4) from the device's capture and record
 * directories, grouped by calendar day, in three sticky-header grids: all files, pictures only and
 * videos only. The static initPic and initVideo scan the directories into shared synchronized
 * lists. initGridViewDataFiles buckets a sorted list into a day-keyed map plus an ordered key
 * list, and convertMapToGridItem flattens that into section-numbered items for a
 * FileManagerAdapter. SELECT_TYPE, set by selectPage, decides which adapter the count, select-all,
 * export, share and delete actions use. Adapters report check changes by sending MSG_COUNT_CHANGE
 * to a shared handler.
 */
package com.elladex.ezviewer.controller.fragment;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.mvp.controller.FragBase;
import com.elladex.base.mvp.view.stickygridheaderslib.StickyGridHeadersGridView;
import com.elladex.base.utils.AbDateUtil;
import com.elladex.base.utils.AbScreenUtil;
import com.elladex.base.utils.DialogUtil;
import com.elladex.base.utils.FileUtil;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.StringUtils;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.controller.adapter.FileManagerAdapter;
import com.elladex.ezviewer.model.db.bean.FileBean;
import com.elladex.ezviewer.model.db.bean.FileTimeGridItem;
import com.elladex.ezviewer.utils.DateTimeUtil;
import com.elladex.ezviewer.utils.ListUtils;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.play.utils.SdcardPath;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.act_file_management)
public class FileManagementActFrag extends FragBase implements android.support.v4.view.ViewPager.OnPageChangeListener{
	
	
	@ViewById(R.id.file_fl_content)
	ViewGroup mFileContent;

	@ViewById(R.id.file_rl_title_tv)
	TextView mTitle;
	
	@ViewById(R.id.file_nofile_text)
	TextView mNoFileTextHint;

	@ViewById(R.id.file_ll_close)
	LinearLayout ll_close;

	@ViewById(R.id.file_ll_back)
	LinearLayout view_back;
	
	//此处的menu按钮代表可以点击打开Slide；
	@ViewById(R.id.file_ll_menu)
	LinearLayout ll_menu;
	
	@ViewById(R.id.file_ll_edit_cbox)
	CheckBox mFileEditCbox;

	@ViewById(R.id.file_ll_edit_close)
	ImageView mEditCloseBtn;

	@ViewById(R.id.file_multiSelect_imgbtn)
	ImageView mMultiSelect;

	@ViewById(R.id.file_export_imgbtn)
	ImageView mExportBtn;

	@ViewById(R.id.file_share_imgbtn)
	ImageView mShareBtn;

	@ViewById(R.id.file_delete_imgbtn)
	ImageView mDeleteBtn;

	/**
	 * This field and mEditToolbar are bound to the same view id, so a visibility change through
	 * either one acts on the same edit toolbar.
	 */
	@ViewById(R.id.file_ll_edit_toolbar)
	LinearLayout mLineralayoutEditToolBar;

	@ViewById(R.id.file_ll_edit_toolbar)
	LinearLayout mEditToolbar;

	/**
	 * Bound to the same view id as mDefaultToolbar, so both fields refer to the one bottom
	 * toolbar.
	 */
	@ViewById(R.id.file_management_toolbar)
	LinearLayout mLinearLayoutBottomTool;

	// 工具栏按钮
	@ViewById(R.id.file_management_toolbar_time)
	LinearLayout mSortByTime;

	@ViewById(R.id.file_management_toolbar_video)
	LinearLayout mSortByVideo;

	@ViewById(R.id.file_management_toolbar_pic)
	LinearLayout mSortByPic;
	
	@ViewById(R.id.file_management_toolbar)
	LinearLayout mDefaultToolbar;

	@ViewById(R.id.edit_bar_time)
	ImageView mIV_Time;

	@ViewById(R.id.edit_bar_pic)
	ImageView mIV_Pic;

	@ViewById(R.id.edit_bar_video)
	ImageView mIV_Video;

	
	/**
	 * One grid per tab. The click handlers keep exactly one of the three visible.
	 */
	@ViewById(R.id.sortByTimeGridView_all)
	StickyGridHeadersGridView mSortByTimeGridView;
	@ViewById(R.id.sortByTimeGridView_video)
	StickyGridHeadersGridView mSortByTimeGridViewForVideo;
	@ViewById(R.id.sortByTimeGridView_pic)
	StickyGridHeadersGridView mSortByTimeGridViewForPic;
	
	/**
	 * mAdapter is created in main(); the picture and video adapters are created only when
	 * initPicDate or initVideoData first runs.
	 */
	private   FileManagerAdapter mAdapter;
	private   FileManagerAdapter mAdapterForPic;
	private   FileManagerAdapter mAdapterForVideo;

	private static final boolean debug=true;
	
	// 全选按钮状态
	@SuppressFBWarnings("MS_CANNOT_BE_FINAL")
	public static boolean mIsHide = true;

	/**
	 * Tab ids passed to selectPage. The same values are compared against SELECT_TYPE throughout.
	 */
	private final static int ID_SELECT_PICTURE = 0;
	private final static int ID_SELECT_VIDEO = 1;
	private final static int ID_SELECT_TIME = 2;
	/**
	 * Stays -1 until selectPage runs. In that state every SELECT_TYPE branch falls through, so
	 * getSelectCount returns 0 and isFileEmpty returns false.
	 */
	private int SELECT_TYPE = -1;
	/**
	 * The only message what-code the count handler reacts to. Each adapter receives the handler
	 * through regesterHandler.
	 */
	public final static int MSG_COUNT_CHANGE = 1000;

	/**
	 * Static, so setFromFragment can set it before the fragment exists. 0 means none of the three
	 * origins below, which shows the menu button instead of back.
	 */
	private static int ID_FROM_WHICH_FRAGMENT = 0;
	public static final int ID_FROM_LIVE_FRAGMENT = 1;
	public static final int ID_FROM_PLAYBACK_FRAGMENT = 2;
	public static final int ID_FROM_SECTION_PLAY_BACK = 3;
	/**
	 * Merged picture-plus-video list for the all-files grid. It is filled on a background thread
	 * and read on the UI thread, so both sides lock on it.
	 */
	static final List<FileBean> mFileBeans =Collections.synchronizedList( new ArrayList<FileBean>());
	public static final List<FileBean> mPicBeans =Collections.synchronizedList( new ArrayList<FileBean>());
	public static final List<FileBean> mVideoBeans =Collections.synchronizedList( new ArrayList<FileBean>());

	/**
	 * Distinct day keys in first-seen order. HashMap keeps no order, so these lists are what fix
	 * the section order of each grid.
	 */
	private List<Long> mtimes=new ArrayList<Long>();
	private List<Long> mtimesForPic=new ArrayList<Long>();
	private List<Long> mtimesForVideo=new ArrayList<Long>();
	private Handler mSelectCountHandler;
	
	@SuppressFBWarnings("MS_CANNOT_BE_FINAL")
	public static int picWidth =178;

	@SuppressFBWarnings("MS_CANNOT_BE_FINAL")
	public static int picHeight = 178;

	public static String dirPath = null;

	long t3;
	long t4;
	long t5;
	long t6;
	
	/**
	 * Runs after view injection and again from notifyInitData when the time tab is active. It
	 * leaves edit mode, sizes thumbnails, chooses back or menu, selects the time tab and creates
	 * the all-files adapter once. Then it starts the asynchronous load, whose result arrives
	 * through viewData.
	 */
	@AfterViews
	void main() {
		long t1 = System.currentTimeMillis();
		mIsHide = true;

		// 录像缩略图目录
		dirPath = SdcardPath.getRecordThumbDirectory();

		float density = AbScreenUtil.getScreenDensity(getActivity());
		System.out.println("-------------sam:"+density);
		// The cast truncates toward zero. Density 2.0 gives 178, and density 1.5 gives 133.5,
		// which becomes 133.
		picWidth = picHeight = (int) (89.0f * density);
		KLog.iKV2(debug,"sam picWidth",picWidth,"picHeight",picHeight);
		
		// Any of the three known origins shows the back button. Anything else, including 0, shows
		// the menu button.
		if (ID_FROM_WHICH_FRAGMENT == ID_FROM_LIVE_FRAGMENT
				|| ID_FROM_WHICH_FRAGMENT == ID_FROM_PLAYBACK_FRAGMENT || ID_FROM_WHICH_FRAGMENT==ID_FROM_SECTION_PLAY_BACK) {
			view_back.setVisibility(View.VISIBLE);
			ll_menu.setVisibility(View.GONE);
		} else {
			view_back.setVisibility(View.GONE);
			ll_menu.setVisibility(View.VISIBLE);
		}
		
		// Must run before any SELECT_TYPE-driven call so those calls target mAdapter rather than
		// falling through.
		selectPage(ID_SELECT_TIME);
		mLineralayoutEditToolBar.setVisibility(View.GONE);

		initHandler();

		mSortByTimeGridView.setVisibility(View.VISIBLE);// 初始按时间排序显示

		// The null check lets a repeated main() keep its adapter. The adapter is built over
		// fileTimeGridItemList, which viewData refills in place instead of replacing.
		if (mAdapter == null) {

			mAdapter = new FileManagerAdapter(this.getActivity(),
					fileTimeGridItemList);
			mAdapter.regesterHandler(mSelectCountHandler);
			mSortByTimeGridView.setAdapter(mAdapter);

		}
		
		KLog.i(debug,KLog.wrapKeyValue("before initData use",System.currentTimeMillis() - t1));
		
		initData();

	}

	@SuppressLint("UseSparseArrays")
	@Background
	void initData() {
		
		initPic();
		
		initVideo();
		
		// Collections.synchronizedList uses the list itself as its mutex, so this block also
		// excludes single list calls from other threads. Building the map and mtimes inside the
		// lock keeps viewData, which takes the same lock, from reading a half-built grouping.
		synchronized (mFileBeans) {
		mFileBeans.clear();
		
		mFileBeans.addAll(mPicBeans);
		mFileBeans.addAll(mVideoBeans);
		
		// Sorting must come before grouping. Grouping keeps first-seen order, so the sort order
		// decides both the section order and the order within each section.
		Collections.sort(mFileBeans,new TimeComparator());
		
		initGridViewDataFiles(mFileTimeSortMap,mtimes,mFileBeans);
		}
		
		viewData();
		
}
	
	/**
	 * Per-grid day grouping (map plus key list) and the flattened item list each adapter displays.
	 * The item lists are refilled in place so adapters keep seeing the same objects.
	 */
	private HashMap<Long, List<FileBean>> mFileTimeSortMap = new HashMap<Long, List<FileBean>>();
	private List<FileTimeGridItem> fileTimeGridItemList = new ArrayList<FileTimeGridItem>();
	private HashMap<Long, List<FileBean>> mFileTimeSortMapForPic = new HashMap<Long, List<FileBean>>();
	private List<FileTimeGridItem> fileTimeGridItemListForPic = new ArrayList<FileTimeGridItem>();
	private HashMap<Long, List<FileBean>> mFileTimeSortMapForVideo = new HashMap<Long, List<FileBean>>();
	private List<FileTimeGridItem> fileTimeGridItemListForVideo = new ArrayList<FileTimeGridItem>();
	
	/**
	 * Groups beans by getDayTime, clearing both outputs first so repeated calls never accumulate.
	 * For day keys [D1, D1, D2] on beans a, b and c, the map becomes {D1:[a,b], D2:[c]} and the
	 * key list becomes [D1, D2]. Input order is kept inside each bucket.
	 */
	private void initGridViewDataFiles(HashMap<Long, List<FileBean>> p_FileTimeSortMap,List<Long> p_TimeList,List<FileBean> p_FileBeans) {

		p_FileTimeSortMap.clear();
		p_TimeList.clear();

		for (int i = 0; i < p_FileBeans.size(); i++) {
			FileBean fileBean = p_FileBeans.get(i);

			long time = fileBean.getDayTime();

			// 不包含key,将文件信息存入hashmap
			if (!p_FileTimeSortMap.containsKey(time)) {

				List<FileBean> value = new ArrayList<FileBean>();
				p_TimeList.add(time);
				value.add(fileBean);
				p_FileTimeSortMap.put(time, value);

			} else {
				List<FileBean> value = p_FileTimeSortMap.get(time);

				value.add(fileBean);

				p_FileTimeSortMap.put(time, value);
			}
		}
		
	}
	
	/**
	 * Runs on the main thread after initData. It copies the grouped data into the all-files
	 * adapter's list, closes any progress dialog and updates the empty-state hint through
	 * notifyAdapter.
	 */
	@UiThread
	public void viewData() {
		
		long t2 = System.currentTimeMillis();
		
		fileTimeGridItemList.clear();		

		List<FileTimeGridItem> fileTimeGridItems;
		// Takes the same lock as initData, so a reload running in the background cannot change
		// mFileTimeSortMap or mtimes during the conversion.
		synchronized (mFileBeans) {
			fileTimeGridItems = convertMapToGridItem(mFileTimeSortMap,mtimes);
		}
		
		fileTimeGridItemList.addAll(fileTimeGridItems);
		
		mAdapter.notifyDataSetChanged();
		
		DialogUtil.dismissProgressDialog();
		
		notifyAdapter();
		
		KLog.i(debug, KLog.wrapKeyValue("viewData use", System.currentTimeMillis() - t2));
	
	}
	
	/**
	 * Flattens the grouping in key-list order, numbering sections from 1. For keys [D1, D2] with
	 * {D1:[a,b], D2:[c]} the result is (1,a), (1,b), (2,c). Every key in the list must be present
	 * in the map, which holds when both come from one initGridViewDataFiles call. The parameters
	 * shadow the fields of the same name, so the method works on whatever pair is passed in.
	 */
	private List<FileTimeGridItem> convertMapToGridItem(HashMap<Long, List<FileBean>> mFileTimeSortMap,List<Long> mtimes){
		
		long t3 = System.currentTimeMillis();
		
		List<FileTimeGridItem> fileTimeGridItemList=new ArrayList<FileTimeGridItem>();
		
		int section = 1;
		
		for (int i = 0; i <mtimes.size(); i++) {
			List<FileBean> timeValues = mFileTimeSortMap.get(mtimes.get(i));
			for (FileBean fileBean : timeValues) {

				FileTimeGridItem fileTimeGridItem = new FileTimeGridItem(
						section, fileBean);
				fileTimeGridItemList.add(fileTimeGridItem);

			}

			section++;
		}

		KLog.i(debug, KLog.wrapKeyValue(
				"fileTimeGridItemList.size()", fileTimeGridItemList.size()));
		
		KLog.i(debug, KLog.wrapKeyValue("convert use", System.currentTimeMillis() - t3));
		
		return fileTimeGridItemList;
		
	}
	
	/**
	 * resetCheckState runs while SELECT_TYPE still names the tab being left, so it clears that
	 * tab's checks. The data load is asynchronous, so this notifyAdapter sees the old list;
	 * viewData calls it again once the data arrive.
	 */
	@Click(R.id.file_management_toolbar_time)
	void cilckTime() {

		mSortByTimeGridView.setVisibility(View.VISIBLE);

		initData();
		
		resetCheckState();

		mSortByTimeGridViewForPic.setVisibility(View.GONE);
		mSortByTimeGridViewForVideo.setVisibility(View.GONE);

		selectPage(ID_SELECT_TIME);
		
		notifyAdapter();
	
	}

	/**
	 * Rebuilds the picture grid synchronously on the UI thread. initPicDate must run first because
	 * it creates mAdapterForPic, which the rest of the method uses. As in cilckTime,
	 * resetCheckState precedes selectPage and clears the previous tab.
	 */
	@Click(R.id.file_management_toolbar_pic)
	void clickPic() {
		
		initPicDate();
		
		resetCheckState();
		
		mSortByTimeGridViewForPic.setVisibility(View.VISIBLE);
		mSortByTimeGridView.setVisibility(View.GONE);
		mSortByTimeGridViewForVideo.setVisibility(View.GONE);
		selectPage(ID_SELECT_PICTURE);
		
		fileTimeGridItemListForPic.clear();
		
		List<FileTimeGridItem> fileTimeGridItemsPic = convertMapToGridItem(mFileTimeSortMapForPic,mtimesForPic);
		
		fileTimeGridItemListForPic.addAll(fileTimeGridItemsPic);
		
		mAdapterForPic.notifyDataSetChanged();
		
		notifyAdapter();
		
	}

	/**
	 * Rescans pictures, groups them and creates the picture adapter on first use. Callers then
	 * refill fileTimeGridItemListForPic and notify the adapter.
	 */
	private void initPicDate() {
		
		initPic();
		
		Collections.sort(mPicBeans,new TimeComparator());
		
		initGridViewDataFiles(mFileTimeSortMapForPic,mtimesForPic,mPicBeans);
		
		if (mAdapterForPic == null) {
			
			mAdapterForPic = new FileManagerAdapter(this.getActivity(),
					fileTimeGridItemListForPic);
			mAdapterForPic.regesterHandler(mSelectCountHandler);

			mSortByTimeGridViewForPic.setAdapter(mAdapterForPic);

			
		} else {

			mAdapterForPic.notifyDataSetChanged();
		}
	}

	/**
	 * Video counterpart of clickPic with the same ordering: load first, then reset the previous
	 * tab's checks, then switch the visible grid and rebuild its items.
	 */
	@Click(R.id.file_management_toolbar_video)
	void clickVideo() {
		
		 initVideoData();
		 
		 resetCheckState();
		 
		 mSortByTimeGridViewForVideo.setVisibility(View.VISIBLE);
		 mSortByTimeGridView.setVisibility(View.GONE);
		 mSortByTimeGridViewForPic.setVisibility(View.GONE);
		 selectPage(ID_SELECT_VIDEO);
		 
		 fileTimeGridItemListForVideo.clear();
		 
		 List<FileTimeGridItem> fileTimeGridItemsVideo = convertMapToGridItem(mFileTimeSortMapForVideo,mtimesForVideo);
			
		 fileTimeGridItemListForVideo.addAll(fileTimeGridItemsVideo);
			
		 mAdapterForVideo.notifyDataSetChanged();
		 
		 notifyAdapter();
		 
	}

	/**
	 * Video counterpart of initPicDate; it creates mAdapterForVideo on first use.
	 */
	private void initVideoData() {
		
		initVideo();
		
		Collections.sort(mVideoBeans,new TimeComparator());
		
		initGridViewDataFiles(mFileTimeSortMapForVideo,mtimesForVideo,mVideoBeans);
		
		if (mAdapterForVideo == null) {

			mAdapterForVideo = new FileManagerAdapter(this
					.getActivity(), fileTimeGridItemListForVideo);
			mAdapterForVideo.regesterHandler(mSelectCountHandler); 
			mSortByTimeGridViewForVideo.setAdapter(mAdapterForVideo);
			
			
		} else {
			
			mAdapterForVideo.notifyDataSetChanged();
			
		}
	
	}
	
	/*
	 * For selected field
	 */
	private void selectPage(int index) {
		if (ID_SELECT_TIME == index) {
			SELECT_TYPE = ID_SELECT_TIME;
			mIV_Time.setBackgroundResource(R.drawable.time_alarm_selected);
			mIV_Pic.setBackgroundResource(R.drawable.picture_alarm_normal);
			mIV_Video.setBackgroundResource(R.drawable.video_alarm_normal);
		}
		else if (index == ID_SELECT_PICTURE) {
			SELECT_TYPE = ID_SELECT_PICTURE;
			mIV_Time.setBackgroundResource(R.drawable.time_alarm_normal);
			mIV_Pic.setBackgroundResource(R.drawable.picture_alarm_selected);
			mIV_Video.setBackgroundResource(R.drawable.video_alarm_normal);
		} else if (ID_SELECT_VIDEO == index) {
			SELECT_TYPE = ID_SELECT_VIDEO;
			mIV_Time.setBackgroundResource(R.drawable.time_alarm_normal);
			mIV_Pic.setBackgroundResource(R.drawable.picture_alarm_normal);
			mIV_Video.setBackgroundResource(R.drawable.video_alarm_selected);
		}
	}
	
	@Click(R.id.file_ll_iv_cbox)
	void intoEditMode() {

		if (isFileEmpty()) {
			mLineralayoutEditToolBar.setVisibility(View.GONE);
			mLinearLayoutBottomTool.setVisibility(View.VISIBLE);
			ToastUtil.longShow(getActivity(), R.string.no_file);
		} else {

			mTitle.setText(getResources().getString(R.string.already_checked)
					+ "(" + 0 + ")");

			resetCheckState();

			mFileEditCbox.setVisibility(View.GONE);
			ll_close.setVisibility(View.VISIBLE);
			ll_menu.setVisibility(View.GONE);
			view_back.setVisibility(View.GONE);
			mLineralayoutEditToolBar.setVisibility(View.VISIBLE);
			mLinearLayoutBottomTool.setVisibility(View.GONE);

			refreshUI();
			mIsHide = false;
			notifyAdapter();
		}

	}

	@Click(R.id.file_ll_close)
	void exitEditMode() {

		resetCheckState();
		
		mTitle.setText(getResources().getString(R.string.pic_video_manage));
		mFileEditCbox.setVisibility(View.VISIBLE);		
		ll_close.setVisibility(View.GONE);
		
		if(ID_FROM_WHICH_FRAGMENT==0)
			ll_menu.setVisibility(View.VISIBLE);
		else
			view_back.setVisibility(View.VISIBLE);
		
		mLineralayoutEditToolBar.setVisibility(View.GONE);
		mLinearLayoutBottomTool.setVisibility(View.VISIBLE);
		
		
		 if(SELECT_TYPE==ID_SELECT_TIME)
		 {
			 mAdapter.notifyDataSetChanged();
		 }
		 else if(SELECT_TYPE==ID_SELECT_PICTURE)
		 {
			 mAdapterForPic.notifyDataSetChanged();
		 }
		 
		 else if(SELECT_TYPE==ID_SELECT_VIDEO)
		 {
			 mAdapterForVideo.notifyDataSetChanged();
		 }
		refreshUI();
		mIsHide = true;
		notifyAdapter();
	}
	
	@Click(R.id.file_ll_back)
	public void clickBackFragment() {

		if (ID_FROM_WHICH_FRAGMENT == ID_FROM_LIVE_FRAGMENT) {
			// 返回实况
			post(new ViewMessage(40962, null));
		} else if (ID_FROM_WHICH_FRAGMENT == ID_FROM_PLAYBACK_FRAGMENT) {
			// 返回回放
			post(new ViewMessage(40964, null));
		}else if(ID_FROM_WHICH_FRAGMENT ==ID_FROM_SECTION_PLAY_BACK)
		{
			getActivity().finish();
		}

	}
	
	/**
	 * A Handler built without a Looper binds to the calling thread's looper. main() calls this on
	 * the UI thread, so handleMessage can touch views. On MSG_COUNT_CHANGE it re-reads the current
	 * tab's selected count into the title and button states.
	 */
	private void initHandler() {
		mSelectCountHandler = new Handler() {
			
	            public void handleMessage(Message msg) {
	            	super.handleMessage(msg);
	        		if (msg.what == MSG_COUNT_CHANGE) {
	            		int count = getSelectCount();
	            			    		
	            		mTitle.setText(getResources().getString(R.string.already_checked) + "(" + count + ")");
	            		refreshUI();
	            	}
            	}
			};
			 }
	

	/**
	 * Asks the current tab's adapter for its checked count. It returns 0 when SELECT_TYPE matches
	 * no tab.
	 */
	private int getSelectCount() {

		int count = 0;
				
		if(SELECT_TYPE==ID_SELECT_TIME)
		{
			count = mAdapter.timeFileBeanIsCheck();
		}
		else if(SELECT_TYPE==ID_SELECT_PICTURE)
		{
			count= mAdapterForPic.timeFileBeanIsCheck();
		}
		
		else if(SELECT_TYPE==ID_SELECT_VIDEO)
		{
			count= mAdapterForVideo.timeFileBeanIsCheck();
		}
					
		return count;
	}
	
	/**
	 * Checks the displayed grid item list of the current tab, not the bean lists, so it reflects
	 * what the grid currently shows.
	 */
	private boolean isFileEmpty()
	{
		boolean isEmpty = false;
		
		if(SELECT_TYPE==ID_SELECT_TIME)
		{
			isEmpty = ListUtils.isListEmpty(fileTimeGridItemList);
			
		}
		else if(SELECT_TYPE==ID_SELECT_PICTURE)
		{
			isEmpty = ListUtils.isListEmpty(fileTimeGridItemListForPic);
		}
		
		else if(SELECT_TYPE==ID_SELECT_VIDEO)
		{
			isEmpty = ListUtils.isListEmpty(fileTimeGridItemListForVideo);
		}
					
		return isEmpty;
		
	}

	/**
	 * Toggles select-all on the current tab. If every item is already checked, all are unchecked
	 * and the plain icon is shown; otherwise all are checked and the lit icon is shown. The final
	 * else covers the video tab.
	 */
	@Click(R.id.file_multiSelect_imgbtn)
	void clickAllSelect() {

		if(SELECT_TYPE==ID_SELECT_TIME)
		{
			boolean isAllCheck = mAdapter.isAllCheck();
			
			mAdapter.setAllFileCheckState(isAllCheck ? false : true);
			
			if(!isAllCheck)
				mMultiSelect.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.icon_edit_multi_light));
			else
				mMultiSelect.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.icon_edit_multi));
			
		}
		else if(SELECT_TYPE==ID_SELECT_PICTURE)
		{
			boolean isAllCheck = mAdapterForPic.isAllCheck();
			
			mAdapterForPic.setAllFileCheckState(isAllCheck ? false : true);
			
			if(!isAllCheck)
				mMultiSelect.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.icon_edit_multi_light));
			else
				mMultiSelect.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.icon_edit_multi));
			
		}
		else
		{
			boolean isAllCheck = mAdapterForVideo.isAllCheck();
			
			mAdapterForVideo.setAllFileCheckState(isAllCheck ? false : true);
			
			if(!isAllCheck)
				mMultiSelect.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.icon_edit_multi_light));
			else
				mMultiSelect.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.icon_edit_multi));
			
		}
	    

	}

	/**
	 * With nothing checked it shows a prompt toast; otherwise it asks for confirmation before
	 * exporting.
	 */
	@Click(R.id.file_export_imgbtn)
	void clickExport() {
		int count = getSelectCount();
		if (count == 0)
			ToastUtil.longShow(getActivity(), R.string.event_list_check);
		else {
			exportDialog();
		}

	}
	
	
	/**
	 * Button id 1 shows a progress dialog and starts the background export. Any other id leaves
	 * everything as it was.
	 */
	public void exportDialog() {

		DialogUtil.showAskDialog(getActivity(),
				R.string.file_export,
				R.string.file_export_confirm, R.string.file_confirm,
				R.string.cancel, new DialogUtil.OnClickDialogBtnListenner() {
					@Override
					public void onClickDialogBtn(int btnId) {

						switch (btnId) {
						case 1:

						
							DialogUtil
									.showDefineProgressDialog(getActivity());

							exportFile();	
							break;

						default:
							break;
						}
					}
				}, false);

	}
	
	@Background
	public void exportFile() {
		
		 if(SELECT_TYPE==ID_SELECT_TIME)
		 {
			 mAdapter.timeCopyFile();
		 }
		 else if(SELECT_TYPE==ID_SELECT_PICTURE)
		 {
			 mAdapterForPic.timeCopyFile();
		 }
		 
		 else if(SELECT_TYPE==ID_SELECT_VIDEO)
		 {
			 mAdapterForVideo.timeCopyFile(); 
		 }
		 notifyAdapter();
		 dismissDialog();
	}
	
	/**
	 * Same guard as clickExport: a toast when nothing is checked.
	 */
	@Click(R.id.file_share_imgbtn)
	void share() {

		int count = getSelectCount();
		if (count == 0)
			ToastUtil.longShow(getActivity(), R.string.event_list_check);
		else {
			clickShare();
		}
	}
	
	/**
	 * Unlike export and delete, sharing runs directly on the UI thread without a confirmation
	 * dialog.
	 */
	private void clickShare() {
	
		 if(SELECT_TYPE==ID_SELECT_TIME)
		 {
			 mAdapter.sharePicAndVideo();
		 }
		 else if(SELECT_TYPE==ID_SELECT_PICTURE)
		 {
			 mAdapterForPic.sharePicAndVideo();
		 }
		 
		 else if(SELECT_TYPE==ID_SELECT_VIDEO)
		 {
			 mAdapterForVideo.sharePicAndVideo(); 
		 }
		 
		 notifyAdapter();
	}
	
	/**
	 * 删除
	 */
	@Click(R.id.file_delete_imgbtn)
	void delete() {
		
		int count = getSelectCount();
		if (count == 0)
			ToastUtil.longShow(getActivity(), R.string.event_list_check);
		else {
			deleteFile();
		}

	}
	
	/**
	 * Button id 1 shows a progress dialog and starts deleteFiles in the background. Other ids do
	 * nothing.
	 */
	private void deleteFile() {
		
		DialogUtil.showAskDialog(getActivity(), R.string.file_delete,
				R.string.file_delete_sure, R.string.file_confirm, R.string.file_cancel,
				new DialogUtil.OnClickDialogBtnListenner() {
					@Override
					public void onClickDialogBtn(int btnId) {

						switch (btnId) {
						case 1:			
							DialogUtil
									.showDefineProgressDialog(getActivity());
							deleteFiles();
							break;
						default:
							break;
						}
					}
				}, false);
		
	}
	
	/**
	 * Deletes the checked items through the current tab's adapter, then requests a reload through
	 * initData and a UI update through deleteView. initData rebuilds only the all-files grouping
	 * and grid list.
	 */
	@Background
	void deleteFiles()
	{
		
	
		if(SELECT_TYPE==ID_SELECT_TIME)
		{
			mAdapter.deleteTimeFileBean();
		}
		else if(SELECT_TYPE==ID_SELECT_PICTURE)
		{
			mAdapterForPic.deleteTimeFileBean();
		}
		else if(SELECT_TYPE==ID_SELECT_VIDEO)
		{
			   mAdapterForVideo.deleteTimeFileBean();
		}
		notifyAdapter();
		
		initData();
		deleteView();
	}
	
	/**
	 * Closes the progress dialog and resets the select-all icon. If the current tab is now empty
	 * while edit mode is showing, it leaves edit mode with the same toolbar and button choices as
	 * exitEditMode.
	 */
	@UiThread
	public void deleteView() {

		mMultiSelect.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.icon_edit_multi));

		DialogUtil.dismissProgressDialog();

		if (isFileEmpty()) {

			mTitle.setText(getResources().getString(R.string.pic_video_manage));

			mLinearLayoutBottomTool.setVisibility(View.VISIBLE);

			if (ll_close.getVisibility() == View.VISIBLE) {
				System.out.println("----------------zheli---");
				ll_close.setVisibility(View.GONE);
				mIsHide = true;
				
				if(ID_FROM_WHICH_FRAGMENT==0)
					ll_menu.setVisibility(View.VISIBLE);
				else
					view_back.setVisibility(View.VISIBLE);
				mFileEditCbox.setVisibility(View.VISIBLE);
				
				mLineralayoutEditToolBar.setVisibility(View.GONE);
			}
		}

	}
	
	@UiThread
	public void refreshUI() {
		
		int nCount = getSelectCount();
		if (nCount > 0) {

			mDeleteBtn.setBackgroundResource(R.drawable.delete_normal);
			mShareBtn.setBackgroundResource(R.drawable.icon_edit_share);
			mExportBtn.setBackgroundResource(R.drawable.edit_export);
		}
		if (nCount <= 0) {			
			mDeleteBtn.setBackgroundResource(R.drawable.delete_disable);
			mShareBtn.setBackgroundResource(R.drawable.icon_edit_share_gray);
			mExportBtn.setBackgroundResource(R.drawable.edit_export_gray);
		}
	}
	
	/**
	 * Ends the export flow opened by exportDialog: it closes the progress dialog and shows the
	 * export-success toast.
	 */
	@UiThread
	public void dismissDialog() {
		
		DialogUtil.dismissProgressDialog();

		ToastUtil.shortShow(getActivity(), R.string.file_export_success);
	}
	
	@Click(R.id.file_ll_menu)
	void clickMenu() {
		// 打开侧滑菜单
		post(new ViewMessage(40990, null));
	}

	/**
	 * True only for a non-null regular file whose name passes the "yyyyMMddHHmmss.SSS" check in
	 * DateTimeUtil and whose suffix is ".jpg", ignoring case.
	 */
	public static boolean isCaptureFile(File childFile) {

		return childFile != null
				&& childFile.isFile()
				&& DateTimeUtil.isStringMatchFormat(childFile.getName(),
						"yyyyMMddHHmmss.SSS")
				&& FileUtil.getSuffix(childFile.getName()).equalsIgnoreCase(
						".jpg");
	}

	/**
	 * Same test as isCaptureFile but for the ".mp4" suffix.
	 */
	public static boolean isRecordFile(File childFile) {

		return childFile != null
				&& childFile.isFile()
				&& DateTimeUtil.isStringMatchFormat(childFile.getName(),
						"yyyyMMddHHmmss.SSS")
				&& FileUtil.getSuffix(childFile.getName()).equalsIgnoreCase(
						".mp4");
	}
	
	/**
	 * These getters return the shared static lists themselves, so callers see every later rescan
	 * and must synchronize on a list when iterating it.
	 */
	public static List<FileBean> getmPicBeans() {
		return mPicBeans;
	}

	public static List<FileBean> getmFmbeans() {
		return mFileBeans;
	}

	public static List<FileBean> getmVideoBeans() {
		return mVideoBeans;
	}
	
	

	/**
	 * Runs on the main thread for every ViewMessage. It always closes the progress dialog, and for
	 * the two handled event codes it reloads the current tab.
	 */
	public void onEventMainThread(ViewMessage msg) {

		DialogUtil.dismissProgressDialog();

		switch (msg.event) {
		case 57375:
		
			notifyInitData();

			break;
			
		case 57376:
		
			notifyInitData();

			break;
			
		default:
			break;
		}
	}
	
	/**
	 * On the time tab it re-runs the whole main(), which also leaves edit mode and starts an
	 * asynchronous load. On the picture or video tab it rebuilds that grid synchronously, like
	 * clickPic and clickVideo, but without resetting checks or changing which grid is visible.
	 */
	@UiThread
	void notifyInitData() {

		if(SELECT_TYPE == ID_SELECT_TIME)
		{
			main();
		}
		else if(SELECT_TYPE == ID_SELECT_PICTURE)
		{
			initPicDate();
			
			fileTimeGridItemListForPic.clear();
			
			List<FileTimeGridItem> fileTimeGridItemsPic = convertMapToGridItem(mFileTimeSortMapForPic,mtimesForPic);
			
			fileTimeGridItemListForPic.addAll(fileTimeGridItemsPic);
			
			mAdapterForPic.notifyDataSetChanged();
		}
		
		else if(SELECT_TYPE ==ID_SELECT_VIDEO)
		{
			initVideoData();
			
			fileTimeGridItemListForVideo.clear();
			
			List<FileTimeGridItem> fileTimeGridItemsVideo = convertMapToGridItem(mFileTimeSortMapForVideo,mtimesForVideo);
				
			fileTimeGridItemListForVideo.addAll(fileTimeGridItemsVideo);
				
			mAdapterForVideo.notifyDataSetChanged();
		}
		
	}
	
	/**
	 * Notifies the current tab's adapter and sets the tab-specific empty hint. The picture and
	 * video branches also notify the all-files adapter. Finally, an empty current tab unchecks the
	 * edit checkbox.
	 */
	@UiThread
	void notifyAdapter()
	{
		if(SELECT_TYPE == ID_SELECT_TIME)
		{
			mAdapter.notifyDataSetChanged();
			
			if(fileTimeGridItemList!=null){		
				if (ListUtils.isListEmpty(fileTimeGridItemList)){
					mNoFileTextHint.setVisibility(View.VISIBLE);
					mNoFileTextHint.setText(R.string.no_file);
				}
				else
					mNoFileTextHint.setVisibility(View.GONE);
			}
		}
		
		else if(SELECT_TYPE == ID_SELECT_PICTURE)
		{
			mAdapterForPic.notifyDataSetChanged();
			//这里条件上也需要更新下mAdapter;
			mAdapter.notifyDataSetChanged();
			
			if(fileTimeGridItemListForPic!=null){
				if(ListUtils.isListEmpty(fileTimeGridItemListForPic)){
					mNoFileTextHint.setVisibility(View.VISIBLE);
					mNoFileTextHint.setText(R.string.no_picture);
				}
				else
					mNoFileTextHint.setVisibility(View.GONE);
			}
		}
		
		else if(SELECT_TYPE ==ID_SELECT_VIDEO)
		{
			mAdapterForVideo.notifyDataSetChanged();
			//这里条件上也需要更新下mAdapter;
			mAdapter.notifyDataSetChanged();
			
			if(fileTimeGridItemListForVideo!=null){
				if(ListUtils.isListEmpty(fileTimeGridItemListForVideo)){
					mNoFileTextHint.setVisibility(View.VISIBLE);
					mNoFileTextHint.setText(R.string.no_video);
				}
				else
					mNoFileTextHint.setVisibility(View.GONE);
			}
		}
			
		if(isFileEmpty()){
			//如果没有文件，默认将全选checkBox设为false;
			mFileEditCbox.setChecked(false);
		}
	}

	@Override
	public void onEventMainThread(APIMessage apiMessage) {
		
	}

	/**
	 * The scroll state is passed directly as the tab index, so states 0, 1 and 2 select picture,
	 * video and time respectively. Here resetCheckState runs after selectPage, so it clears the
	 * newly selected tab.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
		selectPage(state);
		
		resetCheckState();
		
		KLog.i(debug);
	}
	
	/**
	 * Restores the plain select-all icon and unchecks every item in the current tab's adapter.
	 * Nothing is unchecked when SELECT_TYPE matches no tab.
	 */
	private void resetCheckState()
	{
		mMultiSelect.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.icon_edit_multi));
		if(SELECT_TYPE==ID_SELECT_TIME)
		{
			mAdapter.setAllFileCheckState(false);
		}
		else if(SELECT_TYPE==ID_SELECT_PICTURE)
		{
			mAdapterForPic.setAllFileCheckState(false);
		}
		
		else if(SELECT_TYPE==ID_SELECT_VIDEO)
		{
			mAdapterForVideo.setAllFileCheckState(false);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		
	}

	/**
	 * static synchronized locks on the class, so this method and initVideo never run at the same
	 * time, whether called from clickPic on the UI thread or from initData in the background. It
	 * rebuilds mPicBeans from scratch on every call.
	 */
	public static  synchronized void initPic() {
		
		mPicBeans.clear();
			
		String captureFilePath = SdcardPath.getCaptureDirectory();
		
		// An empty capture path leaves the list empty. listFiles returns null when the path is not
		// a readable directory, which also leaves it empty.
		if (!StringUtils.isEmpty(captureFilePath)) {
			// 获得captrue目录
			File file = new File(captureFilePath);

			// 拿到这个目录下文件列表
			File[] files = file.listFiles();
			
			if (files != null) {
				
				for (File childFile : files) {

					if(isCaptureFile(childFile)) {
						// Type 1 marks a picture. The timestamp comes from the name without its
						// suffix. The day key is that time formatted as yyyy-MM-dd and parsed
						// back, so files from the same date share one key.
						FileBean fileBean = new FileBean();										
						fileBean.setName(childFile.getName());						
						fileBean.setType(1);
						fileBean.setPath(childFile.getPath());
						fileBean.setTime(DateTimeUtil.str2ts(
								FileUtil.cutSuffixName(childFile.getName()),
								"yyyyMMddHHmmss.SSS"));
						fileBean.setDayTime(DateTimeUtil.str2ts(AbDateUtil.getStringByFormat(fileBean.getTime(),"yyyy-MM-dd"), "yyyy-MM-dd"));
						mPicBeans.add(fileBean);
					}
				}
				
			}
			
		}
		
		Collections.sort(mPicBeans,new TimeComparator());
	}

	/**
	 * Rebuilds mVideoBeans from the record directory under the same class lock as initPic. Each
	 * video's thumbnail path is derived from its base name in the thumbnail directory.
	 */
	public static  synchronized void initVideo() {
	
		mVideoBeans.clear();
			
		String recordFilePath = SdcardPath.getRecordDirectory();
		String recordThumbFilePath = SdcardPath.getRecordThumbDirectory();
		
		if (!StringUtils.isEmpty(recordFilePath)) {
			// 获得录像目录
			File file = new File(recordFilePath);

			// 拿到这个目录下文件列表
			File[] files = file.listFiles();
			
			if (files != null) {
				
				for (File childFile : files) {

					// 如果大小为0，那么直接删除掉
					if(childFile.length()==0)
					{
						FileUtil.deleteFile(childFile.getAbsolutePath());
						continue;
					}
					
					if(isRecordFile(childFile)) {
						FileBean fileBean = new FileBean();										
						fileBean.setName(childFile.getName());						
						// Type 2 marks a video. The thumbnail path is the thumbnail directory, a
						// separator, the base name and ".jpg"; whether that file exists is not
						// checked here.
						fileBean.setType(2);
						fileBean.setPath(childFile.getPath());
						fileBean.setThumbPath(recordThumbFilePath+File.separator+FileUtil.cutSuffixName(childFile.getName())+".jpg");
						fileBean.setTime(DateTimeUtil.str2ts(
								FileUtil.cutSuffixName(childFile.getName()),
								"yyyyMMddHHmmss.SSS"));
						fileBean.setDayTime(DateTimeUtil.str2ts(AbDateUtil.getStringByFormat(fileBean.getTime(),"yyyy-MM-dd"), "yyyy-MM-dd"));
						mVideoBeans.add(fileBean);
					}
				}
		
			}
			
		}
		
		Collections.sort(mVideoBeans,new TimeComparator());
		 
	}
	/*
	 * Set Data from Which fragment
	 */
	
	public static void  setFromFragment(int id_from) {
		ID_FROM_WHICH_FRAGMENT = id_from;
	}

	@Override
	public void setSubClassContext() {
		mContext=this;
	}

	@Override
	public void iniTheme() {
		
	}
	
	/**
	 * Picks 7 columns when the screen is wider than it is tall and 4 otherwise; a square screen
	 * gets 4. It then posts a ViewMessage through post.
	 */
	@Override
	public void onResume() {
		super.onResume();
	
		int mScreenWidth = AbScreenUtil.getScreenWidth(getActivity());
		int mScreenHeight = AbScreenUtil.getScreenHeight(getActivity());
		if (mScreenWidth > mScreenHeight) {
			setLandscapeSetting();
		} else {
			setPortriaitSetting();
		}
		
		post(new ViewMessage(40991, null));
	}
	
	private void setLandscapeSetting()
	{
		// The null checks cover calls made before view injection has filled the grid fields.
		if(this.mSortByTimeGridView!=null)
			this.mSortByTimeGridView.setNumColumns(7);
		if(this.mSortByTimeGridViewForPic!=null)
			this.mSortByTimeGridViewForPic.setNumColumns(7);
		if(this.mSortByTimeGridViewForVideo!=null)
			this.mSortByTimeGridViewForVideo.setNumColumns(7);
	}

	private void setPortriaitSetting()
	{
		if(this.mSortByTimeGridView!=null)
			this.mSortByTimeGridView.setNumColumns(4);
		if(this.mSortByTimeGridViewForPic!=null)
			this.mSortByTimeGridViewForPic.setNumColumns(4);
		if(this.mSortByTimeGridViewForVideo!=null)
			this.mSortByTimeGridViewForVideo.setNumColumns(4);
	}
	

	
	/**
	 * Uses the new configuration's dp width and height rather than querying the screen, with the
	 * same 7-or-4 column rule and the same posted message as onResume.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.screenWidthDp > newConfig.screenHeightDp) {
			setLandscapeSetting();
		} else {
			setPortriaitSetting();
		}
	
		post(new ViewMessage(40991, null));

	}
	
}
