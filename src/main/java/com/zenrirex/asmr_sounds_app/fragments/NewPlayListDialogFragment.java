/*
 * Shows a dialog with a single text field for naming a new playlist and reports the outcome to
 * MainActivity. Create passes the typed text to createPlayListWithName, and Cancel calls
 * enableSoundAndPlayListMenuOptions. mainActivityReference has to be set before the dialog is
 * created, because it serves both as the dialog's context and as the receiver of both callbacks.
 */
package com.zenrirex.asmr_sounds_app.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import com.zenrirex.asmr_sounds_app.activities.MainActivity;

/**
 * Asks for the name of a new playlist.
 */
public class NewPlayListDialogFragment extends DialogFragment {

    public MainActivity mainActivityReference;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText playListNameField = new EditText(mainActivityReference);
        return new AlertDialog.Builder(mainActivityReference)
                .setTitle("New Playlist")
                .setView(playListNameField)
                .setPositiveButton("Create", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is passed exactly as typed, with no trimming or check, so an
                        // empty field gives an empty name.
                        mainActivityReference.createPlayListWithName(playListNameField.getText().toString());
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mainActivityReference.enableSoundAndPlayListMenuOptions();
                    }
                })
                .create();
    }

    public interface OnFragmentInteractionListener {
        void createPlayListWithName(String playListNameEnteredByUser);
    }
}
