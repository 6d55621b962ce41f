/*
 * Lays out one page of play container views in a grid. A long press lets the user drag one view.
 * On release the view either swaps with the cell under its centre, or, when dropped over the
 * delete zone, is marked deleted and its playback is stopped on a worker thread. Touch events
 * reach onTouch through onInterceptTouchEvent: down updates focus, move repositions the view and
 * checks hover, and up dispatches a click or settles the drag. The adapter owns the child views
 * and their ids. Focus is shared through static MainActFrag fields and event-bus messages, and
 * hit-testing relies on the grid sizes that onMeasure computes.
 */
package com.quavelio.jitter.view;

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
import com.elladex.base.utils.PCMUtil;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.controller.fragment.MainActFrag;
import com.fenrora.airplayer.PlayView;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.quavelio.jitter.adapter.DragDropGridAdapter;
import com.jeremyfeinstein.slidingmenu.lib.sideview.SlidingMenu2;
import com.lanvitia.play.utils.RealPlayChannel;

import java.util.List;

/**
 * Draggable and dropable view that allows to send it's items from one layout to another easily
 */
public class DragDropGridView extends ViewGroup implements View.OnTouchListener, View.OnLongClickListener  {

	/**
	 * Pixel distance from a page side within which a touch x counts as on the edge; layoutAChild
	 * uses it to decide whether the dragged child follows the finger.
	 */
	private static int EGDE_DETECTION_MARGIN = 35;
	private DragDropGridAdapter adapter;
	
	private PagedContainer container;

	private View.OnClickListener onClickListener = null;
	
	private DeleteDropZoneView deleteZone;
	/**
	 * Maps a dragged position to a current position; reorderChildrenWhenDraggedIsDeleted falls
	 * back to the key itself when there is no entry.
	 */
	private SparseIntArray newPositions = new SparseIntArray();
	
	/**
	 * Width of one grid page, set in onMeasure from the spec, the screen width or the adapter's
	 * page width; it is also the delete zone's width.
	 */
	private int gridPageWidth = 0;
	private int gridPageHeight;
	/**
	 * Id of the child being dragged, or -1 (AdapterView.INVALID_POSITION) while idle;
	 * aViewIsDragged and weWereMovingDragged both test it against -1.
	 */
	private int dragged = -1;
	/**
	 * Last touch point in this view's coordinates, written on down and on move and read again on
	 * release.
	 */
	private int lastTouchX;
	private int lastTouchY;
	/**
	 * Screen position of the dragged view when its long press began; a snap-back lays it out here,
	 * shifted up by iPx.
	 */
	private int draggedViewX;
	private int draggedViewY;
	/**
	 * Screen y of the parent, taken from the adapter at long press; subtracting it turns a screen
	 * y into this view's y, and row hit-tests shift their borders by it.
	 */
	private int iPx = 0;
	/**
	 * Raw screen coordinates of the last accepted ACTION_DOWN; positionForView hit-tests with
	 * them, and their gap to draggedViewX/Y is the finger's offset inside the dragged view.
	 */
	private int initialX;
	private int initialY;
	/**
	 * Grid shape chosen in computeGridMatrixSize, floored to 1 so column width division never
	 * divides by zero.
	 */
	private int computedColumnCount;
	private int computedRowCount;
	private int biggestChildWidth;
	private int biggestChildHeight;
	private int columnWidthSize;
	/**
	 * Set only by a long press; touchMove ignores moves unless this is true and a dragged id is
	 * set.
	 */
	private boolean movingView;
	/**
	 * PlayView of the dragged child; it stays set after the drag ends so deleteBackground can
	 * still stop it from its worker thread.
	 */
	private PlayView draggedPlayView;
	
	/**
	 * Creates a draggable and droppable grid with a static number of columns and rows
	 * constrained by the given adapter.
	 * 
	 * @param context Context in which this grid is inflated
	 * @param attrs Attribute sets with styles for specific aditional capabilities
	 * @param defStyle Default java style for xml attributes
	 * @param adapter Logic behind the creation and management of the grid layout.
	 */
	public DragDropGridView(Context context, AttributeSet attrs, int defStyle, 
			DragDropGridAdapter adapter, PagedContainer container) {
		super(context, attrs, defStyle);
		this.adapter = adapter;
		this.container = container;
		init();
	}
	
	public DragDropGridView(Context context) {
		super(context);
		init();
	}

	public DragDropGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DragDropGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public DragDropGridView(Context context, AttributeSet attrs, DragDropGridAdapter adapter, 
			PagedContainer container) {
		super(context, attrs);
		this.adapter = adapter;
		this.container = container;
		init();
	}	
	
	public DragDropGridView(Context context, DragDropGridAdapter adapter, 
			PagedContainer container) {
		super(context);
		this.adapter = adapter;
		this.container = container;
		init();
	}
	
	/**
	 * When isInEditMode() reports a layout preview and no adapter was given, a placeholder adapter
	 * is built. The grid then becomes its own touch and long-click listener, and the delete zone
	 * is added before any adapter view.
	 */
	private void init() {
		if(this.isInEditMode() && this.adapter==null)
			useEditModeAdapter();
		setOnTouchListener(this);
		setOnLongClickListener(this);
		createDeleteZone();
	}

	private void useEditModeAdapter() {
		adapter = new DragDropGridAdapter(null, null, null, null, 0, 0, null);
	}

	/**
	 * Adding the child views happens at once, so the adapter must already be able to return the
	 * views for the focused page.
	 */
	public void setAdapter(DragDropGridAdapter adapter) {
		this.adapter = adapter;
		addChildViews();
	}
	
	/**
	 * Keeps the listener instead of handing it to super; touchUp dispatches clicks to the child
	 * under the finger, never to the grid itself.
	 */
	@Override
	public void setOnClickListener(View.OnClickListener l) {
		this.onClickListener = l;
	}

	private void addChildViews() {
		// The page comes from the focused grid id. If that id is not among the adapter's channel
		// beans, page and focus fall back to 0.
		int page = Page.getCurrentPageById(MainActFrag.mFocusIdInGrid,adapter.itemCountInPage());
		if(!adapter.isIdInChannelInfoBeans(MainActFrag.mFocusIdInGrid)){
			page = 0;
			MainActFrag.mFocusIndex = 0;
			MainActFrag.mFocusIdInGrid = 0;
		}
		for(int item = 0; item < adapter.itemCountInPage(); item++) {
			PlayContainView v = adapter.getView(page, item);
			if(v != null) {
				v.setTag(adapter.getPlayContainViewId(page, item));
				// Removing before adding means a view already in this group is re-added rather
				// than added twice.
				removeView(v);
				addView(v);
				adapter.addPlayContainView(v);
			}
		}
		// After all views are added, the focused index is the one excepted by
		// smotherAllViewsExceptOne.
		adapter.smotherAllViewsExceptOne(MainActFrag.mFocusIndex);
	}

	/**
	 * Clears the animations of the child views
	 */
	public void cancelAnimations() {
		// Covers child indices below getPlayContainViewsSize()-2, so with fewer than three views
		// nothing is cleared.
		for(int i=0; i< adapter.getPlayContainViewsSize()-2; i++) {
			View child = getChildAt(i);
			child.clearAnimation();
		}
	}

	/**
	 * Every intercepted event goes through onTouch; once a drag is active this returns true and
	 * the grid takes the gesture from its children.
	 */
	public boolean onInterceptTouchEvent(MotionEvent ev){
		return onTouch(null, ev);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		final int action = event.getAction();
		// Masking drops the pointer-index bits so secondary-pointer actions reach the same cases.
		switch (action & MotionEvent.ACTION_MASK){
			case MotionEvent.ACTION_DOWN:
				touchDown(event);
				// With MainActFrag.isYunTaiUnShow set, a down also posts message 57446.
				if(MainActFrag.isYunTaiUnShow){
		              EventBusUtil.getInstance().post(new ViewMessage(57446, null));
		            }
				break;
			case MotionEvent.ACTION_MOVE:	
				touchMove(event);
				break;
			case MotionEvent.ACTION_UP:
				touchUp(event);
				break;
		}
		// False while idle lets the children and the view's own long-click detection keep
		// receiving events.
		if(aViewIsDragged()) {
			return true;
		}
		return false;
	}	
	
	/**
	 * Ends a drag without hit-testing: the dragged view snaps back to its start and the delete
	 * zone is hidden. Message 41027 is posted with true, where a long press posts false. onLayout
	 * calls this when CustomApplication.isMoveChangeLive is set. The drag state is reset only
	 * after reorder, which still needs dragged. Scrolling is re-enabled unless isYunTaiShow is
	 * set.
	 */
	public void touchUpOnChange() {
		cancelAnimations();
		//Change animation data structures
		reorder();
		hideDeleteView();
		EventBusUtil.getInstance().post(new ViewMessage(41027, true));
		
		movingView = false;
		dragged = -1;
		if(!MainActFrag.isYunTaiShow){
			container.enableScroll();
		}else{
			container.disableScroll();
		} 
	}
	
	private void touchUp(MotionEvent event) {
		if(!aViewIsDragged()) {
			//Avoid NullPointerException when no click listeners are set
			if(onClickListener != null) {
				// The clicked child is looked up by the grid position under the finger.
				View clickedView = adapter.getPlayContainViewById(getTargetAtCoor((int)event.getX(), (int)event.getY()));
				if(clickedView != null) {
					onClickListener.onClick(clickedView);
				}
			}
		}
		else {
			// manageChildrenReordering reads dragged and lastTouchX/Y, so it must run before
			// dragged is reset to -1 below.
			cancelAnimations();
			//Change animation data structures
			manageChildrenReordering();
			hideDeleteView();
			EventBusUtil.getInstance().post(new ViewMessage(41027, true));
			
			movingView = false;
			dragged = -1;
			if(!MainActFrag.isYunTaiShow){
				container.enableScroll();
			}else{
				container.disableScroll();
			} 	
		}
	}

	private void manageChildrenReordering() {
		// The drop test uses the point from the last move event, not the up event's coordinates.
		boolean draggedDeleted = touchUpInDeleteZoneDrop(lastTouchX, lastTouchY);
		if(draggedDeleted) {
			reorderChildrenWhenDraggedIsDeleted();
		}
		else {
			reorderChildren();
		}
	}
	
	/**
	 * 重置拖拽item的位置
	 */
	private void reorder(){
		PlayContainView draggedView = getDraggedView();
		if(draggedView != null) {
			int width = draggedView.getMeasuredWidth();
			int height = draggedView.getMeasuredHeight();
			LayoutParams params = draggedView.getLayoutParams();
			// Screen y minus iPx gives this view's y: a view starting at screen y 300 under a
			// parent at 120 goes back to top 180.
			draggedView.layout(draggedViewX, draggedViewY-iPx,
			draggedViewX+width, draggedViewY-iPx+height);
			adapter.smotherAllViewsExceptOne(dragged);
		}
	}
	
	
	/**
	 * Hit-tests the centre of the dragged view's current screen rect. A centre outside the grid or
	 * on the view's own cell snaps it back; any other cell swaps the two views.
	 */
	private void reorderChildren() {
		PlayContainView draggedView = getDraggedView();
		if(draggedView != null) {
			final int targetLocation[] = new int[2];
			draggedView.getLocationOnScreen(targetLocation);
			int targetX = targetLocation[0]+draggedView.getWidth()/2;
			int targetY = targetLocation[1]+draggedView.getHeight()/2;
			int target = getTargetAtCoor(targetX, targetY);
			// INVALID_POSITION comes back when the computed cell index is not below
			// itemCountInPage.
			if(target == AdapterView.INVALID_POSITION) {
				int width = draggedView.getMeasuredWidth();
				int height = draggedView.getMeasuredHeight();
				draggedView.layout(draggedViewX, draggedViewY-iPx,
				draggedViewX+width, draggedViewY-iPx+height);
				adapter.smotherAllViewsExceptOne(dragged);
			}
			else if(target == dragged) {
				int width = draggedView.getMeasuredWidth();
				int height = draggedView.getMeasuredHeight();
				LayoutParams params = draggedView.getLayoutParams();
				draggedView.layout(draggedViewX, draggedViewY-iPx,
				draggedViewX+width, draggedViewY-iPx+height);
			} else {
				PlayContainView targetView = adapter.getPlayContainViewById(target);
				if(targetView!=null){
					final int[] location = new int[2];
					targetView.getLocationOnScreen(location);
					//Set positions
					int targetViewX = location[0];
					int targetViewY = location[1];
					int draggedWidth = draggedView.getMeasuredWidth();
					int draggedHeight = draggedView.getMeasuredHeight();
					int targetWidth = targetView.getMeasuredWidth();
					int targetHeight = targetView.getMeasuredHeight();
					PlayView targetPlayView = targetView.getPlayView();
					PlayView draggedPlayView = draggedView.getPlayView();
					int draggedId = draggedView.viewId;
					int targetId = targetView.viewId;
					
					// The ids are exchanged first, so each view carries the id of the slot it is
					// moving into.
					draggedView.viewId = targetId;
					targetView.viewId = draggedId;
					
					// Grid-wide id is page times items per page plus slot: with 4 per page, page 2
					// and slot 1 give 9.
					int draggedIdInGrid = adapter.itemCountInPage() * container.currentPage() + draggedId;
					int targetIdInGrid = adapter.itemCountInPage() * container.currentPage() + targetId;
					// Only a present, non-deleted PlayView gets its channel bean's grid id and its
					// own id updated; other cases are only logged.
					if(draggedPlayView!= null && !draggedPlayView.isDelete()){
						KLog.d(true, "draggedPlayView swap success");
						draggedPlayView.getmChannelInfoBean().setIdInGrid(targetIdInGrid);
						draggedPlayView.setId(targetId);
					}else {
						KLog.d(true, "draggedPlayView is null or delete");
					}
					if(targetPlayView!= null && !targetPlayView.isDelete()){
						KLog.d(true, "targetPlayView swap success");
						targetPlayView.getmChannelInfoBean().setIdInGrid(draggedIdInGrid);
						targetPlayView.setId(draggedId);
					}else {
						KLog.d(true, "targetPlayView is null or delete");
					}
				
					// The adapter swap is keyed by the old ids. Each view is then laid out in the
					// other's rect: the dragged view at the target's screen position, the target
					// at the dragged view's starting position.
					adapter.swapPlayContainView(draggedId, targetId);
					draggedView.layout(targetViewX, targetViewY - iPx,
						 targetViewX + targetWidth, targetViewY - iPx + targetHeight);
					targetView.layout(draggedViewX, draggedViewY- iPx,  
						draggedViewX+draggedWidth, draggedViewY-iPx+draggedHeight);
					adapter.smotherTargetView(targetView);
					// Focus follows the dragged content to the target slot, both as index and as
					// grid-wide id.
					MainActFrag.mFocusIndex = target;	
					//mFocusIdInGrid还是当前焦点窗口
					MainActFrag.mFocusIdInGrid =  targetIdInGrid;
					
					EventBusUtil.getInstance().post(new ViewMessage(57427, null));
				}	
			}
		}
	}

	private void reorderChildrenWhenDraggedIsDeleted() {
		// Finds the slot to delete; without a newPositions entry this is dragged itself.
		int newDraggedPosition = newPositions.get(dragged, dragged);
		PlayContainView playContainView = adapter.getPlayContainViewById(newDraggedPosition);
		if(playContainView != null){
			// Message 57430 carries the container; the PlayView is flagged deleted before its
			// container refreshes, and that slot becomes the focus.
			EventBusUtil.getInstance().post(new ViewMessage(57430, playContainView));
			PlayView _PlayView = playContainView.getPlayView();
			if(_PlayView != null){
				_PlayView.setDelete(true);
				playContainView.singleDeleteRefreshUI();
			}
			adapter.smotherAllViewsExceptOne(newDraggedPosition);
			MainActFrag.mFocusIndex = newDraggedPosition;
			MainActFrag.mFocusIdInGrid = container.currentPage()*adapter.itemCountInPage() + newDraggedPosition;
			List<ChannelInfoBean> listChannelInfoBean = RealPlayChannel.getInstance().getmListChannelInfoBean();
			// A null channel list posts nothing; only an existing empty list posts 41010 with
			// false.
			if(listChannelInfoBean != null && listChannelInfoBean.size() == 0){
				EventBusUtil.getInstance().post(new ViewMessage(41010, false));
			}
			// Stopping playback, recording and talk runs off the UI thread. It works on
			// draggedPlayView, which both long-press paths assign.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
				    deleteBackground();   
		    	}
			}).start();
			// Requesting layout puts the dropped view back in its grid cell, since it was last
			// positioned by the finger.
			requestLayout();
			invalidate();
		}
	}


	/**
	 * Does nothing without a dragged PlayView. Otherwise it stops audio and recording, pauses and
	 * stops the view. If the channel bean says voice talk is active, it clears that flag, turns
	 * the microphone off, stops PCM input and posts 57451 with the bean; otherwise it posts 57451
	 * with null.
	 */
	private void deleteBackground() {
		if(draggedPlayView != null){
            draggedPlayView.stopPlayAudio();
            draggedPlayView.stopRecordVideo(true,0);
            draggedPlayView.onRealPlayPauseView(0);
			draggedPlayView.onStopView();
			/*Release if Talking*/
			if (draggedPlayView.getmChannelInfoBean() != null && draggedPlayView.getmChannelInfoBean().isVoiceTalking) {//如果正在对讲
				draggedPlayView.getmChannelInfoBean().isVoiceTalking = false;
	            draggedPlayView.getmPlayContainView().setMicroPhone(false);
	            PCMUtil.getInstance().stopInputVoice();
	            EventBusUtil.getInstance().post(new ViewMessage(
						  57451, draggedPlayView.getmChannelInfoBean()));
	        }else{
	        	
	        	EventBusUtil.getInstance().post(new ViewMessage(
					  57451, null));
	        }
		}	
	}

	private void touchDown(MotionEvent event) {
		// Downs are ignored entirely while isYunTaiShow is set, so focus and later drags keep the
		// previous start point.
		if(!MainActFrag.isYunTaiShow){
			initialX = (int)event.getRawX();
			initialY = (int)event.getRawY();
			// The raw coordinates must be stored first, because liveFocusControl hit-tests with
			// them.
			liveFocusControl();
			lastTouchX = (int)event.getX();
			lastTouchY = (int)event.getY();
		}
	}

	private void liveFocusControl() {
		// Focuses the child whose screen rect holds the down point. With 4 per page, page 1 and
		// index 2, the new grid id is 6. The previous id is saved in mLastFocusIdInGrid, and 57429
		// is posted only when the grid id actually changes.
		int positionForView = positionForView();
		PlayContainView playContainView = adapter.getPlayContainViewByIndex(positionForView);
		if(playContainView != null){
			playContainView._PlayViewBorderContainer.setFocusableInTouchMode(true);
			adapter.smotherAllViewsExceptOne(positionForView);
			int lastTouchViewId = MainActFrag.mFocusIdInGrid;
			MainActFrag.mLastFocusIdInGrid = MainActFrag.mFocusIdInGrid;
			MainActFrag.mFocusIndex = positionForView;
			MainActFrag.mFocusIdInGrid = container.currentPage() * adapter.itemCountInPage() + positionForView;
			if(MainActFrag.mFocusIdInGrid != lastTouchViewId){
				EventBusUtil.getInstance().post(new ViewMessage(57429, playContainView));
			}
		}
	}

	private void touchMove(MotionEvent event) {
		if(movingView && aViewIsDragged()) {
			lastTouchX = (int)event.getX();
			lastTouchY = (int)event.getY();

			// Order per move: redraw the whole group, move the view, update the swap highlight
			// from its new centre, then check delete-zone hover.
			ensureThereIsNoArtifact();
			moveDraggedView(lastTouchX, lastTouchY);
			manageSwapPosition();
			manageDeleteZoneHover(lastTouchX, lastTouchY);
		}
	}

	/**
	 * Invalidates the whole view so that no drawing artifacts remain while dragging.
	 */
	private void ensureThereIsNoArtifact() {
		invalidate();
	}

	/**
	 * Checks if the drop zone was reached and reacts accordingly
	 * @param y The y coordinate of the last touched point
	 * @param x The x coordinate of the last touched point
	 */
	private void manageDeleteZoneHover(int x, int y) {
		Rect zone = new Rect();
		deleteZone.getHitRect(zone);
		
		View childAt = getDraggedView();
		if(childAt != null) {
			int childHeight = childAt.getMeasuredHeight();
			int[] location = new int[2];
			childAt.getLocationOnScreen(location);
			//The last touched point has no much sense of where the draged view is now
			int i = y- (initialY-draggedViewY) + childHeight/4;
			int j = x;
			// Overlap posts 57458 and no overlap posts 57459, on every move.
			if(zone.intersect(j, i, j+1, i+childHeight)) {
				EventBusUtil.getInstance().post(new ViewMessage(57458, null));
			} 
			else {
				EventBusUtil.getInstance().post(new ViewMessage(57459, null));
			}
		}
	}
	

	/**
	 * Uses the same probe as manageDeleteZoneHover; a hit also posts 57459 before returning true,
	 * and no dragged view means false.
	 */
	private boolean touchUpInDeleteZoneDrop(int x, int y) {
		Rect zone = new Rect();
		deleteZone.getHitRect(zone);
		
		View childAt = getDraggedView();
		if(childAt != null) {
			int childHeight = childAt.getMeasuredHeight();
			int[] location = new int[2];
			childAt.getLocationOnScreen(location);
			int i = y- (initialY-draggedViewY) + childHeight/4;
			int j = x;
			if(zone.intersect(j, i, j+1, i+childHeight)) {
				EventBusUtil.getInstance().post(new ViewMessage(57459, null));
				return true;
			}
		}
		//if views are not being dragged they can't be dropped on deletezone
		return false;
	}

	private void moveDraggedView(int x, int y) {
		View childAt = getDraggedView();
		if(childAt != null) {
			int width = childAt.getMeasuredWidth();
			int height = childAt.getMeasuredHeight();
			// Keeps the finger's offset from the view's left: initialX 300 and draggedViewX 250
			// give an offset of 50, so a finger at x 420 puts the left at 370.
			final int l = x - (initialX-draggedViewX),
				t = y - (initialY-draggedViewY),
				r = l + width,
				b = t + height;
			childAt.layout(l, t, r, b);
		}
	}

	/**
	 * Shows where the draggedview will drop
	 */
	private void manageSwapPosition() {
		PlayContainView draggedView = getDraggedView();
		if(draggedView != null) {
			final int[] targetLocation = new int[2];
			draggedView.getLocationOnScreen(targetLocation);
			int targetX = targetLocation[0]+draggedView.getWidth()/2;
			int targetY = targetLocation[1]+draggedView.getHeight()/2;
			// Uses the same centre hit-test as reorderChildren, so the highlight shows the cell a
			// release would swap with.
			int target = getTargetAtCoor(targetX, targetY);
			if(target == AdapterView.INVALID_POSITION) {
				// Cleaning the layout because we have moved our dragged away from its neighbors
				adapter.smotherAllViewsExceptOne(dragged);
			}
			else {
				// Inside the grid, both the dragged view and the target cell are excepted by the
				// adapter.
				adapter.smotherViewsExceptDragAndTarget(dragged, target);
			}
		}
	}
	
	/**
	 * Checks if we are in the left border of the layout in order to support paginated layouts
	 * @param x The x coordinate of the finger
	 * @return True if is in the edge of the screen
	 */
	private boolean onLeftEdgeOfScreen(int x) {
		int currentPage = 0;
		// currentPage is fixed at 0, so the left edge is x 0 and this is true for 0 < x <= 35.
		int leftEdgeXCoor = (currentPage)*gridPageWidth;
		int distanceFromEdge = x - leftEdgeXCoor;
		return x>0 && distanceFromEdge <= EGDE_DETECTION_MARGIN;
	}

	/**
	 * Checks if we are in the right border of the layout in order to support paginated layouts
	 * @param x The x coordinate of the finger
	 * @return True if is in the edge of the screen
	 */
	private boolean onRightEdgeOfScreen(int x) {
		int currentPage = 0;
		int rightEdgeXCoor = (currentPage)*gridPageWidth + gridPageWidth;
		int distanceFromEdge = rightEdgeXCoor - x;
		// Both conditions reduce to x > gridPageWidth-35, so any x from 1046 upward counts when
		// the page width is 1080.
		return x>rightEdgeXCoor-EGDE_DETECTION_MARGIN && distanceFromEdge < EGDE_DETECTION_MARGIN;
	}
	
	private int currentViewAtPosition(int targetLocation) {
		int viewAtPosition = targetLocation;
		for (int i = 0; i < newPositions.size(); i++) {
			int value = newPositions.valueAt(i);
			if(value == targetLocation) {
				viewAtPosition = newPositions.keyAt(i);
				break;
			}
		}
		return viewAtPosition;
	}
	
	private int getTargetAtCoor(int x, int y) {
		// Example with cell size 200x150, iPx 100 and 2 columns: centre (350, 320) gives column 1
		// and row 1, so position 3. That position is returned only if the page holds more than 3
		// items.
		int col = getColumnOfCoordinate(x);
		int row = getRowOfCoordinate(y);
		int positionInPage = col+computedColumnCount*row;
		return positionOfItem(positionInPage);
	}
	
	/**
	 * Borders step by the adapter's cell width getmWith, not columnWidthSize; an x past the last
	 * border gives computedColumnCount.
	 */
	private int getColumnOfCoordinate(int x) {
		int col  = 0;
		for(int i=1; i<=computedColumnCount; i++) {
			int colRightBorder = i*adapter.getmWith();
			if(x < colRightBorder) {
				break;
			}
			col++;
		}
		return col;
	}

	
	private int getRowOfCoordinate(int y) {
		int iPx = this.iPx;
		int row = 0;
		for(int i=1; i<=computedRowCount; i++) {
			int rowRightBorder = i*adapter.getmHeight();
			// Row borders are shifted down by iPx. A y at or above iPx never breaks the loop, so
			// the row becomes computedRowCount.
			if(y < rowRightBorder+iPx && y > iPx) {
				break;
			}
			row++;
		}
		return row;
	}



	private boolean childHasMoved(int position){
		return position != AdapterView.INVALID_POSITION;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The order matters. Width and height are settled first, which also sets the page size.
		// Children are measured before the biggest one is searched, and that search feeds the
		// column count when the adapter gives none. The column width needs the count. The delete
		// zone is measured at page width and 40dp.
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		Display display = ((WindowManager) getContext().
			getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		widthSize = acknowledgeWidthSize(widthMode, widthSize, display);
		heightSize = acknowledgeHeightSize(heightMode, heightSize, display);		
		adaptChildrenMeasuresToViewSize(widthSize, heightSize);
		searchBiggestChildMeasures();
		computeGridMatrixSize(widthSize, heightSize);
		computeColumnsAndRowsSizes(widthSize, heightSize);
		measureChild(deleteZone, 
				MeasureSpec.makeMeasureSpec(gridPageWidth, MeasureSpec.EXACTLY), 
				MeasureSpec.makeMeasureSpec((int)getPixelFromDip(40), MeasureSpec.EXACTLY));
		setMeasuredDimension(widthSize, heightSize);
	}

	private float getPixelFromDip(int size) {
		Resources r = getResources();
		// At a density of 2.0, 40dp becomes 80 px.
		float px = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP,
				size, 
				r.getDisplayMetrics());
		return px;
	}

	private void computeColumnsAndRowsSizes(int widthSize, int heightSize) {
		// Integer division: 1080 px over 3 columns gives 360.
		columnWidthSize = widthSize/computedColumnCount;
	}

	private void computeGridMatrixSize(int widthSize, int heightSize) {
		// Adapter counts are used only when neither is -1. Otherwise the counts come from the
		// biggest child, so 1080/350 gives 3 columns. With neither source, the previous values
		// stay before the floor to 1.
		if(adapter.columnCount() != -1 && adapter.rowCount() != -1){
			computedColumnCount = adapter.columnCount();
			computedRowCount = adapter.rowCount();
		}
		else if(biggestChildWidth > (0) && biggestChildHeight > 0){
			computedColumnCount = widthSize/biggestChildWidth;
			computedRowCount = heightSize/biggestChildHeight;
		}
		// Avoid dividing by zero when computing the column width
		if(computedColumnCount == 0){
			computedColumnCount = 1;
		}
		if(computedRowCount == 0){
			computedRowCount = 1;
		}
	}

	private void searchBiggestChildMeasures() {
		biggestChildWidth = 0;
		biggestChildHeight = 0;
		// Measures are read from this group's children at indices below the adapter's view count.
		for (int index = 0; index < adapter.getPlayContainViewsSize(); index++) {
			View child = getChildAt(index);
			if(biggestChildHeight < child.getMeasuredHeight()){
				biggestChildHeight = child.getMeasuredHeight();
			}
			if(biggestChildWidth < child.getMeasuredWidth()){
				biggestChildWidth = child.getMeasuredWidth();
			}
		}
	}

	private void adaptChildrenMeasuresToViewSize(int widthSize, int heightSize) {
		//Measure all the childs with a defined constraint
		if(adapter.columnCount() != -1 && adapter.rowCount() != -1){
			int desiredGridItemWidth = widthSize / adapter.columnCount();
		    int desiredGridItemHeight = heightSize / adapter.rowCount();
			measureChildren(
			    MeasureSpec.makeMeasureSpec(desiredGridItemWidth, MeasureSpec.AT_MOST),
			    MeasureSpec.makeMeasureSpec(desiredGridItemHeight, MeasureSpec.AT_MOST));
		}
		else{
			measureChildren(0, 0);
		}
	}

	private int acknowledgeHeightSize(final int heightMode, int heightSize, Display display) {
		// An UNSPECIFIED height becomes SlidingMenu2.mScreenHeight; the result is also stored as
		// gridPageHeight.
		if(heightMode == MeasureSpec.UNSPECIFIED){
			heightSize = SlidingMenu2.mScreenHeight;
		}
		gridPageHeight = heightSize;
		return heightSize;
	}

	private int acknowledgeWidthSize(final int widthMode,
							  int widthSize,
							  Display display) {
		if(widthMode == MeasureSpec.UNSPECIFIED){
			widthSize = SlidingMenu2.mScreenWidth;
		}
		// A nonzero page width from the adapter for page 0 overrides both the spec and the screen
		// width.
		if(adapter.getPageWidth(0) != 0) {
			widthSize = adapter.getPageWidth(0);
		}
		gridPageWidth = widthSize;
		return widthSize;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Nothing is positioned while the adapter reports no pages.
		if(adapter.pageCount() == 0){
			return ;
		}	
		// A pending isMoveChangeLive flag ends any drag first and is cleared, so it acts once per
		// setting.
		if(CustomApplication.isMoveChangeLive){
			touchUpOnChange();
			CustomApplication.isMoveChangeLive = false;
		}
		int pageWidth = l+r;
		// Only page 0 is laid out, so pageWidth multiplies 0 and does not move any child.
		for(int page=0; page<1; page++){
			layoutPage(pageWidth, page);
		}
		// The dragged view is raised after layout so it draws above the cells.
		if(weWereMovingDragged()) {
			bringDraggedToFront();
		}
	}

	private boolean weWereMovingDragged(){
		return dragged!= AdapterView.INVALID_POSITION;
	}
	
	private void layoutPage(int pageWidth, int page) {
		int col=0, row=0;
		// Fills row-major: with 3 columns, child 4 lands at column 1, row 1.
		for(int childIndex=0; childIndex<adapter.itemCountInPage(); childIndex++){
			layoutAChild(pageWidth, page, col, row, childIndex);
			col++;
			if(col == computedColumnCount){
				col = 0;
				row++;
			}
		}
	}
	
	private void layoutAChild(int pageWidth, int page, int col, int row,
			int childIndex) {
		int position = positionOfItem(childIndex);
		View child = adapter.getPlayContainViewById(position);
		if(child != null){
			int left;
			int top;
			if(position == dragged && lastTouchOnEdge()) {
				left = computePageEdgeXCoor(child);
				top = lastTouchY-child.getMeasuredHeight()/2;
			}
			else {		
				// The child is centred in its column: column width 360, child 340 and column 2
				// give left 720+10 = 730; the top is the row times the child's own height.
				left = page*pageWidth+columnWidthSize*col + (columnWidthSize-child.getMeasuredWidth())/2;				
				top = row*child.getMeasuredHeight();
			}
			child.layout(left, top, left+child.getMeasuredWidth(), top+child.getMeasuredHeight());
		}
	}

	private boolean lastTouchOnEdge() {
		return onRightEdgeOfScreen(lastTouchX) || onLeftEdgeOfScreen(lastTouchX);
	}

	/**
	 * Centres the child on the finger, then shifts it one page width away from the edge: x 1060 on
	 * a 1080-wide page with a 340-wide child gives 890-1080 = -190.
	 */
	private int computePageEdgeXCoor(View child) {
		int left;
		left = lastTouchX-child.getMeasuredWidth()/2;
		//Don't put it too near the edge
		if(onRightEdgeOfScreen(lastTouchX)){
			left -= gridPageWidth;
		}else if(onLeftEdgeOfScreen(lastTouchX)){
			left += gridPageWidth;
		}
		return left;
	}
	
	

	@Override
	public boolean onLongClick(View v) {
		// The hit-test uses the last down's raw point, so a long press relies on touchDown having
		// stored it. Without a child there, false leaves the event unconsumed.
		if(positionForView() != AdapterView.INVALID_POSITION) {
			container.disableScroll();
			movingView = true;
			dragged = positionForView();
			// The index from positionForView is used directly as the adapter id.
			PlayContainView view = adapter.getPlayContainViewById(dragged);
			if(view != null) {
				int[] location = new int[2];
				view.getLocationOnScreen(location);
				draggedViewX = location[0];
				draggedViewY = location[1];
				// iPx is read at every drag start, so later snap-back and hit-tests use the
				// parent's position at that moment.
				iPx = adapter.getParentLocationY();
				PlayView playView = view.getPlayView();
				draggedPlayView = playView;
				//Animates the dragged view to show it's in scroll mode
				animateDragged();
				//Create and show the delete drop zone
				if(playView!= null && !playView.isDelete()){
					 popDeleteView();
				}
				bringDraggedToFront();
				// Posting 41027 with false pairs with the true posted when the drag ends.
				EventBusUtil.getInstance().post(new ViewMessage(41027, false));
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Starts a drag from a known container, skipping the hit-test. dragged is taken from its
	 * viewId, v must be a PlayContainView, and the result is always true.
	 */
	public boolean longClickPlayView(View v){
		container.disableScroll();
		movingView = true;
		dragged = ((PlayContainView)v).viewId;
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		draggedViewX = location[0];
		draggedViewY = location[1];
		iPx = adapter.getParentLocationY();
		PlayView playView = ((PlayContainView)v).getPlayView();
		draggedPlayView = playView;

		//Animates the dragged view to show it's in scroll mode
		animateDragged();
		//Create and show the delete drop zone
		if(playView!= null && !playView.isDelete()){
			 popDeleteView();
		}
		bringDraggedToFront();
		EventBusUtil.getInstance().post(new ViewMessage(41027, false));
		
		return true;
	}

	private void bringDraggedToFront() {
		PlayContainView draggedView = getDraggedView();
		if(draggedView != null) {
			draggedView.bringToFront();
		}
	}

	private PlayContainView getDraggedView() {
		return adapter.getPlayContainViewById(dragged);
	}

	private void animateDragged() {
		// The scale pivot is half the biggest child's size; fill-after keeps the final state after
		// the 200 ms run.
		ScaleAnimation scale = new ScaleAnimation(1, 1, 1, 1, biggestChildWidth/2.0f, biggestChildHeight/2.0f);
		scale.setDuration(200);
		scale.setFillAfter(true);
		scale.setFillEnabled(true);
		// The dragged view's running animation is cleared first so this one starts fresh.
		if(aViewIsDragged()){
			View draggedView = getDraggedView();
			if(draggedView != null) {
				draggedView.clearAnimation();
				draggedView.startAnimation(scale);	
			}
		}
	}

	private boolean aViewIsDragged() {
		 return weWereMovingDragged();
	}

	private void popDeleteView() {
		// The zone appears only when the adapter enables it; long presses call this only for a
		// non-deleted PlayView.
		if(adapter.showRemoveDropZone()) {
			showDeleteView();
		}
	}

	private int computeDropZoneVerticalBottom(){
		return adapter.deleteDropZoneLocation() == 1 ? deleteZone.getMeasuredHeight() :
			gridPageHeight - deleteZone.getMeasuredHeight() + gridPageHeight;
	}
	
	private int computeDropZoneVerticalLocation() {
		// Location 1 puts the zone at the top; otherwise at the page bottom: height 1600 and zone
		// 80 give top 1520.
		return adapter.deleteDropZoneLocation() == 1 ? 
				0 : gridPageHeight - deleteZone.getMeasuredHeight();
	}

	private void showDeleteView() {
		int t = computeDropZoneVerticalLocation();
		int l = 0;
		// Laid out 10 px tall whatever height was measured, so hit rects taken from it are 10 px
		// tall.
		deleteZone.layout(
				l, 
				t, 
				l + gridPageWidth, 
				t + 10);
		// Message 57456 is posted every time the zone is laid out here.
		EventBusUtil.getInstance().post(new ViewMessage(57456, null));
	}

	private void createDeleteZone() {
		deleteZone = new DeleteDropZoneView(getContext());
		addView(deleteZone);
	}
	
	private void hideDeleteView() {
		// Hiding only posts 57457; the zone keeps its last layout bounds.
		EventBusUtil.getInstance().post(new ViewMessage(57457, null));
	}

	private int positionForView() {
		// Returns the first adapter index whose view's screen rect holds the press point, or
		// INVALID_POSITION.
		for(int index=0; index<adapter.getPlayContainViewsSize(); index++){
			View child = adapter.getPlayContainViewByIndex(index);
			if(child != null){
				if(isPointInsideView(initialX, initialY, child)) {
					return index;		
				}
			}
		}
		return AdapterView.INVALID_POSITION;
	}

	private boolean isPointInsideView(float x, float y, View view) {
		final int[] location = new int[2];
		view.getLocationOnScreen(location);
		int viewX = location[0];
		int viewY = location[1];
		
		return pointIsInsideViewBounds(x, y, view, viewX, viewY);
	}

	private boolean pointIsInsideViewBounds(float x, float y, View view, int viewX,
			int viewY) {
		// Strict bounds exclude the edges: a view at x 100 and 200 wide accepts x 101 to 299.
		return (x > viewX && x < (viewX + view.getWidth())) &&
				(y > viewY && y < (viewY + view.getHeight()));
	}

	public void setContainer(DragDropPageView dragDropPageView) {
		this.container = dragDropPageView;
	}

	/**
	 * Returns the index unchanged when 0 <= index < itemCountInPage, else INVALID_POSITION: with 4
	 * per page, 3 stays 3 and 4 becomes -1.
	 */
	private int positionOfItem(int childIndex) {
		int positionOfItem = 0;
		int limit = adapter.itemCountInPage();
		for(int id=0; id<limit; id++){
			if(childIndex == id){
				return positionOfItem;
			}
			positionOfItem++;
		}
		return AdapterView.INVALID_POSITION;
	}
	
}
