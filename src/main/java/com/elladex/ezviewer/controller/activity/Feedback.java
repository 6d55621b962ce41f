/*
 * Shows a text box capped at 150 characters with a live count of characters left. Submit only
 * checks whether the box is empty, shows a matching toast and then clears the box; nothing is sent
 * anywhere.
 */
package com.elladex.ezviewer.controller.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.TextView;

import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.ToastUtil;
import com.lanvitia.app.smb.phone.en.ezview.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.ViewById;

/**
 * Title:反馈
 */
@EActivity(R.layout.act_feeback)
public class Feedback extends FragActBase {

	@ViewById(R.id.affeeback)
	EditText mAffddBack;

	@ViewById(R.id.afTextcount)
	TextView mAffTextCount;
	/**
	 * The filter and the starting counter text use the literal 150, so they have to stay equal to
	 * this value.
	 */
	private final int max = 150;
	private static final boolean debug = true;

	@AfterViews
	void main()
	{

		// 字数限制
		mAffddBack.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				150) });
		mAffTextCount.setText(getString(R.string.feeback_count_text) + "150"
				+ getString(R.string.feeback_zi));

	}

	@Click(2131624427)
	void clickBtnBack()
	{
		finish();
	}

	@Click(R.id.affeebackbt_submit)
	void clickSubmit()
	{
		String feeback = mAffddBack.getText().toString();
		KLog.i(true, KLog.wrapKeyValue("feeback", feeback));
		// Not trimmed, so a message of only spaces counts as content.
		if (feeback.equals(""))
		{
			ToastUtil.shortShow(this, R.string.feeback_button_submitnull);
		} else
		{
			ToastUtil.shortShow(this, R.string.feeback_button_submitsuccess);

		}

		// Runs in both branches; the cleared text fires clickAffeeback, which resets the count to
		// 150.
		mAffddBack.setText("");
	}

	@TextChange(R.id.affeeback)
	void clickAffeeback()
	{
		Editable editable = mAffddBack.getText();
		int len = editable.length();
		KLog.i(true, KLog.wrapKeyValue("len", len));
		// Characters left, for example 150 - 40 = 110.
		int i = max - len;
		mAffTextCount.setText(getString(R.string.feeback_count_text) + i
				+ getString(R.string.feeback_zi));
	}

	@Override
	public void refreshUI()
	{

	}

	@Override
	public void onEventMainThread(APIMessage apiMessage)
	{
	}

	@Override
	public void iniTheme()
	{

	}

	@Override
	public void setSubClassContext()
	{
	}

	@Override
	protected void onActivityResultCallback(int requestCode, int resultCode,
			Intent data)
	{

	}
}
