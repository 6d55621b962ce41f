/*
 * Checks devices and their channels for firmware upgrades, then starts and tracks those upgrades
 * along one of two paths chosen by the device's media protocol. With protocol 0 it calls the
 * device's JSON LAPI endpoints over HTTP and posts XML queries to an update server; with protocol
 * 1 it calls the shared PlayerWrapper instead. Version lookups run as chains: queryDeviceVersion
 * leads to queryIPCVersion, or to DeviceInfo and then queryNewVersion, and queryChannelVersion
 * leads to queryChannelNewVersion. These chains write their results into the cloudUpgradeInfoBean
 * of the device or channel beans, which isNVRAndChannelsHasNewVersion reads later. Update-server
 * queries post to whatever HttpUrl.baseUrl_update holds when they run, so queryUpdateServerURL's
 * answer counts only once it has arrived.
 */
package com.elladex.ezviewer.presenter;

import com.elladex.base.async_http.LAPIAsyncTask;
import com.elladex.base.async_http.LAPIAsyncTaskCallBack;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.http.HttpUrl;
import com.elladex.base.lapi_bean.ChannelVersionInfo;
import com.elladex.base.lapi_bean.ChannelVersionInfoList;
import com.elladex.base.lapi_bean.DeviceVersionInfo;
import com.elladex.base.lapi_bean.IPCUpdateStatus;
import com.elladex.base.lapi_bean.IPCUpgradeInfo;
import com.elladex.base.lapi_bean.LAPIResponse;
import com.elladex.base.lapi_bean.Response;
import com.elladex.base.lapi_bean.UpgradeStatus;
import com.elladex.base.lapi_bean.UpgradeStatusesList;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.StringUtils;
import com.elladex.ezviewer.model.db.bean.LoginInfoBean;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanvitia.airimos.wrapper.PlayerWrapper;
import com.lanvitia.play.utils.ChannelListManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide singleton that keeps no upgrade results of its own; every result is written into
 * the beans that callers pass in.
 */
public class CloudUpgradeManager {
	
	
	private static final boolean debug = true;
	private static CloudUpgradeManager INSTANCE = null;

	/**
	 * Player bridge used by every protocol 1 branch; its calls fill the out-parameters passed to
	 * them, and the code reads those right after each call returns.
	 */
	private PlayerWrapper mPlayerWrapper = new PlayerWrapper();

	
	/**
	 * Creates the instance lazily under a class lock, so two threads that call this first at the
	 * same time still share one object.
	 */
	public static CloudUpgradeManager getInstance() {
        synchronized (CloudUpgradeManager.class) {
            if (INSTANCE == null) {
                INSTANCE = new CloudUpgradeManager();
            }
        }

        return INSTANCE;
    }
	
	/**
	 * Asks the base update host which update server serves this serial number; the sn is pasted
	 * into the XML as it is. A failure is only logged and leaves HttpUrl.baseUrl_update unchanged.
	 */
	public void queryUpdateServerURL(String sn){
		
		String postContent = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><t>Query</t><sn>" + sn + "</sn></root> ";
		LAPIAsyncTask.getInstance().doPost(HttpUrl.baseUrl_u, postContent, new LAPIAsyncTaskCallBack() {
		
		@Override
		public void onSuccess(String result) {
			//不考虑解析错误的问题
			int start = result.indexOf("<ua>");
			int end = result.indexOf("</ua>");
			String s=result.substring(start+4,end);
			if (s.length()>0)
				HttpUrl.baseUrl_update="http://"+s+"/u";

		}
		
		@Override
		public void onFailure(int errorCode) {
			KLog.e(debug,"lapi fail "+errorCode);
		}
		});
	}
	
	/**
	 * Asks the update server whether the device itself has newer firmware, sending its serial
	 * number, current firmware version and model. Only login type 1 sends the query; any other
	 * login type returns without a request or any change to the bean.
	 */
	private void queryNewVersion(final DeviceInfoBean deviceInfoBean,final DeviceVersionInfo deviceVersionInfo){
		
		try{
			if(deviceInfoBean.getLoginType() == 1){
				String postContent = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>"
						+ "<t>Update</t>"
						+ "<sn>"
						+ deviceInfoBean.getSn()
						+ "</sn>"
						+ "<ev>"
						+ deviceVersionInfo.getFirmwareVersion()
						+ "</ev>"
						+ "<dt>"
						+ deviceVersionInfo.getDeviceModel()
						+ "</dt><uv>xx</uv>"
						+ "<hv>xx</hv>"
						+ "</root>";
				
				LAPIAsyncTask.getInstance().doPost(HttpUrl.baseUrl_update, postContent, new LAPIAsyncTaskCallBack() {
				
				@Override
				public void onSuccess(String result) {
					// The current version and model are stored on every successful reply, before
					// the <uf> check, so they are set whether or not an update exists.
					deviceInfoBean.cloudUpgradeInfoBean.setCurrentVersion(deviceVersionInfo.getFirmwareVersion());
					deviceInfoBean.cloudUpgradeInfoBean.setDeviceModel(deviceVersionInfo.getDeviceModel());
					int start = result.indexOf("<uf>");
					int end = result.indexOf("</uf>");
					// The flag is compared without regard to case, so "TRUE" also counts; any
					// other text only clears hasNewVersion and leaves the earlier new-version
					// fields as they were.
					if(result.substring(start+4, end).equalsIgnoreCase("true")){
						String newVersion = result.substring(result.indexOf("<ev>")+4, result.indexOf("</ev>"));
						String newVersionDate = result.substring(result.indexOf("<date>")+6, result.indexOf("</date>"));
						String newVersionURL = result.substring(result.indexOf("<url>")+5, result.indexOf("</url>"));
						// The offsets 4, 6 and 5 are the lengths of "<ev>", "<date>" or "<size>",
						// and "<url>"; the size text must be a plain integer, or parseInt throws
						// NumberFormatException.
						int newVersionSize = Integer.parseInt(result.substring(result.indexOf("<size>")+6, result.indexOf("</size>")));

						deviceInfoBean.cloudUpgradeInfoBean.setHasNewVersion(true);
						deviceInfoBean.cloudUpgradeInfoBean.setNewVersion(newVersion);
						deviceInfoBean.cloudUpgradeInfoBean.setNewVersionDate(newVersionDate);
						deviceInfoBean.cloudUpgradeInfoBean.setNewVersionURL(newVersionURL);
						deviceInfoBean.cloudUpgradeInfoBean.setNewVersionSize(newVersionSize);
					}else{
						deviceInfoBean.cloudUpgradeInfoBean.setHasNewVersion(false);
					}
				}
				
				@Override
				public void onFailure(int errorCode) {
					KLog.e(debug,"lapi fail "+errorCode);
				}
				});
			}
			
		}catch(Exception e){
			KLog.e(debug,"queryNewVersion error");
		}
	}
	
	/**
	 * Pairs each channel that ChannelListManager lists for this device with the version entry for
	 * that channel, then asks the update server about each matched channel separately. A device
	 * with three matched channels sends three requests and can post up to three events.
	 */
	private void queryChannelNewVersion(final DeviceInfoBean deviceInfoBean,final ChannelVersionInfoList channelVersionInfoList){
		
		List<ChannelInfoBean> channelInfoBeanList = ChannelListManager.getInstance().getChannelInfoByDeviceId(deviceInfoBean.getDeviceId());
		
		try{
			
			for(int i=0;i<channelInfoBeanList.size();i++){

				final ChannelInfoBean channelInfoBean = channelInfoBeanList.get(i);
				
				ChannelVersionInfo channelVersionInfoTmp =  null;
				for(int j=0;j<channelVersionInfoList.getDeviceInfos().size();j++){
					 ChannelVersionInfo candidate = channelVersionInfoList.getDeviceInfos().get(j);
					 // An entry matches when its ID equals the channel's dwChlIndex; for example,
					 // a channel with dwChlIndex 2 takes the first entry whose getID() is 2. A
					 // channel with no match sends no request.
					 if(candidate.getID()==channelInfoBean.getVideoChlDetailInfoBean().dwChlIndex){
						 channelVersionInfoTmp = candidate;
						 break;
					 }
				}
				
				if(channelVersionInfoTmp != null){
					final ChannelVersionInfo channelVersionInfo = channelVersionInfoTmp;
					
					String postContent = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>"
							+ "<t>Update</t>"
							+ "<sn>"
							+ channelVersionInfo.getSerialNumber()
							+ "</sn>"
							+ "<ev>"
							+ channelVersionInfo.getSzFirmwareVersion()
							+ "</ev>"
							+ "<dt>"
							+ channelVersionInfo.getSzDevModel()
							+ "</dt><uv>xx</uv>"
							+ "<hv>xx</hv>"
							+ "</root>";
					
					KLog.d(debug, "CloudUpgrade "+postContent);
						
					LAPIAsyncTask.getInstance().doPost(HttpUrl.baseUrl_update, postContent, new LAPIAsyncTaskCallBack() {
						
						@Override
						public void onSuccess(String result) {
							
							KLog.d(debug, "CloudUpgrade "+result);
							
							channelInfoBean.cloudUpgradeInfoBean.setCurrentVersion(channelVersionInfo.getSzFirmwareVersion());
							channelInfoBean.cloudUpgradeInfoBean.setDeviceModel(channelVersionInfo.getSzDevModel());
							// The channel's serial number is stored with the version and model,
							// and it is the same serial the query sent.
							channelInfoBean.cloudUpgradeInfoBean.setChannelSN(channelVersionInfo.getSerialNumber());
							
							int start = result.indexOf("<uf>");
							int end = result.indexOf("</uf>");
							if(result.substring(start+4, end).equalsIgnoreCase("true")){
								String newVersion = result.substring(result.indexOf("<ev>")+4, result.indexOf("</ev>"));
								String newVersionDate = result.substring(result.indexOf("<date>")+6, result.indexOf("</date>"));
								String newVersionURL = result.substring(result.indexOf("<url>")+5, result.indexOf("</url>"));
								int newVersionSize = Integer.parseInt(result.substring(result.indexOf("<size>")+6, result.indexOf("</size>")));
								
								channelInfoBean.cloudUpgradeInfoBean.setHasNewVersion(true);
								channelInfoBean.cloudUpgradeInfoBean.setNewVersion(newVersion);
								channelInfoBean.cloudUpgradeInfoBean.setNewVersionDate(newVersionDate);
								channelInfoBean.cloudUpgradeInfoBean.setNewVersionURL(newVersionURL);
								channelInfoBean.cloudUpgradeInfoBean.setNewVersionSize(newVersionSize);
							}else{
								channelInfoBean.cloudUpgradeInfoBean.setHasNewVersion(false);
							}
							
							// One event per channel reply, and it carries the parent device bean,
							// not the channel bean.
							EventBusUtil.getInstance().post(new ViewMessage(57440, deviceInfoBean));
						}
						
						@Override
						public void onFailure(int errorCode) {
							KLog.e(debug,"CloudUpgrade lapi channel get new version fail "+errorCode);
						}
						});
				}
			}
		}catch(Exception e){
			KLog.e(debug,"queryNewVersion error");
		}
	}
	
	/**
	 * Starts the version check for the device itself; results arrive later in
	 * deviceInfoBean.cloudUpgradeInfoBean. A null bean, or a protocol other than 0 or 1, ends the
	 * call without a request.
	 */
	public void queryDeviceVersion(final DeviceInfoBean deviceInfoBean) {
		KLog.i(true);
		
		if (deviceInfoBean != null) {
			if (deviceInfoBean.getMediaProtocol() == 0) {
				// DVR type 0 takes the IPC path, which asks the device directly; any other type
				// first reads the model and firmware from DeviceInfo and then asks the update
				// server.
				if(deviceInfoBean.getByDVRType() == 0){
					
					queryIPCVersion(deviceInfoBean);
				}else{
				
					// The LAPI user name comes from getDu for login type 1 and from getsUserName
					// otherwise; the other LAPI methods here repeat this choice.
					String mDeviceUserName = null;
					if (deviceInfoBean.getLoginType() == 1) {
						mDeviceUserName = deviceInfoBean.getDu();
					} else {
						mDeviceUserName = deviceInfoBean.getsUserName();
					}
					
					final LoginInfoBean loginInfoBean = deviceInfoBean.getLoginInfoBean();
					// A request needs a non-empty IP and a port other than -1; otherwise nothing
					// is sent and no callback fires.
					if (loginInfoBean != null && !StringUtils.isEmpty(loginInfoBean.getIp()) && loginInfoBean.getPort() != -1){
						
						final String url="http://"+loginInfoBean.getIp()+":"+loginInfoBean.getPort()+"/LAPI/V1.0/System/DeviceInfo";
						
						LAPIAsyncTask.getInstance().doGet(url, loginInfoBean.getLogInfo(), new LAPIAsyncTaskCallBack() {
							@Override
							public void onSuccess(String result) {
								try{
									
									Gson gson = new Gson();
									//将json字符串转换为对象
									LAPIResponse lapiResponse = gson.fromJson(result, LAPIResponse.class);
									
									// When the data equals the string "null", the chain stops and
									// no update-server query follows.
									if(!lapiResponse.getResponse().getData().equals("null")){
									
										// The data is turned back into JSON and parsed again as
										// DeviceVersionInfo to get a typed bean.
										String dataStr = gson.toJson(lapiResponse.getResponse().getData());
										DeviceVersionInfo deviceVersionInfo = gson.fromJson(dataStr, new TypeToken<DeviceVersionInfo>(){}.getType());
										
										queryNewVersion(deviceInfoBean,deviceVersionInfo);
									}
								}catch(Exception e){
									KLog.e(debug,"parse json error");
									
								}
								
							}
							
							@Override
							public void onFailure(int errorCode) {
								KLog.e(debug,"lapi fail "+errorCode);
								
							}
						}, mDeviceUserName);
					}

				}
				
			} else if (deviceInfoBean.getMediaProtocol() == 1) {
				// Protocol 1 asks the wrapper, with 0 as the third argument, to fill the device's
				// cloudUpgradeInfoBean directly; no update-server query follows.
				if(mPlayerWrapper != null)
					mPlayerWrapper.GetUpgradeInfo(deviceInfoBean.getMediaProtocol(),deviceInfoBean.getlUserID(),0,deviceInfoBean.cloudUpgradeInfoBean);
			}
		}
	
		return;
	}
	
	/**
	 * Collects version data for each channel and passes it to queryChannelNewVersion.
	 * deviceInfoBean must not be null, because its protocol is read at once.
	 */
	public void queryChannelVersion(final DeviceInfoBean deviceInfoBean){
		
		if (deviceInfoBean.getMediaProtocol() == 0) {
			
			final LoginInfoBean loginInfoBean = deviceInfoBean.getLoginInfoBean();
			if (loginInfoBean != null && !StringUtils.isEmpty(loginInfoBean.getIp()) && loginInfoBean.getPort() != -1) {
				
				String mDeviceUserName = null;
				if (deviceInfoBean.getLoginType() == 1) {
					mDeviceUserName = deviceInfoBean.getDu();
				} else {
					mDeviceUserName = deviceInfoBean.getsUserName();
				}
				
				String url = "http://"+loginInfoBean.getIp()+":"+loginInfoBean.getPort()+"/LAPI/V1.0/Channels/System/DeviceInfos";

				KLog.d(debug, "CloudUpgrade "+url);
				
				LAPIAsyncTask.getInstance().doGet(url, loginInfoBean.getLogInfo(), new LAPIAsyncTaskCallBack() {
						
						@Override
						public void onSuccess(String result) {
							
							KLog.d(debug, "CloudUpgrade");
							
							try{
								
								Gson gson = new Gson();
								//将json字符串转换为对象
								LAPIResponse lapiResponse = gson.fromJson(result, LAPIResponse.class);
								
								if(!lapiResponse.getResponse().getData().equals("null")){
								
									String dataStr = gson.toJson(lapiResponse.getResponse().getData());
									ChannelVersionInfoList channelVersionInfoList = gson.fromJson(dataStr, new TypeToken<ChannelVersionInfoList>(){}.getType());
									
									queryChannelNewVersion(deviceInfoBean,channelVersionInfoList);
								}
							}catch(Exception e){
								KLog.e(debug,"parse json error");
							}
						}
						
						@Override
						public void onFailure(int errorCode) {
							KLog.e(debug,"CloudUpgrade lapi fail "+errorCode);
						}
					}, mDeviceUserName);
			}
		} else if (deviceInfoBean.getMediaProtocol() == 1) {
			
			if(mPlayerWrapper != null){
				
				// The wrapper's list is wrapped in the same ChannelVersionInfoList shape that the
				// LAPI reply yields, with nums set to the list size, so both protocols share
				// queryChannelNewVersion; an empty list matches no channel and sends nothing.
				ArrayList<ChannelVersionInfo> channelVersionInfos = new ArrayList<ChannelVersionInfo>();
				
				mPlayerWrapper.FindDeviceChlInfo(deviceInfoBean.getlUserID(),channelVersionInfos);
				
				ChannelVersionInfoList channelVersionInfoList = new ChannelVersionInfoList();
				channelVersionInfoList.setDeviceInfos(channelVersionInfos);
				channelVersionInfoList.setNums(channelVersionInfos.size());
				
				queryChannelNewVersion(deviceInfoBean,channelVersionInfoList);
			}
			
		}

		return;
	}
	
	/**
	 * Starts a firmware upgrade for one channel. On protocol 0 the device's reply goes straight to
	 * the caller's callback; on protocol 1 the callback gets a built response only when
	 * UpgradeDevice does not return -1, and is not called otherwise.
	 */
	public void updateChannelVersion(final DeviceInfoBean deviceInfoBean,int channelId,
			final LAPIAsyncTaskCallBack lapiAsyncTaskCallBack){
		
		if (deviceInfoBean.getMediaProtocol() == 0) {
			
			final LoginInfoBean loginInfoBean = deviceInfoBean.getLoginInfoBean();
			
			final String url = "http://"+loginInfoBean.getIp()+":"+loginInfoBean.getPort()+"/LAPI/V1.0/Channels/System/upgrade";
			// For channelId 3 the body is {"Channels":[3],"UpgradeType":1}.
			final String postContent = "{\"Channels\":[" + channelId + "],\"UpgradeType\":1}";
	
			String mDeviceUserName = null;
			if (deviceInfoBean.getLoginType() == 1) {
				mDeviceUserName = deviceInfoBean.getDu();
			} else {
				mDeviceUserName = deviceInfoBean.getsUserName();
			}
			
			LAPIAsyncTask.getInstance().doPut(url, postContent, loginInfoBean.getLogInfo(), lapiAsyncTaskCallBack, mDeviceUserName);
			
		} else if (deviceInfoBean.getMediaProtocol() == 1) {
			
			int[] channelIndexs = new int[1];
			channelIndexs[0] = channelId;
			int channelSize = 1;
			// Channel id 0 sets the size to zero, so UpgradeDevice sends an empty array; any other
			// id, such as 4, goes out as the one-element array [4].
			if (channelId == 0) {
				channelSize = 0;
			}

			int error = UpgradeDevice(deviceInfoBean.getlUserID(), channelSize, channelIndexs);
			if (error != -1) {
				Gson gson = new Gson();
				// The built response has null data and status code 0, so a caller that checks the
				// code treats it as success.
				LAPIResponse lapiResponse = new LAPIResponse(new Response(null, "", 0, ""));
				String lapiResponseStr = gson.toJson(lapiResponse);
				lapiAsyncTaskCallBack.onSuccess(lapiResponseStr);
			}
		}

	}

	/**
	 * Gets the device's own upgrade status. On protocol 0 the reply goes to the caller's callback;
	 * on protocol 1 the callback is answered before this method returns.
	 */
	public void queryIPCUpgradeStatus(final DeviceInfoBean deviceInfoBean,final LAPIAsyncTaskCallBack lapiAsyncTaskCallBack){
		
		if (deviceInfoBean.getMediaProtocol() == 0) {
			
			final LoginInfoBean loginInfoBean = deviceInfoBean.getLoginInfoBean();
			
			String url = "http://"+loginInfoBean.getIp()+":"+loginInfoBean.getPort()+"/LAPI/V1.0/System/UpdateStatus";
			
			KLog.d(debug, "CloudUpgrade "+url);
			
			LAPIAsyncTask.getInstance().doGet(url, deviceInfoBean, lapiAsyncTaskCallBack);
			
		}else if(deviceInfoBean.getMediaProtocol() == 1){
			UpgradeStatus upgradeStatus = new UpgradeStatus();
			mPlayerWrapper.GetUpgradeStatus(deviceInfoBean.getMediaProtocol(), deviceInfoBean.getlUserID(), 0,upgradeStatus);
			
			IPCUpdateStatus ipcUpdateStatus = new IPCUpdateStatus();
			// Only the status value is copied from the wrapper's result into the response data.
			ipcUpdateStatus.setUpdateStatus(upgradeStatus.getStatus());
			
			Gson gson = new Gson();
			// The path string is the same as the protocol 0 URL, so a caller can parse both
			// protocols the same way.
			LAPIResponse lapiResponse = new LAPIResponse(new Response(ipcUpdateStatus, "/LAPI/V1.0/System/UpdateStatus", 0, "Succeed"));
			String lapiResponseStr = gson.toJson(lapiResponse);
			lapiAsyncTaskCallBack.onSuccess(lapiResponseStr);
		}

	}
	
	/**
	 * Reads only stored flags, so it reflects the version queries that have already finished. The
	 * device's own flag is checked first; after that, only channels whose enStatus is 1 count, and
	 * the first of them with a new version returns true. A device without its own update and
	 * without such channels gives false.
	 */
	public boolean isNVRAndChannelsHasNewVersion(DeviceInfoBean deviceInfoBean){
		if(deviceInfoBean.cloudUpgradeInfoBean.isHasNewVersion()){
			return true;
		}else{
			List<ChannelInfoBean> channelInfoBeanList = ChannelListManager.getInstance().getChannelInfoByDeviceId(deviceInfoBean.getDeviceId());
			for(int i=0;i<channelInfoBeanList.size();i++){
				
				ChannelInfoBean channelInfoBean = channelInfoBeanList.get(i);
				if(channelInfoBean.getVideoChlDetailInfoBean().enStatus == 1){
					if(channelInfoBean.cloudUpgradeInfoBean.isHasNewVersion())
						return true;
				}
				
			}
		}
		
		return false;
	}
	
	/**
	 * Asks the device itself, through UpgradeInfo, whether new firmware exists, and returns early
	 * without a request when the login IP is empty or the port is -1.
	 */
	private void queryIPCVersion(final DeviceInfoBean deviceInfoBean){
		
		KLog.i(debug, "CloudUpgrade");
		
		final LoginInfoBean loginInfoBean = deviceInfoBean.getLoginInfoBean();
		if (loginInfoBean == null || StringUtils.isEmpty(loginInfoBean.getIp()) || loginInfoBean.getPort() == -1){
			return;
		}
		
		final String url = "http://"+loginInfoBean.getIp()+":"+loginInfoBean.getPort()+"/LAPI/V1.0/System/UpgradeInfo";
		KLog.i(debug,"CloudUpgrade "+url+":\""+deviceInfoBean);
		
		LAPIAsyncTask.getInstance().doGet(url, deviceInfoBean, new LAPIAsyncTaskCallBack() {
			
			@Override
			public void onSuccess(String result) {
				
				KLog.i(debug,"CloudUpgrade "+result);
				
				try{
					
					Gson gson = new Gson();
					//将json字符串转换为对象
					LAPIResponse lapiResponse = gson.fromJson(result, LAPIResponse.class);
					
					// A non-zero status code is only logged, and the bean keeps its earlier
					// values.
					if(lapiResponse.getResponse().getStatusCode() == 0){
						if(!lapiResponse.getResponse().getData().equals("null")){
							
							String dataStr = gson.toJson(lapiResponse.getResponse().getData());
							IPCUpgradeInfo ipcUpgradeInfo = gson.fromJson(dataStr, new TypeToken<IPCUpgradeInfo>(){}.getType());
							
							// The current version and model are cleared because this path takes
							// neither from IPCUpgradeInfo.
							deviceInfoBean.cloudUpgradeInfoBean.setCurrentVersion("");
							deviceInfoBean.cloudUpgradeInfoBean.setDeviceModel("");
							
							// Only HasNewVersion equal to 1 counts; this path sets the new version
							// and description, but not the date, URL or size.
							if(ipcUpgradeInfo.getHasNewVersion() == 1){
								deviceInfoBean.cloudUpgradeInfoBean.setHasNewVersion(true);
								deviceInfoBean.cloudUpgradeInfoBean.setNewVersion(ipcUpgradeInfo.getNewFirmwareVersion());
								deviceInfoBean.cloudUpgradeInfoBean.setDescription(ipcUpgradeInfo.getDescription());
							}else{
								deviceInfoBean.cloudUpgradeInfoBean.setHasNewVersion(false);
							}
						}
					}else{
						KLog.e(debug,"lapi return error "+lapiResponse.getResponse().getStatusCode());
					}
					
				}catch(Exception e){
					KLog.e(debug,"parse json error");
				}
				
			}
			
			@Override
			public void onFailure(int errorCode) {
				KLog.e(debug,"CloudUpgrade lapi fail "+errorCode);
			}
		});
	}
	
	/**
	 * Starts a firmware upgrade of the device itself. On protocol 0 it sends UpgradeType 1 with an
	 * empty FilePath; on protocol 1 it sends an empty channel list, and the callback fires only
	 * when UpgradeDevice does not return -1.
	 */
	public void updateIPCVersion(final DeviceInfoBean deviceInfoBean,
			final LAPIAsyncTaskCallBack lapiAsyncTaskCallBack){
		
		if (deviceInfoBean.getMediaProtocol() == 0) {
			final LoginInfoBean loginInfoBean = deviceInfoBean.getLoginInfoBean();
			final String url = "http://"+loginInfoBean.getIp()+":"+loginInfoBean.getPort()+"/LAPI/V1.0/System/Upgrade";
			final String postContent = "{\"UpgradeType\":1,\"FilePath\":\"\"}";
	
	
			LAPIAsyncTask.getInstance().doIPCPut(url, postContent, deviceInfoBean, lapiAsyncTaskCallBack);
		} else if (deviceInfoBean.getMediaProtocol() == 1) {
			
			int[] channelIndexs = new int[1];
			channelIndexs[0] = 0;

			int error = UpgradeDevice(deviceInfoBean.getlUserID(), 0, channelIndexs);
			if (error != -1) {
				Gson gson = new Gson();
				LAPIResponse lapiResponse = new LAPIResponse(new Response(null, "", 0, ""));
				String lapiResponseStr = gson.toJson(lapiResponse);
				lapiAsyncTaskCallBack.onSuccess(lapiResponseStr);
			}

		}
	}
	
	/**
	 * Gets upgrade statuses for channels and passes them to the caller's callback as LAPIResponse
	 * JSON.
	 */
	public void queryChannelsUpgradeStatuses(final DeviceInfoBean deviceInfoBean,int channelIndex,
			final LAPIAsyncTaskCallBack lapiAsyncTaskCallBack){
		
		if (deviceInfoBean.getMediaProtocol() == 0) {
			
			final LoginInfoBean loginInfoBean = deviceInfoBean.getLoginInfoBean();
			
			String mDeviceUserName = null;
			if (deviceInfoBean.getLoginType() == 1) {
				mDeviceUserName = deviceInfoBean.getDu();
			} else {
				mDeviceUserName = deviceInfoBean.getsUserName();
			}
			
			
			String urlNew="http://"+loginInfoBean.getIp()+":"+loginInfoBean.getPort()+"/LAPI/V1.0/Channels/System/UpgradeStatuses";
			KLog.d(debug, "CloudUpgrade new: "+urlNew);
			
			// A recorder that does not know the new path is asked by the old one.
			if (LAPIAsyncTask.getInstance().doGet(urlNew, loginInfoBean.getLogInfo(), lapiAsyncTaskCallBack, mDeviceUserName) == null) {
				String url = "http://"+loginInfoBean.getIp()+":"+loginInfoBean.getPort()+"/LAPI/V1.0/Channels/System/UpgradeStatus";
				KLog.d(debug, "CloudUpgrade "+url);

				LAPIAsyncTask.getInstance().doGet(url, loginInfoBean.getLogInfo(), lapiAsyncTaskCallBack, mDeviceUserName);
			}
		} else if (deviceInfoBean.getMediaProtocol() == 1) {
			
			// Protocol 1 reads only the channel given by channelIndex and answers with a one-entry
			// list whose nums is 1, before this method returns.
			UpgradeStatus upgradeStatus = new UpgradeStatus();
			mPlayerWrapper.GetUpgradeStatus(deviceInfoBean.getMediaProtocol(), deviceInfoBean.getlUserID(), channelIndex,upgradeStatus);

			ArrayList<UpgradeStatus> upgradeStatuses = new ArrayList<UpgradeStatus>();
			upgradeStatuses.add(upgradeStatus);
			
			UpgradeStatusesList upgradeStatusesList = new UpgradeStatusesList();
			upgradeStatusesList.setUpgradeStatuses(upgradeStatuses);
			upgradeStatusesList.setNums(upgradeStatuses.size());
			
			Gson gson = new Gson();
			LAPIResponse lapiResponse = new LAPIResponse(new Response(upgradeStatusesList, "/LAPI/V1.0/Channels/System/UpgradeStatuses", 0, "Succeed"));
			String lapiResponseStr = gson.toJson(lapiResponse);
			lapiAsyncTaskCallBack.onSuccess(lapiResponseStr);
		}
	}

	/**
	 * Returns -1 when there is no wrapper, otherwise the wrapper's result. Only the first dwSize
	 * ids are sent: for [7] with dwSize 0 the wrapper gets an empty array, a larger dwSize pads
	 * with zeros, and a negative one throws NegativeArraySizeException.
	 */
	public int UpgradeDevice(int lUserID, int dwSize, int[] adwChannelID) {
		int lRet = -1; 
		if (mPlayerWrapper != null) {
			lRet = mPlayerWrapper.UpgradeDevice(1, lUserID, java.util.Arrays.copyOf(adwChannelID, dwSize));
		}
		return lRet;
	}

	/**
	 * Uses only the wrapper, without checking the device protocol, to get the statuses of all
	 * channels in one call. It always answers the callback before returning, with status code 0,
	 * even when the list is empty.
	 */
	public void FindUpgradeStatuses(int lUserID, final LAPIAsyncTaskCallBack lapiAsyncTaskCallBack){
		
		ArrayList<UpgradeStatus> upgradeStatuses = new ArrayList<UpgradeStatus>();
		mPlayerWrapper.FindUpgradeStatuses(lUserID, upgradeStatuses);
		
		UpgradeStatusesList upgradeStatusesList = new UpgradeStatusesList();
		upgradeStatusesList.setUpgradeStatuses(upgradeStatuses);
		upgradeStatusesList.setNums(upgradeStatuses.size());
		
		Gson gson = new Gson();
		LAPIResponse lapiResponse = new LAPIResponse(new Response(upgradeStatusesList, "/LAPI/V1.0/Channels/System/UpgradeStatuses", 0, "Succeed"));
		String lapiResponseStr = gson.toJson(lapiResponse);
		lapiAsyncTaskCallBack.onSuccess(lapiResponseStr);
	}
	
	/**
	 * Never returns null: it returns a new bean filled by the wrapper for the given channel, or
	 * left at its defaults when there is no wrapper.
	 */
	public ChannelVersionInfo GetDeviceChlInfo(int lUserID, int dwChannelID) {
		ChannelVersionInfo def = new ChannelVersionInfo();
		if (mPlayerWrapper != null) {
			mPlayerWrapper.GetDeviceChlInfo(1, lUserID, dwChannelID,def);
		}
		return def;
	}
}
