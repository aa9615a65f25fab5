/*
 * Holds strong references to activities in a plain list. The finish methods remove each activity
 * before calling finish, and walk a copy of the list while doing so.
 */
package im.yangqiang.android.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's live activities, oldest first, kept by ActivityLifecycleWatcher.
 */
public class ActivityStack {
    private final List<Activity> activities = new ArrayList<>();

    public void register(Activity activity) {
        // There is no duplicate check: an activity registered twice is still listed once after a
        // single unregister.
        activities.add(activity);
    }

    public void unregister(Activity activity) {
        activities.remove(activity);
    }


    public void finishActivity(Activity activity) {
        unregister(activity);
        activity.finish();
    }

    public void finishActivity(Class<? extends Activity> activityClass) {
        // A copy is walked because finishActivity removes entries from activities, which would
        // break iteration over the list itself.
        for (Activity activity : new ArrayList<>(activities)) {
            // Exact class match only; subclasses are not finished.
            if (activity.getClass().equals(activityClass)) {
                finishActivity(activity);
            }
        }
    }

    public void finishActivitiesExcept(Class<? extends Activity> activityClass) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.getClass().equals(activityClass)) {
                finishActivity(activity);
            }
        }
    }

    public void finishAll() {
        for (Activity activity : new ArrayList<>(activities)) {
            finishActivity(activity);
        }
    }
}
