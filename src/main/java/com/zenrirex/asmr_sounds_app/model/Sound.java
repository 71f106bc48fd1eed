/*
 * Holds one playlist entry: its sound file, position, volume and rate; volume starts at 50, the
 * others at zero.
 */
package com.zenrirex.asmr_sounds_app.model;

public class Sound {
    public long primaryKey;
    public SoundFile soundFile;
    public int index;
    public int volume;
    public double rate;

    public Sound(SoundFile soundFile){
        this.soundFile = soundFile;
        this.volume = 50;
    }
}
