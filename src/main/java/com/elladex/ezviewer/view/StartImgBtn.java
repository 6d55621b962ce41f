/*
 * Compound button that inflates btn_starttest into itself and caches its image and text views. It
 * makes the whole layout clickable and focusable, and the setters forward to those cached views.
 */
package com.elladex.ezviewer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvitia.app.smb.phone.en.ezview.R;

public class StartImgBtn extends RelativeLayout {

    private ImageView imgView;
    private TextView textView;

    public StartImgBtn(Context context) {
        // Passes null attributes so that inflation happens in one constructor only.
        this(context, null);
    }

    public StartImgBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true, the layout's views become children of this RelativeLayout.
        inflater.inflate(R.layout.btn_starttest, this, true);
        imgView = (ImageView) findViewById(R.id.imgview);
        textView = (TextView) findViewById(R.id.textview);
        // Makes the container itself take presses and focus, not only its children.
        setClickable(true);
        setFocusable(true);
    }

    public void setImgResource(int resourceID) {
        imgView.setImageResource(resourceID);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setTextColor(int textColor) {
        textView.setTextColor(textColor);
    }

    public void setTextSize(float size) {
        // TextView.setTextSize(float) treats the value as scaled pixels (sp).
        textView.setTextSize(size);
    }
}
