/*
 * Stand-in for the Facebook SDK's game request dialog: the request is logged and answered with
 * onSuccess and a new request id.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

import java.util.UUID;

public class GameRequestDialog {
    public static class Result {
        private final String requestId;

        Result(String requestId) {
            this.requestId = requestId;
        }

        public String getRequestId() {
            return requestId;
        }
    }

    private FacebookCallback<Result> callback;

    public GameRequestDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        this.callback = callback;
    }

    /**
     * This stub answers at once with onSuccess and a random id, while the SDK shows a dialog and
     * reports the user's choice later.
     */
    public void show(GameRequestContent content) {
        Log.i("GameRequestDialog", "to=" + content.getTo() + " message=" + content.getMessage()
                + " action=" + content.getActionType() + " object=" + content.getObjectId());
        callback.onSuccess(new Result(UUID.randomUUID().toString()));
    }
}
