/*
 * Horizontal scroll view that shows or hides two arrow images depending on whether content extends
 * past the left or the right edge. It recomputes the arrows on every scroll change and whenever
 * new images are set. It also forwards each scroll change to an optional listener.
 */
package com.elladex.ezviewer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

public class MenuHorizontalScrollView extends HorizontalScrollView implements View.OnClickListener{

	/**
	 * Optional; it is notified after the arrows are updated, and null means no notification.
	 */
	private ScrollViewListener scrollViewListener = null;
	
	private ImageView preImage;
	private ImageView nextImage;

	public MenuHorizontalScrollView(Context context) {
		super(context);
	}

	public MenuHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MenuHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	
	@Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        resetImageView();
        if(scrollViewListener != null) {
        	scrollViewListener.onScrollChanged();
        }
    }
	
    // code for horizontal scroll image arrow 
    private void resetImageView() {
    	int ScrollOffset = computeHorizontalScrollOffset();
    	int ScrollExtent = computeHorizontalScrollExtent();
    	// curScrollLoc is the content position of the right edge of the visible window.
    	int curScrollLoc = ScrollOffset + ScrollExtent;
    	int ScrollRange = computeHorizontalScrollRange();
    	// Example with extent 300 and range 1000: offset 400 gives 700, so both arrows show;
    	// offset 0 gives 300 == extent, so the left arrow hides; offset 700 gives 1000 >= range,
    	// so the right arrow hides.
    	if(curScrollLoc > ScrollExtent && curScrollLoc < ScrollRange) {
    		if(preImage != null) {
    			preImage.setVisibility(View.VISIBLE);
    		}
    		if(nextImage != null) {
    			nextImage.setVisibility(View.VISIBLE);
    		}
    	} else if(curScrollLoc == ScrollExtent) {
    		if(preImage != null) {
    			preImage.setVisibility(View.INVISIBLE);
    		}
    		if(nextImage != null) {
    			// When the content fits entirely (range 300, extent 300), the right arrow is
    			// hidden as well.
    			nextImage.setVisibility(curScrollLoc < ScrollRange ? View.VISIBLE : View.INVISIBLE);
    		}
    	} else if(curScrollLoc >= ScrollRange) {
    		if(preImage != null) {
    			preImage.setVisibility(View.VISIBLE);
    		}
    		if(nextImage != null) {
    			nextImage.setVisibility(View.INVISIBLE);
    		}
    	}
    }

    /**
     * Either image may be null, because each is null-checked; the visibility is applied at once
     * instead of waiting for a scroll.
     */
    public void setImageView(ImageView pre, ImageView next) {
    	preImage = pre;
    	nextImage = next;
    	resetImageView();
    }

	public interface ScrollViewListener {
		void onScrollChanged();
	}
	
	public void setScrollViewListener(ScrollViewListener listener) {
		scrollViewListener = listener;
	}

	@Override
	public void onClick(View v) {
	}


}
