package com.elladex.base.mvp.view.stickygridheaderslib;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * 带分组头部的网格：每组从新的一行开始，头部占满一整行，滚动时当前组的头部停在顶部。
 * 列数要写成数字（setNumColumns 或布局里的 numColumns），不支持 auto_fit
 */
public class StickyGridHeadersGridView extends GridView {
	/**
	 * Left without an initialiser on purpose: GridView's constructor already sets it through
	 * setNumColumns, and an initialiser would run afterwards and overwrite that.
	 */
	private int mNumColumns;
	private HeadersAdapter mHeadersAdapter;
	private View mStickyHeader;

	public StickyGridHeadersGridView(Context context) {
		this(context, null);
	}

	public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.gridViewStyle);
	}

	public StickyGridHeadersGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// A header is a column-wide cell that draws over the whole row.
		setClipChildren(false);
	}

	@Override
	public void setNumColumns(int numColumns) {
		super.setNumColumns(numColumns);
		mNumColumns = numColumns;
		if (mHeadersAdapter != null) {
			mHeadersAdapter.rebuild();
			mHeadersAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mHeadersAdapter != null) {
			mHeadersAdapter.wrapped.unregisterDataSetObserver(mHeadersAdapter.observer);
		}
		if (adapter instanceof StickyGridHeadersSimpleAdapter) {
			mHeadersAdapter = new HeadersAdapter((StickyGridHeadersSimpleAdapter) adapter);
			super.setAdapter(mHeadersAdapter);
		} else {
			mHeadersAdapter = null;
			super.setAdapter(adapter);
		}
	}

	private int columns() {
		return Math.max(mNumColumns, 1);
	}

	/**
	 * Draws the header of the group at the top over the rows, pushed up by the next group's
	 * header as that one arrives.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeadersAdapter == null || getChildCount() == 0) {
			return;
		}
		int first = getFirstVisiblePosition();
		if (first >= mHeadersAdapter.getCount()) {
			return;
		}
		if (mHeadersAdapter.getType(first) == HeadersAdapter.TYPE_HEADER
				&& getChildAt(0).getTop() >= getPaddingTop()) {
			// The group's own header row is fully in view.
			return;
		}
		mStickyHeader = mHeadersAdapter.wrapped.getHeaderView(mHeadersAdapter.getSectionStart(first),
				mStickyHeader, this);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		measureHeader(mStickyHeader, width);
		mStickyHeader.layout(0, 0, width, mStickyHeader.getMeasuredHeight());

		int top = getPaddingTop();
		for (int i = 1; i < getChildCount(); i++) {
			if (mHeadersAdapter.getType(first + i) == HeadersAdapter.TYPE_HEADER) {
				top = Math.min(top, getChildAt(i).getTop() - mStickyHeader.getMeasuredHeight());
				break;
			}
		}
		canvas.save();
		canvas.translate(getPaddingLeft(), top);
		mStickyHeader.draw(canvas);
		canvas.restore();
	}

	private static void measureHeader(View header, int width) {
		ViewGroup.LayoutParams lp = header.getLayoutParams();
		int heightSpec = lp != null && lp.height >= 0
				? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
	}

	/**
	 * Holds a header in the first column of its row and lets it be as wide as the grid.
	 */
	private class HeaderCell extends FrameLayout {
		HeaderCell(Context context) {
			super(context);
			setClipChildren(false);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			View header = getChildAt(0);
			int width = StickyGridHeadersGridView.this.getWidth() - StickyGridHeadersGridView.this.getPaddingLeft()
					- StickyGridHeadersGridView.this.getPaddingRight();
			if (width <= 0) {
				width = MeasureSpec.getSize(widthMeasureSpec);
			}
			measureHeader(header, width);
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.getMeasuredHeight());
		}

		@Override
		protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
			View header = getChildAt(0);
			header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
		}
	}

	/**
	 * Fills the rest of a header row or of a group's last row. It takes the height of the cell on
	 * its left, which the grid has just measured, so the row keeps that cell's height.
	 */
	private static class FillerView extends View {
		FillerView(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int height = 0;
			if (getParent() instanceof ViewGroup) {
				ViewGroup parent = (ViewGroup) getParent();
				int index = parent.indexOfChild(this);
				if (index > 0) {
					height = parent.getChildAt(index - 1).getMeasuredHeight();
				}
			}
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
		}
	}

	/**
	 * Lays the wrapped items out group by group: a header row (header plus fillers), the group's
	 * items, then fillers up to the end of the last row.
	 */
	private class HeadersAdapter extends BaseAdapter {
		static final int TYPE_ITEM = 0;
		static final int TYPE_HEADER = 1;
		static final int TYPE_HEADER_FILLER = 2;
		static final int TYPE_FILLER = 3;

		final StickyGridHeadersSimpleAdapter wrapped;
		/**
		 * One entry per grid cell: {type, wrapped position, first wrapped position of its group}.
		 */
		private final ArrayList<int[]> cells = new ArrayList<int[]>();
		DataSetObserver observer;

		HeadersAdapter(StickyGridHeadersSimpleAdapter wrapped) {
			this.wrapped = wrapped;
			rebuild();
			wrapped.registerDataSetObserver(observer = new DataSetObserver() {
				@Override
				public void onChanged() {
					rebuild();
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					rebuild();
					notifyDataSetInvalidated();
				}
			});
		}

		void rebuild() {
			cells.clear();
			int cols = columns();
			int count = wrapped.getCount();
			int i = 0;
			while (i < count) {
				int start = i;
				long headerId = wrapped.getHeaderId(i);
				cells.add(new int[] {TYPE_HEADER, start, start});
				for (int c = 1; c < cols; c++) {
					cells.add(new int[] {TYPE_HEADER_FILLER, start, start});
				}
				while (i < count && wrapped.getHeaderId(i) == headerId) {
					cells.add(new int[] {TYPE_ITEM, i, start});
					i++;
				}
				int rest = (i - start) % cols;
				for (int c = rest; rest != 0 && c < cols; c++) {
					cells.add(new int[] {TYPE_FILLER, i - 1, start});
				}
			}
		}

		int getType(int position) {
			return cells.get(position)[0];
		}

		int getSectionStart(int position) {
			return cells.get(position)[2];
		}

		@Override
		public int getCount() {
			return cells.size();
		}

		@Override
		public Object getItem(int position) {
			int[] cell = cells.get(position);
			return cell[0] == TYPE_ITEM ? wrapped.getItem(cell[1]) : null;
		}

		@Override
		public long getItemId(int position) {
			int[] cell = cells.get(position);
			return cell[0] == TYPE_ITEM ? wrapped.getItemId(cell[1]) : -1;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			int[] cell = cells.get(position);
			return cell[0] == TYPE_ITEM && wrapped.isEnabled(cell[1]);
		}

		@Override
		public int getViewTypeCount() {
			return wrapped.getViewTypeCount() + 3;
		}

		@Override
		public int getItemViewType(int position) {
			int[] cell = cells.get(position);
			switch (cell[0]) {
				case TYPE_HEADER:
					return wrapped.getViewTypeCount();
				case TYPE_HEADER_FILLER:
					return wrapped.getViewTypeCount() + 1;
				case TYPE_FILLER:
					return wrapped.getViewTypeCount() + 2;
				default:
					return wrapped.getItemViewType(cell[1]);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int[] cell = cells.get(position);
			switch (cell[0]) {
				case TYPE_HEADER: {
					HeaderCell headerCell = convertView instanceof HeaderCell
							? (HeaderCell) convertView : new HeaderCell(parent.getContext());
					View old = headerCell.getChildAt(0);
					View header = wrapped.getHeaderView(cell[1], old, headerCell);
					if (header != old) {
						headerCell.removeAllViews();
						headerCell.addView(header);
					}
					return headerCell;
				}
				case TYPE_HEADER_FILLER:
				case TYPE_FILLER:
					return convertView instanceof FillerView ? convertView : new FillerView(parent.getContext());
				default:
					return wrapped.getView(cell[1], convertView, parent);
			}
		}
	}
}
