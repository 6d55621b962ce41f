/*
 * Builds favorite-channel groups from live or playback channel lists and stores them through
 * LocalDataModel, either as a new favorites folder with its channels or as extra channels added to
 * an existing folder. Adding to a folder runs a small pipeline. The stored grid ids are collected,
 * their maximum is found, and the unused ids below that maximum are listed. The new channels fill
 * those gaps first and then take ids past the maximum. Each successful write posts the same
 * ViewMessage so listeners can refresh, and the class also shows one shared add/rename dialog and
 * offers name and channel comparison helpers.
 */
package com.elladex.ezviewer.presenter;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.mvp.model.LocalDataModel;
import com.elladex.base.utils.AbInputRules;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.model.db.bean.ChannelBean;
import com.elladex.ezviewer.model.db.bean.FavoritesChannelBean;
import com.elladex.ezviewer.utils.ListUtils;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.play.utils.DeviceListManager;
import com.lanvitia.play.utils.FavoriteListManager;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressFBWarnings(value = "LI_LAZY_INIT_UPDATE_STATIC")
public class FavoritesPresenter {
    /**
     * Passed to every KLog call here, so logging of inputs and results is on for the whole class.
     */
    private static final boolean debug = true;

    /**
     * Shared across calls; because the click listeners read this field when clicked, they dismiss
     * whichever dialog it holds at that moment.
     */
    private static AlertDialog dialog;

    /**
     * 保存收藏夹
     */
    public static int saveFavorites(Context context, List<ChannelInfoBean> infoBeans, String favoritesName, int gridsize, boolean isFromLive) {
        // Stays 0 when infoBeans is empty, so an empty selection writes nothing and reports 0 to
        // the caller.
        int saveResult = 0;
        KLog.i(debug, KLog.wrapKeyValue("infoBeans", infoBeans));

        String userId = LocalDataModel.getInstance(context).getUserId();
        if (infoBeans.size() > 0) {
            List<ChannelBean> beans = new ArrayList<>();
            for (int i = 0; i < infoBeans.size(); i++) {
                ChannelInfoBean channelInfoBean = infoBeans.get(i);
                ChannelBean bean = new ChannelBean();
                bean.setDeviceId(channelInfoBean.getDeviceId());
                bean.setDwChlIndex(channelInfoBean.getVideoChlDetailInfoBean().getDwChlIndex());
                // 直播收藏请带上当前窗口id
                if (isFromLive) {
                    // Only live saves carry a window position, and -1 marks a channel with no
                    // window, in which case idInGrid is left unset on the bean.
                    if (channelInfoBean.idInGrid != -1) {
                        bean.setIdInGrid(channelInfoBean.idInGrid);
                    }
                }
                boolean bPtzSupported =
                        channelInfoBean.getVideoChlDetailInfoBean().bPtzSupported;
                // Stored as 0 when bPtzSupported is true and as 1 when it is false.
                if (bPtzSupported) {
                    bean.setIsSupportPTZ(0);
                } else {
                    bean.setIsSupportPTZ(1);
                }
                bean.setByDVRType(channelInfoBean.getByDVRType());
                bean.setUserId(userId);
                DeviceInfoBean deviceInfoBeanByDeviceId = DeviceListManager.getInstance().getDeviceInfoBeanByDeviceId(channelInfoBean.deviceId);
                // The device name comes from getN2 when that is non-null, otherwise from getN; a
                // device id the manager does not know leaves the name unset.
                if (deviceInfoBeanByDeviceId != null) {
                    if (deviceInfoBeanByDeviceId.getN2() != null) {
                        bean.setDeviceName(deviceInfoBeanByDeviceId.getN2());
                    } else {
                        bean.setDeviceName(deviceInfoBeanByDeviceId.getN());
                    }
                }
                bean.setChannelName(channelInfoBean.getVideoChlDetailInfoBean().getSzChlName());
                beans.add(bean);
            }
            FavoritesChannelBean channel = new FavoritesChannelBean();
            channel.setFavoritesName(favoritesName);
            channel.setGridsize(gridsize);
            channel.setUid(userId);
            // The DAO result is narrowed from long to int, and only a positive value counts as
            // success.
            saveResult = (int) LocalDataModel.getInstance(context).saveFavoritesChannel(channel, beans, userId);
            if (saveResult > 0) {
                // The in-memory favorites list is updated only after the database write succeeds,
                // and message 57377 is posted after that.
                FavoriteListManager.getInstance().addSingleFavorite(channel);
                EventBusUtil.getInstance().post(new ViewMessage(57377, null));
            }
        }
        KLog.i(debug, KLog.wrapKeyValue("saveResult", saveResult));
        return saveResult;
    }

    /**
     * 保存收藏夹
     *
     * 说明：直接往已有收藏夹中添加通道
     */
    public static long saveFavorites(Context context, List<ChannelInfoBean> infoBeans, int favoritesId) {
        String userId = LocalDataModel.getInstance(context).getUserId();
        // 先查询数据库中原有的收藏夹
        List<ChannelBean> channeList = LocalDataModel.getInstance(context).mChannelBeanDao.imQueryList("correlationId=? and userId=?", new String[]{favoritesId + "", userId});
        // The existing rows were looked up by correlationId, which holds the folder id, and by the
        // current user; their count decides how grid ids are assigned.
        int channelSize = channeList.size();
        int channelInfoBeanSize = infoBeans.size();
        long saveResult = 0;
        List<ChannelBean> beans;
        // An empty folder passes null gap indexes, so convertChannelToFavorateChannel numbers the
        // new channels 0, 1, 2 and so on; this branch inserts even when infoBeans is empty.
        if (channelSize == 0) {
            beans = convertChannelToFavorateChannel(infoBeans, favoritesId, userId, 0, null);
            saveResult = LocalDataModel.getInstance(context).mChannelBeanDao.imInsertList(beans);
            if (saveResult > 0) {
                EventBusUtil.getInstance().post(new ViewMessage(57377, null));
            }
        } else {
            // For a folder holding ids [0, 1, 4], maxNumber is 4 and grideIndexs is [2, 3]; adding
            // three channels then gives them ids 2, 3 and 5.
            List<Integer> num = getFavorChannelGridNum(channeList);
            int maxNumber = getMaxNumber(num);
            List<Integer> grideIndexs = getLeaveGrideIndexs(maxNumber, num);
            // Unlike the empty-folder branch, an empty selection skips the insert and returns 0.
            if (channelInfoBeanSize > 0) {
                beans = convertChannelToFavorateChannel(infoBeans, favoritesId, userId, maxNumber, grideIndexs);
                saveResult = LocalDataModel.getInstance(context).mChannelBeanDao.imInsertList(beans);
                if (saveResult > 0) {
                    EventBusUtil.getInstance().post(new ViewMessage(57377, null));
                }
            }
        }
        return saveResult;
    }

    /**
     * 从编号startId开始依次设置窗口编号
     */
    public static List<ChannelInfoBean> setGridsIdIncreaseByFromIndex(List<ChannelInfoBean> infoBeans, int startId) {
        // Changes the given beans in place and returns the same list; startId 3 with three
        // channels assigns 3, 4 and 5.
        int size = infoBeans.size();
        for (int i = 0; i < size; i++) {
            ChannelInfoBean channelInfoBean = infoBeans.get(i);
            channelInfoBean.setIdInGrid(startId + i);
        }
        return infoBeans;
    }

    /**
     * 从编号startId开始依次设置回放窗口编号
     */
    public static List<ChannelInfoBean> setPlayBackGridsIdIncreaseByFromIndex(List<ChannelInfoBean> infoBeans, int startId) {
        // Same numbering as setGridsIdIncreaseByFromIndex, but written to the playback grid id, so
        // live and playback positions are kept apart.
        int size = infoBeans.size();
        for (int i = 0; i < size; i++) {
            ChannelInfoBean channelInfoBean = infoBeans.get(i);
            channelInfoBean.setPlayBackIdInGrid(startId + i);
        }
        return infoBeans;
    }

    /**
     * 获取剩余的空闲窗口编号
     */
    public static List<Integer> getLeaveGrideIndexs(int maxNumber, List<Integer> num) {
        List<Integer> integers = new ArrayList<>();
        // Candidates run from 0 through maxNumber inclusive, and removing the ids in use leaves
        // the gaps: maxNumber 4 with [0, 1, 4] yields [2, 3]. Ids outside that range have no
        // effect, and a fully used range yields an empty list.
        for (int i = 0; i < maxNumber + 1; i++) {
            integers.add(i);
        }
        integers.removeAll(num);
        KLog.i(debug, KLog.wrapKeyValue("integers", integers));
        return integers;
    }

    /**
     * 获取原有收藏夹中窗口编号列表
     */
    public static List<Integer> getFavorChannelGridNum(List<ChannelBean> channeList) {
        List<Integer> integers = new ArrayList<>();
        int size = channeList.size();
        // Keeps input order and duplicates, giving one entry per stored channel.
        for (int i = 0; i < size; i++) {
            ChannelBean channelBean = channeList.get(i);
            int idInGrid = channelBean.getIdInGrid();
            integers.add(idInGrid);
        }
        return integers;
    }

    /**
     * 获取直播原有窗口编号列表
     */
    public static List<Integer> getChannelGridNum(List<ChannelInfoBean> channeList) {
        List<Integer> integers = new ArrayList<>();
        int size = channeList.size();
        for (int i = 0; i < size; i++) {
            ChannelInfoBean channelBean = channeList.get(i);
            int idInGrid = channelBean.getIdInGrid();
            integers.add(idInGrid);
        }
        return integers;
    }

    /**
     * 获取回放原有窗口编号列表
     */
    public static List<Integer> getPlayBackChannelGridNum(List<ChannelInfoBean> channeList) {
        List<Integer> integers = new ArrayList<>();
        int size = channeList.size();
        for (int i = 0; i < size; i++) {
            ChannelInfoBean channelBean = channeList.get(i);
            // Reads the playback grid id, where getChannelGridNum reads the live one.
            int idInGrid = channelBean.getPlayBackIdInGrid();
            integers.add(idInGrid);
        }
        return integers;
    }

    /**
     * 获取已有窗口中最大编号
     */
    public static int getMaxNumber(List<Integer> num) {
        KLog.i(debug, KLog.wrapKeyValue("num", num));
        // A null or empty list yields 0. Otherwise the search starts from the first element, so a
        // list holding only negative ids returns its largest negative value rather than 0.
        int max = 0;
        if (num != null && num.size() > 0) {
            max = num.get(0);
            for (int i = 0; i < num.size(); i++) {
                Integer in = num.get(i);
                if (in > max) {
                    max = in;
                }
            }
        }
        KLog.i(debug, KLog.wrapKeyValue("max", max));
        return max;
    }

    /***
     * 将ChannelInfoBean类型的List转换成FavorateChannel类型的List
     *
     * 说明：适用于直接在原有收藏夹中添加通道
     */
    public static List<ChannelBean> convertChannelToFavorateChannel(List<ChannelInfoBean> infoBeans, int favoritesId, String userId, int maxNumber, List<Integer> grideIndexs) {
        List<ChannelBean> beans = new ArrayList<>();
        int size = infoBeans.size();
        for (int i = 0; i < size; i++) {
            ChannelInfoBean channelInfoBean = infoBeans.get(i);
            ChannelBean bean = new ChannelBean();
            bean.setDeviceId(channelInfoBean.getDeviceId());
            bean.setCorrelationId(favoritesId);
            // Grid ids come from one of three cases. With null grideIndexs the channels are
            // numbered from 0. With an empty gap list they follow maxNumber, so maxNumber 4 gives
            // 5, 6, 7. Otherwise the gaps are filled in order, and once they run out numbering
            // continues past maxNumber.
            if (grideIndexs != null) {
                if (grideIndexs.size() == 0) {
                    bean.setIdInGrid(maxNumber + i + 1);
                } else {
                    int grideSize = grideIndexs.size();
                    // When there are enough gaps for every channel, each channel takes the gap at
                    // its own position and any surplus gaps stay free.
                    if (grideSize >= size) {
                        bean.setIdInGrid(grideIndexs.get(i));
                    } else {
                        if (i < grideSize) {
                            Integer idInGrid = grideIndexs.get(i);
                            bean.setIdInGrid(idInGrid);
                        } else {
                            // Subtracting grideSize restarts the count after the gaps: with gaps
                            // [2, 3], maxNumber 4 and i = 2, the id is 2 - 2 + 4 + 1 = 5.
                            int idInGrid = i - grideSize + maxNumber + 1;
                            bean.setIdInGrid(idInGrid);
                        }
                    }
                }
            } else {
                bean.setIdInGrid(i);
            }
            bean.setUserId(userId);
            bean.setDwChlIndex(channelInfoBean.getVideoChlDetailInfoBean().getDwChlIndex());
            bean.setByDVRType(channelInfoBean.getByDVRType());
            DeviceInfoBean deviceInfoBeanByDeviceId = DeviceListManager.getInstance().getDeviceInfoBeanByDeviceId(channelInfoBean.deviceId);
            if (deviceInfoBeanByDeviceId != null) {
                if (deviceInfoBeanByDeviceId.getN2() != null) {
                    bean.setDeviceName(deviceInfoBeanByDeviceId.getN2());
                } else {
                    bean.setDeviceName(deviceInfoBeanByDeviceId.getN());
                }
            }
            bean.setChannelName(channelInfoBean.getVideoChlDetailInfoBean().getSzChlName());
            beans.add(bean);
        }
        return beans;
    }

    /**
     * <p>Title:判断通道是否相同 </p>
     */
    public static boolean isChannelEqual(ChannelInfoBean infoBean, ChannelBean channelBean) {
        // Two channels match when their device ids are equal ignoring case and their channel
        // indexes are equal; names and grid ids are not compared.
        long dwChlIndex = channelBean.getDwChlIndex();
        String deviceid = channelBean.getDeviceId();
        return deviceid.equalsIgnoreCase(infoBean.getDeviceId()) && dwChlIndex == infoBean.getVideoChlDetailInfoBean().getDwChlIndex();

    }

    /**
     * 添加/重命名收藏夹
     */
    public static void showAddDialog(Context context, final OnClickAddDialogListener listener, boolean isModify) {
        // The static dialog is built with the current caller's context and reused only while it
        // is still showing.
        if (dialog == null || !dialog.isShowing()) {
            dialog = new AlertDialog.Builder(context).create();
            dialog.setView(View.inflate(context, R.layout.dialog_modify, null));
        }

        // This is reached with a showing dialog only when the first branch reused it; the dialog
        // is dismissed and shown again so the content below is rebuilt.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }

        dialog.show();

        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        // The content view is set on the window after show(), and the views below are looked up
        // from that window, so the listeners attach to this newly set layout.
        window.setContentView(R.layout.dialog_modify);

        final EditText etName = (EditText) window.findViewById(R.id.modifyCName);
        final TextView tvNotify = (TextView) window.findViewById(R.id.modifyNotify);
        final Button btnDeterMine = (Button) window.findViewById(R.id.modifyDetermine);
        final Button btnCancel = (Button) window.findViewById(R.id.modifyCancel);
        // For a rename the prompt is the first entry of the favoritesMenu array; for an add it is
        // the name prompt string.
        String[] items = context.getResources().getStringArray(R.array.favoritesMenu);

        if (isModify) {
            tvNotify.setText(items[0]);
        } else {
            tvNotify.setText(R.string.favorites_input_favorites_name);
        }

        etName.requestFocus();
        // Focusing the field and forcing the soft keyboard visible lets the user type at once.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        // The 32-character cap matches the upper bound checked in the confirm handler.
        etName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
        btnDeterMine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = etName.getText() + "";
                // When judgeInputLength returns true, the name prompt appears as a toast and the
                // listener is not called.
                boolean judgeCharacter = AbInputRules.judgeInputLength(name, 1, 32);
                if (judgeCharacter) {
                    ToastUtil.shortShow(context, R.string.favorites_input_favorites_name);
                } else {
                    // The confirm button's view id and the typed text go to the listener, and its
                    // return value decides whether the dialog is dismissed here.
                    boolean hide = listener.onClick(btnDeterMine.getId(), name);
                    if (hide) {
                        dialog.dismiss();
                    }
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel passes null as the name.
                boolean hide = listener.onClick(btnCancel.getId(), null);
                if (hide) {
                    dialog.dismiss();
                }
            }
        });

    }

    /**
     * 判断收藏夹是否已存在
     */
    public static boolean isFavoriteExist(List<FavoritesChannelBean> favoritesChannelList, String name) {
        // Names are compared with case-sensitive equals; a list that ListUtils reports as empty,
        // or one with no match, gives false.
        if (!ListUtils.isListEmpty(favoritesChannelList)) {
            Iterator<FavoritesChannelBean> iterator = favoritesChannelList.iterator();
            while (iterator.hasNext()) {
                FavoritesChannelBean favoritesChannelBean = iterator.next();
                if (favoritesChannelBean.getFavoritesName().equals(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The btnId argument is the clicked button's view id, so one callback can tell confirm from
     * cancel.
     */
    public interface OnClickAddDialogListener {
        // 当返回true时自动关闭窗口；false情况下需要自己关闭，用来解决处理完数据之后再关闭窗口的情况。
        boolean onClick(int btnId, String name);
    }

}
