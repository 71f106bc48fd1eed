/*
 * Renders each Sound of a playlist as a row with a button naming its sound file, its category
 * image and a volume SeekBar. Tapping the button dims it and asks MainActivity to choose a sound
 * for that row's position. Moving the bar sends the level to the activity's audio manager and
 * writes it into the playlist's Sound at sound.index. Rows are recycled through a ViewHolder in
 * the view tag, so every listener and value is bound again on each getView call.
 */
package com.zenrirex.asmr_sounds_app.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.zenrirex.asmr_sounds_app.R;
import com.zenrirex.asmr_sounds_app.activities.MainActivity;
import com.zenrirex.asmr_sounds_app.model.Sound;

import java.util.ArrayList;

/**
 * {@link SoundListAdapter} exposes a list of sounds from a {@link com.zenrirex.asmr_sounds_app.model.PlayList}
 * <p/>
 */
public class SoundListAdapter extends ArrayAdapter<Sound> {
    public static final String TAG = "SoundListAdapter";
    /**
     * Holds a row's child views so a recycled row skips findViewById.
     */
    private static class ViewHolder {
        Button soundButton;
        ImageView categoryImage;
        SeekBar volumeSeekBar;
    }
    /**
     * Must be set before the list draws, since every row reaches resources, playlist state and the
     * audio manager through it.
     */
    public MainActivity mainActivityReference;



    public SoundListAdapter(Context context, ArrayList<Sound> sounds) {
        super(context, 0, sounds);


    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Sound sound = getItem(position);

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(getContext()).inflate(R.layout.sound_list_item, parent, false);


            viewHolder.soundButton = (Button)convertView.findViewById(R.id.soundButton);
            viewHolder.categoryImage = (ImageView)convertView.findViewById(R.id.categoryImage);
            viewHolder.volumeSeekBar = (SeekBar)convertView.findViewById(R.id.volumeSeekBar);


            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        Log.d(TAG, "the currentSoundIndex = " + mainActivityReference.currentSoundIndex);
        // The listener is replaced on every bind, so a recycled row's button acts for the position
        // it now shows and not the one it was inflated for.
        viewHolder.soundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Sound button tapped at position " + position);
                // Fades the button from full to half opacity, and setFillAfter keeps it at half
                // once the animation ends.
                AlphaAnimation alpha = new AlphaAnimation(1f, 0.5f);
                alpha.setFillAfter(true);
                v.startAnimation(alpha);
                mainActivityReference.chooseSoundForIndex(position);
            }
        });

        // The stored volume is used as the bar's progress, so it must lie between 0 and the bar's
        // max; setProgress clamps a value outside that range to its nearest end.
        int progress = sound.volume;
        Log.d(TAG, "Seekbar progess = " + progress + "volume = " + sound.volume);
        viewHolder.volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Fires for programmatic changes as well as user drags, including the
                // setProgress below, so the audio volume and model stay in sync with the bar.
                mainActivityReference.audioManager.setVolumeForSoundAtIndex(progress, sound.index);
                // Finds the Sound by its own index field, not by row position, so sound.index must
                // equal its place in currentPlayList.sounds.
                mainActivityReference.currentPlayList.sounds.get(sound.index).volume = progress;

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        viewHolder.volumeSeekBar.setProgress(progress);


        viewHolder.soundButton.setText(sound.soundFile.soundName);

        String categoryImageFileName = sound.soundFile.categoryFileName;
        Log.d(TAG, "From the soundlist adapater the category image filename is " + categoryImageFileName);
        // Looks the category image up by resource name; a name with no matching drawable yields 0,
        // and getDrawable then throws Resources.NotFoundException.
        int resID = mainActivityReference.getResources().getIdentifier(categoryImageFileName, "drawable", mainActivityReference.getPackageName());
        Drawable categoryImageDrawable = mainActivityReference.getResources().getDrawable(resID);
        viewHolder.categoryImage.setImageDrawable(categoryImageDrawable);

        return convertView;
    }

}
