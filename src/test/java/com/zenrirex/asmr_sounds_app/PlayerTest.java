/*
 * Drives the player screen end to end through the host's bound MediaPlayerService: play and pause,
 * choosing a sound by row, the three play modes, previous and next, and the sleep timer with its
 * alarm. Each test taps views or popup items and then runs the host. Results are read from the
 * service's MediaPlayer shadow, the activity's currentSoundIndex and the on-screen sound name.
 * Every sound reports a length of AppHost.SOUND_LENGTH_MS, which is what lets playToTheEnd finish
 * a sound by idling that long.
 */
package com.zenrirex.asmr_sounds_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.os.Looper;
import android.view.Menu;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.zenrirex.asmr_sounds_app.services.MediaPlayerService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Calendar;

public class PlayerTest extends AppTest {

    private ShadowMediaPlayer.State playerState() {
        // The player lives in the host's service, not in the activity, so its state is read there.
        return shadowOf(host.mediaPlayerService.mediaPlayer).getState();
    }

    private String playerSoundName() {
        return ((TextView) activity.findViewById(R.id.sound_name)).getText().toString();
    }

    private void choosePlayMode(int itemId) {
        tap(R.id.play_mode_button);
        // The play-mode button opens a popup, and the pick is made on the most recent one.
        choosePopupItem(itemId);
    }

    /** Lets the playing sound run to its end. */
    private void playToTheEnd() {
        // Advancing the main looper's clock by the 60000 ms the decoder reports lets the player
        // complete, and run then delivers whatever that completion starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppHost.SOUND_LENGTH_MS));
        host.run();
    }

    private void choosePopupItem(int itemId) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // This invokes the popup's listener directly with the item, as a tap on that item would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        host.run();
    }

    private void assertTimerMenuShows(boolean timerOn) {
        Menu timerMenu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        // Off and on are asserted as exclusive, so exactly one of them shows checked.
        assertEquals(!timerOn, timerMenu.findItem(R.id.timer_off).isChecked());
        assertEquals(timerOn, timerMenu.findItem(R.id.timer_on).isChecked());
    }

    @Test
    public void playButtonPlaysTheSoundThroughTheServiceAndPauses() throws Exception {
        // The decoder names a file by where it starts in the app's archive
        DataSource.setFileDescriptorTransform((fileDescriptor, offset) -> "asset at " + offset);
        ImageButton play = (ImageButton) activity.findViewById(R.id.play_button);
        tap(R.id.play_button);

        assertEquals(ShadowMediaPlayer.State.STARTED, playerState());
        // With no row tapped, play uses the current sound, which must be lightrain.mp3, identified
        // by its offset and length inside the archive.
        AssetFileDescriptor asset = activity.getAssets().openFd("lightrain.mp3");
        assertEquals(DataSource.toDataSource(asset.getFileDescriptor(), asset.getStartOffset(), asset.getLength()),
                shadowOf(host.mediaPlayerService.mediaPlayer).getDataSource());
        // The button's drawable switches to the pause icon while playing and back to the play icon
        // once paused.
        assertEquals(R.drawable.asmr_pause, shadowOf(play.getDrawable()).getCreatedFromResId());

        tap(R.id.play_button);
        assertEquals(ShadowMediaPlayer.State.PAUSED, playerState());
        assertEquals(R.drawable.asmr_play2, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void tappingARowPlaysThatSound() throws Exception {
        // The transform is set before any sound loads, so every data source is named by its
        // archive offset.
        DataSource.setFileDescriptorTransform((fileDescriptor, offset) -> "asset at " + offset);
        // Tapping a row makes it the current index and starts its sound without a separate play
        // tap.
        tapRow(R.id.soundListView, 2);
        assertEquals(2, activity.currentSoundIndex);
        assertEquals("Counting Whisper", playerSoundName());
        assertEquals(ShadowMediaPlayer.State.STARTED, playerState());

        // with the sound paused, another row's sound plays, not the paused one
        tap(R.id.play_button);
        // The player's source becomes rainontent.mp3, the sound for row 5, and it plays.
        tapRow(R.id.soundListView, 5);
        AssetFileDescriptor asset = activity.getAssets().openFd("rainontent.mp3");
        assertEquals(DataSource.toDataSource(asset.getFileDescriptor(), asset.getStartOffset(), asset.getLength()),
                shadowOf(host.mediaPlayerService.mediaPlayer).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, playerState());
    }

    @Test
    public void repeatAllWrapsToTheFirstSound() {
        // Picking Repeat All also relabels the play-mode button.
        choosePlayMode(R.id.repeat_all);
        assertEquals("Repeat All", ((Button) activity.findViewById(R.id.play_mode_button)).getText());
        tapRow(R.id.soundListView, 8);
        // Sound 8 ends and play moves on to index 9, named Train Ride.
        playToTheEnd();
        assertEquals("Train Ride", playerSoundName());
        // From the last index, 9, next wraps to 0 under Repeat All and keeps playing.
        tap(R.id.next_button);
        assertEquals(0, activity.currentSoundIndex);
        assertEquals(ShadowMediaPlayer.State.STARTED, playerState());
    }

    @Test
    public void previousRewindsOnATapAndGoesBackOnALongPress() {
        tapRow(R.id.soundListView, 3);
        // Five seconds into the sound, a tap on previous restarts it at position 0 instead of
        // moving back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        tap(R.id.previous_button);
        assertEquals(3, activity.currentSoundIndex);
        assertEquals(0, host.mediaPlayerService.mediaPlayer.getCurrentPosition());
        assertEquals(ShadowMediaPlayer.State.STARTED, playerState());

        // A long press does move to the previous index, from 3 to 2, and plays that sound.
        activity.findViewById(R.id.previous_button).performLongClick();
        host.run();
        assertEquals(2, activity.currentSoundIndex);
        assertEquals("Counting Whisper", playerSoundName());
        assertEquals(ShadowMediaPlayer.State.STARTED, playerState());
    }

    @Test
    public void repeatOffStopsAfterTheLastSound() {
        choosePlayMode(R.id.repeat_off);
        assertEquals("Repeat Off", ((Button) activity.findViewById(R.id.play_mode_button)).getText());
        tapRow(R.id.soundListView, 9);
        // Under Repeat Off, next at the last index, 9, stays put.
        tap(R.id.next_button);
        assertEquals(9, activity.currentSoundIndex);
        // When sound 9 ends, nothing else starts and the index stays 9.
        playToTheEnd();
        assertFalse(activity.audioManager.isPlaying);
        assertEquals(9, activity.currentSoundIndex);
    }

    @Test
    public void repeatSoundReplaysTheSound() {
        choosePlayMode(R.id.repeat_sound);
        tapRow(R.id.soundListView, 4);
        // Under Repeat Sound, next keeps index 4, and the sound's end restarts the same sound.
        tap(R.id.next_button);
        assertEquals(4, activity.currentSoundIndex);
        playToTheEnd();
        assertEquals(4, activity.currentSoundIndex);
        assertEquals(ShadowMediaPlayer.State.STARTED, playerState());
    }

    @Test
    public void sleepTimerPausesPlaybackWhenItFiresAndOffCancelsIt() {
        // The alarm manager's shadow lets the test inspect the scheduled alarm and fire it.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        Calendar inTwoHours = Calendar.getInstance();
        inTwoHours.add(Calendar.HOUR_OF_DAY, 2);

        tapMenu(R.id.action_timer);
        assertTimerMenuShows(false);
        // Choosing on opens TimePickerFragment's dialog, preset from the timer manager.
        choosePopupItem(R.id.timer_on);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The picker takes only hour and minute, so the trigger can land up to a minute before now
        // plus two hours. For example, 14:37:45 gives 16:37:00, which is 7,155,000 ms ahead and
        // within 60,000 ms of 7,200,000.
        picker.updateTime(inTwoHours.get(Calendar.HOUR_OF_DAY), inTwoHours.get(Calendar.MINUTE));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run();
        assertTrue(activity.timerManager.timerIsSet);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(2 * 60 * 60 * 1000, alarm.triggerAtTime - System.currentTimeMillis(), 60 * 1000);

        tap(R.id.play_button);
        // Firing the alarm pauses playback, clears timerIsSet and leaves no alarm scheduled.
        alarms.fireAlarm(alarm);
        host.run();
        assertEquals(ShadowMediaPlayer.State.PAUSED, playerState());
        assertFalse(activity.timerManager.timerIsSet);
        assertNull(alarms.peekNextScheduledAlarm());

        // Scheduling directly sets the timer, so the menu shows on as checked, and choosing off
        // then cancels it.
        activity.timerManager.scheduleTimerWith(inTwoHours.get(Calendar.HOUR_OF_DAY), inTwoHours.get(Calendar.MINUTE));
        tapMenu(R.id.action_timer);
        assertTimerMenuShows(true);
        choosePopupItem(R.id.timer_off);
        assertFalse(activity.timerManager.timerIsSet);
        assertNull(alarms.peekNextScheduledAlarm());

        // a service recreated by the system, before the activity binds to it again
        activity.timerManager.scheduleTimerWith(inTwoHours.get(Calendar.HOUR_OF_DAY), inTwoHours.get(Calendar.MINUTE));
        // This second service instance never gets the activity's bind. cancelTimer on it alone
        // must still remove the alarm that the activity's timer manager scheduled just above.
        MediaPlayerService recreated = Robolectric.buildService(MediaPlayerService.class).create().get();
        recreated.onStartCommand(new Intent(activity, MediaPlayerService.class)
                .putExtra(MediaPlayerService.INTENT_TYPE, MediaPlayerService.INTENT_TYPE_ALARM_FIRED), 0, 0);
        recreated.cancelTimer();
        assertNull(alarms.peekNextScheduledAlarm());
    }
}
