package com.zenrirex.asmr_sounds_app.model;

/**
 * Metadata for one bundled sound resource.
 */
public class SoundFile {

    public String categoryFileName;
    public String fileName;

    public String soundName;
    // This is the int that you use to access the resource in the Sound Resource bundle.
    public int resIDOfSound;

    /**
     * These are boxed Booleans, so they are null until set, and unboxing them then throws.
     */
    public Boolean isFree;
    public float rateSlope;
    public Boolean isRateEditingEnabled;
}
