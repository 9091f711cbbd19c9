/*
 * Drives the game activity with engine messages sent through the GameTest helpers. Each test then
 * checks what a message leaves behind: views under the engine frame and the content view, dialogs,
 * started intents and services, and entries read back with logs() and lua().
 */
package com.midemex.feelingtouch.zwar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amazonaws.androidtest.MessageReceivingService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxHandler;
import org.cocos2dx.lib.Cocos2dxHandler.DialogMessage;
import org.cocos2dx.lib.Cocos2dxHandler.EditBoxMessage;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

public class ferrariActivityTest extends GameTest {
    /**
     * The engine frame must be the first child of the content view, with the GL surface inside it.
     * inground follows the resumed state: 1 after setup and 0 once the controller pauses.
     */
    @Test
    public void startsWithTheEngineFrameInFront() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(activity.mFrameLayout, content.getChildAt(0));
        assertSame(activity.mFrameLayout, activity.mGLSurfaceView.getParent());
        assertTrue(activity.mGLSurfaceView.isShown());
        // getNextStartedService returns the oldest service start not yet read, so the message
        // service has to be the first one the activity starts.
        assertEquals(MessageReceivingService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertTrue(logs("AppEventsLogger").contains("activateApp " + activity.getString(R.string.facebook_app_id)));
        assertEquals(1, activity.inground);
        controller.pause();
        assertEquals(0, activity.inground);
    }

    @Test
    public void editBoxIsScaledFilledMovedAndHandedBack() {
        // numeric, no suggestions, return key "next", 4 characters at most; design units on a 960x640 game
        send(Cocos2dxHandler.HANDLER_SHOW_EDITBOX_DIALOG, new EditBoxMessage(7, "123456", 2, 1, 5, 4,
                96, 64, 480, 64, 20, 0xFF0000, 1, 0, 0, 0));
        ferrariEditText box = activity.mferrariEditText;
        fEditText input = box.mInput;
        int sw = activity.mScreenWidth, sh = activity.mScreenHeight;
        FrameLayout.LayoutParams at = (FrameLayout.LayoutParams) box.mLayout.getLayoutParams();
        // Design units scale by screen size over 960x640, multiplying before dividing so only one
        // truncation happens: with sw 1000, 96 * 1000 / 960 = 100.
        assertEquals(96 * sw / 960, at.leftMargin);
        assertEquals(64 * sh / 640, at.bottomMargin);
        assertEquals(480 * sw / 960, input.getLayoutParams().width);
        assertEquals(64 * sh / 640, input.getLayoutParams().height);
        assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS,
                input.getInputType());
        assertEquals(EditorInfo.IME_ACTION_NEXT, input.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        // The six-digit text is cut to the 4-character limit.
        assertEquals("1234", input.getText().toString());
        assertEquals(0xFFFF0000, input.getCurrentTextColor());
        assertEquals(7, activity.mCurEditText);
        // Main-looper time is advanced 100 ms before the cursor check, so work posted with up to
        // that delay has run.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(input.isCursorVisible());

        HashMap<String, Object> text = new HashMap<String, Object>();
        text.put("id", 7);
        text.put("text", "42");
        send(Cocos2dxHandler.HANDLER_EDITBOX_SET_TEXT, text);
        assertEquals("42", input.getText().toString());
        // The list is id, x, y in design units, scaled like the first placement.
        send(Cocos2dxHandler.HANDLER_INPUT_POSITION, new ArrayList<Integer>(Arrays.asList(7, 192, 128)));
        at = (FrameLayout.LayoutParams) box.mLayout.getLayoutParams();
        assertEquals(192 * sw / 960, at.leftMargin);
        assertEquals(128 * sh / 640, at.bottomMargin);
        // The first element picks the box: id 8 matches no open box and changes nothing, while id
        // 7 with 0 makes its layout GONE.
        send(Cocos2dxHandler.HANDLER_INPUT_VISABLE, new ArrayList<Integer>(Arrays.asList(8, 0)));
        assertEquals(View.VISIBLE, box.mLayout.getVisibility());
        send(Cocos2dxHandler.HANDLER_INPUT_VISABLE, new ArrayList<Integer>(Arrays.asList(7, 0)));
        assertEquals(View.GONE, box.mLayout.getVisibility());
        // After this message the text handed back is 5, as the log entry below shows.
        send(Cocos2dxHandler.HANDLER_CLEAR_INPUT_TEXT, "5");
        send(Cocos2dxHandler.HANDLER_CLOSE_IME, null);

        // the keyboard's "next" hands the text on and the engine is asked for the next box
        input.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        idle();
        // The entry is id, text and true; a clear gives false instead in the next test. Afterwards
        // the box is released and its layout detached from its parent.
        assertEquals(Arrays.asList("7:5:true"), logs("Cocos2dxHelper"));
        assertNull(activity.mferrariEditText);
        assertNull(input.getParent().getParent());
    }

    /**
     * The third message field selects the keyboard: 0 gives this multi-line box, 1 the email box
     * at the end and 2 the numeric box of the previous test.
     */
    @Test
    public void multiLineBoxKeepsItsLineLimitAndClearHandsTheTextBack() {
        send(Cocos2dxHandler.HANDLER_SHOW_EDITBOX_DIALOG, new EditBoxMessage(9, "", 0, 5, 1, 0,
                0, 0, 960, 640, 20, 0, 0, 0, 0, 0));
        fEditText input = activity.mferrariEditText.mInput;
        assertTrue((input.getInputType() & InputType.TYPE_TEXT_FLAG_MULTI_LINE) != 0);
        input.setText("a\nb\nc\nd\ne");
        // Five lines are typed and four kept: the fifth line and the newline before it are
        // dropped.
        assertEquals("a\nb\nc\nd", input.getText().toString());

        ViewGroup content = activity.findViewById(android.R.id.content);
        int views = content.getChildCount();
        // Clearing hands the text back with false and removes one view from the content view, so
        // the box lives there and not in the engine frame.
        send(Cocos2dxHandler.HANDLER_CLEAR_INPUT, null);
        assertEquals(Arrays.asList("9:a\nb\nc\nd:false"), logs("Cocos2dxHelper"));
        assertEquals(views - 1, content.getChildCount());
        assertNull(activity.mferrariEditText);

        send(Cocos2dxHandler.HANDLER_SHOW_EDITBOX_DIALOG, new EditBoxMessage(10, "x", 6, 0, 0, 0,
                0, 0, 100, 100, 20, 0, 0, 0, 0, 0));
        // Closing by tag drops box 10 and its view, leaving the content view as it was after box 9
        // went.
        send(Cocos2dxHandler.HANDLER_CLEAR_EDITBOX_TAG, null);
        assertNull(activity.mferrariEditText);
        assertEquals(views - 1, content.getChildCount());

        // text for a box that is no longer open is dropped; an email box gets the email keyboard
        HashMap<String, Object> text = new HashMap<String, Object>();
        text.put("id", 10);
        text.put("text", "y");
        send(Cocos2dxHandler.HANDLER_EDITBOX_SET_TEXT, text);
        send(Cocos2dxHandler.HANDLER_SHOW_EDITBOX_DIALOG, new EditBoxMessage(11, "", 1, 0, 0, 0,
                0, 0, 100, 100, 20, 0, 0, 0, 0, 0));
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                activity.mferrariEditText.mInput.getInputType());
    }

    @Test
    public void dialogsAnswerLuaAndWaitingMasksTheGame() {
        send(Cocos2dxHandler.HANDLER_SHOW_DIALOG, new DialogMessage("Title", "Body"));
        assertEquals("Body", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        HashMap<String, Object> box = new HashMap<String, Object>();
        box.put("title", "Notice");
        box.put("message", "Server full");
        box.put("code", 3);
        box.put("lua", 11);
        send(Cocos2dxHandler.HANDLER_SHOW_MESSAGE, box);
        click(DialogInterface.BUTTON_POSITIVE);
        // Each entry is Lua id and code: the positive button reports the box's code 3 to handler
        // 11, while SHOW_DIALOG above reported nothing.
        assertEquals(Arrays.asList("11:3"), lua());

        ArrayList<String> url = new ArrayList<String>(
                Arrays.asList("Update", "New version", "https://example.com/get", "Go", "Later"));
        // arg1 12 is the Lua handler; the list is title, message, URL and two button labels.
        // Positive opens the URL with ACTION_VIEW and reports 1; negative reports 0 and opens
        // nothing.
        send(Cocos2dxHandler.HANDLER_SHOW_URL_DIALOG, 12, 0, url);
        click(DialogInterface.BUTTON_POSITIVE);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/get", opened.getDataString());
        send(Cocos2dxHandler.HANDLER_SHOW_URL_DIALOG, 12, 0, url);
        click(DialogInterface.BUTTON_NEGATIVE);
        // lua() keeps every entry from the test, so earlier ones stay in front.
        assertEquals(Arrays.asList("11:3", "12:1", "12:0"), lua());
        assertNull(shadowOf(activity).getNextStartedActivity());

        int views = activity.mFrameLayout.getChildCount();
        // Waiting with 11 lays a clickable mask holding a ProgressBar over the game. 10 leaves one
        // overlay that no longer takes clicks, and 0 removes it.
        send(Cocos2dxHandler.HANDLER_SHOW_WAITING, "11");
        View masked = activity.mFrameLayout.getChildAt(views);
        assertTrue(masked.isClickable());
        assertTrue(((ViewGroup) masked).getChildAt(0) instanceof ProgressBar);
        send(Cocos2dxHandler.HANDLER_SHOW_WAITING, "10");
        assertEquals(views + 1, activity.mFrameLayout.getChildCount());
        assertFalse(activity.mFrameLayout.getChildAt(views).isClickable());
        send(Cocos2dxHandler.HANDLER_SHOW_WAITING, "0");
        assertEquals(views, activity.mFrameLayout.getChildCount());
    }

    /**
     * Presses a button of the newest alert dialog, then calls idle() so whatever the click posts
     * has run before the caller checks.
     */
    private static void click(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        idle();
    }

    @Test
    public void loadingScreenShowsProgressTipsListAndNotice() {
        send(Cocos2dxHandler.HANDLER_SHOW_LOADINGBAR, "1");
        send(Cocos2dxHandler.HANDLER_LOADINGBAR_TIPS, "Loading maps");
        send(Cocos2dxHandler.HANDLER_LOADINGBAR_TIPS2, "Tip: upgrade walls");
        // The colour is sent as a decimal string of 0x00FF00, and both tip lines show it fully
        // opaque.
        send(Cocos2dxHandler.HANDLER_LOADINGBAR_TIPS_COLOR, String.valueOf(0x00FF00));
        send(Cocos2dxHandler.HANDLER_LOADINGBAR_PERCENT, "40");
        send(Cocos2dxHandler.HANDLER_SHOW_VERSION_TIPS, "v2.1 is out");
        TextView tips = find("Loading maps");
        assertTrue(tips.isShown());
        assertEquals(0xFF00FF00, tips.getCurrentTextColor());
        assertEquals(0xFF00FF00, find("Tip: upgrade walls").getCurrentTextColor());
        // The progress bar is the third child of the layout holding the first tip line.
        ProgressBar bar = (ProgressBar) ((ViewGroup) tips.getParent()).getChildAt(2);
        assertEquals(40, bar.getProgress());
        assertTrue(find("v2.1 is out").isShown());

        send(Cocos2dxHandler.HANDLER_SHOW_WEIHU_SYSTEM, null);
        // The colour is packed as three-digit groups: 255128000 gives red 255, green 128 and blue
        // 0.
        send(Cocos2dxHandler.HANDLER_SHOW_WEIHU_SYSTEM_Text, 255128000, 0, "Back at 10:00");
        TextView notice = find("Back at 10:00");
        assertTrue(notice.isShown());
        assertEquals(Color.rgb(255, 128, 0), notice.getCurrentTextColor());

        // The callback tags are static: a list item click reports 21 with the item's id 3, and the
        // privacy callback reports 22 with 1.
        ferrariActivity.setCallBackTag(21);
        ferrariActivity.setCallBackTagPrivacy(22);
        send(Cocos2dxHandler.HANDLER_LOADINGSCEEN_SHOW_LISTVIEW, null);
        assertTrue(activity.mRelativeLayout.isShown());
        send(Cocos2dxHandler.HANDLER_LOADINGSCEEN_ADD_LISTVIEW, 3, 0, "Privacy policy");
        find("Privacy policy").performClick();
        idle();
        send(Cocos2dxHandler.HANDLER_LOADINGSCEEN_PRIVACY_CALLBACK, null);
        assertEquals(Arrays.asList("21:3", "22:1"), lua());

        // The shrunk GL view is a quarter of the screen wide; closing the loading screen restores
        // MATCH_PARENT and hides the tips.
        send(Cocos2dxHandler.HANDLER_SMALL_GLSURFACEVIEW, null);
        assertEquals(activity.mScreenWidth / 4, activity.mGLSurfaceView.getLayoutParams().width);
        send(Cocos2dxHandler.HANDLER_LOADINGSCEEN_CLOSE, null);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, activity.mGLSurfaceView.getLayoutParams().width);
        assertFalse(tips.isShown());
        // Clearing the loading view leaves only the GL surface in the engine frame and one Countly
        // log entry.
        send(Cocos2dxHandler.HANDLER_CLEAR_LOADINGVIEW, null);
        assertNull(activity.mRelativeLayout);
        assertEquals(1, activity.mFrameLayout.getChildCount());
        assertEquals(1, logs("Countly").size());
    }

    /**
     * With FIND_VIEWS_WITH_TEXT, any view whose text contains the string, ignoring case, matches
     * anywhere in the window; zero or several matches fail the test.
     */
    private TextView find(String text) {
        ArrayList<View> found = new ArrayList<View>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        return (TextView) found.get(0);
    }
}
