/*
 * Stand-in for Google Cloud Messaging's listener service (the push service can't be had here): a
 * delivered message intent, extras "from" and the data, becomes onMessageReceived; message_type
 * "deleted_messages", "send_event" and "send_error" reach the other three methods.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs the callbacks on the main thread; the real service runs them on a background
        // thread.
        String type = intent.getStringExtra("message_type");
        String msgId = intent.getStringExtra("google.message_id");
        if ("deleted_messages".equals(type)) {
            onDeletedMessages();
        } else if ("send_event".equals(type)) {
            onMessageSent(msgId);
        } else if ("send_error".equals(type)) {
            onSendError(msgId, intent.getStringExtra("error"));
        } else {
            Bundle data = intent.getExtras() == null ? new Bundle() : new Bundle(intent.getExtras());
            String from = data.getString("from");
            data.remove("from");
            onMessageReceived(from, data);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onMessageReceived(String from, Bundle data) {
    }

    public void onMessageSent(String msgId) {
    }

    public void onSendError(String msgId, String error) {
    }

    public void onDeletedMessages() {
    }
}
