/*
 * Keeps a static, unsynchronized list of strong references; register adds without a duplicate
 * check, and unregister removes one occurrence.
 */
package im.yangqiang.android.http.callback;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The activities that are started (visible) at this moment.
 */
public class ActivityTracker {
    private static final List<Activity> started = new ArrayList<>();

    public static void register(Activity activity) {
        started.add(activity);
    }

    public static void unregister(Activity activity) {
        started.remove(activity);
    }
}
