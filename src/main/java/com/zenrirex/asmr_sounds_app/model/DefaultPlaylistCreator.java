/*
 * Builds a fixed sample playlist: it creates a named playlist through PlaylistStore, then picks
 * sound files from SoundStore by category index and position and appends each one in turn, so the
 * playlist's order follows the order of these calls.
 */
package com.zenrirex.asmr_sounds_app.model;

import android.content.Context;
import android.util.Log;

import com.zenrirex.asmr_sounds_app.store.PlaylistStore;
import com.zenrirex.asmr_sounds_app.store.SoundStore;

import java.util.ArrayList;

public class DefaultPlaylistCreator {
    public static final String TAG = "DefaultPlaylistCreator";

    /**
     * Each pick needs its category list to hold at least that many files, or get throws
     * IndexOutOfBoundsException partway through, leaving a playlist that already holds the earlier
     * sounds.
     */
    public static PlayList createDefaultPlayList (Context appContext) {
        PlaylistStore playlistStore = new PlaylistStore(appContext);
        // The playlist is created first so that there is a playlist object to attach the sounds
        // to.
        PlayList newPlayList = playlistStore.createNewPlayListWithName("Tingley Sample Playlist");
        SoundStore soundStore = new SoundStore();
        ArrayList<SoundFile> tempSoundFiles;

        tempSoundFiles = soundStore.getAllSoundFilesForCategoryWithIndex(0, appContext);
        playlistStore.addSoundWithSoundFileToPlayList(tempSoundFiles.get(0), newPlayList);

        tempSoundFiles = soundStore.getAllSoundFilesForCategoryWithIndex(2, appContext);
        playlistStore.addSoundWithSoundFileToPlayList(tempSoundFiles.get(0), newPlayList);

        tempSoundFiles = soundStore.getAllSoundFilesForCategoryWithIndex(1, appContext);
        playlistStore.addSoundWithSoundFileToPlayList(tempSoundFiles.get(4), newPlayList);

        tempSoundFiles = soundStore.getAllSoundFilesForCategoryWithIndex(3, appContext);
        playlistStore.addSoundWithSoundFileToPlayList(tempSoundFiles.get(0), newPlayList);

        // Category 0 is fetched again here, and its list is reused for both the second and the
        // fourth file.
        tempSoundFiles = soundStore.getAllSoundFilesForCategoryWithIndex(0, appContext);
        playlistStore.addSoundWithSoundFileToPlayList(tempSoundFiles.get(1), newPlayList);

        playlistStore.addSoundWithSoundFileToPlayList(tempSoundFiles.get(3), newPlayList);

        tempSoundFiles = soundStore.getAllSoundFilesForCategoryWithIndex(4, appContext);
        playlistStore.addSoundWithSoundFileToPlayList(tempSoundFiles.get(1), newPlayList);

        tempSoundFiles = soundStore.getAllSoundFilesForCategoryWithIndex(5, appContext);
        playlistStore.addSoundWithSoundFileToPlayList(tempSoundFiles.get(4), newPlayList);

        // Category 7 must hold at least ten files for index 9 to exist.
        tempSoundFiles = soundStore.getAllSoundFilesForCategoryWithIndex(7, appContext);
        playlistStore.addSoundWithSoundFileToPlayList(tempSoundFiles.get(9), newPlayList);

        tempSoundFiles = soundStore.getAllSoundFilesForCategoryWithIndex(8, appContext);
        playlistStore.addSoundWithSoundFileToPlayList(tempSoundFiles.get(2), newPlayList);

        Log.d(TAG, "Created Defualt Playlist with primary key of "+ newPlayList.playListPrimaryKey);
        return newPlayList;
    }
}
