/*
 * Builds and tracks the cells of a paged drag-and-drop playback grid. getView creates a
 * PlayBackContainView for a page position and attaches a play view for the channel matched by its
 * playback grid id, or an empty placeholder. Cells enter the tracked list only through
 * addPlayContainView, and that list drives drag highlighting and cell swaps. Mode, sizes and the
 * channel list are read at each getView call.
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
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.quavelio.jitter.view.DragDropPlayBackPageView;
import com.quavelio.jitter.view.Page;
import com.quavelio.jitter.view.PlayBackContainView;
import com.quavelio.jitter.view.PlayBackContainView_;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.play.utils.ChannelListManager;

import java.util.ArrayList;
import java.util.List;

public class DragDropPlayBackGridAdapter {

	/**
	 * Cells per side of a page; the default 2 gives 4 cells and 4 grid ids per page.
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
	 * Cell size in pixels, used as layout params; the play view inside is smaller.
	 */
	private int mWith;
	private int mHeight;
	private Context mContext;
	/**
	 * Both start at 1 and are set independently of mScreenMode; rowCount and columnCount return
	 * them.
	 */
	public int gridRowNumbers = 1;
	public int gridColumeNumbers = 1;
	public static final int TOP = 1;
	public static final int AUTOMATIC = -1;

	public void setGridColumeNumbers(int gridColumeNumbers) {
		this.gridColumeNumbers = gridColumeNumbers;
	}

	public void setgridRowNumbers(int gridRowNumbers) {
		this.gridRowNumbers = gridRowNumbers;
	}

	private static final boolean debug = true;

	private DragDropPlayBackPageView mGridview;
	/**
	 * Only its size is used, as the page count; null means zero pages.
	 */
	List<Page> mPageLists = null;

	/**
	 * There is no setter here, so only the constructor sets this list. When it is null, cells get
	 * no play view.
	 */
	List<ChannelInfoBean> mChannelInfoBeanList = null;

	public DragDropPlayBackGridAdapter(Context context, DragDropPlayBackPageView gridview, List<Page> pages, List<ChannelInfoBean> channelInfoBeanList, int w, int h, Handler handler) {
		mWith = w;
		mHeight = h;
		mContext = context;
		mGridview = gridview;
		mPageLists = pages;
		mHandler = handler;

		mChannelInfoBeanList = channelInfoBeanList;

		// The field initializer has already run, so this check always finds null and creates the
		// list.
		if (playBackContainViews == null) {
			playBackContainViews = new ArrayList<PlayBackContainView>();
		}

	}

	public int pageCount() {
		return mPageLists != null ? mPageLists.size() : 0;
	}

	public PlayBackContainView getView(int page, int index) {
		PlayBackContainView playBackContainView = null;

		// For example, mode 2, page 2, position 1 gives 4*2+1 = 9. ChannelListManager matches this
		// id against the playback grid id.
		int idInGrid = getPlayContainViewId(page, index);

		// Without a context, null is returned.
		if (mContext != null) {

			playBackContainView = PlayBackContainView_.build(mContext);
			playBackContainView.setTag("root" + index);
			playBackContainView.viewId = index;
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(mWith, mHeight);
			playBackContainView.setLayoutParams(params);
			playBackContainView.inintViewsFitstoScreen(mScreenMode);

			if (mChannelInfoBeanList != null) {

				ChannelInfoBean channelInfoBean = ChannelListManager.getInstance().getPlayBackChannelInfoByIdInGrid(mChannelInfoBeanList, idInGrid);

				KLog.i(debug, KLog.wrapKeyValue("channelInfoBean", channelInfoBean));

				// Both sides are inset by 4 px, and the bar height comes from
				// DragDropGridAdapter.bottomHeight. For example, 400×300 with a 26 px bar gives
				// 396×270.
				int w = mWith - 4;
				int h = mHeight - DensityUtil.dip2px(mContext, DragDropGridAdapter.bottomHeight) - 4;

				if (channelInfoBean != null) {
					playBackContainView.addPlayView(w, h, mHandler, channelInfoBean, mScreenMode, mGridview);

				} else {
					// When no channel has this id, a bean flagged empty is passed, so the cell
					// still gets a play view.
					ChannelInfoBean emptyChannelInfoBean = new ChannelInfoBean();
					emptyChannelInfoBean.setEmpty(true);
					playBackContainView.addPlayView(w, h, mHandler, emptyChannelInfoBean, mScreenMode, mGridview);

				}
			}

		}

		return playBackContainView;

	}

	public int rowCount() {
		return gridRowNumbers;
	}

	public int columnCount() {
		return gridColumeNumbers;
	}

	public int itemCountInPage() {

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

	public int getParentLocationY() {
		// Screen Y of the grid view's top-left corner; 0 when there is no grid view.
		int[] location = new int[2];
		if (mGridview != null) {

			mGridview.getLocationOnScreen(location);
			return location[1];

		}
		return 0;
	}

	/**
	 * Index-based methods use positions in this list; the find and remove methods match viewId.
	 */
	private List<PlayBackContainView> playBackContainViews = null;

	/**
	 * Duplicates are not rejected; returns the size after adding.
	 */
	public int addPlayContainView(PlayBackContainView playContainView) {

		playBackContainViews.add(playContainView);
		return playBackContainViews.size();

	}

	/**
	 * Removes only the first entry with a matching viewId; returns false when nothing matches.
	 */
	public boolean removePlayContainView(PlayBackContainView playContainView) {
		boolean bRet = false;
		int nSize = playBackContainViews.size();
		if (nSize > 0) {
			for (int i = 0; i < nSize; i++) {
				if (playBackContainViews.get(i).viewId == playContainView.viewId) {
					playBackContainViews.remove(i);
					bRet = true;
					break;
				}
			}
		}

		return bRet;
	}

	public int getPlayContainViewsSize() {
		return playBackContainViews.size();
	}

	public PlayBackContainView getPlayContainViewByIndex(int nIndex) {
		// Any position outside the list gives null instead of an exception.
		if (nIndex >= 0 && nIndex < playBackContainViews.size())
			return (playBackContainViews.get(nIndex));
		else
			return null;
	}

	public PlayBackContainView getPlayContainViewById(int id) {
		for (int i = 0; i < playBackContainViews.size(); i++) {

			if (playBackContainViews.get(i).viewId == id) {
				return playBackContainViews.get(i);
			}
		}
		return null;

	}

	/**
	 * Ids stay unique across pages only while viewId is below mScreenMode².
	 */
	public int getPlayContainViewId(int pageId, int viewId) {
		return mScreenMode * mScreenMode * pageId + viewId;

	}

	public List<PlayBackContainView> getPlayContainViews() {
		// Returns the adapter's own list, so changes made by a caller change the registered cells.
		return playBackContainViews;
	}

	public void smotherTargetView(View lastTargetView) {
		// Requires both the border frame and the bottom text view.
		ViewGroup _PlayViewBorderContainer = (ViewGroup) lastTargetView.findViewById(R.id.playview_win_border_frame);
		_PlayViewBorderContainer.setBackgroundResource(R.drawable.live_item_gridview_outline_no_focus_selector);

		TextView lastTargetLayoutBottom = (TextView) lastTargetView.findViewById(R.id.widows_Text);
		int colorBackground = CustomApplication.getInstance().getResources().getColor(R.color.live_playview_toolbar_bg_nolive);
		lastTargetLayoutBottom.setBackgroundColor(colorBackground);

	}

	public void highlightTargetView(View targetView) {
		// Both children are required; the bar colour is applied before the outline.
		ViewGroup _PlayViewBorderContainer = (ViewGroup) targetView.findViewById(R.id.playview_win_border_frame);
		TextView layoutBottom = (TextView) targetView.findViewById(R.id.widows_Text);
		int color = CustomApplication.getInstance().getResources().getColor(R.color.live_playview_toolbar_bg_live);
		layoutBottom.setBackgroundColor(color);
		_PlayViewBorderContainer.setBackgroundResource(R.drawable.live_item_gridview_outline_focus_selector);

	}

	/**
	 * Highlights the cell whose viewId equals dragViewId and dims all others; if none matches,
	 * every cell is dimmed.
	 */
	public void smotherAllViewsExceptOne(int dragViewId) {

		for (int i = 0; i < getPlayContainViewsSize(); i++) {
			PlayBackContainView lastTarget = null;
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
			PlayBackContainView lastTarget = null;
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

	public boolean isIdInChannelInfoBeans(int idInGrid) {

		if (mChannelInfoBeanList != null) {

			boolean isIdInList = false;
			for (int i = 0; i < mChannelInfoBeanList.size(); i++) {
				// Compares getPlayBackIdInGrid, the same id getView's lookup matches. A null list
				// gives false.
				if (mChannelInfoBeanList.get(i).getPlayBackIdInGrid() == idInGrid) {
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
		// Arguments are list positions, not viewIds. An out-of-range position throws before
		// anything is changed, and both play views get their playback scale reset.
		PlayBackContainView swapPlayContainViewDrag = playBackContainViews.get(fromPlayContainViewId);
		PlayBackContainView swapPlayContainViewTarget = playBackContainViews.get(toPlayContainViewId);

		playBackContainViews.set(fromPlayContainViewId, swapPlayContainViewTarget);
		playBackContainViews.set(toPlayContainViewId, swapPlayContainViewDrag);

		if (swapPlayContainViewDrag.getPlayView() != null) {
			swapPlayContainViewDrag.getPlayView().resetPlayBackScale();
		}

		if (swapPlayContainViewTarget.getPlayView() != null) {
			swapPlayContainViewTarget.getPlayView().resetPlayBackScale();
		}
	}


}
