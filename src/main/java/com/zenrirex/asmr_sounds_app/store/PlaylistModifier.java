package com.zenrirex.asmr_sounds_app.store;

import android.content.Context;

import com.zenrirex.asmr_sounds_app.model.PlayList;
import com.zenrirex.asmr_sounds_app.model.Sound;
import com.zenrirex.asmr_sounds_app.model.SoundFile;

public class PlaylistModifier {
    public int soundIndexToModify;
    public Context thisContext;

    public PlaylistModifier(int theSoundIndexToModify , Context theContext){
        soundIndexToModify = theSoundIndexToModify;
        thisContext = theContext;
    }

    /**
     * A null soundFile removes the sound at soundIndexToModify; otherwise -1 adds a new sound and
     * any index from 0 up replaces that sound's file in memory only.
     */
    public void modifyPlaylistWithSoundFile(PlayList playListToModify, SoundFile soundFile) {

        if(soundFile == null){
            PlaylistStore playlistStore = new PlaylistStore(thisContext);
            // soundIndexToModify must be a valid position here; -1 throws
            // IndexOutOfBoundsException.
            Sound soundToRemove = playListToModify.sounds.get(soundIndexToModify);
            playlistStore.removeSoundFromPlayList(soundToRemove,playListToModify);
        }else {
            //If the sound index is greater than -1 then we can modify the sound as passed in
            if (soundIndexToModify > -1) {
                // Changes only the object in memory; it is stored when the playlist is next saved.
                playListToModify.sounds.get(soundIndexToModify).soundFile = soundFile;
            }
            //If the sound index is equal to -1 then we can create new soundfile object and add to sound list
            if (soundIndexToModify == -1) {
                PlaylistStore playlistStore = new PlaylistStore(thisContext);
                playlistStore.addSoundWithSoundFileToPlayList(soundFile, playListToModify);
            }
        }
    }
}
