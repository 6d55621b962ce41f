/*
 * Lays out a single page of playback container views as a grid and lets the user long-press one to
 * drag it. While the finger moves, the dragged view follows it, the cell under its centre is
 * highlighted, and hovering over the delete zone is reported on the event bus. On release the view
 * is either swapped with the cell under it, put back in place, or marked deleted with its stream
 * stopped on a worker thread. Child views, ids and highlights come from a
 * DragDropPlayBackGridAdapter, and focus is shared through static fields of PlayBackActFrag. The
 * state between touch-down, long-click, move and up is held in fields, and dragged equal to -1
 * means no drag is running.
 */
package com.quavelio.jitter.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;

import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.utils.KLog;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.controller.fragment.PlayBackActFrag;
import com.fenrora.airplayer.PlayView;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.quavelio.jitter.adapter.DragDropPlayBackGridAdapter;
import com.jeremyfeinstein.slidingmenu.lib.sideview.SlidingMenu2;
import com.lanvitia.airimos.wrapper.PlayerWrapper;
import com.lanvitia.play.utils.PlayBackChannel;

public class DragDropPlayBackGridView extends ViewGroup implements
		View.OnTouchListener, View.OnLongClickListener {
	/**
	 * Static, so it is shared by every instance. Each call to init() replaces it, and
	 * deleteBackground uses it from a worker thread to stop playback streams.
	 */
	static PlayerWrapper mPlayerWrapper; // 播放库操作类

	private DragDropPlayBackGridAdapter adapter; // adapter实例
	/**
	 * Drop target used while dragging. It is added in init() as a child of this group and brought
	 * to the front whenever grid children are added or raised.
	 */
	private DeleteDropZoneView deleteZone;

	/**
	 * Receives taps that end without a drag. The overridden setOnClickListener stores the listener
	 * here instead of passing it to View, so only touchUp calls it.
	 */
	private OnClickListener onClickListener = null;

	/**
	 * 更新位置信息 <br>key-value=实际位置-虚拟位置
	 */
	private SparseIntArray newPositions;

	/**
	 * Raw screen coordinates of the last ACTION_DOWN. positionForView hit-tests with them, and the
	 * drag math subtracts draggedViewX/Y from them to keep the finger's offset inside the view.
	 */
	private int initialX;
	private int initialY;

	/**
	 * 最后一次拖动的坐标缓存
	 */
	private int lastTouchX;
	private int lastTouchY;
	/**
	 * 拖动View的坐标缓存
	 */
	private int draggedViewX;
	private int draggedViewY;

	/**
	 * 指向正在拖动的View
	 */
	private int dragged = -1;

	/**
	 * 屏幕每页展示多少列
	 */
	private int computedColumnCount;
	/**
	 * 屏幕每页展示多少行
	 */
	private int computedRowCount;

	/**
	 * 最大子View宽度
	 */
	private int biggestChildWidth;
	/**
	 * 最大子View高度
	 */
	private int biggestChildHeight;

	/**
	 * grid container 宽度
	 */
	private int gridPageWidth = 0;

	/**
	 * grid container 高度
	 */
	private int gridPageHeight;

	/**
	 * 计算每列View的宽度
	 */
	private int columnWidthSize;

	/**
	 * Parent pager whose scrolling is turned off when a drag starts and back on when it ends. It
	 * is dereferenced without a null check, so setContainer must run before any long click or
	 * drop.
	 */
	private PagedContainer container;

	/**
	 * 是否在拖动View
	 */
	private boolean movingView;

	/**
	 * 边缘检测区域宽度
	 */
	private static int EGDE_DETECTION_MARGIN = 35;

	/**
	 * 正在拖动的PlayView
	 */
	private PlayView draggedPlayView;

	/**
	 * Screen Y of the parent, from adapter.getParentLocationY() at drag start. It is subtracted
	 * from screen Y values to get layout coordinates, and getRowOfCoordinate treats it as the top
	 * of row 0.
	 */
	private int iPx = 0;

	public DragDropPlayBackGridView(Context context) {
		super(context);
		init();
	}

	public DragDropPlayBackGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DragDropPlayBackGridView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Shared by all three constructors, so every instance gets the same listeners and delete zone
	 * whichever way it is inflated.
	 */
	private void init() {
		this.newPositions = new SparseIntArray();

		// The layout editor has no real adapter, so a placeholder built from null and zero
		// arguments is used for the preview.
		if (this.isInEditMode() && adapter == null) {
			useEditModeAdapter();
		}

		mPlayerWrapper = new PlayerWrapper();

		// The group is its own touch and long-click listener. A long press therefore starts a
		// drag, and the same onTouch handler then follows the rest of the gesture.
		this.setOnTouchListener(this);
		this.setOnLongClickListener(this);
		createDeleteZone();
	}

	private void useEditModeAdapter() {
		adapter = new DragDropPlayBackGridAdapter(null, null, null, null, 0, 0,
				null);
	}

	public void setAdapter(DragDropPlayBackGridAdapter adapter) {
		this.adapter = adapter;
		addChildViews();
	}

	@Override
	public void setOnClickListener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	/**
	 * Fills the group from the adapter for the page that holds the focused id. If the focused id
	 * is unknown, both the page and the focus fall back to 0.
	 */
	private void addChildViews() {
		int page = 0;
		page = Page.getCurrentPageById(PlayBackActFrag.mFocusIdInGrid,
				adapter.itemCountInPage());

		// A focus id that the adapter no longer holds would point at a missing channel, so the
		// focus is reset to the first cell of page 0.
		if (!adapter.isIdInChannelInfoBeans(PlayBackActFrag.mFocusIdInGrid)) {
			page = 0;
			PlayBackActFrag.mFocusIndex = 0;
			PlayBackActFrag.mFocusIdInGrid = 0;
		}
		/* 单画面模式下焦点重置到第一个 */
		if (adapter.getmScreenMode() == 1) {
			PlayBackActFrag.mFocusIndex = 0;
			PlayBackActFrag.mFocusIdInGrid = 0;
		}

		for (int item = 0; item < adapter.itemCountInPage(); item++) {
			PlayBackContainView v = (PlayBackContainView) adapter.getView(page,
					item);
			if (v != null) {
				v.setTag(adapter.getPlayContainViewId(page, item));
				// Removing the view before adding it keeps a view that is already in this group
				// from being added twice, which ViewGroup rejects.
				this.removeView(v);
				this.addView(v);
				adapter.addPlayContainView(v);
			}
		}

		// Only the focused cell is left highlighted. The delete zone is then raised so it draws
		// above the newly added children.
		adapter.smotherAllViewsExceptOne(PlayBackActFrag.mFocusIndex);
		deleteZone.bringToFront();
	}

	/*
	 * Clears the animations of the child views.
	 */
	private void cancelAnimations() {
		// Clears animations on children at indices below getPlayContainViewsSize() - 2, which ends
		// the fill-after animation started in animateDragged.
		for (int i = 0; i < adapter.getPlayContainViewsSize() - 2; i++) {
			View v = getChildAt(i);
			v.clearAnimation();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Interception uses the same logic as onTouch. Events are taken from the children only
		// while a drag is running, because onTouch returns aViewIsDragged().
		return onTouch(null, event);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			touchDown(event);
			break;
		case MotionEvent.ACTION_UP:
			touchUp(event);
			break;
		case MotionEvent.ACTION_MOVE:
			this.touchMove(event);
			break;
		}

		// Returning true only during a drag lets taps and scrolls reach the children until a long
		// click sets dragged.
		return aViewIsDragged();
	}

	private void touchUp(MotionEvent event) {
		// A release with no drag running is treated as a tap. The tapped cell comes from the touch
		// position, and a tap that maps to no cell finds no view and triggers no click.
		if (!aViewIsDragged()) {
			// if we touched up, it was probably a click which means
			// the drag mode was not triggered
			if (onClickListener != null) {

				// The clicked view is looked up by the grid position under the finger. A tap that
				// maps to no cell (-1) finds none and triggers no click.
				View clickedView = adapter.getPlayContainViewById(getTargetAtCoor(
						(int) event.getX(), (int) event.getY()));
				if (clickedView != null) {
					onClickListener.onClick(clickedView);
				}
			}
			return;
		}

		// Animations are cleared before the drop is applied, so the swapped or restored layout is
		// not overridden by the fill-after animation.
		cancelAnimations();
		manageChildrenReordering();
		hideDeleteView();

		movingView = false;
		dragged = -1;
		// Resetting dragged to -1 makes aViewIsDragged false, so later events pass to the children
		// again and onLayout stops raising the old view.
		container.enableScroll();
	}

	/**
	 * Applied when the dragged item is dropped: the item is either deleted
	 * (dropped on the delete zone) or swapped with the target item.
	 */
	private void manageChildrenReordering() {
		// lastTouchX/Y still hold the last move position. That position decides whether the drop
		// counts as a delete or as a swap.
		boolean draggedDeleted = touchUpInDeleteZoneDrop(lastTouchX, lastTouchY);

		if (draggedDeleted) {
			reorderChildrenWhenDraggedIsDeleted();
		} else {
			reorderChildren();
		}
	}

	private void reorderChildren() {
		/*
		 * Swaps the dragged item with the item under it, or puts it back.
		 */
		PlayBackContainView draggedView = getDraggedView();
		if (draggedView != null) {
			// The drop cell is taken from the centre of the dragged view's current screen
			// rectangle, not from the finger position.
			int coordinates[] = { 0, 0 };
			draggedView.getLocationOnScreen(coordinates);
			int targetX = coordinates[0] + draggedView.getWidth() / 2;
			int targetY = coordinates[1] + draggedView.getHeight() / 2;

			int target = getTargetAtCoor(targetX, targetY);

			// Dropped outside every cell: the view goes back to its start position. draggedViewY
			// is a screen Y, so iPx is subtracted to turn it into a parent-relative top.
			if (target == AdapterView.INVALID_POSITION) {
				int w = draggedView.getMeasuredWidth();
				int h = draggedView.getMeasuredHeight();
				draggedView.layout(draggedViewX, draggedViewY - iPx, draggedViewX
						+ w, draggedViewY - iPx + h);
				adapter.smotherAllViewsExceptOne(dragged);
			} else if (target == dragged) {
				// Dropped on its own cell: the view snaps back to its start position, and the
				// highlights stay as they are.
				int w = draggedView.getMeasuredWidth();
				int h = draggedView.getMeasuredHeight();
				draggedView.getLayoutParams();
				draggedView.layout(draggedViewX, draggedViewY - iPx, draggedViewX
						+ w, draggedViewY - iPx + h);
			} else {
				PlayBackContainView targetView = adapter
						.getPlayContainViewById(target);
				if (targetView != null) {
					int[] coor = { 0, 0 };
					targetView.getLocationOnScreen(coor);

					int targetViewX = coor[0];
					int targetViewY = coor[1];

					int w_dragged = draggedView.getMeasuredWidth();
					int h_dragged = draggedView.getMeasuredHeight();

					int w_target = targetView.getMeasuredWidth();
					int h_target = targetView.getMeasuredHeight();

					PlayView playView_target = targetView.getPlayView();
					PlayView playView_dragged = draggedView.getPlayView();

					// The two containers swap their grid ids, so each one takes over the other's
					// slot in the adapter lookups.
					int viewId_dragged = draggedView.viewId;
					int viewId_target = targetView.viewId;

					draggedView.viewId = viewId_target;
					targetView.viewId = viewId_dragged;

					int playbackIdInGrid_dragged = viewId_dragged;
					int playbackIdInGrid_target = viewId_target;

					// A missing or already deleted play view keeps its old channel grid id and
					// view id. Only live play views follow the swap.
					if (playView_dragged == null
							|| playView_dragged.isPlayBackDelete()) {
						KLog.d(true, "draggedPlayView is null or delete");
					} else {
						KLog.d(true, "draggedPlayView swap success");
						playView_dragged.getmChannelInfoBean()
								.setPlayBackIdInGrid(playbackIdInGrid_target);
						playView_dragged.setId(viewId_target);
					}

					if (playView_target == null
							|| playView_target.isPlayBackDelete()) {
						KLog.d(true, "targetPlayView is null or delete");
					} else {
						KLog.d(true, "targetPlayView swap success");
						playView_target.getmChannelInfoBean()
								.setPlayBackIdInGrid(playbackIdInGrid_dragged);
						playView_target.setId(viewId_dragged);
					}

					// Both views are laid out in each other's screen positions, with Y shifted by
					// iPx. For example, with iPx 200 a target at screen Y 600 gets its top at 400.
					adapter.swapPlayContainView(viewId_dragged, viewId_target);
					draggedView.layout(targetViewX, targetViewY - iPx,
							targetViewX + w_target, targetViewY + h_target
									- iPx);
					targetView.layout(draggedViewX, draggedViewY - iPx,
							draggedViewX + w_dragged, draggedViewY + h_dragged
									- iPx);
					adapter.smotherTargetView(targetView);

					// Focus follows the dragged content to the target cell, and the message tells
					// listeners that the order has changed.
					PlayBackActFrag.mFocusIndex = target;
					PlayBackActFrag.mFocusIdInGrid = playbackIdInGrid_target;

					EventBusUtil.getInstance().post(
							new ViewMessage(41042, null));
				}
			}
		}
	}

	private void reorderChildrenWhenDraggedIsDeleted() {
		/*
		 * Marks the dropped item as deleted and stops its playback in the
		 * background.
		 */

		int newDraggedPosition = newPositions.get(dragged, dragged);

		// newPositions.get(dragged, dragged) returns dragged itself when no mapping is stored, so
		// the container looked up is normally the dragged one.
		final PlayBackContainView playBackContainView = adapter
				.getPlayContainViewById(newDraggedPosition);
		if (playBackContainView != null) {

			final PlayView playView = playBackContainView.getPlayView();

			if (playView != null) {
				// The UI is marked deleted at once on the main thread, while the slow stream
				// shutdown runs on a separate thread below.
				playView.setPlayBackDelete(true);
				playBackContainView.singleDeleteRefreshUI();
			}

			// The deleted cell keeps the focus and the highlight.
			adapter.smotherAllViewsExceptOne(newDraggedPosition);
			PlayBackActFrag.mFocusIndex = newDraggedPosition;
			PlayBackActFrag.mFocusIdInGrid = newDraggedPosition;

			// 耗时 单独线程处理
			new Thread(new Runnable() {

				@Override
				public void run() {
					deleteBackground(playView);
				}
			}).start();

			requestLayout();
			invalidate();
		}
	}

	private void deleteBackground(PlayView playView) {
		// Runs on a worker thread. A container without a play view has nothing to stop.
		if (null == playView) {
			return;
		} else {
			// Recording is stopped first, before the channel and stream are released.
			playView.stopRecordVideo(true, 1);
		}

		ChannelInfoBean channelInfoBean = playView.getmChannelInfoBean();
		if (channelInfoBean == null) {
			return;
		}
		// A handle of -1 means no playback stream is open. In that case the channel is only
		// cleared, and no stop call or message follows.
		int ulStreamHandle = channelInfoBean.getPlayBackUlStreamHandle();
		PlayBackChannel.getInstance().clearPlayChannel(channelInfoBean, 1);
		if (ulStreamHandle != -1) {
			int mediaProtocol = 0;

			// DVR类型为2时使用固定的SDK类型
			if (channelInfoBean.getByDVRType() == 2) {
				mediaProtocol = 2;
			} else {
				// For any other DVR type the protocol comes from the device. Without device info
				// it stays 0.
				DeviceInfoBean deviceInfoBean = channelInfoBean
						.getDeviceInfoBean();
				if (deviceInfoBean != null) {
					mediaProtocol = deviceInfoBean.getMediaProtocol();
				}
			}
			mPlayerWrapper.stopPlayBackEx(ulStreamHandle, mediaProtocol);
			playView.setPlayBackDelete(true);
			// The stored handle is set to -1 after stopping, so a second delete of the same
			// channel does not stop the stream again.
			channelInfoBean.setPlayBackUlStreamHandle(-1);

			EventBusUtil.getInstance().post(
					new ViewMessage(57488, null));
		}
	}

	private void touchDown(MotionEvent event) {
		// Raw screen coordinates are kept for hit-testing against getLocationOnScreen, while
		// view-local coordinates seed lastTouchX/Y.
		initialX = (int) event.getRawX();
		initialY = (int) event.getRawY();

		// Every touch-down moves focus to the container under the finger, before any long click
		// can start a drag.
		liveFocusControl();

		lastTouchX = (int) event.getX();
		lastTouchY = (int) event.getY();
	}

	/**
	 * 焦点控制
	 */
	private void liveFocusControl() {

		// 焦点落在playcontainview上
		int index = positionForView();
		// The index from positionForView is used both as the adapter index and as the grid focus
		// id. When the finger hits no container, the index is -1, the lookup finds nothing and the
		// focus is left as it was.
		PlayBackContainView playBackContainView = adapter
				.getPlayContainViewByIndex(index);

		if (playBackContainView != null) {
			playBackContainView._PlayViewBorderContainer
					.setFocusableInTouchMode(true);

			adapter.smotherAllViewsExceptOne(index);

			// The previous focus id is saved before it is overwritten, and the message carries the
			// newly focused container.
			PlayBackActFrag.mLastFocusIdInGrid = PlayBackActFrag.mFocusIdInGrid;
			PlayBackActFrag.mFocusIndex = index;
			PlayBackActFrag.mFocusIdInGrid = index;

			EventBusUtil.getInstance().post(
					new ViewMessage(57429, playBackContainView));

		}
	}

	private void touchMove(MotionEvent event) {

		// movingView and dragged are both set only by a long click, so moves before a long press
		// are ignored.
		if (movingView && aViewIsDragged()) {
			lastTouchX = (int) event.getX();
			lastTouchY = (int) event.getY();

			// Invalidating before the relayout keeps the old position of the dragged view from
			// staying on screen.
			ensureThereIsNoArtifact();
			moveDraggedView(lastTouchX, lastTouchY);

			manageSwapPosition();
			manageDeleteZoneHover(lastTouchX, lastTouchY);
		}
	}

	private void ensureThereIsNoArtifact() {
		invalidate();
	}

	private void manageDeleteZoneHover(int x, int y) {
		Rect deleteZoneRect = new Rect();
		deleteZone.getHitRect(deleteZoneRect);

		View v = getDraggedView();
		if (v != null) {
			int height = v.getMeasuredHeight();
			int coordinates[] = { 0, 0 };
			v.getLocationOnScreen(coordinates);
			// Shifts y from the finger to the dragged view's top plus a quarter of its height. For
			// example, initialY 600, draggedViewY 500, y 900 and height 400 give 900 - 100 + 100 =
			// 900.
			y = y - (initialY - draggedViewY) + height / 4;
			// Tests a one-pixel-wide strip of the view's height against the zone. Message 57458
			// reports hovering and 57459 reports leaving, and one of the two is posted on every
			// move.
			if (deleteZoneRect.intersect(x, y, x + 1, y + height)) {
				EventBusUtil.getInstance().post(
						new ViewMessage(57458, null));
			} else {
				EventBusUtil.getInstance().post(
						new ViewMessage(57459, null));
			}
		}
	}

	/**
	 * Uses the same strip test as manageDeleteZoneHover. On a hit it posts the leave message, so
	 * the hover state is cleared as the drop is handled.
	 */
	private boolean touchUpInDeleteZoneDrop(int x, int y) {
		boolean isInDeleteZone = false;

		Rect deleteZoneRect = new Rect();
		deleteZone.getHitRect(deleteZoneRect);

		View v = getDraggedView();
		if (v != null) {
			int height = v.getMeasuredHeight();
			int coordinates[] = { 0, 0 };
			v.getLocationOnScreen(coordinates);
			y = y - (initialY - draggedViewY) + height / 4;
			if (deleteZoneRect.intersect(x, y, x + 1, y + height)) {
				isInDeleteZone = true;
				EventBusUtil.getInstance().post(
						new ViewMessage(57459, null));
			}
		}

		return isInDeleteZone;
	}

	private void moveDraggedView(int screenX, int screenY) {
		View v = getDraggedView();
		if (v != null) {
			int w = v.getMeasuredWidth();
			int h = v.getMeasuredHeight();
			// Keeps the finger's offset into the view. For example, initialX 300 and draggedViewX
			// 200 give an offset of 100, so a finger at x 650 puts the left edge at 550.
			int l = screenX - (initialX - draggedViewX);
			int t = screenY - (initialY - draggedViewY);
			v.layout(l, t, l + w, t + h);
		}
	}

	private void manageSwapPosition() {
		PlayBackContainView draggedView = getDraggedView();
		if (draggedView != null) {
			int coordinates[] = { 0, 0 };
			draggedView.getLocationOnScreen(coordinates);
			// Runs on each move. The cell under the view's centre is highlighted along with the
			// dragged one, or only the dragged one when no cell is under it.
			int targetX = coordinates[0] + draggedView.getWidth() / 2;
			int targetY = coordinates[1] + draggedView.getHeight() / 2;
			int target = getTargetAtCoor(targetX, targetY);

			if (target == AdapterView.INVALID_POSITION) {
				adapter.smotherAllViewsExceptOne(dragged);
			} else {
				adapter.smotherViewsExceptDragAndTarget(dragged, target);
			}
		}

	}

	/**
	 * The page index is fixed at 0, so the left edge is x 0. The test is true for 0 < x <=
	 * EGDE_DETECTION_MARGIN, which is 1 to 35 px.
	 */
	private boolean onLeftEdgeOfScreen(int x) {
		int currentPage=0;
		int leftEdgeXCoor = currentPage * gridPageWidth;
		int distanceFromEdge = x - leftEdgeXCoor;

		return x > 0 && distanceFromEdge <= EGDE_DETECTION_MARGIN;
	}

	/**
	 * The page index is fixed at 0, so the right edge is gridPageWidth. Both conditions reduce to
	 * x > gridPageWidth - 35; for a width of 1080 that is x > 1045.
	 */
	private boolean onRightEdgeOfScreen(int x) {
		int currentPage=0;
		int rightEdgeXCoor = currentPage * gridPageWidth + gridPageWidth;
		int distanceFromEdge = rightEdgeXCoor - x;

		return x > rightEdgeXCoor - EGDE_DETECTION_MARGIN
				&& distanceFromEdge < EGDE_DETECTION_MARGIN;
	}

	/**
	 * Reverse lookup in newPositions: it returns the key whose value equals targetLocation, or
	 * targetLocation itself when none matches.
	 */
	private int currentViewAtPosition(int targetLocation) {
		int viewAtPosition = targetLocation;
		for (int i = 0; i < newPositions.size(); i++) {
			int value = newPositions.valueAt(i);

			if (value == targetLocation) {
				viewAtPosition = newPositions.keyAt(i);
				break;
			}
		}
		return viewAtPosition;
	}

	/*
	 * When moving a view around (dragging), we evaluate which cell of the grid
	 * is under our finger.
	 */
	private int getTargetAtCoor(int x, int y) {
		int column = getColumnOfCoordinate(x);
		int row = getRowOfCoordinate(y);

		// Row-major cell index. For example, with 2 columns, column 1 and row 1 give 1 + 2 * 1 =
		// 3, and positionOfItem turns any index outside the page into -1.
		int positionInPage = column + computedColumnCount * row;
		int target = positionOfItem(positionInPage);
		return target;
	}

	private int getColumnOfCoordinate(int x) {
		int column = 0;
		int columnsRightBorder = 0;
		// Column widths come from adapter.getmWith(). With width 540 and 2 columns, x 700 gives
		// column 1. An x of 1080 or more never breaks, so the result is computedColumnCount.
		for (int i = 1; i <= computedColumnCount; i++) {
			columnsRightBorder = i * adapter.getmWith();
			if (x < columnsRightBorder) {
				break;
			}
			column++;
		}
		return column;
	}

	private int getRowOfCoordinate(int y) {
		int row = 0;
		int groupPagerGridViewY = iPx;
		int rowBottomBorder = 0;
		// Rows start at iPx. With height 400, iPx 200 and 2 rows, y 750 gives row 1. A y at or
		// above iPx never breaks, so the result is computedRowCount and the cell index is out of
		// range.
		for (int i = 1; i <= computedRowCount; i++) {
			rowBottomBorder = adapter.getmHeight() * i + groupPagerGridViewY;
			if (y < rowBottomBorder && y > groupPagerGridViewY) {
				break;
			}
			row++;
		}
		return row;
	}

	private boolean childHasMoved(int position) {
		return position != -1;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		// Sizes are settled first, then children are measured, and only then are the grid counts
		// and column width derived from those measurements. Later steps read fields set by earlier
		// ones.
		widthSize = acknowledgeWidthSize(widthMode, widthSize, display);
		heightSize = acknowledgeHeightSize(heightMode, heightSize, display);

		adaptChildrenMeasuresToViewSize(widthSize, heightSize);
		searchBiggestChildMeasures();
		computeGridMatrixSize(widthSize, heightSize);
		computeColumnsAndRowsSizes(widthSize, heightSize);

		// The delete zone spans the full page width and is 40 dp tall.
		// computeDropZoneVerticalLocation uses this measured height.
		measureChild(
				deleteZone,
				MeasureSpec.makeMeasureSpec(gridPageWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec((int) getPixelFromDip(40),
						MeasureSpec.EXACTLY));

		setMeasuredDimension(widthSize, heightSize);
	}

	private float getPixelFromDip(int size) {
		Resources r = getResources();
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size,
				r.getDisplayMetrics());
		return px;
	}

	private void computeColumnsAndRowsSizes(int widthSize, int heightSize) {
		// computeGridMatrixSize runs first and forces the column count to at least 1, so this
		// division never divides by zero.
		columnWidthSize = widthSize / computedColumnCount;
	}

	private void computeGridMatrixSize(int widthSize, int heightSize) {
		if (adapter != null) {
			// The adapter's own counts win when both are set. Otherwise they are derived from the
			// biggest child; for example, 1080 x 900 with a 500 x 400 child gives 2 columns and 2
			// rows.
			if (adapter.columnCount() != -1
					&& adapter.rowCount() != -1) {
				computedColumnCount = adapter.columnCount();
				computedRowCount = adapter.rowCount();
			} else if (biggestChildWidth > 0 && biggestChildHeight > 0) {
				computedColumnCount = widthSize / biggestChildWidth;
				computedRowCount = heightSize / biggestChildHeight;
			}
		}

		// A missing adapter or a child wider than the page would leave 0, which is raised to 1
		// because columnWidthSize and the layout divide or wrap by these counts.
		if (computedColumnCount == 0) {
			computedColumnCount = 1;
		}

		if (computedRowCount == 0) {
			computedRowCount = 1;
		}
	}

	private void searchBiggestChildMeasures() {
		biggestChildWidth = 0;
		biggestChildHeight = 0;

		if (adapter != null) {
			// Reads children by getChildAt index up to the adapter's view count, so the indices in
			// this group and the adapter's list are assumed to line up.
			for (int i = 0; i < adapter.getPlayContainViewsSize(); i++) {
				View child = getChildAt(i);
				if (biggestChildHeight < child.getMeasuredHeight()) {
					biggestChildHeight = child.getMeasuredHeight();
				}

				if (biggestChildWidth < child.getMeasuredWidth()) {
					biggestChildWidth = child.getMeasuredWidth();
				}
			}
		}
	}

	private void adaptChildrenMeasuresToViewSize(int widthSize, int heightSize) {
		if (adapter != null
				&& adapter.columnCount() != -1
				&& adapter.rowCount() != -1) {
			int desiredGridItemWidth = widthSize / adapter.columnCount();
			int desiredGridItemHeight = heightSize / adapter.rowCount();

			// Each child may use at most one cell. For example, a width of 1080 with 2 columns
			// caps each child at 540.
			measureChildren(
					MeasureSpec.makeMeasureSpec(desiredGridItemWidth,
							MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(desiredGridItemHeight,
							MeasureSpec.AT_MOST));
		} else {
			// A spec of 0 is UNSPECIFIED with size 0, so children measure to their own preferred
			// size.
			measureChildren(0, 0);
		}
	}

	private int acknowledgeHeightSize(int heightMode, int heightSize,
			Display display) {
		if (heightMode == MeasureSpec.UNSPECIFIED) {
			heightSize = SlidingMenu2.mScreenHeight;
		}

		this.gridPageHeight = heightSize;

		return heightSize;
	}

	private int acknowledgeWidthSize(int widthMode, int widthSize,
			Display display) {
		if (widthMode == MeasureSpec.UNSPECIFIED) {
			widthSize = SlidingMenu2.mScreenWidth;
		}

		// A non-zero page width from the adapter overrides the width given by the parent.
		if (adapter != null && adapter.getPageWidth(0) != 0) {
			widthSize = adapter.getPageWidth(0);
		}

		this.gridPageWidth = widthSize;

		return widthSize;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Nothing is laid out when the adapter has no pages.
		if (adapter.pageCount() == 0) {
			return;
		}
		
		// A global flag set when the playback changes cancels any running drag through
		// touchUpOnChange. The flag is then cleared, so the cancel runs once.
		if (true == CustomApplication.isMoveChangePlayback) {

			touchUpOnChange();
			CustomApplication.isMoveChangePlayback = false;
		}

		int x = l + r;

		// Only page 0 is laid out; x is passed on but is not read by layoutAChild.
		for (int currentPage = 0; currentPage < 1; currentPage++) {
			layoutPage(x, currentPage);
		}

		if (weWereMovingDragged()) {
			bringDraggedToFront();
		}
	}

	/**
	 * Ends a drag like touchUp does, but always returns the dragged view to its start position,
	 * with no swap or delete.
	 */
	public void touchUpOnChange() {
		cancelAnimations();
		reorder();
		hideDeleteView();

		movingView = false;
		dragged = -1;
		container.enableScroll();
	}

	private void reorder() {
		PlayBackContainView draggedView = getDraggedView();
		if (draggedView != null) {
			int w = draggedView.getMeasuredWidth();
			int h = draggedView.getMeasuredHeight();
			draggedView.getLayoutParams();
			draggedView.layout(draggedViewX, draggedViewY - iPx, draggedViewX
					+ w, draggedViewY - iPx + h);
			adapter.smotherAllViewsExceptOne(dragged);

		}
	}

	private boolean weWereMovingDragged() {
		return dragged != -1;
	}

	private void layoutPage(int x, int currentPage) {
		int column = 0;
		int row = 0;

		// Cells are filled in row-major order. For example, with 2 columns the indices 0 to 3 go
		// to (0,0), (1,0), (0,1) and (1,1).
		for (int i = 0; i < adapter.itemCountInPage(); i++) {
			layoutAChild(x, currentPage, column, row, i);

			column++;
			if (column == computedColumnCount) {
				column = 0;
				row++;
			}
		}
	}

	private void layoutAChild(int x, int currentPage, int column, int row,
			int childIndex) {
		int position = positionOfItem(childIndex);
		int childLeft = 0;
		int childTop = 0;

		PlayBackContainView child = adapter.getPlayContainViewById(position);

		if (child != null) {
			// While the finger is within the edge margin, the dragged view is placed by the finger
			// position rather than by its cell.
			if (position == dragged && lastTouchOnEdge()) {
				/*
				 * You are in drag mode and you are on the right or left margin,
				 * so the dragged view is positioned relative to the edge.
				 */
				childLeft = computePageEdgeXCoor(child);

				childTop = lastTouchY - child.getMeasuredHeight() / 2;
			} else {

				// Centred inside its column. For example, with columnWidthSize 540 and child width
				// 500, column 1 gives 540 + 20 = 560, and the top is the row times the child's own
				// height.
				childLeft = columnWidthSize * column;
				childLeft += (columnWidthSize - child.getMeasuredWidth()) / 2;

				childTop = row * child.getMeasuredHeight();

			}

			child.layout(childLeft, childTop, childLeft
					+ child.getMeasuredWidth(),
					childTop + child.getMeasuredHeight());
		}
	}

	private boolean lastTouchOnEdge() {
		return onRightEdgeOfScreen(lastTouchX) || onLeftEdgeOfScreen(lastTouchX);
	}

	private int computePageEdgeXCoor(View child) {
		// Offsets by a full page width. For example, lastTouchX 1060 with child width 500 and page
		// width 1080 gives 810 - 1080 = -270, and x 20 gives -230 + 1080 = 850.
		int childLeft = lastTouchX - child.getMeasuredWidth() / 2;
		if (onRightEdgeOfScreen(lastTouchX)) {
			childLeft -= gridPageWidth;
		} else if (onLeftEdgeOfScreen(lastTouchX)) {
			childLeft += gridPageWidth;
		}
		return childLeft;
	}

	@Override
	public boolean onLongClick(View v) {
		// A drag starts only when the last touch-down hit a container. positionForView is
		// evaluated again to set dragged.
		if (positionForView() != AdapterView.INVALID_POSITION) {
			container.disableScroll();

			movingView = true;
			dragged = positionForView();

			PlayBackContainView draggedView = adapter
					.getPlayContainViewById(dragged);

			if (draggedView != null) {
				int[] coor = { 0, 0 };
				draggedView.getLocationOnScreen(coor);
				draggedViewX = coor[0];
				draggedViewY = coor[1];

				// The start position and the parent's Y are captured here, and every later layout
				// of the dragged view depends on them.
				iPx = adapter.getParentLocationY();

				PlayView playView = draggedView.getPlayView();

				animateDragged();

				// The delete zone is offered only for a live, not yet deleted play view.
				if (playView != null && playView.isPlayBackDelete() == false) {
					popDeleteView();
				}

				bringDraggedToFront();

				EventBusUtil.getInstance().post(
						new ViewMessage(41027, false));
				// Returning true consumes the long click. When the container lookup fails, false
				// is returned even though dragged and movingView are already set.
				return true;
			}
		}
		return false;
	}

	public boolean longClickPlayView(View v) {
		container.disableScroll();

		movingView = true;

		// Starts a drag for a given container without hit-testing; its viewId becomes the dragged
		// index.
		dragged = ((PlayBackContainView) v).viewId;

		int[] coor = { 0, 0 };
		v.getLocationOnScreen(coor);
		draggedViewX = coor[0];
		draggedViewY = coor[1];

		iPx = adapter.getParentLocationY();

		PlayView playView = ((PlayBackContainView) v).getPlayView();
		// Remembered as the play view being dragged.
		draggedPlayView = playView;

		animateDragged();

		if (playView != null && playView.isPlayBackDelete() == false) {
			popDeleteView();
		}

		bringDraggedToFront();

		EventBusUtil.getInstance().post(
				new ViewMessage(41027, false));

		return true;
	}

	private void bringDraggedToFront() {
		PlayBackContainView draggedView = getDraggedView();
		if (draggedView != null) {
			draggedView.bringToFront();
			deleteZone.bringToFront();
		}
	}

	private PlayBackContainView getDraggedView() {
		return adapter.getPlayContainViewById(dragged);
	}

	private void animateDragged() {
		// Scales from 1.0 to 1.0 about the centre of the biggest child, so the size stays the
		// same. fillAfter keeps the end state until cancelAnimations clears it.
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.0f, 1.0f,
				1.0f, biggestChildWidth / 2.0f, biggestChildHeight / 2.0f);

		scaleAnimation.setDuration(200);
		scaleAnimation.setFillAfter(true);
		scaleAnimation.setFillEnabled(true);

		if (aViewIsDragged()) {
			View draggedView = getDraggedView();
			if (draggedView != null) {
				draggedView.clearAnimation();
				draggedView.startAnimation(scaleAnimation);
			}
		}
	}

	private boolean aViewIsDragged() {
		return weWereMovingDragged();
	}

	private void popDeleteView() {
		// The adapter decides whether a delete zone is used at all.
		if (adapter.showRemoveDropZone()) {
			showDeleteView();
		}
	}

	private void showDeleteView() {
		int l = 0;
		int t = computeDropZoneVerticalLocation();

		// The zone is placed 10 px tall, at the top or the bottom of the page, and message 57456
		// announces it.
		this.deleteZone.layout(l, t, gridPageWidth + l, t + 10);

		EventBusUtil.getInstance().post(
				new ViewMessage(57456, null));
	}

	private int computeDropZoneVerticalBottom() {
		// Location 1 gives the zone height. Any other value gives twice the page height minus the
		// zone height; for example, 900 and 40 give 1760.
		return adapter.deleteDropZoneLocation() == 1 ? deleteZone
				.getMeasuredHeight()
				: gridPageHeight
						- deleteZone.getMeasuredHeight()
						+ gridPageHeight;
	}

	private int computeDropZoneVerticalLocation() {
		// Location 1 puts the zone at the top of the page. Any other value puts it flush with the
		// page bottom, at gridPageHeight minus the zone height.
		return adapter.deleteDropZoneLocation() == 1 ? 0
				: gridPageHeight - deleteZone.getMeasuredHeight();
	}

	private void createDeleteZone() {
		deleteZone = new DeleteDropZoneView(getContext());
		addView(deleteZone);
	}

	private void hideDeleteView() {
		EventBusUtil.getInstance().post(
				new ViewMessage(57457, null));
	}

	/**
	 * Returns the adapter index of the first container whose on-screen bounds contain the last
	 * touch-down, or INVALID_POSITION (-1) when none does.
	 */
	private int positionForView() {
		for (int i = 0; i < adapter.getPlayContainViewsSize(); i++) {
			View child = adapter.getPlayContainViewByIndex(i);
			if (child != null) {
				if (isPointInsideView(initialX, initialY, child)) {
					return i;
				}
			}
		}
		return AdapterView.INVALID_POSITION;
	}

	private boolean isPointInsideView(float x, float y, View view) {
		int[] coor = { 0, 0 };
		view.getLocationOnScreen(coor);
		int viewX = coor[0];
		int viewY = coor[1];
		return pointIsInsideViewBounds(x, y, view, viewX, viewY);
	}

	private boolean pointIsInsideViewBounds(float x, float y, View view,
			int viewX, int viewY) {
		// The comparisons are strict, so a touch exactly on a view's edge counts as outside it.
		return x > viewX && x < (viewX + view.getWidth())
				&& y > viewY // this could be positive or negative depending
								// where
								// is the view
				&& y < (viewY + view.getHeight());
	}

	/**
	 * The parameter is an index within the page. It is returned unchanged when it lies in 0 to
	 * itemCountInPage() - 1, and -1 is returned otherwise.
	 */
	private int positionOfItem(int page) {
		int currentPageIndex = 0;
		int itemsInPage = adapter.itemCountInPage();
		for (int currentItemIndex = 0; currentItemIndex < itemsInPage; currentItemIndex++) {

			if (page == currentItemIndex) {
				return currentPageIndex;
			}

			currentPageIndex++;
		}
		return -1;
	}

	public void setContainer(DragDropPlayBackPageView container) {
		this.container = container;
	}
}
