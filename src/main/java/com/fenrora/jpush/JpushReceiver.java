/*
 * Receives JPush broadcasts and acts by action. It stores the registration ID, and it turns an
 * incoming custom message or an opened notification into an EventBus ViewMessage with code 57398;
 * for an opened notification it also starts the main screen. Other actions are only logged. The
 * islogin flag in shared preferences decides whether push time is set and whether connection
 * changes are logged.
 */
package com.fenrora.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.conster.APIEventConster;
import com.elladex.base.eventbus.conster.ViewEventConster;
import com.elladex.base.utils.AbInnerUtil;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.controller.activity.MainAct;

import de.greenrobot.event.EventBus;

public class JpushReceiver extends BroadcastReceiver implements ViewEventConster, APIEventConster {

	 public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	  public static final String KEY_TITLE = "title";
	  public static final String KEY_MESSAGE = "message";
	  public static final String KEY_EXTRAS = "extras";
	  /**
	   * Passed to every log call, so all logging in this receiver is on.
	   */
	  private static final boolean debug=true;

    public JpushReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Dumps the whole extras bundle to the log on every broadcast, before any action is
        // matched.
        KLog.i(debug, KLog.wrapKeyValue("intent.getAction()", intent.getAction())+
        		KLog.wrapKeyValue("printBundle(bundle)",printBundle(bundle)));
         
        
        
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
           
            // Stored under the key registrationId whether or not the user is logged in.
            SharedXmlUtil.getInstance(context).write("registrationId",regId);
            
            
            boolean isLogin = SharedXmlUtil.getInstance(CustomApplication.getInstance()).read("islogin", false);
 		   if(isLogin==true){
 			  KLog.i(debug,"set jpush on");
 			 //开启接受极光推送提示
 			 JPushInterface.setPushTime(CustomApplication.getInstance(), null, 0, 23);
 			   
 		   }else{
 			   KLog.i(debug,"set jpush off");
         }
 		  KLog.i(debug,KLog.wrapKeyValue("Receive regId" , regId));
 		  
 		  
 		  
		   
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
        	KLog.i(debug,KLog.wrapKeyValue("Receive message" , bundle.getString(JPushInterface.EXTRA_MESSAGE))); 
        	getJpushInfo(bundle,context);
        	
        	
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            KLog.i(debug,KLog.wrapKeyValue("Receiv notification" , bundle.getString(JPushInterface.EXTRA_MESSAGE)));  
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
        	KLog.i(debug,"User open notification"); 
        	// Posts the same event code as an arrived message does, before the screen is opened.
        	EventBus.getDefault().post(new ViewMessage(57398,null));  	
        	Intent i = new Intent();
              // NEW_TASK is needed because a receiver's context is not an activity; CLEAR_TOP
              // removes activities above an existing MainAct so that instance comes forward.
              i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
              i.putExtra("JPushInterface", true);
              // Passing true makes the target class go through AbInnerUtil.parse before launch.
              openAct(i,MainAct.class,true,context);
        	
        	
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
        	KLog.i(debug,KLog.wrapKeyValue("User got RICH PUSH CALLBACK: " , bundle.getString(JPushInterface.EXTRA_EXTRA)));  					
        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            
        	 boolean isLogin = SharedXmlUtil.getInstance(CustomApplication.getInstance()).read("islogin", false);
   		   if(isLogin==true){
        		  // Read and logged only when logged in, and it falls back to false if the extra
        		  // is missing.
        		  boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
                  KLog.i(debug,KLog.wrapKeyValue("intent.getAction()", intent.getAction())+
                		   KLog.wrapKeyValue("connected state change to", connected));
   		   }
        }  else {
            KLog.i(debug,KLog.wrapKeyValue("intent.getAction()", intent.getAction()));
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // Reads each value by the type of its key: the notification ID as an int, the connection
        // flag as a boolean and everything else as a string, one line per key.
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            }else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)){
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }
 
    /**
     * 获取 极光 推送的 消息 
     */
    private static void getJpushInfo(Bundle bundle,Context mContext) {
    	// Both arguments are ignored; only the fixed event code is posted, with a null payload.
    	EventBus.getDefault().post(new ViewMessage(57398,null));
	}
    
  
    
	
	
	
	protected void openAct(Intent intent, Class<?> actClass, boolean isAnnotationsClass,Context mContext) {
		// Replaces a null intent with an empty one, so callers may pass null.
		if (intent == null) {
			intent = new Intent();
		}

		if (isAnnotationsClass) {
			// With the flag set, the target class comes from AbInnerUtil.parse rather than from
			// actClass directly.
			intent.setClass(mContext, AbInnerUtil.parse(actClass));
		} else {
			intent.setClass(mContext, actClass);
		}

		openAct(intent, mContext);
	}

	protected void openAct(Class<?> actClass, boolean isAnnotationsClass,Context mContext) {
		Intent intent;
		if (isAnnotationsClass) {
			intent = new Intent(mContext, AbInnerUtil.parse(actClass));
		} else {
			intent = new Intent(mContext, actClass);
		}

		openAct(intent, mContext);
	}

	protected void openAct(Intent intent, Context mContext) {
		// All overloads end here, starting the built intent from the given context.
		mContext.startActivity(intent);
	}
}
