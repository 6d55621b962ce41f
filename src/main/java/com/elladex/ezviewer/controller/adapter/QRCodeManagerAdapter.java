/*
 * Shows saved QR code images as rows with a time and a label, and keeps selection state on the
 * FileManagerBean objects of the list passed in. Each bean carries two flags: isShow, set on every
 * bean by picIsShow, turns the row's checkbox on, and isIscheck marks the bean as selected. The
 * bulk actions read isIscheck: deleteQRCodeBean removes files, database rows and list entries,
 * while getSelectedQRid, sharePic and picFileBeanIsCheck collect ids, paths and counts. mIscheck
 * holds the value the next selectpicFileBeans call applies, and isAllCheck recomputes it.
 */
package com.elladex.ezviewer.controller.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elladex.base.utils.DP2PX;
import com.elladex.base.utils.ImageloadUtil;
import com.elladex.base.utils.StringUtils;
import com.elladex.base.utils.dateTime.TimeFormatePresenter;
import com.elladex.ezviewer.model.db.bean.FileManagerBean;
import com.elladex.ezviewer.model.db.dao.FileManagerDao;
import com.elladex.ezviewer.utils.ShareUtil;
import com.lanvitia.app.smb.phone.en.ezview.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class QRCodeManagerAdapter extends BaseAdapter {
	private Context mContext;
	private List<FileManagerBean> mQRCodeBeans;
	/**
	 * Value selectpicFileBeans writes to every bean: true selects all, false clears all.
	 */
	private boolean mIscheck = true;

	public QRCodeManagerAdapter(Context context, List<FileManagerBean> mQRCodeBeans) {
		this.mContext = context;
		this.mQRCodeBeans = mQRCodeBeans;
	}

	public boolean ismIscheck() {
		return mIscheck;
	}

	public void setmIscheck(boolean mIscheck) {
		this.mIscheck = mIscheck;
	}

	@Override
	public int getCount() {
		return mQRCodeBeans == null ? 0 : mQRCodeBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return mQRCodeBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final ViewHold hold;
		if (view == null) {
			hold = new ViewHold();
			view = View.inflate(mContext, R.layout.item_qrcode, null);
			hold.tv_mark = (TextView) view.findViewById(R.id.tv_mark);
			hold.picImage = (ImageView) view.findViewById(R.id.qrCodeImageView);
			hold.checkImage = (CheckBox) view.findViewById(R.id.ifCheckQRCode);
			hold.mtime = (TextView) view.findViewById(R.id.text_shareTime);
			hold.deviceName = (TextView) view.findViewById(R.id.text_deviceInfo);
			view.setTag(hold);
		} else {
			hold = (ViewHold) view.getTag();
		}

		String path = mQRCodeBeans.get(position).getPath();
		if (!StringUtils.isEmpty(path)) {
			// The stored path is turned into a file URI for the image loader; an empty path skips
			// loading.
			ImageloadUtil.showImage("file:///" + Uri.parse(path), hold.picImage);
		}
		final FileManagerBean mQRCodeManagerbean = mQRCodeBeans.get(position);
        hold.tv_mark.setText(mContext.getString(R.string.shared_e_period_of_validity) + ": ");
		String picTime = TimeFormatePresenter.getTimeFromTimeStampMs(mQRCodeManagerbean.getTimeMillis());
		hold.mtime.setText(picTime);
		hold.deviceName.setText(mQRCodeManagerbean.getMtime());
		// Outside selection mode the checkbox is hidden and the image gets a 17dp right margin; in
		// selection mode the checkbox shows and the margin narrows to 5dp.
		if (!mQRCodeManagerbean.isShow()) {
			hold.checkImage.setVisibility(View.GONE);
			hold.picImage.setClickable(false);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) hold.picImage.getLayoutParams();
			lp.rightMargin=DP2PX.dp2px(mContext, 17);
		} else {
			hold.checkImage.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) hold.picImage.getLayoutParams();
			lp.rightMargin=DP2PX.dp2px(mContext, 5);
			// The listener is set before setChecked below so that, on a recycled row, loading this
			// bean's checked state fires the listener bound to this bean and not to the previous
			// row's bean.
			hold.checkImage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						mQRCodeManagerbean.setIscheck(true);
						hold.checkImage.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.checked_selected));
					} else {
						mQRCodeManagerbean.setIscheck(false);
						hold.checkImage.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.choose));
					}
				}
			});
			hold.picImage.setOnClickListener(new imageViewOnClickListner(hold.checkImage));
			hold.checkImage.setChecked(mQRCodeManagerbean.isIscheck());
		}
		return view;
	}

	/**
	 * Tapping the image flips the checkbox, which fires the row's checked-change listener and so
	 * updates the bean's isIscheck and the drawable.
	 */
	private static class imageViewOnClickListner implements View.OnClickListener {
		private CheckBox checkImage;

		private imageViewOnClickListner(CheckBox checkImage) {
			this.checkImage = checkImage;
		}

		@Override
		public void onClick(View view) {
			if (checkImage.isChecked()) {
				checkImage.setChecked(false);
			} else {
				checkImage.setChecked(true);
			}
		}
	}

	static class ViewHold {
		private ImageView picImage;
		private CheckBox checkImage;
		private TextView mtime;
		private TextView deviceName;
		private TextView tv_mark;
	}

	public void picIsShow(boolean isShow) {
		for (int i = 0; i < mQRCodeBeans.size(); i++) {
			FileManagerBean mQrCodeBean = mQRCodeBeans.get(i);
			mQrCodeBean.setShow(isShow);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Does not call notifyDataSetChanged, so the shown rows change only once the adapter is
	 * notified.
	 */
	public void deleteQRCodeBean() {
		FileManagerDao mQRCodeDao = new FileManagerDao(mContext);
		// A removed bean shifts the next one into index i, so i-- makes the loop check it; e.g.
		// with A and B checked and C not, A is removed at 0, B moves to 0 and is removed, then C
		// at 0 is kept.
		for (int i = 0; i < mQRCodeBeans.size(); i++) {
			FileManagerBean mQrCodeBean = mQRCodeBeans.get(i);
			if (mQrCodeBean.isIscheck()) {
				int id = mQrCodeBean.getId();
				File file = new File(mQrCodeBean.getPath());
				mQRCodeBeans.remove(mQrCodeBean);
				// The database row is deleted only when the file delete succeeds; the bean leaves
				// the list either way.
				if (file.delete()) {
					mQRCodeDao.imDelete(id);
				}
				mQrCodeBean.setShow(false);
				i--;
			}
		}
	}

	/**
	 * Joins the qrid of every checked bean, each followed by ';'. No checked bean gives an empty
	 * string.
	 */
	public String getSelectedQRid() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < mQRCodeBeans.size(); i++) {
			FileManagerBean mQrCodeBean = mQRCodeBeans.get(i);
			if (mQrCodeBean.isIscheck()) {
				sb.append(mQrCodeBean.getQrid()).append(";");
			}
		}
		return sb.toString();
	}

	public int picFileBeanIsCheck() {
		int count = 0;
		for (int i = 0; i < mQRCodeBeans.size(); i++) {
			FileManagerBean mQrCodeBean = mQRCodeBeans.get(i);
			if (mQrCodeBean.isIscheck()) {
				count++;
			}
		}
		return count;
	}

	public void selectpicFileBeans() {
		for (int i = 0; i < mQRCodeBeans.size(); i++) {
			FileManagerBean mQrCodeBean = mQRCodeBeans.get(i);
			mQrCodeBean.setIscheck(mIscheck);
		}
		this.notifyDataSetChanged();
	}

	public void sharePic() {
		List<String> listPath = new ArrayList<String>();
		for (int i = 0; i < mQRCodeBeans.size(); i++) {
			FileManagerBean picManagerbean = mQRCodeBeans.get(i);
			if (picManagerbean.isIscheck()) {
				String path = picManagerbean.getPath();
				listPath.add(path);
			}
		}
		String[] paths = listPath.toArray(new String[listPath.size()]);
		ShareUtil.shareMutiple(mContext, null, paths);
	}

	/**
	 * Counts checked beans and sets mIscheck: an empty list or all checked gives false, some or
	 * none checked gives true; e.g. 3 beans with 1 checked give true, with 3 checked false. A null
	 * list leaves mIscheck unchanged.
	 */
	public boolean isAllCheck() {
		int count = 0;
		if (mQRCodeBeans != null) {
			for (int i = 0; i < mQRCodeBeans.size(); i++) {
				FileManagerBean mEbBean = mQRCodeBeans.get(i);
				if (mEbBean.isIscheck())
					count++;
			}
			if (0 == mQRCodeBeans.size()) {
				mIscheck = false;
			}

			if (count == mQRCodeBeans.size() && 0 != mQRCodeBeans.size()) {
				mIscheck = false;
			}
			if (mQRCodeBeans.size() > count && count > 0) {
				mIscheck = true;
			}
			if (count == 0 && 0 != mQRCodeBeans.size()) {
				mIscheck = true;
			}
		}
		return mIscheck;
	}

	/**
	 * Clears every bean and resets mIscheck to true, as isAllCheck gives for a non-empty list with
	 * none checked; no notifyDataSetChanged is called.
	 */
	public void cancelAllSelected() {
		for (int i = 0; i < mQRCodeBeans.size(); i++) {
			FileManagerBean mQRCodeManagerbean = mQRCodeBeans.get(i);
			mQRCodeManagerbean.setIscheck(false);
		}
		mIscheck = true;
	}

}
