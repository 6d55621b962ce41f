/*
 * Collects a feedback message, an optional contact and up to four gallery images, then sends them
 * as an email from a background thread. Picked images are tracked in two maps keyed by the
 * millisecond each was added. One map holds the file path and the other the inflated thumbnail
 * view, so a delete button tagged with that key can remove both. On submit the paths are copied
 * into filePathList, which the mail callbacks reuse when sending fails or times out, to hand the
 * text and attachments to a system mail app. Thumbnail and add-button sizes are computed from the
 * screen size and orientation.
 */
package com.elladex.ezviewer.controller.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.http.HttpUrl;
import com.elladex.base.log.SendEmailUtil;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.utils.AbScreenUtil;
import com.elladex.base.utils.DialogUtil;
import com.elladex.base.utils.ImageUtil;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.NetworkUtil;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.utils.DensityUtil;
import com.elladex.ezviewer.utils.ShareUtil;
import com.elladex.ezviewer.view.EditTextDel;
import com.lanvitia.app.smb.phone.en.ezview.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.mail.MessagingException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.act_user_feedback)
public class FeedBackAct extends FragActBase {
	/**
	 * Enforced by MaxTextLengthListener and shown as the denominator of the counter in
	 * contentChange.
	 */
	public static final int MAX_TEXT_MUN = 200;
	/**
	 * Request code passed to the gallery pick and matched again in onActivityResult.
	 */
	public static final int CHOOSE_PHOTO = 0x123;
	//向哪里发送反馈邮件
	public static final String[] FEEDBACK_TO_EMAIL = {"feedback@mail.example"};
	//最大传4张图片
	public static final int MAX_PHOTO_NUM = 4;

	@ViewById(R.id.edFeedbackContent)
	EditText etFeedbackContent;

	@ViewById(R.id.feedbackContact)
	EditTextDel edContact;

	@ViewById(R.id.userFeedbackSubmit)
	Button btnSubmit;

	@ViewById(R.id.iv_feedback1)
	ImageView ivFeedbackImage; //添加图片

	@ViewById(R.id.tv_showTextNums)
	TextView tvShowTextNum; //提示框
	@ViewById(R.id.linear_show_image)
	LinearLayout linearAddImages;
	@ViewById(R.id.tv_showTextNums)
	TextView tvShowTextSize;
	/**
	 * Both are refreshed in initViews and onConfigurationChanged, and isPortrait compares them.
	 */
	private int mScreenWidth = 0;
	private int mScreenHeight = 0;
	private int adjustWidth = 0;

	/**
	 * Path of each picked image per add-time key; the delete listener removes single entries, and
	 * clearContent empties the map after a successful send.
	 */
	private HashMap<Long, String> mFilePathMaps;
	/**
	 * Thumbnail view per the same key, so a delete can find the view to remove from
	 * linearAddImages.
	 */
	private HashMap<Long, View> mImageViewDel;

	@Click(R.id.title_back_ib)
	void back() {
		finish();
	}

	@Click(R.id.userFeedbackSubmit)
	void submitFeedback() {
		KLog.i(true);
		String content = etFeedbackContent.getText().toString().trim();

		// Connectivity is checked before content, so with no network an empty message gets the
		// network toast, not the empty-content one.
		if (!NetworkUtil.isConnect(this)) {
			ToastUtil.shortShow(this, R.string.network_disconnect);
		} else if (TextUtils.isEmpty(content)) {
			ToastUtil.longShow(this, R.string.feeback_button_submitnull);
		} else {

			String contactWay = edContact.getText().toString().trim();
			// A placeholder stands in for an empty contact; sendFeedbackUseSystemMail applies the
			// same rule.
			if (TextUtils.isEmpty(contactWay)) {
				contactWay = "无";
			}
			// Rebuilt on every submit from the map values; HashMap iteration order is unspecified,
			// so attachments need not follow the order they were added.
			filePathList.clear();
			for (Map.Entry<Long, String> entry : mFilePathMaps.entrySet()) {
				KLog.i(true, "email attachment file path : " + entry.getValue());
				filePathList.add(entry.getValue());
			}

			// Dismissed only in succeedSend, failSend and timeOut, each through a post to the UI
			// thread.
			DialogUtil.showProgressDialog(mContext);
			SendFeedbackListener listener = new SendFeedbackListener();
			sendFeedbackEmail(content, contactWay, filePathList, listener);
		}
	}

	/**
	 * Runs the send on a new thread so the UI thread is not blocked; the listener reports the
	 * outcome.
	 */
	public void sendFeedbackEmail(final String content, final String contact, final List<String> fileList, final SendEmailUtil.MailListener listener) {
		new Thread() {
			public void run() {
				try {
					// Apart from the two caught exceptions, completion is reported by
					// SendEmailUtil through the listener.
					new SendEmailUtil().sendClientFeedBackEmail(FeedBackAct.this, content, contact, fileList, listener);

				} catch (MessagingException e) {
					e.printStackTrace();
					// Routing the checked exceptions to failSend still dismisses the progress
					// dialog and falls back to the system mail app.
					listener.failSend();
					KLog.e(true, "send feedback email error " + e.getMessage());
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					listener.failSend();
					KLog.e(true, "send feedback email error " + e.getMessage());

				}
			}

		}.start();
	}

	@AfterViews
	void main() {
		initViews();
	}

	@TextChange(R.id.edFeedbackContent)
	public void contentChange() {
		String content = etFeedbackContent.getText().toString();
		// Untrimmed length, so a message of only spaces enables the button even though
		// submitFeedback trims it and rejects it as empty.
		int length = content.length();
		if (length > 0) {
			btnSubmit.setEnabled(true);
			btnSubmit.setTextColor(getResources().getColor(R.color.normal_input_text_corlor));
		} else {
			btnSubmit.setEnabled(false);
			btnSubmit.setTextColor(getResources().getColor(R.color.normal_input_text_hint_corlor));
		}
		tvShowTextSize.setText(length + "/" + MAX_TEXT_MUN);
	}

	public void initViews() {
		// Must run before any picking or submitting touches the maps or filePathList; main calls
		// it after the views are bound.
		mFilePathMaps = new HashMap<Long, String>();
		mImageViewDel = new HashMap<Long, View>();
		filePathList = new ArrayList<String>();
		mScreenWidth = AbScreenUtil.getScreenWidth(this);
		mScreenHeight = AbScreenUtil.getScreenHeight(this);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) etFeedbackContent.getLayoutParams();

		FrameLayout.LayoutParams addimageParam = (FrameLayout.LayoutParams) ivFeedbackImage.getLayoutParams();
		if (isPortrait()) {
			// Screen width minus fixed margins, split into four equal slots; for a width of 1080:
			// (1080 - 136 - 54) / 4 = 890 / 4 = 222 by integer division.
			adjustWidth = (mScreenWidth - 136 - 3 * 18) / 4;
			params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			params.height = DensityUtil.dip2px(this, 215);
			etFeedbackContent.setLayoutParams(params);

			addimageParam.width = adjustWidth;
			addimageParam.height = adjustWidth;
			ivFeedbackImage.setLayoutParams(addimageParam);
		} else {
			// In landscape the height is the shorter side, so the four slots are sized from it.
			adjustWidth = (mScreenHeight - 136 - 3 * 18) / 4;
			params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			params.height = DensityUtil.dip2px(this, 100);
			etFeedbackContent.setLayoutParams(params);

			addimageParam.width = adjustWidth;
			addimageParam.height = adjustWidth;
			ivFeedbackImage.setLayoutParams(addimageParam);
		}


		btnSubmit.setEnabled(false);
		// Caps the text at MAX_TEXT_MUN characters, clipping over-long input instead of rejecting
		// it all.
		etFeedbackContent.setFilters(new InputFilter[]{new MaxTextLengthListener(this, MAX_TEXT_MUN)});
		btnSubmit.setTextColor(getResources().getColor(
				R.color.normal_input_text_hint_corlor));

		// A VERSION_TYPE other than 0 or 1 leaves the hint from the layout.
		if (HttpUrl.VERSION_TYPE == 0) {
			edContact.setHint(R.string.signup_international_enteremail);
		} else if (HttpUrl.VERSION_TYPE == 1) {
			edContact.setHint(R.string.feedback_contact_hint_tips);
		}

		ivFeedbackImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//调用相册
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, CHOOSE_PHOTO); // 打开相册
			}
		});
	}

	public boolean isPortrait() {
		// A square screen counts as landscape.
		return mScreenHeight > mScreenWidth;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && (requestCode == CHOOSE_PHOTO)) {
			if (data != null) {
				// Only a successful pick with this request code and non-null data reaches the path
				// lookup.
				Uri chooseImage = data.getData();
				// 通过uri地址，查询按照地址查询图片地址
				String[] filePathColumn = {MediaStore.Images.Media.DATA};
				String picturePath = null;
				if (chooseImage != null) {

					Cursor cursor = getContentResolver().query(chooseImage,
							filePathColumn, null, null, null);
					if (cursor != null) {
						// Only the first row is read. picturePath stays null if there is no URI or
						// the query returns no cursor, no row or no data column.
						int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
						if (cursor.moveToFirst() && columnIndex >= 0) {
							picturePath = cursor.getString(columnIndex);
						}
						cursor.close();
					}
				}

				// Final copy so the thumbnail click listener below can capture it.
				final String chooseImagePath = picturePath;
				if (chooseImagePath == null) {
					return;
				}
				// The add time becomes the shared key of both maps and the tag of the delete
				// button.
				final long addCurrentTime = System.currentTimeMillis();
				mFilePathMaps.put(addCurrentTime, picturePath);

				View inflaterView = LayoutInflater.from(this).inflate(R.layout.feedback_imageview, null);
				mImageViewDel.put(addCurrentTime, inflaterView);


				ImageView feedback = (ImageView) inflaterView.findViewById(R.id.imageViewfeedback);
				ImageView deleteImage = (ImageView) inflaterView.findViewById(R.id.iv_delete);
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) feedback.getLayoutParams();
				// The add button is resized to the same square, so it lines up with the
				// thumbnails.
				FrameLayout.LayoutParams addImageParam = (FrameLayout.LayoutParams) ivFeedbackImage.getLayoutParams();

				int imageWidth = 0;
				if (isPortrait()) {   //动态计算图片的显示宽度
					imageWidth = (mScreenWidth - 136 - 3 * 18) / 4;
					params.width = imageWidth;
					params.height = imageWidth;
					feedback.setLayoutParams(params);

					addImageParam.width = imageWidth;
					addImageParam.height = imageWidth;
					ivFeedbackImage.setLayoutParams(addImageParam);

				} else {
					imageWidth = (mScreenHeight - 136 - 3 * 18) / 4;
					params.width = imageWidth;
					params.height = imageWidth;
					feedback.setLayoutParams(params);

					addImageParam.width = imageWidth;
					addImageParam.height = imageWidth;
					ivFeedbackImage.setLayoutParams(addImageParam);
				}
				//处理图片的翻转问题。因为有些图片在ImageView中显示时，会自己翻转
				int rotate = ImageUtil.readPictureDegree(picturePath);
				Bitmap oriBitmap = ImageUtil.getImageThumbnail(picturePath);

				if (rotate != 0) {
					Matrix mat = new Matrix();
					mat.postRotate(rotate);
					feedback.setImageBitmap(Bitmap.createBitmap(oriBitmap, 0, 0, oriBitmap.getWidth(), oriBitmap.getHeight(), mat, true));
				} else {
					feedback.setImageBitmap(oriBitmap);
				}
				// Inserting at childCount - 1 places each thumbnail before the current last child,
				// so that child stays at the end.
				linearAddImages.addView(inflaterView, linearAddImages.getChildCount() - 1);

				feedback.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent in = new Intent(Intent.ACTION_VIEW);
						// Opens the picked file in an external viewer via a file URI.
						in.setDataAndType(Uri.fromFile(new File(chooseImagePath)), "image/*");
						startActivity(in);
					}
				});
				KLog.i(true, "add image path : " + picturePath);
				// The tag holds the Long key that DeleteImageListener uses to find both map
				// entries.
				deleteImage.setTag(addCurrentTime);
				deleteImage.setOnClickListener(new DeleteImageListener());

				KLog.i(true, "current image path :" + mFilePathMaps.toString());
				// With four thumbnails plus the other child the count reaches five, and the add
				// button is hidden until a delete.
				if (linearAddImages.getChildCount() == MAX_PHOTO_NUM + 1) {
					ivFeedbackImage.setVisibility(View.GONE);
				}
			}
		}
	}

	private class SendFeedbackListener implements SendEmailUtil.MailListener {
		@Override
		public void startSend() {
			KLog.i(true, "----- startSend -----");
		}

		@Override
		public void succeedSend() {
			KLog.i(true, "----- succeedSend -----");

			// View.post runs the UI work on the main thread, since the callback may arrive on the
			// sending thread.
			btnSubmit.post(new Runnable() {
				@Override
				public void run() {
					DialogUtil.dismissProgressDialog();
					ToastUtil.longShow(FeedBackAct.this, R.string.log_send_succeed);
					// Clears the form only after a successful send, so a failed attempt keeps the
					// user's input.
					clearContent();
				}
			});
		}

		@Override
		public void failSend() {
			KLog.i(true, "----- failSend -----");

			btnSubmit.post(new Runnable() {
				@Override
				public void run() {
					DialogUtil.dismissProgressDialog();
					ToastUtil.longShow(FeedBackAct.this, R.string.feedback_send_fail);
					// Fallback: the same feedback goes to the system mail app.
					sendFeedbackUseSystemMail();
				}
			});
		}

		@Override
		public void timeOut() {
			KLog.i(true, "----- timeOut -----");

			btnSubmit.post(new Runnable() {
				@Override
				public void run() {
					DialogUtil.dismissProgressDialog();
					ToastUtil.longShow(FeedBackAct.this, R.string.feedback_send_timeout);
					sendFeedbackUseSystemMail();
				}
			});
		}
	}


	private List<String> filePathList;

	// 调用系统邮件发送反馈
	private void sendFeedbackUseSystemMail() {
		// Uses the paths captured at submit time.
		String[] attachments = (String[]) filePathList.toArray(new String[filePathList.size()]);

		// Text and contact are read again from the fields here, not taken from the submitted
		// values.
		String content = etFeedbackContent.getText().toString().trim();
		String contact = edContact.getText().toString().trim();
		if (TextUtils.isEmpty(contact)) {
			contact = "无";
		}

		ShareUtil.getInstance(this).sendLogByEmail(
				SendEmailUtil.buildFeedbackTitle(this),
				SendEmailUtil.buildFeedbackContent(content, contact),
				FeedBackAct.FEEDBACK_TO_EMAIL,
				attachments,
				getString(R.string.log_send));
	}

	public void clearContent() {

		// Clearing the text also fires contentChange, which resets the counter to 0/200.
		etFeedbackContent.setText("");
		edContact.setText("");
		mFilePathMaps.clear();
		for (View view : mImageViewDel.values()) {
			linearAddImages.removeView(view);
		}
		mImageViewDel.clear();
		ivFeedbackImage.setVisibility(View.VISIBLE);

		FrameLayout.LayoutParams addImageParam = (FrameLayout.LayoutParams) ivFeedbackImage.getLayoutParams();
		// Only portrait resizes the add button here; landscape keeps its current size.
		if (isPortrait()) {
			int addWidth = (mScreenWidth - 136 - 3 * 18) / 4;
			addImageParam.width = addWidth;
			addImageParam.height = addWidth;
			ivFeedbackImage.setLayoutParams(addImageParam);
		}
		btnSubmit.setEnabled(false);
		btnSubmit.setTextColor(getResources().getColor(
				R.color.normal_input_text_hint_corlor));
	}


	@Override
	public void refreshUI() {
	}

	@Override
	protected void onActivityResultCallback(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onEventMainThread(APIMessage apiMessage) {

	}

	@Override
	public void iniTheme() {

	}

	@Override
	public void setSubClassContext() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the path and view references when the activity ends.
		mFilePathMaps.clear();
		mImageViewDel.clear();
	}

	public class DeleteImageListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The tag is the add-time key set in onActivityResult.
			Long currentTime = (Long) v.getTag();
			mFilePathMaps.remove(currentTime);
			View view1 = mImageViewDel.get(currentTime);
			if (view1 != null) {
				linearAddImages.removeView(view1);
				mImageViewDel.remove(currentTime);
			}

			// A delete always frees a slot, so the add button is shown again.
			ivFeedbackImage.setVisibility(View.VISIBLE);

			FrameLayout.LayoutParams addImageParam = (FrameLayout.LayoutParams) ivFeedbackImage.getLayoutParams();
			if (isPortrait()) {
				int addWidth = (mScreenWidth - 136 - 3 * 18) / 4;
				addImageParam.width = addWidth;
				addImageParam.height = addWidth;
				ivFeedbackImage.setLayoutParams(addImageParam);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only the text box height is adjusted here; existing thumbnails keep the size they were
		// given.
		mScreenWidth = AbScreenUtil.getScreenWidth(this);
		mScreenHeight = AbScreenUtil.getScreenHeight(this);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) etFeedbackContent.getLayoutParams();
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

			params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			params.height = DensityUtil.dip2px(this, 100);
			etFeedbackContent.setLayoutParams(params);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			params.height = DensityUtil.dip2px(this, 215);
			etFeedbackContent.setLayoutParams(params);
		}
	}

	/**
	 * Limits the total text length by clipping the incoming text to the space that is left.
	 */
	public class MaxTextLengthListener implements InputFilter {
		private int maxLength;
		private Context mContext;

		public MaxTextLengthListener(Context context, int maxLength) {
			this.maxLength = maxLength;
			this.mContext = context;
		}

		@SuppressLint("StringFormatInvalid")
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
								   Spanned dest, int dstart, int dend) {
			// dest : 当前编辑框显示的内容
			// source : 要输入的内容
			// dstart : 输入受字符开始的位置
			// dend : 输入受字符结束的位置
			// 因此，要输入字符数应该为 : end - start ;
			// 实际可以输入字符应为: keep = max - (dest.length() - (dend - dstart)) ;

			int keep = maxLength - (dest.length() - (dend - dstart));
			// 判断如果需要输入的数量大于可输入的数量，则说明输入的内容无效，则要提示

			if (keep < (end - start)) {
				ToastUtil.longShow(mContext, R.string.feedback_content_max_text_num);
			}
			// Returning "" rejects the input, null accepts it unchanged, and a subsequence keeps
			// only its first keep characters.
			return keep <= 0 ? "" : (keep >= end - start ? null : source.subSequence(start, start + keep));
		}
	}
}
