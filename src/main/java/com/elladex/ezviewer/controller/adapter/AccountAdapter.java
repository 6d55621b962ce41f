/*
 * Lists saved login accounts in a ListView. Each row shows the account name and a delete area, and
 * a click on that area reports the row position to the DeleteListner passed in. Besides refreshing
 * the rows, notifyDataSetChanged resizes the given ListView to fit at most MAX_ITEM_NUMBER rows.
 * It measures one inflated row, adds the dividers and keeps the result for getmNewHeight. After
 * swapping the list with setDataList, callers must call notifyDataSetChanged so that both the rows
 * and the height follow.
 */
package com.elladex.ezviewer.controller.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elladex.base.utils.KLog;
import com.elladex.ezviewer.model.db.bean.LoginAccount;
import com.lanvitia.app.smb.phone.en.ezview.R;

import java.util.List;

public class AccountAdapter extends BaseAdapter {
    /**
     * Callback supplied by the owner. The adapter only passes the clicked position, so removing
     * the account and refreshing is up to the implementer.
     */
    public interface DeleteListner {
        void onClickDelete(int pos);
    }

    /**
     * Cap on the number of rows the ListView is sized to show. With more accounts the list keeps
     * this height and the rest must be scrolled to.
     */
    public static final int MAX_ITEM_NUMBER = 4;

    private List<LoginAccount> list;
    private Context mContext;
    private DeleteListner mDeleteListner;

    private ListView mListView;

    /**
     * Last height in pixels that notifyDataSetChanged applied to the ListView. It stays 0 until a
     * non-empty refresh and is not reset when the list later becomes empty.
     */
    private int mNewHeight;

    public int getmNewHeight()
    {
        return mNewHeight;
    }


    public AccountAdapter(List<LoginAccount> list, Context context, DeleteListner callback, ListView listView) {
        this.list = list;
        this.mContext = context;
        this.mDeleteListner = callback;
        this.mListView = listView;

        mNewHeight = 0;
    }

    /**
     * Only replaces the list reference and does not refresh. A null list is allowed, and getCount
     * then reports 0.
     */
    public void setDataList(List<LoginAccount> newdata){
        list = newdata;
    }
    public List<LoginAccount> getDataList(){
        return list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_account, null);

            viewHolder.tvName = (TextView) convertView.findViewById(R.id.account_name);
            viewHolder.delete_iv_rl = (RelativeLayout) convertView.findViewById(R.id.delete_iv_rl);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tvName.setText(list.get(position).getName());

        // A new listener is set on each bind so that the captured position matches the row now
        // shown.
        viewHolder.delete_iv_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDeleteListner.onClickDelete(position);
            }
        });

        // Rows inflated without a parent have no layout params, so list params with match-parent
        // width and wrap-content height are attached here.
        if (convertView.getLayoutParams() == null) {
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));

        }
        return convertView;
    }



    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();


        //最大显示的item数几何
        int showItemCount = 0;
        // Example: 6 accounts give 4 rows shown, 3 accounts give 3, and none gives 0.
        if (getCount() == 0)
        {
            showItemCount = 0;
        } else if (getCount() > MAX_ITEM_NUMBER) {
            showItemCount = MAX_ITEM_NUMBER;
        }
        else
        {
            showItemCount = getCount();
        }
        KLog.i(true, KLog.wrapKeyValue("showItemCount",showItemCount));

        if (showItemCount == 0) {
            ViewGroup.LayoutParams params = mListView.getLayoutParams();
            params.height =0;
            mListView.setLayoutParams(params);
        }
        else
        {
            // Measures a freshly inflated first row with unspecified specs (0, 0) and treats every
            // row as having that same height.
            View listItem = getView(0, null, mListView);
            listItem.measure(0, 0);
            int singleHeight = listItem.getMeasuredHeight(); //列表需要展示的子项目的单个的高度
            ViewGroup.LayoutParams params = mListView.getLayoutParams();
            // Example: rows 120 px high, a 2 px divider and 4 rows shown give 120*4 + 2*3 = 486
            // px.
            params.height = singleHeight * showItemCount + mListView.getDividerHeight() * (showItemCount - 1) ;
            KLog.i(true, KLog.wrapKeyValue("params.height",params.height));
            mListView.setLayoutParams(params);
            mNewHeight = params.height;
        }

    }


    /**
     * Holds the child views that are looked up once at inflation and stored as the row's tag.
     */
    static class ViewHolder {
        TextView tvName;
        RelativeLayout delete_iv_rl;
    }
}
