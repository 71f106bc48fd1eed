/*
 * Binds a list of SoundCategory items to rows inflated from category_list_item, showing each
 * category's name and a drawable found by the name held in its pictureURL. Rows are recycled
 * through a ViewHolder kept in the row's tag. Resources are read through mainActivityReference,
 * which the constructor does not set, so a caller must assign it before the list first draws a
 * row.
 */
package com.zenrirex.asmr_sounds_app.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrirex.asmr_sounds_app.R;
import com.zenrirex.asmr_sounds_app.activities.MainActivity;
import com.zenrirex.asmr_sounds_app.model.SoundCategory;
import com.zenrirex.asmr_sounds_app.store.SoundStore;

import java.util.ArrayList;

public class CategoryListAdapter extends ArrayAdapter<SoundCategory> {

    private SoundStore soundStore;


    /**
     * Caches a row's child views so a recycled row skips the findViewById lookups.
     */
    private static class ViewHolder {
        TextView categoryNameTextView;
        ImageView categoryImageView;

    }

    private ArrayList<SoundCategory> arrayOfCategories;

    public static final String TAG = "CategoryListAdapter";

    /**
     * Must be assigned before the first getView call, since every row reads resources and the
     * package name through it.
     */
    public MainActivity mainActivityReference;


    public CategoryListAdapter(Context context, ArrayList<SoundCategory> soundCategoryArray) {
        super(context, 0, soundCategoryArray);
        arrayOfCategories = soundCategoryArray;

        Log.d(TAG, "From the CategoryListAdapter the array of categories has " + arrayOfCategories.size() + " items");

    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(getContext()).inflate(R.layout.category_list_item, parent, false);


            viewHolder.categoryNameTextView = (TextView)convertView.findViewById(R.id.categoryNameTextView);
            viewHolder.categoryImageView = (ImageView)convertView.findViewById(R.id.categoryImageListItem);


            convertView.setTag(viewHolder);

        } else {
            // A recycled row already carries its holder in the tag, so only the text and image are
            // rebound below.
            viewHolder = (ViewHolder)convertView.getTag();
        }

        final SoundCategory currentSoundCategory = arrayOfCategories.get(position);

        Log.d(TAG, "From CategoryListAdapter category name: " + currentSoundCategory.categoryName);


        viewHolder.categoryNameTextView.setText(currentSoundCategory.categoryName);

        String categoryImageFileName = currentSoundCategory.pictureURL;
        // getIdentifier finds a drawable by its bare resource name, so pictureURL must hold a name
        // such as a file name without an extension, not a path. If no drawable has that name it
        // returns 0, and getDrawable then throws Resources.NotFoundException.
        int resID = mainActivityReference.getResources().getIdentifier(categoryImageFileName , "drawable",  mainActivityReference.getPackageName());

        Log.d(TAG, "The res id of the category image is " + resID + "The picture URL is " + categoryImageFileName);

        Drawable categoryImage = mainActivityReference.getResources().getDrawable(resID);
        viewHolder.categoryImageView.setImageDrawable(categoryImage);

        return convertView;
    }



}
