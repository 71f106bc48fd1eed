/*
 * Checks rules that sit below the screens: the timer's delay in minutes, the order in which stored
 * sounds load back, how indexes are renumbered when a sound is removed, and whether
 * SQLTableCreator's statement runs in SQLite.
 */
package com.zenrirex.asmr_sounds_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenrirex.asmr_sounds_app.model.PlayList;
import com.zenrirex.asmr_sounds_app.model.Sound;
import com.zenrirex.asmr_sounds_app.model.SoundFile;
import com.zenrirex.asmr_sounds_app.smart_life_library.SQLTableCreator;
import com.zenrirex.asmr_sounds_app.store.PlaylistStore;
import com.zenrirex.asmr_sounds_app.store.SoundStore;

import org.junit.Test;

import java.util.Calendar;

public class RulesTest extends AppTest {

    @Test
    public void timerDelayCountsWholeMinutesAcrossTheHourAndTheDay() {
        // The timer takes only an hour and a minute, so these offsets cover the same hour,
        // crossing an hour and crossing midnight. For example, 23 * 60 minutes ahead lands on an
        // hour earlier than now, which must roll over to the next day.
        for (int minutesAhead : new int[] {5, 59, 61, 23 * 60, 23 * 60 + 59}) {
            Calendar target = Calendar.getInstance();
            target.add(Calendar.MINUTE, minutesAhead);
            activity.timerManager.scheduleTimerWith(target.get(Calendar.HOUR_OF_DAY), target.get(Calendar.MINUTE));
            // The remaining milliseconds are divided by 60000.0 and rounded, so 300000 ms gives 5.
            long delayInMinutes = Math.round((activity.timerManager.timerIsSetToInMilliSeconds - System.currentTimeMillis()) / 60000.0);
            // the clock's minute may turn between reading it here and in the timer
            assertTrue(minutesAhead + " minutes ahead gave " + delayInMinutes,
                    delayInMinutes == minutesAhead || delayInMinutes == minutesAhead - 1);
        }
    }

    @Test
    public void storedSoundsComeBackOrderedByTheirIndex() {
        PlaylistStore store = new PlaylistStore(activity);
        PlayList playList = store.createNewPlayListWithName("Order");
        for (SoundFile rain : new SoundStore().getAllSoundFilesForCategoryWithIndex(0, activity)) {
            store.addSoundWithSoundFileToPlayList(rain, playList);
        }
        // Sound i gets index newIndexes[i]. Loading by index then yields sound 1, 3, 0, 2, which
        // are Rain On Window, Rain On Tent, Light Rain and Heavy Rain.
        int[] newIndexes = {2, 0, 3, 1};
        for (int i = 0; i < newIndexes.length; i++) {
            playList.sounds.get(i).index = newIndexes[i];
        }
        store.savePlayList(playList);

        // The playlist is re-read by its key, so the order comes from the stored indexes, not from
        // the list in memory.
        PlayList loaded = store.getPlayListWithID(playList.playListPrimaryKey);
        String[] expected = {"Rain On Window", "Rain On Tent", "Light Rain", "Heavy Rain"};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], loaded.sounds.get(i).soundFile.soundName);
        }
    }

    @Test
    public void removingASoundRenumbersTheRest() {
        PlayList playList = new PlayList("Renumber");
        Sound first = new Sound(new SoundFile());
        Sound second = new Sound(new SoundFile());
        Sound third = new Sound(new SoundFile());
        playList.addSoundToPlayList(first);
        playList.addSoundToPlayList(second);
        // addSoundToPlayList returns the new sound's index, so the third sound added gets 2.
        assertEquals(2, playList.addSoundToPlayList(third));

        // Removing the first sound shifts the other two down to 0 and 1.
        playList.removeSoundFromPlayList(first);
        assertEquals(0, second.index);
        assertEquals(1, third.index);
    }

    @Test
    public void tableCreatorGivesAStatementThatSQLiteRuns() {
        SQLTableCreator creator = new SQLTableCreator();
        creator.startCreatingTableWithName("sound_copy");
        creator.addColumnWithNameAndDataType("_ID", SQLTableCreator.PRIMARY_KEY);
        creator.addColumnWithNameAndDataType("volume", SQLTableCreator.REAL);

        // A null path gives an in-memory database.
        SQLiteDatabase database = SQLiteDatabase.create(null);
        database.execSQL(creator.finishTableAndGetSQLCode());
        Cursor columns = database.rawQuery("PRAGMA table_info(sound_copy)", null);
        assertEquals(2, columns.getCount());
        columns.moveToFirst();
        assertEquals("_ID", columns.getString(columns.getColumnIndex("name")));
        assertEquals(1, columns.getInt(columns.getColumnIndex("pk")));
        columns.moveToNext();
        assertEquals("volume", columns.getString(columns.getColumnIndex("name")));
        assertEquals("REAL", columns.getString(columns.getColumnIndex("type")));
        columns.close();
    }
}
