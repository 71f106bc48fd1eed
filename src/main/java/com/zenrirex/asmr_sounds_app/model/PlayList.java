package com.zenrirex.asmr_sounds_app.model;

import java.util.ArrayList;

/**
 * A named playlist whose sounds keep their own list position in Sound.index.
 */
public class PlayList {
    public String playListName;
    public long playListPrimaryKey;
    public ArrayList<Sound> sounds;

    public PlayList(long _ID, String name){
        this.playListPrimaryKey = _ID;
        this.playListName = name;
        this.sounds = new ArrayList<Sound>();
    }

    /**
     * This constructor leaves playListPrimaryKey at 0.
     */
    public PlayList(String playListName){
        this.playListName = playListName;
        this.sounds = new ArrayList<Sound>();

    }


    // Removes the sound and renumbers the remaining sounds
    public void removeSoundFromPlayList(Sound soundToRemove) {
        // remove uses equals, which Sound does not override here, so only the same object matches.
        sounds.remove(soundToRemove);

        // Renumbering after removal keeps each sound's index equal to its position. For example,
        // removing position 1 of [a,b,c] gives c index 1.
        for (Sound sound : sounds) {
            int indexInArray = sounds.indexOf(sound);
            sound.index = indexInArray;
        }

    }

    // Returns the index of the added sound file
    public int addSoundToPlayList(Sound sound) {
        sounds.add(sound);
        // indexOf finds the first occurrence, so if the same object is added twice it gets the
        // earlier position.
        sound.index = sounds.indexOf(sound);
        return sounds.indexOf(sound);
    }
}
