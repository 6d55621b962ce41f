/*
 * Backs a sticky-header grid of local photos and videos, where each FileTimeGridItem supplies a
 * FileBean and a section number that groups the cells under date headers. The static
 * FileManagementActFrag.mIsHide flag picks the mode: when it is set, tapping a cell opens the
 * picture or video viewer; otherwise a checkbox per cell toggles the bean's check flag. Bulk
 * actions (select all, count, delete, copy to the gallery, share) all walk the same list and act
 * on the beans whose check flag is set. Each check change sends message 1000 to the handler given
 * through regesterHandler, so that handler is expected to be registered before selection mode is
 * shown.
 */
package com.elladex.ezviewer.controller.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elladex.base.mvp.view.stickygridheaderslib.StickyGridHeadersSimpleAdapter;
import com.elladex.base.utils.AbDateUtil;
import com.elladex.base.utils.AbInnerUtil;
import com.elladex.base.utils.FileUtil;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.PicassoUtil;
import com.elladex.base.utils.StringUtils;
import com.elladex.ezviewer.controller.activity.PictureAct;
import com.elladex.ezviewer.controller.activity.VideoNativePlayerAct;
import com.elladex.ezviewer.controller.fragment.FileManagementActFrag;
import com.elladex.ezviewer.model.db.bean.FileBean;
import com.elladex.ezviewer.model.db.bean.FileTimeGridItem;
import com.elladex.ezviewer.utils.ShareUtil;
import com.lanvitia.app.smb.phone.en.ezview.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FileManagerAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
    /**
     * Passed as the first argument to every KLog call here, which switches this adapter's logging
     * on.
     */
    private static final boolean debug = true;
    private List<FileTimeGridItem> list;
    private LayoutInflater mInflater;
    private Handler mCountHandler;
    private Context mContext;
    private boolean mIsAllCheck = true;

    public FileManagerAdapter(Context context, List<FileTimeGridItem> list) {
        this.mContext = context;
        this.list = list;
        mInflater = LayoutInflater.from(context);
    }

    public boolean ismIscheck() {
        return mIsAllCheck;
    }

    public void setmIscheck(boolean mIscheck) {
        this.mIsAllCheck = mIscheck;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rebinds a recycled or new cell: it resets the thumbnail, loads the picture or video
     * thumbnail, wires the viewer click, and in selection mode wires the checkbox.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_file, parent, false);
            mViewHolder.timeImag = (ImageView) convertView.findViewById(R.id.timeImageView);
            mViewHolder.rel = (FrameLayout) convertView.findViewById(R.id.ifpiviodmager);
            mViewHolder.check = (CheckBox) convertView.findViewById(R.id.ifpcheckImageView2);
            mViewHolder.viodeo = (ImageView) convertView.findViewById(R.id.viodeo);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // 先显示默认的背景
        mViewHolder.timeImag.setImageResource(R.color.default_video_background);
        // 先移除ImageView上的Picasso请求
        PicassoUtil.getInstance().cancelImageAuto(mViewHolder.timeImag);

        final FileBean filebean = list.get(position).getFileBean();
        final ViewHolder holder = mViewHolder;
        // 防止列表快速滚动复用列表项的时候导致的显示已经加载的Image
        mViewHolder.timeImag.setTag(filebean.getPath());
        KLog.d(debug, KLog.wrapKeyValue("filebean.getPath()", filebean.getPath()));
        // Type 1 is a picture, loaded from its own path; type 2, a video, shows a play badge and
        // loads the separate thumbnail file instead.
        if (filebean.getType() == 1) {
            mViewHolder.viodeo.setVisibility(View.GONE);
            String path = filebean.getPath();
            KLog.d(debug, KLog.wrapKeyValue("path", path));
            if (!StringUtils.isEmpty(path)) {
                PicassoUtil.getInstance().showLocalImage(mViewHolder.timeImag, path, FileManagementActFrag.picWidth, FileManagementActFrag.picHeight);
                KLog.iKV2(debug, "picWidth", FileManagementActFrag.picWidth, "picHeight", FileManagementActFrag.picHeight);
            }
        } else {
            mViewHolder.viodeo.setVisibility(View.VISIBLE);
            String thumbPath = filebean.getThumbPath();
            PicassoUtil.getInstance().showLocalImage(mViewHolder.timeImag, thumbPath, FileManagementActFrag.picWidth, FileManagementActFrag.picHeight);
        }

        // 查看大图
        mViewHolder.rel.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View arg0) {

                // The click is ignored unless mIsHide is set, so taps on the frame only open a
                // viewer outside selection mode.
                if (FileManagementActFrag.mIsHide) {
                    if (filebean.getType() == 1) {
                        Intent intent = new Intent(mContext, AbInnerUtil.parse(PictureAct.class));
                        intent.putExtra("FileManagerBean", filebean);
                        mContext.startActivity(intent);
                    } else {
                        String path = filebean.getPath();
                        Intent intent = new Intent(mContext, AbInnerUtil.parse(VideoNativePlayerAct.class));
                        intent.putExtra("FileManagerBean", filebean);
                        // The video player also gets the file path as the intent data URI, on top
                        // of the serialized bean extra.
                        intent.setData(Uri.parse(path));
                        mContext.startActivity(intent);
                    }
                }

            }
        });

        // 选择图片
        if (FileManagementActFrag.mIsHide) {
            // Outside selection mode the darkening filter from a previous check must be removed,
            // since recycled views keep their color filter.
            mViewHolder.check.setVisibility(View.GONE);
            mViewHolder.timeImag.clearColorFilter();
            mViewHolder.timeImag.setClickable(false);
        } else {
            // The listener is attached before setChecked below, so restoring the bean's saved
            // state also runs it when the recycled box had the other state, which re-sends the
            // count message and reapplies the dim filter and badge.
            mViewHolder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        mCountHandler.sendEmptyMessage(1000);
                        filebean.setIsCheck(true);
                        // Checked cells are darkened by 30 per color channel; unchecked ones get
                        // an offset of 0, which leaves colors as they are.
                        changeLight(holder.timeImag, -30);
                        holder.check.setBackgroundResource(R.drawable.checked_selected);
                        holder.check.setVisibility(View.VISIBLE);
                    } else {
                        mCountHandler.sendEmptyMessage(1000);
                        filebean.setIsCheck(false);
                        changeLight(holder.timeImag, 0);
                        holder.check.setVisibility(View.GONE);
                    }
                }
            });

            // Tapping the image toggles the checkbox, which in turn runs the listener above.
            mViewHolder.timeImag.setOnClickListener(new imageViewOnClickListner(mViewHolder.check));
            mViewHolder.check.setChecked(filebean.isIsCheck());
        }


        KLog.d(debug);
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // Builds the date header for a section: the date of the item at this position, formatted
        // yyyy/MM/dd, plus a "today" label when that date matches the current day.
        HeaderViewHolder mHeaderHolder;
        if (convertView == null) {
            mHeaderHolder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.file_time_header, parent, false);
            // header
            mHeaderHolder.textToday = (TextView) convertView.findViewById(R.id.list_grid_today);
            mHeaderHolder.file_RelativeLayout = (RelativeLayout) convertView.findViewById(R.id.file_RelativeLayout);
            mHeaderHolder.textTime = (TextView) convertView.findViewById(R.id.list_grid_time);
            convertView.setTag(mHeaderHolder);
        } else {
            mHeaderHolder = (HeaderViewHolder) convertView.getTag();
        }
        // 时间比较处理
        String fileTime = AbDateUtil.getStringByFormat(Long.parseLong(list.get(position).getFileBean().getTime() + ""),
                "yyyy/MM/dd");
        String todyTime = AbDateUtil.getStringByFormat(System.currentTimeMillis(), "yyyy/MM/dd");

        // Both sides use the same day format, so any time on the current calendar day matches.
        if (fileTime.equals(todyTime)) {
            mHeaderHolder.textToday.setText(R.string.file_management_today);
        } else {
            mHeaderHolder.textToday.setText("");
        }

        mHeaderHolder.file_RelativeLayout.setVisibility(View.VISIBLE);
        mHeaderHolder.textTime.setVisibility(View.VISIBLE);
        mHeaderHolder.textToday.setVisibility(View.VISIBLE);
        mHeaderHolder.textTime.setText(fileTime);

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        //获得初始化值时传进来的
        return list.get(position).getSection();
    }

    /**
     * Sets or clears the check flag on every bean, then redraws so the checkboxes match.
     */
    public void setAllFileCheckState(boolean check) {
        for (FileTimeGridItem fileTimeGridItem : list) {
            fileTimeGridItem.getFileBean().setIsCheck(check);
        }
        notifyDataSetChanged();
    }

    // 判断是否全选
    public boolean isAllCheck() {
        boolean isAllCheck = true;
        // Stops at the first unchecked bean; an empty list leaves the result true.
        for (FileTimeGridItem fileTimeGridItem : list) {
            if (!fileTimeGridItem.getFileBean().isIsCheck()) {
                isAllCheck = false;
                break;
            }

        }
        return isAllCheck;
    }

    // 删除
    public void deleteTimeFileBean() {
        // The iterator's remove lets checked items be dropped while looping over the same list,
        // without a ConcurrentModificationException.
        Iterator<FileTimeGridItem> iterator = list.iterator();
        while (iterator.hasNext()) {

            FileBean fileBean = iterator.next().getFileBean();
            if (fileBean.isIsCheck()) {
                FileUtil.deleteFile(fileBean.getPath());
                // Videos keep a separate thumbnail file, so it is deleted along with the video.
                if (fileBean.getType() == 2) {//1:图片，2：视频
                    FileUtil.deleteFile(fileBean.getThumbPath());
                }
                iterator.remove();

            }

        }

        // Views are not refreshed here, so the caller has to notify the adapter after deleting.
        KLog.i(debug, KLog.wrapKeyValue("list.size() nova--", list.size()));

    }

    // 记住所选多少个
    public int timeFileBeanIsCheck() {
        int count = 0;
        // Counts beans with the check flag set; 0 for an empty list.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getFileBean().isIsCheck()) {
                count++;
            }

        }
        return count;

    }

    // 复制到相册
    public void timeCopyFile() {

        KLog.i(debug);
        for (int i = 0; i < list.size(); i++) {

            if (list.get(i).getFileBean().isIsCheck()) {

                FileBean fileBean = list.get(i).getFileBean();
                KLog.i(debug, KLog.wrapKeyValue("fileBean", fileBean));

                String oldParth = fileBean.getPath();
                KLog.i(debug, KLog.wrapKeyValue("oldParth", oldParth));

                // The extension is the text after the last dot, e.g. "/x/clip.mp4" gives "mp4", so
                // the copy becomes "<timestamp>.mp4".
                String[] strs = oldParth.split("\\.");
                // Millisecond precision in the name keeps copies made in the same loop from
                // sharing a name unless they fall within one millisecond.
                String strs1 = AbDateUtil.getStringByFormat(System.currentTimeMillis(), "yyyy-MM-dd_HH-mm-ss-SSS");
                KLog.i(debug, KLog.wrapKeyValue("strs1", strs1));

                File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                File fCamera = new File(dcim.getPath(), "Camera");
                if (!fCamera.exists()) {
                    if (!fCamera.mkdirs()) {
                        // If the Camera folder can't be created, the method returns at once and
                        // the remaining checked files are not copied.
                        return;
                    }
                }
                String dicmpath = dcim.toString() + "/Camera/" + strs1 + "." + strs[strs.length - 1];
                FileUtil.copyFile(oldParth, dicmpath);

                // 刷新媒体库
                mContext.sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                        .parse("file://" + dicmpath)));


            }

        }

    }

    // 分享
    public void sharePicAndVideo() {

        List<String> listPath = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            FileBean fileBean = list.get(i).getFileBean();
            KLog.i(debug, KLog.wrapKeyValue("fileBean", fileBean));
            if (fileBean.isIsCheck()) {
                String path = fileBean.getPath();
                sb.append(fileBean.getTime()).append("\n");
                listPath.add(path);
            }
        }
        String[] paths = listPath.toArray(new String[listPath.size()]);
        ShareUtil.shareMutiple(mContext, sb.toString(), paths);

        notifyDataSetChanged();
    }

    public static class ViewHolder {
        private ImageView timeImag;
        private CheckBox check;
        private FrameLayout rel;
        private ImageView viodeo;

    }

    public static class HeaderViewHolder {
        private TextView textToday;
        private RelativeLayout file_RelativeLayout;
        private TextView textTime;
    }

    /**
     * Turns a tap on the image into a checkbox toggle, flipping whatever state the box has now.
     */
    private static class imageViewOnClickListner implements View.OnClickListener {
        private CheckBox checkImage;

        private imageViewOnClickListner(CheckBox checkImage) {
            this.checkImage = checkImage;
        }

        @Override
        public void onClick(View v) {
            if (checkImage.isChecked()) {
                checkImage.setChecked(false);
            } else
                checkImage.setChecked(true);
        }

    }


    public void regesterHandler(Handler handler) {
        this.mCountHandler = handler;
    }

    /**
     * The 4x5 matrix keeps each channel and adds the brightness offset to red, green and blue,
     * leaving alpha alone; e.g. -30 turns a red value of 200 into 170.
     */
    private void changeLight(ImageView imageview, int brightness) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.set(new float[]{1, 0, 0, 0, brightness, 0, 1, 0, 0, brightness, 0, 0, 1, 0, brightness, 0, 0, 0, 1, 0
        });

        imageview.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

}
