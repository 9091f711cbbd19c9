/*
 * Re-arms alarms stored in the "fatality_alarm" preferences. "dealys" holds "~"-separated absolute
 * trigger times in milliseconds, and "types" holds the matching integer request codes. Each time
 * still in the future gets an RTC alarm that broadcasts to ferrariAlarm with an empty message.
 * Past times are skipped.
 */
package com.midemex.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.midemex.feelingtouch.zwar.ferrariAlarm;

public class PushBroadcastReceiver extends BroadcastReceiver{
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		//开机自启动
		Log.d("my_infor_test","开机自启动");
		if(context!=null){
			SharedPreferences alarm_shared = context.getSharedPreferences("fatality_alarm",Context.MODE_PRIVATE);
			String saved = alarm_shared.getString("dealys","");
			// An empty or missing "dealys" value means nothing is scheduled.
			if(!saved.equals("") ){
				
				// For example, with delays "5000~9000", types "1~2" and a current time of 6000,
				// only 9000 is set, with request code 2.
				String[] delays = saved.split("~");
				
				saved = alarm_shared.getString("types","");
				
				String[] types = saved.split("~");
				
				// "types" needs at least as many entries as "dealys", and all of them must be
				// numeric. Otherwise a parse or index exception ends the loop.
				for(int i=0;i!=delays.length;++i){
					long dealy = Long.parseLong(delays[i]);
					if(dealy >= System.currentTimeMillis()){
						AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE); //通过AlarmManager全局对象的set()方法设置定时器
						Intent alarmIntent = new Intent(context,ferrariAlarm.class);
						alarmIntent.putExtra("message", "");
						int type_int = Integer.parseInt(types[i]);
						// The type is used as the request code, so each type gets its own
						// PendingIntent, and setting the same type again replaces that type's
						// earlier alarm.
						PendingIntent pi = PendingIntent.getBroadcast(context, type_int, alarmIntent, 0);
						// RTC does not wake the device, so the broadcast is delivered when the
						// device is next awake.
						am.set(AlarmManager.RTC, dealy, pi); //设置一个PendingIntent对象，发送广播						
					}					
				}
			}

		}
	}

}
