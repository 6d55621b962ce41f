/*
 * Shows the user's sharing records as a list grouped by device and lets the user cancel selected
 * shares. When the views are ready, a progress dialog opens and a fetch starts. The result arrives
 * as an APIMessage, is sorted on a background thread with a header entry inserted for each group,
 * and is bound to a new adapter on the UI thread. The edit button turns on edit mode, which shows
 * select-all and delete. Each confirmed delete sends one cancel request per selected record, and
 * each success removes that record and then at most one header left with no members before the
 * list refreshes.
 */
package com.elladex.ezviewer.controller.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.http.AbHttpHandler;
import com.elladex.base.http.HttpResponse;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.mvp.model.HttpDataModel;
import com.elladex.base.utils.DialogUtil;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.base.utils.StringUtils;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.controller.adapter.SharedRecordListAdapter;
import com.elladex.ezviewer.model.db.bean.SharedRecord;
import com.elladex.ezviewer.presenter.UserInfoPresenter;
import com.elladex.ezviewer.utils.ListUtils;
import com.elladex.ezviewer.utils.ThemeUtil;
import com.google.gson.Gson;
import com.nineoldandroids.animation.ObjectAnimator;
import com.lanvitia.app.smb.phone.en.ezview.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 共享记录
 */
@EActivity(R.layout.act_sharing_records)
public class SharedRecordAct extends FragActBase {

    private static final String TAG = "fantasy";

    @ViewById(R.id.asrShareList)
    ListView lvShared;

    @ViewById(R.id.asrBtnBack)
    ImageView ivBack;

    @ViewById(R.id.cb_edit)
    ImageView ivEdit;

    @ViewById(R.id.ib_delete)
    ImageView ibDelete;

    @ViewById(R.id.ib_select_all)
    ImageView ibSelectAll;

    @ViewById(R.id.ll_edit_bar)
    LinearLayout llEditBar;

    @ViewById(R.id.asrTip)
    TextView tvTip;

    @ViewById(R.id.relative1)
    View mRelative1;

    @ViewById(R.id.textView1)
    View mTextView1;

    private SharedRecordListAdapter mAdapter;

    /**
     * Null until event 40993 delivers data; after sortData it mixes real records with header
     * entries that only have a tag set, and removeFakeDevice tells them apart by a non-empty tag.
     */
    private List<SharedRecord> records;

    /**
     * Flipped only by toggleEditBar; while true, the back button leaves edit mode instead of
     * closing the screen.
     */
    private boolean editMode = false;

    /**
     * 全选
     */
    @Click(R.id.ib_select_all)
    void selctAll() {
        // Does nothing when the adapter is empty; otherwise the icon's selected state decides the
        // new state, and its negation is pushed to the adapter, so two taps select all and then
        // clear all.
        if (mAdapter.getCount() > 0) {
            boolean isSelect = ibSelectAll.isSelected();
            ibSelectAll.setSelected(!isSelect);
            mAdapter.toggleSelectAll(!isSelect);
        }

    }

    /**
     * 删除
     */
    @Click(R.id.ib_delete)
    void deleteRecord() {
        // An empty selection only shows a toast, and no confirmation dialog opens.
        if (mAdapter.getSelectedRecords().size() <= 0) {
            ToastUtil.longShow(SharedRecordAct.this, getString(R.string.event_list_check));
            return;
        }

        DialogUtil.showAskDialog(mContext, R.string.sharing_list_item_cancel_shared,
                R.string.shared_e_dialoginfo_stop, R.string.button_ok, R.string.confirm_delete_no,
                new DialogUtil.OnClickDialogBtnListenner() {

                    @Override
                    public void onClickDialogBtn(int btn) {
                        // Only button value 1 runs the deletion; any other value just closes the
                        // dialog.
                        switch (btn) {
                            case 1:
                                delete();
                                break;

                            default:
                                break;
                        }
                    }
                }, true);
    }

    /**
     * 删除共享的设备
     */
    private void delete() {
        Set<SharedRecord> selectedRecords = mAdapter.getSelectedRecords();
        // Without a stored name no request is sent for any record; the name and the hashed
        // password are read once and reused for every request.
        String name = SharedXmlUtil.getInstance(mContext).read("name", null);
        String pwd = StringUtils.getPassWordAfterMD5(mContext);
        if (null != name) {
            for (final SharedRecord r : selectedRecords) {
                deleteSharedEquipment(r, name, pwd);
            }
        }
    }

    /**
     * Sends one cancel request for record r; r is dropped from the list and from the adapter's
     * selection only when the status is 200 and the JSON body parses to result 0, after which
     * removeFakeDevice prunes its header. Any other status or result leaves the list unchanged.
     */
    private void deleteSharedEquipment(final SharedRecord r, String name, String pwd) {
        UserInfoPresenter.cancelEquipmentShared(r.getN(), "true", mContext, r.getStu(), pwd, name, new AbHttpHandler(
                40994, String.class) {
            @Override
            public void onSuccess(int statusCode, String httpResult) {
                // Both callbacks skip all UI work, including dismissing the dialog, when lvShared
                // is null.
                if (lvShared != null) {
                    DialogUtil.dismissProgressDialog();
                    if (statusCode == 200) {
                        Gson gson = new Gson();
                        HttpResponse response = gson.fromJson(httpResult, HttpResponse.class);
                        if (response != null && response.result == 0) {
                            records.remove(r);
                            mAdapter.removeSelect(r);
                            removeFakeDevice(r);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                if (lvShared != null) {
                    DialogUtil.dismissProgressDialog();
                    ToastUtil.shortShow(mContext, error.getMessage());
                }
            }
        });
    }

    /**
     * 进入编辑模式
     */
    @Click(R.id.cb_edit)
    void editShare() {
        // With no records loaded, or an empty list, edit mode cannot be entered.
        if (!ListUtils.isListEmpty(records)) {
            toggleEditBar();
        }
    }

    private void toggleEditBar() {
        if (editMode) {// 在编辑模式下，点击退出编辑
            ivEdit.setVisibility(View.VISIBLE);
            ivBack.setBackgroundResource(R.drawable.back);
            llEditBar.setVisibility(View.GONE);
            // Exiting slides the bar from 0 down by its measured height; entering runs the same
            // slide in reverse.
            ObjectAnimator.ofFloat(llEditBar, "translationY", 0, llEditBar.getMeasuredHeight()).setDuration(200).start();
        } else {
            ivEdit.setVisibility(View.GONE);
            ivBack.setBackgroundResource(R.drawable.close);
            llEditBar.setVisibility(View.VISIBLE);
            ObjectAnimator.ofFloat(llEditBar, "translationY", llEditBar.getMeasuredHeight(), 0).setDuration(200).start();
        }
        // The flag flips only after the views have changed, and the adapter then receives the new
        // value.
        editMode = !editMode;
        mAdapter.toggleEditMode(editMode);
    }

    @Click(R.id.asrBtnBack)
    void clickBack() {
        // Back first leaves edit mode; only outside edit mode does it close the screen and post
        // view message 40991.
        if (editMode) {
            toggleEditBar();
        } else {
            finish();
            post(new ViewMessage(40991, null));
        }

    }

    @AfterViews
    void main() {
        // The dialog opened here is closed in onEventMainThread once an APIMessage arrives.
        DialogUtil.showProgressDialog(mContext, null, getString(R.string.dialog_message_please_waiting));
        HttpDataModel.getInstance(mContext).getSharedRecord();
    }


    @Override
    public void onEventMainThread(APIMessage msg) {
        if (msg.success) {
            switch (msg.event) {
                // A non-empty list goes to sortData on a background thread, which ends by creating
                // the adapter; for null or empty data no adapter is created, and only the
                // no-records tip is shown.
                case 40993:
                    if (null != msg.data) {
                        records = (List<SharedRecord>) msg.data;
                        if (records.size() < 1) {
                            tvTip.setText(R.string.no_records);
                        }else{
                            sortData();
                        }

                    } else {
                        tvTip.setText(R.string.no_records);
                    }
                    break;
            }
        } else {
            ToastUtil.shortShow(mContext, msg.description);
        }

        // Runs for every message, success or not, closing the dialog opened in main.
        DialogUtil.dismissProgressDialog();
    }

    @Override
    public void setSubClassContext() {

    }

    @Override
    public void iniTheme(){
        // Applies theme colors by resource key to the title bar and the text view.
        ThemeUtil.loadResourceToView(this, "title_backgroung_color", mRelative1, 0);
        ThemeUtil.loadResourceToView(this, "global_text_color", mTextView1, 0);
    }

    @Override
    protected void onActivityResultCallback(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void refreshUI() {
    }

    /**
     * Zero-length array used only as the monitor for removeFakeDevice.
     */
    final byte[] deleteLock=new byte[0];

    /**
     * 删除不再有共享记录的设备分组标题
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    void removeFakeDevice(SharedRecord r) {
        // Delete callbacks can finish close together, and this runs on the UI thread with them.
        // The lock stops two passes from editing the list at once.
        synchronized ( deleteLock ) {
            // Removes at most one header per call, matching one deleted record per call: a header
            // is dropped when it is last, or when the next entry is another header or has a
            // different N2. Example: [tagA, A1, tagB, B1] with A1 removed becomes [tagA, tagB,
            // B1]; at i=0 the next entry tagB has a tag, so tagA is removed, leaving [tagB, B1].
            if (!ListUtils.isListEmpty(records)) {
                // A lone remaining entry that is a header means no real records are left, so the
                // list is emptied.
                if (records.size() == 1 && !TextUtils.isEmpty(records.get(0).getTag())) {
                    records.clear();
                }else{
                    int size=records.size();
                    for(int i=0;i<size;i++){
                        SharedRecord temp=records.get(i);
                        String tag = temp.getTag();
                        if(!TextUtils.isEmpty(tag)){
                            if(i==size-1){
                                records.remove(i);
                                refreshData();
                                return;
                            }
                            SharedRecord temp1=records.get(i+1);
                            if(!tag.equals(temp1.getN2())||!TextUtils.isEmpty(temp1.getTag())){
                                records.remove(i);
                                refreshData();
                                return;
                            }
                        }
                    }
                }
                // Reached when no header was removed, so the view still refreshes after the
                // deleted record.
                refreshData();
            }
        }
    }

    /**
     * 将相同设备的共享记录组合在一起，并在每组前插入分组标题
     */
    @Background
    void sortData(){
        //排序
        Collections.sort(records, new Comparator<SharedRecord>() {

            @Override
            public int compare(SharedRecord lhs, SharedRecord rhs) {
                // Every record needs a non-null getN here, or compareTo throws.
                return lhs.getN().compareTo(rhs.getN());
            }
        });

        // The map acts as a set of distinct N2 values; removing a value once its header is placed
        // gives one header per value, inserted before its first record in N order.
        Map<String,String> map=new HashMap<>();
        for(SharedRecord temp:records){
            String n2 = temp.getN2();
            map.put(n2,n2);
        }
        int size=records.size();
        // Example: sorted N2 values [A, A, B] give [tagA, A, A, tagB, B]. After an insert at i,
        // both the index and the size grow by one, so the shifted record is skipped rather than
        // seen again. Records with an empty N2 get no header.
        for(int i=0;i<size;i++){
            SharedRecord temp=records.get(i);
            String now = map.get(temp.getN2());
            if(!TextUtils.isEmpty(now)){
                SharedRecord temp1=new SharedRecord();
                temp1.setTag(now);
                records.add(i,temp1);
                map.remove(now);
                i++;
                size++;
            }
        }
        // Hands the sorted list to the UI thread, where a new adapter is created.
        updateList();
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    void refreshData(){
        // Used after deletions instead of updateList, so the current adapter is kept; the
        // select-all icon is resynced with the adapter's isSelectAll after each change.
        mAdapter.notifyDataSetChanged();
        if (records.size() < 1) {
            tvTip.setText(R.string.no_records);
        }else{
            tvTip.setText("");
        }
        ibSelectAll.setSelected(mAdapter.isSelectAll());
    }

    @UiThread
    void updateList(){
        // A fresh adapter is built on each call, so selection held by any earlier adapter is
        // dropped.
        mAdapter = new SharedRecordListAdapter(records, mContext);
        lvShared.setAdapter(mAdapter);
        if (records.size() < 1) {
            tvTip.setText(R.string.no_records);
        }else{
            tvTip.setText("");
        }
    }
}
