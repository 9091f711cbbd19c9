/*
 * Opens a chooser to send a feedback email with a fixed recipient and subject. The body describes
 * the device, OS, locale, app version, network and the public fields iServer_id, sName and iUid.
 * Callers set those fields before SendTo, and they default to 0, "None" and 0.
 */
package com.midemex.util;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxHelper;

public class MailUtil {
	private static final String[] toAddr = {"feedback@mail.example"};	//收件人地址，可输入多个
	private static final String[] ccAddr = {};			//抄送地址，可输入多个
	private static final String subject = "Feedback: Z War";					//邮件的主题
	public static int iServer_id = 0;
	public static int iUid = 0;
	public static String sName = "None";
	
	private static String type = "message/rfc822";		//邮件类型

	private static String body(){
		// Five blank lines come before the device details, so those details appear below the space
		// where the user writes.
		String text = "\n\n\n\n\n";
		try{
			text = text+"Device: "+Build.MANUFACTURER +" " + Build.MODEL + "\n";
			text = text + "OS Version: "+android.os.Build.VERSION.RELEASE + "\n";
			text = text+"Language: "+Locale.getDefault().getLanguage() + "\n";		
			text = text+"Country: "+Locale.getDefault().getCountry() + "\n";
			
			// Needs the Cocos2d-x activity. A lookup failure here skips the remaining details but
			// still adds the marker line.
			String versionName=Cocos2dxHelper.getActivity().getPackageManager().getPackageInfo(Cocos2dxHelper.getActivity().getPackageName(), 0).versionName;
			
			text = text+"Version: "+versionName + "\n";
					
					
			ConnectivityManager cm = (ConnectivityManager)Cocos2dxHelper.getActivity().getSystemService(Cocos2dxHelper.getActivity().CONNECTIVITY_SERVICE);
				
			NetworkInfo ac = cm.getActiveNetworkInfo();
				
			// Network lines are added only when a network is active. getType gives the numeric
			// ConnectivityManager type, not a name.
			if (ac != null) {
				text = text+"Network: "+ac.getType()+"\n";
				text = text+"Network Extra: "+ac.getExtraInfo()+"\n";
			}
			
			text = text + "Server: " + String.valueOf(iServer_id) + "\n";
			text = text + "User Name: " + sName + "\n";
			text = text + "User Id: " + String.valueOf(iUid) + "\n"; 		
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// Added outside the try, so every body ends with this marker even when gathering the
		// details fails partway.
		text = text + "----DO NOT DELETE----\n";
		
		return text;
	}
	
	public static void SendTo(){
		Intent mEmailIntent;    
		try  { 
			mEmailIntent = new Intent(Intent.ACTION_SEND);    
			mEmailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, toAddr);//收件人地址    
		    // CC is added only when at least one address is listed. With the empty array it is
		    // left out.
		    if (ccAddr.length > 0) {    
		     mEmailIntent.putExtra(android.content.Intent.EXTRA_CC, ccAddr);//抄送地址    
		    }    
		    mEmailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,subject);//邮件的主题    
		    mEmailIntent.putExtra(android.content.Intent.EXTRA_TEXT,body());//邮件的正文    
		    mEmailIntent.setType(type);//正文类型

	        // Wrapping the intent in a chooser shows an app picker each time instead of using a
	        // default mail app.
	        Intent emailIntent = Intent.createChooser(mEmailIntent, "Feedback:Z War"); 	//  调用系统的邮件系统

		    Cocos2dxHelper.getActivity().startActivity(emailIntent);  

		   } catch(Exception e)  {    
		   // Any failure, such as a missing activity, is only printed, and the caller gets no
		   // result.
		   e.printStackTrace();    
		}   
		
		
	}
	
	
	

}
