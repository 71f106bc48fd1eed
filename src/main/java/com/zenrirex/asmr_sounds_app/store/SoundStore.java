package com.zenrirex.asmr_sounds_app.store;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrirex.asmr_sounds_app.model.SoundCategory;
import com.zenrirex.asmr_sounds_app.model.SoundFile;
import com.zenrirex.asmr_sounds_app.smart_life_library.AssetsStore;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class SoundStore {

    // MAIN FUNCTIONS OF THIS CLASS;
    // 1. get all the categories
    // 2. get all sound files in a selected category

    public final static String TAG = "SoundStore";

    /**
     * Returns an empty list if the asset cannot be read; the order of this list defines the
     * category index used by getAllSoundFilesForCategoryWithIndex.
     */
    public ArrayList<SoundCategory> getAllCategories(Context context)
    {
        // make an accessor for the JSON file
        Gson gson= new Gson();

        //make an empty output
        ArrayList<SoundCategory> output = new ArrayList<>();
        try
        {
            String theJSONasString = AssetsStore.getStringFromFile("sound_categories.json", context);

            // read the JSON string into the output
            Type inputArrayListType = new TypeToken<ArrayList<SoundCategory>>(){}.getType();
            // Gson returns null for an empty JSON string, in which case the loop below throws.
            output = gson.fromJson(theJSONasString, inputArrayListType);

            for ( SoundCategory soundCategory : output) {
                Log.d(TAG, soundCategory.categoryName);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return output;
    }


    /**
     * Index must be valid for both sound_list.json and sound_categories.json, since the same index
     * picks the sound array and its category; an out-of-range index throws.
     */
    public ArrayList<SoundFile> getAllSoundFilesForCategoryWithIndex(int index, Context context)
    {
        // make an accessor for the JSON file
        Gson gson= new Gson();

        //make an empty output
        ArrayList<SoundFile> output = new ArrayList<>();

        // this is a monster two dimensional array
        ArrayList<ArrayList<SoundFile>> arrayOfArrayListOfSoundFiles;

        // On an IOException, output stays the empty list, but the category lookup still runs.
        try
        {

            String stringJSONSounds = AssetsStore.getStringFromFile("sound_list.json", context);
            Type inputArrayListType = new TypeToken<ArrayList<ArrayList<SoundFile>>>(){}.getType();
            arrayOfArrayListOfSoundFiles = gson.fromJson(stringJSONSounds, inputArrayListType );

            // set the output object to the appropriate set of sound files
            output = arrayOfArrayListOfSoundFiles.get(index);

            for ( SoundFile soundFilehere : output) {
                Log.d(TAG, soundFilehere.soundName);
                // make sure the isFree parameter is not null
                if (soundFilehere.isFree == null)
                {
                    // A missing isFree in the JSON is treated as not free.
                    soundFilehere.isFree = false;
                }
                Log.d(TAG, "isFree = " + soundFilehere.isFree);

            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // For all the sound files in a category, add the category picture
        // we need the category picture URL, so we load the category that this index corresponds to
        ArrayList<SoundCategory> allCategories = getAllCategories(context);
        // and take that one category off the list
        SoundCategory thisCategory = allCategories.get(index);
        String thisPictureURLforCategory = thisCategory.pictureURL;

        // iterate through the entire set of sound files...
        for (SoundFile soundFileHere : output)
        {
            //give the SoundFile the URL of the picture on the category
            soundFileHere.categoryFileName = thisPictureURLforCategory;
        }

        return output;
    }

}
