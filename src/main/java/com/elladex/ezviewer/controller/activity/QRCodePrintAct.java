/*
 * Shows one saved QR code record passed in through the launching Intent, and lets the user share
 * it, export a snapshot of it to the gallery, or delete it. initData reads the FileManagerBean
 * extra and fills the labels and the image. The share and delete handlers read that same field, so
 * they depend on initData having found it. Export renders the on-screen container into a bitmap
 * and writes it as a PNG on a background thread. Delete sends a request through HttpDataModel, and
 * the local file and database row are removed only when event 41024 reports success.
 */
package com.elladex.ezviewer.controller.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.mvp.model.HttpDataModel;
import com.elladex.base.mvp.model.consts.AppConster;
import com.elladex.base.utils.AbScreenUtil;
import com.elladex.base.utils.DialogUtil;
import com.elladex.base.utils.ImageloadUtil;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.base.utils.StringUtils;
import com.elladex.base.utils.ToastUtil;
import com.elladex.base.utils.dateTime.TimeFormatePresenter;
import com.elladex.ezviewer.model.db.bean.FileManagerBean;
import com.elladex.ezviewer.model.db.dao.FileManagerDao;
import com.elladex.ezviewer.model.http.bean.DeleteQRCodeBean;
import com.elladex.ezviewer.presenter.FileManagementPresenter;
import com.elladex.ezviewer.utils.ShareUtil;
import com.lanvitia.app.smb.phone.en.ezview.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.act_qr_code_print)
public class QRCodePrintAct extends FragActBase implements AppConster {

    @ViewById(R.id.ImageToCreate)
    RelativeLayout ImageToCreate;

    @ViewById(R.id.textDeviceName)
    TextView textDeviceName;

    @ViewById(R.id.textShareTime)
    TextView textShareTime;

    @ViewById(R.id.iv_qr_image)
    ImageView iv_qr_image;

    @ViewById
    TextView tv_mark;

    /**
     * Record taken from the Intent extra "FileManagerBean"; it is null when the extra is absent,
     * in which case both labels are blanked.
     */
    private FileManagerBean mQRCodeManagerBean;

    @AfterViews
    void main() {
        initData();

    }

    // 初始化数据
    public void initData() {
        tv_mark.setText(getString(R.string.shared_e_period_of_validity) + ": ");
        // In landscape the snapshot container gets 10-pixel top and bottom margins; the cast
        // assumes its parent lays it out with FrameLayout parameters.
        if (AbScreenUtil.isLandscape(QRCodePrintAct.this)) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.ImageToCreate
                    .getLayoutParams();
            params.setMargins(0, 10, 0, 10);
            this.ImageToCreate.setLayoutParams(params);
        }
        mQRCodeManagerBean = (FileManagerBean) getIntent().getSerializableExtra(
                "FileManagerBean");
        if (mQRCodeManagerBean != null) {

            textDeviceName.setText(mQRCodeManagerBean.getMtime());

            // Appends to the text the label already holds from the layout, so the result is that
            // caption, a space, then the record's millisecond timestamp formatted by
            // TimeFormatePresenter.
            String sShareTime = textShareTime.getText().toString() + " "
                    + TimeFormatePresenter.getTimeFromTimeStampMs(mQRCodeManagerBean.getTimeMillis());
            textShareTime.setText(sShareTime);

            // 显示二维码图片
            String sPath = mQRCodeManagerBean.getPath();
            File mFile = new File(sPath);
            // The image is loaded only when the stored path still exists on disk; otherwise the
            // ImageView keeps whatever the layout gave it.
            if (mFile.exists()) {
                ImageloadUtil.showImage("file://" + sPath, iv_qr_image);
            }

        } else {
            textDeviceName.setText("");
            textShareTime.setText("");
        }
    }

    @Click(R.id.btnMenu)
    void clickMenu() {
        finish();
    }

    @Click(R.id.share)
    void clickShare() {
        // Shares the stored image path with a caption from resources; it reads the record
        // directly, so it relies on initData having found one.
        ShareUtil.shareSingle(mContext, "" + getString(R.string.qrcode_tip),
                mQRCodeManagerBean.getPath());
    }

    @Click(R.id.picture_out)
    void clickPictureOut() {
        // 导出图片
        showOutPutDialog();

    }

    /**
     * Only button id 1 from the confirmation dialog leads to createImage; any other id does
     * nothing.
     */
    private void showOutPutDialog() {
        DialogUtil.showAskDialog(mContext, R.string.qrcode_export_title,
                R.string.qrcode_export_confirm, R.string.file_confirm,
                R.string.file_cancel,
                new DialogUtil.OnClickDialogBtnListenner() {

                    @Override
                    public void onClickDialogBtn(int id) {
                        switch (id) {
                            case 1:
                                createImage();
                                break;
                            default:
                                break;
                        }
                    }
                }, true);
    }

    /**
     * 生成图片
     */
    private void createImage() {
        View view = findViewById(R.id.ImageToCreate);
        // The bitmap takes the container's current laid-out size, so the export holds exactly what
        // is on screen, the labels included, not just the QR image.
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        // 使用Canvas，调用自己View类里的onDraw()绘图
        Canvas c = new Canvas(b);
        // Drawing the container onto the canvas renders it and all its children into the bitmap.
        view.draw(c);

        // The current millisecond time becomes the file name, e.g. a value of 123456 gives
        // DCIM/Camera/123456.png.
        long timeMillis = System.currentTimeMillis();
        File dcim = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File file = new File(dcim.getPath(), "Camera");
        // Work goes on only if DCIM/Camera already exists or can be created; if neither, nothing
        // is written and no message is shown.
        if (file.exists() || file.mkdirs()) {
            String path = dcim.toString() + "/" + "Camera" + "/"
                    + timeMillis + ".png";
            ToastUtil.shortShow(mContext, R.string.qrcode_export_success);
            final File mFile = new File(path);
            // Compression and file writing run off the main thread; the bitmap, target file and
            // path are captured from the enclosing method.
            new Thread() {

                @Override
                public void run() {
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(mFile);
                        boolean bitMapOk = b.compress(Bitmap.CompressFormat.PNG,
                                100, fos);
                        // Only a successful compress sends the media scanner broadcast that makes
                        // the new file visible to the gallery.
                        if (bitMapOk) {
                            //通知相册更新
                            mContext.sendBroadcast(new Intent(
                                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    Uri.parse("file://" + path)));
                        }
                    } catch (FileNotFoundException e) {
                        ToastUtil.shortShow(mContext,
                                R.string.qrcode_export_fail);
                        e.printStackTrace();
                    } finally {
                        // The stream is closed in finally whatever the outcome; fos stays null
                        // when opening the file failed.
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

            }.start();

        }
    }

    @Click(R.id.btnRight)
    void clickDelete() {
        deleteQRCode();
    }

    // 删除二维码
    private void deleteQRCode() {
        DialogUtil.showAskDialog(mContext, R.string.qrcode_delete_title,
                R.string.qrcode_delete_confirm, R.string.file_confirm,
                R.string.file_cancel,
                new DialogUtil.OnClickDialogBtnListenner() {

                    @Override
                    public void onClickDialogBtn(int id) {
                        switch (id) {
                            case 1:
                                // After confirmation a progress dialog opens, and it stays up
                                // until onEventMainThread handles event 41024.
                                DialogUtil.showDefineProgressDialog(mContext);

                                // The request carries the user name and MD5 password held locally,
                                // plus the record's qrid, under the request type "DeleteQRCode".
                                String password_md5 = StringUtils.getPassWordAfterMD5(getApplicationContext());
                                String userName = SharedXmlUtil.getInstance(getApplicationContext()).read("name", null);
                                DeleteQRCodeBean deleteQRCodeBean = new DeleteQRCodeBean();
                                deleteQRCodeBean.setT("DeleteQRCode");
                                deleteQRCodeBean.setQrid(mQRCodeManagerBean.getQrid());
                                deleteQRCodeBean.setP(password_md5);
                                deleteQRCodeBean.setU(userName);

                                HttpDataModel httpDataModel = HttpDataModel.getInstance(mContext);
                                // If no HttpDataModel instance is returned, no request is sent.
                                if (httpDataModel != null) {
                                    httpDataModel.deleteSingleQRCode(deleteQRCodeBean);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }, false);
    }


    @Override
    public void onEventMainThread(APIMessage message) {
        switch (message.event) {
            case 41024:
                // Event 41024 closes the progress dialog whatever the outcome.
                DialogUtil.dismissProgressDialog();

                if (message.success) {
                    FileManagementPresenter fileManagementPresenter = FileManagementPresenter.getInstance(mContext);
                    if (fileManagementPresenter != null) {
                        //删除本地保存的文件
                        long deleteLocalFileCode = fileManagementPresenter.deleteFile(mQRCodeManagerBean);
                        if (deleteLocalFileCode > 0) {
                            //删除数据库中的本条记录
                            FileManagerDao mFmdaoDao = new FileManagerDao(mContext);
                            mFmdaoDao.imDelete(mQRCodeManagerBean.getId());
                            ToastUtil.shortShow(mContext, R.string.qrcode_delete_success);
                            finish();
                        }
                    }

                } else {
                    // Any failure of event 41024 shows the network-disconnect message and leaves
                    // the record in place.
                    ToastUtil.shortShow(mContext, R.string.network_disconnect);
                }
                break;
            default:
                break;
        }

    }


    @Override
    public void setSubClassContext() {

    }

    @Override
    public void iniTheme() {

    }

    @Override
    public void refreshUI() {

    }

    @Override
    protected void onActivityResultCallback(int requestCode, int resultCode, Intent data) {

    }

}
