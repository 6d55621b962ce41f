/*
 * Builds a mini video thumbnail in the background at FileManagementActFrag's picture size. On the
 * UI thread it then saves the thumbnail to the file's thumb path and shows it if the ImageView
 * still belongs to that video.
 */
package com.elladex.base.asynctask;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.provider.MediaStore.Video.Thumbnails;
import android.widget.ImageView;

import com.elladex.base.utils.ImageUtil;
import com.elladex.base.utils.PicassoUtil;
import com.elladex.ezviewer.controller.fragment.FileManagementActFrag;
import com.elladex.ezviewer.model.db.bean.FileBean;
import com.elladex.ezviewer.utils.BitmapUtil;

public class VideoThumbTask extends AsyncTask<Integer, Integer, Bitmap> {
    private static final boolean debug = true;

    private FileBean mFileBean;
    private ImageView imageView;


    public VideoThumbTask(FileBean fileBean, ImageView imageView) {
        mFileBean = fileBean;

        this.imageView = imageView;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Bitmap doInBackground(Integer[] params) {
        Bitmap bitmap = ImageUtil.getVideoThumbnail(mFileBean.getPath(), Thumbnails.MINI_KIND
                , FileManagementActFrag.picWidth, FileManagementActFrag.picHeight);
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        if (bitmap != null) {
            BitmapUtil.saveBitmap( bitmap,mFileBean.getThumbPath());
            if (imageView.getTag() != null) {
                // The view's tag must equal the video path, so a view reused for another file is
                // left alone.
                if (mFileBean.getPath().equals(imageView.getTag().toString())) {
                    PicassoUtil.getInstance().showLocalImage(imageView, mFileBean.getThumbPath(), FileManagementActFrag.picWidth, FileManagementActFrag.picHeight);
                }
            }
        }
        // Cleared even when no bitmap was made, so the file can be queued again.
        mFileBean.setHasAddTask(false);
    }
}
