/*
 * Shows a full-screen pager of zoomable photos built from intent extras: the "uris" list, a
 * starting "position" and a "date" string shown in the top bar. iniTheme creates one PhotoView per
 * URI up front. The adapter reuses those views, attaching one and loading its image through
 * PicassoUtil each time a page is instantiated, and detaching it when the page is destroyed.
 * Tapping a photo at normal zoom toggles the top bar, and closing plays a shrink-fade exit
 * animation.
 */
package com.elladex.ezviewer.controller.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.utils.AbScreenUtil;
import com.elladex.base.utils.PicassoUtil;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.lanvitia.app.smb.phone.en.ezview.R;

import java.util.ArrayList;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@SuppressLint("Registered")
@EActivity(R.layout.image_browse_activity)
public class ImageBrowseActivity extends FragActBase {

    @ViewById(R.id.ll_top_bar)
    View topBar;

    @ViewById(R.id.view_pager)
    ViewPager viewPager;
    @ViewById(R.id.tv_time)
    TextView tvTime;


    /**
     * Maps each page index to its PhotoView. It is filled once in iniTheme and the adapter never
     * creates views itself.
     */
    private SparseArrayCompat<PhotoView> mViews;


    private ArrayList<String> uris;

    private String imageUri;

    @Click(R.id.iv_close)
    void clickClose() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This runs after super.onBackPressed has finished the activity. It replaces the exit
        // transition, with 0 meaning no enter animation.
        overridePendingTransition(0, R.anim.abc_shrink_fade_out_from_bottom);
    }

    @Override
    public void setSubClassContext() {

    }

    @Override
    public void onEventMainThread(APIMessage message) {

    }

    @Override
    public void iniTheme() {
        AbScreenUtil.setFullScreen(this);

        // The caller must supply the uris extra, because the loop below and getCount both read its
        // size.
        uris = (ArrayList<String>) getIntent().getSerializableExtra("uris");
        imageUri = getIntent().getStringExtra("imageUri");
        // With no position extra the pager opens on the first page.
        int position = getIntent().getIntExtra("position", 0);
        String fileDate = getIntent().getStringExtra("date");
        tvTime.setText(fileDate);
        mViews = new SparseArrayCompat<>();

        for (int i = 0; i < uris.size(); i++) {

            PhotoView photoView = new PhotoView(this);
            ViewPager.LayoutParams layoutParams = new ViewPager.LayoutParams();
            layoutParams.width = ViewPager.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewPager.LayoutParams.MATCH_PARENT;
            photoView.setLayoutParams(layoutParams);
            // Keys arrive in ascending order, which is the case append is suited to.
            mViews.append(i, photoView);

            photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
                @Override
                public void onPhotoTap(ImageView view, float x, float y) {
                    // The bar toggles only at a scale of exactly 1.0, so taps on a zoomed photo
                    // leave it unchanged. INVISIBLE keeps the bar's space in the layout.
                    if (photoView.getScale() == 1.0F) {
                        if (topBar.getVisibility() == View.VISIBLE) {
                            topBar.setVisibility(View.INVISIBLE);
                        } else
                            topBar.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                PhotoView photoView = mViews.get(position);
                container.addView(photoView);
                // The image is loaded again every time a page is instantiated, for example when
                // the user swipes back to a page the pager had destroyed.
                PicassoUtil.getInstance().showImageDetail(uris.get(position), photoView);
                return photoView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The view is only detached; it stays in mViews for reuse when the page comes
                // back.
                container.removeView(mViews.get(position));
            }

            @Override
            public int getCount() {
                return uris.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Comparing identities works because instantiateItem returns the PhotoView itself
                // as the page key.
                return view == object;
            }
        });
        // ViewPager clamps an out-of-range position to the valid page range.
        viewPager.setCurrentItem(position);
    }

    @Override
    public void refreshUI() {

    }

    @Override
    protected void onActivityResultCallback(int requestCode, int resultCode, Intent data) {

    }
}
