package com.zenrirex.asmr_sounds_app.fragments;

import android.app.Fragment;
import android.widget.ListView;

/*
 * This base implementation acts as a superclass for all list fragments. It houses the mainListView
 * which, as its name suggest is the list view in the main part of the fragment.
 */


public class ListFragmentBaseClass extends Fragment {

    /**
     * Subclasses assign this themselves; it stays null until they do.
     */
    public ListView mainListView;




}
