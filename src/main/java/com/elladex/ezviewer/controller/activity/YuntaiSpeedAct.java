/*
 * Shows a list of speed rows stored through YunTaiDao and marks the current one. If the table is
 * empty on first open, it is seeded from LocalDataModel. Tapping a row saves a value from 1 to 9
 * under "revolution", posts a ViewMessage carrying that value, marks the tapped row as the only
 * shown one in the database, and closes the screen.
 */
package com.elladex.ezviewer.controller.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.mvp.model.LocalDataModel;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.ezviewer.model.db.bean.YunTaiSpeedBean;
import com.elladex.ezviewer.model.db.dao.YunTaiDao;
import com.lanvitia.app.smb.phone.en.ezview.R;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

/**
 * 云台速度设置
 */
@EActivity(R.layout.act_yuntai_speed)
public class YuntaiSpeedAct extends FragActBase {

	@ViewById(R.id.aysListView)
	ListView listView;
	
	/** Integer类型的数据，范围是从1到9 **/
	private List<Integer> iList;
	private List<YunTaiSpeedBean> speedBeans;
	
	@Click(R.id.aysBackLayout)
	void clickBack() {
		finish();
	}

	@ItemClick(R.id.aysListView)
	void clickListView(int position) {
		/**边动变速设置 **/
		int integer = iList.get(position);
		KLog.i(true,KLog.wrapKeyValue("integer",integer));
		SharedXmlUtil.getInstance(mContext).write("revolution", integer);
		// The message carries the selected value to other parts of the app.
		post(new ViewMessage(57361,integer));
		initdataSpeed(position);
		finish();
	}
	
	/**
	 * 将所选速度标记为当前速度并写入数据库
	 */
	public void initdataSpeed(int position){
		YunTaiSpeedBean speedBean = speedBeans.get(position);
		// Only the in-memory bean is flagged here; the two updates below change the stored rows.
		speedBean.setShow(true);
		int id = speedBean.getId();
		YunTaiDao yunTaidao = new YunTaiDao(this);
		// First clear isShow on every row, then set it on the selected id, leaving exactly one
		// stored row marked; flags are written as the strings "false" and "true".
		yunTaidao.imUpdate("\tupdate YunTaiSpeedBean set isShow=? ", new String[]{"false"});
		yunTaidao.imUpdate("\tupdate YunTaiSpeedBean set isShow=? where id=?", new String[]{"true",id+""});
		// Read back only for logging.
		List<YunTaiSpeedBean> yunTaibean = yunTaidao.imQueryList();
		KLog.i(true,KLog.wrapKeyValue("yunTaibean",yunTaibean));
	}

	@AfterViews
	void main() {
		initData();
	}

	private void initData() {
		iList = new ArrayList<Integer>();
		// Fills 1 through 9; the loop stops before 10.
		for (int i = 1; i < 10; i++) {
			iList.add(i);
		}
		
		/**导入初始数据**/
		speedBeans= new ArrayList<YunTaiSpeedBean>();
		YunTaiDao yunTaidao = new YunTaiDao(this);
		speedBeans = yunTaidao.imQueryList();
		// Seed only when no rows exist, so later opens keep the stored selection.
		if(speedBeans.size() == 0){
			yunTaidao.imInsertList(LocalDataModel.getInstance(this).getYunTaiBeans());
		}
		// Read again after any seeding so the adapter shows the stored rows.
		speedBeans = yunTaidao.imQueryList();
		YuntaiAdapter mAdapter = new YuntaiAdapter();
		listView.setAdapter(mAdapter);
	}

	@Override
	public void refreshUI(){
		
	}

	@Override
	public void setSubClassContext() {

	}

	@Override
	public void iniTheme() {

	}

	@Override
	public void onEventMainThread(APIMessage apiMessage) {

	}

	@Override
	protected void onActivityResultCallback(int requestCode, int resultCode,
			Intent data) {
	}

	class YuntaiAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Returns a count of zero while speedBeans is null.
			return speedBeans == null ? 0 : speedBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return speedBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are inflated once and their two views cached in a ViewHolder on the tag;
			// recycled rows just re-bind.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.item_yuntai_speed,
						null);
				holder.tvSpeed = (TextView) convertView
						.findViewById(R.id.iysText);
				holder.YunTaiImage = (ImageView) convertView
						.findViewById(R.id.iysImage);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvSpeed.setText(""+speedBeans.get(position).getSpeed());
			YunTaiSpeedBean speedBean = speedBeans.get(position);
			// The marked row gets the radio_button image, every other row gets the choose image.
			if(speedBean.isShow()){
				holder.YunTaiImage.setVisibility(View.VISIBLE);
				holder.YunTaiImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.radio_button));
			}else{
				holder.YunTaiImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.choose));
			}
			return convertView;
		}

		class ViewHolder {
			ImageView YunTaiImage;
			TextView tvSpeed;
		}
	}
}
