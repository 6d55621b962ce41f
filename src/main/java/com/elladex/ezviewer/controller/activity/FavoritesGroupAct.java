/*
 * Shows the channels stored in one favorites group and lets the user delete them or open
 * FavoritesGroupCameraListAct to add more. initData reads the group ID and name from the launching
 * intent, loads the group's channels from LocalDataModel and binds them to a
 * FavotitesGroupAdapter. Tapping a row opens a channel dialog; its delete button leads to a
 * confirmation, after which the channel is removed from the database and from the shared list
 * backing the adapter. When FavoritesGroupCameraListAct saves channels it posts event 57377, which
 * this screen handles by running initData again.
 */
package com.elladex.ezviewer.controller.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.mvp.model.LocalDataModel;
import com.elladex.base.utils.DialogUtil;
import com.elladex.base.utils.KLog;
import com.elladex.ezviewer.controller.adapter.FavotitesGroupAdapter;
import com.elladex.ezviewer.model.db.bean.ChannelBean;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.play.utils.RealPlayChannel;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

/**
 * 单个收藏夹的界面
 */
@EActivity(R.layout.act_favorites_group)
public class FavoritesGroupAct extends FragActBase {

    private static final boolean debug = true;
    private String favoriteName;
    /**
     * The same list instance is handed to the adapter, so removing an item here and calling
     * notifyDataSetChanged updates the rows, and click positions index straight into it.
     */
    private List<ChannelBean> mChannelBeans;
    /**
     * Holds -1 when the launching intent carries no group ID.
     */
    private Integer mFavoiritesId;
    @ViewById(R.id.afShouCangJia)
    View mAfgShouCangJia;
    @ViewById(R.id.afgBack)
    View mAfgBack;
    @ViewById(R.id.afgListView)
    ListView lv;
    @ViewById(R.id.relative1)
    View mRelative1;
    @ViewById(R.id.afgShouCangJia)
    TextView tvName;
    @ViewById(R.id.afgBtnEdit)
    View mAfgEdit;
    private FavotitesGroupAdapter mAdapter;
    private List<ChannelInfoBean> channelList;

    @Override
    public void setSubClassContext() {
        this.mContext = this;
    }

    @Override
    public void iniTheme() {
    }

    @Override
    protected void onActivityResultCallback(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onEventMainThread(APIMessage apiMessage) {
    }

    @Override
    public void refreshUI() {
    }

    @Click(R.id.afgBack)
    void clickBack() {
        finish();
    }

    @ItemClick
    void afgListView(final int position) {
        // The clicked position matches an index in mChannelBeans because the adapter renders that
        // same list.
        ChannelBean channelBean = mChannelBeans.get(position);
        if (debug)
            KLog.i(debug, KLog.wrapKeyValue("channelBean", channelBean));
        DialogUtil.showChannelDeleteDialog(FavoritesGroupAct.this, channelBean, new DialogUtil.OnDeviceListIconsClickListener() {
            @Override
            public void clickButton(int buttonID) {
                switch (buttonID) {
                    // Only button ID 2 leads on to the delete confirmation; every other button ID
                    // is ignored.
                    case 2:
                        //删除
                        showAskDialog(position);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Click(R.id.afgBtnEdit)
    void clickEdit() {
        Intent intent = new Intent();
        // These keys are the ones FavoritesGroupCameraListAct reads back in main and initData.
        intent.putExtra("favoiritesId", mFavoiritesId);// 收藏夹ID
        intent.putExtra("favoiritesName", favoriteName);// 收藏夹名字
        openAct(intent, FavoritesGroupCameraListAct.class, true);
    }

    /***
     * 删除通道询问Dialog
     */
    private void showAskDialog(final int position) {
        DialogUtil.showAskDialog(mContext, R.string.delete_channel,
                R.string.confirm_delete, R.string.sure,
                R.string.confirm_delete_no,
                new DialogUtil.OnClickDialogBtnListenner() {

                    @Override
                    public void onClickDialogBtn(int btnId) {
                        switch (btnId) {
                            // Button 1 confirms the delete; the database row is deleted by the
                            // channel's own ID before the item leaves the list, because the
                            // position is no longer valid once it is removed.
                            case 1:
                                ChannelBean channelBean = mChannelBeans.get(position);
                                // Clears the favorite flags on the live-view channels if they were
                                // loaded from this same group.
                                setRealPlayChannelFavoritStatus(favoriteName);
                                int id = channelBean.getId();
                                LocalDataModel.getInstance(mContext).deleteFavoritesChannel(id);
                                mChannelBeans.remove(position);
                                mAdapter.notifyDataSetChanged();

                                break;
                            default:
                                break;
                        }

                    }
                }, true);
    }

    private void setRealPlayChannelFavoritStatus(String favoriteName) {
        List<ChannelInfoBean> infoBeans = RealPlayChannel.getInstance().getmListChannelInfoBean();
        String realPlayFavorName = RealPlayChannel.realPlayFavorName;

        // Acts only when the live-view list is not empty and its group name equals this one; for
        // example, a live-view name of "Office" matched by favoriteName "Office" unflags every
        // channel, while any other name changes nothing.
        if (infoBeans.size() >= 1 && realPlayFavorName != null
                && favoriteName.equals(realPlayFavorName)) {
            // 此收藏夹设置监控通道
            for (ChannelInfoBean channelInfoBean : infoBeans) {
                channelInfoBean.setFavorate(false);
            }
            // With the name reset to null, later calls no longer match any group until it is set
            // again.
            RealPlayChannel.realPlayFavorName = null;
        }
    }

    @AfterViews
    void main() {
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        // 收藏夹Id
        mFavoiritesId = intent.getIntExtra("favoiritesId", -1);
        if (debug)
            KLog.i(debug, KLog.wrapKeyValue("mFavoiritesId", mFavoiritesId));
        favoriteName = intent.getStringExtra("favoiritesName");
        tvName.setText(favoriteName);
        // Re-read from the database on every call, so a reload after event 57377 picks up newly
        // saved channels.
        mChannelBeans = LocalDataModel.getInstance(mContext).getFavoritesChannelById(mFavoiritesId);
        if (debug)
            KLog.i(debug, KLog.wrapKeyValue("mChannelBeans", mChannelBeans));

        // The adapter is created only when the group has at least one channel, and a new one
        // replaces the old on each reload.
        if (mChannelBeans.size() >= 1) {
            mAdapter = new FavotitesGroupAdapter(mChannelBeans, mContext);
            lv.setAdapter(mAdapter);
        }
    }

    /*
     * 分发消息事件
     */
    @Override
    public void onEventMainThread(ViewMessage mViewMessage) {
        switch (mViewMessage.event) {
            // Posted by FavoritesGroupCameraListAct after a successful save.
            case 57377: {
                // 收藏夹修改事件
                initData();
                break;
            }

        }
    }
}
