/*
 * Wraps Universal Image Loader for the app. initImageCacheFramework installs the shared
 * configuration built from the ImgConster presets. The show methods post a display request onto
 * the target view, and the cache methods drop memory entries or the entries for one URI.
 * initImageCacheFramework must run before any show or removeFromCache call, because the loader's
 * display and cache getters need an initialized configuration.
 */
package com.elladex.base.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.elladex.base.mvp.model.consts.AppConster;
import com.elladex.ezviewer.application.CustomApplication;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.lanvitia.app.smb.phone.en.ezview.R;

import java.lang.reflect.Field;

public final class ImageloadUtil
{



    /**
     * 清空缓存
     */

    public static void clearAllImageCache()
    {

        // Looks up the loader's private "configuration" field only to confirm that it exists. If
        // getDeclaredField throws NoSuchFieldException, the trace is printed and the memory cache
        // is left as it was.
        try
        {
            Field field = ImageLoader.getInstance().getClass().getDeclaredField("configuration");
            field.setAccessible(true);  //设置为可以存取私有变量
            if (field != null)
            {
                ImageLoader.getInstance().clearMemoryCache();
            }
        } catch (NoSuchFieldException e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Reading ImgConster here runs its static initializers. These call
     * CustomApplication.getInstance() and read SCREEN_WIDTH and SCREEN_HEIGHT at that moment, so
     * the application and screen size must already be set.
     */
    public static void initImageCacheFramework()
    {
        ImageLoader.getInstance().init(ImgConster._DefaultImageConfig);
        // If the loader was already initialized, it keeps its earlier configuration and this init
        // has no effect. The cache clear still empties any bitmaps held in memory.
        ImageLoader.getInstance().clearMemoryCache();

    }

    public static void showImage(final String url, final ImageView imageView) {
        // View.post queues the request on the view's message queue, or holds it until the view is
        // attached, so callers on any thread get the load started from the UI thread.
        imageView.post(new Runnable()
        {
            @Override public void run()
            {
                // createSimple gives library-default options, not the _DefaultPngImageOption set
                // as the configured default.
                ImageLoader.getInstance().displayImage(url, imageView, DisplayImageOptions.createSimple());
            }
        });
    }


    public static void showCameraItemImage(final String uri, final ImageView imageView) {
        imageView.post(new Runnable()
        {
            @Override public void run() {
                ImageLoader.getInstance().displayImage(uri, imageView, ImgConster._CameraItemImageOption);
            }
        });
    }

    public static void showLiveChannelImage(final String uri, final ImageView imageView) {
        imageView.post(new Runnable()
        {
            @Override public void run() {
                ImageLoader.getInstance().displayImage(uri, imageView, ImgConster._liveChannelImageOption);
            }
        });
    }


    public static void removeFromCache(String uri){
        // Removes the disk entry first, then every memory entry keyed on this URI, so the next
        // display has to load the image again.
        DiskCacheUtils.removeFromCache(uri, ImageLoader.getInstance().getDiskCache());
        MemoryCacheUtils.removeFromCache(uri, ImageLoader.getInstance().getMemoryCache());
    }

    /**
     * Static fields initialize in textual order. _DefaultImageConfig comes after
     * _DefaultPngImageOption because it uses that preset as its default; declared earlier, it
     * would pick up null.
     */
    static class ImgConster implements AppConster
    {

        /**
         * ARGB_8888 costs 4 bytes per pixel and keeps full alpha. EXACTLY scales the decoded image
         * to the target size.
         */
        public static DisplayImageOptions _DefaultPngImageOption = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer())  //图片进入Bitmap时的操作
                .resetViewBeforeLoading(false) //加载前是否重置ImageView
                .cacheInMemory(true)    // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)    //是否缓存到硬盘
                .imageScaleType(ImageScaleType.EXACTLY)// 设置图片的缩放方式
                .build();

        /**
         * RGB_565 costs 2 bytes per pixel and has no alpha. A 1000x1000 image takes 2,000,000
         * bytes instead of the 4,000,000 bytes used by the PNG preset.
         */
        public static DisplayImageOptions _DefaultJpgImageOption = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer())  //图片进入Bitmap时的操作
                .resetViewBeforeLoading(false) //加载前是否重置ImageView
                .cacheInMemory(true)    // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)    //是否缓存到硬盘
                .imageScaleType(ImageScaleType.EXACTLY)// 设置图片的缩放方式
                .build();

        /**
         * ARGB_4444 keeps alpha at 2 bytes per pixel, and the displayer rounds the corners with a
         * 10-pixel radius.
         */
        public static DisplayImageOptions _Round10PngImageOption = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.ARGB_4444)
                .displayer(new RoundedBitmapDisplayer(10))  //图片进入Bitmap时的操作
                .resetViewBeforeLoading(false) //加载前是否重置ImageView
                .cacheInMemory(true)    // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)    //是否缓存到硬盘
                .imageScaleType(ImageScaleType.EXACTLY)// 设置图片的缩放方式
                .build();

        /**
         * The weak-reference memory cache lets the garbage collector drop bitmaps. Five threads
         * take tasks first in, first out, and only one size per URI stays in memory. Images saved
         * to disk are limited to the screen size with no extra processor, and the decoder is built
         * with logging on.
         */
        public static ImageLoaderConfiguration _DefaultImageConfig = new ImageLoaderConfiguration.Builder(
                CustomApplication.getInstance())
                .memoryCache(new WeakMemoryCache())
                .memoryCacheSizePercentage(10)
                .threadPoolSize(5)
                .threadPriority(Thread.NORM_PRIORITY)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheExtraOptions(CustomApplication.SCREEN_WIDTH,CustomApplication.SCREEN_HEIGHT, null)
                .imageDownloader(new BaseImageDownloader(CustomApplication.getInstance()))
                .imageDecoder(new BaseImageDecoder(true))
                .defaultDisplayImageOptions(_DefaultPngImageOption)
                .build();

        /**
         * The same drawable stands in for an empty URI, while loading, and on failure. Only
         * cacheInMemory is set, so disk caching stays at its default, which is off.
         */
        public static DisplayImageOptions _CameraItemImageOption = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.camera_off_line)
                .showImageOnLoading(R.drawable.camera_off_line)
                .showImageOnFail(R.drawable.camera_off_line)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        /**
         * Built like the camera preset, but with the live background drawable for the empty,
         * loading and failure states.
         */
        public static DisplayImageOptions _liveChannelImageOption = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.live_loading_bg_default)
                .showImageOnLoading(R.drawable.live_loading_bg_default)
                .showImageOnFail(R.drawable.live_loading_bg_default)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

}
