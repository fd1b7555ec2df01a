/*
 * Opens a date picker that starts at today's date and writes the chosen date into the given
 * EditText as dd-MMM-yyyy.
 */
package com.fentevo.millVenture.CommonClasses;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Lets the user pick a date for a field; the field gets it as dd-MMM-yyyy with an English month,
 * the form the screens already use.
 */
public class DatePickerDialogManager {

    private final Context context;

    public DatePickerDialogManager(Context context) {
        this.context = context;
    }

    public void showDatePickerDialog(final EditText editText) {
        final Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // month is zero-based, as Calendar expects, so it goes in unchanged; the Calendar
                // keeps the current time of day.
                calendar.set(year, month, dayOfMonth);
                // Locale.ENGLISH fixes the month text whatever the device language: the fifth of
                // March gives 05-Mar followed by the four-digit year.
                editText.setText(new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(calendar.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
