/*
 * Holds no state of its own and shares only ferrariActivity.inground with the game. When the
 * activity is missing or paused, it builds the notification with the fixed id 888, so a newer
 * alarm replaces the one still shown.
 */
package com.midemex.feelingtouch.zwar;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Local alarm set by the game and re-armed by PushBroadcastReceiver after a boot; posts the
 * "message" extra as a notification unless the game is in front.
 */
public class ferrariAlarm extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		ferrariActivity activity = (ferrariActivity) Cocos2dxHelper.getActivity();
		// A null activity, as when the alarm starts the process, still gets a notification.
		if (activity != null && activity.inground == 1) {
			return;
		}
		String message = intent.getStringExtra("message");
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Android O and later drop notifications that have no channel; creating the same
			// channel id again leaves the existing one in place.
			notificationManager.createNotificationChannel(new NotificationChannel("back_type", "notification", NotificationManager.IMPORTANCE_HIGH));
		}
		Intent i = new Intent(context, ferrariActivity.class);
		// NEW_TASK is required to start an activity from a receiver's context, and CLEAR_TOP
		// returns to an existing game instead of stacking another. PushTest checks the back_type
		// extra.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("back_type", "notification");
		// Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent, so a tap
		// carries only the latest extras.
		PendingIntent in = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
		notificationManager.notify(888, new NotificationCompat.Builder(context, "back_type")
				.setSmallIcon(R.drawable.pushm)
				.setContentTitle(context.getResources().getString(R.string.notification_title))
				.setContentText(message).setAutoCancel(true).setContentIntent(in).build());
	}
}
