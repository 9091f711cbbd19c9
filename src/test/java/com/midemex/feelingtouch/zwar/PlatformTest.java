/*
 * Checks the services ferrariActivity offers: links, the store page, the clipboard, feedback mail,
 * the help desk, Play Games and Countly. It posts handler messages and inspects the started
 * intents, the clipboard, the logs and the help desk activity built from the started intent. A
 * WebView shadow records the URL and form body the help desk page posts, since the help desk
 * assertions rest on them.
 */
package com.midemex.feelingtouch.zwar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

import admin.Constant;

import com.midemex.beenpc.npcservice.classNPC;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxHandler;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

/**
 * Replaces WebView's shadow for every test in this class.
 */
@Config(shadows = PlatformTest.PostingWebView.class)
public class PlatformTest extends GameTest {
    /** Keeps what the help desk page is posted, which Robolectric's WebView drops. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Both stay null until the page calls postUrl.
         */
        String postedUrl;
        String postedBody;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            postedUrl = url;
            // Decoded as UTF-8 so the tests can compare the form fields as text.
            postedBody = new String(postData, StandardCharsets.UTF_8);
        }
    }

    @Test
    public void opensUrlsSetsTheClipboardAndOpensTheStorePage() {
        // getNextStartedActivity removes the oldest unchecked intent, so each check consumes
        // exactly one start.
        send(Cocos2dxHandler.HANDLER_GOOGLE_OPENURL, "https://example.com/news");
        assertEquals("https://example.com/news", shadowOf(activity).getNextStartedActivity().getDataString());
        send(Cocos2dxHandler.HANDLER_GOOGLE_STARS, "5");
        assertEquals("market://details?id=com.midemex.feelingtouch.zwar",
                shadowOf(activity).getNextStartedActivity().getDataString());
        send(Cocos2dxHandler.HANDLER_CLIPBOARD_SET, "GIFT-2024");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("GIFT-2024", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void feedbackMailCarriesTheDeviceAndThePlayer() {
        // arg1 is the server id, arg2 the user id and obj the name, matching showFeedBack's
        // arguments.
        send(Cocos2dxHandler.HANDLER_SHOW_FEEDBACK, 3, 77, "Ann");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The mail goes out wrapped in a chooser; the message/rfc822 intent sits in EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains("Version: 1.0\n"));
        assertTrue(body, body.contains("Server: 3\nUser Name: Ann\nUser Id: 77\n----DO NOT DELETE----"));
    }

    @Test
    public void helpDeskPostsThePlayerToTheFeedbackOrIndexPage() {
        // Type 1 opens the feedback page, and the space in the uid is form-encoded as "+".
        ActivityController<classNPC> feedback = openHelpDesk(1, "u 1");
        PostingWebView web = Shadow.extract(feedback.get().findViewById(R.id.beewebview));
        assertEquals("https://app.helpdesk.example/Index/sendque.html?type=1", web.postedUrl);
        assertTrue(web.postedBody, web.postedBody.startsWith(
                "appkey=com.midemex.feelingtouch.zwar&userid=u+1&pageid=&user_name=&user_tags=&l=en&serverid="));
        // a rotation posts the same player again
        feedback.recreate();
        assertEquals(web.postedBody, ((PostingWebView) Shadow.extract(feedback.get().findViewById(R.id.beewebview))).postedBody);

        // the title bar's close button leaves, and the shared parameters are reset
        View title = feedback.get().getWindow().getDecorView();
        assertEquals("HelpDesk.example", ((TextView) title.findViewById(R.id.top_menu_title)).getText().toString());
        // The close button finishes the activity; once destroyed, the shared instance's user id
        // reads "".
        title.findViewById(R.id.top_menu_left).performClick();
        assertTrue(feedback.get().isFinishing());
        feedback.pause().stop().destroy();
        assertEquals("", Constant.sdkInstance.getUserID());

        // Type 0 posts to the index page instead.
        PostingWebView index = Shadow.extract(openHelpDesk(0, "u2").get().findViewById(R.id.beewebview));
        assertEquals("https://app.helpdesk.example/index/index.html", index.postedUrl);
        assertTrue(index.postedBody.contains("&userid=u2&"));

        // A slash in the uid is refused with this exact message.
        IllegalArgumentException refused = assertThrows(IllegalArgumentException.class, () -> openHelpDesk(0, "u/3"));
        assertEquals("UserID is illegal!", refused.getMessage());
    }

    @Test
    public void helpDeskPageGetsTheChosenImage() {
        classNPC npc = openHelpDesk(1, "u1").get();
        WebView web = npc.findViewById(R.id.beewebview);
        // A one-slot array, because a lambda can only capture effectively final locals.
        Uri[][] chosen = new Uri[1][];
        ValueCallback<Uri[]> callback = uris -> chosen[0] = uris;
        // The page's file chooser should start an activity for result with code 10000, wrapping an
        // image GET_CONTENT intent.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, null);
        ShadowActivity.IntentForResult chooser = shadowOf(npc).getNextStartedActivityForResult();
        assertEquals(10000, chooser.requestCode);
        Intent get = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        assertEquals("image/*", get.getType());

        Uri image = Uri.parse("content://media/images/5");
        // A RESULT_OK with a data URI reaches the page's callback as a one-element array.
        shadowOf(npc).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(image));
        assertEquals(Arrays.asList(image), Arrays.asList(chosen[0]));
    }

    private ActivityController<classNPC> openHelpDesk(int type, String uid) {
        // The help desk activity is not started by the shadow, so the test takes the started
        // intent and builds classNPC from it.
        send(Cocos2dxHandler.HANDLER_HELPSHIFT_SHOW, type, 0, uid);
        Intent open = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(classNPC.class, open).setup();
    }

    @Test
    public void playGamesSignsInSubmitsAndShows() {
        // No account yet gives "51:"; after a com.google account is added, its name is returned.
        send(Cocos2dxHandler.HANDLER_LOGIN_GOOGLE, "51");
        shadowOf(AccountManager.get(activity)).addAccount(new Account("player@example.com", "com.google"));
        send(Cocos2dxHandler.HANDLER_LOGIN_GOOGLE, "52");
        assertEquals(Arrays.asList("51:", "52:player@example.com"), lua());

        // The score travels in arg1.
        send(Cocos2dxHandler.HANDLER_GOOGLEPLAY_WRITERANK, 900, 0, null);
        send(Cocos2dxHandler.HANDLER_GOOGLEPLAY_WRITEAH, "first_win");
        send(Cocos2dxHandler.HANDLER_LOADINGSCEEN_SHOW_GPG, 0, 0, new ArrayList<String>(Arrays.asList("a1", "a2")));
        // The listed ids are unlocked before the achievements screen opens; type 1 with an empty
        // list unlocks nothing and opens the leaderboard.
        assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", shadowOf(activity).getNextStartedActivity().getAction());
        send(Cocos2dxHandler.HANDLER_LOADINGSCEEN_SHOW_GPG, 1, 0, new ArrayList<String>());
        assertEquals("com.google.android.gms.games.SHOW_LEADERBOARD", shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(Arrays.asList("submitScore 900", "unlockAchievement first_win", "unlockAchievement a1",
                "unlockAchievement a2"), logs("PlayGames"));
    }

    @Test
    public void countlyLaunchStartsASession() {
        // Exactly one session start is logged, and nothing is launched.
        send(Cocos2dxHandler.HANDLER_COUNTLY_LAUNCH, null);
        assertEquals(Arrays.asList("onStart ferrariActivity"), logs("Countly"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
