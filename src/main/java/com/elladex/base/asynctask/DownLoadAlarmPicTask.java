/*
 * Makes sure one alarm picture exists at a local path in the background, then shows it in an
 * ImageView if that view still belongs to the same URL. A file already on disk counts as success
 * with no download. Media protocol 0 fetches the URL over HTTP with digest login and streams it to
 * the file, while protocol 1 asks the PlayerWrapper to save the snapshot itself. The Boolean
 * result drives onPostExecute, which calls super at its end so the finish listener fires after the
 * image is shown.
 */
package com.elladex.base.asynctask;

import android.widget.ImageView;

import com.elladex.base.utils.HttpDigestAuth;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.PicassoUtil;
import com.elladex.ezviewer.model.db.bean.AlarmPictureBean;
import com.elladex.ezviewer.utils.IOStreamUtil;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.lanvitia.airimos.wrapper.PlayerWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadAlarmPicTask extends AsyncTaskWithCallback<Object, Integer, Boolean> {
    private static final boolean debug = true;

    private String urlString, filePath, deviceUserName;

    private DeviceInfoBean mDeviceInfoBean;
    private AlarmPictureBean mAlarmPictureBean;

    private int loginInfo;
    private ImageView imageView;


    public DownLoadAlarmPicTask(DeviceInfoBean deviceInfoBean, AlarmPictureBean alarmPictureBean, String urlString, ImageView imageView, int loginInfo, String filePath, String deviceUserName) {
        mDeviceInfoBean = deviceInfoBean;
        mAlarmPictureBean = alarmPictureBean;
        this.urlString = urlString;
        this.imageView = imageView;
        this.loginInfo = loginInfo;
        this.filePath = filePath;
        this.deviceUserName = deviceUserName;
    }

    @Override
    protected Boolean doInBackground(Object[] params) {
        if (filePath == null) {
            return false;
        } else {
            File file = new File(filePath);
            //图片已存在
            if (file.exists() && file.isFile()) {
                return true;
            }
            //本地没有文件
            else {
                // The folder is the text before the last '/', so "/a/b/pic.jpg" gives "/a/b". If
                // mkdirs fails, the task ends with false before any network work.
                File dir = new File(filePath.substring(0, filePath.lastIndexOf("/")));
                //文件夹不存在,创建文件夹
                if (!dir.exists()) {
                    boolean result = dir.mkdirs();
                    if (!result) {
                        return false;
                    }
                }

                //开始下载
                HttpURLConnection httpURLConnection = null;

                if (mDeviceInfoBean.getMediaProtocol() == 0) {
                    boolean isDownLoadSuccess = false;
                    InputStream inputStream = null;
                    FileOutputStream fos = null;
                    HttpURLConnection connection = null;

                    try {
                        URL url = new URL(urlString);

                        try {
                            connection = (HttpURLConnection) url.openConnection();
                            // getConnection may return null, so the first connection is dropped
                            // and one fresh connection is tried before giving up.
                            httpURLConnection = HttpDigestAuth.getConnection(connection, loginInfo, deviceUserName);
                            if (httpURLConnection == null) {
                                connection.disconnect();
                                connection = (HttpURLConnection) url.openConnection();
                                httpURLConnection = HttpDigestAuth.getConnection(connection, loginInfo, deviceUserName);
                            }


                            if (httpURLConnection != null) {
                                httpURLConnection.setConnectTimeout(5 * 1000);
                                httpURLConnection.setRequestMethod("GET");
                                int responseCode = httpURLConnection.getResponseCode();
                                // Only status 200 writes the file. Any other code leaves
                                // isDownLoadSuccess false, so the finally block deletes the file.
                                if (responseCode == 200) {
                                    inputStream = httpURLConnection.getInputStream();
                                    fos = new FileOutputStream(file);
                                    // Copies in 1024-byte chunks until read returns -1 at the end
                                    // of the stream.
                                    byte[] bt = new byte[1024];
                                    int len;
                                    while ((len = inputStream.read(bt)) != -1) {
                                        fos.write(bt, 0, len);
                                    }

                                    fos.flush();
                                    isDownLoadSuccess = true;
                                }
                            } else {
                                KLog.e(debug, "authHttpURLConnection is null");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        IOStreamUtil.closeStreamSilently(inputStream);
                        IOStreamUtil.closeStreamSilently(fos);
                        // Removes a partly written or empty file so that the exists check at the
                        // top does not later take it for a finished picture.
                        if (!isDownLoadSuccess) {
                            file.delete();
                        }
                        if (connection != null) {
                            connection.disconnect();
                        }
                        if (httpURLConnection != null) {
                            httpURLConnection.disconnect();
                        }
                    }
                    return isDownLoadSuccess;
                } else if (mDeviceInfoBean.getMediaProtocol() == 1) {
                    // Cuts the extension before passing the path to SaveSnapShotFile, so
                    // "/a/b/pic.jpg" becomes "/a/b/pic".
                    String fPath = filePath.substring(0, filePath.lastIndexOf("."));
                    PlayerWrapper playerWrapper = new PlayerWrapper();
                    playerWrapper.SaveSnapShotFile(mDeviceInfoBean.getByDVRType(), mAlarmPictureBean.getURL(), fPath, mAlarmPictureBean.getDwSize());
                    try {
                        // The result is true after this one-second wait whatever SaveSnapShotFile
                        // did, because its outcome is not checked.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            }
        }
        // Reached for any media protocol other than 0 or 1.
        return false;
    }

    @Override
    protected void onPostExecute(Boolean isDownSuccess) {
        if (isDownSuccess) {
            // The tag check, which ignores case, keeps a view that has since been given another
            // URL from showing this picture.
            if (imageView.getTag() != null && imageView.getTag().toString().equalsIgnoreCase(urlString)) {
                PicassoUtil.getInstance().showLocalImage(imageView, filePath);
            }
        }
        super.onPostExecute(isDownSuccess);
    }


}
