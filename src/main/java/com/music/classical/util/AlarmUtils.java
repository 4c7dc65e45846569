/*
 * Schedules a repeating wake-up alarm that broadcasts to PushLocal, with the day gap and the hour
 * read from PreferencesHelper.
 */
package com.music.classical.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.music.classical.helper.preferences.PreferencesHelper;
import com.music.classical.service.PushLocal;

import java.util.Calendar;

public class AlarmUtils {
    public static void create(Context context) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent myIntent = new Intent(context, PushLocal.class);
        // The fixed request code 101001 and flags 0 yield the same PendingIntent on every call, so
        // setRepeating replaces any earlier alarm instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 101001, myIntent, 0);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.DAY_OF_YEAR,PreferencesHelper.getInstance().init(context).getPushLocalTimeDay());
        calendar.set(Calendar.HOUR_OF_DAY, PreferencesHelper.getInstance().init(context).getPushLocalTimeHour());
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);


        // Example: a day gap of 3 and hour 9, set on Monday at 14:00, gives a first fire on
        // Thursday at 09:00:00 and then one every 259,200,000 ms.
        long interval = AlarmManager.INTERVAL_DAY * PreferencesHelper.getInstance().init(context).getPushLocalTimeDay();
        Log.e("local_push", interval + "");
        manager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), interval , pendingIntent);
    }
}
