/*
 * Turns the platform date dialog into a month picker. The day view is hidden once, at
 * construction, and the title is rebuilt from the year and month both at creation and on every
 * spinner change. The date handed to the listener is left entirely to DatePickerDialog.
 */
package com.prilenex.android.enterprise.widgets;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.DatePicker;

/**
 * A DatePickerDialog that asks for a year and a month only: the day field is hidden and the title
 * reads "2017年5月". The listener still gets a 0-based month and the day it was opened with.
 */
public class YearMonthPickerDialog extends DatePickerDialog {

    public YearMonthPickerDialog(Context context, int theme, OnDateSetListener listener, int year, int monthOfYear,
            int dayOfMonth) {
        super(context, theme, listener, year, monthOfYear, dayOfMonth);
        hideDayField();
        updateTitle(year, monthOfYear);
    }

    private void hideDayField() {
        // The spinner-mode DatePicker names its day field android:id/day.
        int dayId = Resources.getSystem().getIdentifier("day", "id", "android");
        // getIdentifier returns 0 when the platform has no such id, and a picker laid out without
        // that field gives null here; either way the day stays visible and nothing fails.
        View dayField = dayId == 0 ? null : getDatePicker().findViewById(dayId);
        if (dayField != null) {
            dayField.setVisibility(View.GONE);
        }
    }

    private void updateTitle(int year, int monthOfYear) {
        // monthOfYear is 0-based, so month 11 appears as 12月 in the title.
        setTitle(String.format("%s年%s月", year, monthOfYear + 1));
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // super runs first so DatePickerDialog keeps its own date tracking; the title then follows
        // each spinner change.
        super.onDateChanged(view, year, monthOfYear, dayOfMonth);
        updateTitle(year, monthOfYear);
    }
}
