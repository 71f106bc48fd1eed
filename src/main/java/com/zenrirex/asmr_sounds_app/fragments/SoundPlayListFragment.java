/*
 * Shows the current playlist. When MainActivity's playlist is null, has null sounds or is empty,
 * the fragment shows a no-sounds view whose button asks the activity to add a new sound. Otherwise
 * it lists the sounds through SoundListAdapter and forwards row taps to the audio manager. The
 * emptiness checks read mainActivityReference.currentPlayList, but the adapter is built from this
 * fragment's own currentPlayList, so a caller must set both fields, along with
 * mainActivityReference, before the view is created. currentSoundIndexUpdated refreshes the
 * adapter after the activity changes sounds.
 */
package com.zenrirex.asmr_sounds_app.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.zenrirex.asmr_sounds_app.R;
import com.zenrirex.asmr_sounds_app.activities.MainActivity;
import com.zenrirex.asmr_sounds_app.adapters.SoundListAdapter;
import com.zenrirex.asmr_sounds_app.model.PlayList;

/**
 * {@link android.app.Fragment} subclass.
 */
public class SoundPlayListFragment extends Fragment {

    public static final String TAG = "PlaylistFragment";

    private ListView soundListView;
    /**
     * Stays null until a non-empty playlist view has been built, and currentSoundIndexUpdated
     * checks it before use.
     */
    public SoundListAdapter soundListAdapterReference;
    public MainActivity mainActivityReference;
    /**
     * Backs the adapter's rows, kept apart from the activity's playlist, which decides which view
     * is shown.
     */
    public PlayList currentPlayList;
    private FragmentInteractionInterface fragmentListener;
    private Button noSoundsButton;

    public static SoundPlayListFragment newInstance(PlayList playList) {
        SoundPlayListFragment fragment = new SoundPlayListFragment();
        Bundle args = new Bundle();


        fragment.setArguments(args);
        return fragment;
    }
    /**
     * The public no-argument constructor lets the framework recreate the fragment; such an
     * instance starts with its public references null.
     */
    public SoundPlayListFragment() {


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Log.d(TAG, "onCreateView Playlist Fragment");

        View theView;

        // The checks run in order, so each later test can safely dereference what an earlier one
        // ruled out.
        if (mainActivityReference.currentPlayList == null) {
            Log.d(TAG, "currentPlaylist is null return no sounds view");

            theView = createNoSoundsView(inflater, container);

        } else if (mainActivityReference.currentPlayList.sounds == null) {
            Log.d(TAG, "currentPlaylist.sounds is null return no sounds view");

            theView = createNoSoundsView(inflater, container);

        } else if (mainActivityReference.currentPlayList.sounds.size() == 0) {
            theView = createNoSoundsView(inflater, container);
        } else {
            theView = inflater.inflate(R.layout.fragment_playlist, container, false);

            soundListView = (ListView)theView.findViewById(R.id.soundListView);
            // Built from this fragment's currentPlayList, not the activity's playlist checked
            // above, so that field must be non-null here.
            soundListAdapterReference = new SoundListAdapter(mainActivityReference, currentPlayList.sounds);
            // Set before setAdapter, because the list asks the adapter for rows and each row reads
            // the activity's resources and audio manager.
            soundListAdapterReference.mainActivityReference = mainActivityReference;
            soundListView.setAdapter(soundListAdapterReference);

            Log.d(TAG, "About to setOnItemClickListener for playListFragment");

            soundListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Log.d(TAG, "Sound item clicked at position " + position);

                    // A tap on the row goes to soundSelectedAtIndex, while the adapter's button in
                    // the row calls chooseSoundForIndex instead.
                    mainActivityReference.audioManager.soundSelectedAtIndex(position);

                }
            });

            // Runs only when the full playlist view is built, not for the no-sounds view.
            mainActivityReference.resetActionBarTitleToPlayListName();

            // If the main menu has already been inflated, enable the sound and playlist menu options
            if (mainActivityReference.currentMenu != null) {
                mainActivityReference.enableSoundAndPlayListMenuOptions();
            }

        }

        return theView;
    }



    /**
     * Builds the empty-playlist view and stores its button in noSoundsButton, replacing any
     * earlier one.
     */
    private View createNoSoundsView(LayoutInflater inflater, ViewGroup container) {
        View noSoundsView = inflater.inflate(R.layout.no_sounds, container, false);
        noSoundsButton = (Button)noSoundsView.findViewById(R.id.noSoundsButton);

        noSoundsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Add a sound to empty playlist button tapped");
                mainActivityReference.chooseSoundForIndex(-1); // -1 indicates that it is a new sound not one that is  being replaced
            }
        });


        return noSoundsView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        Log.d(TAG, "onAttach Playlist Fragment");
        try {
            // A host that does not implement the interface fails here, at attach time, rather than
            // later.
            fragmentListener = (FragmentInteractionInterface) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement FragmentInteractionInterface");
        }


    }

    @Override
    public void onDetach() {
        super.onDetach();
        fragmentListener = null;

        Log.d(TAG, "onDetach SoundPlaylistFragment");

    }

    /**
     * Callbacks the host activity must implement, or onAttach throws.
     */
    public interface FragmentInteractionInterface {
        public void rateChangedAtIndex(int index, double rate);

        public void soundTappedAtIndex(int index);

        public void volumeChanged(int index, double volume);
    }





    /**
     * Does nothing until a non-empty playlist view has created the adapter. After that, it reloads
     * the adapter from currentPlayList.sounds and redraws the list.
     */
    public void currentSoundIndexUpdated() {
        // Called to update the list - forces display of selected sound etc when user changes sound from main UI
        if (soundListAdapterReference != null) {
            soundListAdapterReference.clear();
            soundListAdapterReference.addAll(currentPlayList.sounds);
            soundListAdapterReference.notifyDataSetChanged();
        }
    }

}
