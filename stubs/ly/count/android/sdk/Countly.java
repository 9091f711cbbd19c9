/* Stand-in for the Countly analytics SDK (its server can't be had here): it logs a session start. */
package ly.count.android.sdk;

import android.app.Activity;
import android.util.Log;

public class Countly {
    private static final Countly instance = new Countly();

    public static Countly sharedInstance() {
        return instance;
    }

    public void onStart(Activity activity) {
        // Only logs; no session is started.
        Log.i("Countly", "onStart " + activity.getLocalClassName());
    }
}
