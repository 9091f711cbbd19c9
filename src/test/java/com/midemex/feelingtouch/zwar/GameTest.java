/*
 * Base for the Robolectric tests. Before each test it creates, starts and resumes a fresh
 * ferrariActivity and keeps both the controller, for lifecycle steps, and the activity. Subclasses
 * send handler messages, run the main looper, and read Lua answers and library calls back from
 * ShadowLog by tag.
 */
package com.midemex.feelingtouch.zwar;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts the game and plays the engine's part: Messages to mHandler, answers read from the log. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    protected ActivityController<ferrariActivity> controller;
    protected ferrariActivity activity;

    @Before
    public void startGame() {
        controller = Robolectric.buildActivity(ferrariActivity.class).setup();
        activity = controller.get();
    }

    protected void send(int what, int arg1, int arg2, Object obj) {
        // Idling right after sending runs the message on the main looper before send returns; work
        // answered from other threads needs await.
        activity.mHandler.sendMessage(activity.mHandler.obtainMessage(what, arg1, arg2, obj));
        idle();
    }

    protected void send(int what, Object obj) {
        send(what, 0, 0, obj);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * ShadowLog keeps android.util.Log output; this returns the messages for one tag in logged
     * order.
     */
    protected static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** What Lua functions were answered, as "id:value". */
    protected static List<String> lua() {
        return logs("Cocos2dxLuaJavaBridge");
    }

    /** Waits for work that another thread answers on the main thread. */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds 10 ms apart, about five seconds, idling each time so main-thread posts
        // run; the final assert fails the test if the condition never held.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
