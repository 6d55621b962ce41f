package com.elladex.base.mvp.view.slideexpandableListview;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

/**
 * Wraps a list adapter so that each row has a part that opens and closes under it. The toggle
 * view or the checkbox of a row opens its part and closes the part of the row open before, so at
 * most one row is open; the checkbox shows whether its row is open.
 */
public abstract class AbstractSlideExpandableListAdapter implements WrapperListAdapter {

    private ListAdapter wrapped;
    /**
     * The position of the open row, or -1.
     */
    private int openPosition = -1;
    /**
     * Tells the list to draw its rows again after a row opened or closed.
     */
    private final DataSetObservable observable = new DataSetObservable();

    public AbstractSlideExpandableListAdapter(ListAdapter wrapped) {
        this.wrapped = wrapped;
    }

    /**
     * The view in the row that opens and closes the part.
     */
    public abstract View getExpandToggleButton(View parent);

    /**
     * The checkbox in the row that opens and closes the part and shows its state.
     */
    public abstract CheckBox getExpandToggleButton2(View parent);

    /**
     * The part of the row that opens and closes.
     */
    public abstract View getExpandableView(View parent);

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = wrapped.getView(position, convertView, parent);
        final View target = getExpandableView(view);
        final View button = getExpandToggleButton(view);
        final CheckBox checkBox = getExpandToggleButton2(view);
        if (target == null) {
            return view;
        }
        final boolean open = position == openPosition;
        target.setVisibility(open ? View.VISIBLE : View.GONE);
        View.OnClickListener toggle = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPosition = openPosition == position ? -1 : position;
                observable.notifyChanged();
            }
        };
        if (button != null) {
            button.setOnClickListener(toggle);
        }
        if (checkBox != null) {
            checkBox.setChecked(open);
            checkBox.setOnClickListener(toggle);
        }
        return view;
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return wrapped;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return wrapped.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return wrapped.isEnabled(position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
        wrapped.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
        wrapped.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        return wrapped.getCount();
    }

    @Override
    public Object getItem(int position) {
        return wrapped.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return wrapped.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return wrapped.hasStableIds();
    }

    @Override
    public int getItemViewType(int position) {
        return wrapped.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return wrapped.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return wrapped.isEmpty();
    }
}
