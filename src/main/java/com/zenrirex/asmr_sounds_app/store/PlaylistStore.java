package com.zenrirex.asmr_sounds_app.store;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.zenrirex.asmr_sounds_app.activities.MainActivity;
import com.zenrirex.asmr_sounds_app.model.PlayList;
import com.zenrirex.asmr_sounds_app.model.PlaylistDataContainer;
import com.zenrirex.asmr_sounds_app.model.Sound;
import com.zenrirex.asmr_sounds_app.model.SoundFile;

import java.util.ArrayList;

/**
 * Thin layer over ASMRDatabaseHelper that keeps in-memory PlayList objects and the database in
 * step; each call hits the DB synchronously.
 */
public class PlaylistStore {

    // MAIN FUNCTIONS OF THIS CLASS:
    // 1. get a list of all playlists
    // 2. create new playlists with a name
    // 3. get a Playlist with its ID
    // 4. save a Playlist
    // 5. add a sound to playlist
    // 6. remove a sound from a playlist

    public static final String TAG = "PlaylistStore";
    public static final String PLAYLIST_ID = "playist_id";
    public static final String PLAYLIST_NAME = "playlist_name";

    private ASMRDatabaseHelper databaseHelper;

    public PlaylistStore(Context context)
    {
        this.databaseHelper = new ASMRDatabaseHelper(context);
    }

    //PlayListDataContainer is smaller, than a full-fledged PlayList object
    public ArrayList<PlaylistDataContainer> getListOfPlayLists()
    {
        // get all the saved playlists from the DB
        Cursor cursor = this.databaseHelper.getAllPlayLists();

        // creare empty array output
        ArrayList<PlaylistDataContainer> arrayOfPlayLists = new ArrayList<>();

        // On an empty result moveToFirst leaves the cursor after the last row, so the loop below
        // runs zero times and an empty list is returned.
        cursor.moveToFirst();

        // build an array listof the PlayLists, taken from the selected entries of the DB
        int playListNamecolumnIndex = cursor.getColumnIndex("name");
        // getColumnIndex returns -1 if the query has no column with exactly this name, and the
        // reads below then fail.
        int primaryKeycolumnIndex = cursor.getColumnIndex("_ID");
        while( !(cursor.isAfterLast()))
        {
            // read from the Cursor
            String playListName = cursor.getString(playListNamecolumnIndex);
            long playListPrimaryKey = cursor.getLong(primaryKeycolumnIndex);

            // populate a PlayListDataContainer with data from the Cursor
            PlaylistDataContainer playlistDC = new PlaylistDataContainer();

            playlistDC.playListPrimaryKey = playListPrimaryKey;
            playlistDC.playListName = playListName;

            // add the newly populated PlayListDataContainer to the output array
            arrayOfPlayLists.add(playlistDC);

            cursor.moveToNext();
        }
        cursor.close();
        return arrayOfPlayLists;
    }

    /**
     * The returned PlayList carries the key produced by the insert, so later saves and sound
     * additions refer to the same row.
     */
    public PlayList createNewPlayListWithName(String playlistname)
    {
        // make a new entry in the DB, and get back the primary key of the newly inserted
        long primarykey = this.databaseHelper.addNewPlayListWithName(playlistname);
        // make a new PlayList
        PlayList playList = new PlayList(primarykey, playlistname);

        return playList;
    }

    public PlayList getPlayListWithID(long playist_id)
    {
        PlayList playList = this.databaseHelper.getPlayListWithID(playist_id);

        return playList;
    }

    public void savePlayList(PlayList playList)
    {
        // save the PlayList to the DB
        this.databaseHelper.savePlayList(playList);
    }

    /**
     * The in-memory add must come first because it returns the list position, which is then used
     * to store the key from the DB insert.
     */
    public void addSoundWithSoundFileToPlayList(SoundFile soundFile, PlayList playList)
    {
        // turn the SoundFile into a Sound, with default rate of 1
        Log.d(TAG, "addSoundWithSoundFileToPlayList");
        Sound newSound = new Sound(soundFile);
        // A new sound always starts at rate 1.0, whatever the SoundFile holds.
        newSound.rate = 1.0;

        // first add the Sound to this instance of the playlist
        int indexToInsertAt = playList.addSoundToPlayList(newSound);

        // second add the sound to the DB, linked to the playlist it was added to,
        // and keep the primary key of the new entry
        long primaryOfRecentSound = this.databaseHelper.addSoundToPlayList(newSound, playList);

        // Without this the in-memory sound has no key, and a later removeSoundFromTable could not
        // match its row.
        playList.sounds.get(indexToInsertAt).primaryKey = primaryOfRecentSound;
    }

    /**
     * The object is removed from memory before the DB row; if the DB call throws, the two are left
     * out of step.
     */
    public void removeSoundFromPlayList(Sound sound, PlayList playList)
    {
        // first lets get that sound out of this instance of the PlayList object...
        playList.removeSoundFromPlayList(sound);
        // second lets get that sound out of the Sounds table...
        this.databaseHelper.removeSoundFromTable(sound);
    }

    public PlayList getLatestPlayList(MainActivity mainactivity)
    {
        PlayList latestPlayList = this.databaseHelper.getLatestPlaylist(mainactivity);
        return latestPlayList;
    }
}
