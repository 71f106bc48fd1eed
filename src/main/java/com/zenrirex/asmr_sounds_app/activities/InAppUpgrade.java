package com.zenrirex.asmr_sounds_app.activities;

import android.app.Activity;
import android.os.Bundle;

import com.zenrirex.asmr_sounds_app.R;

/**
 * Started from the main menu; with INTENT_TYPE set to INTENT_TYPE_ABOUT it shows the about screen.
 */
public class InAppUpgrade extends Activity {
    public static final String TAG = "InAppUpgrade";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any other INTENT_TYPE, or none, leaves the activity with no content view, so it shows an
        // empty screen.
        if ("INTENT_TYPE_ABOUT".equals(getIntent().getStringExtra("INTENT_TYPE"))) {
            setContentView(R.layout.about);
        }
    }
}
