/*
 * Turns the nodes of a device tree into rows of a list, drawing organisation, device, channel and
 * favourite rows from one recycled layout. getConvertView inflates or reuses a row through
 * ViewHolder and picks a branch from the root device's type and the node's favourite flag. The
 * branch calls setOrgNode, setDeviceNode or setChannelNode, which use setArrowIcon, setDeviceType
 * and setDeviceIconAndStatus. That last method hands off to setIconAndStatusForDevice or
 * setIconAndStatusForChannel, which colour the row from login status, the "os" flag and the
 * network state read through the shared connectivityManager. Because rows are reused, each branch
 * has to set again every visibility, colour, rule and margin that another branch may have changed.
 */
package com.elladex.ezviewer.controller.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elladex.base.utils.ImageloadUtil;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.tree.Node;
import com.elladex.ezviewer.tree.TreeHelper;
import com.elladex.ezviewer.tree.TreeListViewAdapter;
import com.elladex.ezviewer.view.IconCenterEditText;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.play.utils.SdcardPath;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

public class MyTreeListViewAdapter<T> extends TreeListViewAdapter<T> {
	/**
	 * Hides every checkbox when true. The constructor overwrites the default with its argument,
	 * which is also passed to the superclass.
	 */
	private boolean isHideCheckBox = true;
	/**
	 * Read once from shared preferences when the adapter is built. The constructor also copies it
	 * into the static CustomApplication.serverAddress, so building an adapter changes that global
	 * as a side effect.
	 */
	private String userServerURL;
	/**
	 * Looked up once and shared by the status methods, which query the active network on each bind
	 * to decide whether remote devices are drawn online.
	 */
	private ConnectivityManager connectivityManager;
	
	public MyTreeListViewAdapter(Object mTree, Context context, List<T> datas, int defaultExpandLevel, boolean isHideCheckBox, boolean showIsFavor, 
			String fromWhichActivity, boolean haveLimitNodeChoosed, IconCenterEditText etSearch, boolean playingTips)
	{
		super(mTree, context, datas, defaultExpandLevel, isHideCheckBox, fromWhichActivity, haveLimitNodeChoosed, showIsFavor, etSearch, playingTips);
		this.isHideCheckBox = isHideCheckBox;
		
		userServerURL = SharedXmlUtil.getInstance(context).read("serverAddress", "");
		CustomApplication.serverAddress = userServerURL;
		// The lookup uses the inherited mContext rather than the context parameter.
		connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	}
	
	/**
	 * Holds the views of one row, found once when the row is inflated and reused on later binds
	 * through the row's tag.
	 */
	private final class ViewHolder{
		ImageView arrowIcon;
		RelativeLayout icon;
		ImageView deviceIcon;
		ImageView channelIcon;
		TextView deviceName;
		TextView deviceType;
		RelativeLayout rlNameType;
		CheckBox checkBox;
		View rlItemParent;
		TextView tvNodeName;
		TextView isPlaying;
		TextView isPlayingFavorite;
		/**
		 * The device-type label's left margin as it came from the layout. It is captured before
		 * any bind changes it, so each bind can put it back after setChannelPlayingTips has set it
		 * to 4 for a playing favourite.
		 */
		int deviceTypeLeftMargin;
	}
	
    @Override
    public View getConvertView(Node node, int position, View convertView, ViewGroup parent) {
    	ViewHolder viewHolder = null;
    	if (convertView == null) {
    		convertView = mInflater.inflate(R.layout.item_camera_group, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.arrowIcon = (ImageView) convertView.findViewById(R.id.icg_iv_arrow);
            viewHolder.icon = (RelativeLayout) convertView.findViewById(R.id.icg_rl_icon);
            viewHolder.deviceIcon = (ImageView) convertView.findViewById(R.id.icg_iv_device_icon);
            viewHolder.channelIcon = (ImageView) convertView.findViewById(R.id.icg_iv_channel_icon);
            viewHolder.deviceName = (TextView) convertView.findViewById(R.id.icg_tv_device_name);
            viewHolder.deviceType = (TextView) convertView.findViewById(R.id.icg_tv_device_type);
            viewHolder.rlNameType = (RelativeLayout) convertView.findViewById(R.id.icg_rl_name_type);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.icg_cb_check);
            viewHolder.rlItemParent = convertView.findViewById(R.id.icg_rl_parent);
            viewHolder.tvNodeName = (TextView) convertView.findViewById(R.id.icg_tv_node_name);
            viewHolder.isPlaying = (TextView) convertView.findViewById(R.id.tvIsPlaying);
            viewHolder.isPlayingFavorite = (TextView) convertView.findViewById(R.id.tvIsPlayingFavorite);
            // This is read right after inflating, while the params still hold the XML value.
            // Reading it on a reused row would capture a margin that an earlier bind had already
            // changed.
            viewHolder.deviceTypeLeftMargin = ((RelativeLayout.LayoutParams) viewHolder.deviceType.getLayoutParams()).leftMargin;
            convertView.setTag(viewHolder);
    	}else{
            viewHolder = (ViewHolder) convertView.getTag();
    	}
    	// Restores the device-type margin from the layout, since a playing favorite row changes it.
    	RelativeLayout.LayoutParams typeParams = (RelativeLayout.LayoutParams) viewHolder.deviceType.getLayoutParams();
    	typeParams.leftMargin = viewHolder.deviceTypeLeftMargin;
    	viewHolder.deviceType.setLayoutParams(typeParams);
    	
    	// The branch depends on the tree's root, not on the node itself. For example, a channel
    	// under an NVR that sits below a type-2 root still takes the first branch and reaches
    	// setChannelNode from there.
    	Node rootNode = TreeHelper.getRootNode(node);
    	if(rootNode.getDeviceBean().getDeviceInfoBean().getByDVRType() == 2)//选中设备是VMS类型
    	{
    		// Only trees with a type-2 root have organisation nodes handled here. Other trees send
    		// every non-favourite node to the device or channel path.
    		if (node.getDeviceBean().isOrg()) {//是组织节点
    			setOrgNode(node, viewHolder);
    		}else if (node.getDeviceBean().isDevice()) {//设备节点
    			setDeviceNode(node, viewHolder);
    			// This has to follow setDeviceNode, which always makes the icon visible. Inside a
    			// type-2 tree, only type-2 devices keep the icon, and child devices of other types
    			// lose it.
    			if(node.getDeviceBean().getDeviceInfoBean().getByDVRType() == 2)
    			{
    				viewHolder.icon.setVisibility(View.VISIBLE);
    			}else{
    				viewHolder.icon.setVisibility(View.GONE);
    			}
    		} else {//通道节点
    			setChannelNode(node, viewHolder);
    		}
    	}else{
    		if(node.getDeviceBean().isFavor())
    		{
    			// A favourite with no channel info is a favourites folder. It is drawn like an
    			// organisation row with the favourites icon, while a favourite that has a channel
    			// is drawn as a channel with its parent device name.
    			if(node.getDeviceBean().getChannelInfoBean() == null)
    			{//收藏夹以组织的样式显示
    				setArrowIcon(node, viewHolder);
    				viewHolder.rlNameType.setVisibility(View.GONE);
    				viewHolder.tvNodeName.setVisibility(View.VISIBLE);
    				viewHolder.tvNodeName.setText(node.getName());
    				viewHolder.tvNodeName.setTextColor(mContext.getResources().getColor(R.color.bottom_menu_color_press));
    				viewHolder.isPlaying.setVisibility(View.GONE);
    				viewHolder.isPlayingFavorite.setVisibility(View.GONE);
    				// The centering rule is added again because a reused row may have lost it in
    				// the playing, non-favourite branch of setChannelPlayingTips.
    				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.tvNodeName.getLayoutParams();
    		        params.addRule(RelativeLayout.CENTER_VERTICAL);
    		        viewHolder.tvNodeName.setLayoutParams(params);
    		        viewHolder.icon.setVisibility(View.VISIBLE);
    		        viewHolder.deviceIcon.setVisibility(View.VISIBLE);
    		        viewHolder.channelIcon.setVisibility(View.GONE);
    				viewHolder.deviceIcon.setImageResource(R.drawable.favorites);
    			}else{
    				setArrowIcon(node, viewHolder);
    				viewHolder.rlNameType.setVisibility(View.VISIBLE);
    				viewHolder.tvNodeName.setVisibility(View.GONE);
    				viewHolder.deviceName.setText(node.getName());
    				viewHolder.deviceType.setText(mContext.getString(R.string.event_list_device) + ": " +(node.getDeviceBean().getChannelInfoBean().getBelongDeviceName()));
    				viewHolder.deviceName.setTextColor(mContext.getResources().getColor(R.color.bottom_menu_color_press));
    				viewHolder.deviceType.setTextColor(mContext.getResources().getColor(R.color.deviceTypeGray));
    				viewHolder.icon.setVisibility(View.VISIBLE);
    				viewHolder.deviceIcon.setVisibility(View.GONE);
    				viewHolder.channelIcon.setVisibility(View.VISIBLE);
    				ChannelInfoBean channelInfoBean = node.getDeviceBean().getChannelInfoBean();
    				
    				// The thumbnail path is built from the channel's own device id plus its
    				// channel index. For example, index 3 gives "3.jpg" in that device's thumbnail
    				// folder. Tree channels in setDeviceIconAndStatus use the root device's id
    				// instead.
    				String filePath = SdcardPath.getInternalThumbnailPath(channelInfoBean.getDeviceId()) 
    						+ File.separator + channelInfoBean.getVideoChlDetailInfoBean().getDwChlIndex() + ".jpg";
    				ImageloadUtil.showCameraItemImage("file://"+filePath, viewHolder.channelIcon);
    				
    				// Passing true selects the favourite variant, which shows isPlayingFavorite
    				// beside the device label and moves that label to a 4-pixel margin.
    				setChannelPlayingTips(viewHolder, node.getDeviceBean().getChannelInfoBean().getIsPlaying(), true);
    			}
    		}else {
    			if (node.getDeviceBean().isDevice()) {//设备节点
        			setDeviceNode(node, viewHolder);
        		} else {//通道节点
        			setChannelNode(node, viewHolder);
        		}
    		}
    	}
        
        // Removes any listener left on the reused checkbox before its state is rewritten for the
        // new node.
        viewHolder.checkBox.setOnCheckedChangeListener(null);
        // The checkbox is hidden for the whole adapter when isHideCheckBox is set. Otherwise it is
        // hidden only for favourite nodes that are not devices, such as favourites folders and
        // favourite channels.
        if(isHideCheckBox || (node.isFavor() && !node.getDeviceBean().isDevice())){//设置复选框是否显示
        	viewHolder.checkBox.setVisibility(View.GONE);
        }else{
        	viewHolder.checkBox.setVisibility(View.VISIBLE);
        	setCheckBoxBg(viewHolder.checkBox, node);
        }
        
        // Root rows get a white background and every deeper row gets gray. This is set on each
        // bind because rows move between depths when they are reused.
        setItemBackground(node, viewHolder);
    	
        return convertView;
    }
    
	private void setItemBackground(Node node, ViewHolder viewHolder) {
		if(node.isRoot()){
        	viewHolder.rlItemParent.setBackgroundResource(R.color.white);
        }else{
        	viewHolder.rlItemParent.setBackgroundResource(R.color.itemBackgroundGray);
        }
	}
    
    /**
     * Maps the node's selection flags to one of four checkbox images. Checked and already chosen
     * gives a disabled checked box. Checked alone gives the selected box. Unchecked with some
     * child checked gives a half-checked box. Anything else gives the empty box.
     */
    private void setCheckBoxBg(CheckBox cb, Node node)
    {
    	boolean isChecked = node.isChecked();
    	boolean hasChildrenChecked = node.isHasChildrenChecked();
    	boolean hasAllReadyChoosed = node.isAllreadyChoosed();
    	Class<?> c = CompoundButton.class;
        try {
            // Writes CompoundButton's private mChecked field directly instead of calling
            // setChecked, so no change callback runs. If reflection fails, the stack trace is
            // printed and the box keeps whatever state it had before.
            Field field = c.getDeclaredField("mChecked");
            field.setAccessible(true);
            field.setBoolean(cb, isChecked);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // Enables the box again on every bind, because a reused row may still be disabled from an
        // already-chosen node.
        cb.setEnabled(true);
        
        if(isChecked)
        {
        	if(hasAllReadyChoosed)
        	{
        		cb.setBackgroundResource(R.drawable.checked_disable);
        		cb.setEnabled(false);
        	}else{
        		cb.setBackgroundResource(R.drawable.checked_selected);
        	}
        }else{
        	if(hasChildrenChecked)
    		{
    			cb.setBackgroundResource(R.drawable.half_checked);
    		}else{
    			cb.setBackgroundResource(R.drawable.choose);
    		}
        }
    }
    
    /**
     * 显示通道的正在播放字样
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public void setChannelPlayingTips(ViewHolder viewHolder, boolean isPlaying, boolean isFavorite)
    {
    	RelativeLayout.LayoutParams params;
    	// There are three outcomes: a playing favourite shows isPlayingFavorite, a playing tree
    	// channel shows isPlaying, and a channel that is not playing hides both labels.
    	if (isPlaying) {
        	if (isFavorite) {
        		params = (RelativeLayout.LayoutParams) viewHolder.deviceType.getLayoutParams();
            	// setMargins works in pixels. The 4-pixel left margin lasts until getConvertView
            	// restores the saved margin at the start of the next bind.
            	params.setMargins(4, 0, 0, 0);
            	viewHolder.deviceType.setLayoutParams(params);
    			viewHolder.isPlayingFavorite.setVisibility(View.VISIBLE);
    			viewHolder.isPlaying.setVisibility(View.GONE);
    		}else{
    			params = (RelativeLayout.LayoutParams) viewHolder.tvNodeName.getLayoutParams();
    			// removeRule needs API level 17, which is why the method carries the TargetApi
    			// annotation.
    			params.removeRule(RelativeLayout.CENTER_VERTICAL);
    	        // The name is no longer centred and is pinned 3 pixels from the top at full width.
    	        // The not-playing branch below puts back only the centering rule, not these
    	        // margins or sizes.
    	        params.setMargins(0, 3, 0, 0);
    	        params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
    	        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
    	        viewHolder.tvNodeName.setLayoutParams(params);
    			viewHolder.isPlaying.setVisibility(View.VISIBLE);
    			viewHolder.isPlayingFavorite.setVisibility(View.GONE);
    		}
        }else{
        	viewHolder.isPlaying.setVisibility(View.GONE);
    		viewHolder.isPlayingFavorite.setVisibility(View.GONE);
    		params = (RelativeLayout.LayoutParams) viewHolder.tvNodeName.getLayoutParams();
	        // Centering is added again here, so a reused row that was top-aligned by a playing
	        // channel returns to centre.
	        params.addRule(RelativeLayout.CENTER_VERTICAL);
	        viewHolder.tvNodeName.setLayoutParams(params);
        }
    }
	
	/**
	 * 根据节点类型显示不同的节点图标，如节点展开符号、节点前面的图标等
	 * @param node
	 * @param viewHolder
	 */
	public void setArrowIcon(Node node, ViewHolder viewHolder) {
		/**
		 * 不需要显示那个展开图标
		 */
		if(node.getIcon() == -1)
		{
			// An icon value of -1 means no expand arrow. INVISIBLE rather than GONE keeps the
			// arrow's space, so names stay aligned with rows that do have an arrow.
			viewHolder.arrowIcon.setVisibility(View.INVISIBLE);
		}else{
			viewHolder.arrowIcon.setVisibility(View.VISIBLE);
	        viewHolder.arrowIcon.setImageResource(node.getIcon());
		}
	}
	
	/**
	 * 设置设备或通道的设备类型
	 * @param node
	 * @param viewHolder
	 */
	public void setDeviceType(Node node, ViewHolder viewHolder) {
		// Devices and channels both reach this through node.getDeviceBean(). A null device bean
		// falls through to the unknown label.
		DeviceInfoBean deviceInfoBean = node.getDeviceBean().getDeviceInfoBean();
		if(deviceInfoBean != null)
		{
			if(deviceInfoBean.getByDVRType() == 2)
	    	{
	    		viewHolder.deviceType.setText(mContext.getText(R.string.type) + ":VMS");
	    	}else if(deviceInfoBean.getByDVRType() == 1){
				viewHolder.deviceType.setText(mContext.getText(R.string.type) + ":NVR");
			}else if(deviceInfoBean.getByDVRType() == 4){
				viewHolder.deviceType.setText(mContext.getText(R.string.type) + ":" + mContext.getString(R.string.device_type_encoder));
			}else if (node.isFavor()) {
				viewHolder.deviceType.setText(mContext.getText(R.string.type) + ":" + mContext.getString(R.string.menu_favorites));
			}else if(deviceInfoBean.getByDVRType() == 0){
				viewHolder.deviceType.setText(mContext.getText(R.string.type) + ":IPC");
			}else{
	    		viewHolder.deviceType.setText(mContext.getText(R.string.type) + ":" + mContext.getText(R.string.unknown));
	    	}
		}else {
			viewHolder.deviceType.setText(mContext.getText(R.string.type) + ":" + mContext.getText(R.string.unknown));
		}
	}
	
	/**
	 * 设置设备或通道图标和状态
	 * @param node
	 * @param viewHolder
	 */
	public void setDeviceIconAndStatus(Node node, ViewHolder viewHolder) {
		DeviceInfoBean deviceInfoBean = node.getDeviceBean().getDeviceInfoBean();
		Node rootNode = TreeHelper.getRootNode(node);
		DeviceInfoBean rootDevice = rootNode.getDeviceBean().getDeviceInfoBean();
		if(node.getDeviceBean().isDevice())//设备节点
		{
			// Under a type-2 root, a type-2 child device uses the shared device styling. Child
			// devices of other types only get their text colours set here, and the device icon
			// image is left as it was.
			if (rootDevice.getByDVRType() == 2) {//选中设备是VMS类型
				if (deviceInfoBean.getByDVRType() == 2) {
					setIconAndStatusForDevice(deviceInfoBean, viewHolder);
				}else { //选中设备是VMS，但是子设备是NVR或者IPC
					// With login type 0 on the root, a child device is drawn online only when the
					// root and the child both have login status 1. For example, root 1 and child 0
					// gives gray text.
					if (rootDevice.getLoginType() == 0) {//根结点VMS设备是本地设备
						if (rootDevice.getmLoginStatus() == 1) {
							if (deviceInfoBean.getmLoginStatus() == 1) {
								viewHolder.deviceName.setTextColor(mContext.getResources().getColor(R.color.bottom_menu_color_press));
						        viewHolder.deviceType.setTextColor(mContext.getResources().getColor(R.color.deviceTypeGray));
							}else{
								viewHolder.deviceName.setTextColor(mContext.getResources().getColor(R.color.deviceOfflineGray));
					            viewHolder.deviceType.setTextColor(mContext.getResources().getColor(R.color.deviceOfflineGray));
							}
						}else{
							viewHolder.deviceName.setTextColor(mContext.getResources().getColor(R.color.deviceOfflineGray));
				            viewHolder.deviceType.setTextColor(mContext.getResources().getColor(R.color.deviceOfflineGray));
						}
					} else {
						// Any active network that reports itself available counts here, whatever
						// kind of network it is.
						NetworkInfo info = connectivityManager.getActiveNetworkInfo(); 
				        boolean isWifiAvailble = (info != null && info.isAvailable()); 
				        if (isWifiAvailble) {
				        	// When the network is up, the root's "os" value must equal "true"
				        	// (case ignored) and the child must have login status 1. A null "os"
				        	// is treated as offline.
				        	if (rootDevice.os != null && rootDevice.os.equalsIgnoreCase("true"))
				        	{
				        		if (deviceInfoBean.getmLoginStatus() == 1) {
				        			viewHolder.deviceName.setTextColor(mContext.getResources().getColor(R.color.bottom_menu_color_press));
							        viewHolder.deviceType.setTextColor(mContext.getResources().getColor(R.color.deviceTypeGray));
								}else{
									viewHolder.deviceName.setTextColor(mContext.getResources().getColor(R.color.deviceOfflineGray));
						            viewHolder.deviceType.setTextColor(mContext.getResources().getColor(R.color.deviceOfflineGray));
								}
				        	}else{
				        		viewHolder.deviceName.setTextColor(mContext.getResources().getColor(R.color.deviceOfflineGray));
					            viewHolder.deviceType.setTextColor(mContext.getResources().getColor(R.color.deviceOfflineGray));
				        	}
						}else{
				        	viewHolder.deviceName.setTextColor(mContext.getResources().getColor(R.color.deviceOfflineGray));
				            viewHolder.deviceType.setTextColor(mContext.getResources().getColor(R.color.deviceOfflineGray));
						}
					}
				}
				
			}else {//选中设备不是VMS类型
				setIconAndStatusForDevice(deviceInfoBean, viewHolder);
			}
		}else {//通道节点
			ChannelInfoBean channelInfoBean = node.getDeviceBean().getChannelInfoBean();
			
			// A channel's thumbnail folder is keyed by the root device's id, not by the channel's
			// own device, so every channel in one tree shares the root's folder.
			String filePath = SdcardPath.getInternalThumbnailPath(rootDevice.getDeviceId())
					+ File.separator + channelInfoBean.getVideoChlDetailInfoBean().getDwChlIndex() + ".jpg";
			ImageloadUtil.showCameraItemImage("file://"+filePath, viewHolder.channelIcon);
			
			setChannelPlayingTips(viewHolder, channelInfoBean.getIsPlaying(), false);
			// Under a type-2 root, a channel's colour follows the root device's login state.
			// Otherwise it follows the node's own device bean.
			if (rootDevice.getByDVRType() == 2) {//选中设备是VMS类型
				setIconAndStatusForChannel(rootDevice, channelInfoBean, viewHolder);
			}else {
				setIconAndStatusForChannel(deviceInfoBean, channelInfoBean, viewHolder);
			}
		}
	}
	
	/**
	 * 为通道设置图标状态
	 * @param deviceInfoBean
	 * @param channelInfoBean
	 * @param viewHolder
	 */
	public void setIconAndStatusForChannel(DeviceInfoBean deviceInfoBean, ChannelInfoBean channelInfoBean, ViewHolder viewHolder) {
		// With login type 0, a demo device's channel is always drawn in the normal colour.
		// Otherwise the device must have login status 1 and the channel enStatus 1. For example,
		// status 1 with enStatus 0 gives gray.
		if (deviceInfoBean.getLoginType() == 0) {
			if (deviceInfoBean.isDemoDevice()) {
				viewHolder.tvNodeName.setTextColor(mContext.getResources().getColor(R.color.bottom_menu_color_press));
			}else if (deviceInfoBean.getmLoginStatus() == 1) 
			{//登陆成功
				if (channelInfoBean.getVideoChlDetailInfoBean().getEnStatus() == 1) {
					viewHolder.tvNodeName.setTextColor(mContext.getResources().getColor(R.color.bottom_menu_color_press));
				}else{
					viewHolder.tvNodeName.setTextColor(mContext.getResources().getColor(R.color.deviceOfflineGray));
				}
			}else{
				viewHolder.tvNodeName.setTextColor(mContext.getResources().getColor(R.color.deviceOfflineGray));
			}
		}else {//是分享设备
			// With any other login type, the channel is drawn normally only when an active network
			// is available, the device's "os" value equals "true", and the channel's enStatus is
			// 1.
			NetworkInfo info = connectivityManager.getActiveNetworkInfo(); 
			boolean isWifiAvailble = (info != null && info.isAvailable()); 
	        if (isWifiAvailble) {
	        	if (deviceInfoBean.os != null && deviceInfoBean.os.equalsIgnoreCase("true"))
	        	{
	        		if (channelInfoBean.getVideoChlDetailInfoBean().getEnStatus() == 1) {
						viewHolder.tvNodeName.setTextColor(mContext.getResources().getColor(R.color.bottom_menu_color_press));
					}else{
						viewHolder.tvNodeName.setTextColor(mContext.getResources().getColor(R.color.deviceOfflineGray));
					}
	        	}else{
	        		viewHolder.tvNodeName.setTextColor(mContext.getResources().getColor(R.color.deviceOfflineGray));
	        	}
			}else{
	        	viewHolder.tvNodeName.setTextColor(mContext.getResources().getColor(R.color.deviceOfflineGray));
			}
		}
	}
	
	/**
	 * 为设备设置图标状态
	 * @param deviceInfoBean
	 * @param viewHolder
	 */
	public void setIconAndStatusForDevice(DeviceInfoBean deviceInfoBean, ViewHolder viewHolder) {
		// With login type 0, login status 1 or a demo device gives the local online icon and
		// normal colours, and anything else gives the local offline icon with gray text.
		if (deviceInfoBean.getLoginType() == 0) {
			if (deviceInfoBean.getmLoginStatus() == 1 || deviceInfoBean.isDemoDevice()) {
				viewHolder.deviceName.setTextColor(mContext.getResources().getColor(R.color.bottom_menu_color_press));
		        viewHolder.deviceType.setTextColor(mContext.getResources().getColor(R.color.deviceTypeGray));
		        viewHolder.deviceIcon.setImageResource(R.drawable.local_device_on_line);
			}else{
				viewHolder.deviceName.setTextColor(mContext.getResources().getColor(R.color.deviceOfflineGray));
	            viewHolder.deviceType.setTextColor(mContext.getResources().getColor(R.color.deviceOfflineGray));
	            viewHolder.deviceIcon.setImageResource(R.drawable.local_device_off_line);
			}
		}else {
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();
	        // An "sf" value of "true" selects the sharing icon set, and any other value selects
	        // the cloud icon set. Both sets use the same rule: the online icon needs an available
	        // active network and an "os" value equal to "true".
	        if(deviceInfoBean.sf.equals("true")) {//设备是分享设备
	        	boolean isWifiAvailble = (info != null && info.isAvailable()); 
		        if (isWifiAvailble) {
		        	if (deviceInfoBean.os != null && deviceInfoBean.os.equalsIgnoreCase("true"))
		        	{
		        		viewHolder.deviceName.setTextColor(mContext.getResources().getColor(R.color.bottom_menu_color_press));
				        viewHolder.deviceType.setTextColor(mContext.getResources().getColor(R.color.deviceTypeGray));
				        viewHolder.deviceIcon.setImageResource(R.drawable.sharing_device_on_line);
		        	}else{
		        		viewHolder.deviceName.setTextColor(mContext.getResources().getColor(R.color.deviceOfflineGray));
			            viewHolder.deviceType.setTextColor(mContext.getResources().getColor(R.color.deviceOfflineGray));
			            viewHolder.deviceIcon.setImageResource(R.drawable.sharing_device_off_line);
		        	}
				}else{
		        	viewHolder.deviceName.setTextColor(mContext.getResources().getColor(R.color.deviceOfflineGray));
		            viewHolder.deviceType.setTextColor(mContext.getResources().getColor(R.color.deviceOfflineGray));
		            viewHolder.deviceIcon.setImageResource(R.drawable.sharing_device_off_line);
				}
	        }else{//设备是VMS 或 IPC 或 NVR设备
	        	boolean isWifiAvailble = (info != null && info.isAvailable()); 
		        if (isWifiAvailble) {
		        	if (deviceInfoBean.os != null && deviceInfoBean.os.equalsIgnoreCase("true"))
		        	{
		        		viewHolder.deviceName.setTextColor(mContext.getResources().getColor(R.color.bottom_menu_color_press));
				        viewHolder.deviceType.setTextColor(mContext.getResources().getColor(R.color.deviceTypeGray));
				        viewHolder.deviceIcon.setImageResource(R.drawable.cloud_device_on_line);
		        	}else{
		        		viewHolder.deviceName.setTextColor(mContext.getResources().getColor(R.color.deviceOfflineGray));
			            viewHolder.deviceType.setTextColor(mContext.getResources().getColor(R.color.deviceOfflineGray));
			            viewHolder.deviceIcon.setImageResource(R.drawable.cloud_device_off_line);
		        	}
				}else{
		        	viewHolder.deviceName.setTextColor(mContext.getResources().getColor(R.color.deviceOfflineGray));
		            viewHolder.deviceType.setTextColor(mContext.getResources().getColor(R.color.deviceOfflineGray));
		            viewHolder.deviceIcon.setImageResource(R.drawable.cloud_device_off_line);
				}
	        }
		}
	}
	
	/**
	 * 设置设备节点的显示样式
	 * @param node
	 * @param viewHolder
	 */
	public void setDeviceNode(Node node, ViewHolder viewHolder) {
		// Devices never show playing labels, so both are hidden here before the type label and
		// status are set. Icon visibilities are set before setDeviceIconAndStatus, which may
		// change the icon image and text colours.
		setArrowIcon(node, viewHolder);
		viewHolder.rlNameType.setVisibility(View.VISIBLE);
		viewHolder.tvNodeName.setVisibility(View.GONE);
		viewHolder.deviceName.setText(node.getName());
		viewHolder.isPlaying.setVisibility(View.GONE);
		viewHolder.isPlayingFavorite.setVisibility(View.GONE);
		
		setDeviceType(node, viewHolder);
		viewHolder.icon.setVisibility(View.VISIBLE);
		viewHolder.deviceIcon.setVisibility(View.VISIBLE);
		viewHolder.channelIcon.setVisibility(View.GONE);
		
		setDeviceIconAndStatus(node, viewHolder);// 为设备设置图标状态
	}
	
	/**
	 * 设置通道节点的显示样式
	 * @param node
	 * @param viewHolder
	 */
	public void setChannelNode(Node node, ViewHolder viewHolder) {
		// No text colour is set here. setDeviceIconAndStatus colours tvNodeName through
		// setIconAndStatusForChannel, loads the thumbnail and sets the playing labels, so it has
		// to run after the name view is made visible.
		setArrowIcon(node, viewHolder);
		viewHolder.rlNameType.setVisibility(View.GONE);
		viewHolder.tvNodeName.setVisibility(View.VISIBLE);
		viewHolder.tvNodeName.setText(node.getName());
		viewHolder.icon.setVisibility(View.VISIBLE);
		viewHolder.deviceIcon.setVisibility(View.GONE);
		viewHolder.channelIcon.setVisibility(View.VISIBLE);
		
		setDeviceIconAndStatus(node, viewHolder);// 为通道设置图标状态
	}
	
	/**
	 * 设置组织节点的显示样式
	 * @param node
	 * @param viewHolder
	 */
	public void setOrgNode(Node node, ViewHolder viewHolder) {
		// An organisation row shows only the arrow and a centred name in the normal colour. The
		// whole icon area is hidden, and the device-type label, hidden with its container, keeps
		// its restored margin.
		setArrowIcon(node, viewHolder);//设置组织节点展开图标
		viewHolder.rlNameType.setVisibility(View.GONE);
		viewHolder.tvNodeName.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.tvNodeName.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        viewHolder.tvNodeName.setLayoutParams(params);
		viewHolder.isPlaying.setVisibility(View.GONE);
		viewHolder.isPlayingFavorite.setVisibility(View.GONE);
		viewHolder.tvNodeName.setText(node.getName());
		viewHolder.tvNodeName.setTextColor(mContext.getResources().getColor(R.color.bottom_menu_color_press));
		viewHolder.icon.setVisibility(View.GONE);
	}
}
