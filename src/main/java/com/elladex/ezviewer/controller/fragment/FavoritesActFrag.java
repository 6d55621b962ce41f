/*
 * Lists the current user's favorites from the local database and handles each one through an item
 * dialog: live play, channel editing, rename and delete. initData rebuilds mFavoritesList and the
 * list adapter together, so a row position is also an index into mFavoritesList. Rename and delete
 * change the database first, then FavoriteListManager's copy, then the live-play state in
 * RealPlayChannel when it was started from the same favorite. Events 57377 and 57435 reload the
 * list.
 */
package com.elladex.ezviewer.controller.fragment;

import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.mvp.controller.FragBase;
import com.elladex.base.mvp.model.LocalDataModel;
import com.elladex.base.utils.DialogUtil;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.controller.activity.FavoritesCameraListAct;
import com.elladex.ezviewer.controller.activity.FavoritesGroupAct;
import com.elladex.ezviewer.model.db.bean.ChannelBean;
import com.elladex.ezviewer.model.db.bean.FavoritesChannelBean;
import com.elladex.ezviewer.presenter.FavoritesPresenter;
import com.elladex.ezviewer.utils.ThemeUtil;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.play.utils.ChannelListManager;
import com.lanvitia.play.utils.FavoriteListManager;
import com.lanvitia.play.utils.RealPlayChannel;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

/**
 * 收藏夹列表界面：新建收藏夹，点击收藏夹可实况、编辑通道、重命名和删除
 */
@EFragment(R.layout.act_favorites)
public class FavoritesActFrag extends FragBase {

	private static final boolean debug = true;

	@ViewById(R.id.af_menu)
	ImageView ivMenu;

	@ViewById(R.id.af_title)
	TextView tvTitle;

	@ViewById(R.id.af_add)
	ImageView ivAdd;

	@ViewById(R.id.af_listview)
	ListView lvFavorites;

	/**
	 * Holds favorites in the same order as the rows shown; clickFavorite looks them up by row
	 * position.
	 */
	private List<FavoritesChannelBean> mFavoritesList = new ArrayList<FavoritesChannelBean>();

	@AfterViews
	void main() {
		ThemeUtil.loadResourceToView(getActivity(), "menu", ivMenu, 0);
		ivAdd.setImageResource(R.drawable.favorites_add);
		tvTitle.setText(R.string.menu_favorites);
		initData();
	}

	private void initData() {
		LocalDataModel localDataModel = LocalDataModel.getInstance(getActivity());
		// Only favorites belonging to the user id stored in LocalDataModel are loaded. A null
		// result becomes an empty list so the loop below and later lookups still work.
		mFavoritesList = localDataModel.getFavoritesChannelListById(localDataModel.getUserId());
		if (mFavoritesList == null) {
			mFavoritesList = new ArrayList<FavoritesChannelBean>();
		}
		List<String> names = new ArrayList<String>();
		for (FavoritesChannelBean favoritesChannelBean : mFavoritesList) {
			names.add(favoritesChannelBean.getFavoritesName());
		}
		// A new adapter is set on each call, so a reload needs no notifyDataSetChanged.
		lvFavorites.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
	}

	@Click(R.id.af_menu)
	void clickMenu() {
		post(new ViewMessage(40990, null));
	}

	/**
	 * 新建收藏夹：输入名称后选择通道
	 */
	@Click(R.id.af_add)
	void clickAdd() {
		FavoritesPresenter.showAddDialog(getActivity(), new FavoritesPresenter.OnClickAddDialogListener() {
			@Override
			public boolean onClick(int btnId, String name) {
				if (btnId == R.id.modifyDetermine) {
					// On a duplicate name the listener shows a toast and returns false. Only a new
					// name opens the channel picker, with the name in the extra "favoiritesName".
					// Any other button returns true.
					if (FavoritesPresenter.isFavoriteExist(mFavoritesList, name)) {
						ToastUtil.longShow(getActivity(), R.string.favorite_exist);
						return false;
					}
					Intent intent = new Intent();
					intent.putExtra("favoiritesName", name);
					openAct(intent, FavoritesCameraListAct.class, true);
				}
				return true;
			}
		}, false);
	}

	@ItemClick(R.id.af_listview)
	void clickFavorite(int position) {
		final FavoritesChannelBean favoritesChannelBean = mFavoritesList.get(position);
		KLog.i(debug, KLog.wrapKeyValue("favoritesChannelBean", favoritesChannelBean));
		DialogUtil.showFavoriteItemDialog(getActivity(), favoritesChannelBean,
				new DialogUtil.OnDeviceListIconsClickListener() {
					@Override
					public void clickButton(int id) {
						switch (id) {
							case ITEM_LIVE_ID:
								playFavorite(favoritesChannelBean);
								break;
							case ITEM_EDIT_ID:
								Intent intent = new Intent();
								// The edit screen receives both the id and the name, under the
								// extras "favoiritesId" and "favoiritesName".
								intent.putExtra("favoiritesId", favoritesChannelBean.getId());
								intent.putExtra("favoiritesName", favoritesChannelBean.getFavoritesName());
								openAct(intent, FavoritesGroupAct.class, true);
								break;
							// In this dialog, the ITEM_SPEED_TEST_ID entry triggers rename.
							case ITEM_SPEED_TEST_ID:
								renameFavorite(favoritesChannelBean);
								break;
							case ITEM_DELETE_ID:
								deleteFavorite(favoritesChannelBean);
								break;
							default:
								break;
						}
					}
				});
	}

	/**
	 * 实况播放收藏夹中的通道，按收藏时的位置放入宫格
	 */
	private void playFavorite(FavoritesChannelBean favoritesChannelBean) {
		List<ChannelBean> channelBeans = LocalDataModel.getInstance(getActivity())
				.getFavoritesChannelById(favoritesChannelBean.getId());
		List<ChannelInfoBean> channelInfoBeans = new ArrayList<ChannelInfoBean>();
		// Each saved channel is matched to the current channel list by device id and channel
		// index, and unmatched ones are skipped. For example, a favorite of four channels whose
		// device for one is no longer listed yields three live channels, each marked as favorite
		// and given its saved grid slot.
		for (ChannelBean channelBean : channelBeans) {
			ChannelInfoBean channelInfoBean = ChannelListManager.getInstance()
					.getChannelInfoByDeviceId(channelBean.getDeviceId(), channelBean.getDwChlIndex());
			if (channelInfoBean != null) {
				channelInfoBean.setFavorate(true);
				channelInfoBean.setIdInGrid(channelBean.getIdInGrid());
				channelInfoBeans.add(channelInfoBean);
			}
		}
		// When nothing matched, the toast shows and the current live channels stay as they are.
		if (channelInfoBeans.isEmpty()) {
			ToastUtil.longShow(getActivity(), R.string.no_channel);
			return;
		}
		// Old temporary channels are cleared before the favorite's name and channels are stored;
		// event 41001 is posted last.
		RealPlayChannel.getInstance().clearTempChannelList();
		RealPlayChannel.realPlayFavorName = favoritesChannelBean.getFavoritesName();
		RealPlayChannel.getInstance().addChannelList(channelInfoBeans);
		post(new ViewMessage(41001, null));
	}

	private void renameFavorite(final FavoritesChannelBean favoritesChannelBean) {
		FavoritesPresenter.showAddDialog(getActivity(), new FavoritesPresenter.OnClickAddDialogListener() {
			@Override
			public boolean onClick(int btnId, String name) {
				if (btnId == R.id.modifyDetermine) {
					if (FavoritesPresenter.isFavoriteExist(mFavoritesList, name)) {
						ToastUtil.longShow(getActivity(), R.string.favorite_exist);
						return false;
					}
					// Read before either store is updated, so it still holds the name that
					// RealPlayChannel may have recorded.
					String oldName = favoritesChannelBean.getFavoritesName();
					// The database is updated first, then the in-memory favorite list.
					LocalDataModel.getInstance(getActivity()).modifyFavoritesName(favoritesChannelBean.getId(), name);
					FavoriteListManager.getInstance().modifySingleFavorite(favoritesChannelBean, name);
					// 正在实况的收藏夹改名
					if (oldName.equals(RealPlayChannel.realPlayFavorName)) {
						RealPlayChannel.realPlayFavorName = name;
					}
					// Reloads the list so the row shows the new name.
					initData();
				}
				return true;
			}
		}, true);
	}

	private void deleteFavorite(final FavoritesChannelBean favoritesChannelBean) {
		DialogUtil.showAskDialog(getActivity(), R.string.favorites_delete, R.string.confirm_delete, R.string.sure,
				R.string.confirm_delete_no, new DialogUtil.OnClickDialogBtnListenner() {
					@Override
					public void onClickDialogBtn(int btnId) {
						// Only button id 1 deletes; any other id leaves the favorite untouched.
						if (btnId == 1) {
							LocalDataModel.getInstance(getActivity()).deleteFavorites(favoritesChannelBean.getId());
							FavoriteListManager.getInstance().deleteSingleFavorite(favoritesChannelBean);
							// 正在实况的收藏夹被删除，实况通道不再属于收藏夹
							if (favoritesChannelBean.getFavoritesName().equals(RealPlayChannel.realPlayFavorName)) {
								// Every channel now in the live list is unmarked, and the recorded
								// favorite name is then cleared.
								for (ChannelInfoBean channelInfoBean : RealPlayChannel.getInstance().getmListChannelInfoBean()) {
									channelInfoBean.setFavorate(false);
								}
								RealPlayChannel.realPlayFavorName = null;
							}
							initData();
						}
					}
				}, true);
	}

	@Override
	public void onEventMainThread(APIMessage mAPIMessage) {

	}

	public void onEventMainThread(ViewMessage mViewMessage) {
		switch (mViewMessage.event) {
			case 57377:
			// 57435 is also posted on logout by the cloud account screen, so the list reloads for
			// the user id stored at that point.
			case 57435:
				// 收藏夹变化的消息可能早于界面建立
				if (lvFavorites != null) {
					initData();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void setSubClassContext() {
		mContext = this;
	}

	@Override
	public void iniTheme() {

	}
}
