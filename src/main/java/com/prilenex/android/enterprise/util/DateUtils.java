/*
 * Static helpers that convert between epoch-seconds strings and formatted text in the default time
 * zone and locale.
 */
package com.prilenex.android.enterprise.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils
{
    public static String getMonth(String seconds)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("MM");
        // Seconds are scaled to milliseconds for Date; a null or non-numeric string throws
        // NumberFormatException, which getMonth and getYearShort do not catch. "0" gives the month
        // of the epoch start in local time.
        return sdf.format(new Date(Long.valueOf(seconds) * 1000));
    }

    public static String getYearShort(String seconds)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yy");
        return sdf.format(new Date(Long.valueOf(seconds) * 1000));
    }

    public static String toTimestamp(String inputTime)
    {
        String time = null;
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try
        {
            String t = inputTime;
            // Curly double quotes become straight ones before parsing; a failed parse returns
            // null, and the first 10 digits of the milliseconds are the seconds.
            t = t.replace("“", "\"");
            t = t.replace("”", "\"");
            date = inputFormat.parse(t);
            long ts = date.getTime();
            time = String.valueOf(ts).substring(0, 10);
        }
        catch (ParseException e)
        {
        }
        return time;
    }

    public static String formatYearMonth(String seconds)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年 MM月");
        // Returned as is when the seconds cannot be parsed or formatted.
        String text = "xxx";
        try
        {
            text = sdf.format(new Date(Long.valueOf(seconds) * 1000));
        }
        catch (Exception e)
        {
        }
        return text;
    }
}
