package im.yangqiang.android.log;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * log manager for console log.
 * <p/>
 * This class has default {@link AndroidLogger} for console logging
 * Call methods {@link #debug(String, String)} or {@link #info(String, String)}
 * for logging a message.
 */
public class LogManager {

    /**
     * The map to save all loggers.
     */
    private static HashMap<String, Logger> loggers = new HashMap<String, Logger>();

    /**
     * The default logger.
     */
    private final static Logger defaultLogger = new AndroidLogger();

    /**
     * Off by default: no logger receives anything until setEnabled(true) is called.
     */
    private static boolean enabled = false;

    /**
     * error must not be null. Only the first cause is written; causes nested deeper are left out.
     */
    public static String formatException(Throwable error) {
        StringBuilder builder = new StringBuilder();
        builder.append("ExceptionDetailed:\n");
        builder.append("====================Exception Info====================\n");
        builder.append(error.toString());
        StackTraceElement[] stackTraceElements = error.getStackTrace();
        for (int i = 0; i < stackTraceElements.length; i++) {
            builder.append("\n\t\t" + stackTraceElements[i].toString());
        }

        Throwable cause = error.getCause();
        if (cause != null) {
            builder.append("\n【Caused by】: ");
            builder.append(cause.toString());
            StackTraceElement[] causeStackTrace = cause.getStackTrace();
            for (StackTraceElement item : causeStackTrace) {
                builder.append("\n\t\t").append(item.toString());
            }
        }
        builder.append("==============================================");
        return builder.toString();
    }

    /**
     * The default logger is always called first. Extra loggers follow in HashMap order, so their
     * order is not fixed, and null entries are skipped.
     */
    private static void log(int level, String tag, String message) {
        if (enabled) {
            // default logger
            logWith(defaultLogger, level, tag, message);

            // extra loggers
            Iterator<Map.Entry<String, Logger>> loggerIterator = loggers.entrySet().iterator();
            while (loggerIterator.hasNext()) {
                Map.Entry<String, Logger> entry = loggerIterator.next();
                Logger logger = entry.getValue();
                if (logger != null) {
                    logWith(logger, level, tag, message);
                }
            }
        }
    }

    private static void logWith(Logger logger, int level, String tag, String message) {
        // A disabled logger gets nothing. A level matching no case, such as Log.ASSERT, is dropped
        // without output.
        if (logger.isEnabled()) {
            switch (level) {
                case Log.DEBUG:
                    logger.debug(tag, message);
                    break;
                case Log.VERBOSE:
                    logger.verbose(tag, message);
                    break;
                case Log.INFO:
                    logger.info(tag, message);
                    break;
                case Log.WARN:
                    logger.warn(tag, message);
                    break;
                // level 8 is written as an error as well
                case 8:
                case Log.ERROR:
                    logger.error(tag, message);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Output debug log that form application.
     *
     * @param tag     tag for detail position.
     * @param message message to reader.
     */
    public static void debug(String tag, String message) {
        log(Log.DEBUG, tag, message);
    }

    public static void setEnabled(boolean enabled) {
        LogManager.enabled = enabled;
    }

    /**
     * Output info log with a message.
     *
     * @param tag     tag for detail position.
     * @param message message to reader.
     */
    public static void info(String tag, String message) {
        log(Log.INFO, tag, message);
    }
}
