/*
 * Eagerly created singleton that turns second or millisecond timestamps into Calendars and
 * formatted strings in the default time zone.
 */
package com.prilenex.android.enterprise.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {
    private TimeUtil() {
    }

    public static TimeUtil getInstance() {
        return instance;
    }

    public String format(long timestamp, String pattern) {
        Calendar c = toCalendar(timestamp);
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        return formatter.format(c.getTime());
    }

    public Calendar toCalendar(long timestamp) {
        long ts = timestamp;
        // 10 digits means seconds, convert to milliseconds
        if (String.valueOf(timestamp).length() == 10) {
            ts *= 1000;
        }

        Date cdate = new Date(ts);
        Calendar c = Calendar.getInstance();
        c.setTime(cdate);
        return c;
    }

    private static final TimeUtil instance = new TimeUtil();
}
