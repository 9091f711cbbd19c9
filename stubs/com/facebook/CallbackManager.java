/*
 * Stand-in for the Facebook SDK's callback manager: no Facebook screen is ever started, so an
 * activity result is only logged.
 */
package com.facebook;

import android.content.Intent;
import android.util.Log;

public class CallbackManager {
    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("CallbackManager", "onActivityResult " + requestCode + " " + resultCode);
        // Always false; the SDK reports whether a registered callback handled the result.
        return false;
    }
}
