/*
 * Handles GCM intents as a wakeful broadcast receiver. A push whose "origin" extra is "helpshift"
 * goes to Helpshift. A registration intent goes to MessageReceivingService. A receive intent
 * carrying a JSON "alert" extra becomes a notification that opens ferrariActivity with the alert's
 * "message" as its text. Exceptions in the non-Helpshift branch are logged, and the receiver then
 * sets RESULT_OK.
 */
package com.midemex.feelingtouch.zwar.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import com.amazonaws.androidtest.MessageReceivingService;
import com.midemex.feelingtouch.zwar.R;
import com.midemex.feelingtouch.zwar.ferrariActivity;
import com.helpshift.Core;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMBroadcastReceiver extends WakefulBroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("zwar", "GCM onReceive");
		Bundle extr = intent.getExtras();
		String orig = extr.getString("origin");

		if (orig != null && orig.equals("helpshift")) {
			Log.d("zwar", orig);
			Log.i("zwar", "helpshift onreceive");
			Core.handlePush(context, intent);
		} else {
			try {
				String action = intent.getAction();
				Log.i("zwar", action);
				// Any action other than registration or receive is logged and otherwise ignored.
				if (action.equals("com.google.android.c2dm.intent.REGISTRATION")) {
					String registrationID = intent.getStringExtra("registration_id");
					Log.d("zwar", registrationID);
					MessageReceivingService.handleRegistration(context, intent);
				} else if (action.equals("com.google.android.c2dm.intent.RECEIVE")) { // 接收到推送
					Log.d("zwar", intent.toString());

					String pm = intent.getStringExtra("alert"); // 得到推送来的数据
					// Alerts that are missing or shorter than 10 characters are dropped before any
					// JSON parsing.
					if (pm == null || pm.length() < 10)
						return;

					Log.d("zwar", pm); // 得到推送来的数据
					int ttype = -1;
					JSONObject jObj;
					try {
						jObj = new JSONObject(pm);// 得到数据

						pm = jObj.getString("message");
						// "type" must be an integer string. A parse failure here is not a
						// JSONException, so it reaches the outer catch and no notification is
						// shown.
						ttype = Integer.valueOf(jObj.getString("type"));
					} catch (JSONException e) {
						e.printStackTrace();
						return;
					}

					Bitmap b = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);

					NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					int smicon = R.drawable.pushm;
					// NEW_TASK is needed to start an activity from a receiver context, and
					// CLEAR_TOP reuses an existing instance. The extra marks the launch as coming
					// from a notification.
					Intent i = new Intent(context, ferrariActivity.class);

					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.putExtra("back_type", "notification");
					// FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0,
					// so the activity always gets this intent's extras.
					PendingIntent in = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);

					// Android 8 and later show nothing without a channel. Creating a channel with
					// the same id again does not add a duplicate.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						NotificationChannel channel  = new NotificationChannel("back_type", "notification", NotificationManager.IMPORTANCE_HIGH);
						notificationManager.createNotificationChannel(channel);

						Notification.Builder notification = new Notification.Builder(context, "back_type")
								.setContentTitle(context.getResources().getString(R.string.notification_title))
								.setContentText(pm).setSmallIcon(smicon).setAutoCancel(true).setContentIntent(in);
						// The fixed id makes each push replace the previous notification instead
						// of stacking. GcmService uses the same id.
						notificationManager.notify(888, notification.build());
					} else {
						NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
								.setSmallIcon(smicon).setLargeIcon(b).setContentTitle(context.getResources().getString(R.string.notification_title))
								.setContentText(pm).setNumber(1).setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL).setContentIntent(in);
						NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
						builder.setStyle(bigStyle.bigText(pm));
						Notification n = builder.build();// 兼容版本
						// The older path adds sound and vibration on top of DEFAULT_ALL, then
						// overwrites the flags so that only auto-cancel is set.
						n.defaults |= Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
						n.flags = Notification.FLAG_AUTO_CANCEL;

						notificationManager.notify(888, n);
					}
				}

			} catch (Exception e) {
				Log.d("zwar", "error en C2DM" + e.toString());
			}
		}
		// Reached for every branch, including the Helpshift branch and caught errors.
		setResultCode(Activity.RESULT_OK);

	}
}
