/*
 * Shows one local image as a zoomable view and reports taps to an optional listener. The FileBean
 * goes from newInstance into the argument Bundle, and onCreateView reads it back to load the file.
 * onCreateView builds a PhotoView in code, loads the path through PicassoUtil and wires the tap
 * handler. The listener is a plain field and not part of the arguments. A fragment the system
 * recreates therefore has no listener until setOnImageFragmentClick is called again.
 */
package com.elladex.ezviewer.controller.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elladex.base.utils.PicassoUtil;
import com.elladex.ezviewer.model.db.bean.FileBean;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;

/**
 * 图片浏览的一页：一张可缩放的本地图片，点击时回调
 */
public class ImageFragment extends Fragment {

    /**
     * Bundle key that newInstance writes and onCreateView reads, so the two must stay the same.
     */
    private static final String KEY_FILE_BEAN = "fileBean";

    private OnImageFragmentClick mOnImageFragmentClick;

    /**
     * 点击图片
     */
    public interface OnImageFragmentClick {
        void onImageFragmentClick();
    }

    /**
     * Puts the bean in the arguments as a Serializable, so it comes back after the fragment is
     * recreated; create the fragment here rather than with the constructor.
     */
    public static ImageFragment newInstance(FileBean fileBean) {
        ImageFragment fragment = new ImageFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_FILE_BEAN, fileBean);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnImageFragmentClick(OnImageFragmentClick onImageFragmentClick) {
        this.mOnImageFragmentClick = onImageFragmentClick;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built in code instead of inflated, with MATCH_PARENT in both directions so the image
        // fills the page.
        PhotoView photoView = new PhotoView(getActivity());
        photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                // A tap is ignored while no listener is set.
                if (mOnImageFragmentClick != null) {
                    mOnImageFragmentClick.onImageFragmentClick();
                }
            }
        });
        // Only the path of the stored bean is used, as a local file path for PicassoUtil.
        FileBean fileBean = (FileBean) getArguments().getSerializable(KEY_FILE_BEAN);
        PicassoUtil.getInstance().showLocalImage(photoView, fileBean.getPath());
        return photoView;
    }
}
