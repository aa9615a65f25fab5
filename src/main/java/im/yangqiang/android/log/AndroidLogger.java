/*
 * Logger backed by android.util.Log: each level calls the matching Log method and returns its int
 * result. The enabled flag is set true in the constructor and nothing here changes it, so
 * LogManager sends every level to it.
 */
package im.yangqiang.android.log;

import android.util.Log;

/**
 * Basic class for loggers.
 */
public class AndroidLogger implements Logger {

    private boolean enabled;

    public AndroidLogger() {
        super();
        this.enabled = true;
    }

    @Override
    public int verbose(String tag, String message) {
        return Log.v(tag, message);
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public int debug(String tag, String message) {
        return Log.d(tag, message);
    }

    @Override
    public int info(String tag, String message) {
        return Log.i(tag, message);
    }

    @Override
    public int warn(String tag, String message) {
        return Log.w(tag, message);
    }

    @Override
    public int error(String tag, String message) {
        return Log.e(tag, message);
    }

}
