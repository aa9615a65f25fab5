package im.yangqiang.android.util.date;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date formatter
 * <p/>
 * SimpleDateFormat is not thread safe, so it have to be created on each call.
 *
 */
public class DateFormatter {
	// Instance
	private static final DateFormatter INSTANCE = new DateFormatter();

	private DateFormatter() {
	}

	public static DateFormatter getInstance() {
		return INSTANCE;
	}

	/**
	 * The current time comes from Calendar in the device's default time zone.
	 */
	public String formatNow(String pattern) {
		Date date = Calendar.getInstance().getTime();
		return format(date, pattern);
	}


	/**
	 * Pattern letters follow SimpleDateFormat; an invalid pattern throws IllegalArgumentException.
	 */
	public String format(Date date, String pattern) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
		return dateFormat.format(date);
	}
}
