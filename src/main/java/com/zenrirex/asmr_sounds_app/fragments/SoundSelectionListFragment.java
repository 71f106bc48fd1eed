/*
 * Shows the sounds of one category, chosen by an index stored in the fragment's arguments, through
 * SoundSelectionListAdapter. A tapped sound goes to MainActivity's soundSelectedWithSoundFile when
 * it is free or the user is upgraded. Otherwise InAppPurchaseManager prompts an upgrade with a
 * message that names the sound. The fragment should be created through newInstance, and
 * mainActivityReference must be set before the view is built.
 */
package com.zenrirex.asmr_sounds_app.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenrirex.asmr_sounds_app.R;
import com.zenrirex.asmr_sounds_app.activities.MainActivity;
import com.zenrirex.asmr_sounds_app.adapters.SoundSelectionListAdapter;
import com.zenrirex.asmr_sounds_app.model.SoundFile;
import com.zenrirex.asmr_sounds_app.smart_life_library.in_app.InAppPurchaseManager;
import com.zenrirex.asmr_sounds_app.store.SoundStore;

import java.util.ArrayList;

/**
 * Lists the sounds of one category; non-free sounds are handed on only to upgraded users.
 */
public class SoundSelectionListFragment extends ListFragmentBaseClass {
    public static final String TAG = "SoundSelectionList";
    public static final String CATEGORY_INDEX = "category_index";

    public MainActivity mainActivityReference;

    /**
     * newInstance keeps the category index in the fragment's arguments, which the framework
     * restores when it recreates the fragment. A fragment made with the constructor alone has no
     * arguments, and getArguments() then returns null.
     */
    public static SoundSelectionListFragment newInstance(int categoryIndex) {
        SoundSelectionListFragment fragment = new SoundSelectionListFragment();
        Bundle args = new Bundle();
        args.putInt(CATEGORY_INDEX, categoryIndex);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        mainListView = (ListView)view.findViewById(R.id.mainListView);

        // getInt returns 0 when the key is absent, so a missing index would silently show the
        // category at index 0.
        int categoryIndex = getArguments().getInt(CATEGORY_INDEX);
        final ArrayList<SoundFile> soundFiles = new SoundStore().getAllSoundFilesForCategoryWithIndex(categoryIndex, mainActivityReference);
        SoundSelectionListAdapter soundSelectionListAdapter = new SoundSelectionListAdapter(mainActivityReference, soundFiles);
        soundSelectionListAdapter.mainActivityReference = mainActivityReference;
        // The adapter also receives the activity through its field, after construction.
        mainListView.setAdapter(soundSelectionListAdapter);

        mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SoundFile soundFile = soundFiles.get(position);
                Log.d(TAG, "Sound clicked: " + soundFile.soundName);
                InAppPurchaseManager inAppPurchaseManager = InAppPurchaseManager.getInstance();
                // Free sounds skip the purchase check entirely. Any other sound passes only when
                // isUserUpgraded reports true for this activity.
                if (soundFile.isFree || inAppPurchaseManager.isUserUpgraded(mainActivityReference)) {
                    mainActivityReference.soundSelectedWithSoundFile(soundFile);
                } else {
                    // The activity is passed for both of the prompt's trailing parameters, and the
                    // message embeds the sound's name.
                    inAppPurchaseManager.promptUserToUpgradeToAccessFeature("The sound " + soundFile.soundName + " comes with the full version.", mainActivityReference, mainActivityReference);
                }
            }
        });

        return view;
    }

    public interface OnFragmentInteractionListener {
        void soundSelectedWithSoundFile(SoundFile soundSelected);
    }
}
