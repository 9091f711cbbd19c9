/*
 * Checks the Facebook paths the engine triggers, namely login, friend lists, invites and the
 * profile image, by sending handler messages and reading the Lua answers from the log. Each test
 * registers a status and body per path with answer. It then asserts both what Lua received and,
 * through asked, which URLs reached the server and in what order. startGraph runs after
 * GameTest.startGame, since JUnit runs superclass @Before methods first, and it sets an access
 * token, so every test starts signed in.
 */
package com.midemex.feelingtouch.zwar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evdalin.platform.FaceBookSDK;
import com.facebook.AccessToken;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.cocos2dx.lib.Cocos2dxHandler;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The Graph host is a server on this machine, answering each path with a status and a body. */
public class FaceBookSDKTest extends GameTest {
    private HttpServer graph;
    private final Map<String, Object[]> answers = new HashMap<String, Object[]>();
    /**
     * The server's handler thread appends while the test thread reads, so the list must tolerate
     * concurrent access.
     */
    private final List<String> asked = new CopyOnWriteArrayList<String>();

    @Before
    public void startGraph() throws Exception {
        // Port 0 lets the system pick a free loopback port, read back below to build the
        // facebook.graph property.
        graph = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        graph.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().toString());
            // Answers are looked up by path without the query, while asked records the full URI
            // with its query. Unknown paths get 404 and "{}".
            Object[] answer = answers.getOrDefault(exchange.getRequestURI().getPath(), new Object[] {404, "{}"});
            byte[] body = answer[1].toString().getBytes(StandardCharsets.UTF_8);
            // The declared length must equal the bytes written, or the client sees a truncated or
            // hanging response.
            exchange.sendResponseHeaders((Integer) answer[0], body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        graph.start();
        System.setProperty("facebook.graph", "http://localhost:" + graph.getAddress().getPort());
        // "tok" is the access_token that the tests expect in request URLs.
        AccessToken.setCurrentAccessToken(new AccessToken("tok"));
    }

    @After
    public void stopGraph() {
        graph.stop(0);
        // Clearing the property keeps later tests from reaching a stopped server.
        System.clearProperty("facebook.graph");
    }

    private void answer(String path, int status, String body) {
        answers.put(path, new Object[] {status, body});
    }

    /**
     * Network answers arrive from another thread, so this waits until exactly this many Lua
     * answers are logged.
     */
    private void awaitLua(int answers) throws InterruptedException {
        await(() -> lua().size() == answers);
    }

    @Test
    public void loginAnswersTheAccountOrNothing() throws Exception {
        answer("/me", 200, "{\"id\":\"1001\",\"name\":\"Ann\",\"email\":\"ann@example.com\"}");
        // Expected answer: 5, email, MD5 of "email,fatality,id", and name, joined by ",fatality,".
        send(Cocos2dxHandler.HANDLER_LOGIN_FACEBOOK, "31");
        awaitLua(1);
        assertEquals("31:5,fatality,ann@example.com,fatality," + Cocos2dxHelper.MD5("ann@example.com,fatality,1001")
                + ",fatality,Ann", lua().get(0));
        assertEquals("/me?fields=id%2Cname%2Cemail&access_token=tok", asked.get(0));

        // Without an email the name takes its place, and the hash uses "0" in place of the email.
        answer("/me", 200, "{\"id\":\"1002\",\"name\":\"Bo\"}");
        send(Cocos2dxHandler.HANDLER_FACEBOOK_SLOGIN, 32, 0, null);
        awaitLua(2);
        assertEquals("32:5,fatality,Bo,fatality," + Cocos2dxHelper.MD5("0,fatality,1002") + ",fatality,Bo", lua().get(1));

        // A server error gives Lua an empty answer.
        answer("/me", 500, "{}");
        send(Cocos2dxHandler.HANDLER_FACEBOOK_SLOGIN, 33, 0, null);
        awaitLua(3);
        assertEquals("33:", lua().get(2));

        // After logout questInitFB is false and login answers "" at once, with no request, so
        // asked stays at 3.
        FaceBookSDK.fblogout();
        assertFalse(FaceBookSDK.questInitFB());
        send(Cocos2dxHandler.HANDLER_LOGIN_FACEBOOK, "34");
        assertEquals("34:", lua().get(3));
        assertEquals(3, asked.size());
    }

    @Test
    public void friendsListOrItsErrors() throws Exception {
        answer("/me/friends", 200, "{\"data\":[{\"id\":\"7\",\"name\":\"Cy\",\"picture\":{\"data\":{\"url\":\"u7\"}}},"
                + "{\"id\":\"8\",\"name\":\"Di\",\"picture\":{\"data\":{\"url\":\"u8\"}}}]}");
        send(Cocos2dxHandler.HANDLER_FACEBOOK_FRIENDS, 41, 0, null);
        awaitLua(1);
        // Friends are joined as "id|name|url" and separated by commas.
        assertEquals("41:7|Cy|u7,8|Di|u8", lua().get(0));
        answer("/me/friends", 400, "{}");
        send(Cocos2dxHandler.HANDLER_FACEBOOK_FRIENDS, 41, 0, null);
        awaitLua(2);
        answer("/me/friends", 200, "{\"paging\":{}}");
        send(Cocos2dxHandler.HANDLER_FACEBOOK_FRIENDS, 41, 0, null);
        awaitLua(3);
        answer("/me/friends", 200, "{\"data\":[{\"id\":\"7\"}]}");
        send(Cocos2dxHandler.HANDLER_FACEBOOK_FRIENDS, 41, 0, null);
        awaitLua(4);
        // An HTTP error gives error,1, a body without data gives error,2, and an entry missing
        // fields gives error,3.
        assertEquals(Arrays.asList("41:error,1", "41:error,2", "41:error,3"), lua().subList(1, 4));
        FaceBookSDK.fb_invite_friends_list(42);
        awaitLua(5);
        assertEquals("42:error,1", lua().get(4));
        // The invite list uses invitable_friends and gets the same error,1 from the default 404.
        assertTrue(asked.get(4), asked.get(4).startsWith("/me/invitable_friends?"));
    }

    @Test
    public void invitesGoToTheInvitableFriendsOrTheGivenIds() throws Exception {
        answer("/me/invitable_friends", 200, "{\"data\":[{\"id\":\"7\"},{\"id\":\"8\"}]}");
        // An empty id string makes the invite fetch the invitable friends, here 7 and 8. arg1 1
        // with given ids makes no request, which is why asked ends at 1.
        send(Cocos2dxHandler.HANDLER_FACEBOOK_LINKS, 0, 0, new ArrayList<String>(Arrays.asList("", "Join me")));
        await(() -> logs("GameRequestDialog").size() == 1);
        send(Cocos2dxHandler.HANDLER_FACEBOOK_LINKS, 1, 0, new ArrayList<String>(Arrays.asList("9,10", "Help me")));
        // The given action is upper-cased, and the given object is used; SEND requests use the app
        // id as the object.
        FaceBookSDK.fb_request("11", "Send a life", "askfor", "life");
        String app = activity.getString(R.string.facebook_app_id);
        assertEquals(Arrays.asList("to=7,8 message=Join me action=SEND object=" + app,
                "to=9,10 message=Help me action=SEND object=" + app, "to=11 message=Send a life action=ASKFOR object=life"),
                logs("GameRequestDialog"));
        assertEquals("send requests success", ShadowToast.getTextOfLatestToast());
        assertEquals(1, asked.size());
    }

    @Test
    public void fetchesTheProfileImage() throws Exception {
        answer("/1001/picture", 200, "{}");
        send(Cocos2dxHandler.HANDLER_GETIMAGE_FACEBOOK, "1001");
        // The picture is requested once with type=large, and nothing is expected under the
        // loadFaceBookImage log tag.
        assertEquals(Arrays.asList("/1001/picture?type=large"), asked);
        assertTrue(logs("loadFaceBookImage").isEmpty());
    }
}
