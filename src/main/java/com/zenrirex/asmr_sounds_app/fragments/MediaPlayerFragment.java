/*
 * Fragment holding the transport controls: play, next, previous (a tap rewinds, a long press goes
 * back a sound), a play-mode button with a popup menu, and the current sound's name. Each control
 * calls MainActivity's audioManager, reached through mainActivityReference, which must be set
 * before onCreateView runs. The activity pushes state back by calling changePlayButtonToPause and
 * currentlyPlayingSoundNameHasChangedTo, and propertyChange only logs index changes. onAttach
 * rejects a host activity that does not implement OnFragmentInteractionListener.
 */
package com.zenrirex.asmr_sounds_app.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.zenrirex.asmr_sounds_app.R;
import com.zenrirex.asmr_sounds_app.activities.MainActivity;
import com.zenrirex.asmr_sounds_app.model.PlayList;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class MediaPlayerFragment extends Fragment implements PropertyChangeListener {
    public static final String TAG = "MediaPlayerFragment";
    private ImageButton playButton;
    /**
     * Held from onAttach until onDetach clears it.
     */
    private OnFragmentInteractionListener fragmentListener;

    /**
     * Must be assigned before onCreateView, since the view setup and every button handler go
     * through it.
     */
    public MainActivity mainActivityReference;
    private ImageButton nextButton;
    private ImageButton previousButton;
    private Button playModeButton;
    private TextView soundNameTextView;

    public PlayList currentPlaylist;


    /**
     * Takes no arguments, so the caller must set mainActivityReference on the result before the
     * fragment is shown.
     */
    public static MediaPlayerFragment newInstance() {
        MediaPlayerFragment fragment = new MediaPlayerFragment();
        return fragment;
    }

    /**
     * The public no-argument constructor lets the framework recreate the fragment; such an
     * instance starts with mainActivityReference null.
     */
    public MediaPlayerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.media_player, container, false);
        playButton = (ImageButton)view.findViewById(R.id.play_button);
        nextButton = (ImageButton)view.findViewById(R.id.next_button);
        previousButton = (ImageButton)view.findViewById(R.id.previous_button);
        playModeButton = (Button)view.findViewById(R.id.play_mode_button);
        soundNameTextView = (TextView)view.findViewById(R.id.sound_name);

        // The name is shown only when a playlist with sounds exists, otherwise the layout's text
        // stays. currentSoundIndex must fall within sounds, or get throws
        // IndexOutOfBoundsException.
        if (mainActivityReference.currentPlayList != null && mainActivityReference.currentPlayList.sounds.size() > 0) {
            int currentSoundIndex = mainActivityReference.currentSoundIndex;
            String currentSoundName = mainActivityReference.currentPlayList.sounds.get(currentSoundIndex).soundFile.soundName;
            soundNameTextView.setText(currentSoundName);
        }

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivityReference.audioManager.play();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivityReference.audioManager.nextSound();
            }
        });
        // A tap calls rewindSound while a long press calls previousSound.
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivityReference.audioManager.rewindSound();
            }
        });
        previousButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mainActivityReference.audioManager.previousSound();
                // Returning true consumes the long press, so the click listener does not also fire
                // and rewind.
                return true;
            }
        });


        // These compare string references with ==, so they match only when mediaPlayMode holds one
        // of the AudioManager constants, as the values passed to setPlayMode below are. If no
        // branch matches, the button keeps its layout text.
        if (mainActivityReference.audioManager.mediaPlayMode == MainActivity.AudioManager.MEDIA_PLAY_MODE_REPEAT_ALL) {
            playModeButton.setText("Repeat All");
        }
        if (mainActivityReference.audioManager.mediaPlayMode == MainActivity.AudioManager.MEDIA_PLAY_MODE_REPEAT_OFF) {
            playModeButton.setText("Repeat Off");
        }
        if (mainActivityReference.audioManager.mediaPlayMode == MainActivity.AudioManager.MEDIA_PLAY_MODE_REPEAT_SOUND) {
            playModeButton.setText("Repeat Sound");
        }

        playModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on each tap, so its checked item reflects the mode at that
                // moment.
                final PopupMenu popup = new PopupMenu(mainActivityReference, playModeButton);
                popup.getMenuInflater().inflate(R.menu.playmode_menu, popup.getMenu());


                // Items are checked by position: 0 for repeat all, 1 for repeat sound, 2 for
                // repeat off. The order of items in playmode_menu must match these positions.
                if (mainActivityReference.audioManager.mediaPlayMode == MainActivity.AudioManager.MEDIA_PLAY_MODE_REPEAT_ALL) {
                    Log.d(TAG, "Preselect MEDIA_PLAY_MODE_REPEAT_ALL");
                    popup.getMenu().getItem(0).setChecked(true);
                }
                if (mainActivityReference.audioManager.mediaPlayMode == MainActivity.AudioManager.MEDIA_PLAY_MODE_REPEAT_OFF) {
                    Log.d(TAG, "Preselect MEDIA_PLAY_MODE_REPEAT_OFF");
                    popup.getMenu().getItem(2).setChecked(true);
                }
                if (mainActivityReference.audioManager.mediaPlayMode == MainActivity.AudioManager.MEDIA_PLAY_MODE_REPEAT_SOUND) {
                    Log.d(TAG, "Preselect MEDIA_PLAY_MODE_REPEAT_SOUND");
                    popup.getMenu().getItem(1).setChecked(true);
                }

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Items are matched by id here, unlike the preselection above. The button
                        // text is set next to each setPlayMode call, so the label follows the new
                        // mode without rebuilding the view.
                        int id = item.getItemId();
                        if (id == R.id.repeat_all) {
                            Log.d(TAG, "Repeate all selected");
                            mainActivityReference.audioManager.setPlayMode(MainActivity.AudioManager.MEDIA_PLAY_MODE_REPEAT_ALL);
                            playModeButton.setText("Repeat All");
                        }
                        if (id == R.id.repeat_sound) {
                            Log.d(TAG, "Repeate sound selected");
                            mainActivityReference.audioManager.setPlayMode(MainActivity.AudioManager.MEDIA_PLAY_MODE_REPEAT_SOUND);
                            playModeButton.setText("Repeat Sound");
                        }
                        if (id == R.id.repeat_off) {
                            Log.d(TAG, "Repeate off selected");
                            mainActivityReference.audioManager.setPlayMode(MainActivity.AudioManager.MEDIA_PLAY_MODE_REPEAT_OFF);
                            playModeButton.setText("Repeat Off");
                        }

                        // Returns true for every item, so the click counts as handled even for an
                        // id that no branch matches.
                        return true;
                    }
                });
                popup.show();

            }

        });



        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            fragmentListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            // Rethrows with a message that names the host activity.
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no reference to the detached activity.
        fragmentListener = null;
    }

    /**
     * true shows the pause image and false the play image. It needs onCreateView to have run,
     * since playButton is null before that, and passing null throws NullPointerException when the
     * Boolean is unboxed.
     */
    public void changePlayButtonToPause(Boolean b) {
        if (b) {
            Drawable d = mainActivityReference.getResources().getDrawable(R.drawable.asmr_pause);
            playButton.setImageDrawable(d);

        } else {
            Drawable d = mainActivityReference.getResources().getDrawable(R.drawable.asmr_play2);

            playButton.setImageDrawable(d);

        }

    }

    public void currentlyPlayingSoundNameHasChangedTo(String newSoundName) {
        // The null check lets the activity call this before the view exists; the name is then
        // dropped, but onCreateView reads the current name itself when it builds the view.
        if (soundNameTextView!=null) {
            soundNameTextView.setText(newSoundName);
        }
    }
    /**
     * Callbacks the host activity must implement for onAttach to succeed.
     */
    public interface OnFragmentInteractionListener {

        void playButtonTapped();

        void previousSoundButtonTapped();

        void nextSoundButtonTapped();

        void currentSoundPlayingIndexChangedTo(int newIndex);
    }


    @Override
    public void propertyChange(PropertyChangeEvent e) {
        Log.d(TAG, "propertyChange called from media fragment");
        String propertyName = e.getPropertyName();
        // The constant is on the left, so a null property name just compares false. Only the new
        // index is logged, and the shown name is changed separately through
        // currentlyPlayingSoundNameHasChangedTo.
        if ("currentSoundIndex".equals(propertyName)) {
            Log.d(TAG, "Media Player Fragment notified that, currentSoundIndex changed to " + e.getNewValue());
        }
    }


}
