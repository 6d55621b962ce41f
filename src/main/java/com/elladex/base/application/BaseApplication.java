/*
 * Base Application that sets up startup services, then hands control to subclasses. It first loads
 * the current client setting. It then configures Bugly crash reporting and JPush from stored
 * preferences; any exception there is printed and startup goes on. Last, startInitApp calls five
 * abstract hooks in a fixed order, and each subclass supplies them.
 */
package com.elladex.base.application;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.elladex.base.clientcustomization.ClientManagerUtils;
import com.elladex.base.clientcustomization.Clientsetting;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.base.utils.StringUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.lanvitia.play.utils.SdcardPath;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;

@EBean
public abstract class BaseApplication extends Application
{
	private static final boolean debug = true;
	
	public Clientsetting mCurrentSetting ; 

	@Override
	public void onCreate()
	{
		super.onCreate();
		// Assigned before the try block, so a failure in crash or push setup below still leaves
		// this field set.
		mCurrentSetting=ClientManagerUtils.getInstance(this).getCurrentSettingByClientName() ; 
		try
		{
			CrashReport.UserStrategy userStrategy = new CrashReport.UserStrategy(this) ;
			// The returned map carries the four crash fields with the report, and a text copy is
			// also written locally.
			userStrategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback()
			{
				@Override
				public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType,
						String errorMessage, String errorStack)
				{
					KLog.i(false, "Bugly: CrashHandleCallback");

					Map<String, String> map = new HashMap<String, String>();
					map.put("crashType", String.valueOf(crashType));
					map.put("errorType", errorType);
					map.put("errorMessage", errorMessage);
					map.put("errorStack", errorStack);

					// Also keep a local copy of the crash on the SD card
					String buglyPath = SdcardPath.getDiagnosisBuglyDirectory();
					// With no diagnosis directory only a log line is written; the map is still
					// returned.
					if(null != buglyPath)
					{
						String time = SdcardPath.getCurrentTime() ; 
						// Each crash gets its own file named by the current time string.
						String fileName = buglyPath + File.separator + time + ".txt";
	
						String logStr = "crashType : " + crashType + "\r\n" + "errorType : " + errorType + "\r\n"
								+ "errorMessage : " + errorMessage + "\r\n" + "errorStack : " + errorStack + "\r\n";
	
						FileOutputStream fos = null;
						try
						{
							fos = new FileOutputStream(fileName);
							fos.write(logStr.getBytes("utf-8"));
						}
						catch (Exception e)
						{
							e.printStackTrace();
							KLog.w(false, "Bugly: failed to save log to native, try to find on Bugly");
						}
						finally
						{
							try
							{
								if (fos != null)
								{
									fos.close();
								}
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
	
						}
					}
					else
					{
						KLog.i(false, "Bugly: SD card error");
					}

					return map;
				}
			});
			CrashReport.initCrashReport(this, userStrategy);
			
			String userName = StringUtils.getUserName(this) ; 
			if (null != userName)
			{
				CrashReport.setUserId(userName);
			}

			// Reporting defaults to on when "userExp" has never been stored.
			boolean isUserExp = SharedXmlUtil.getInstance(this).read("userExp", true);
			if (isUserExp)
			{
				CrashReport.enableBugly(true);
			}
			else
			{
				CrashReport.enableBugly(false);
			}

			JPushInterface.setDebugMode(false);
			JPushInterface.init(this);
			JPushInterface.setLatestNotificationNumber(this, 1);

			boolean isQuietMode = SharedXmlUtil.getInstance(this).read("noDisturb", false);
			KLog.i(debug,KLog.wrapKeyValue("isQuietMode", isQuietMode));
			if (isQuietMode)
			{
				// Quiet mode silences notifications from 00:00 to 23:59, nearly the whole day;
				// otherwise the silent window is one minute, 00:00 to 00:01.
				JPushInterface.setSilenceTime(this, 0, 0, 23, 59);
			}
			else
			{
				JPushInterface.setSilenceTime(this, 0, 0, 0, 1);
			}

			boolean isLogin = SharedXmlUtil.getInstance(this).read("islogin", false);
			if (isLogin)
			{
				// A null day set allows pushes on every day, hours 0 to 23; the empty set used
				// when logged out allows no days, so pushes stop.
				JPushInterface.setPushTime(this, null, 0, 23);
			}
			else
			{
				Set<Integer> sets = new HashSet<Integer>();
				JPushInterface.setPushTime(this, sets, 0, 23);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}


		// Called outside the try, so the subclass hooks run even when crash or push setup threw.
		startInitApp();

	}

	@Background
	public void startInitApp()
	{
		// XML and database setup run before the error listener, the alarm and main.
		initXml();
		initDataBase();
		setOnErrorLogListener();
		startAlarm();
		main();
	}


	@Override
	public void onLowMemory()
	{
		super.onLowMemory();

	}

	protected abstract void initXml();

	protected abstract void initDataBase();

	@Background
	protected abstract void startAlarm();

	protected abstract void setOnErrorLogListener();

	@UiThread
	protected abstract void main();

}
