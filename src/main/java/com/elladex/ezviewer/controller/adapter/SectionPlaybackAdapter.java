/*
 * Splits a playback time range into equal segments and shows one preview cell per segment in a
 * RecyclerView grid. calculateTimeSpan fills mData with one TimeBean per cell, each carrying a
 * PreviewListener. loadPreview or loadPreviewDirectly hands the first bean to the
 * SectionPlaybackHelper; each listener callback then shows that cell's image and passes the next
 * bean on, and the last one clears isLoading and calls render. focusIndex marks the selected cell,
 * which drives the start/end time labels, the screenshot buttons and saveImg. The layout manager,
 * screenshot buttons, helper and click listener must be set before loading, since the callbacks
 * use them without null checks (except the manager in showPreview).
 */
package com.elladex.ezviewer.controller.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.utils.AbScreenUtil;
import com.elladex.base.utils.PicassoUtil;
import com.elladex.ezviewer.model.db.bean.TimeBean;
import com.elladex.ezviewer.presenter.SectionPlaybackHelper;
import com.elladex.ezviewer.utils.IOStreamUtil;
import com.github.chrisbanes.photoview.PhotoView;
import com.github.chrisbanes.photoview.PhotoViewAttacher;
import com.quavelio.jitter.view.PlayLoadingView;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.play.utils.SdcardPath;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.androidannotations.api.BackgroundExecutor;

/**
 * 设备分割回放适配器
 */

public class SectionPlaybackAdapter extends RecyclerView.Adapter<SectionPlaybackAdapter.ViewHolder> {

    /**
     * Adapter position of the selected cell; also used as a child index into the layout manager,
     * and must stay below previewMode.
     */
    private int focusIndex = 0;
    // 默认分割为4个
    private int previewMode = 4;
    // 时间的格式
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private RecyclerView.LayoutManager manager;
    private OnItemClickListener onClickListener;
    private TextView focusStartTime;
    private TextView focusEndTime;
    // 存放数据
    private List<TimeBean> mData = new ArrayList<>();
    private LayoutInflater mInflater;
    // 区间的开始时间
    private long mStartTime;
    // 区间的结束时间
    private long mEndTime;
    // 截图按钮
    private ImageView takePhotoBtn;
    // 横屏下截图按钮
    private ImageView takePhotoLand;
    /**
     * Stored by setToken(long) and copied into beans only when calculateTimeSpan or setToken()
     * runs.
     */
    private long token;

    /**
     * Static and shared by every adapter instance; its pattern always yields a string whose last 8
     * characters are HH:mm:ss.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat
            (TIME_FORMAT, Locale.getDefault());
    // 是否在分割
    public AtomicBoolean isLoading = new AtomicBoolean(false);
    /**
     * Told which bean is loading next, on the UI thread, as the sequential load moves forward.
     */
    private ProgressListener progressListener;

    private SectionPlaybackAdapter(Context context, int previewMode) {
        super();
        mInflater = LayoutInflater.from(context);
        this.previewMode = previewMode;
    }

    /**
     * Builds the segment list at once, so the data exists before any view or listener is attached;
     * beans get the token value current at this point.
     */
    public SectionPlaybackAdapter(Context context, int previewMode, long
            startTime, long endTime) {
        this(context, previewMode);
        mStartTime = startTime;
        mEndTime = endTime;
        calculateTimeSpan();
    }

    public void setManager(RecyclerView.LayoutManager manager) {
        this.manager = manager;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_split_play_back, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        Context context = mInflater.getContext();
        if (AbScreenUtil.isLandscape(context)) {
            ViewGroup.LayoutParams params1 = view.getLayoutParams();
            // Landscape cells fill the screen as a square grid: with previewMode 4, sqrt gives 2,
            // so each cell is half the screen width and half its height.
            params1.width = (int) (AbScreenUtil.getScreenWidth(context) / Math.sqrt(previewMode));
            params1.height = (int) (AbScreenUtil.getScreenHeight(context) / Math.sqrt(previewMode));
        } else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.container
                    .getLayoutParams();
            // Portrait cells take a share of the parent's width and a fixed 0.7 aspect; for a 1080
            // px parent and previewMode 4, width 540 and height 378.
            params.width = getWidth(parent.getMeasuredWidth());
            params.height = (int) (params.width * 0.7);
        }
        return viewHolder;
    }

    /**
     * Divides by the grid side length, so previewMode is expected to be a perfect square (4 gives
     * 2 columns, 9 gives 3).
     */
    private int getWidth(int measuredWidth) {
        return (int) ((1.0f * measuredWidth) / Math.sqrt(previewMode));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final TimeBean bean = mData.get(position);
        // Captured once at bind time and used by the gesture callbacks below to name this cell in
        // focus changes.
        final int layoutPosition = holder.getLayoutPosition();
        final PhotoViewAttacher attacher = holder.preview.getAttacher();
        Context context = mInflater.getContext();
        if (AbScreenUtil.isLandscape(context)) {
            ViewGroup.LayoutParams params1;
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.container
                    .getLayoutParams();
            params.width = (int) (AbScreenUtil.getScreenWidth(context) / Math.sqrt(previewMode));
            params.height = (int) (AbScreenUtil.getScreenHeight(context) / Math.sqrt(previewMode));

            params1 = holder.preview.getLayoutParams();
            params1.width = (int) (AbScreenUtil.getScreenWidth(context) / Math.sqrt(previewMode));
            // The image view is 15 density-scaled pixels shorter than its cell, so it leaves room
            // inside the container.
            params1.height = (int) (AbScreenUtil.getScreenHeight(context) / Math.sqrt(previewMode)
                    - 15 * AbScreenUtil.getScreenDensity(context));
            holder.preview.setScaleType(ImageView.ScaleType.FIT_XY);

            params1 = holder.view.getLayoutParams();
            params1.width = (int) (AbScreenUtil.getScreenWidth(context) / Math.sqrt(previewMode));
            params1.height = (int) (AbScreenUtil.getScreenHeight(context) / Math.sqrt(previewMode));
        } else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.container
                    .getLayoutParams();
            params.width = (int) (AbScreenUtil.getScreenWidth(context) / Math.sqrt(previewMode));
            params.height = (int) (params.width * 0.7);

            ViewGroup.LayoutParams params1 = holder.preview.getLayoutParams();
            params1.width = (int) (AbScreenUtil.getScreenWidth(context) / Math.sqrt(previewMode));
            // Same portrait rule as the container: width from the screen share, height at 0.7 of
            // it, minus the 15 density-scaled pixels.
            params1.height = (int) (params1.width * 0.7 - 15 * AbScreenUtil.getScreenDensity
                    (context));
            holder.preview.setScaleType(ImageView.ScaleType.FIT_XY);

            params1 = holder.view.getLayoutParams();
            params1.width = (int) (AbScreenUtil.getScreenWidth(context) / Math.sqrt(previewMode));
            params1.height = (int) (params1.width * 0.7);
        }
        attacher.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Both screenshot buttons are enabled only when this segment's image loaded and no
                // split load is running; any tap on a cell resets them.
                if (bean.isLoadSuccess() && !isLoading.get()) {
                    takePhotoBtn.setEnabled(true);
                    takePhotoLand.setEnabled(true);
                } else {
                    takePhotoBtn.setEnabled(false);
                    takePhotoLand.setEnabled(false);
                }
                if (onClickListener != null)
                    onClickListener.onClick(bean);
                if (layoutPosition != focusIndex) {
                    changeFocus(layoutPosition);
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double taps do nothing while segments are loading; otherwise the cell gains
                // focus first.
                if (!isLoading.get()) {
                    changeFocus(layoutPosition);
                    // At scale 1 the listener is told of the double click; a zoomed image is reset
                    // to scale 1 instead.
                    if (attacher.getScale() == 1) {
                        if (onClickListener != null) {
                            onClickListener.onDoubleClick();
                        }
                    } else {
                        attacher.setScale(1);
                    }
                }
                return true;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });
        // Rebinding restores the selection highlight, since changeFocus only updates the children
        // that exist at that moment.
        if (layoutPosition == focusIndex) {
            holder.itemView.setSelected(true);
        } else {
            holder.itemView.setSelected(false);
        }
        holder.time.setText(sdf.format(new Date(bean.getmStartTime())));
    }

    @Override
    public int getItemCount() {
        // The count comes from previewMode, not mData.size(); calculateTimeSpan keeps the two
        // equal.
        return previewMode;
    }


    /**
     * Per-bean callback that drives the sequential load: each result shows its own cell and then
     * starts the bean at index + 1.
     */
    class PreviewListener implements TimeBean.QueryPlaybackResult {
        private TimeBean timeBean;

        PreviewListener(TimeBean timeBean) {
            this.timeBean = timeBean;
        }

        @Override
        public void onSuccess() {
            // Results for a timed-out bean are dropped, so the chain stops there.
            if (!timeBean.isTimeOut()) {
                // After the last bean (next equals the item count) loading ends and the helper
                // renders; otherwise the next bean is started.
                int next = timeBean.getIndex() + 1;
                showPreview(timeBean.getIndex());
                if (next == getItemCount()) {
                    isLoading.set(false);
                    mHelper.render();
                } else {
                    final TimeBean nextBean = mData.get(next);
                    // showPreview may block this thread, so the progress callback is posted to the
                    // UI thread through the button's view.
                    takePhotoBtn.post(new Runnable() {
                        @Override
                        public void run() {
                            if (progressListener != null) {
                                progressListener.onLoad(nextBean);
                            }
                        }
                    });
                    mHelper.seekAndCapture(nextBean);
                }
            }
        }

        @Override
        public void onFail() {
            // A failure for a bean already marked loaded is ignored; otherwise the cell shows its
            // error state and the chain moves on without a progress callback.
            if (!timeBean.isLoadSuccess()) {
                showPreview(timeBean.getIndex());
                int next = timeBean.getIndex() + 1;
                if (next == getItemCount()) {
                    isLoading.set(false);
                    mHelper.render();
                } else {
                    final TimeBean nextBean = mData.get(next);
                    mHelper.seekAndCapture(nextBean);
                }
            }

        }
    }

    public long getStartTime() {
        return mData.get(focusIndex).getmStartTime();
    }

    public long getEndTime() {
        return mData.get(focusIndex).getmEndTime();
    }

    /**
     * The focus resets to 0 only when it would fall outside the new grid, e.g. moving from 9 cells
     * to 4 with focus 6; it must happen before the data is rebuilt.
     */
    public void update(int previewMode, long start, long end) {
        if (focusIndex >= previewMode)
            focusIndex = 0;
        this.previewMode = previewMode;
        mStartTime = start;
        mEndTime = end;
        calculateTimeSpan();
    }

    /**
     * Redraws every cell from its bean's current state, then sets the portrait screenshot button
     * from the focused bean on the UI thread.
     */
    public void showAllPreview() {
        for (int i = 0; i < getItemCount(); i++) {
            showPreview(i);
        }
        final TimeBean bean = mData.get(focusIndex);
        takePhotoBtn.post(new Runnable() {
            @Override
            public void run() {
                takePhotoBtn.setEnabled(bean.isLoadSuccess() && !bean.isTimeOut());
            }
        });
    }

    /**
     * Waits for the cell's view to exist, then shows either the image or the error tip.
     */
    private void showPreview(final int index) {

        // Returns silently before setManager has been called.
        if (manager == null) return;
        int waitTime = 0;
        // Polls in 100 ms steps and gives up once the wait passes 2000 ms, so the calling thread
        // can be blocked for up to about 2100 ms.
        while (true) {
            if (manager.getChildAt(index) != null) {
                TimeBean timeBean = mData.get(index);
                Log.e("fantasy", "showPreview:" + timeBean.toString());
                final View view = manager.getChildAt(index);
                if (timeBean.isLoadSuccess()) {
                    loadImage(view, timeBean);
                } else {
                    if (view != null)
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                view.findViewById(R.id.loaddingview).setVisibility(View.GONE);
                                TextView tvTip = (TextView) view.findViewById(R.id.tv_error_tip);
                                tvTip.setVisibility(View.VISIBLE);
                                if (!isLoading.get()) {
                                    // 通知刷新截图按钮状态
                                    EventBusUtil.getInstance().post(new ViewMessage(57482, 0));
                                }
                            }
                        });
                }
                return;
            } else if (waitTime > 2000) {
                return;
            } else {
                try {
                    Thread.sleep(100);
                    waitTime += 100;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    }

    /**
     * Waits off the UI thread for the image file to appear, then updates the cell on the UI
     * thread.
     */
    private void loadImage(final View root, final TimeBean bean) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int wait = 0;
                // Checks the file every 100 ms; the loop ends after at most about 5100 ms even if
                // the file never appears.
                while (wait <= 5000) {
                    if (!new File(bean.getImageUri()).exists()) {
                        try {
                            Thread.sleep(100);
                            wait += 100;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        break;
                    }
                }
                if (root != null)
                    root.post(new Runnable() {
                        @Override
                        public void run() {
                            root.findViewById(R.id.loaddingview).setVisibility(View.GONE);
                            if (!new File(bean.getImageUri()).exists()) {
                                root.findViewById(R.id.tv_error_tip).setVisibility(View.VISIBLE);
                            } else {
                                String uri = bean.getImageUri();
                                // The prefixed form is written back to the bean, so later loads of
                                // the same bean skip adding it again.
                                if (!uri.startsWith("file:///")) {
                                    uri = "file:///" + uri;
                                    bean.setImageUri(uri);
                                }
                                PhotoView iv_preview = (PhotoView) root.findViewById(R.id
                                        .iv_preview);
                                PicassoUtil.getInstance().showPlaybackPreview(uri,
                                        iv_preview);
                                root.findViewById(R.id.tv_error_tip).setVisibility(View.GONE);
                            }
                            // The event is posted only after loading has finished, not for cells
                            // shown during a running split.
                            if (!isLoading.get()) {
                                // 通知刷新截图按钮状态
                                EventBusUtil.getInstance().post(new ViewMessage(57482, 0));
                            }
                        }
                    });
            }
        }).start();
    }

    /**
     * Points each bean at its cache file, named by its start time, and marks beans whose start
     * time is in the helper's cache as recorded and loaded. These changes stay even when the
     * result is false. Returns true only when every segment is cached.
     */
    public boolean hasCache() {
        int count = 0;
        TimeBean bean;
        String uri = null;
        for (int i = 0; i < previewMode; i++) {
            bean = mData.get(i);

            uri = SdcardPath.getSaveFilePath(SdcardPath.IMAGE_CACHE + bean.getmStartTime() + "" +
                    ".jpg");
            bean.setImageUri(uri);
            // A match only needs the start time to be in the helper's section cache; the file
            // itself is not checked here.
            if (mHelper.getmSectionCache().contains(bean.getmStartTime())) {
                count++;
                bean.setHasRecord(true);
                bean.setLoadSuccess(true);
            }
        }
        if (count == previewMode) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Starts capture from the first bean without searching files, and is skipped while a load is
     * running; isLoading is not set here.
     */
    public void loadPreviewDirectly() {
        if (!isLoading.get()) {
            setToken();
            final TimeBean timeBean = mData.get(0);
            onClickListener.onClick(timeBean);
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    mHelper.seekAndCapture(timeBean);
                }
            });
        }
    }

    /**
     * Sets isLoading first, so taps see a running load before any background work starts.
     */
    public void loadPreview() {
        isLoading.set(true);
        setToken();
        final TimeBean timeBean = mData.get(0);
        onClickListener.onClick(timeBean);
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Searches the whole range, first segment start to last segment end, converted
                // from milliseconds to seconds.
                mHelper.searchFilesEveryTwoHours(mData.get(0).getmStartTime() / 1000,
                        mData.get(previewMode - 1).getmEndTime() / 1000);
                mHelper.getStartTimestamp(timeBean);
            }
        });
    }

    /**
     * Copies the current token into every bean and marks each as having a record before a new load
     * starts.
     */
    private void setToken() {
        for (TimeBean bean : mData) {
            bean.setToken(token);
            bean.setHasRecord(true);
        }
    }

    public interface OnItemClickListener {

        void onClick(TimeBean timeBean);

        void onDoubleClick();
    }

    public interface ProgressListener {
        void onLoad(TimeBean timeBean);
    }

    /**
     * Holds the cell's subviews, looked up once when the cell is inflated.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        PhotoView preview;
        TextView time;
        TextView errorTip;
        FrameLayout container;
        PlayLoadingView loadingView;

        public ViewHolder(View itemView) {
            super(itemView);
            preview = (PhotoView) itemView.findViewById(R.id.iv_preview);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            errorTip = (TextView) itemView.findViewById(R.id.tv_error_tip);
            container = (FrameLayout) itemView.findViewById(R.id.fl_container);
            loadingView = (PlayLoadingView) itemView.findViewById(R.id.loaddingview);
            view = itemView;
        }
    }

    /**
     * Only stores the value; beans get it on the next setToken() or calculateTimeSpan call.
     */
    public void setToken(long token) {
        this.token = token;
    }

    /**
     * The portrait button also serves to post work to the UI thread from the load callbacks.
     */
    public void setTakePhotoBtn(ImageView takePhotoBtn, ImageView takePhotoLand) {
        this.takePhotoBtn = takePhotoBtn;
        this.takePhotoLand = takePhotoLand;
    }

    //开启回放的任务
    private SectionPlaybackHelper mHelper;

    /**
     * Must be set before any load, cache check or continueSplit, which call the helper without a
     * null check.
     */
    public void setSectionPlaybackHelper(SectionPlaybackHelper helper) {
        mHelper = helper;
    }

    //从第一个未加载成功的片段的前一段起重新加载
    public void continueSplit() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                int index = 0;
                for (TimeBean bean : mData) {
                    if (!bean.isLoadSuccess()) {
                        index = bean.getIndex();
                        // Steps back one segment and clears its success flag and cache entry, so
                        // it is captured again. For example, with beans 0 and 1 loaded and bean 2
                        // failed, loading restarts from bean 1.
                        if (index > 0) {
                            index--;
                            mData.get(index).setLoadSuccess(false);
                            mHelper.getmSectionCache().remove(mData.get(index).getmStartTime());
                        }
                        mHelper.getStartTimestamp(mData.get(index));
                        break;
                    }
                }
            }
        }, 500);
    }

    /**
     * Sets the labels at once from the current focus; until this is called, focus changes do not
     * update any label.
     */
    public void setFocusTimeView(TextView startTime, TextView endTime) {
        focusStartTime = startTime;
        focusEndTime = endTime;
        updateFocusTimeRange();
    }

    public List<TimeBean> getData() {
        return mData;
    }

    public void setFocusIndex(int focusIndex) {
        this.focusIndex = focusIndex;
    }

    /**
     * Clears and rebuilds mData, so its size always equals previewMode afterwards.
     */
    private void calculateTimeSpan() {
        if (!mData.isEmpty())
            mData.clear();
        // The span is truncated to whole milliseconds: 0 to 3,600,000 ms with previewMode 4 gives
        // 900,000 ms per segment, and bean i covers i*span to (i+1)*span.
        long span = (long) ((mEndTime - mStartTime) * 1f / previewMode);
        for (int i = 0; i < previewMode; i++) {
            TimeBean bean = new TimeBean(mStartTime + i * span, mStartTime + (i + 1) * span);
            bean.setIndex(i);
            bean.setToken(token);
            bean.mResultListener = new PreviewListener(bean);
            mData.add(bean);
        }
        updateFocusTimeRange();
    }

    /**
     * Moves the highlight between children by child index, so it relies on child order matching
     * adapter positions.
     */
    private void changeFocus(int position) {
        if (position != focusIndex) {
            int temp = focusIndex;
            manager.getChildAt(temp).setSelected(false);
            focusIndex = position;
            manager.getChildAt(focusIndex).setSelected(true);
            updateFocusTimeRange();
        }
    }

    private void updateFocusTimeRange() {
        if (focusStartTime == null)
            return;
        TimeBean timeBean = mData.get(focusIndex);
        String startTime = sdf.format(timeBean.getmStartTime());
        // Keeps only the last 8 characters, so "2020-01-01 08:30:00" shows as "08:30:00".
        startTime = startTime.substring(startTime.length() - 8, startTime.length());
        focusStartTime.setText(startTime);

        String endTime = sdf.format(timeBean.getmEndTime());
        endTime = endTime.substring(endTime.length() - 8, endTime.length());
        focusEndTime.setText(endTime);
    }

    /**
     * Saves the focused cell's bitmap as PNG. The callback gets the file path on success and null
     * when the segment did not load, the drawable is not a bitmap, or writing fails.
     */
    public void saveImg(ScreenShotTip screenShotTip) {

        TimeBean timeBean = mData.get(focusIndex);
        if (!timeBean.isLoadSuccess()) {
            if (screenShotTip != null)
                screenShotTip.onSuccess(null);
            return;
        }
        View view = manager.getChildAt(focusIndex);
        PhotoView photoView = (PhotoView) view.findViewById(
                R.id.iv_preview);
        BitmapDrawable bd;
        try {
            // Any exception here, such as a failed cast when the drawable is not a BitmapDrawable,
            // ends the save with a null path.
            bd = (BitmapDrawable) photoView.getDrawable();
        } catch (Exception e) {
            if (screenShotTip != null)
                screenShotTip.onSuccess(null);
            return;
        }
        Bitmap bm = bd.getBitmap();
        FileOutputStream out = null;

        String fileName = SdcardPath.getSdCardPath(false) + "" + ".jpg";

        File file = new File(fileName);
        try {
            out = new FileOutputStream(file);
            // The PNG format ignores the quality value. On IOException the callback gets a null
            // path.
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            if (screenShotTip != null) {
                screenShotTip.onSuccess(fileName);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (screenShotTip != null)
                screenShotTip.onSuccess(null);
        } finally {
            IOStreamUtil.closeStreamSilently(out);
        }
    }

    /**
     * Only callback of the screenshot save; a null path means no image was written.
     */
    public static abstract class ScreenShotTip {

        public abstract void onSuccess(String path);
    }

    public void setOnItemClickListener(
            OnItemClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Only called while the load moves to a next bean after a success; failures do not report
     * progress.
     */
    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }
}
