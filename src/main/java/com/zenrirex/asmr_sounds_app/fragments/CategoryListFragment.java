/*
 * Builds MainActivity's category list screen. It loads every category from SoundStore, shows them
 * through CategoryListAdapter, and reports a tapped row's position and category name back to the
 * activity. When the activity's playListModifier marks a sound slot for replacement, a remove
 * button also appears and reports a null sound instead. mainActivityReference must be assigned
 * before the view is created, because onCreateView uses it at once.
 */
package com.zenrirex.asmr_sounds_app.fragments;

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
import com.zenrirex.asmr_sounds_app.adapters.CategoryListAdapter;
import com.zenrirex.asmr_sounds_app.model.SoundCategory;
import com.zenrirex.asmr_sounds_app.store.SoundStore;

import java.util.ArrayList;

/**
 * Lists the sound categories; when a row's sound is being replaced it also offers to remove it.
 */
public class CategoryListFragment extends ListFragmentBaseClass {
    public static final String TAG = "CategoryListFragment";

    public MainActivity mainActivityReference;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        mainListView = (ListView)view.findViewById(R.id.mainListView);

        // The list is loaded anew on each view creation. The same list backs both the adapter and
        // the click handler, so a row position indexes the category shown in that row.
        final ArrayList<SoundCategory> categories = new SoundStore().getAllCategories(mainActivityReference);
        CategoryListAdapter categoryListAdapter = new CategoryListAdapter(mainActivityReference, categories);
        // The adapter gets the activity through its field after it is constructed, so that field
        // is still unset inside the adapter's constructor.
        categoryListAdapter.mainActivityReference = mainActivityReference;
        mainListView.setAdapter(categoryListAdapter);

        mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d(TAG, "Category clicked at position " + position);
                // The position and the category name both come from the same list entry, e.g.
                // tapping row 3 sends 3 and the name of categories.get(3).
                mainActivityReference.categorySelectedWithIndex(position, categories.get(position).categoryName);
            }
        });

        // Only a sound that is being replaced can be removed
        if (mainActivityReference.playListModifier.soundIndexToModify > -1) {
            Button removeSoundButton = (Button)view.findViewById(R.id.removeSoundButton);
            removeSoundButton.setVisibility(View.VISIBLE);
            removeSoundButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The remove button reports a null sound file, since this list has no sound of
                    // its own to pass.
                    mainActivityReference.soundSelectedWithSoundFile(null);
                }
            });
        }

        return view;
    }

    /**
     * This is the callback the fragment makes on its activity when a category row is tapped.
     */
    public interface OnFragmentInteractionListener {
        void categorySelectedWithIndex(int positionSelected, String categoryName);
    }
}
