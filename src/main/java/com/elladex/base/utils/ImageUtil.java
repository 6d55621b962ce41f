/*
 * Bitmap helpers: a video frame thumbnail scaled and cropped to a given size, a downsampled image
 * thumbnail, and the rotation read from an image's Exif orientation tag.
 */
package com.elladex.base.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;

import java.io.IOException;

/**
 * 图片工具类
 */
public class ImageUtil {

    /**
     * getImageThumbnail 缩略图的最大边长（像素）
     */
    private static final int THUMBNAIL_SIZE = 400;

    /**
     * 视频缩略图，缩放到 width * height
     *
     * @param kind MediaStore.Video.Thumbnails.MINI_KIND 或 MICRO_KIND
     */
    public static Bitmap getVideoThumbnail(String videoPath, int kind, int width, int height) {
        // Null when no frame can be extracted, e.g. from a missing or unreadable file.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
        if (bitmap == null) {
            return null;
        }
        // Scales and center-crops to width by height; OPTIONS_RECYCLE_INPUT recycles the full-size
        // frame afterwards.
        return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    /**
     * 图片缩略图，按 2 的倍数缩小到边长不超过 THUMBNAIL_SIZE
     */
    public static Bitmap getImageThumbnail(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int sampleSize = 1;
        // Doubles until both sides fit: a 3000 x 2000 image ends at sample size 8, as 375 x 250.
        // An undecodable file leaves the sizes at -1, so the loop stops at 1 and the second decode
        // returns null.
        while (options.outWidth / sampleSize > THUMBNAIL_SIZE || options.outHeight / sampleSize > THUMBNAIL_SIZE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(imagePath, options);
    }

    /**
     * 读取图片 Exif 中的旋转角度：0、90、180 或 270
     */
    public static int readPictureDegree(String path) {
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // ORIENTATION_NORMAL, a missing tag, and flipped or transposed orientations all
                // give 0.
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
