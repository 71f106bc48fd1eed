/*
 * Lists sound files by name in standard_list_item rows, showing at half opacity those that are not
 * free while InAppPurchaseManager reports the user as not upgraded. The adapter itself only
 * changes the text's alpha. Rows are recycled through a ViewHolder in the view tag.
 */
package com.zenrirex.asmr_sounds_app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenrirex.asmr_sounds_app.R;
import com.zenrirex.asmr_sounds_app.activities.MainActivity;
import com.zenrirex.asmr_sounds_app.model.SoundFile;
import com.zenrirex.asmr_sounds_app.smart_life_library.in_app.InAppPurchaseManager;

import java.util.ArrayList;

public class SoundSelectionListAdapter extends ArrayAdapter<SoundFile> {

    private static class ViewHolder {

        TextView soundName;

    }

    /**
     * Must be set before the first row is drawn, since the upgrade check is made with it.
     */
    public MainActivity mainActivityReference;


    public ArrayList<SoundFile> arrayOfSoundFiles;

    public SoundSelectionListAdapter(Context context, ArrayList<SoundFile> soundFiles) {

        super(context, 0, soundFiles);
        arrayOfSoundFiles=soundFiles;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final SoundFile currentSoundFile = arrayOfSoundFiles.get(position);

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(getContext()).inflate(R.layout.standard_list_item, parent, false);


            viewHolder.soundName = (TextView) convertView.findViewById(R.id.mainTextView);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.soundName.setText(currentSoundFile.soundName);

        // Upgrade status is checked on every bind, so a purchase shows as soon as the list
        // redraws.
        boolean userIsUpgraded = InAppPurchaseManager.getInstance().isUserUpgraded(mainActivityReference); // Non-free sound files are only available to upgraded users
        // Both branches are needed because a recycled row may still carry 0.5 from a locked file.
        // For example, a non-free file gets 0.5 for a user who is not upgraded and 1.0 once the
        // user is upgraded, and a free file always gets 1.0.
        if (!userIsUpgraded && !currentSoundFile.isFree) {
            viewHolder.soundName.setAlpha(0.5f);
        } else {
            viewHolder.soundName.setAlpha(1.0f);
        }

        return convertView;
    }

}
