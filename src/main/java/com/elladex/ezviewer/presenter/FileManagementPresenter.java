/*
 * Copies a stored file into the public DCIM/Camera folder under a timestamped name and deletes
 * stored files together with their database record. Each getInstance call creates a new presenter
 * bound to CustomApplication.getInstance() rather than to the passed context.
 */
package com.elladex.ezviewer.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.elladex.base.mvp.model.LocalDataModel;
import com.elladex.base.utils.AbDateUtil;
import com.elladex.base.utils.FileUtil;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.model.db.bean.FileBean;
import com.elladex.ezviewer.model.db.bean.FileManagerBean;
import com.lanvitia.app.smb.phone.en.ezview.R;

import java.io.File;

public class FileManagementPresenter {

    private Context mContext;

    private FileManagementPresenter(Context context) {
        mContext = context;
    }

    public static FileManagementPresenter getInstance(Context context) {
        return new FileManagementPresenter(CustomApplication.getInstance());
    }

    /**
     * 导出文件到相册目录
     */
    public void exportFile(FileBean managerBean) {
        String oldParth = managerBean.getPath();
        // The extension is the text after the last dot of the source path, so "clip.mp4" gives
        // "mp4".
        String[] strs = oldParth.split("\\.");
        // Millisecond precision in the name makes exports made in quick succession less likely to
        // collide.
        final String strs1 = AbDateUtil.getStringByFormat(System.currentTimeMillis(), "yyyy-MM-dd_HH-mm-ss-SSS");
        /**
         *  参数说明：
         *  DIRECTORY_DOWNLOADS ：下载专用文件夹
         *  DIRECTORY_DOCUMENTS ：通用文档
         *  DIRECTORY_PICTURES  ：图片文件
         *  DIRECTORY_MUSIC     ：大部分是音乐
         *  DIRECTORY_DCIM      ：相机拍的东西，包括视频和图片
         *  DIRECTORY_MOVIES    : 电影
         */
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File fCamera = new File(dcim.getPath(), "Camera");
        // If Camera neither exists nor can be created, nothing is copied and no toast is shown.
        if (fCamera.exists() || fCamera.mkdirs()) {
            String newPath = dcim.toString() + "/Camera/" + strs1 + "." + strs[strs.length - 1];
            FileUtil.copyFile(oldParth, newPath);
            // The media-scanner broadcast asks the system to index the new file so gallery apps
            // can list it.
            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + newPath)));
            ToastUtil.shortShow(mContext, R.string.file_export_success);
        }
    }

    /**
     * 删除文件
     *
     * @param managerBean
     * @return 数据库删除结果，文件删除失败时返回-1
     */
    public long deleteFile(FileManagerBean managerBean) {
        File file = new File(managerBean.getPath());
        // The file is removed first, and its database row is deleted only when that succeeds; a
        // failed delete returns -1 and keeps the record.
        if (file.delete()) {
            return LocalDataModel.getInstance(mContext).mFmdao.imDelete(managerBean.getId());
        } else {
            return -1;
        }
    }

}
