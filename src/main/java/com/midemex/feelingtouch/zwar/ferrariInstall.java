/*
 * Declares a broadcast receiver that accepts any delivered intent and does nothing with it.
 */
package com.midemex.feelingtouch.zwar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ferrariInstall extends BroadcastReceiver {
    
    @Override
    public void onReceive(final Context context, final Intent intent) {
    	
    }
    
}
