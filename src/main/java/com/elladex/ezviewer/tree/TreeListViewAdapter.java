/*
 * Adapts a tree of nodes, built from a generic data list, into a flat row list for a
 * pull-to-refresh ListView, with optional check boxes for choosing channels. initData runs
 * TreeHelper over mAllNodes to restore search, expansion, checked and favorite state, and then
 * derives the rows to show in mNodes. Row taps and check box changes both set checked state
 * through TreeHelper, enforce a cap of four channels when a limit is requested, then recount with
 * countChooseChannelNum and redraw. Subclasses supply the row views through getConvertView.
 */
package com.elladex.ezviewer.tree;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.mvp.view.pulltorefreshlib.PullToRefreshListView;
import com.elladex.ezviewer.view.IconCenterEditText;
import com.lanvitia.app.smb.phone.en.ezview.R;

import java.util.ArrayList;
import java.util.List;

public abstract class TreeListViewAdapter<T>  extends BaseAdapter {
    protected Context mContext;
    private boolean isHideCheckBox=true;


    /**
     * Every node from getSortedNodes, including rows that are off screen; the limit checks and
     * countChooseChannelNum scan this list.
     */
    protected List<Node> mAllNodes;
    /**
     * Rows on screen; all adapter lookups index into it, and it is reassigned after every expand
     * or collapse and every reload.
     */
    protected List<Node> mNodes;
    protected LayoutInflater mInflater;
    public IconCenterEditText etSearch;
    protected CheckedCountChangeListener mCheckedCountChangeListener;

    private OnTreeNodeClickListener onTreeNodeClickListener;
    private boolean  isSearch;
    private boolean showIsFavor=false;
    /**
     * Static, so the value given to the most recently constructed adapter is the one every
     * instance passes to getSortedNodes.
     */
    static String fromWhichActivity="STARLIVE";
    /**
     * Channel count used by the limit checks. The tap handler and the check box listener set it
     * just before they test the cap, and setCheckedOnlineFirst adds its estimated additions to it.
     */
    public int count;
    /**
     * Set from the constructor and cleared whenever a check box is unchecked; initData passes it
     * to the favorite helpers.
     */
    private boolean favoritePlaying =false;
    public int choosedChannelNums=0;
    /**
     * One list object reused by countChooseChannelNum: it is cleared and refilled on each call,
     * and the same object goes to onCheckChange. A listener that keeps it therefore sees later
     * contents.
     */
    public List<Node> checkedNodes=new ArrayList<Node>();
    private List<Node> deleted = new ArrayList<Node>();
    private boolean haveLimitNodeChoosed;
    /**
     * This flag and isShowRealLiveStatus start true and are set false on their first use in
     * initData. As a result, getPlaybackObjectCheckedStatus runs at most once per adapter for each
     * mode, and later reloads skip it.
     */
    private boolean isShowPlaybackStatus;
    private boolean isShowRealLiveStatus;

    /**
     * 所有节点数据
     * @return
     */
    public List<Node> getAllNodes() {
        return mAllNodes;
    }

    /**
     * 节点点击事件
     */
    public interface OnTreeNodeClickListener {
        void onClick(Node node, int position);

        void onCheckChange(List<Node>checkedNodes);
    }
    public interface CheckedCountChangeListener{
        public void onCheckedCountChange(int count);
    }

    /**
     * mTree must be a PullToRefreshListView, because it is cast without a check. etSearch is
     * assigned before initData runs because initData reads its text.
     */
    public TreeListViewAdapter(Object mTree, Context context, List<T> datas, int defaultExpandLevel, boolean isHideCheckBox, String fromWhichActivity, boolean haveLimitNodeChoosed, boolean showIsFavor, IconCenterEditText etSearch, boolean isPlayingFavorite)
    {
        this.isHideCheckBox=isHideCheckBox;
        this.fromWhichActivity=fromWhichActivity;
        this.haveLimitNodeChoosed=haveLimitNodeChoosed;
        this.showIsFavor=showIsFavor;
        this.favoritePlaying=isPlayingFavorite;
        this.isShowPlaybackStatus=true;
        this.isShowRealLiveStatus=true;
        this.etSearch=etSearch;
        mContext = context;
        /**
         * 对数据进行初始化
         */
        initData(datas, defaultExpandLevel);

        /**
         * 设置条目点击监听
         */
        mInflater = LayoutInflater.from(context);

        ((PullToRefreshListView)mTree).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header count is subtracted so that the list position becomes an index into
                // mNodes; with one header, position 3 maps to index 2.
                int i = position - ((ListView) ((PullToRefreshListView)mTree).getRefreshableView()).getHeaderViewsCount();
                // Every tap first toggles expansion; leaf nodes are unaffected.
                expandOrCollapse(i);
                if (onTreeNodeClickListener != null) {
                    onTreeNodeClickListener.onClick(mNodes.get(i), i);
                }
                // With check boxes shown, tapping a channel row toggles its check. Rows without
                // channel info, and favorite rows, only expand or collapse.
                if (!isHideCheckBox)
                {
                    Node node = mNodes.get(i);
                   if( node.getDeviceBean().getChannelInfoBean()!=null)
                   {
                       if(node.isFavor())
                       {
                           return;
                       }
                       if(node.isChecked())
                       {
                           TreeHelper.setNodeChecked(node,false,showIsFavor,true,isSearch);

                       }else
                       {
                           //判断是否有选中个数限制
                           if(haveLimitNodeChoosed)
                           {
                               // Recounts checked channels over all nodes, ignoring search, and
                               // blocks a fifth: with 4 already checked, 4 + 1 > 4 posts the
                               // message and leaves the node unchecked.
                               int countNum=0;
                               for (Node childNode : mAllNodes) {
                                   if ( childNode.isChecked()  && !childNode.getDeviceBean().isDevice() &&!childNode.isOrg() && childNode.getpId()!=0)
                                   {
                                       countNum++;

                                   }
                               }
                               count=countNum;
                               if((count+1)>4)
                               {
                                   EventBusUtil.getInstance().post(new ViewMessage(41041,null));
                                   return;
                               }
                           }
                           TreeHelper.setNodeChecked(node,true,showIsFavor,true,isSearch);

                       }

                       // Recounts and notifies the listeners before the redraw, so the rows and
                       // the counters agree.
                       countChooseChannelNum();
                       //联动
                       notifyDataSetChanged();
                   }
                }

            }
        });

    }
    //被删除Node集合（已删除的设备）
    public List<Node> getDeleted() {
        return deleted;
    }
    public List<Node> getVisibleNodes()
    {
        return mNodes;
    }

    /**
     * 设置条目点击事件
     *
     * @param onTreeNodeClickListener
     */
    public void setOnTreeNodeClickListener(
            OnTreeNodeClickListener onTreeNodeClickListener) {
        this.onTreeNodeClickListener = onTreeNodeClickListener;
    }
    public void setCheckedCountChangeListener(CheckedCountChangeListener checkedCountChangeListener)
    {
        this.mCheckedCountChangeListener=checkedCountChangeListener;
    }

    public void initData(List<T> datas, int defaultExpandLevel)
    {
        // Any non-empty search text puts both this adapter and the shared static flag on
        // TreeHelper into search mode.
        if (TextUtils.isEmpty(etSearch.getText()))
        {
            isSearch=false;
            TreeHelper.isSearchStatus=false;
        }else
        {
            isSearch=true;
            TreeHelper.isSearchStatus=true;
        }

        mAllNodes = TreeHelper.getSortedNodes(datas, defaultExpandLevel,deleted,fromWhichActivity);
        TreeHelper.setChannelNodeLoginStatus(mAllNodes);
        // During a search, search-result marks are set instead of restoring the stored expansion
        // state.
        if(isSearch)
        {
            TreeHelper.setSearchResult(mAllNodes);
        }else
        {
            TreeHelper.getObjectExpandStatus(mAllNodes);
        }
        TreeHelper.getObjectCheckedStatus(mAllNodes,showIsFavor,isSearch);
        // The limit flag only picks which one-time flag guards the playback checked-state load;
        // both branches call the same helper.
        if(haveLimitNodeChoosed)
        {
            if(isShowPlaybackStatus)
            {
                TreeHelper.getPlaybackObjectCheckedStatus(mAllNodes,showIsFavor,isSearch);
                isShowPlaybackStatus=false;
            }
        }else
        {
            if(isShowRealLiveStatus)
            {
                TreeHelper.getPlaybackObjectCheckedStatus(mAllNodes,showIsFavor,isSearch);
                isShowRealLiveStatus=false;
            }
        }
        // Favorite marking runs only when favorites are shown, and the in-playing marking runs
        // only when favoritePlaying is set. Both run after the checked state is restored.
        if(showIsFavor)
        {
            TreeHelper.setAllreadyFavorite(mAllNodes,isSearch,favoritePlaying);
        }
        if(favoritePlaying)
        {
            TreeHelper.setAllreadyFavoriteInPlaying(mAllNodes,isSearch,true);

        }
        // Counting runs after every state step above so that the count reflects restored and
        // favorite checks.
        countChooseChannelNum();




        //设置不显示隐藏在搜索中的节点
        mNodes = TreeHelper.filterVisibleNode(mAllNodes);
        //若搜索，设置显示搜索结果节点以及搜索节点上级节点
        if (isSearch) {
            mNodes=TreeHelper.filterSearchResult(mNodes);
        }


    }

    /**
     * 相应ListView的点击事件 展开或关闭某节点
     *
     * @param position
     */
    public void expandOrCollapse(int position)
    {
        // The position must lie within mNodes. Leaf nodes are left unchanged and trigger no
        // redraw.
        Node n = mNodes.get(position);
        if (n != null) {// 排除传入参数错误异常
            if (!n.isLeaf()) {
                // After the toggle, mNodes is rebuilt from mAllNodes, with the search filter
                // reapplied when searching, and then the list is redrawn.
                n.setExpand(!n.isExpand());
                //设置是否展开
                TreeHelper.setObjectExpand(n);
                //设置不显示隐藏在搜索中的节点
                mNodes = TreeHelper.filterVisibleNode(mAllNodes);
                //若搜索，设置显示搜索结果节点以及搜索节点上级节点
                if (isSearch) {
                    mNodes=TreeHelper.filterSearchResult(mNodes);
                }
                notifyDataSetChanged();// 刷新视图
            }
        }
    }

    @Override
    public int getCount()
    {
        return mNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return mNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions in mNodes, so an id stops matching its node once the visible list
        // changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {

        final Node node = mNodes.get(position);
        convertView = getConvertView(node, position, convertView, parent);
        RelativeLayout myView=(RelativeLayout) convertView;
        RelativeLayout myItemViewWithoutLine = myView.findViewById(R.id.icg_rl_item_without_line);
        // Indentation is 34 pixels per tree level; a level-2 node gets a left padding of 68.
        myItemViewWithoutLine.setPadding(node.getLevel() * 34 , 3, 3, 3);
       // Root rows are always white; other rows get the checked or the unchecked background.
       if(!node.isRoot())
        {
            if(node.isChecked())
            {
                myItemViewWithoutLine.setBackgroundResource(R.color.itemCheckedBg);
            }else
            {
                myItemViewWithoutLine.setBackgroundResource(R.color.itemBackgroundGray);
            }
        }
        else
        {
            myItemViewWithoutLine.setBackgroundResource(R.color.white);

        }
        // The listener is reattached on every bind and captures this row's node, replacing
        // whatever listener a reused view carried.
        if(!isHideCheckBox)
        {
            CheckBox cb=(CheckBox)myView.findViewById(R.id.icg_cb_check);

            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked)
                {
                    // Unchecking is never limited: the node is cleared, the counts are refreshed,
                    // favoritePlaying is reset and the list is redrawn.
                    if(!isChecked)
                    {
                       TreeHelper.setNodeChecked(node,isChecked,showIsFavor,true,isSearch);
                       countChooseChannelNum();
                        favoritePlaying=false;
                        notifyDataSetChanged();
                       return;
                    }


                    //判断是否有选中个数限制
                    if(haveLimitNodeChoosed)
                    {
                        // Recounts checked channels over all nodes, ignoring search, and stores
                        // the result in count, which setCheckedOnlineFirst adds to its estimate.
                        int countNum=0;
                        for (Node childNode : mAllNodes) {
                            if ( childNode.isChecked()  && !childNode.getDeviceBean().isDevice() &&!childNode.isOrg() && childNode.getpId()!=0)
                            {
                                countNum++;

                            }
                        }
                        count=countNum;
                       // Validation pass only. On true the box is reverted; a check box does not
                       // call its listener for a change made inside that listener, so the uncheck
                       // path above does not run for this node.
                       boolean isReturn=setCheckedOnlineFirst(node,isChecked,true);
                        if(isReturn)
                        {
                            buttonView.setChecked(!isChecked);
                            return;
                        }
                    }

                    // Under a favorite root, only nodes without channel info are set here. A
                    // channel node under such a root gets no checked change in this listener,
                    // although the recount and redraw below still run.
                    if(TreeHelper.getRootNode(node).getDeviceBean().isFavor())
                    {

                        if(node.getDeviceBean().getChannelInfoBean()==null)
                        {
                            TreeHelper.setNodeChecked(node,isChecked,showIsFavor,true,isSearch);

                        }
                    }else
                    {
                        // Outside favorite roots, setCheckedOnlineFirst applies the change; when a
                        // limit is set, the validation pass above has already allowed it.
                        setCheckedOnlineFirst(node,isChecked,false);

                    }
                    countChooseChannelNum();
                        //联动
                        notifyDataSetChanged();
                }
            });
        }
        return convertView;
    }
    /**
     * Counts checked channel nodes (not devices, not organizations, parent id not 0) and collects
     * every checked node of any type. Unlike the limit checks, which scan all nodes, this count
     * keeps only search results and nodes connected to them whenever a search is active, whatever
     * the limit flag says. For example, during a search a checked channel outside the results is
     * neither counted nor collected.
     */
    public void countChooseChannelNum()
    {
        checkedNodes.clear();
       int count=0;
        for (Node node : mAllNodes) {
           if(node.isChecked())
           {
               if(!node.getDeviceBean().isDevice() &&!node.isOrg() && node.getpId()!=0)
               {
                   if(isSearch)
                   {
                       if(node.isSearchResult()||node.isConnectToSearchResult())
                       {
                           count++;
                       }
                   }
                   else
                   {
                       count++;
                   }

               }
               if(isSearch)
               {
                   if(node.isSearchResult()||node.isConnectToSearchResult())
                   {
                       checkedNodes.add(node);
                   }
               }
               else
               {
                   checkedNodes.add(node);
               }

           }

        }
        // Only choosedChannelNums is stored here, and then any listeners that are set are told.
        choosedChannelNums=count;
        if(onTreeNodeClickListener!=null)
        {
            onTreeNodeClickListener.onCheckChange(checkedNodes);

        }
        if(mCheckedCountChangeListener!=null)
        {
            mCheckedCountChangeListener.onCheckedCountChange(count);
        }

    }
    /**
     * @param node		待操作节点
     * @param isChecked 设置状态
     * @return isReturn 是否返回 true返回
     */
    public boolean setCheckedOnlineFirst(Node node,boolean isChecked,boolean isBefordChecked)
    {
        // Works out how checking node affects its channel nodes, capped at four. With
        // isBefordChecked true it only tests the cap and returns true when the cap would be
        // exceeded. With isBefordChecked false it applies the change and returns false.
        List<Node> allChannelNodes = TreeHelper.getAllChannelNodes(node);
        List<Node> onlineNodes=new ArrayList<Node>();
        int onlineCheckedNums=0;
        int offlineCheckedNums=0;
        List<Node> notSearchList=new ArrayList<Node>();

        // During a search, channels that are neither search results nor connected to one are
        // dropped before anything is counted.
        if(isSearch)
        {
            for (Node childNode : allChannelNodes) {
                if(!childNode.isSearchResult()&&!childNode.isConnectToSearchResult())
                {
                    notSearchList.add(childNode);
                }
            }
            allChannelNodes.removeAll(notSearchList);



        }

        // Online channels are gathered; offline channels are only counted, and only when checked.
        // When favorites are shown, channels already chosen are skipped in both cases.
        for (Node childNode : allChannelNodes)
        {
            if(childNode.getDeviceBean().getChannelInfoBean().channelNodeLoginStatus)
            {
                if(showIsFavor)
                {
                    if(childNode.isAllreadyChoosed())
                    {
                        continue;
                    }
                }

                onlineNodes.add(childNode);
            }else
            {
                if(childNode.isChecked())
                {
                    if(showIsFavor)
                    {
                        if(childNode.isAllreadyChoosed())
                        {
                            continue;
                        }
                    }
                    offlineCheckedNums++;

                }
            }
        }


        for (Node childOnlineNode : onlineNodes) {
            if(childOnlineNode.isChecked())
            {
                onlineCheckedNums++;
            }
        }
        // With any checked offline channel, additions are estimated as the channels in scope not
        // yet checked. Example: 6 channels, 2 online checked, 1 offline checked and count 2 give 6
        // - 2 - 1 + 2 = 5, which is above four, so the message is posted and true is returned.
        if(offlineCheckedNums>0)
        {
           if(isBefordChecked)
           {
               if(((allChannelNodes.size()-onlineCheckedNums-offlineCheckedNums)+count)>4)
               {
                   EventBusUtil.getInstance().post(new ViewMessage(41041,null));
                   return true;

               }
           }else
           {
               TreeHelper.setNodeChecked(node,isChecked,showIsFavor,true,isSearch);

           }

        }else
        {
            // When every online channel is already checked, which includes having none, the whole
            // node is checked with the same estimate and the same setNodeChecked call as the
            // offline case.
            if(onlineCheckedNums==onlineNodes.size())
            {
                //那就直接选择，全选
                if(isBefordChecked)
                {
                    if(((allChannelNodes.size()-onlineCheckedNums-offlineCheckedNums)+count)>4)
                    {
                        EventBusUtil.getInstance().post(new ViewMessage(41041,null));
                        return true;

                    }
                }else
                {
                    TreeHelper.setNodeChecked(node,isChecked,showIsFavor,true,isSearch);

                }
            }else
            {
                if(isBefordChecked)
                {
                    // Only unchecked online channels would be added: with 4 online, 1 of them
                    // checked and count 1, 3 + 1 = 4 is not above four, so the test passes.
                    if(((onlineNodes.size()-onlineCheckedNums)+count)>4)
                    {
                        EventBusUtil.getInstance().post(new ViewMessage(41041,null));
                        return true;

                    }
                }else
                {
                    // The node goes to setOnlineChannelNodeChecked, which takes no isChecked
                    // value, instead of setNodeChecked.
                    TreeHelper.setOnlineChannelNodeChecked(node,showIsFavor,isSearch);

                }
            }
        }

        return false;
    }

    /**
     * The returned view must be a RelativeLayout that holds icg_rl_item_without_line, and also
     * icg_cb_check when check boxes are shown, because getView casts it and looks both up.
     */
    public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);

}
