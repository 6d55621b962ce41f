/*
 * Lets the user pick one screenshot setting from a list backed by the ScreenShotBean table. On
 * start, initdata loads the rows, seeding them from LocalDataModel defaults when the table is
 * empty, and hands that list to ScreenShotsAdapter. Tapping a row stores the row's shot count in
 * shared preferences, posts view event 57359 carrying it, closes the screen and marks that row as
 * the only shown one in the database.
 */
package com.elladex.ezviewer.controller.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.mvp.model.LocalDataModel;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.ezviewer.controller.adapter.ScreenShotsAdapter;
import com.elladex.ezviewer.model.db.bean.ScreenShotBean;
import com.elladex.ezviewer.model.db.dao.ScreeShotDao;
import com.elladex.ezviewer.utils.ThemeUtil;
import com.lanvitia.app.smb.phone.en.ezview.R;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.act_screen_shots)
public class ScreenShotsAct extends FragActBase {
	/**
	 * Passed to every KLog call here, so these log lines are written.
	 */
	private static final boolean debug = true;
	public int getmShot() {
		return mShot;
	}
	public void setmShot(int mShot) {
		this.mShot = mShot;
	}
	@ViewById(R.id.assListView)
	ListView lvList;
	@ViewById(R.id.relative1)
	View mRelative1;
	@ViewById(R.id.textView1)
	View mTextView1;
	@ViewById(R.id.assBack)
	View mAssBack;
	private List<Integer> list;
	private ScreenShotsAdapter mAdapter;
	private int mShot;
	/**
	 * The position reported by an item click indexes straight into this list, so it must stay the
	 * list the adapter was built with.
	 */
	private List<ScreenShotBean> shotbeans;
	@Click(R.id.assBack)
	void clickBack() {
		finish();
	}
	@ItemClick(R.id.assListView)
	void cickItem(int position) {
		int shots = shotbeans.get(position).getShots();
		saveScreenShots(shots);
		SharedXmlUtil.getInstance(mContext).write("shots", shots);
		KLog.i(debug,KLog.wrapKeyValue("shots", shots));
		initdataClick(position);
	}

	@Override
	public void setSubClassContext() {

	}
	
	public void initdataClick(int position){
		ScreenShotBean shotBean = shotbeans.get(position);
			shotBean.setShow(true);
		
		int id = shotBean.getId();
		ScreeShotDao shotdao = new ScreeShotDao(this);
		// Clears isShow on every row first, then the next update sets it on the chosen id alone;
		// in the other order the chosen row would be cleared too.
		shotdao.imUpdate("\tupdate ScreenShotBean set isShow=? ", new String[]{"false"});
		shotdao.imUpdate("\tupdate ScreenShotBean set isShow=? where id=?", new String[]{"true",id+""});
		// Re-reads the table only to log the result.
		List<ScreenShotBean> bean = shotdao.imQueryList();
		KLog.i(debug,KLog.wrapKeyValue("bean", bean));
	}
	public void saveScreenShots(int screenItem) {

			SharedXmlUtil.getInstance(mContext).write("screenShots", screenItem);
			post(new ViewMessage(57359, screenItem));
			finish();
	}

	@AfterViews
	void main() {
		// Must run before the adapter is built, since the adapter takes shotbeans.
		initdata();
		mAdapter = new ScreenShotsAdapter(shotbeans, mContext);
		lvList.setAdapter(mAdapter);
	}
	public void initdata(){
		shotbeans = new ArrayList<ScreenShotBean>();
		ScreeShotDao shotdao = new ScreeShotDao(this);
		shotbeans = shotdao.imQueryList();
		// seed the table with the default entries on first use
		if(shotbeans.size()==0){
			shotdao.imInsertList(LocalDataModel.getInstance(this).getScreeShotBean());
		}
		// Queries again so the list holds the seeded rows as stored.
		shotbeans = shotdao.imQueryList();
		KLog.i(debug,KLog.wrapKeyValue("shotbeans", shotbeans));

	}

	@Override
	public void refreshUI() {

	}

	@Override
	public void onEventMainThread(APIMessage apiMessage) {

	}

	@Override
	protected void onActivityResultCallback(int requestCode, int resultCode,
			Intent data) {

	}


	@Override
	public void iniTheme() {
		// Applies themed resources by name to the title bar, text and back button.
		ThemeUtil.loadResourceToView(this, "title_backgroung_color", mRelative1, 0);
		ThemeUtil.loadResourceToView(this, "global_text_color", mTextView1, 0);
		ThemeUtil.loadResourceToView(this, "back", mAssBack, 0);
	}
}
