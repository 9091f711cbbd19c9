/*
 * Handles GCM messages delivered to a GcmListenerService in the same way GCMBroadcastReceiver
 * handles its intents. Helpshift pushes go to Helpshift, and Core is initialized first when no
 * game activity exists. Other pushes become a notification unless the game marks itself as in the
 * foreground. It uses the same channel id and notification id 888 as the receiver, so a
 * notification from either path replaces the other. The send, error and deleted-message callbacks
 * do nothing.
 */
package com.midemex.feelingtouch.zwar.service;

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
import android.util.Log;

import com.midemex.feelingtouch.zwar.R;
import com.midemex.feelingtouch.zwar.ferrariActivity;
import com.google.android.gms.gcm.GcmListenerService;
import com.helpshift.All;
import com.helpshift.Core;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class GcmService extends GcmListenerService {
    public GcmService() {
        Log.i("sanguo GcmService"," ok");
    }

    @Override
    public void onMessageReceived(String from, Bundle data) {

       if (data != null)
        {
            // This may be null. Both the Helpshift branch and the foreground check below test for
            // that.
            ferrariActivity activity = (ferrariActivity) Cocos2dxHelper.getActivity();

            String orig = data.getString("origin");
            if (orig != null && orig.equals("helpshift")) {
                if (activity == null) {
                    // With no activity running, Helpshift is initialized here before it handles
                    // the push.
                    Core.init(All.getInstance());
                }
                Core.handlePush(this, data);
                return;
            }

            // 游戏在前台时不显示通知
            if (activity != null && activity.inground == 1) {
                // A value of 1 marks the game as in the foreground. The push is dropped, not held
                // for later.
                return;
            }

            String message;
            JSONObject jObj;
            int ttype = -1;
            try {
                // A missing alert defaults to "". That fails to parse as an object, so the method
                // returns without a notification.
                jObj = new JSONObject(data.getString("alert", ""));// 得到数据

                message = jObj.getString("message");
                // "type" must be an integer string, because the parse only catches JSONException.
                ttype = Integer.valueOf(jObj.getString("type"));
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }

            Bitmap b = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon);
            NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            int smicon = R.drawable.pushm;
            Intent i = new Intent(this, ferrariActivity.class);

            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("back_type", "notification");
            // FLAG_CANCEL_CURRENT with request code 0 replaces any earlier pending intent, so a
            // tap always carries this intent's extras.
            PendingIntent in = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel  = new NotificationChannel("back_type", "notification", NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);

                Notification.Builder notification = new Notification.Builder(this, "back_type")
                        .setContentTitle(getResources().getString(R.string.notification_title))
                        .setContentText(message).setSmallIcon(R.drawable.pushm).setAutoCancel(true).setContentIntent(in);

                // This is the same id as in GCMBroadcastReceiver, so only the latest push is ever
                // shown.
                notificationManager.notify(888, notification.build());
            } else {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setSmallIcon(smicon).setLargeIcon(b).setContentTitle(getResources().getString(R.string.notification_title))
                        .setContentText(message).setNumber(1).setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL).setContentIntent(in);
                NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
                builder.setStyle(bigStyle.bigText(message));
                Notification n = builder.build();// 兼容版本
                // The older path adds sound and vibration, then leaves only auto-cancel in the
                // flags.
                n.defaults |= Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
                n.flags = Notification.FLAG_AUTO_CANCEL;
                notificationManager.notify(888, n);
            }
        }
    }

    @Override
    public void onMessageSent(String msgId) {

    }

    @Override
    public void onSendError(String msgId, String error) {

    }

    @Override
    public void onDeletedMessages() {

    }
}
