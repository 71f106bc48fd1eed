package com.zenrirex.asmr_sounds_app.store;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zenrirex.asmr_sounds_app.activities.MainActivity;
import com.zenrirex.asmr_sounds_app.model.PlayList;
import com.zenrirex.asmr_sounds_app.model.Sound;
import com.zenrirex.asmr_sounds_app.model.SoundFile;

import java.util.ArrayList;

/**
 * Schema version 1; onUpgrade does nothing, so raising the version alone changes no tables.
 */
public class ASMRDatabaseHelper extends SQLiteOpenHelper {
    public static final String TAG = "ASMRDatabaseHelper";
    /**
     * The caller appends the id right after the equals sign.
     */
    public static final String SELECT_PLAYLIST_WHERE_ID_EQUALS = "" +
            "SELECT sound_id, name\n" +
            "FROM playlist\n" +
            "WHERE _ID =";

    /**
     * A playlist row holds only its name; its sounds point back to it through sound.playlist_id.
     */
    public static final String CREATE_PLAYLIST_TABLE = "" +
            "CREATE TABLE playlist(\n" +
            "   _ID INTEGER PRIMARY KEY,\n" +
            "   name TEXT\n" +
            ")";

    /**
     * Sounds keep their order in index_of_sound; is_rate_editing_enabled holds a boolean stored as
     * 0 or 1.
     */
    public static final String CREATE_SOUND_TABLE = "" +
            "CREATE TABLE sound(\n" +
            "   _ID INTEGER PRIMARY KEY,\n" +
            "   volume REAL,\n" +
            "   rate REAL,\n" +
            "   index_of_sound INTEGER,\n" +
            "   name TEXT,\n" +
            "   image_file_name TEXT,\n" +
            "   is_rate_editing_enabled REAL,\n" +
            "   playlist_id INTEGER NULL,\n" +
            "   file_name TEXT,\n" +
            "   FOREIGN KEY (playlist_id) REFERENCES playlist(_ID)\n" +
            ")";


    SQLiteDatabase db;

    public ASMRDatabaseHelper(Context theContext){
        super(theContext, "asmrsounds.sqllite", null, 1);
        Log.d(TAG, "ASMRDatabaseHelper created");
        // Opening here runs onCreate on first launch, so the tables exist before any other method
        // uses db.
        this.db = this.getWritableDatabase();
    }

    public void onCreate(SQLiteDatabase db) {
        Log.d(TAG, "onCreate database called");

        db.execSQL(CREATE_PLAYLIST_TABLE);
        db.execSQL(CREATE_SOUND_TABLE);

    }
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }



    //AddnewPlayList
    public long addNewPlayListWithName(String thePlayListName){

        // New value for one column
        ContentValues values = new ContentValues();
        values.put("name", thePlayListName);
        // Returns the new row id, or -1 when the insert fails.
        long newRowId = db.insert("playlist", null, values);

        return newRowId;
    }

    public Cursor getAllPlayLists(){
        // Define a projection that specifies which columns from the database
        // you will actually use after this query.
        String[] projection = {
                "_ID",
                "name"
        };

        // How you want the results sorted in the resulting Cursor
        String sortOrder =
                "_ID" + " DESC";

        // Newest playlists come first; the caller owns the cursor and must close it.
        Cursor c = db.query(
                "playlist",  // The table to query
                projection,                               // The columns to return
                null,                                // The columns for the WHERE clause
                null,                            // The values for the WHERE clause
                null,                                     // don't group the rows
                null,                                     // don't filter by row groups
                sortOrder                                 // The sort order
        );

        return c;
    }


    //Additional helper funtions

    // MARK: getPlayListWithID
    public PlayList getPlayListWithID(long primaryKeyOfPlayListToLoad){
        Log.d(TAG, "getPlayListWithID of playlist with ID "+ primaryKeyOfPlayListToLoad);

        String selectPlayListSQL = "SELECT name FROM playlist WHERE _ID = "+ primaryKeyOfPlayListToLoad;

        Cursor cursor = db.rawQuery(selectPlayListSQL, null);

        cursor.moveToFirst();
        int columnIndexOfName = cursor.getColumnIndex("name");

        Log.d(TAG, "columnIndexOfName = " + columnIndexOfName);

        Log.d(TAG, "get the name of the playlist from the db"); 
        
        String playListName = "";
        
        int i = 0;
        // If several rows matched, the last name wins; with none, the loop never runs.
        while (cursor.isAfterLast() == false) {
            Log.d(TAG, "i = "+i);
            playListName = cursor.getString(columnIndexOfName);

            i++;
            cursor.moveToNext();
        }

        Log.d(TAG, "The name of the playlist is " + playListName);

        PlayList playListToReturn = new PlayList(primaryKeyOfPlayListToLoad,playListName);

        ///Get the sound files from the database table
        String getPlaylistSoundsFromDB = ""+
                "SELECT index_of_sound, volume, rate, name, is_rate_editing_enabled, file_name, _ID, image_file_name " +
                "FROM sound " +
                "WHERE playlist_id = "+
                primaryKeyOfPlayListToLoad;

        Log.d(TAG, "About to perform query on playlist");
        cursor.close();
        cursor = db.rawQuery(getPlaylistSoundsFromDB, null);

        // SQL Logic go through the array items that were returned one at a time and at them to the playlist object in the correct index position
        cursor.moveToFirst();
        int columnIndexOfIndex = cursor.getColumnIndex("index_of_sound");
        int columnIndexOfVolume = cursor.getColumnIndex("volume");
        int columnIndexOfRate = cursor.getColumnIndex("rate");
        int columnIndexOfSoundName = cursor.getColumnIndex("name");
        int columnIndexOfIsRateEditingEnabled = cursor.getColumnIndex("is_rate_editing_enabled");
        int columnIndexOfFileName = cursor.getColumnIndex("file_name");
        int columndIndexOfID = cursor.getColumnIndex("_ID");
        int columnIndexOfImageFileName = cursor.getColumnIndex("image_file_name");

        while (cursor.isAfterLast() == false) {
            //Create the object
            SoundFile soundFileToAdd = new SoundFile();

            // Set the soundFile properties
            if(cursor.getInt(columnIndexOfIsRateEditingEnabled) > 0){
                soundFileToAdd.isRateEditingEnabled = true ;
            }else{
                soundFileToAdd.isRateEditingEnabled = false;
            }

            soundFileToAdd.soundName = cursor.getString(columnIndexOfSoundName);
            soundFileToAdd.fileName = cursor.getString(columnIndexOfFileName);
            soundFileToAdd.categoryFileName = cursor.getString(columnIndexOfImageFileName);

            Sound soundToAdd = new Sound(soundFileToAdd);
            soundToAdd.primaryKey =  cursor.getLong(columndIndexOfID);
            soundToAdd.rate =  cursor.getDouble(columnIndexOfRate);
            // Volume is read as an int, so a stored fraction such as 0.75 comes back as 0.
            soundToAdd.volume =  cursor.getInt(columnIndexOfVolume);
            soundToAdd.index =  cursor.getInt(columnIndexOfIndex);

            //Determine where the object should go in the list, keeping the sounds ordered by index
            int countOfSoundsCurrentlyInPlayList = playListToReturn.sounds.size();
            // Insertion sort: put before the first sound with a larger index, else append; equal
            // indexes keep query order. Example indexes 0, 2 then 1 give 0, 1, 2.
            if(countOfSoundsCurrentlyInPlayList > 0){
                int index = 0;
                for (Sound sound : playListToReturn.sounds) {
                    //If we find an index position in the array of sounds where the item we want to add is greater than the one at the position we insert the new object there and bump all objects after it up by one position
                    if(sound.index > soundToAdd.index){
                        // Breaking straight after the add is what keeps the for-each from throwing
                        // ConcurrentModificationException.
                        playListToReturn.sounds.add(index,soundToAdd);
                        break;
                    }else{
                        //If we get to the end of the array and we still have not moved thru
                        if((countOfSoundsCurrentlyInPlayList -1) == index){
                            playListToReturn.sounds.add(soundToAdd);
                            break;
                        }
                    }
                    index++;
                }
            }else{
                playListToReturn.sounds.add(soundToAdd);
            }

            cursor.moveToNext();
        }
        cursor.close();

        logPlayList(playListToReturn);
        return  playListToReturn;
    }


    private void logPlayList(PlayList playList) {
        Log.e(TAG, "Log playlist " + playList.playListName);
        for (Sound sound : playList.sounds) {
            Log.d(TAG, "Sound " + sound.index + ": " + sound.soundFile.soundName);
        }
    }

    //MARK: savePlayList
    public void savePlayList(PlayList playListToSave){
        //Loop through and update each sound item in the list
        Log.d(TAG, "savePlayList");
        ArrayList<Sound> arrayOfSoundsInPlayList = playListToSave.sounds;
        for (Sound soundToUpdate : arrayOfSoundsInPlayList) {
            // Update in database
            updateSoundToSQLiteDB(soundToUpdate);
        }
        Log.d(TAG, "log the newly saved playlist:");
        // Reloads from the database to log what was actually stored.
        logPlayList(getPlayListWithID(playListToSave.playListPrimaryKey));
    }

    //MARK: updateSoundToSQLiteDB
    private void updateSoundToSQLiteDB(Sound soundToUpdate){
        //Persist state of play list to database

        long soundPrimaryKey = soundToUpdate.primaryKey;

        ContentValues updateContentValues = new ContentValues();
        updateContentValues.put("volume", soundToUpdate.volume);
        updateContentValues.put("rate", soundToUpdate.rate);
        updateContentValues.put("index_of_sound", soundToUpdate.index);
        updateContentValues.put("name", soundToUpdate.soundFile.soundName);
        updateContentValues.put("file_name", soundToUpdate.soundFile.fileName);
        updateContentValues.put("is_rate_editing_enabled", soundToUpdate.soundFile.isRateEditingEnabled);
        updateContentValues.put("image_file_name", soundToUpdate.soundFile.categoryFileName);

        // Matches a single row by its primary key; a key with no row updates nothing.
        db.update("sound", updateContentValues, "_ID = "+soundPrimaryKey, null);

    }

    //MARK: addSoundToPlayList
    public long addSoundToPlayList(Sound sound, PlayList playlist){

        Log.d(TAG, "about to store new sound object in SQL");
        // New value for one column
        ContentValues values = new ContentValues();
        values.put("volume", sound.volume);
        values.put("rate", sound.rate);
        values.put("index_of_sound", sound.index);
        values.put("name", sound.soundFile.soundName);
        values.put("is_rate_editing_enabled", sound.soundFile.isRateEditingEnabled);
        values.put("file_name", sound.soundFile.fileName);
        values.put("image_file_name", sound.soundFile.categoryFileName);
        values.put("playlist_id", playlist.playListPrimaryKey);


        // Insert the new row, returning the primary key value of the new row
        long newRowId;

        newRowId = db.insert(
                "sound",
                null,
                values);

        Log.d(TAG, "Successfully stored Sound object at row id = " + newRowId);

        return  newRowId;
    }


    //MARK: removeSoundFromTable
    public void removeSoundFromTable(Sound soundToRemove) {
        long primaryKeyOfSound = soundToRemove.primaryKey; //Sound  passed into function

        // Deletes by primary key only, leaving the other sounds' index_of_sound values unchanged.
        db.delete("sound", "_ID = "+primaryKeyOfSound, null);

    }

    public PlayList getLatestPlaylist(MainActivity mainActivityRefenece){
        SharedPreferences mySharedPreferences = mainActivityRefenece.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        // Falls back to playlist 1 when no last playlist id was stored.
        long lastPlayListID =  mySharedPreferences.getLong(MainActivity.LAST_PLAYLIST_ID, 1);
        return getPlayListWithID(lastPlayListID);
    }
}
