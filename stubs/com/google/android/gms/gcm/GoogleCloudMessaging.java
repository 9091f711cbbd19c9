/*
 * Stand-in for Google Cloud Messaging's client (the push service can't be had here): register
 * issues an id for this app and its senders, the same id on a repeat.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

public class GoogleCloudMessaging {
    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    public String register(String... senderIds) throws IOException {
        // Never contacts a server or throws, unlike the real register.
        String key = context.getPackageName() + ":" + Arrays.toString(senderIds);
        String id = UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString();
        Log.i("GoogleCloudMessaging", "register " + Arrays.toString(senderIds) + " -> " + id);
        return id;
    }
}
