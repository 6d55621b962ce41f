/*
 * Shows the current user's saved QR code images from the local database in a grid, and lets the
 * user open one or select several to delete, export or share. onResume reloads the list through
 * initDataView unless edit mode is on. The top-left buttons toggle edit mode, which reveals the
 * bottom action bar and the adapter's checkboxes. Deletion has two steps: the confirm dialog sends
 * a server request, and the local list is trimmed only when the batch-delete callback reports
 * success. Export runs off the UI thread, draws each ticked item into an off-screen layout and
 * writes it as a PNG under DCIM/Camera, collecting failures in a shared flag.
 */
package com.elladex.ezviewer.controller.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.mvp.model.HttpDataModel;
import com.elladex.base.mvp.model.consts.AppConster;
import com.elladex.base.utils.AbScreenUtil;
import com.elladex.base.utils.DialogUtil;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.base.utils.StringUtils;
import com.elladex.base.utils.ToastUtil;
import com.elladex.base.utils.dateTime.TimeFormatePresenter;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.controller.adapter.QRCodeManagerAdapter;
import com.elladex.ezviewer.model.db.bean.FileManagerBean;
import com.elladex.ezviewer.model.db.dao.FileManagerDao;
import com.elladex.ezviewer.model.http.bean.DeleteQRCodeBean;
import com.lanvitia.app.smb.phone.en.ezview.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 
 * 二维码管理
 * 
 */
@EActivity(R.layout.act_qrcode_management)
public class QRCodeManagementAct extends FragActBase implements AppConster {
	/** 调试标志 */
	public static final boolean debug = true;
	/**
	 * Top-left icon: a back arrow normally and a close icon in edit mode; clicking it either
	 * leaves edit mode or closes the screen.
	 */
	@ViewById(R.id.afmback)
	ImageView ivBack;

	/** 编辑模式返回图标 */
	@ViewById(R.id.afmBtnEditBack)
	ImageView mEditBack;
	/** 底部编辑模式弹出栏 */
	@ViewById(R.id.afmLinearLayout1)
	LinearLayout mLineralayout1;
	/** 二维码列表数据 */
	private List<FileManagerBean> mQRCodeBeans;
	@ViewById(R.id.gridView_qrcode)
	GridView mQRCodeGrid;
	/**
	 * Empty-state view, shown by setPicVisibility when the list is null or empty.
	 */
	@ViewById(R.id.filetext)
	View noFiles;
	@ViewById(R.id.afmMultiSelect)
	ImageView mMultiSelect;

	/** 二维码列表数据适配器 */
	QRCodeManagerAdapter qrCodeManagerAdapter;
	/** 是否处于编辑模式 */
	private boolean isEditMode = false;
	/** 导出是否失败 */
	private volatile boolean mExportFailed = false;

	/**
	 * Runs once views are bound, before onResume; the progress dialog opened here is closed in the
	 * rebuild branch of initDataView.
	 */
	@AfterViews
	void main() {
		// 隐藏底部弹出框
		mLineralayout1.setVisibility(View.GONE);
		// 显示加载进度框
		DialogUtil.showDefineProgressDialog(QRCodeManagementAct.this);

	}

	/**
	 * 二维码列表到SQLlite数据库查询二维码数据,再从数据库查询结果设置数据适配器
	 * 
	 */
	@UiThread
	void initDataView() {
		// Rows are filtered by a type value of 3 and the logged-in user's id, newest id first;
		// this first query only supplies a count to compare against the adapter.
		List<FileManagerBean> fileManagerBeanList = new FileManagerDao(QRCodeManagementAct.this).imQueryList(null, "type=? and uid=?", new String[] { "3", StringUtils.getUserId(QRCodeManagementAct.this) }, null, null,
				"id desc", null);
		int mSQLSize = 0;
		int mAdapterSize = 0;
		// 获得二维码列表数据长度
		if (fileManagerBeanList != null) {
			mSQLSize = fileManagerBeanList.size();
		}
		// 获取数据适配器长度
		if (qrCodeManagerAdapter != null) {
			mAdapterSize = qrCodeManagerAdapter.getCount();
		}
		KLog.i(debug, KLog.wrapKeyValue("mSQLSize", mSQLSize));
		KLog.i(debug, KLog.wrapKeyValue("mAdapterSize", mAdapterSize));
		// 刷新列表数据
		if (mSQLSize == 0 || mSQLSize != mAdapterSize) {
			mQRCodeBeans = new FileManagerDao(QRCodeManagementAct.this).imQueryList(null, "type=?  and uid=?", new String[] { "3",
					StringUtils.getUserId(QRCodeManagementAct.this) }, null, null, "id desc", null);
			// clickItem and exportQRCodes index mQRCodeBeans by adapter position, so the adapter
			// must be built from this same list.
			qrCodeManagerAdapter = new QRCodeManagerAdapter(QRCodeManagementAct.this, mQRCodeBeans);
			mQRCodeGrid.setAdapter(qrCodeManagerAdapter);
			setPicVisibility();
			DialogUtil.dismissProgressDialog();
		}

	}

	public void setPicVisibility() {
		if (null == mQRCodeBeans || mQRCodeBeans.size() == 0) {
			noFiles.setVisibility(View.VISIBLE);
		} else {
			noFiles.setVisibility(View.GONE);
		}

	}

	@ItemClick(R.id.gridView_qrcode)
	void clickItem(int position) {
		// The chosen record is passed to QRCodePrintAct under the extra key FileManagerBean.
		FileManagerBean fileManagerBean = mQRCodeBeans.get(position);
		// 传递二维码信息
		Intent intent = new Intent();
		intent.putExtra("FileManagerBean", fileManagerBean);
		openAct(intent, QRCodePrintAct.class, true);
	}

	/**
	 * 返回操作
	 */
	@Click(R.id.afmback)
	void clickMenu() {
		// The flag is cleared before exitEditMode, so a later onResume reloads the list again.
		if (isEditMode) {
			// 左上角图标操作
			ivBack.setBackgroundResource(R.drawable.back);
			isEditMode = false;
			// 退出编辑模式
			exitEditMode();
		} else {
			// 关闭当前页面返回到主页面
			finish();
			post(new ViewMessage(40991, null));
		}
	}

	/**
	 * 
	 * 功能描述:退出编辑模式适配器做出相应操作
	 * 
	 */
	private void exitEditMode() {
		mEditBack.setVisibility(View.VISIBLE);
		mLineralayout1.setVisibility(View.GONE);
		// Selections are cleared before the checkboxes are hidden, so no hidden item stays ticked
		// when edit mode is entered again; the select-all icon is reset to match.
		qrCodeManagerAdapter.cancelAllSelected();
		mMultiSelect.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_edit_multi)); // 全选
		isShow(false); // 设置选择框隐藏。
		// 刷新列表
		notifyAdapter();
	}

	/**
	 * 
	 * 功能描述: //进入编辑点击按钮事件
	 * 
	 */
	@Click(R.id.afmBtnEditBack)
	void editBack() {
		// Only a null list blocks edit mode; an empty list still enters it. A non-null
		// mQRCodeBeans means the adapter exists too, because initDataView assigns both together,
		// and isShow and notifyAdapter rely on that.
		if (mQRCodeBeans == null) {
			ToastUtil.shortShow(QRCodeManagementAct.this, R.string.no_file);
		} else {
			isEditMode = true;
			// 左上角图标操作
			ivBack.setBackgroundResource(R.drawable.close);
			mEditBack.setVisibility(View.GONE);
			// 打开编辑模式
			mLineralayout1.setVisibility(View.VISIBLE);
			isShow(true); // 设置选择框显示
			// 刷新列表
			notifyAdapter();

		}
	}

	/**
	 * 
	 * 功能描述:显示复选框
	 * 
	 */
	public void isShow(boolean bShow) {
		// Requires qrCodeManagerAdapter to be set; it is created only in initDataView.
		qrCodeManagerAdapter.picIsShow(bShow);
	}

	@UiThread
	void notifyAdapter() {
		// Runs on the UI thread whoever calls it; besides redrawing the grid it re-checks the
		// empty-state view, which matters after deletions empty the list.
		qrCodeManagerAdapter.notifyDataSetChanged();
		setPicVisibility();
	}

	@Click(R.id.afmBtnDelete)
	void delete() {
		// picFileBeanIsCheck serves as the count of ticked items; zero shows a toast instead of
		// the confirm dialog.
		int count = qrCodeManagerAdapter.picFileBeanIsCheck();
		if (count == 0) {
			ToastUtil.longShow(QRCodeManagementAct.this, R.string.event_list_check);
		} else {
			deleteFileConfirm();
		}
	}

	private void deleteFileConfirm() {
		DialogUtil.showAskDialog(QRCodeManagementAct.this, R.string.qrcode_delete_title, R.string.qrcode_delete_confirm, R.string.file_confirm, R.string.file_cancel, new DialogUtil.OnClickDialogBtnListenner() {

			@Override
			public void onClickDialogBtn(int btnId) {
				// Button id 1 is the confirm button; any other id does nothing.
				switch (btnId) {
				case 1:
					DialogUtil.showDefineProgressDialog(getApplicationContext());
					String sPassMD5 = StringUtils.getPassWordAfterMD5(getApplicationContext());
					String sUserName = SharedXmlUtil.getInstance(getApplicationContext()).read("name", null);
					// 封装删除二维码参数数据对象
					DeleteQRCodeBean deleteQRCodeBean = new DeleteQRCodeBean();
					deleteQRCodeBean.setT("DeleteQRCode");
					// The request carries the selected ids, the stored user name and the MD5
					// password; local records are removed only later, when event 41025 reports
					// success.
					deleteQRCodeBean.setQrid(qrCodeManagerAdapter.getSelectedQRid());
					deleteQRCodeBean.setP(sPassMD5);
					deleteQRCodeBean.setU(sUserName);
					HttpDataModel httpDataModel = HttpDataModel.getInstance(getApplicationContext());
					if (httpDataModel != null) {
						// 批量删除二维码
						httpDataModel.deleteMultiplyQRCode(deleteQRCodeBean);
					}

					break;
				default:
					break;
				}

			}
		}, false);
	}

	/**
	 * 根据选中的二维码信息本地删除
	 * */
	@UiThread
	public void deleteFiles() {
		// Called from the 41025 success callback: the adapter drops the ticked records, then the
		// grid, the empty-state view, the select-all icon and the progress dialog from
		// deleteFileConfirm are updated in that order.
		qrCodeManagerAdapter.deleteQRCodeBean();
		notifyAdapter();
		deleteView();
	}

	/**
	 * 
	 * 功能描述:删除后恢复全选图标并关闭进度框
	 * 
	 */
	@UiThread
	public void deleteView() {
		mMultiSelect.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_edit_multi)); // 全选
		DialogUtil.dismissProgressDialog();

	}

	/**
	 * 
	 * 功能描述:全选/取消全选
	 * 
	 */
	@Click(R.id.afmMultiSelect)
	void clickSelector() {
		// The select-all flag is toggled first and then applied to the items; ismIscheck then
		// reports the new state for the icon.
		qrCodeManagerAdapter.isAllCheck(); // 设置全选标志
		qrCodeManagerAdapter.selectpicFileBeans();//设置全选中图片
		// 设置按钮图片
		if (qrCodeManagerAdapter.ismIscheck()) {
			mMultiSelect.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_edit_multi_light));
		} else {
			mMultiSelect.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_edit_multi));
		}
	}

	/**
	 * 
	 * 功能描述:导出二维码
	 * 
	 */
	@Click(R.id.afmBtnExport)
	void clickExport() {
		int count = qrCodeManagerAdapter.picFileBeanIsCheck();
		if (count == 0) {
			ToastUtil.longShow(QRCodeManagementAct.this, R.string.event_list_check);
		} else {
			exportDialog();
		}
	}

	/**
	 * 
	 * 功能描述:导出对话框
	 * 
	 */
	public void exportDialog() {
		DialogUtil.showAskDialog(mContext, R.string.qrcode_export_title, R.string.qrcode_export_confirm, R.string.file_confirm, R.string.cancel, new DialogUtil.OnClickDialogBtnListenner() {

			@Override
			public void onClickDialogBtn(int btnId) {
				switch (btnId) {
				case 1:
					DialogUtil.showDefineProgressDialog(mContext);
					DialogUtil.showDefineProgressDialog(getApplicationContext());
					// exportQRCodes is @Background, so this call returns at once and the dialog
					// stays up until dismissDialog runs.
					exportQRCodes();
					break;
				default:
					break;
				}
			}
		}, false);
	}

	/**
	 * 
	 * 功能描述: 保存二维码到本地Camera文件夹下
	 * 
	 */
	@Background
	public void exportQRCodes() {
		int size = qrCodeManagerAdapter.getCount();
		// Reset for each export; written from this background thread and read by dismissDialog on
		// the UI thread, hence volatile. One failed image marks the whole batch failed.
		mExportFailed = false;
		int viewWidth = AbScreenUtil.getScreenWidth(CustomApplication.getInstance());
		KLog.i(debug, KLog.wrapKeyValue("qrCodeManagerAdapter size", size));
		// The loop runs to the adapter count but reads mQRCodeBeans, so both must have the same
		// length; unticked records are skipped.
		for (int i = 0; i < size; i++) {//对每个view进行截屏并保存在DCIM/Camera文件夹下
			FileManagerBean fileManagerBean = mQRCodeBeans.get(i);
			if (fileManagerBean.isIscheck()) {//选中图片操作
				// Each ticked record is drawn into a fresh layout that is never attached to a
				// window; its width is set to the screen width before measuring.
				View view = LayoutInflater.from(this).inflate(R.layout.item_qr_code_export, null);
				RelativeLayout imageExport = (RelativeLayout) view.findViewById(R.id.rl_image_export);
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageExport.getLayoutParams();
				layoutParams.width = viewWidth;
				imageExport.setLayoutParams(layoutParams);
				ImageView picImage = (ImageView) view.findViewById(R.id.iv_qr_image);
				TextView mTime = (TextView) view.findViewById(R.id.tv_share_time);
				TextView deviceName = (TextView) view.findViewById(R.id.tv_dev_name);
				TextView tvMark = (TextView) view.findViewById(R.id.tv_mark);
				String sPath = fileManagerBean.getPath();
				File mFile = new File(sPath);
				// If the image file is missing or cannot be decoded, the item is still exported
				// with the layout's default image.
				if (mFile.exists()) {
					Bitmap bm = BitmapFactory.decodeFile(sPath);
					if (bm != null) {
						picImage.setImageBitmap(bm);
					}
				}
				// The formatted timestamp is appended, after two spaces, to whatever text the
				// layout already gives the time label.
				String sTime = mTime.getText().toString() + "  " + TimeFormatePresenter.getTimeFromTimeStampMs(fileManagerBean.getTimeMillis());
				tvMark.setText(getString(R.string.shared_e_period_of_validity) + ": ");
				mTime.setText(sTime);
				deviceName.setText(fileManagerBean.getMtime());
				view.setDrawingCacheEnabled(true);
				// Because the view has no parent, it has to be measured and laid out by hand; the
				// UNSPECIFIED specs let it take its natural size before the drawing cache is
				// built.
				view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
				view.buildDrawingCache();
				Bitmap bmp = view.getDrawingCache();
				saveBitmap(bmp);
				// Turning the cache off after saving drops the cache built for this view.
				view.setDrawingCacheEnabled(false);
			}
		}
		dismissDialog();

	}

	/**
	 * 
	 * 功能描述:保存图片到本地相册
	 * 
	 */
	public void saveBitmap(Bitmap bitmap) {
		// Each image is named by System.currentTimeMillis() with a .png suffix inside DCIM/Camera.
		long time = System.currentTimeMillis();
		File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		// 输出流
		FileOutputStream fileOutputStream = null;
		// 保存路径
		File fCamera = new File(dcim.getPath(), "Camera");
		// The Camera folder under the public DCIM directory is created if missing; if it cannot be
		// created, the image is skipped and the export is marked failed.
		if (fCamera.exists() || fCamera.mkdirs()) {
			// 图片名称
			String path = dcim.toString() + "/Camera/" + time + ".png";
			File file = new File(path);
			try {
				// PNG is lossless, so compress ignores the quality value 70.
				fileOutputStream = new FileOutputStream(file);
				// 将Bitmap转成输出流
				if (bitmap.compress(Bitmap.CompressFormat.PNG, 70, fileOutputStream)) {

					fileOutputStream.flush();
					fileOutputStream.close();
				}
				// This broadcast asks the media scanner to index the new file so gallery apps can
				// list it.
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				intent.setData(Uri.parse("file://" + path));
				sendBroadcast(intent);
			} catch (Throwable e) {
				// Any Throwable, including out-of-memory while writing, marks the export failed,
				// and the loop goes on with the next item.
				mExportFailed = true;
				e.printStackTrace();
			} finally {
				// Closes the stream on the paths where compress fails or throws.
				if (fileOutputStream != null) {
					try {
						fileOutputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			mExportFailed = true;
		}
	}

	@UiThread
	public void dismissDialog() {
		DialogUtil.dismissProgressDialog();
		// One toast covers the whole batch: success only if no image in it failed.
		if (!mExportFailed) {
			ToastUtil.shortShow(this, R.string.qrcode_export_success);
		} else {
			ToastUtil.shortShow(this, R.string.qrcode_export_fail);
		}
	}

	/**
	 * 
	 * 功能描述:分享操作
	 * 
	 */
	@Click(R.id.afmBtnShare)
	void clickShare() {
		int count = qrCodeManagerAdapter.picFileBeanIsCheck();
		if (count == 0) {
			ToastUtil.longShow(QRCodeManagementAct.this, R.string.event_list_check);
		} else {
			// Sharing is handed to the adapter, which works from the ticked items; the grid is
			// then redrawn.
			qrCodeManagerAdapter.sharePic();
			notifyAdapter();
		}
	}

	@Override
	public void setSubClassContext() {

	}

	@Override
	protected void onActivityResultCallback(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void iniTheme() {

	}

	@Override
	public void refreshUI() {

	}

	@Override
	public void onEventMainThread(APIMessage bean) {
		switch (bean.event) {
		case 41025: // 批量删除二维码回调
			// Event 41025 answers the batch delete sent from deleteFileConfirm; on failure the
			// local list is left unchanged and a network-error toast is shown.
			if (bean.success == true) {
				deleteFiles();
				ToastUtil.shortShow(mContext, R.string.qrcode_delete_success);
			} else {
				ToastUtil.shortShow(mContext, R.string.network_disconnect);
			}

			break;
		default:
			break;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Skipped in edit mode so that returning from another screen does not rebuild the list
		// under the user's current selection.
		if (!isEditMode) {
			initDataView();
		}
	}
}
