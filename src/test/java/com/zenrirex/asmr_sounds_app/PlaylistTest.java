/*
 * Drives MainActivity through its playlist screens under Robolectric, using the activity,
 * controller and host inherited from AppTest. Each test taps menus, rows and buttons, then checks
 * that three things agree: what the screen shows, activity.currentPlayList in memory, and what
 * PlaylistStore reads back. Row and list lookups go through shared helpers, so the tests read only
 * views that the adapters have built.
 */
package com.zenrirex.asmr_sounds_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenrirex.asmr_sounds_app.activities.MainActivity;
import com.zenrirex.asmr_sounds_app.model.PlayList;
import com.zenrirex.asmr_sounds_app.store.PlaylistStore;
import com.zenrirex.asmr_sounds_app.store.SoundStore;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

public class PlaylistTest extends AppTest {

    /**
     * A new PlaylistStore is built on each call and the current playlist is looked up by its
     * primary key, so asserts on the result check what was saved, not the in-memory list.
     */
    private PlayList stored() {
        return new PlaylistStore(activity).getPlayListWithID(activity.currentPlayList.playListPrimaryKey);
    }

    /**
     * Reads the sound name from the soundButton of the row at the given position.
     */
    private String soundOnRow(int position) {
        return ((Button) row(R.id.soundListView, position).findViewById(R.id.soundButton)).getText().toString();
    }

    private SeekBar volumeBar(int position) {
        return (SeekBar) row(R.id.soundListView, position).findViewById(R.id.volumeSeekBar);
    }

    @Test
    public void firstLaunchCreatesAndShowsTheSamplePlaylist() {
        assertEquals("Tingley Sample Playlist", activity.getActionBar().getTitle());
        assertEquals(10, stored().sounds.size());
        assertEquals(10, list(R.id.soundListView).getAdapter().getCount());
        assertEquals("Light Rain", soundOnRow(0));
        assertEquals("Wood Tapping", soundOnRow(1));
        assertNotNull(((ImageView) row(R.id.soundListView, 1).findViewById(R.id.categoryImage)).getDrawable());
        assertEquals(50, ((SeekBar) row(R.id.soundListView, 1).findViewById(R.id.volumeSeekBar)).getProgress());
        assertEquals("Light Rain", ((TextView) activity.findViewById(R.id.sound_name)).getText());
    }

    @Test
    public void volumeBarSetsTheSoundsVolumeAndItIsStoredOnPause() {
        tapRow(R.id.soundListView, 1);
        ((SeekBar) row(R.id.soundListView, 1).findViewById(R.id.volumeSeekBar)).setProgress(80);

        assertEquals(80, activity.currentPlayList.sounds.get(1).volume);
        // A bar value of 80 reaches the media player as a left volume of 0.8.
        assertEquals(0.8f, shadowOf(host.mediaPlayerService.mediaPlayer).getLeftVolume(), 0.001f);
        // The stored copy is read only after pause, which is when the changed volume is expected
        // to be written.
        controller.pause();
        assertEquals(80, stored().sounds.get(1).volume);
        assertEquals(50, stored().sounds.get(0).volume);
    }

    @Test
    public void rowsReusedByAScrollShowAndChangeTheirOwnSound() {
        // Rows 0 and 1 get distinct volumes before scrolling, so a reused row view that kept its
        // old sound would show a wrong value below.
        volumeBar(0).setProgress(10);
        volumeBar(1).setProgress(15);
        ListView sounds = list(R.id.soundListView);
        // There are 20 steps of 40 pixels, each followed by 50 ms of idle looper time, which is
        // enough to scroll to the end of the ten-sound list.
        for (int step = 0; step < 20; step++) {
            sounds.scrollListBy(40);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            host.run();
        }

        int last = sounds.getLastVisiblePosition();
        // Position 9 is the tenth and last sample sound, so the list has reached its bottom.
        assertEquals(9, last);
        // Every visible row's bar must show the volume of the sound at its own position.
        for (int position = sounds.getFirstVisiblePosition(); position <= last; position++) {
            assertEquals(activity.currentPlayList.sounds.get(position).volume, volumeBar(position).getProgress());
        }
        assertEquals(10, activity.currentPlayList.sounds.get(0).volume);
        assertEquals(15, activity.currentPlayList.sounds.get(1).volume);
        volumeBar(last).setProgress(30);
        assertEquals(30, activity.currentPlayList.sounds.get(last).volume);
        // Clicking a recycled row's sound button must target that row's index for the change, not
        // the index the view first held.
        row(R.id.soundListView, last).findViewById(R.id.soundButton).performClick();
        assertEquals(last, activity.playListModifier.soundIndexToModify);
    }

    @Test
    public void addSoundChoosesACategoryThenAFreeSound() {
        tapMenu(R.id.action_add_sound);
        // The category list has 9 entries with Rain first, and the remove button stays hidden
        // because no sound is being replaced.
        assertEquals(9, list(R.id.mainListView).getAdapter().getCount());
        assertEquals("Rain", ((TextView) row(R.id.mainListView, 0).findViewById(R.id.categoryNameTextView)).getText());
        assertEquals(View.GONE, activity.findViewById(R.id.removeSoundButton).getVisibility());

        // Category 5 is Water, which holds 5 sounds with Stream at row 0.
        tapRow(R.id.mainListView, 5);
        assertEquals("Water", activity.getActionBar().getTitle());
        assertEquals("Stream", ((TextView) row(R.id.mainListView, 0)).getText());
        assertEquals(5, list(R.id.mainListView).getAdapter().getCount());
        tapRow(R.id.mainListView, 0);

        // The chosen sound is appended after the ten sample sounds, so it sits at index 10.
        assertEquals(11, activity.currentPlayList.sounds.size());
        assertEquals("Stream", stored().sounds.get(10).soundFile.soundName);
        assertEquals(11, list(R.id.soundListView).getAdapter().getCount());
        assertEquals("Tingley Sample Playlist", activity.getActionBar().getTitle());
    }

    @Test
    public void nonFreeSoundIsDimmedAndAsksForTheFullVersion() {
        tapMenu(R.id.action_add_sound);
        tapRow(R.id.mainListView, 5);
        // The non-free row 2 is drawn at half alpha, while the free row 0 is drawn fully opaque.
        assertEquals(0.5f, row(R.id.mainListView, 2).getAlpha(), 0.001f);
        assertEquals(1.0f, row(R.id.mainListView, 0).getAlpha(), 0.001f);

        tapRow(R.id.mainListView, 2);
        ShadowAlertDialog prompt = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Requires Full Version", prompt.getTitle());
        assertTrue(prompt.getMessage().toString().contains("Dripping Tap"));
        // Answering a non-free sound with the prompt adds nothing to the playlist.
        assertEquals(10, activity.currentPlayList.sounds.size());
    }

    @Test
    public void aRowsSoundCanBeReplacedAndRemoved() {
        // Clicking a row's sound button opens the category list for that row. Category 6, row 0,
        // is Campfire, which replaces the sound in place, so the count stays 10.
        row(R.id.soundListView, 1).findViewById(R.id.soundButton).performClick();
        host.run();
        tapRow(R.id.mainListView, 6);
        tapRow(R.id.mainListView, 0);
        assertEquals("Campfire", soundOnRow(1));
        assertEquals(10, activity.currentPlayList.sounds.size());

        row(R.id.soundListView, 1).findViewById(R.id.soundButton).performClick();
        host.run();
        // After the removal, the sound that was at row 2 moves up to row 1.
        tap(R.id.removeSoundButton);
        assertEquals(9, activity.currentPlayList.sounds.size());
        assertEquals("Counting Whisper", soundOnRow(1));
        assertEquals(9, stored().sounds.size());
    }

    @Test
    public void newPlaylistIsCreatedSwitchedToAndLoadedOnTheNextStart() {
        tapMenu(R.id.action_new_playlist);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The add-sound item stays disabled while the name dialog is open, and cancelling the
        // dialog enables it again.
        assertFalse(activity.currentMenu.findItem(R.id.action_add_sound).isEnabled());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.run();
        assertTrue(activity.currentMenu.findItem(R.id.action_add_sound).isEnabled());

        tapMenu(R.id.action_new_playlist);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Evening");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run();
        assertEquals("Evening", activity.getActionBar().getTitle());
        assertEquals(0, activity.currentPlayList.sounds.size());
        assertNotNull(activity.findViewById(R.id.noSoundsButton));

        // The full teardown must leave no bound service behind, and the relaunch should open the
        // last playlist used.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(host.application).getBoundServiceConnections().isEmpty());
        MainActivity nextStart = host.launch().get();
        host.run();
        assertEquals("Evening", nextStart.currentPlayList.playListName);
        // Two playlists are expected: the sample and Evening.
        assertEquals(2, nextStart.playListStore.getListOfPlayLists().size());
    }

    @Test
    public void loadPlaylistListsNewestFirstAndLoadsTheChosenOneInOrder() {
        // Morning is built straight through the store. Item 2 of category 8 and item 0 of category
        // 6 show as Train Ride and Campfire.
        PlaylistStore store = activity.playListStore;
        PlayList morning = store.createNewPlayListWithName("Morning");
        store.addSoundWithSoundFileToPlayList(new SoundStore().getAllSoundFilesForCategoryWithIndex(8, activity).get(2), morning);
        store.addSoundWithSoundFileToPlayList(new SoundStore().getAllSoundFilesForCategoryWithIndex(6, activity).get(0), morning);

        tapMenu(R.id.action_load_playlist);
        assertEquals("Select a Playlist", activity.getActionBar().getTitle());
        // The picker lists the newest playlist first.
        assertEquals("Morning", ((TextView) row(R.id.mainListView, 0)).getText());
        assertEquals("Tingley Sample Playlist", ((TextView) row(R.id.mainListView, 1)).getText());

        tapRow(R.id.mainListView, 0);
        assertEquals("Morning", activity.getActionBar().getTitle());
        assertEquals("Train Ride", soundOnRow(0));
        assertEquals("Campfire", soundOnRow(1));
        // Once a playlist is chosen, the picker's list view is gone from the layout.
        assertNull(activity.findViewById(R.id.mainListView));
    }
}
