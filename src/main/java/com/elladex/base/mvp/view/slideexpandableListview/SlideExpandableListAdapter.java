/*
 * Tells the slide-expand base adapter which views inside a row are its two toggles and its
 * expanding part, using ids fixed at construction and looked up in each row on request.
 */
package com.elladex.base.mvp.view.slideexpandableListview;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;

import com.lanvitia.app.smb.phone.en.ezview.R;

public class SlideExpandableListAdapter extends AbstractSlideExpandableListAdapter {

    private int toggle_button_id;
    private int toggle_button2_id;
    private int expandable_view_id;

    public SlideExpandableListAdapter(ListAdapter wrapped, int toggle_button_id, int toggle_checkbox_id) {
        super(wrapped);
        this.toggle_button_id = toggle_button_id;
        this.toggle_button2_id = toggle_checkbox_id;
        // Neither constructor takes the expandable view id; it is always R.id.expandable.
        this.expandable_view_id = R.id.expandable;
    }

    public SlideExpandableListAdapter(ListAdapter wrapped) {
        this(wrapped, R.id.expandable_toggle_button, R.id.toggle_button);
    }

    @Override
    public View getExpandToggleButton(View parent) {
        return parent.findViewById(toggle_button_id);
    }

    @Override
    public CheckBox getExpandToggleButton2(View parent) {
        // The second toggle id must belong to a CheckBox in the row, since any other view type
        // fails this cast.
        return (CheckBox) parent.findViewById(toggle_button2_id);
    }

    @Override
    public View getExpandableView(View parent) {
        return parent.findViewById(expandable_view_id);
    }
}
