/*
 * Empty-state placeholder that inflates its own layout holding an icon and a hint text. When it is
 * built from XML, either of the two can be replaced by an attribute.
 */
package com.elladex.ezviewer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvitia.app.smb.phone.en.ezview.R;

public class EmptyBackgroundView extends LinearLayout{

    private Context mContext;
    private ImageView mIcon;
    private TextView mEmptyHint;

    public EmptyBackgroundView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public EmptyBackgroundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
        // initAttr must run after init, because it writes into mIcon and mEmptyHint, which init
        // looks up.
        initAttr(attrs);
    }

    public EmptyBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
        initAttr(attrs);
    }


    /**
     * Sets the icon as a background resource, not through setImageDrawable as initAttr does.
     */
    private void setmIcon(int drawableid) {
        this.mIcon.setBackgroundResource(drawableid);
    }

    private void setmEmptyHint(int stringid) {
        this.mEmptyHint.setText(mContext.getString(stringid));
    }

    private void initAttr(AttributeSet attrs) {
        TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.ImageBtnWithText);
        // index 1: hint text, index 0: icon drawable
        CharSequence s = a.getText(1);
        // A missing attribute gives null, so the text set in the layout stays.
        if (s != null) {
            this.mEmptyHint.setText(s);
        }

        Drawable d = a.getDrawable(0);
        if (d != null) {
            this.mIcon.setImageDrawable(d);
        }

        // Returns the TypedArray to the system; its values must not be read after this.
        a.recycle();
    }

    private void init() {
        // With attachToRoot set to true, this LinearLayout becomes the parent, so the ids below
        // are found among its own children.
        LayoutInflater.from(mContext).inflate(R.layout.empty_background_view,this,true);
        this.mIcon = (ImageView) findViewById(R.id.empty_iv);
        this.mEmptyHint = (TextView) findViewById(R.id.empty_tv);

    }
}
