/*
 * On boot, makes sure the repeating podcast-check alarm exists, with its first trigger immediate,
 * and runs one PodcastCheckTask right away. Every PendingIntent here targets
 * PodcastCheckingTaskReceiver with request code 0, so scheduleAlarmIfNeeded, scheduleAlarm and
 * cancelPodcastAlarm all address the same alarm. scheduleAlarmIfNeeded probes for it with
 * FLAG_NO_CREATE and schedules a new one only when none is found.
 */
package it.pixel.music.core.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import d.a.a_2;

import it.pixel.ui.fragment.task.PodcastCheckTask;

public class BootCompletedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        scheduleAlarmIfNeeded(context, true);
        new PodcastCheckTask(context).execute();
    }

    public static void cancelPodcastAlarm(Context context) {
        Intent intent = new Intent(context, PodcastCheckingTaskReceiver.class);
        // An equal intent with the same request code gives a PendingIntent that
        // AlarmManager.cancel matches against the scheduled alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        if (pendingIntent != null) {
            AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            mgr.cancel(pendingIntent);
        }
    }

    public static void scheduleAlarmIfNeeded(Context context, boolean immediate) {
        Intent intent = new Intent(context, PodcastCheckingTaskReceiver.class);
        // FLAG_NO_CREATE returns null rather than creating one, so a non-null result means a
        // matching PendingIntent already exists.
        boolean alarmUp = (PendingIntent.getBroadcast(context, 0,
                intent,
                PendingIntent.FLAG_NO_CREATE) != null);
        if (alarmUp) {
            a_2.a("Alarm for podcast_white is already active");
        } else {
            scheduleAlarm(context, immediate);
        }
    }


    public static void scheduleAlarm(Context context, boolean immediate) {
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The interval is stored as a string of hours, defaulting to "4"; a non-numeric value
        // makes Integer.valueOf throw NumberFormatException, and 0 or less schedules nothing.
        int time = Integer.valueOf(mSharedPreferences.getString("TIME_ALARM_CHECK_PODCAST", "4"));
        if (time > 0) {
            // Example: "4" gives 4 × 3,600,000 = 14,400,000 ms between checks.
            Long millis = time * AlarmManager.INTERVAL_HOUR;
            AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(context, PodcastCheckingTaskReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // With immediate set, the first trigger is now; otherwise it is one full interval from
            // now. setInexactRepeating lets the system shift the actual trigger times.
            mgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, immediate ? System.currentTimeMillis() : System.currentTimeMillis() + millis, millis, pendingIntent);
        }
    }
}
