/*
 * Renders each row of a device tree, choosing a layout for the node's kind (organization, device,
 * channel or favorites folder) and colouring names and icons by login and network state.
 * getConvertView reuses a cached ViewHolder and picks a branch from the root node's DVR type and
 * the node's flags. It then calls setOrgNode, setDeviceNode or setChannelNode, which share
 * setArrowIcon and setDeviceIconAndStatus. Status colouring reads the root's DeviceInfoBean as
 * well as the node's own, so a child's look depends on its root device. Arrow taps go to an
 * optional listener, attached to a row only while that row is being bound.
 */
package com.elladex.ezviewer.controller.adapter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import com.elladex.ezviewer.tree.RemoteConfigTreeListViewAdapter;
import com.elladex.ezviewer.tree.TreeHelper;
import com.elladex.ezviewer.view.IconCenterEditText;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.play.utils.SdcardPath;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

public class RemoteTreeListViewAdapter<T> extends RemoteConfigTreeListViewAdapter<T> {

	/**
	 * Callback for taps on a row's right-hand arrow; it receives the node at the tapped position
	 * and that position.
	 */
	public interface OnTreeDeviceNodeClickListener {
		void onRoghtArrowClick(Node node, int pos);
	}

	private boolean isHideCheckBox = true;
	private OnTreeDeviceNodeClickListener onTreeDeviceNodeClickListener;
	/**
	 * Server address read from shared preferences at construction; it is an empty string when none
	 * has been saved.
	 */
	private String userServerURL;
	/**
	 * Used on each status render to check whether an active network is available.
	 */
	private ConnectivityManager connectivityManager;
	

	/**
	 * The superclass takes fromWhichActivity and haveLimitNodeChoosed before showIsFavor, so the
	 * arguments are passed in its order rather than in this constructor's order.
	 */
	public RemoteTreeListViewAdapter(Object mTree, Context context, List<T> datas, int defaultExpandLevel,
							   boolean isHideCheckBox, boolean showIsFavor, String fromWhichActivity,
							   boolean haveLimitNodeChoosed, IconCenterEditText etSearch) {
		super(mTree, context, datas, defaultExpandLevel, isHideCheckBox, fromWhichActivity, haveLimitNodeChoosed, showIsFavor, etSearch);
		this.isHideCheckBox = isHideCheckBox;
		// The saved address is also written to the static CustomApplication.serverAddress, so code
		// reading that field sees the same value.
		userServerURL = SharedXmlUtil.getInstance(context).read("serverAddress", "");
		CustomApplication.serverAddress = userServerURL;
		// mContext comes from the superclass, so this lookup must follow the super call.
		connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	@Override
	public View getConvertView(final Node node, final int position, View convertView,ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Rows are recycled: a view is inflated and its children cached in a ViewHolder only the
		// first time, and later calls take the holder from the tag. Every branch below therefore
		// sets visibility and text explicitly, because a reused view still carries the previous
		// row's state.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_remote_device_group,parent, false);
			viewHolder = new ViewHolder();
			viewHolder.foldIcon = (ImageView) convertView.findViewById(R.id.icg_iv_arrow);
			viewHolder.icon = (RelativeLayout) convertView.findViewById(R.id.icg_rl_icon);
			viewHolder.deviceIcon = (ImageView) convertView.findViewById(R.id.icg_iv_device_icon);
			viewHolder.channelIcon = (ImageView) convertView.findViewById(R.id.icg_iv_channel_icon);
			viewHolder.deviceName = (TextView) convertView.findViewById(R.id.icg_tv_device_name);
			viewHolder.deviceType = (TextView) convertView.findViewById(R.id.icg_tv_device_type);
			viewHolder.rlNameType = (RelativeLayout) convertView.findViewById(R.id.icg_rl_name_type);
			viewHolder.rightArrowIcon = (ImageView) convertView.findViewById(R.id.icg_cb_check);
			viewHolder.rlItemParent = convertView.findViewById(R.id.icg_rl_parent);
			viewHolder.tvNodeName = (TextView) convertView.findViewById(R.id.icg_tv_node_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The root device's login status, not this node's, decides whether the right arrow shows:
		// a status of 0 hides it, and any other value shows it.
		Node rootNode = TreeHelper.getRootNode(node);
		//判断是否登录
		if (rootNode.getDeviceBean().getDeviceInfoBean().getmLoginStatus() == 0) {
			viewHolder.rightArrowIcon.setVisibility(View.GONE);
		} else {
			viewHolder.rightArrowIcon.setVisibility(View.VISIBLE);
		}
		//判断是否VMS
		if (rootNode.getDeviceBean().getDeviceInfoBean().getByDVRType()==2) {
			// Under a root whose DVR type is 2 (labelled VMS in setDeviceType), the tree mixes
			// organizations, devices and channels. Only devices whose own type is also 2 keep the
			// device icon area; other devices under that root hide it.
			if (node.getDeviceBean().isOrg()) {
				setOrgNode(node, viewHolder);
			} else if (node.getDeviceBean().isDevice()) {
				setDeviceNode(node, viewHolder);
				//只有VMS设备显示图标
				if (node.getDeviceBean().getDeviceInfoBean().getByDVRType() == 2) {
					viewHolder.icon.setVisibility(View.VISIBLE);
				} else {
					viewHolder.icon.setVisibility(View.GONE);
				}

			} else {
				setChannelNode(node, viewHolder);
			}
		} else {
			//收藏夹节点
			if (node.getDeviceBean().isFavor()) {
				// A favorites node without channel info is a folder row: it shows a plain name in
				// the highlight colour and the favorites image instead of a device icon. A
				// favorites node that holds a channel is drawn like any other channel.
				if (node.getDeviceBean().getChannelInfoBean() == null) {
					setArrowIcon(node, viewHolder);
					viewHolder.rlNameType.setVisibility(View.GONE);
					viewHolder.tvNodeName.setVisibility(View.VISIBLE);
					viewHolder.tvNodeName.setText(node.getName());
					viewHolder.tvNodeName.setTextColor(mContext.getResources().getColor(R.color.bottom_menu_color_press));
					viewHolder.icon.setVisibility(View.VISIBLE);
					viewHolder.deviceIcon.setVisibility(View.VISIBLE);
					viewHolder.channelIcon.setVisibility(View.GONE);
					viewHolder.deviceIcon.setImageResource(R.drawable.favorites);
                } else {
					setChannelNode(node, viewHolder);
				}
			} else {
				// Outside a type-2 root there are no organization rows, so anything that is not a
				// device is drawn as a channel.
				if (node.getDeviceBean().isDevice()) {
					setDeviceNode(node, viewHolder);
				} else {
					setChannelNode(node, viewHolder);
				}
			}
		}
		//右侧箭头点击回调
		if (null != onTreeDeviceNodeClickListener) {
			// The handler looks up mNodes at the bound position when tapped, so it reports
			// whichever node occupies that position in the adapter's list at click time.
			viewHolder.rightArrowIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					System.out.println("rightArrowIcon--------------onClick");
					onTreeDeviceNodeClickListener.onRoghtArrowClick(mNodes.get(position), position);
				}
			});
		}

		// The background is set last so it applies to every node kind: white for roots and grey
		// for deeper levels.
		setItemBackground(node, viewHolder);
		return convertView;
	}
	/**
	 * Caches the row's child views, looked up once at inflation; rightArrowIcon is the view with
	 * id icg_cb_check.
	 */
	private final class ViewHolder {
		View rlItemParent;
		ImageView foldIcon;
		RelativeLayout icon;
		ImageView deviceIcon;
		ImageView channelIcon;
		TextView deviceName;
		RelativeLayout rlNameType;
		TextView deviceType;
		ImageView rightArrowIcon;
		TextView tvNodeName;
	}
	//第1级背景和其他级的不同
	private void setItemBackground(Node node, ViewHolder viewHolder) {
		if (node.isRoot()) {
			viewHolder.rlItemParent.setBackgroundResource(R.color.white);
		} else {
			viewHolder.rlItemParent.setBackgroundResource(R.color.itemBackgroundGray);
		}
	}
	//checkbox对应的背景
	private void setCheckBoxBg(final CheckBox cb, final Node node) {
		// 是否选中
		boolean ischeck = node.isChecked();
		// 表示底下可能还有选中的cb
		boolean hasChildrenChecked = node.isHasChildrenChecked();
		/**
		 * 判断 是否已选中过
		 */
		boolean hasAllReadyChoosed = node.isAllreadyChoosed();

		// The private mChecked field of CompoundButton is written by reflection, so the box shows
		// the node's checked state without calling setChecked, which would notify any
		// OnCheckedChangeListener. If the field lookup fails, the exception is only printed and
		// the background below still reflects the state.
		Class<CompoundButton> clazz = CompoundButton.class;
		try {
			Field field = clazz.getDeclaredField("mChecked");
			field.setAccessible(true);
			field.setBoolean(cb, ischeck);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The box is re-enabled on every bind because a recycled box may have been disabled for an
		// already chosen node.
		cb.setEnabled(true);
		// There are four looks: checked and already chosen (disabled), checked, unchecked with
		// some checked descendant (half-checked), and plain unchecked.
		if (ischeck) {
			if (hasAllReadyChoosed) {
				cb.setBackgroundResource(R.drawable.checked_disable);
				cb.setEnabled(false);
			} else {
				cb.setBackgroundResource(R.drawable.checked_selected);
			}
		} else {
			if (hasChildrenChecked) {
				cb.setBackgroundResource(R.drawable.half_checked);
			} else {
				cb.setBackgroundResource(R.drawable.choose);
			}
		}
	}
	//左侧的箭头图标
	public void setArrowIcon(Node node, ViewHolder viewHolder) {
		// An icon value of -1 means the node has no fold icon. INVISIBLE keeps the view's layout
		// space, so the name stays at the same indent.
		if (node.getIcon() == -1) {
			viewHolder.foldIcon.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.foldIcon.setVisibility(View.VISIBLE);
			viewHolder.foldIcon.setImageResource(node.getIcon());
		}
	}
	//type是xxx的部分
	public void setDeviceType(Node node, ViewHolder viewHolder) {
		// The row is labelled by DVR type: 2 VMS, 1 NVR, 4 encoder, 0 IPC, and anything else
		// unknown. Only type 1 keeps the fold arrow set by setArrowIcon; every other case, and a
		// missing DeviceInfoBean, hides it. This relies on setArrowIcon having run first, as it
		// does in setDeviceNode.
		DeviceInfoBean deviceInfoBean = node.getDeviceBean().getDeviceInfoBean();
		if (deviceInfoBean != null) {
			if (deviceInfoBean.getByDVRType() == 2) {
				viewHolder.deviceType.setText(mContext.getText(R.string.type) + ":VMS");
				viewHolder.foldIcon.setVisibility(View.INVISIBLE);
			} else if (deviceInfoBean.getByDVRType() == 1) {
				viewHolder.deviceType.setText(mContext.getText(R.string.type) + ":NVR");
			} else if (deviceInfoBean.getByDVRType() == 4) {
				viewHolder.deviceType.setText(mContext.getText(R.string.type) + ":"
						+ mContext.getString(R.string.device_type_encoder));
				viewHolder.foldIcon.setVisibility(View.INVISIBLE);
			} else if (deviceInfoBean.getByDVRType() == 0) {
				viewHolder.deviceType.setText(mContext.getText(R.string.type) + ":IPC");
				viewHolder.foldIcon.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.deviceType.setText(mContext.getText(R.string.type) + ":" + mContext.getText(R.string.unknown));
				viewHolder.foldIcon.setVisibility(View.INVISIBLE);
			}
			// Demo devices hide both arrows whatever their type, overriding the right-arrow
			// visibility set in getConvertView.
			if (deviceInfoBean.isDemoDevice()) {
				viewHolder.foldIcon.setVisibility(View.INVISIBLE);
				viewHolder.rightArrowIcon.setVisibility(View.INVISIBLE);
			}
		} else {
			viewHolder.deviceType.setText(mContext.getText(R.string.type) + ":" + mContext.getText(R.string.unknown));
			viewHolder.foldIcon.setVisibility(View.INVISIBLE);
		}
	}
	//设备侧图标更换和字体颜色变更
	public void setDeviceIconAndStatus(Node node, ViewHolder viewHolder) {
		// Device nodes are coloured from their own info, except devices of another type under a
		// type-2 root, whose colour also depends on the root's login and network state. Channel
		// nodes load a thumbnail and are coloured from the root's info under a type-2 root, and
		// from their own node's info otherwise.
		DeviceInfoBean deviceInfoBean = node.getDeviceBean().getDeviceInfoBean();
		DeviceInfoBean rootDeviceBean = TreeHelper.getRootNode(node).getDeviceBean().getDeviceInfoBean();
		//判断是否为设备
		if(node.getDeviceBean().isDevice()){
			if (rootDeviceBean.getByDVRType()== 2) {
				if (deviceInfoBean.getByDVRType() == 2) {
					setIconAndStatusForDevice(deviceInfoBean, viewHolder);
				} else {
					// With root login type 0, the child counts as online only when the root is
					// logged in (status 1) and the child itself has status 1. Only text colours
					// are set here; the icon is left as it was.
					if (rootDeviceBean.getLoginType() == 0) {
						if (rootDeviceBean.getmLoginStatus() == 1) {
							if (deviceInfoBean.getmLoginStatus() == 1) {
								viewHolder.deviceName.setTextColor(mContext.getResources().getColor(
										R.color.bottom_menu_color_press));
								viewHolder.deviceType.setTextColor(mContext.getResources().getColor(R.color.deviceTypeGray));
							} else {
								viewHolder.deviceName.setTextColor(mContext.getResources().getColor(R.color.deviceOfflineGray));
								viewHolder.deviceType.setTextColor(mContext.getResources().getColor(R.color.deviceOfflineGray));
							}
						} else {
							viewHolder.deviceName.setTextColor(mContext.getResources().getColor(R.color.deviceOfflineGray));
							viewHolder.deviceType.setTextColor(mContext.getResources().getColor(R.color.deviceOfflineGray));
						}
					} else {
						// Other login types need an available network and the root's os flag equal
						// to "true" in any case, plus child status 1. Any failed check greys both
						// texts.
						NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
						if (ni == null || !ni.isAvailable()) {
							viewHolder.deviceName.setTextColor(mContext.getResources().getColor(R.color.deviceOfflineGray));
							viewHolder.deviceType.setTextColor(mContext.getResources().getColor(R.color.deviceOfflineGray));
						} else {
							if (rootDeviceBean.os != null && rootDeviceBean.os.equalsIgnoreCase("true")) {
								if (deviceInfoBean.getmLoginStatus() == 1) {
									viewHolder.deviceName.setTextColor(mContext.getResources().getColor(
											R.color.bottom_menu_color_press));
									viewHolder.deviceType.setTextColor(mContext.getResources().getColor(R.color.deviceTypeGray));
								} else {
									viewHolder.deviceName
											.setTextColor(mContext.getResources().getColor(R.color.deviceOfflineGray));
									viewHolder.deviceType
											.setTextColor(mContext.getResources().getColor(R.color.deviceOfflineGray));
								}
							} else {
								viewHolder.deviceName.setTextColor(mContext.getResources().getColor(R.color.deviceOfflineGray));
								viewHolder.deviceType.setTextColor(mContext.getResources().getColor(R.color.deviceOfflineGray));
							}
						}
					}
				}
			} else {
				setIconAndStatusForDevice(deviceInfoBean, viewHolder);
			}
		}else{
			//根据下拉树的种类不同处理方式不同
			ChannelInfoBean channelInfoBean = node.getDeviceBean().getChannelInfoBean();
			String drawablePath = "file://" + SdcardPath.getInternalThumbnailPath(rootDeviceBean.getDeviceId()) + File.separator
					+ channelInfoBean.getVideoChlDetailInfoBean().getDwChlIndex() + ".jpg";
			ImageloadUtil.showCameraItemImage(drawablePath, viewHolder.channelIcon);
			// Under a type-2 root, the channel's status uses the root's login info rather than
			// that of the channel's own device.
			if (rootDeviceBean.getByDVRType() == 2){
				setIconAndStatusForChannel(rootDeviceBean, channelInfoBean, viewHolder);
			}else{
				setIconAndStatusForChannel(deviceInfoBean, channelInfoBean, viewHolder);
			}
		}
	}
	//channel侧自己的情况
	public void setIconAndStatusForChannel(DeviceInfoBean deviceInfoBean, ChannelInfoBean channelInfoBean, ViewHolder viewHolder) {
		// With login type 0, a demo device always shows the channel as active; otherwise the
		// device must be logged in (status 1) and the channel's enStatus must be 1. Other login
		// types instead need an available network and the device's os flag "true" before enStatus
		// is checked. Only tvNodeName is coloured.
		if (deviceInfoBean.getLoginType() == 0) {
			if (deviceInfoBean.isDemoDevice()) {
				viewHolder.tvNodeName.setTextColor(mContext.getResources().getColor(R.color.bottom_menu_color_press));
			} else {
				if (deviceInfoBean.getmLoginStatus() == 1) {
					if (channelInfoBean.getVideoChlDetailInfoBean().getEnStatus() == 1) {
						viewHolder.tvNodeName.setTextColor(mContext.getResources().getColor(R.color.bottom_menu_color_press));
					} else {
						viewHolder.tvNodeName.setTextColor(mContext.getResources().getColor(R.color.deviceOfflineGray));
					}
				} else {
					viewHolder.tvNodeName.setTextColor(mContext.getResources().getColor(R.color.deviceOfflineGray));
				}
			}
		} else {
			NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
			if (ni == null || !ni.isAvailable()) {
				viewHolder.tvNodeName.setTextColor(mContext.getResources().getColor(R.color.deviceOfflineGray));
			} else {
				if (deviceInfoBean.os != null && deviceInfoBean.os.equalsIgnoreCase("true")) {
					if (channelInfoBean.getVideoChlDetailInfoBean().getEnStatus() == 1) {
						viewHolder.tvNodeName.setTextColor(mContext.getResources().getColor(R.color.bottom_menu_color_press));
					} else {
						viewHolder.tvNodeName.setTextColor(mContext.getResources().getColor(R.color.deviceOfflineGray));
					}
				} else {
					viewHolder.tvNodeName.setTextColor(mContext.getResources().getColor(R.color.deviceOfflineGray));
				}
			}
		}
	}
	//用于获取device对应的图标
	public void setIconAndStatusForDevice(DeviceInfoBean deviceInfoBean, ViewHolder viewHolder) {
		// Login type 0 uses the local icons and counts a demo device as online even when it is not
		// logged in.
		if (deviceInfoBean.getLoginType() == 0) {
			if (deviceInfoBean.getmLoginStatus() == 1 || deviceInfoBean.isDemoDevice()) {
				viewHolder.deviceName.setTextColor(mContext.getResources().getColor(R.color.bottom_menu_color_press));
				viewHolder.deviceType.setTextColor(mContext.getResources().getColor(R.color.deviceTypeGray));
				viewHolder.deviceIcon.setImageResource(R.drawable.local_device_on_line);
			} else {
				viewHolder.deviceName.setTextColor(mContext.getResources().getColor(R.color.deviceOfflineGray));
				viewHolder.deviceType.setTextColor(mContext.getResources().getColor(R.color.deviceOfflineGray));
				viewHolder.deviceIcon.setImageResource(R.drawable.local_device_off_line);
			}

		} else {
			NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
			// sf must equal "true" exactly (case-sensitive) to use the sharing icons; any other
			// value uses the cloud icons. Both kinds count as online only with an available
			// network and os equal to "true" ignoring case; for example, os "TRUE" with no active
			// network still gives the off-line icon.
			if (deviceInfoBean.sf.equals("true")) {//shared device
				if (ni == null || !ni.isAvailable()) {
					viewHolder.deviceName.setTextColor(mContext.getResources().getColor(R.color.deviceOfflineGray));
					viewHolder.deviceType.setTextColor(mContext.getResources().getColor(R.color.deviceOfflineGray));
					viewHolder.deviceIcon.setImageResource(R.drawable.sharing_device_off_line);
				} else {
					if (deviceInfoBean.os != null && deviceInfoBean.os.equalsIgnoreCase("true")) {//shared device on line.
						viewHolder.deviceName.setTextColor(mContext.getResources().getColor(R.color.bottom_menu_color_press));
						viewHolder.deviceType.setTextColor(mContext.getResources().getColor(R.color.deviceTypeGray));
						viewHolder.deviceIcon.setImageResource(R.drawable.sharing_device_on_line);
					} else {
						viewHolder.deviceName.setTextColor(mContext.getResources().getColor(R.color.deviceOfflineGray));
						viewHolder.deviceType.setTextColor(mContext.getResources().getColor(R.color.deviceOfflineGray));
						viewHolder.deviceIcon.setImageResource(R.drawable.sharing_device_off_line);
					}
				}
			} else {//cloud device
				if (ni == null || !ni.isAvailable()) {
					viewHolder.deviceName.setTextColor(mContext.getResources().getColor(R.color.deviceOfflineGray));
					viewHolder.deviceType.setTextColor(mContext.getResources().getColor(R.color.deviceOfflineGray));
					viewHolder.deviceIcon.setImageResource(R.drawable.cloud_device_off_line);
				} else {
					if (deviceInfoBean.os != null && deviceInfoBean.os.equalsIgnoreCase("true")) {//cloud device on line.
						viewHolder.deviceName.setTextColor(mContext.getResources().getColor(R.color.bottom_menu_color_press));
						viewHolder.deviceType.setTextColor(mContext.getResources().getColor(R.color.deviceTypeGray));
						viewHolder.deviceIcon.setImageResource(R.drawable.cloud_device_on_line);
					} else {
						viewHolder.deviceName.setTextColor(mContext.getResources().getColor(R.color.deviceOfflineGray));
						viewHolder.deviceType.setTextColor(mContext.getResources().getColor(R.color.deviceOfflineGray));
						viewHolder.deviceIcon.setImageResource(R.drawable.cloud_device_off_line);
					}
				}

			}
		}
	}
	//trans device node
	public void setDeviceNode(Node node, ViewHolder viewHolder) {
		// 设置箭头图标
		setArrowIcon(node, viewHolder);

		// A device row shows the two-line name and type block and hides the single-line name used
		// by channels and organizations.
		viewHolder.rlNameType.setVisibility(View.VISIBLE);
		viewHolder.tvNodeName.setVisibility(View.GONE);
		// 设置内容
		viewHolder.deviceName.setText(node.getName());
		// setDeviceType runs after setArrowIcon, so it can hide the fold arrow for every type but
		// NVR.
		setDeviceType(node, viewHolder);

		viewHolder.icon.setVisibility(View.VISIBLE);
		viewHolder.deviceIcon.setVisibility(View.VISIBLE);
		viewHolder.channelIcon.setVisibility(View.GONE);
		// 设置设备图标
		setDeviceIconAndStatus(node, viewHolder);
	}
	
	//trans channel node
	public void setChannelNode(Node node, ViewHolder viewHolder) {
		// 设置箭头图标
		setArrowIcon(node, viewHolder);
		// A channel row switches to the single-line name and the channel thumbnail view;
		// setDeviceIconAndStatus sets its text colour afterwards.
		viewHolder.rlNameType.setVisibility(View.GONE);
		//set name
		viewHolder.tvNodeName.setVisibility(View.VISIBLE);
		viewHolder.tvNodeName.setText(node.getName());
		
		viewHolder.icon.setVisibility(View.VISIBLE);
		viewHolder.deviceIcon.setVisibility(View.GONE);
		viewHolder.channelIcon.setVisibility(View.VISIBLE);
		
		setDeviceIconAndStatus(node, viewHolder);
	}
	
	//tran organization node
	public void setOrgNode(Node node, ViewHolder viewHolder) {
		// 设置箭头图标
		setArrowIcon(node, viewHolder);
		viewHolder.rlNameType.setVisibility(View.GONE);
		
		viewHolder.tvNodeName.setVisibility(View.VISIBLE);
		viewHolder.tvNodeName.setText(node.getName());

		// An organization row has no status, so its name always gets the highlight colour and its
		// icon area is hidden.
		viewHolder.tvNodeName.setTextColor(mContext.getResources().getColor(R.color.bottom_menu_color_press));
		
		viewHolder.icon.setVisibility(View.GONE);
	}

	/**
	 * Affects only rows bound after this call, because getConvertView attaches the click handler
	 * while binding.
	 */
	public void setOnTreeDeviceNodeClickListener(OnTreeDeviceNodeClickListener onTreeDeviceNodeClickListener) {
		this.onTreeDeviceNodeClickListener = onTreeDeviceNodeClickListener;
	}
	
	


}
