/*
 * Tests the expansion-pack path: the size check that decides whether the OBB file counts as
 * present, and how the activity holds back playback while the sound download is running and allows
 * it once the download state reports completion.
 */
package com.zenrirex.asmr_sounds_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.zenrirex.asmr_sounds_app.smart_life_library.expansion_pack.DownloaderServiceSubclass;
import com.zenrirex.asmr_sounds_app.smart_life_library.expansion_pack.ExpansionPackManager;
import com.zenrirex.asmr_sounds_app.smart_life_library.expansion_pack.SampleAlarmReceiver;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;

public class ExpansionPackTest extends AppTest {

    @Test
    public void expansionFileCountsOnlyAtItsExactSize() throws Exception {
        // With no file in the OBB folder at all, the check fails.
        assertFalse(ExpansionPackManager.checkToSeeIfExpansionPackIsDownloaded(activity));
        // The file is created in the OBB folder under the name the manager looks for, and
        // try-with-resources closes it after the checks.
        try (RandomAccessFile file = new RandomAccessFile(new File(activity.getObbDir(), "main.10.com.zenrirex.asmr_sounds_app.obb"), "rw")) {
            file.setLength(1000);
            assertFalse(ExpansionPackManager.checkToSeeIfExpansionPackIsDownloaded(activity));
            // Only this length makes the check pass, while 1000 bytes is too short.
            file.setLength(233639827);
            assertTrue(ExpansionPackManager.checkToSeeIfExpansionPackIsDownloaded(activity));
        }
    }

    @Test
    public void playWaitsUntilTheSoundDownloadCompletes() {
        // The receiver's visible effect is starting DownloaderServiceSubclass. The test reads that
        // from the queue directly, because host.run delivers only MediaPlayerService intents.
        new SampleAlarmReceiver().onReceive(activity, new Intent());
        assertEquals(DownloaderServiceSubclass.class.getName(), shadowOf(host.application).getNextStartedService().getComponent().getClassName());

        // The downloading flag is set directly, as a running download would set it.
        activity.soundsAreDownloading = true;
        DownloadProgressInfo progress = new DownloadProgressInfo();
        progress.mTimeRemaining = 120000;
        // 120000 ms is 120 s, so the toast shown when play is tapped ends with 2 minutes.
        activity.onDownloadProgress(progress);
        tap(R.id.play_button);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("Time Remaining: 2 minutes"));
        assertFalse(activity.audioManager.isPlaying);

        // Passing state 5 makes the activity clear its downloading flag and toast completion, as
        // the asserts below check; after that, play starts the sound.
        activity.onDownloadStateChanged(5);
        assertFalse(activity.soundsAreDownloading);
        assertEquals("Sound download complete. Enjoy!", ShadowToast.getTextOfLatestToast());
        tap(R.id.play_button);
        assertTrue(activity.audioManager.isPlaying);
    }
}
