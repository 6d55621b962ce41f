/*
 * Adapts a tree of nodes, built from a generic data list, into a flat row list for a
 * pull-to-refresh ListView. The constructor builds every node once through RemoteTreeHelper and
 * keeps the rows to show in mNodes. It also installs an item click handler that expands or
 * collapses device rows and forwards each tap. Check counting and the four-channel selection cap
 * work over mAllNodes, while rows are drawn from mNodes by the subclass's getConvertView. For that
 * reason both lists are rebuilt together whenever the data, the search text or the expansion
 * changes.
 */
package com.elladex.ezviewer.tree;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.mvp.view.pulltorefreshlib.PullToRefreshListView;
import com.elladex.ezviewer.view.IconCenterEditText;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.lanvitia.app.smb.phone.en.ezview.R;

import java.util.ArrayList;
import java.util.List;

public abstract class RemoteConfigTreeListViewAdapter<T>  extends BaseAdapter {
    protected Context mContext;
    private boolean isHideCheckBox=true;


    /**
     * Every node returned by getSortedNodes, including ones that collapse or search keeps off
     * screen; counting and the check logic read this list.
     */
    protected List<Node> mAllNodes;
    /**
     * Rows actually on screen; getCount, getItem and getView all index into it, so it is
     * reassigned after every expand or collapse and every reload.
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
     * Number of channels already selected; setCheckedOnlineFirst adds the channels it would add to
     * this value when it tests the cap of four.
     */
    public int count;
    public int playBackChannelNums=0;
    /**
     * Replaced with a fresh list by each countChooseChannelNum call, so a reference taken earlier
     * does not see later changes.
     */
    public List<Node> playBackCheckedNodes =new ArrayList<Node>();
    /**
     * Passed to getSortedNodes on every initData call and returned as-is by getDeleted.
     */
    private List<Node> deleted = new ArrayList<Node>();
    private boolean haveLimitNodeChoosed;
    private boolean isShowPlaybackStatus;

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
    /**
     * Receives the channel count each time countChooseChannelNum runs.
     */
    public interface CheckedCountChangeListener{
        public void onCheckedCountChange(int count);
    }

    /**
     * mTree must be a PullToRefreshListView, because it is cast without a check. etSearch is
     * assigned before initData because initData reads its text, so a null etSearch fails there.
     */
    public RemoteConfigTreeListViewAdapter(Object mTree, Context context, List<T> datas, int defaultExpandLevel ,  boolean isHideCheckBox,String fromWhichActivity,boolean haveLimitNodeChoosed,boolean showIsFavor,IconCenterEditText etSearch)
    {
        this.isHideCheckBox=isHideCheckBox;
        this.fromWhichActivity=fromWhichActivity;
        this.haveLimitNodeChoosed=haveLimitNodeChoosed;
        this.showIsFavor=showIsFavor;
        this.isShowPlaybackStatus=true;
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // List positions include header views, so the header count is subtracted to get an
                // index into mNodes; with one header, tapping position 3 selects mNodes.get(2).
                int i = position - ((ListView) ((PullToRefreshListView)mTree).getRefreshableView()).getHeaderViewsCount();

                DeviceInfoBean deviceInfoBean = mNodes.get(i).getDeviceBean().getDeviceInfoBean();
                // Only rows whose device info reports DVR type 1 and that are not demo devices
                // expand or collapse; every tap still reaches the click listener below.
                if(deviceInfoBean != null && deviceInfoBean.getByDVRType()== 1){
                    if(!deviceInfoBean.isDemoDevice()){
                        expandOrCollapse(i);
                    }

                }

                if (onTreeNodeClickListener != null) {
                    onTreeNodeClickListener.onClick(mNodes.get(i), i);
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
        // Search mode follows the search box: any non-empty text sets both this adapter's flag and
        // the shared static flag on RemoteTreeHelper.
        if (TextUtils.isEmpty(etSearch.getText()))
        {
            isSearch=false;
            RemoteTreeHelper.isSearchStatus=false;
        }else
        {
            isSearch=true;
            RemoteTreeHelper.isSearchStatus=true;
        }

        // The helper calls run in order on the full list: build and sort the nodes, then apply
        // login status, then stored expansion, then stored checked state. Counting comes last so
        // that it sees the restored checks.
        mAllNodes = RemoteTreeHelper.getSortedNodes(datas, defaultExpandLevel,deleted,fromWhichActivity);
        RemoteTreeHelper.setChannelNodeLoginStatus(mAllNodes);
        RemoteTreeHelper.getObjectExpandStatus(mAllNodes);
        RemoteTreeHelper.getObjectCheckedStatus(mAllNodes,showIsFavor,isSearch);
        countChooseChannelNum();




        //设置不显示隐藏在搜索中的节点
        mNodes = RemoteTreeHelper.filterVisibleNode(mAllNodes);
        //若搜索，设置显示搜索结果节点以及搜索节点上级节点
        if (isSearch) {
            mNodes=RemoteTreeHelper.filterSearchResult(mNodes);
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
                RemoteTreeHelper.setObjectExpand(n);
                //设置不显示隐藏在搜索中的节点
                mNodes = RemoteTreeHelper.filterVisibleNode(mAllNodes);
                //若搜索，设置显示搜索结果节点以及搜索节点上级节点
                if (isSearch) {
                    mNodes=RemoteTreeHelper.filterSearchResult(mNodes);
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
        // Ids are just positions in mNodes, so an id stops matching its node once the visible list
        // changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {

        Node node = mNodes.get(position);
        convertView = getConvertView(node, position, convertView, parent);
        RelativeLayout myItemViewWithoutLine = ((RelativeLayout) convertView).findViewById(R.id.icg_rl_item_without_line);
        // Indentation grows with tree depth at 34 pixels per level; a node at level 2 gets a left
        // padding of 68.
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
        return convertView;
    }
    /**
     * Counts checked channel nodes, meaning checked nodes that are not devices, not organizations
     * and whose parent id is not 0. It also collects every checked node of any type. When a
     * selection limit is set and a search is active, both the count and the collection keep only
     * search results and nodes connected to one. For example, with the limit on and a search
     * running, a checked channel outside the results is neither counted nor collected.
     */
    public void countChooseChannelNum()
    {
        List<Node> checkedNodes=new ArrayList<Node>();
       int count=0;
        for (Node node : mAllNodes) {
           if(node.isChecked())
           {
               if(!node.getDeviceBean().isDevice() &&!node.isOrg() && node.getpId()!=0)
               {
                   if(haveLimitNodeChoosed&&isSearch)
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
               if(haveLimitNodeChoosed&&isSearch)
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
        // The results are stored in the public fields first and then sent to whichever listeners
        // are set.
        playBackChannelNums=count;
        playBackCheckedNodes =checkedNodes;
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
        // Works out how checking node affects its channel nodes, capped at four channels. With
        // isBefordChecked true it only tests the cap and changes nothing, returning true when the
        // cap would be exceeded. With isBefordChecked false it applies the change and returns
        // false.
        List<Node> allChannelNodes = RemoteTreeHelper.getAllChannelNodes(node);
        List<Node> onlineNodes=new ArrayList<Node>();
        int onlineCheckedNums=0;
        int offlineCheckedNums=0;
        List<Node> notSearchList=new ArrayList<Node>();

        // During a search, channels that are neither search results nor connected to one are
        // dropped first, so nothing below counts them.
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

        // Online channels go into onlineNodes; offline channels are only counted, and only when
        // checked. When favorites are shown, channels already chosen are skipped in both cases.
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
        // Additions are estimated as the channels in scope that are not yet checked. Example: 6
        // channels, 2 online checked, 1 offline checked and count 2 give 6 - 2 - 1 + 2 = 5. That
        // exceeds four, so the message is posted and true is returned.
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
               // When any offline channel is already checked, the whole node is set through
               // setNodeChecked.
               RemoteTreeHelper.setNodeChecked(node,isChecked,showIsFavor,true,isSearch);

           }

        }else
        {
            // When every online channel is already checked, which includes having no online
            // channels at all, the whole node is handled the same way as in the offline case.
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
                    RemoteTreeHelper.setNodeChecked(node,isChecked,showIsFavor,true,isSearch);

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
                    RemoteTreeHelper.setOnlineChannelNodeChecked(node,showIsFavor,isSearch);

                }
            }
        }

        return false;
    }

    /**
     * The returned view must be a RelativeLayout that contains icg_rl_item_without_line, because
     * getView casts it and looks that child up.
     */
    public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);

}
