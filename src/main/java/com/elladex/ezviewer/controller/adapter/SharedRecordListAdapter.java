/*
 * Turns share records into list rows: a record with a non-empty tag becomes a section header, and
 * a record without one becomes a data row whose selection checkbox is shown only in edit mode. One
 * set of selected records is filled both by checkbox changes and by toggleSelectAll, and callers
 * read it through getSelectedRecords. toggleEditMode and toggleSelectAll call notifyDataSetChanged
 * so that every row redraws from that set. The validity column shows the current time plus the
 * number of seconds found in the record's dt value.
 */
package com.elladex.ezviewer.controller.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elladex.base.http.HttpUrl;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.StringUtils;
import com.elladex.ezviewer.model.db.bean.SharedRecord;
import com.lanvitia.app.smb.phone.en.ezview.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SharedRecordListAdapter extends BaseAdapter{
	/**
	 * View-type codes returned by getItemViewType: 323 marks header rows and 324 marks data rows.
	 */
	private final static int TYPE_TAG = 323;
	private final static int TYPE_DATA = TYPE_TAG + 1;
	Context mContext;
	List<SharedRecord> records;
	private boolean editMode = false;
	
	/**
	 * Records chosen by the user; being a HashSet, adding the same record twice keeps one entry.
	 */
	private Set<SharedRecord> selected = new HashSet<SharedRecord>();
	
	private static final boolean debug = true;
	
	/**
	 * Returns the adapter's own set, so a caller that changes it changes the adapter's selection.
	 */
	public Set<SharedRecord> getSelectedRecords() {
		return selected;
	}
	
	public SharedRecordListAdapter(List<SharedRecord> lEquipments,
			Context mContext) {
		records = lEquipments;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return records == null ? 0 : records.size();
	}

	@Override
	public int getItemViewType(int position) {
		SharedRecord record = (SharedRecord)getItem(position);
		// TextUtils.isEmpty treats null and "" alike, so both kinds of tag make a data row.
		return TextUtils.isEmpty(record.getTag()) ? TYPE_DATA : TYPE_TAG;
	}
	
	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = null;
		
		int type = getItemViewType(position);
		
		final SharedRecord record = records.get(position);
		
		switch(type) {
		case TYPE_TAG: {
			// Header rows ignore convertView and inflate a new view on every call.
			v = View.inflate(mContext, R.layout.share_record_header,
					null);
			
			TextView name = (TextView) v.findViewById(R.id.tv_device_name);
			View divider = v.findViewById(R.id.divider);
			
			name.setText(record.getTag());
			// The first row gets no divider, so the top header has no separator above it.
			divider.setVisibility( position == 0 ? View.GONE : View.VISIBLE);
		}break;
		
		case TYPE_DATA:{
			ViewHolder holder = null;
			// A recycled view that contains tv_device_name was inflated as a header, so it has no
			// ViewHolder and a fresh data row is inflated in its place.
			if (convertView == null || convertView.findViewById(R.id.tv_device_name) != null) {
				holder = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.item_shared_record,
						null);
				holder.tvTime = (TextView) convertView.findViewById(R.id.tv_valid_time);
				holder.tvUser = (TextView) convertView.findViewById(R.id.tv_share_to_user);
				holder.textView1 = (TextView) convertView.findViewById(R.id.textView1);
				holder.cbSelect = (CheckBox) convertView.findViewById(R.id.cb_select);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The listener is attached before the checked state is set, so the setChecked calls
			// below run it with this row's record and keep the selected set in step with the box.
			holder.cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if(isChecked) {
						selected.add(record);
					}else {
						selected.remove(record);
					}
					
				}
			});
			//update checked states
			
			if(editMode) {
				holder.cbSelect.setVisibility(View.VISIBLE);
			}else {
				holder.cbSelect.setVisibility(View.GONE);
			}
			
			 // Outside edit mode the box is unchecked whatever the set holds.
			 if(editMode && selected.contains(record)) {
	         	holder.cbSelect.setChecked(true);
	         }else {
	         	holder.cbSelect.setChecked(false);
	         }
			 
			holder.textView1.setText(mContext.getString(R.string.sharing_list_item_period_of_validity)+": ");
			String dtTime=record.getDt();
			
			// An empty dt shows the overdue text instead of a date.
			if (StringUtils.isEmpty(dtTime)) {
				holder.tvTime.setText(R.string.sharing_list_item_overdue);
			}else {
				
				String format2 = formateData(dtTime);
				
				holder.tvTime.setText(format2);
			}
			
			String stm=record.getStm();
			String ste=record.getSte();
			String stu=record.getStu();
			// With VERSION_TYPE 1 the row shows stm, otherwise ste, each followed by stu in
			// brackets, e.g. "a(b)".
			if (HttpUrl.VERSION_TYPE == 1) {
				holder.tvUser.setText(stm+"("+stu+")");
			}else {
				
				holder.tvUser.setText(ste+"("+stu+")");
			}
			v = convertView;
		}break;
		}
		
		return v;
	}

	/**
	 * Keeps the text before the first '.', reads it as seconds and adds it to the current time;
	 * "3600.5" becomes now plus 3,600,000 ms, one hour ahead, in yyyy/MM/dd HH:mm:ss. A value with
	 * no '.' throws StringIndexOutOfBoundsException, and non-digits throw NumberFormatException.
	 */
	public String formateData(String dtTime) {
		String subTime = dtTime.substring(0, dtTime.indexOf("."));
		KLog.i(debug, KLog.wrapKeyValue("subTime", subTime));
		long currentTimeMillis = System.currentTimeMillis();
		long parseLong = Long.parseLong(subTime);
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Date date = new Date(currentTimeMillis+parseLong*1000);
		String formattime = format.format(date);
		KLog.i(debug, KLog.wrapKeyValue("formattime", formattime));
		return formattime;
	}

	static class ViewHolder {
		TextView tvUser, tvTime,textView1;
		CheckBox cbSelect;
	}
	
	public void toggleEditMode(boolean active) {
		editMode = active;
		notifyDataSetChanged();
	}
	
	/**
	 * Select-all adds only tagless records, so headers are never selected; with an empty list
	 * nothing changes and no redraw happens.
	 */
	public void toggleSelectAll(boolean active) {
		if(getCount() > 0) {
			if(active) {
				for (SharedRecord record : records) {
					if(TextUtils.isEmpty(record.getTag())) {
						selected.add(record);
					}
				}
			}else {
				selected.clear();
			}
			notifyDataSetChanged();
		}
	}
	
	public 
	void removeSelect(SharedRecord record) {
		selected.remove(record);
	}

	public boolean isSelectAll() {
		// An empty selection reports false even when the list has no data rows; otherwise the
		// selection size is compared with the count of tagless records.
		return selected.size() == 0 ? false : selected.size() == getRealCount();
	}

	private int getRealCount() {
		int sum = 0;
		for (SharedRecord record : records) {
			if(TextUtils.isEmpty(record.getTag())) {
				sum ++;
			}
		}
		return sum;
	}
}
