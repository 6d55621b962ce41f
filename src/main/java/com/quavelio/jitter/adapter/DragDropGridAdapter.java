/*
 * Builds and tracks the cells of a paged drag-and-drop grid of live play views. getView creates a
 * PlayContainView for a page position and attaches a play view for the channel with the matching
 * grid id, or an empty placeholder. Cells enter the tracked list only through addPlayContainView,
 * and that list drives drag highlighting, cell swaps, lookup by stream handle and stopping of
 * speaking audio. Mode, sizes and the channel list are read at each getView call, so their setters
 * must run before cells are built.
 */
package com.quavelio.jitter.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elladex.base.utils.KLog;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.utils.DensityUtil;
import com.fenrora.airplayer.PlayView;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.quavelio.jitter.view.DragDropPageView;
import com.quavelio.jitter.view.Page;
import com.quavelio.jitter.view.PlayContainView;
import com.quavelio.jitter.view.PlayContainView_;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.play.utils.ChannelListManager;
import com.lanvitia.play.utils.RealPlayChannel;

import java.util.ArrayList;
import java.util.List;

public class DragDropGridAdapter {
	/**
	 * Cells per side of a page; the default 2 gives 4 cells per page. It also feeds grid ids and
	 * the layout mode of each new cell.
	 */
	private int mScreenMode = 2;

	public int getmScreenMode() {
		return mScreenMode;
	}

	public int getmWith() {
		return mWith;
	}

	public void setmWith(int mWith) {
		this.mWith = mWith;
	}

	public int getmHeight() {
		return mHeight;
	}

	public void setmHeight(int mHeight) {
		this.mHeight = mHeight;
	}

	public void setmScreenMode(int mScreenMode) {
		this.mScreenMode = mScreenMode;
	}

	private Handler mHandler;
	/**
	 * Cell size in pixels, used as the cell's layout params. The inner play view is made smaller
	 * than this.
	 */
	private int mWith;
	private int mHeight;
	private Context mContext;
	/**
	 * Both start at 1 and are set independently of mScreenMode; rowCount and columnCount return
	 * them unchanged.
	 */
	public int gridRowNumbers = 1;
	public int gridColumeNumbers = 1;
	public static final int TOP = 1;
	public static final int AUTOMATIC = -1;
	/**
	 * Height in dp of the bar below each play view. It is converted with DensityUtil.dip2px before
	 * being subtracted, and the playback adapter reads it too.
	 */
	public static final int bottomHeight = 13;

	public void setGridColumeNumbers(int gridColumeNumbers) {
		this.gridColumeNumbers = gridColumeNumbers;
	}

	public void setgridRowNumbers(int gridRowNumbers) {
		this.gridRowNumbers = gridRowNumbers;
	}

	private static final boolean debug = true;

	private DragDropPageView mGridview;
	/**
	 * Only its size is used, as the page count; null means zero pages.
	 */
	List<Page> mPageLists = null;

	public void setmChannelInfoBeanList(List<ChannelInfoBean> channelInfoBeanList) {
		this.mChannelInfoBeanList = channelInfoBeanList;
	}

	/**
	 * When this is null, getView builds cells without a play view and isIdInChannelInfoBeans
	 * returns false.
	 */
	List<ChannelInfoBean> mChannelInfoBeanList = null;

	public DragDropGridAdapter(Context context, DragDropPageView gridview, List<Page> pages, List<ChannelInfoBean> channelInfoBeanList, int w, int h, Handler handler) {
		mWith = w;
		mHeight = h;
		mContext = context;
		mGridview = gridview;
		mPageLists = pages;
		mHandler = handler;

		mChannelInfoBeanList = channelInfoBeanList;

		// The field initializer has already run, so this check always finds null and creates the
		// list that every list method relies on.
		if (playContainViews == null) {
			playContainViews = new ArrayList<PlayContainView>();
		}

	}

	public int pageCount() {
		return mPageLists != null ? mPageLists.size() : 0;
	}

	public PlayContainView getView(int page, int index) {
		PlayContainView playContainView = null;

		// For example, mode 2, page 1, position 3 gives 4*1+3 = 7. This id is used only for the
		// channel lookup; viewId and the tag keep the position within the page.
		int idInGrid = getPlayContainViewId(page, index);

		// Without a context nothing is built, and null is returned.
		if (mContext != null) {

			playContainView = PlayContainView_.build(mContext);
			playContainView.setTag("root" + index);
			playContainView.viewId = index;
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(mWith, mHeight);
			playContainView.setLayoutParams(params);
			playContainView.inintViewsFitstoScreen(mScreenMode);

			if (mChannelInfoBeanList != null) {

				ChannelInfoBean channelInfoBean = ChannelListManager.getInstance().getChannelInfoByIdInGrid(mChannelInfoBeanList, idInGrid);

				KLog.i(debug, KLog.wrapKeyValue("channelInfoBean", channelInfoBean));

				// Width is inset by 2 px; height loses the converted bar height plus 2 px. For
				// example, a 400×300 cell with a 26 px bar gives 398×272.
				int w = getmWith() - 2;
				int h = getmHeight() - DensityUtil.dip2px(mContext, bottomHeight) - 2;
				KLog.i(debug, "add new PlayView");

				if (channelInfoBean != null) {
					playContainView.addPlayView(w, h, mHandler, channelInfoBean, mScreenMode, mGridview);

				} else {
					ChannelInfoBean emptyChannelInfoBean = new ChannelInfoBean();
					emptyChannelInfoBean.setEmpty(true);
					playContainView.addPlayView(w, h, mHandler, emptyChannelInfoBean, mScreenMode, mGridview);

				}
			}

		}

		return playContainView;

	}

	public int rowCount() {
		return gridRowNumbers;
	}

	public int columnCount() {
		return gridColumeNumbers;
	}

	public int itemCountInPage() {

		// For example, mode 3 gives 9; the result does not depend on rowCount or columnCount.
		return mScreenMode * mScreenMode;
	}

	public int deleteDropZoneLocation() {
		// Fixed at 1, the same value as TOP.
		return 1;
	}

	public boolean showRemoveDropZone() {
		return true;
	}

	public int getPageWidth(int position) {
		return 0;
	}

	/**
	 * Screen Y of the grid view's top-left corner, taken from getLocationOnScreen; 0 when there is
	 * no grid view.
	 */
	public int getParentLocationY() {
		int[] location = new int[2];
		if (mGridview != null) {

			mGridview.getLocationOnScreen(location);
			return location[1];

		}
		return 0;
	}
	/**
	 * Registered cells in list order. Index-based methods use positions in this list, while the
	 * find and remove methods match viewId.
	 */
	private List<PlayContainView> playContainViews = null;

	/**
	 * Duplicates are not rejected. Returns the size after adding, so the first cell returns 1.
	 */
	public int addPlayContainView(PlayContainView playContainView) {

		playContainViews.add(playContainView);
		return playContainViews.size();

	}

	/**
	 * Removes only the first entry whose viewId matches, which may be a different object from the
	 * one passed. Returns false when nothing matches.
	 */
	public boolean removePlayContainView(PlayContainView playContainView) {
		boolean bRet = false;
		int nSize = playContainViews.size();
		if (nSize > 0) {
			for (int i = 0; i < nSize; i++) {
				if (playContainViews.get(i).viewId == playContainView.viewId) {
					playContainViews.remove(i);
					bRet = true;
					break;
				}
			}
		}

		return bRet;
	}

	public int getPlayContainViewsSize() {
		return playContainViews.size();
	}

	public PlayContainView getPlayContainViewByIndex(int nIndex) {
		// Any position outside the list, negative included, gives null instead of an exception.
		if (nIndex >= 0 && nIndex < playContainViews.size())
			return (playContainViews.get(nIndex));
		else
			return null;
	}

	public PlayContainView getPlayContainViewById(int id) {
		// Returns the first registered cell with this viewId, or null.
		for (int i = 0; i < playContainViews.size(); i++) {

			if (playContainViews.get(i).viewId == id) {
				return playContainViews.get(i);
			}
		}
		return null;

	}

	public void clearPlayContainViews() {
		playContainViews.clear();
	}

	/**
	 * Ids stay unique across pages only while viewId is below mScreenMode².
	 */
	public int getPlayContainViewId(int pageId, int viewId) {
		return mScreenMode * mScreenMode * pageId + viewId;

	}

	public List<PlayContainView> getPlayContainViews() {
		// Returns the adapter's own list, so a caller that changes it changes the registered
		// cells.
		return playContainViews;
	}

	public void smotherTargetView(View lastTargetView) {
		// Requires both the border frame and the bottom text view; a missing one makes the call
		// fail.
		ViewGroup _PlayViewBorderContainer = (ViewGroup) lastTargetView.findViewById(R.id.playview_win_border_frame);
		_PlayViewBorderContainer.setBackgroundResource(R.drawable.live_item_gridview_outline_no_focus_selector);

		TextView lastTargetLayoutBottom = (TextView) lastTargetView.findViewById(R.id.widows_Text);
		int colorBackground = CustomApplication.getInstance().getResources().getColor(R.color.live_playview_toolbar_bg_nolive);
		lastTargetLayoutBottom.setBackgroundColor(colorBackground);

	}

	public void highlightTargetView(View targetView) {
		ViewGroup _PlayViewBorderContainer = (ViewGroup) targetView.findViewById(R.id.playview_win_border_frame);

		// A missing border frame is tolerated here, but the bottom text view is still required.
		if (_PlayViewBorderContainer != null) {
			_PlayViewBorderContainer.setBackgroundResource(R.drawable.live_item_gridview_outline_focus_selector);
		}

		TextView layoutBottom = (TextView) targetView.findViewById(R.id.widows_Text);
		int color = CustomApplication.getInstance().getResources().getColor(R.color.live_playview_toolbar_bg_live);
		layoutBottom.setBackgroundColor(color);

	}

	/**
	 * Highlights the cell whose viewId equals dragViewId and dims all others; if none matches,
	 * every cell is dimmed.
	 */
	public void smotherAllViewsExceptOne(int dragViewId) {

		for (int i = 0; i < getPlayContainViewsSize(); i++) {
			PlayContainView lastTarget = null;
			lastTarget = getPlayContainViewByIndex(i);

			if (lastTarget != null) {

				if (lastTarget.viewId != dragViewId) {

					smotherTargetView(lastTarget);

				} else {
					highlightTargetView(lastTarget);
				}
			}
		}

	}

	/**
	 * Passing the same id for both arguments leaves only one cell highlighted.
	 */
	public void smotherViewsExceptDragAndTarget(int dragViewId, int targetViewId) {

		for (int i = 0; i < getPlayContainViewsSize(); i++) {
			PlayContainView lastTarget = null;
			lastTarget = getPlayContainViewByIndex(i);

			if (lastTarget != null) {

				if ((lastTarget.viewId == dragViewId) || (lastTarget.viewId == targetViewId)) {
					highlightTargetView(lastTarget);

				} else {
					smotherTargetView(lastTarget);

				}
			}
		}

	}

	/**
	 * Linear scan comparing getIdInGrid.
	 */
	public boolean isIdInChannelInfoBeans(int idInGrid) {

		if (mChannelInfoBeanList != null) {

			boolean isIdInList = false;
			for (int i = 0; i < mChannelInfoBeanList.size(); i++) {
				if (mChannelInfoBeanList.get(i).getIdInGrid() == idInGrid) {
					isIdInList = true;
					break;
				}
			}
			return isIdInList;

		} else {
			return false;
		}

	}

	public void swapPlayContainView(int fromPlayContainViewId, int toPlayContainViewId) {
		// Arguments are list positions, not viewIds. An out-of-range position throws from get
		// before anything is changed, and viewId values move with the swapped objects.
		PlayContainView swapPlayContainViewDrag = playContainViews.get(fromPlayContainViewId);
		PlayContainView swapPlayContainViewTarget = playContainViews.get(toPlayContainViewId);

		playContainViews.set(fromPlayContainViewId, swapPlayContainViewTarget);
		playContainViews.set(toPlayContainViewId, swapPlayContainViewDrag);

		if (swapPlayContainViewDrag.getPlayView() != null) {
			swapPlayContainViewDrag.getPlayView().resetScale();
		}

		if (swapPlayContainViewTarget.getPlayView() != null) {
			swapPlayContainViewTarget.getPlayView().resetScale();
		}
	}

	public PlayView getPlayViewByRealPlayUlStreamHandle(int id) {
		// Cells with no play view or no bean are skipped, and the first match wins.
		for (int i = 0; i < playContainViews.size(); i++) {

			PlayView playView = playContainViews.get(i).getPlayView();

			if (playView != null && playView.getmChannelInfoBean() != null && playView.getmChannelInfoBean().realPlayUlStreamHandle == id) {
				return playView;
			}
		}
		return null;

	}

	/**
	 * Reads the channel list of RealPlayChannel, not mChannelInfoBeanList, and scans all of it.
	 * Any exception is printed, and the flag found so far is returned.
	 */
	public boolean isGridSpeaking() {
		boolean bIsSpeaking = false;
		try {
			List<ChannelInfoBean> channelInfoBeanList = RealPlayChannel.getInstance().getmListChannelInfoBean();

			for (int i = 0; i < channelInfoBeanList.size(); i++) {
				ChannelInfoBean channelInfoBean = channelInfoBeanList.get(i);

				if (channelInfoBean.isSpeaking == true) {
					bIsSpeaking = true;
				}

			}

			return bIsSpeaking;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bIsSpeaking;
	}

	/**
	 * Audio is stopped on registered play views, chosen by their isSpeaking flag, before the flags
	 * on RealPlayChannel's list are cleared. An exception prints and skips the rest.
	 */
	public void closeAllSpeaking() {
		try {
			for (int i = 0; i < playContainViews.size(); i++) {

				PlayView playView = playContainViews.get(i).getPlayView();
				if (playView != null) {
					ChannelInfoBean channelInfoBean = playView.getmChannelInfoBean();
					if (channelInfoBean != null && channelInfoBean.isSpeaking == true) {
						playView.stopPlayAudio();
					}
				}

			}

			List<ChannelInfoBean> channelInfoBeanList = RealPlayChannel.getInstance().getmListChannelInfoBean();
			for (int i = 0; i < channelInfoBeanList.size(); i++) {
				ChannelInfoBean channelInfoBean = channelInfoBeanList.get(i);

				if (channelInfoBean.isSpeaking == true) {

					channelInfoBean.isSpeaking = false;
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
