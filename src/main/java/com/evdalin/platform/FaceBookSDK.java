/*
 * Connects Cocos2d-x Lua scripts to the Facebook SDK for login, profile lookup, friend lists and
 * game requests. Results go back to Lua through stored function handles. init must run first: it
 * starts the SDK, creates the shared CallbackManager, registers the login callback and sets
 * m_ninit, which the login, link, request and friend-list paths check before doing anything. The
 * host activity must forward its results to onActivityResult so that the login and dialog
 * callbacks fire. All state is static and shared, so a newer call replaces the stored handle or
 * message before an earlier asynchronous reply arrives.
 */
package com.evdalin.platform;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;

import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaceBookSDK {
    /**
     * Created by init and shared by the login callback and the game request dialog.
     * onActivityResult dereferences it, so it needs init to have run first.
     */
    static CallbackManager callbackManager;
    /**
     * Built once by initFBdialog and reused for every later game request.
     */
    private static GameRequestDialog requestDialog = null;
    final static Handler  mHandler =  new Handler();
    /**
     * 0 until init has registered the login callback, 1 afterwards.
     */
    private static int m_ninit = 0;

    /**
     * Lua handle for login results. A value of 0 or less means no handler, and every callback then
     * skips reporting. fblogin sets it, and the login success callback in init reads it again.
     */
    private static int mLua = 0;
    /**
     * Lua handle for friend-list results, set by fb_invite_friends_list and fb_friends and read
     * when the Graph reply arrives.
     */
    private static int mLuaSocial = 0;
    /**
     * Id given to init. fb_link also sends it as the object id of its game requests.
     */
    private static String mID = "";
    /**
     * Kept so the asynchronous invitable-friends reply in fb_link can still reach the message
     * after the call has returned.
     */
    private static String mMessage = "";

    private static final List<String> PUBLISH_PERMISSIONS_photo = Arrays.asList("publish_actions");
    private static final List<String> READ_PERMISSIONS = Arrays.asList("user_friends");

    /**
     * Callers must run init first so that results reach these callbacks through callbackManager
     * and onActivityResult. The callbacks only log, and success also shows a short toast; nothing
     * is reported to Lua.
     */
    public static void initFBdialog(){
        if (requestDialog == null){
            requestDialog = new GameRequestDialog(Cocos2dxHelper.getActivity());
            requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
                @Override
                public void onSuccess(GameRequestDialog.Result result) {
                    Log.i("nixiangbudaode", "requestDialog:onSuccess");
                    Toast.makeText(Cocos2dxHelper.getActivity().getApplicationContext(), "send requests success", Toast.LENGTH_SHORT).show();
                }
                @Override
                public void onCancel() {
                    Log.i("nixiangbudaode", "requestDialog:onCancel");
                }
                @Override
                public void onError(FacebookException error) {
                    Log.i("nixiangbudaode", "requestDialog:error");
                }
            });
        }
    }
    /**
     * Initializes the SDK and app event logging with the given id. It then registers one login
     * callback that either resumes fblogin or reports failure to mLua.
     */
    public static void init(String id)
    {
        mID = id;
        FacebookSdk.sdkInitialize(Cocos2dxHelper.getActivity().getApplicationContext());
        AppEventsLogger.activateApp(Cocos2dxHelper.getActivity().getApplicationContext(),id);
        callbackManager = CallbackManager.Factory.create();
        // Callback registration
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>()
        {
            @Override
            public void onSuccess(LoginResult loginResult)
            {
                // The access token now exists, so fblogin goes past getlogintoken and requests the
                // profile with the handle saved before the login started.
                fblogin(mLua);
                Log.i("zombie", "success");
            }
            @Override
            public void onCancel()
            {
                Log.i("zombie", "cancel");
                // Cancel and error both report an empty string, the same value fblogin sends on
                // Graph or JSON failure, so Lua can treat "" as a failed login.
                if (mLua> 0)
                {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mLua,"");
                }
            }
            @Override
            public void onError(FacebookException exception)
            {
                Log.i("zombie", "facebook Error");
                if (mLua> 0)
                {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mLua,"");
                }
            }
        });
        // Set only after the callback is registered, so no guarded entry point can start a login
        // whose result would have no handler.
        m_ninit=1;
    }

    public void onDestroy() {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Routes activity results to the login manager and the game request dialog, because both
        // registered against this manager.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Only checks for a current token and never starts a login.
     */
    public static boolean questInitFB(){
        if(AccessToken.getCurrentAccessToken() == null){
            return false;
        }else{
            return true;
        }
    }
    // 未登录时发起登录并返回0，已登录返回1
    private static int getlogintoken() {

        int ret = 0;
        // The login is asynchronous. A return of 0 tells the caller to stop, and only fblogin is
        // resumed by the success callback. The friend-list, link and request paths must be called
        // again from Lua after the login completes.
        if (AccessToken.getCurrentAccessToken() == null)
        {
            LoginManager.getInstance().logInWithReadPermissions(Cocos2dxHelper.getActivity(), READ_PERMISSIONS);
            ret = 0;
        }else{
            ret = 1;
        }
        return ret;
    }
    private static int staticinitFBSession(int ntype)
    {
        return 1;
    }

    public static void fbremove() {
    }
    public static void fblogout()
    {
        LoginManager.getInstance().logOut();
    }

    /**
     * Reports "5,fatality,<email or name>,fatality,<hash>,fatality,<name>" to the Lua handle on
     * success, and "" on any failure. If init has not run, it returns without calling back.
     */
    public static void fblogin(int lua)
    {
        // Stored before the guards so that, when getlogintoken starts a login, the success
        // callback in init resumes with this same handle.
        mLua=lua;

        if (m_ninit == 0)
        {
            return;
        }
        if (0 == getlogintoken())return;


        Bundle parameters = new Bundle();
        // Email may be absent from the reply, so it is read conditionally below, while id and name
        // are required.
        parameters.putString("fields", "id,name,email");
        GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/me",
                parameters,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        Log.e("facebook","fblogin");
                        if (response.getError() == null)
                        {
                            JSONObject graphResponse = response.getJSONObject();
                            String sname = "";
                            String suid = "";
                            String semail = "";
                            try {
                                suid = graphResponse.getString("id");
                                // A missing email becomes "0". The hash below then uses "0", and
                                // the name takes the email slot in the reply.
                                if (!graphResponse.has("email"))
                                {
                                    semail = "0";
                                }else
                                {
                                    semail = graphResponse.getString("email");
                                }
                                sname = graphResponse.getString("name");
                            }catch (JSONException e1){
                                Log.e("facebook","JSON error");
                                Log.i("JSON error ",e1.getMessage());
                                if (mLua > 0)
                                {
                                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mLua,"");
                                }
                                return;
                            }

                            // The hash is taken over email, the separator and the id, in that
                            // order. For example, id "42" with no email hashes "0,fatality,42".
                            String code =  Cocos2dxHelper.MD5(semail+",fatality,"+suid);
                            Log.e("facebook","ok");
                            if (mLua > 0)
                            {
                                // For example, with no email the reply is
                                // "5,fatality,<name>,fatality,<hash>,fatality,<name>". With an
                                // email, the email fills the second field.
                                if (semail.equals("0"))
                                {
                                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mLua,"5,fatality," + sname + ",fatality," +code+",fatality,"+sname);
                                }else
                                {
                                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mLua,"5,fatality," + semail + ",fatality," +code+",fatality,"+sname);
                                }

                            }
                        }else
                        {
                            Log.e("facebook","response error");
                            if (mLua > 0)
                            {
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mLua,"");
                            }
                            return;
                        }

                    }
                });
        // Runs asynchronously, and the result reaches Lua only through the callback above.
        request.executeAsync();

    }

    /**
     * Type 0 selects the invitable friends list, and fb_friends passes 1 for the plain friends
     * list.
     */
    public static void fb_invite_friends_list(int lua)
    {
        mLuaSocial = lua;
        get_friends_list(0);
    }

    public static void fb_friends(int lua) {
        mLuaSocial = lua;
        get_friends_list(1);
    }
    /**
     * With read 0, it fetches up to 10 invitable friends and sends them all one game request with
     * the message. Otherwise it sends the request straight to the comma-separated ids, and empty
     * ids do nothing. No result is reported to Lua, and errors end silently.
     */
    public static void fb_link(String ids,final String message,int read)
    {
        mMessage = message;
        if (read == 0) {
            if (m_ninit == 0) {
                return;
            }
            if (0 == getlogintoken()) {
                return;
            }
            Log.e("facebookgetPermissions", "access token ready");
            Bundle parameters = new Bundle();
            parameters.putString("fields", "id,name,picture");
            // Only the first page is used, so at most 10 friends get the request.
            parameters.putString("limit", "10");

            GraphRequest request = new GraphRequest(
                    AccessToken.getCurrentAccessToken(),
                    "me/invitable_friends",
                    parameters,
                    HttpMethod.GET,
                    new GraphRequest.Callback() {
                        @Override
                        public void onCompleted(GraphResponse response)
                        {
                            Log.e("facebook","fb_friends");
                            if (response.getError() == null) {
                                JSONObject graphResponse = response.getJSONObject();

                                try {
                                    if (!graphResponse.has("data")) {
                                        return;
                                    } else {
                                        JSONArray jsa = graphResponse.getJSONArray("data");
                                        if (jsa != null) {

                                            String suid ="";

                                            // Joins the ids with commas: entries a, b and c give
                                            // "a,b,c".
                                            for (int i = 0; i < jsa.length(); i++)
                                            {
                                                JSONObject dataObject = (JSONObject) jsa.get(i);
                                                String uid = dataObject.getString("id");
                                                if (i > 0)
                                                {
                                                    suid += ",";
                                                }
                                                suid +=  uid;
                                            }
                                            if (suid.length() > 0)
                                            {
                                                // An empty action type falls through to SEND in
                                                // fb_request, with mID as the object id.
                                                fb_request(suid,mMessage,"",mID);
                                            }

                                        }

                                    }
                                } catch (JSONException e1) {
                                    return;
                                }
                            }
                        }
                    });
            request.executeAsync();


        }else if (ids.length() > 0) {
            fb_request(ids,message,"",mID);
        }

    }
    /**
     * "askfor" selects ASKFOR, "turn" selects TURN, and any other string, including "", selects
     * SEND. The id string, which may list several comma-separated ids, is passed straight to
     * setTo.
     */
    public static void fb_request(String id,String message,String action_type,String object_id)
    {
        if (m_ninit == 0)
        {
            return;
        }
        // If no token exists, a login is started and this request is dropped, not queued.
        if (0 == getlogintoken())return;
        // Built here, after init has created callbackManager, so the dialog registers against the
        // live manager.
        initFBdialog();
        GameRequestContent.ActionType actionType = GameRequestContent.ActionType.SEND;
        if (action_type.equals("askfor"))
        {
            actionType = GameRequestContent.ActionType.ASKFOR;
        }else if (action_type.equals("turn"))
        {
            actionType = GameRequestContent.ActionType.TURN;
        }
        GameRequestContent content = new GameRequestContent.Builder()
                .setMessage(message)
                .setTo(id)
                .setActionType(actionType)
                .setObjectId(object_id).build();

        requestDialog.show(content);

    }

    /**
     * Type 0 reads invitable friends and any other value reads friends, at most 10 entries. It
     * reports comma-joined "id|name|url" entries to mLuaSocial. A Graph error gives "error,1", a
     * reply without data gives "error,2", and a JSON failure gives "error,3". An empty data array
     * gives "".
     */
    public static void get_friends_list(final int ntype)
    {

        if (m_ninit == 0)
        {
            return;
        }
        if (0 == getlogintoken())return;

        Log.e("facebookgetPermissions", "access token ready");
        String sRequestType = "me/friends";
        if (ntype== 0)
        {
            sRequestType="me/invitable_friends";
        }
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,picture");
        parameters.putString("limit", "10");
        GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                sRequestType,
                parameters,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response)
                    {
                        Log.e("facebook","fb_friends");
                        if (response.getError() != null)
                        {
                            if (mLuaSocial > 0)
                            {
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mLuaSocial,"error,1");
                            }
                            return;
                        }
                        JSONObject graphResponse = response.getJSONObject();

                        try
                        {
                            if (!graphResponse.has("data"))
                            {
                                if (mLuaSocial > 0)
                                {
                                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mLuaSocial,"error,2");
                                }
                                return;
                            } else {
                                JSONArray jsa = graphResponse.getJSONArray("data");
                                if (jsa != null) {

                                    String suid ="";

                                    for (int i = 0; i < jsa.length(); i++)
                                    {
                                        JSONObject dataObject = (JSONObject) jsa.get(i);
                                        String uid = dataObject.getString("id");
                                        String name = dataObject.getString("name");
                                        // Every entry needs picture.data.url. If any field is
                                        // missing, a JSONException is thrown and the whole list is
                                        // reported as "error,3".
                                        JSONObject picobject = dataObject.getJSONObject("picture");
                                        JSONObject picdata = picobject.getJSONObject("data");
                                        String purl = picdata.getString("url");

                                        if (i > 0)
                                        {
                                            suid += ",";
                                        }
                                        suid +=  uid;
                                        // Each entry becomes "<id>|<name>|<url>", and entries
                                        // after the first are preceded by a comma.
                                        suid += "|" + name;
                                        suid += "|" + purl;
                                    }

                                    if (mLuaSocial > 0)
                                    {
                                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mLuaSocial,suid);
                                    }
                                }

                            }
                        } catch (JSONException e1) {
                            if (mLuaSocial > 0)
                            {
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mLuaSocial,"error,3");
                            }
                            Log.i("JSON error ",e1.getMessage());
                            return;
                        }
                    }
                });
        request.executeAsync();
    }

}
