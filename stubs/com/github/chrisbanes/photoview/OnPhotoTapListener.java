/*
 * Stand-in for com.github.chrisbanes.photoview.OnPhotoTapListener of PhotoView 2.x, which no
 * package registry the build uses serves.
 */
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

/**
 * 单击落在图片上时回调；x、y 为点击处在图片宽高中的比例（0 到 1）
 */
public interface OnPhotoTapListener {

    void onPhotoTap(ImageView view, float x, float y);
}
