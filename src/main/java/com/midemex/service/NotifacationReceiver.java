/*
 * Turns an incoming Parse push into a system notification, unless the game activity exists and its
 * inground field is 1. The alert text comes from the JSON in the "com.parse.Data" extra. Tapping
 * the notification reopens ferrariActivity with a "back_type" extra of "notification".
 */
package com.midemex.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.midemex.feelingtouch.zwar.R;
import com.midemex.feelingtouch.zwar.ferrariActivity;
import com.parse.ParsePushBroadcastReceiver;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class NotifacationReceiver extends  ParsePushBroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		
		ferrariActivity activity = (ferrariActivity) Cocos2dxHelper.getActivity();
		if(null == activity || activity.inground != 1) {
			String notifacation = "";
			if(null != intent) {
			    try {
			        // If the payload cannot be parsed or has no "alert" key, the exception is
			        // printed and the text stays empty, yet a notification is still posted.
			        JSONObject json = new JSONObject(intent.getExtras().getString("com.parse.Data"));
			        notifacation = json.getString("alert");
			         
			    } catch (JSONException e) {
			        e.printStackTrace();
			    }
				
			    Bitmap btm = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
				NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
				
				int icon = R.drawable.icon;
				Intent it = new Intent(context, ferrariActivity.class);  
				it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
		                  | Intent.FLAG_ACTIVITY_NEW_TASK);
				it.putExtra("back_type", "notification");
				// With FLAG_CANCEL_CURRENT and request code 0, any earlier matching pending intent
				// is cancelled, so the newest extras are used.
				PendingIntent contentIntent = PendingIntent.getActivity(context, 0, it,
		                   PendingIntent.FLAG_CANCEL_CURRENT);
				Notification mNotification = new NotificationCompat.Builder(context)
			    .setSmallIcon(icon)
	    	    .setLargeIcon(btm)
	    	    .setContentTitle(context.getResources().getString(R.string.notification_title))
			    .setContentText(notifacation)
			    .setNumber(1)
			    .setAutoCancel(true)
			    .setDefaults(Notification.DEFAULT_ALL)
			    .setContentIntent(contentIntent)
				.setStyle(new NotificationCompat.BigTextStyle()
						.bigText(notifacation))
			    .build();
				mNotification.defaults |= Notification.DEFAULT_SOUND;
				mNotification.defaults |= Notification.DEFAULT_VIBRATE;
				// Plain assignment replaces any flags the builder set, leaving only auto-cancel.
				mNotification.flags = Notification.FLAG_AUTO_CANCEL;
				
				
				// A fixed ID of 888 means each new push replaces the previous notification rather
				// than stacking beside it.
				notificationManager.notify(888, mNotification);
			}
		}

	}

	

}
