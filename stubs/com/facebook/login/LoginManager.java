/*
 * Stand-in for the Facebook SDK's login (Facebook sign-in is not rebuilt): nobody can sign in
 * here, so a login request is answered with onCancel; logOut clears the token.
 */
package com.facebook.login;

import android.app.Activity;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Log.i("LoginManager", "logInWithReadPermissions " + permissions);
        if (callback != null) {
            callback.onCancel();
        }
    }

    public void logOut() {
        Log.i("LoginManager", "logOut");
        AccessToken.setCurrentAccessToken(null);
    }
}
