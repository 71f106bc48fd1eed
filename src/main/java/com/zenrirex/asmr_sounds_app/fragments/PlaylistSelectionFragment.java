/*
 * Shows the activity's saved playlists as a plain text list and hands the tapped playlist back to
 * MainActivity through userSelectedPlaylist. Names are copied into a parallel list in the store's
 * order, so a row position picks the matching PlaylistDataContainer. mainActivityReference must be
 * set before onCreateView runs.
 */
package com.zenrirex.asmr_sounds_app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenrirex.asmr_sounds_app.R;
import com.zenrirex.asmr_sounds_app.activities.MainActivity;
import com.zenrirex.asmr_sounds_app.model.PlaylistDataContainer;

import java.util.ArrayList;

/**
 * Lists the saved playlists by name, newest first.
 */
public class PlaylistSelectionFragment extends ListFragmentBaseClass {

    public MainActivity mainActivityReference;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        mainListView = (ListView)view.findViewById(R.id.mainListView);

        // The playlists are read once per view creation, and the click handler below keeps this
        // same list.
        final ArrayList<PlaylistDataContainer> playLists = mainActivityReference.playListStore.getListOfPlayLists();
        ArrayList<String> playListNames = new ArrayList<>();
        for (PlaylistDataContainer playList : playLists) {
            playListNames.add(playList.playListName);
        }
        // Each row inflates standard_list_item, and ArrayAdapter writes each name into its
        // mainTextView.
        mainListView.setAdapter(new ArrayAdapter<>(mainActivityReference, R.layout.standard_list_item, R.id.mainTextView, playListNames));

        mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes playLists directly because playListNames was filled in the
                // same order, e.g. row 0 is the first container the store returned.
                mainActivityReference.userSelectedPlaylist(playLists.get(position));
            }
        });

        return view;
    }

    public interface OnFragmentInteractionListener {
        void userSelectedPlaylist(PlaylistDataContainer playListUserSelected);
    }
}
