/*
 * Activity that shows the activity_test layout and, when created, converts a fixed date string to
 * epoch seconds and discards the result.
 */
package com.prilenex.android.enterprise;

import android.os.Bundle;

import com.prilenex.android.framework.core.BaseActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TestActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        parseTimestamp("2011-8-11 10:20:33");
    }

    /**
     * Parses yyyy-MM-dd HH:mm:ss in the default time zone and keeps the first 10 digits of the
     * epoch milliseconds, which for a 13-digit value are the whole seconds; unparseable input
     * returns null.
     */
    public static String parseTimestamp(String inputTime) {
        String time = null;
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = inputFormat.parse(inputTime);
            long ts = date.getTime();
            time = String.valueOf(ts).substring(0, 10);
        } catch (ParseException e) {
        }
        return time;
    }
}
