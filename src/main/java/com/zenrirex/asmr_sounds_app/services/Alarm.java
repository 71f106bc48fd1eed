/*
 * Schedules a one-shot wall-clock alarm through AlarmManager and, when it fires, forwards the
 * event to MediaPlayerService as an INTENT_TYPE_ALARM_FIRED start command. setAlarm cancels any
 * earlier alarm first, so only the latest one stays pending.
 */
package com.zenrirex.asmr_sounds_app.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.util.Log;

import com.zenrirex.asmr_sounds_app.activities.MainActivity;

public class Alarm extends BroadcastReceiver {
    public AlarmManager alarmManager;
    public MediaPlayer mediaPlayer;
    public MediaPlayerService mediaPlayerServiceRefrence;
    public MainActivity mainActivityReference;
    public static final String TAG = "Alarm";


    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive Called for the Alarm object");
        // The receiver does not stop playback itself; the service decides what the firing means.
        Intent sendToMediaPlayerService = new Intent(context,MediaPlayerService.class);
        sendToMediaPlayerService.putExtra(MediaPlayerService.INTENT_TYPE, MediaPlayerService.INTENT_TYPE_ALARM_FIRED);
        context.startService(sendToMediaPlayerService);
    }

    public void setAlarm(Context context, long milliSeconds) {
        cancelAlarmIfItExists(context);
        long currentTime = System.currentTimeMillis();

        // The delay is relative, so it is turned into an absolute time because RTC_WAKEUP takes
        // wall-clock milliseconds and wakes the device.
        long timeToSetTimerTo = currentTime + milliSeconds;

        Log.d(TAG, "Current Time = "+ currentTime+ "Time to add = "+ milliSeconds+ "Time to set timer to = "+ timeToSetTimerTo);
        Intent alarmTransmittingIntent = new Intent(context, Alarm.class);
        // Request code 0 and an Intent naming only this class make this PendingIntent match the
        // one built in cancelAlarmIfItExists, which is how the cancel finds it.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmTransmittingIntent, 0);
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        alarmManager.set(AlarmManager.RTC_WAKEUP, timeToSetTimerTo, pendingIntent);

    }

    /**
     * Cancels the pending alarm even on a new instance, e.g. after the service was recreated.
     */
    public void cancelAlarmIfItExists (Context context) {
        Log.d(TAG, "Cancel the alarm");
        try {
            Intent alarmTransmittingIntent = new Intent(context, Alarm.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmTransmittingIntent, 0);
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
