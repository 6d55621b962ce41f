package com.elladex.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.squareup.picasso.LruCache;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.lanvitia.app.smb.phone.en.ezview.R;

/**
 * Picasso图片加载
 */
public class PicassoUtil {
    private static final String unInitError = "mPicasso == null , Please init first";
    private static PicassoUtil mINSTANCE ;
    private Picasso mPicasso ;
    private PicassoUtil(){
    }

    public static synchronized PicassoUtil getInstance(){
        if(mINSTANCE == null)
            mINSTANCE = new PicassoUtil();
        return mINSTANCE;
    }

    /**
     * 初始化
     * @param context
     * @param lruCache
     */
    public void init(Context context, LruCache lruCache){
        // Each call builds a new Picasso instance that replaces the previous one, using the given
        // LruCache as its memory cache.
        mPicasso = new Picasso.Builder(context).memoryCache(lruCache).build();
    }

    /**
     * 显示本地图片
     * @param iv
     * @param picPath
     * @param width
     * @param height
     */
    public void showLocalImage(ImageView iv, String picPath, int width, int height){
        // Only some methods log this error. showImageAuto, cancelImageAuto and the URL loaders
        // return silently.
        if(mPicasso == null) {
            KLog.e(true, unInitError);
            return;
        }
        mPicasso
                .load("file:///"+picPath)
                .resize(width, height)
                .config(Bitmap.Config.RGB_565)    //RGB_565模式，避免oom
                .placeholder(R.color.gray).into(iv);
    }

    /**
     * 设置直播背景图，如果没找到图片，就显示默认的
     * @param iv
     * @param picPath
     */
    public void showLiveBgImage(ImageView iv, String picPath){
        if(mPicasso == null) {
            KLog.e(true, unInitError);
            return;
        }
        // The same drawable is the placeholder and the error image, so a missing file shows the
        // default background.
        mPicasso.load("file:///"+picPath)
                .config(Bitmap.Config.RGB_565)    //RGB_565模式，避免oom
                .placeholder(R.drawable.live_loading_bg_default)
                .error(R.drawable.live_loading_bg_default)
                .into(iv);
    }

    /**
     * 显示本地图片，不设置默认图片
     * @param iv
     * @param picPath
     */
    public void showImageAuto(final ImageView iv, String picPath){
        if(mPicasso == null) return;
        mPicasso.load("file:///"+picPath)
                .config(Bitmap.Config.RGB_565)
                .into(iv);
    }
    /**
     * 显示本地图片，加载时显示灰色
     * @param iv
     * @param picPath
     */
    public void showLocalImage(ImageView iv, String picPath){
        if(mPicasso == null) {
            KLog.e(true, unInitError);
            return;
        }
        mPicasso.load("file:///"+picPath)
                .config(Bitmap.Config.RGB_565)
                .placeholder(R.color.gray)
                .into(iv);
    }

    public void cancelImageAuto(ImageView iv){
        if(mPicasso == null) return;
        // Cancels any pending request for this view, so an older load cannot fill it later.
        mPicasso.cancelRequest(iv);
    }

    public void showImageDetail(String url, ImageView iv){
        if(mPicasso == null) return;
        mPicasso.load(url)
                .config(Bitmap.Config.RGB_565)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .placeholder(R.drawable.place_holder)
                .error(R.drawable.place_holder)
                .into(iv);
    }

    /**
     * 回放预览图
     */
    public void showPlaybackPreview(String url, ImageView iv) {
        if(mPicasso == null) return;
        mPicasso.load(url)
                .config(Bitmap.Config.RGB_565)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .placeholder(R.drawable.place_holder)
                .error(R.drawable.place_holder)
                .fit()
                .into(iv);
    }
}
