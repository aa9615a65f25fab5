package im.yangqiang.android.log;

/**
 * LogManager calls isEnabled() before each message, and only then the level method.
 */
public interface Logger {


    /**
     * Verbose log
     *
     * @param tag     log tag
     * @param message message
     */
    int verbose(String tag, String message);


    /**
     * When false, LogManager skips this logger for every level.
     */
    boolean isEnabled();


    /**
     * Debug log
     *
     * @param tag     log tag
     * @param message message
     */
    int debug(String tag, String message);


    /**
     * Info log
     *
     * @param tag     log tag
     * @param message message
     */
    int info(String tag, String message);


    /**
     * Warn log
     *
     * @param tag     log tag
     * @param message log message
     */
    int warn(String tag, String message);

    /**
     * Error log.
     *
     * @param tag     log tag
     * @param message log message
     */
    int error(String tag, String message);


}
