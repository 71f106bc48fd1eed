package com.zenrirex.asmr_sounds_app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.BillingServiceStandIn;
import com.zenrirex.asmr_sounds_app.activities.MainActivity;
import com.zenrirex.asmr_sounds_app.services.MediaPlayerService;

import dalvik.system.CloseGuard;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part that Robolectric leaves to whoever runs the app, as a phone's system would do it:
 * it creates the bound services, hands their binders to the app's bind calls, stands in for the
 * audio decoder and delivers the intents passed to startService.
 */
public class AppHost {
    /**
     * Every sound the decoder reports lasts 60000 ms; tests idle this long to reach a sound's end.
     */
    public static final int SOUND_LENGTH_MS = 60000;

    public final Application application = RuntimeEnvironment.getApplication();
    /**
     * One instance serves as the binder for every bind and as the target of every started intent.
     */
    public final MediaPlayerService mediaPlayerService = Robolectric.buildService(MediaPlayerService.class).create().get();
    public final BillingServiceStandIn billingService = new BillingServiceStandIn(application);

    public AppHost() {
        // as a phone's ActivityThread.main does for the app's process: no leak reports in the log
        CloseGuard.setEnabled(false);
        // the phone's shared storage, which holds the OBB folder
        ShadowEnvironment.addExternalDir("sdcard");
        // Every data source is given a 60000 ms length and no preparation delay, so prepare
        // completes at once.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(SOUND_LENGTH_MS, 0));
        ShadowApplication host = shadowOf(application);
        // as on a phone, onServiceDisconnected comes only when a service dies, not on unbinding
        host.setUnbindServiceCallsOnServiceDisconnected(false);
        // The intent has to match the app's bind intent in action, package and component, or the
        // bind gets no binder.
        host.setComponentNameAndServiceForBindServiceForIntent(new Intent(application, MediaPlayerService.class),
                new ComponentName(application, MediaPlayerService.class), mediaPlayerService.onBind(null));
        host.setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "InAppBillingService"), billingService);
    }

    /** Starts the app as the launcher does. */
    public ActivityController<MainActivity> launch() {
        // setup takes the activity through create, start, resume and visible, as a launch does.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Robolectric queues bindService's intents with the started ones; the binds are answered above
        shadowOf(application).clearStartedServices();
        return controller;
    }

    /** Runs the main looper, delivering each intent passed to startService, until both are idle. */
    public void run() {
        Intent started;
        // Idling can queue more startService calls and delivering them can post more work, so the
        // loop repeats until neither is left.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(application).getNextStartedService();
            // Intents for other services, such as the downloader, are taken off the queue and
            // dropped.
            if (started != null && started.getComponent().getClassName().equals(MediaPlayerService.class.getName())) {
                mediaPlayerService.onStartCommand(started, 0, 0);
            }
        } while (started != null);
    }
}
