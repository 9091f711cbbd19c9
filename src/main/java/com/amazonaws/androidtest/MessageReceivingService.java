/*
 * Obtains a Google Cloud Messaging registration ID and keeps it in shared preferences so other
 * code can read it back. onCreate publishes the running service through the static ms field and
 * builds the GCM client. register then asks GCM for an ID tied to the project number resource and
 * passes it to setRegistraionID, the same storage path that handleRegistration uses for IDs
 * arriving in an intent.
 */
package com.amazonaws.androidtest;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.midemex.feelingtouch.zwar.R;
import com.google.android.gms.gcm.GoogleCloudMessaging;

public class MessageReceivingService extends Service{
	/**
	 * Set in onCreate and read by register for its context, so the service must have been created
	 * before register is called.
	 */
	public static MessageReceivingService ms;
	public static SharedPreferences savedValues;
	private static GoogleCloudMessaging gcm;
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		ms = this;
		String preferencesName = getString(R.string.preferences);
	
		savedValues = getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
		// Above Gingerbread the handle is reopened in multi-process mode, so values written by
		// other processes stay visible.
		if( Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD ) {
			savedValues = getSharedPreferences(preferencesName, Context.MODE_MULTI_PROCESS);
		}
		gcm = GoogleCloudMessaging.getInstance(getBaseContext());
	}
	
	/**
	 * The GCM register call blocks on the network, so it runs on a new thread; any exception is
	 * only logged and nothing is stored.
	 */
	public static void register() {
	    new Thread(){
	        @Override
	        public void run() {
	            try {
	                if (gcm == null) {
	                    gcm = GoogleCloudMessaging.getInstance(ms);
	                }
	                String registrationId = gcm.register(ms.getString(R.string.project_number));
	                Log.i("registrationId", registrationId);
	                setRegistraionID(ms, registrationId);
	            } catch (Exception ex) {
	                Log.i("Registration Error", ex.getMessage());
	            }
	        }
	    }.start();
	}
	
	/**
	 * Returns the empty string when no ID has been saved yet.
	 */
	public static String getRegistrationID(Context context) {
    	final SharedPreferences prefs = context.getSharedPreferences("c2dm_preference",
                Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO?Context.MODE_MULTI_PROCESS:Context.MODE_PRIVATE);
        String registrationId = prefs.getString("dm_registration", "");
        Log.i("get:", registrationId);
        return registrationId;
	}
	
	/**
	 * Commits only when the stored value is empty or differs: stored "abc" with new "abc" writes
	 * nothing, while new "xyz" replaces it.
	 */
	public static void setRegistraionID(Context context, String registrationId) {
    	final SharedPreferences prefs = context.getSharedPreferences("c2dm_preference",
                Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO?Context.MODE_MULTI_PROCESS:Context.MODE_PRIVATE);
    	final SharedPreferences.Editor editor = prefs.edit();
    	String reId = prefs.getString("dm_registration", "");
    	if(null == reId || "".equals(reId)) {
    		editor.putString("dm_registration", registrationId);
        	editor.commit();
            Log.i("save:", registrationId);
    	}else {
    		if(!reId.equals(registrationId)) {
	    		editor.putString("dm_registration", registrationId);
	            editor.commit();
	            Log.i("replace:", registrationId);
    		}
    	}
	}
	
    public static void handleRegistration(final Context context, Intent intent) {
        String registrationId = intent.getStringExtra("registration_id");
        String error = intent.getStringExtra("error");
        String removed = intent.getStringExtra("unregistered");
        Log.v("Message registration", "handleRegistration");
        Log.v("Message registration", "dmControl: registrationId = " + registrationId +
                        ", error = " + error +
                        ", removed = " + removed);
        // An ID is saved only when the intent carries neither an error nor an unregistered extra.
        if (removed == null && error == null) {
            setRegistraionID(context, registrationId);
        }
    }
}
