/*
 * Opens a time picker preset to the time the activity's timer manager currently holds, and sends
 * the chosen hour and minute back to that manager to schedule the sleep timer. The dialog follows
 * the device's 12- or 24-hour setting.
 */
package com.zenrirex.asmr_sounds_app.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import com.zenrirex.asmr_sounds_app.activities.MainActivity;
import com.zenrirex.asmr_sounds_app.smart_life_library.NSNumberForJava;

import java.util.HashMap;

/**
 * Picks the time of day at which the sleep timer stops the sounds.
 */
public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    public MainActivity mainActivityReference;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        HashMap hoursAndMinutes = mainActivityReference.timerManager.getHoursAndMinutesForTimeThatTimerIsSetTo();
        // The raw map holds NSNumberForJava values under "hours" and "minutes", and their
        // longValue is narrowed to int for the picker.
        int hour = (int) ((NSNumberForJava) hoursAndMinutes.get("hours")).longValue;
        int minute = (int) ((NSNumberForJava) hoursAndMinutes.get("minutes")).longValue;
        return new TimePickerDialog(mainActivityReference, this, hour, minute, DateFormat.is24HourFormat(mainActivityReference));
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // hourOfDay is 0–23 whatever the display mode, so 9 PM arrives as 21.
        mainActivityReference.timerManager.scheduleTimerWith(hourOfDay, minute);
    }
}
