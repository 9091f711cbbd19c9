/*
 * Stand-in for Helpshift's core (the help desk service can't be had here): it logs what it is
 * handed.
 */
package com.helpshift;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class Core {
    public static void init(All provider) {
        // Only logs; Helpshift's init sets its provider up.
        Log.i("Core", "init");
    }

    public static void handlePush(Context context, Intent intent) {
        handlePush(context, intent.getExtras());
    }

    public static void handlePush(Context context, Bundle data) {
        Log.i("Core", "handlePush " + data);
    }
}
