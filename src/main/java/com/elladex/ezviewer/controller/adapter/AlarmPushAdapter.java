/*
 * Lists devices with one alarm-push switch each, and acts on a switch tap according to the
 * device's login type. Type 0 stores the choice locally in shared preferences, and type 1 sends it
 * through AlarmPushPresenter behind a progress dialog. Any other type is forced off and shows an
 * error. mCurrentEquipment records the type-1 device whose request is pending, so outside code can
 * find it once the presenter answers.
 */
package com.elladex.ezviewer.controller.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elladex.base.utils.DialogUtil;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.presenter.AlarmPushPresenter;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.lanvitia.app.smb.phone.en.ezview.R;

import java.util.List;

public class AlarmPushAdapter extends BaseAdapter {
    private static final boolean debug = true;
    /**
     * Non-null only after a type-1 tap; a type-0 tap resets it to null.
     */
    public DeviceInfoBean mCurrentEquipment;
    Context mContext;
    List<DeviceInfoBean> lEquipments;

    public AlarmPushAdapter(List<DeviceInfoBean> lEquipments, Context mContext) {
        super();
        this.lEquipments = lEquipments;
        this.mContext = mContext;
    }

    /**
     * Swaps the list and context, then redraws all rows.
     */
    public void notifyDataChanged(List<DeviceInfoBean> lEquipments, Context mContext) {
        this.lEquipments = lEquipments;
        this.mContext = mContext;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return lEquipments == null ? 0 : lEquipments.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Throws if the list is null, though getCount reports 0 then.
        return lEquipments.get(arg0);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View mView, ViewGroup arg2) {
        ViewHolder holder;
        if (mView == null) {
            holder = new ViewHolder();
            mView = View.inflate(mContext, R.layout.item_alarm_push_list, null);
            holder.tvName = mView.findViewById(R.id.iapl_tv_name);
            holder.cbBtn = mView.findViewById(R.id.iapl_cb_switch);
            mView.setTag(holder);
        } else {
            holder = (ViewHolder) mView.getTag();
        }
        //注意这里的equipment要实时和position对应
        final DeviceInfoBean equipment = lEquipments.get(position);

        holder.tvName.setText(equipment.getN2());
        // Login type 2 is always shown off, whatever the bean's flag says.
        if (equipment.getLoginType() == 2) {
            holder.cbBtn.setChecked(false);
        } else {
            holder.cbBtn.setChecked(equipment.isChecked);
        }
        final ViewHolder finalHolder = holder;
        // A click listener rather than a checked-change listener, so setChecked during binding
        // never triggers a write; only user taps reach it, after the box has already toggled,
        // hence isChecked() gives the new state.
        holder.cbBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (equipment.getLoginType() == 0) {
                    KLog.i(debug, KLog.wrapKeyValue("isChecked", finalHolder.cbBtn.isChecked()));
                    equipment.isChecked = finalHolder.cbBtn.isChecked();
                    mCurrentEquipment = null;
                    // The key is "localDevicesEvent" followed by the device ID, e.g.
                    // "localDevicesEvent12".
                    SharedXmlUtil.getInstance(mContext).write("localDevicesEvent" + equipment.getDeviceId(), finalHolder.cbBtn.isChecked());
                } else if (equipment.getLoginType() == 1) {
                    KLog.i(debug, KLog.wrapKeyValue("isChecked", finalHolder.cbBtn.isChecked()));
                    equipment.isChecked = finalHolder.cbBtn.isChecked();
                    mCurrentEquipment = equipment;
                    // The dialog is shown before the request is sent.
                    DialogUtil.showDefineProgressDialog(mContext);
                    AlarmPushPresenter.getInstance(mContext).receiveDeviceAlarmSet(equipment, finalHolder.cbBtn.isChecked());
                } else {
                    // Reverts the toggle the tap just made, and dismisses any open progress
                    // dialog.
                    finalHolder.cbBtn.setChecked(false);
                    ToastUtil.shortShow(mContext, R.string.err_code_false);
                    DialogUtil.dismissProgressDialog();
                }

            }
        });
        return mView;
    }


    static class ViewHolder {
        TextView tvName;
        CheckBox cbBtn;

    }
}
