/*
 * Keeps the sleep timer's state and turns a chosen clock time into a delay for the playback
 * service's alarm. scheduleTimerWith hands that delay to the service through the activity's audio
 * manager and records the absolute end time. cancelTimer clears that state and the alarm.
 * getHoursAndMinutesForTimeThatTimerIsSetTo reads the end time back, or proposes now plus fifteen
 * minutes when no timer is set.
 */
package com.zenrirex.asmr_sounds_app.model;

import android.util.Log;

import com.zenrirex.asmr_sounds_app.activities.MainActivity;
import com.zenrirex.asmr_sounds_app.smart_life_library.NSNumberForJava;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

public class TimerManager {
    public static final String TAG = "TimerManager";

    public boolean timerIsSet = false;
    public long timerIsSetToInMilliSeconds;
    public MainActivity mainActivityReference;

    public TimerManager(MainActivity mainActivityR) {
        mainActivityReference = mainActivityR;
    }

    /**
     * Takes hour in 0–23 and minute in 0–59 and aims at the next occurrence at or after the
     * present minute; the current seconds are not counted.
     */
    public void scheduleTimerWith(int hour, int minute) {
        Log.d(TAG, "scheduleTimerWith hour = "+ hour+ "minute = "+ minute);
        Date currentDate = new Date();
        Calendar cal = GregorianCalendar.getInstance(); // creates a new calendar instance
        cal.setTime(currentDate);   // assigns calendar to given date
        int currentHour = cal.get(Calendar.HOUR_OF_DAY); // gets hour in 24h format
        int currentMinute = cal.get(Calendar.MINUTE);
        Log.d(TAG, "Current minute = "+ currentMinute+ "Current Hour = "+ currentHour);
        long millisToAdd = 0;
        if (hour >= currentHour) {
            millisToAdd = (hour - currentHour) * 60 * 60 * 1000;
        } else {
            // For an earlier hour the target is tomorrow: at 22:00, aiming for 06:00 gives 24 − 22
            // + 6 = 8 hours.
            millisToAdd = (24 - currentHour + hour) * 60 * 60 * 1000;
        }

        if (minute >= currentMinute) {
            millisToAdd += (minute - currentMinute) * 60 * 1000;
        } else {
            // Now 22:50, aiming for 23:10: the hour step gave 60 minutes, this adds 20, and the
            // next line takes 60 away, leaving 20 minutes.
            millisToAdd += (60 - currentMinute + minute) * 60 * 1000;
            // the minutes wrapped past the hour, so one hour less is needed
            millisToAdd -= 60 * 60 * 1000;
            // This is negative only when the hours matched: at 23:50, aiming for 23:10 gives 0 +
            // 20 − 60 = −40 minutes, and adding a day gives 23 hours 20 minutes.
            if (millisToAdd < 0) {
                millisToAdd += 24 * 60 * 60 * 1000;
            }
        }
        Log.d(TAG, "About to set a timer for "+ millisToAdd+ "in the future.");
        // Requires the activity's audioManager and its playBackService to be present; a null
        // anywhere along that chain throws NullPointerException.
        mainActivityReference.audioManager.playBackService.setAlarmToMilliSeconds(millisToAdd);
        timerIsSet = true;
        long currentTime = System.currentTimeMillis();
        // The end time comes from a separate clock read, so it can differ by a few milliseconds
        // from the time Alarm computes.
        timerIsSetToInMilliSeconds = currentTime + millisToAdd;
            Log.d(TAG, "setting timerIsSetToInMilliSeconds to "+ timerIsSetToInMilliSeconds);


    }

    public void cancelTimer(){
        timerIsSet = false;
        timerIsSetToInMilliSeconds = 0;
        mainActivityReference.audioManager.playBackService.cancelTimer();
    }

    public HashMap getHoursAndMinutesForTimeThatTimerIsSetTo() {
        Log.d(TAG, "getHoursAndMinutesForTimeThatTimerIsSetTo");
        HashMap hoursMinutes = new HashMap();
        long hours;
        long minutes;
        String HOURS = "hours";
        String MINUTES = "minutes";
        // With no timer, the default is fifteen minutes ahead, so at 23:50 it yields hours 0 and
        // minutes 5, because Calendar wraps the time past midnight.
        if (timerIsSet == false) {
            Log.d(TAG, "timer is not set, add 15 minutes ot current time for default setting");
            Date currentDate = new Date();

            long fifteenMinutesFromCurrentDateTimeInMilliSeconds = currentDate.getTime() + 15*60*1000l;
            Date dateToSet = new Date(fifteenMinutesFromCurrentDateTimeInMilliSeconds);

            Calendar cal = Calendar.getInstance();
            cal.setTime(dateToSet);
            hours = cal.get(Calendar.HOUR_OF_DAY); // gets hour in 24h format
            minutes = cal.get(Calendar.MINUTE);


        } else {
            Log.d(TAG, "Timer is already set. Figure out the minutes and hours components of the time");

            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(timerIsSetToInMilliSeconds);
            Log.d(TAG,"timerIsSetToInMilliSeconds = "+ timerIsSetToInMilliSeconds);
            hours = cal.get(Calendar.HOUR_OF_DAY); // gets hour in 24h format
            minutes = cal.get(Calendar.MINUTE);
            Log.d(TAG,"hours = "+ hours+ "minutes = "+ minutes);
        }
        NSNumberForJava hoursObject = new NSNumberForJava(hours);
        NSNumberForJava minutesObject = new NSNumberForJava(minutes);
        // Callers read the map by the keys hours and minutes, and each value is wrapped in
        // NSNumberForJava.
        hoursMinutes.put(HOURS, hoursObject);
        hoursMinutes.put(MINUTES, minutesObject);

        return hoursMinutes;
    }
}
