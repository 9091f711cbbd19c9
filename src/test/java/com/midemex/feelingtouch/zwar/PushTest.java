/*
 * Exercises the notification paths while the game is paused: GCM broadcasts and its service, Parse
 * pushes, registration storage, and alarms re-armed after a boot. A notification is found by its
 * fixed id 888 and read as "title: text", and its tap intent must reopen ferrariActivity with
 * back_type set. Pausing leaves inground at 0, the state ferrariAlarm checks. Tests that need the
 * game in front resume the controller and pause it again.
 */
package com.midemex.feelingtouch.zwar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.amazonaws.androidtest.MessageReceivingService;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.midemex.feelingtouch.zwar.service.GCMBroadcastReceiver;
import com.midemex.feelingtouch.zwar.service.GcmService;
import com.midemex.service.NotifacationReceiver;
import com.midemex.service.PushBroadcastReceiver;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

/** The game is started and then sent to the background, unless a test brings it back to the front. */
public class PushTest extends GameTest {
    /**
     * The message field becomes the notification text in the checks below.
     */
    private static final String ALERT = "{\"message\":\"Your troops are ready\",\"type\":\"2\"}";

    @Override
    public void startGame() {
        // The override replaces the inherited @Before method, so it must call super to create the
        // game before pausing it.
        super.startGame();
        controller.pause();
    }

    private NotificationManager notifications() {
        return (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private String posted() {
        Notification n = shadowOf(notifications()).getNotification(888);
        // Returns null when nothing was posted, so assertNull(posted()) means no notification.
        return n == null ? null : n.extras.getString(Notification.EXTRA_TITLE) + ": " + n.extras.getString(Notification.EXTRA_TEXT);
    }

    /** Tapping the posted notification opens the game. */
    private void assertTapOpensTheGame() {
        // Reads the intent saved inside the notification's PendingIntent.
        Intent tap = shadowOf(shadowOf(notifications()).getNotification(888).contentIntent).getSavedIntent();
        assertEquals("notification", tap.getStringExtra("back_type"));
        assertEquals(ferrariActivity.class.getName(), tap.getComponent().getClassName());
    }

    private static Intent gcm(String action, String... extras) {
        Intent intent = new Intent(action);
        // Extras come as key and value pairs; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    /** GCM's broadcasts are ordered, so that the receiver can set their result. */
    private void deliver(Intent intent) {
        // setClass targets the receiver directly, so no intent filter is involved.
        activity.sendOrderedBroadcast(intent.setClass(activity, GCMBroadcastReceiver.class), null);
        idle();
    }

    @Test
    public void gcmReceiverPostsTheMessageOrHandsOnToHelpshift() {
        // With origin helpshift, the push goes to the help desk (one Core log) and nothing is
        // posted; without it, the alert is shown.
        deliver(gcm("com.google.android.c2dm.intent.RECEIVE", "origin", "helpshift", "alert", ALERT));
        assertEquals(1, logs("Core").size());
        assertNull(posted());
        deliver(gcm("com.google.android.c2dm.intent.RECEIVE", "alert", ALERT));
        assertEquals("Z War: Your troops are ready", posted());
        assertTapOpensTheGame();
    }

    @Test
    public void gcmReceiverStoresTheRegistrationUnlessItFailed() {
        String registration = "com.google.android.c2dm.intent.REGISTRATION";
        // An error extra stores nothing, so the id stays ""; a later unregistered extra keeps the
        // stored "reg-1".
        deliver(gcm(registration, "registration_id", "bad", "error", "SERVICE_NOT_AVAILABLE"));
        assertEquals("", MessageReceivingService.getRegistrationID(activity));
        deliver(gcm(registration, "registration_id", "reg-1"));
        assertEquals("reg-1", MessageReceivingService.getRegistrationID(activity));
        deliver(gcm(registration, "registration_id", "gone", "unregistered", "x"));
        assertEquals("reg-1", MessageReceivingService.getRegistrationID(activity));
    }

    @Test
    public void gcmServiceNotifiesOnlyWhenTheGameIsNotInFront() {
        Intent message = gcm("com.google.android.c2dm.intent.RECEIVE", "from", "123", "alert", ALERT);
        // In front, nothing is posted; in the background, a message without an alert also posts
        // nothing.
        controller.resume();
        Robolectric.buildService(GcmService.class, message).create().startCommand(0, 1);
        assertNull(posted());
        controller.pause();
        Robolectric.buildService(GcmService.class, gcm("com.google.android.c2dm.intent.RECEIVE", "from", "123")).create().startCommand(0, 2);
        assertNull(posted());
        Robolectric.buildService(GcmService.class, message).create().startCommand(0, 2);
        assertEquals("Z War: Your troops are ready", posted());
        assertTapOpensTheGame();

        // A help desk push through the service is handed to Core just as the receiver does.
        Robolectric.buildService(GcmService.class, gcm("com.google.android.c2dm.intent.RECEIVE", "origin", "helpshift")).create().startCommand(0, 3);
        assertEquals(1, logs("Core").size());
    }

    @Test
    public void parsePushNotifiesOnlyWhenTheGameIsNotInFront() {
        // The alert inside the com.parse.Data JSON becomes the notification text.
        Intent push = gcm("com.parse.push.intent.RECEIVE", "com.parse.Data", "{\"alert\":\"Daily reward\"}");
        controller.resume();
        new NotifacationReceiver().onReceive(activity, push);
        assertNull(posted());
        controller.pause();
        new NotifacationReceiver().onReceive(activity, push);
        assertEquals("Z War: Daily reward", posted());
    }

    @Test
    public void registrationIsAskedOnceTheServiceRunsAndStoredOnce() throws Exception {
        Robolectric.buildService(MessageReceivingService.class).create();
        // The same registration the service should obtain, computed first so it can be compared
        // once stored.
        String expected = GoogleCloudMessaging.getInstance(activity).register(activity.getString(R.string.project_number));
        MessageReceivingService.register();
        // Registration finishes off the main thread, so the test waits for the single save log.
        await(() -> logs("save:").size() == 1);
        assertEquals(expected, MessageReceivingService.getRegistrationID(activity));
        // Storing the same id again neither saves nor replaces; a different id is logged under
        // replace.
        MessageReceivingService.setRegistraionID(activity, expected);
        assertEquals(1, logs("save:").size());
        assertTrue(logs("replace:").isEmpty());
        MessageReceivingService.setRegistraionID(activity, "reg-2");
        assertEquals(Arrays.asList("reg-2"), logs("replace:"));
    }

    @Test
    public void bootRearmsFutureAlarmsOnly() {
        // One alarm is an hour ahead and one an hour past, stored as "~"-joined times with
        // matching types; only the future one is scheduled, at its exact time.
        long future = System.currentTimeMillis() + 3600000;
        activity.getSharedPreferences("fatality_alarm", 0).edit()
                .putString("dealys", (future - 7200000) + "~" + future).putString("types", "3~4").commit();
        new PushBroadcastReceiver().onReceive(activity, new Intent(Intent.ACTION_BOOT_COMPLETED));
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        assertEquals(1, alarms.size());
        assertEquals(future, alarms.get(0).triggerAtTime);
        Intent fired = shadowOf(alarms.get(0).operation).getSavedIntent();
        assertEquals(ferrariAlarm.class.getName(), fired.getComponent().getClassName());

        // The re-armed intent, given a message, posts the notification as a fired alarm would.
        new ferrariAlarm().onReceive(activity, fired.putExtra("message", "Your mine is full"));
        assertEquals("Z War: Your mine is full", posted());
        assertTapOpensTheGame();
    }
}
