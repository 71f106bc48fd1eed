/*
 * Runs as a sticky started service that also binds locally, holding the MediaPlayer and the Alarm
 * used for the sleep timer. Start commands carry an INTENT_TYPE extra: one starts the player
 * passed in through setMediaPlayer, and the other reacts to the alarm by asking the activity to
 * stop its sounds and cancel its timer. Bound clients get the service object through LocalBinder
 * and then pass in the player and the activity.
 */
package com.zenrirex.asmr_sounds_app.services;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.zenrirex.asmr_sounds_app.activities.MainActivity;

public class MediaPlayerService extends Service {

    public static final String TAG = "MediaPlayerService";

    public static final String INTENT_TYPE_START_MEDIA_PLAYER_SERVICE = "START_MEDIA_PLAYER_SERVICE";
    public static final String INTENT_TYPE_ALARM_FIRED = "INTENT_TYPE_ALARM_FIRED";
    public static final String INTENT_TYPE_STOP_SERVICE = "INTENT_TYPE_STOP_SERVICE";
    public static final String INTENT_TYPE = "intent type";


    public MainActivity mainActivityReference;
    public MediaPlayer mediaPlayer;
    public Alarm alarm;

    @Override
    public void onCreate() {
        super.onCreate();
        // The alarm is created here, so setAlarmToMilliSeconds and cancelTimer need onCreate to
        // have run first.
        alarm = new Alarm();
        Log.d(TAG, "onCreate MediaPlayerService");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // Every non-null intent must carry the INTENT_TYPE extra, since equals is called on
            // it, and a start request needs setMediaPlayer to have been called first.
            if (intent.getStringExtra(INTENT_TYPE).equals(INTENT_TYPE_START_MEDIA_PLAYER_SERVICE)) {
                Log.d(TAG, "From the MediaPlayerService object, start the mediaplayer");
                mediaPlayer.start();


            }
            if (intent.getStringExtra(INTENT_TYPE).equals(INTENT_TYPE_ALARM_FIRED)) {
                Log.d(TAG, "From the MediaPlayerService object, handle the alarm firing");
                // The activity reference is not persisted: after the service is recreated, or
                // before the activity binds, there is no activity whose sounds to stop.
                if (mainActivityReference != null) {
                    mainActivityReference.audioManager.alarmFiredStopSoundsAndResetUIfPlaying();
                    mainActivityReference.timerManager.cancelTimer();
                }
            }


        }
        // START_STICKY makes the system recreate the service after it is killed and call this
        // method with a null intent, which the check above skips.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy MediaPlayerService");

        // The player is stopped and released only if one was passed in; after release it cannot be
        // used again.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // used to return the IBinder yourself
        Log.d(TAG, "onBind called, about to return IBinder");
        return binder;

    }

    // Binder that makes the service a bound service
    private final IBinder binder = new LocalBinder();
    public class LocalBinder extends Binder {
        public MediaPlayerService getService() {
            // return this so client can call public methods
            return MediaPlayerService.this;
        }
    }

    public void setMediaPlayer(MediaPlayer mediaP){
        mediaPlayer = mediaP;
    }

    public void setAlarmToMilliSeconds(long milliSecondsToAdd) {
        alarm.setAlarm(this, milliSecondsToAdd);
    }

    public void setMainActivityReference (MainActivity mainActivityR) {
        Log.d(TAG, "setMainActivityReference called from MediaPlayerService");
        mainActivityReference =  mainActivityR;
    }

    public void cancelTimer () {
        Log.d(TAG, "cancelTimer called from MediaPlayerService");
        alarm.cancelAlarmIfItExists(this);
    }
}
