/*
 * Carries a playlist's primary key and name without its list of sounds.
 */
package com.zenrirex.asmr_sounds_app.model;

public class PlaylistDataContainer {
    public long playListPrimaryKey;
    public String  playListName;
}
